package com.game.usdk.listener;

/** Stand-in for the channel SDK's bind-account entry callback (GameUSDK is not shipped here). */
public interface GameUBindAccountListener {
    void onShouldShowBindAccountEntry(boolean shouldShow);
}
