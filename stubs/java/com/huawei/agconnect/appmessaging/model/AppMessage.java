// Stand-in for HUAWEI in-app messaging model: one message as the server sends it, plus the displayed flag.
package com.huawei.agconnect.appmessaging.model;

public class AppMessage {
    private long id;
    private MessageType messageType;
    private String title;
    private String body;
    private String imageUrl;
    private String actionUrl;
    private String buttonText;
    private transient boolean displayed;

    public long getId() {
        return id;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public boolean isDisplayed() {
        return displayed;
    }

    public void setDisplayed(boolean displayed) {
        this.displayed = displayed;
    }
}
