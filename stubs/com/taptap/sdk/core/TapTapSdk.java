/*
 * Stand-in for the TapTap SDK's entry point (the SDK is not served here), written from
 * TapTapReporter's use; not the real SDK: nothing is sent anywhere, the SDK's work is written to
 * android.util.Log under the tag "TapTapSdk" when the options enable logging.
 */
package com.taptap.sdk.core;

import android.content.Context;
import android.util.Log;

import com.taptap.sdk.initializer.api.TapInitCallback;

import java.util.ArrayList;
import java.util.List;

public final class TapTapSdk {

    static final String TAG = "TapTapSdk";

    /** Error code given to the init callbacks when the options lack a client id or token. */
    static final int ERROR_INVALID_OPTIONS = 1;

    /** Callbacks waiting for the next init's result; each is told once. */
    private static final List<TapInitCallback> initCallbacks = new ArrayList<>();

    private static boolean enableLog;

    private TapTapSdk() {
    }

    public static synchronized void addInitCallback(TapInitCallback callback) {
        initCallbacks.add(callback);
    }

    /**
     * Succeeds when the options carry a non-blank client id and token, else fails; the waiting
     * callbacks hear the result.
     */
    public static void init(Context context, TapTapSdkOptions options) {
        List<TapInitCallback> callbacks;
        synchronized (TapTapSdk.class) {
            callbacks = new ArrayList<>(initCallbacks);
            initCallbacks.clear();
            enableLog = options.enableLog;
        }
        if (isBlank(options.clientId) || isBlank(options.clientToken)) {
            log("init failed: client id or token not set");
            for (TapInitCallback callback : callbacks) {
                callback.onInitFail(ERROR_INVALID_OPTIONS, "client id or token not set");
            }
            return;
        }
        log("init clientId=" + options.clientId + " region=" + options.region
                + " package=" + context.getPackageName());
        for (TapInitCallback callback : callbacks) {
            callback.onInitSuccess();
        }
    }

    static void log(String msg) {
        if (enableLog) {
            Log.i(TAG, msg);
        }
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
