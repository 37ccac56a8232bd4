package com.alipay.blueshield;

import android.content.Context;
import android.os.SystemClock;

import com.alipay.alipaysecuritysdk.common.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.modules.x.a0;
import com.alipay.alipaysecuritysdk.modules.x.b0;
import com.alipay.alipaysecuritysdk.modules.x.z;
import com.alipay.edge.face.EdgeException;
import com.alipay.edge.impl.EdgeNativeImplBridge;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs request data through the native bridge. The sign and color switches are read from global
 * config in initialize.
 */
public class TrustedSignatureModule implements ITrustedSignatureModule {
    private static final int OPEN = 1;

    private int              signSwitch = 0;
    private String           signSwitchStr = "0";

    private int              colorSwitch = 0;
    private String           colorSwitchStr = "0";

    /**
     * Native init runs only while this is 0, so a non-zero result is kept and not retried.
     */
    private volatile int     initStatus = 0;

    private Context          context;




    @Override
    public HashMap<String, String> getSign(HashMap<String, Object> type) {
        long startTime = SystemClock.elapsedRealtime();
        long cost = 0;
        HashMap<String, String> map = null;
        int errorSwitch = 0;
        // Stays -1 when parameters are missing or a cast fails before it is assigned.
        int sgSwit = -1;
        int len = 0;
        int signType = -1;

        if (type != null) {
            String func = "signType";
            Object typeObj = type.get(func);
            func = "appKey";
            Object appKeyObj = type.get(func);
            func = "signData";
            Object signDataObj = type.get(func);
            func = "authCode";
            Object authCodeObj = type.get(func);
            func = "signSwi";
            Object signSwitchObj = type.get(func);

            if (typeObj != null && appKeyObj != null && signDataObj != null) {
                String appKey = null;
                String authCode = null;
                String signData = null;
                // This local shadows the field of the same name.
                int signSwitch = 0;

                try {
                    // A value of the wrong type in any of these casts raises ClassCastException,
                    // which is mapped to 401.
                    signType = (Integer) typeObj;
                    appKey = (String) appKeyObj;
                    signData = (String) signDataObj;
                    len = signData.length();
                    // A caller-supplied "signSwi" overrides the configured switch.
                    if (signSwitchObj != null) {
                        signSwitch = (Integer) signSwitchObj;
                    } else {
                        signSwitch = this.signSwitch;
                        sgSwit = signSwitch;
                    }
                    sgSwit = signSwitch;
                    if (authCodeObj != null) {
                        authCode = (String) authCodeObj;
                    } else {
                        authCode = "";
                    }
                    // Types 0 and 1 use the security-guard sign and may add the device color; type
                    // 4 uses the trusted sign.
                    switch (signType) {
                        case 0:
                        case 1:
                            String logStr = "sign blushield type=" + (signType == 0?"0":"1") + " appKey=" + appKey;
                            map = this.compatSecurityGuardSign(signType, appKey, authCode, signData, signSwitch);
                            appendDeviceColor(map);
                            break;
                        case 4:
                            long initCost = 0L;
                            long ts = 0L;

                            try {
                                // If native init throws, its error code is kept and the switch
                                // exits without signing.
                                ts = SystemClock.elapsedRealtime();
                                if (this.initStatus == 0) {
                                    this.initStatus = (Integer) (EdgeNativeImplBridge.scpInvokeEvent(-2024760659));
                                }

                                initCost = SystemClock.elapsedRealtime();
                            } catch (EdgeException initException) {
                                initCost = SystemClock.elapsedRealtime();
                                String errorMessage = "sign blushield init failed：" + initException.getErrorCode() + " cost: " + (initCost - ts);
                                z.a.e("SEC_SDK-ttm", errorMessage);
                                errorSwitch = initException.getErrorCode();
                                break;
                            }

                            int env = 0;
                            Object envObj = type.get("env");
                            String api = null;
                            func = "api";
                            Object apiObj = type.get(func);
                            // Type 4 needs "api", and a missing value gives 401. "env" defaults to
                            // 0.
                            if (apiObj == null) {
                                errorSwitch = 401;
                                map = null;
                                break;
                            }

                            if (envObj != null) {
                                env = (Integer) envObj;
                            }

                            api = (String) apiObj;
                            String initMessage = "sign blushield type=4 appKey=" + appKey + " api=" + api;
                            String costMessage = " cost=" + (initCost - ts);
                            try {
                                map = this.computeTrustedSign(signType, env, api, appKey, authCode, signData);
                            } catch (EdgeException e) {
                                errorSwitch = e.getErrorCode();
                            }
                            break;
                        default:
                            errorSwitch = 402;
                    }
                } catch (EdgeException e) {
                    errorSwitch = e.getErrorCode();
                } catch (ClassCastException e) {
                    // 参数类型不符
                    errorSwitch = 401;
                    map = null;
                }
            } else {
                errorSwitch = 401;
            }
        } else {
            errorSwitch = 401;
        }

        if (errorSwitch != 0) {
            String errorMessage = "sign blushield get sign failed：" + errorSwitch;
            z.a.e("SEC_SDK-ttm", errorMessage);
        }

        if (map == null) {
            map = new HashMap<String, String>();
        }

        // Written after signing, so these keys overwrite any entries of the same name.
        map.put("x-djy-error", String.valueOf(errorSwitch));
        map.put("x-sg-switch", String.valueOf(sgSwit));
        cost = SystemClock.elapsedRealtime() - startTime;
        String costMessage = "sign blushield signSwitch=" + sgSwit
                + " colorSwitch=" + colorSwitchStr + " cost=" + cost;

        // Sampling depends only on the error code. The sign and color fields in the event are null
        // when the map lacks them.
        boolean shouldSample = TrustedTerminalUtils.shouldSample(errorSwitch);
        if (shouldSample) {
            String initNum = String.valueOf(initStatus);
            String errorNum = String.valueOf(errorSwitch);
            HashMap<String, String> infoMap = new HashMap<String, String>();
            infoMap.put("type", String.valueOf(signType));
            infoMap.put("length", String.valueOf(len));
            infoMap.put("cost", String.valueOf(cost));
            infoMap.put("error", errorNum);
            infoMap.put("switch", String.valueOf(sgSwit));
            infoMap.put("sign", (String)map.get("x-djy-sign"));
            infoMap.put("color", (String)map.get("x-djy-color"));
            a0.c("TrustedSignatureModule", "getSign", initNum, infoMap);
        }
        String sampleMessage = "sign blushield sample=" + shouldSample + " error=" + errorSwitch;

        return map;
    }

