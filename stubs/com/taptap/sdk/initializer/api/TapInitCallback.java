/*
 * Stand-in for the TapTap SDK's init callback (the SDK is not served here), written from
 * TapTapReporter's use; not the real SDK.
 */
package com.taptap.sdk.initializer.api;

public interface TapInitCallback {

    void onInitSuccess();

    void onInitFail(int errorCode, String msg);
}
