package com.game.usdk.listener;

/** Stand-in for the channel SDK's logout callback (GameUSDK is not shipped here). */
public interface GameULogoutListener {
    void logoutSuccess();

    void logoutFail(int code, String msg);
}
