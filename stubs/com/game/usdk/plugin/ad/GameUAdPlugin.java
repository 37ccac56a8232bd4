package com.game.usdk.plugin.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoadAdListener;
import com.game.usdk.model.GameUADConfig;

/**
 * Stand-in for the channel SDK's ad plugin (GameUSDK is not shipped here). There is no ad network
 * behind it: init succeeds for a non-empty app id, and every ad load reports an error.
 */
public class GameUAdPlugin {

    private final Handler main = new Handler(Looper.getMainLooper());
    private int initCount;
    private String appId;
    private boolean personalizedAd = true;

    public void initAd(Activity activity, String appId, GameUInitListener listener) {
        initCount++;
        if (activity == null || appId == null || appId.isEmpty()) {
            main.post(() -> listener.initFail(-1, "ad init needs an activity and an app id"));
            return;
        }
        main.post(() -> {
            this.appId = appId;
            listener.initSuccess();
        });
    }

    public void setPersonalizedAd(boolean enabled) {
        personalizedAd = enabled;
    }

    public void loadAd(Activity activity, GameUADConfig config, GameULoadAdListener listener) {
        if (appId == null) {
            main.post(() -> listener.onAdError(-1, "ad plugin not initialized"));
            return;
        }
        main.post(() -> listener.onAdError(-2, "no ad available for " + config.adCode));
    }

    /** How many times initAd was called. */
    public int getInitCount() {
        return initCount;
    }

    /** The app id of a successful init, else null. */
    public String getAppId() {
        return appId;
    }

    public boolean isPersonalizedAd() {
        return personalizedAd;
    }
}
