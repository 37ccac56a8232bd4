package com.mobile.auth.gatewayauth;

/**
 * Stand-in for the Aliyun phone-number auth SDK's pre-login listener (not the real SDK): told
 * whether the number could be fetched ahead of the auth page.
 */
public interface PreLoginResultListener {

    void onTokenSuccess(String s);

    void onTokenFailed(String s, String s1);
}
