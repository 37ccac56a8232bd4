package com.alipay.alipaysecuritysdk.modules.x;

import android.util.Log;

/**
 * Stand-in for the security SDK's logger, not the real SDK: writes to the Android log.
 */
public final class z {

    /** The shared logger. */
    public static final z a = new z();

    private z() {
    }

    public void e(String tag, String message) {
        Log.e(tag, message);
    }
}
