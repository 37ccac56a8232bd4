/*
 * Sends game events to the TapTap SDK for the reporter framework. init reads the client id from
 * KEY_APP_NAME and the token from KEY_APP_KEY, adds an init listener and then starts the SDK. Only
 * that listener's success path sets isInitialized, which is what isReportData returns, so
 * setUniqueUid and reportPayEvent only log and return until it fires. The stored
 * IDataReportCallback gets onActivate from the listener, onSetUniqueUid after a non-empty id is
 * set, and onPay after each payment attempt.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.content.Context;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.Logger;
import com.taptap.sdk.core.TapTapEvent;
import com.taptap.sdk.core.TapTapPurchasedEvent;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.initializer.api.TapInitCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * TapTap 游戏大厅上报
 */
public class TapTapReporter extends BaseDataReporter {

    /**
     * Kept from init so the SDK listener and later reports can signal results; it stays null if
     * init was never called, and each use checks for null.
     */
    private IDataReportCallback reportCallback;

    private boolean isInitialized = false;

    public TapTapReporter(Context context) {
        super(context);
    }

    @Override
    public boolean isReportData() {
        return isInitialized;
    }

    /**
     * True because init reads the TapTap client token from KEY_APP_KEY.
     */
    @Override
    public boolean isNeedAppKey() {
        return true;
    }

    /**
     * True because init reads the TapTap client id from KEY_APP_NAME.
     */
    @Override
    public boolean isNeedAppName() {
        return true;
    }

    @Override
    public void init(Context context, HashMap<String, String> thirdParams, IDataReportCallback reportCallback) {
        this.reportCallback = reportCallback;

        String clientId = thirdParams.get(KEY_APP_NAME);
        String clientToken = thirdParams.get(KEY_APP_KEY);

        // An empty or missing id or token returns before the SDK is touched, so no onActivate is
        // ever sent and reporting stays off.
        if (TextUtils.isEmpty(clientId)) {
            Logger.printErrorLog("ThirdDataReporter", "TapTap clientId 为空，忽略数据上报");
            return;
        }

        if (TextUtils.isEmpty(clientToken)) {
            Logger.printErrorLog("ThirdDataReporter", "TapTap clientToken 为空，忽略数据上报");
            return;
        }

        Logger.i("TapTap init() --> clientId:" + clientId);

        // The listener is added before TapTapSdk.init, so it is in place when that call reports
        // its result.
        TapTapSdk.addInitCallback(new TapInitCallback() {
            @Override
            public void onInitSuccess() {
                isInitialized = true;
                Logger.i("TapTap SDK 初始化成功");
                if (TapTapReporter.this.reportCallback != null) {
                    TapTapReporter.this.reportCallback.onActivate(true);
                }
            }

            @Override
            public void onInitFail(int errorCode, String msg) {
                Logger.printErrorLog("ThirdDataReporter", "TapTap SDK 初始化失败, errorCode:" + errorCode + ", msg:" + msg);
                if (TapTapReporter.this.reportCallback != null) {
                    TapTapReporter.this.reportCallback.onActivate(false);
                }
            }
        });

        TapTapSdkOptions options = new TapTapSdkOptions(clientId, clientToken, 0);
        options.setEnableLog(true);
        TapTapSdk.init(context, options);
    }

    @Override
    public void setUniqueUid(String uniqueUid) {
        super.setUniqueUid(uniqueUid);

        // The base class gets the id first, even while reporting is off. Here an empty id clears
        // the TapTap user and does not fire onSetUniqueUid.
        if (!isReportData()) {
            Logger.i("TapTap setUniqueUid() ignore!");
            return;
        }
        Logger.i("TapTap setUniqueUid() --> " + uniqueUid);

        if (!TextUtils.isEmpty(uniqueUid)) {
            TapTapEvent.setUserId(uniqueUid, null);
            if (reportCallback != null) {
                reportCallback.onSetUniqueUid(true);
            }
        } else {
            TapTapEvent.clearUser();
        }
    }

    @Override
    public void reportRegEvent(final int accountType) {
        Logger.i("TapTap reportRegEvent() ignore!");
    }

    @Override
    public void reportPayEvent(float callbackMoney, HashMap<String, String> reportParams) {
        // Skipped while the SDK is not ready or the inherited userId is empty; reportCallback is
        // not told in that case.
        if (!isReportData() || TextUtils.isEmpty(userId)) {
            Logger.i("TapTap reportPayEvent() ignore!");
            return;
        }
        try {
            String orderId = reportParams.get(KEY_FX_ORDER_ID);
            // 金额单位转换为分
            double amount = callbackMoney * 100.0f;
            // The amount is multiplied in float, then widened to double, so a callbackMoney of 6.0
            // gives 600.0. Currency is fixed to CNY, and the product id and extra JSON are left
            // empty.
            String currencyType = "CNY";
            String productId = "";
            JSONObject extraJson = new JSONObject();

            TapTapEvent.logPurchasedEvent(new TapTapPurchasedEvent(orderId, "", amount, currencyType, productId, extraJson));

            // On success reportPayResult gets the real amount and no error. If anything above
            // throws, the catch passes 0.0f and the exception message, and onPay reports false.
            reportPayResult(reportParams, callbackMoney, null);
            if (reportCallback != null) {
                reportCallback.onPay(true);
            }
        } catch (Exception e) {
            Logger.e("TapTap reportPayEvent() exception.", e);
            reportPayResult(reportParams, 0.0f, e.getMessage());
            if (reportCallback != null) {
                reportCallback.onPay(false);
            }
        }

    }

}
