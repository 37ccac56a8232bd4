package com.alipay.blueshield;

import android.content.Context;

import java.util.HashMap;

/**
 * Trusted signature: signs request data through the native security engine.
 */
public interface ITrustedSignatureModule {

    /** Reads the sign and colour switches from global config. */
    int initialize(Context context);

    int finitialize();

    /**
     * Signs the request described by the map ("signType", "appKey", "signData", optional
     * "authCode", "signSwi", "api", "env"). The answer always holds "x-djy-error" and
     * "x-sg-switch".
     */
    HashMap<String, String> getSign(HashMap<String, Object> params);
}
