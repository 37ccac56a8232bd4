package com.lanrato.h5gamessdk.model;

import android.os.Build;

/**
 * The current user and the device/game fields sent with login events. This app configures no
 * game ids, device code, IMEI or referer, so those read as empty.
 */
public class UserInformation {

    private static final UserInformation INSTANCE = new UserInformation();

    /** Empty until a login succeeds. */
    private volatile User mUser = new User("", "", "");

    private UserInformation() {
    }

    public static UserInformation getInstance() {
        return INSTANCE;
    }

    public User getmUser() {
        return mUser;
    }

    public void setmUser(User user) {
        mUser = user == null ? new User("", "", "") : user;
    }

    public String getAppid() {
        return "";
    }

    public String getData_c_game_id() {
        return "";
    }

    public String getData_device_code() {
        return "";
    }

    public String getData_imei() {
        return "";
    }

    public String getDevicePlate() {
        return "android";
    }

    public String getData_phone_model() {
        return Build.MODEL;
    }

    public String getData_phone_brand() {
        return Build.BRAND;
    }

    public String getData_referer() {
        return "";
    }

    public String getData_referer_param() {
        return "";
    }
}
