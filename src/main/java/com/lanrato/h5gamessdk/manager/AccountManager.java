package com.lanrato.h5gamessdk.manager;

import com.lanrato.h5gamessdk.IGameSDK;

/**
 * Holds the account-side settings the login screen reads.
 */
public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    /** One of IGameSDK.SDK_UI_STYLE_LOGIN_MODEL_*. */
    private volatile int loginModel = IGameSDK.SDK_UI_STYLE_LOGIN_MODEL_COMMON;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public int getLoginModel() {
        return loginModel;
    }

    /**
     * Set by the SDK's caller before the login screen opens.
     */
    public void setLoginModel(int loginModel) {
        this.loginModel = loginModel;
    }
}
