/*
 * Plain holder. Every field starts as "", so a blank channel returned before the settings are
 * readable never holds null.
 */
package com.game.usdk.model;

/**
 * The game's channel, read from the "channel" object of the settings asset.
 */
public class GameChannel {
    public String c_game_id = "";
    public String fx_c_game_id = "";
    public String referer = "";
    public String referer_param = "";
    public String ad_param = "";
}
