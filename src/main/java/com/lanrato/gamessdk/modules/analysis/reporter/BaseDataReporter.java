package com.lanrato.gamessdk.modules.analysis.reporter;

import android.content.Context;
import android.os.Bundle;

import com.gamesdk.baselibs.utils.Logger;

import java.util.HashMap;

/**
 * Common base of the third-party data reporters. Keeps the unique uid and the pay result listener;
 * every report a reporter does not override is logged as ignored.
 */
public abstract class BaseDataReporter implements IDataReporter {

    /**
     * Receives the outcome of each pay report.
     */
    public interface OnReportListener {

        /**
         * @param params the pay report's params
         * @param money  the reported amount in yuan (0 on failure)
         * @param errMsg null on success, else why the report failed
         */
        void onPayResult(HashMap<String, String> params, float money, String errMsg);
    }

    protected final Context context;

    /**
     * Last uid given to setUniqueUid, also while the reporter is not ready.
     */
    protected String userId;

    private OnReportListener reportListener;

    public BaseDataReporter(Context context) {
        this.context = context;
    }

    /**
     * Whether the reporter is ready to send data.
     */
    public abstract boolean isReportData();

    /**
     * Hands a pay report's outcome to the listener set by setReportListener.
     */
    protected void reportPayResult(HashMap<String, String> params, float money, String errMsg) {
        Logger.i(name() + " reportPayResult() --> money:" + money + ", errMsg:" + errMsg);
        if (reportListener != null) {
            reportListener.onPayResult(params, money, errMsg);
        }
    }

    @Override
    public void setReportListener(OnReportListener listener) {
        this.reportListener = listener;
    }

    @Override
    public void setUniqueUid(String userId) {
        this.userId = userId;
    }

    @Override
    public boolean isNeedAppKey() {
        return false;
    }

    @Override
    public boolean isNeedAppName() {
        return false;
    }

    @Override
    public boolean isNeedReferer() {
        return false;
    }

    private String name() {
        return getClass().getSimpleName();
    }

    private void ignore(String method) {
        Logger.i(name() + " " + method + "() ignore!");
    }

    @Override
    public void setOAID(String oaid) {
        ignore("setOAID");
    }

    @Override
    public void reportRegEvent(int accountType) {
        ignore("reportRegEvent");
    }

    @Override
    public void reportLoginEvent(String account) {
        ignore("reportLoginEvent");
    }

    @Override
    public void reportEnterGameEvent(Bundle data) {
        ignore("reportEnterGameEvent");
    }

    @Override
    public void reportRoleCreateEvent(Bundle data) {
        ignore("reportRoleCreateEvent");
    }

    @Override
    public void reportRoleUpdateEvent(Bundle data) {
        ignore("reportRoleUpdateEvent");
    }

    @Override
    public void onExitApp() {
        ignore("onExitApp");
    }

    @Override
    public void reportPayEvent(float callbackMoney, HashMap<String, String> reportParams) {
        ignore("reportPayEvent");
    }

    @Override
    public void reportCustomEvent(Bundle data) {
        ignore("reportCustomEvent");
    }

    @Override
    public void onLaunchApp() {
        ignore("onLaunchApp");
    }

    @Override
    public void onResume() {
        ignore("onResume");
    }

    @Override
    public void onPause() {
        ignore("onPause");
    }

    @Override
    @Deprecated
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ignore("onRequestPermissionsResult");
    }

    @Override
    public void agreePrivacy() {
        ignore("agreePrivacy");
    }
}
