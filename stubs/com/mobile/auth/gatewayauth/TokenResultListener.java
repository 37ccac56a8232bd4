package com.mobile.auth.gatewayauth;

/**
 * Stand-in for the Aliyun phone-number auth SDK's result listener (not the real SDK): receives
 * the JSON results of the environment check and of the auth page.
 */
public interface TokenResultListener {

    void onTokenSuccess(String s);

    void onTokenFailed(String s);
}
