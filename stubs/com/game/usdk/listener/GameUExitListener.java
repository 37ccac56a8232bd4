package com.game.usdk.listener;

/** Stand-in for the channel SDK's exit-dialog callback (GameUSDK is not shipped here). */
public interface GameUExitListener {
    void exitSuccess();
}
