/*
 * Reads and writes SDK string settings in one app-private SharedPreferences file, which each call
 * looks up again by PREF_NAME through the given context.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key-value store: one SharedPreferences file for all its settings.
 */
public class ApplicationPrefUtils {

    public static final String PREF_NAME = "sq_h5_sdk_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk later, so a read right
        // after already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }
}
