package com.game.usdk.listener;

/** Stand-in for the channel SDK's switch-account callback (GameUSDK is not shipped here). */
public interface GameUSwitchAccountListener {
    void logoutSuccess();

    void logoutFail(int code, String msg);
}
