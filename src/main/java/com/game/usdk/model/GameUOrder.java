/*
 * Order values handed to GameUSDK.pay. All fields are set once in the constructor and only read
 * afterwards.
 */
package com.game.usdk.model;

/**
 * 游戏下的订单：商品、金额（元）、名称、透传参数、是否订阅。
 */
public class GameUOrder {
    /**
     * money is text, so its format is whatever the game supplies; nothing here parses it.
     */
    private String productId, money, orderName, ext;
    private boolean subscription;

    public GameUOrder(String productId, String money, String orderName, String ext, boolean subscription) {
        this.productId = productId;
        this.money = money;
        this.orderName = orderName;
        this.ext = ext;
        this.subscription = subscription;
    }

    public String getProductId() {
        return productId;
    }

    public String getMoney() {
        return money;
    }

    public String getOrderName() {
        return orderName;
    }

    public String getExt() {
        return ext;
    }

    public boolean isSubscription() {
        return subscription;
    }
}
