package com.game.usdk.listener;

/** Stand-in for the channel SDK's feature-page callback (GameUSDK is not shipped here). */
public interface GameUGoPageListener {
    void performSuccess(int id);

    void performFail(int id, String errMsg);
}
