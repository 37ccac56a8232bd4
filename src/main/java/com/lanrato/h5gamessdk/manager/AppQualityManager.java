package com.lanrato.h5gamessdk.manager;

import com.gamesdk.baselibs.utils.Logger;

import java.util.Map;

/**
 * Reports the SDK's quality events: each event and its extras go to the log under one tag.
 */
public class AppQualityManager {

    private static final String TAG = "AppQuality";

    public static void report(String event) {
        report(event, null);
    }

    public static void report(String event, Map<String, String> extra) {
        Logger.printLog(TAG, extra == null || extra.isEmpty() ? event : event + " " + extra);
    }
}
