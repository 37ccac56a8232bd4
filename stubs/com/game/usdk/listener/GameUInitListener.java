package com.game.usdk.listener;

/** Stand-in for the channel SDK's init callback (GameUSDK is not shipped here). */
public interface GameUInitListener {
    void initSuccess();

    void initFail(int code, String msg);
}
