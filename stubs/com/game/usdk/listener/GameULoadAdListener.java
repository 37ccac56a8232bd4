package com.game.usdk.listener;

/** Stand-in for the channel SDK's ad-loading callback (GameUSDK is not shipped here). */
public interface GameULoadAdListener {
    void onAdShow();

    void onAdComplete(String code);

    void onAdCached();

    void onAdError(int code, String message);
}
