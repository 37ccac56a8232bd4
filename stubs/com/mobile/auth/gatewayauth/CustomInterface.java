package com.mobile.auth.gatewayauth;

import android.content.Context;

/**
 * Stand-in for the Aliyun phone-number auth SDK's click hook of a registered view (not the real
 * SDK): the auth page calls it with its own context when that view is tapped.
 */
public interface CustomInterface {

    void onClick(Context context);
}
