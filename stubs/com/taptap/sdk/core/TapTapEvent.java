/*
 * Stand-in for the TapTap SDK's event API (the SDK is not served here), written from
 * TapTapReporter's use; not the real SDK: the current user and each purchase are written to
 * android.util.Log (tag "TapTapSdk") instead of being sent.
 */
package com.taptap.sdk.core;

import org.json.JSONObject;

public final class TapTapEvent {

    private static String userId;

    private TapTapEvent() {
    }

    public static synchronized void setUserId(String userId, JSONObject properties) {
        TapTapEvent.userId = userId;
        TapTapSdk.log("setUserId " + userId + (properties == null ? "" : " " + properties));
    }

    public static synchronized void clearUser() {
        TapTapSdk.log("clearUser " + userId);
        userId = null;
    }

    public static synchronized void logPurchasedEvent(TapTapPurchasedEvent event) {
        TapTapSdk.log("purchase orderId=" + event.orderId + " amount=" + event.amount + " "
                + event.currency + " productId=" + event.productId + " user=" + userId
                + " extra=" + event.extra);
    }
}
