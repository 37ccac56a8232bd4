package com.game.usdk.listener;

/** Stand-in for the channel SDK's payment callback (GameUSDK is not shipped here). */
public interface GameUPayListener {
    void paySuccess();

    void payFail(int code, String msg);
}
