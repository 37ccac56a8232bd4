/*
 * Sends debug, info, warning and error messages to Logger under one fixed tag, so all one-click
 * login logs can be filtered together.
 */
package com.lanrato.gamessdk.modules.login.utils;

import com.gamesdk.baselibs.utils.Logger;

/**
 * 阿里云一键登录统一日志打印工具类
 */
public class LogUtils {

    private static final String TAG = "third_sdk_login_aliyun";

    public static void dLog(String log) {
        Logger.printDebugLog(TAG, log);
    }

    public static void iLog(String log) {
        Logger.printLog(TAG, log);
    }

    public static void wLog(String log) {
        Logger.printWarningLog(TAG, log);
    }

    public static void eLog(String log) {
        Logger.printErrorLog(TAG, log);
    }
}
