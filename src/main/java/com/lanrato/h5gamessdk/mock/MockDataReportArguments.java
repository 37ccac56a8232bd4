package com.lanrato.h5gamessdk.mock;

import java.util.HashMap;

/**
 * What the mock data report runs with: the app's identity, the media channel (an
 * IDataReporter.REPORTER_* value) and the reporter's params under IDataReporter's KEY_* names
 * (app_name, app_key, unique_uid, fx_order_id, money).
 */
public class MockDataReportArguments {

    public final String packageName;
    public final int versionCode;
    public final String versionName;
    public final int mediaChannelType;
    public final HashMap<String, String> params;

    public MockDataReportArguments(String packageName, int versionCode, String versionName,
                                   int mediaChannelType, HashMap<String, String> params) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.mediaChannelType = mediaChannelType;
        this.params = params;
    }
}
