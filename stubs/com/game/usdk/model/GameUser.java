package com.game.usdk.model;

/** Stand-in for the channel SDK's signed-in user (GameUSDK is not shipped here). */
public class GameUser {
    private final String uid;
    private final String token;

    public GameUser(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
