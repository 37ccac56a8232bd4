/*
 * Stand-in for the TapTap SDK's purchase event (the SDK is not served here), written from
 * TapTapReporter's use; not the real SDK.
 */
package com.taptap.sdk.core;

import org.json.JSONObject;

public class TapTapPurchasedEvent {

    final String orderId;
    final String productName;
    final double amount;
    final String currency;
    final String productId;
    final JSONObject extra;

    public TapTapPurchasedEvent(String orderId, String productName, double amount, String currency,
                                String productId, JSONObject extra) {
        this.orderId = orderId;
        this.productName = productName;
        this.amount = amount;
        this.currency = currency;
        this.productId = productId;
        this.extra = extra;
    }
}
