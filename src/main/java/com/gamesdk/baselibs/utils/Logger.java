/*
 * Provides static wrappers over android.util.Log. The one-argument forms log under the fixed
 * GameSDK tag and the others under the caller's tag. Every message goes through String.valueOf, so
 * a null message logs as "null" instead of failing.
 */
package com.gamesdk.baselibs.utils;

import android.util.Log;

/**
 * The SDK's log helper over android.util.Log. Debug output is switched on the usual Android way:
 * {@code setprop log.tag.GameSDK DEBUG}.
 */
public class Logger {

    private static final String TAG = "GameSDK";

    /**
     * True only when the GameSDK tag's loggable level is DEBUG or lower; none of the print methods
     * consult it.
     */
    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }

    public static void printLog(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void printDebugLog(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void printWarningLog(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void printErrorLog(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
