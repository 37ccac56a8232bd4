package com.game.usdk;

import android.app.Application;

/**
 * Stand-in for the channel SDK's base Application (GameUSDK is not shipped here). Its onCreate
 * gives the SDK a fresh state bound to this application.
 */
public class GameUSDKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        GameUSDK.attach(this);
    }
}