    private void appendDeviceColor(HashMap<String, String> result) {
        // Color is added only when the configured color switch is exactly 1. Failures are printed
        // and leave the map without "x-djy-color".
        if (OPEN != colorSwitch) {
            return;
        }

        try {
            String colorLabel = b0.b().h.getColorLabel(0,
                    b0.b().c, null);
            JSONObject color = new JSONObject();
            color.put("x", colorLabel);
            result.put("x-djy-color", color.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private HashMap<String, String> compatSecurityGuardSign(int securityType,
                                                            String appKey, String authCode,
                                                            String signData, int signSwitch) throws EdgeException {
        HashMap<String, String> result = doTrustedSecurityGuardSign(securityType, appKey, authCode, signData);

        return result;
    }

    private HashMap<String, String> computeTrustedSign(final int securityType,
                                                       final int biz, final String gw, final String appKey,
                                                       final String authCode,
                                                       final String body) throws EdgeException {
        HashMap<String, String> mainJsonMap = new HashMap<String, String>();

        byte[] signDataBs = null;
        try {
            // UTF-8 is a charset every Java platform must support, so this 401 path is not reached
            // in practice.
            signDataBs = body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new TrustedException(401);
        }

        String result = null;
        try {
            result =  (String)EdgeNativeImplBridge.scpInvokeEvent(-1278760675,
                    securityType, biz, gw, appKey, authCode, signDataBs);
            String resultMsg = "sign blueshield: " + result;
        } catch (EdgeException e) {
            throw new TrustedException(e.getErrorCode());
        }
        // The native result must be JSON with both "x-djy-sign" and "x-djy-color"; bad JSON or a
        // missing field gives 403. "x-djy-ca" defaults to "".
        try {
            JSONObject obj = new JSONObject(result);
            mainJsonMap.put("x-djy-sign", obj.getString("x-djy-sign"));
            mainJsonMap.put("x-djy-color", obj.getString("x-djy-color"));
            mainJsonMap.put("x-djy-ca", obj.optString("x-djy-ca", ""));

            // A CA error is reported but does not fail the sign, and exceptions while reporting it
            // are swallowed.
            if (obj.has("x-djy-ca-error")) {
                try {                   
                    String caError = obj.getString("x-djy-ca-error");
                    a0.a("11",
                            gw,
                            caError, 6001, null);
                } catch (Throwable ex) {
                    String exMsg = "sign ca error: " + ex;
                }
            }

        } catch (JSONException e) {
            throw new TrustedException(403);
        }

        return mainJsonMap;
    }

    private HashMap<String, String> doTrustedSecurityGuardSign(final int securityType,
                                                               final String appKey,
                                                               final String authCode, String body) throws EdgeException {
        HashMap<String, String> mainJsonMap = new HashMap<String, String>();

        byte[] signDataBs = null;
        try {
            signDataBs = body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new TrustedException(401);
        }

        String sign = null;
        try {
             sign = (String)EdgeNativeImplBridge.scpInvokeEvent(
                     719963126,
                     securityType, appKey, authCode, signDataBs);
        } catch (EdgeException e) {
            throw new TrustedException(e.getErrorCode());
        }

        // The native string is stored without a null or empty check.
        mainJsonMap.put("x-djy-sign", sign);

        return mainJsonMap;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int initialize(Context context) {
        this.context = context;
        // Switches are read only here, so getSign uses the values from the last initialize. Before
        // that call, or when a value is not numeric, both switches are 0.
        signSwitchStr = GlobalConfig.getGlobalSwitch("edge_security_guard_sign_switch");
        colorSwitchStr = GlobalConfig.getGlobalSwitch("edge_security_guard_color_switch");

        try {
            signSwitch = Integer.parseInt(signSwitchStr);
        } catch (Throwable t) {
            signSwitch = 0;
        }

        try {
            colorSwitch = Integer.parseInt(colorSwitchStr);
        } catch (Throwable t) {
            colorSwitch = 0;
        }

        return 0;
    }

    @Override
    public int finitialize() {
        return 0;
    }

}
