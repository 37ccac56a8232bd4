/*
 * An application class that inherits GameUSDKApplication and adds no behavior.
 */
package com.brirara.zx;

import com.game.usdk.GameUSDKApplication;

public class MainApplication extends GameUSDKApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
