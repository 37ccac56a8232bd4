/*
 * Produces signature results: getSign checks a params map, picks a signing path by "signType" and
 * returns a String map that always carries "x-djy-error" and "x-sg-switch". Types 0 and 1 go
 * through one native signing event and may add a device color label. Type 4 first runs a native
 * init, then a second native event whose JSON reply supplies "x-djy-sign", "x-djy-color" and
 * "x-djy-ca". initialize loads the sign and color switches from GlobalConfig; until it runs both
 * stay 0, so no color is appended. Failures are kept as codes in the result: 401 for bad or
 * missing input, 402 for an unknown type, 403 for an unparsable reply, or a native error code.
 */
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

public class TrustedSignatureModule implements ITrustedSignatureModule {
    /**
     * colorSwitch must equal exactly 1 for appendDeviceColor to act; any other value, e.g. 3,
     * leaves it off.
     */
    private static final int OPEN = 1;

    /**
     * Fallback for "x-sg-switch" when params has no "signSwi"; set by initialize, and 0 when the
     * config value does not parse.
     */
    private int              signSwitch = 0;
    private String           signSwitchStr = "0";

    private int              colorSwitch = 0;
    private String           colorSwitchStr = "0";

    /**
     * Stays 0 until the type-4 path's native init returns a nonzero value, which is then kept and
     * also passed as the third argument of a0.c. A zero return or a thrown init leaves it 0, so
     * the init is tried again on the next type-4 call.
     */
    private volatile int     initStatus = 0;

    private Context          context;




    @Override
    public HashMap<String, String> getSign(HashMap<String, Object> params) {
        long startTime = SystemClock.elapsedRealtime();
        long cost = 0;
        HashMap<String, String> map = null;
        int errorCode = 0;
        // Stays -1 in "x-sg-switch" when params is null, a required key is missing, or a cast
        // fails before the switch value is chosen.
        int reportedSignSwitch = -1;
        int len = 0;
        int signType = -1;

        if (params != null) {
            Object typeObj = params.get("signType");
            Object appKeyObj = params.get("appKey");
            Object signDataObj = params.get("signData");
            Object authCodeObj = params.get("authCode");
            Object signSwitchObj = params.get("signSwi");

            // signType, appKey and signData are required, and a missing one gives 401 with no
            // native call; authCode defaults to "" and "signSwi" to the configured signSwitch.
            if (typeObj != null && appKeyObj != null && signDataObj != null) {
                String appKey = null;
                String authCode = null;
                String signData = null;
                int appliedSignSwitch = 0;

                try {
                    // Each cast throws ClassCastException on a wrong type, e.g. signType given as
                    // the String "1", which the handler below turns into 401.
                    signType = (Integer) typeObj;
                    appKey = (String) appKeyObj;
                    signData = (String) signDataObj;
                    len = signData.length();
                    if (signSwitchObj != null) {
                        appliedSignSwitch = (Integer) signSwitchObj;
                    } else {
                        appliedSignSwitch = signSwitch;
                    }
                    reportedSignSwitch = appliedSignSwitch;
                    if (authCodeObj != null) {
                        authCode = (String) authCodeObj;
                    } else {
                        authCode = "";
                    }
                    switch (signType) {
                        case 0:
                        case 1:
                            // The color is appended only after a successful sign, since an
                            // EdgeException from the sign skips appendDeviceColor.
                            map = this.compatSecurityGuardSign(signType, appKey, authCode, signData, appliedSignSwitch);
                            appendDeviceColor(map);
                            break;
                        case 4:
                            long initStart = 0L;

                            try {
                                initStart = SystemClock.elapsedRealtime();
                                if (this.initStatus == 0) {
                                    this.initStatus = (Integer) (EdgeNativeImplBridge.scpInvokeEvent(-2024760659));
                                }
                            } catch (EdgeException initException) {
                                long initEnd = SystemClock.elapsedRealtime();
                                String errorMessage = "sign blushield init failed：" + initException.getErrorCode() + " cost: " + (initEnd - initStart);
                                z.a.e("SEC_SDK-ttm", errorMessage);
                                errorCode = initException.getErrorCode();
                                // This break leaves the switch with map still null, so only the
                                // two error keys are returned.
                                break;
                            }

                            int env = 0;
                            Object envObj = params.get("env");
                            String api = null;
                            Object apiObj = params.get("api");
                            // Type 4 also needs "api"; "env" is optional and defaults to 0.
                            if (apiObj == null) {
                                errorCode = 401;
                                map = null;
                                break;
                            }

                            if (envObj != null) {
                                env = (Integer) envObj;
                            }

                            api = (String) apiObj;
                            try {
                                map = this.computeTrustedSign(signType, env, api, appKey, authCode, signData);
                            } catch (EdgeException e) {
                                errorCode = e.getErrorCode();
                            }
                            break;
                        default:
                            // Any signType other than 0, 1 or 4, e.g. 2, gives 402.
                            errorCode = 402;
                    }
                } catch (EdgeException e) {
                    errorCode = e.getErrorCode();
                } catch (ClassCastException e) {
                    // 参数类型不符
                    errorCode = 401;
                    map = null;
                }
            } else {
                errorCode = 401;
            }
        } else {
            errorCode = 401;
        }

        if (errorCode != 0) {
            String errorMessage = "sign blushield get sign failed：" + errorCode;
            z.a.e("SEC_SDK-ttm", errorMessage);
        }

        // The returned map is never null. Example: params null gives
        // {"x-djy-error":"401","x-sg-switch":"-1"}.
        if (map == null) {
            map = new HashMap<String, String>();
        }

        map.put("x-djy-error", String.valueOf(errorCode));
        map.put("x-sg-switch", String.valueOf(reportedSignSwitch));
        cost = SystemClock.elapsedRealtime() - startTime;

        // Whether a report is sent depends only on TrustedTerminalUtils.shouldSample(errorCode);
        // "sign" and "color" hold null when those keys are absent.
        boolean shouldSample = TrustedTerminalUtils.shouldSample(errorCode);
        if (shouldSample) {
            String initNum = String.valueOf(initStatus);
            String errorNum = String.valueOf(errorCode);
            HashMap<String, String> infoMap = new HashMap<String, String>();
            infoMap.put("type", String.valueOf(signType));
            infoMap.put("length", String.valueOf(len));
            infoMap.put("cost", String.valueOf(cost));
            infoMap.put("error", errorNum);
            infoMap.put("switch", String.valueOf(reportedSignSwitch));
            infoMap.put("sign", map.get("x-djy-sign"));
            infoMap.put("color", map.get("x-djy-color"));
            a0.c("TrustedSignatureModule", "getSign", initNum, infoMap);
        }

        return map;
    }

    private void appendDeviceColor(HashMap<String, String> result) {
        // Any failure fetching or wrapping the label is printed and leaves result unchanged.
        if (OPEN != colorSwitch) {
            return;
        }

        try {
            String colorLabel = b0.b().h.getColorLabel(0,
                    b0.b().c, null);
            JSONObject color = new JSONObject();
            color.put("x", colorLabel);
            // The label is wrapped as a JSON object under key "x", e.g. label "abc" gives
            // {"x":"abc"}.
            result.put("x-djy-color", color.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private HashMap<String, String> compatSecurityGuardSign(int securityType,
                                                            String appKey, String authCode,
                                                            String signData, int signSwitch) throws EdgeException {
        return doTrustedSecurityGuardSign(securityType, appKey, authCode, signData);
    }

    private HashMap<String, String> computeTrustedSign(final int securityType,
                                                       final int biz, final String gw, final String appKey,
                                                       final String authCode,
                                                       final String body) throws EdgeException {
        HashMap<String, String> mainJsonMap = new HashMap<String, String>();

        byte[] signDataBs = null;
        try {
            // Every Java platform must support UTF-8, so this 401 branch is reached only if that
            // guarantee fails.
            signDataBs = body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new TrustedException(401);
        }

        String result = null;
        try {
            result =  (String)EdgeNativeImplBridge.scpInvokeEvent(-1278760675,
                    securityType, biz, gw, appKey, authCode, signDataBs);
        } catch (EdgeException e) {
            // A native failure is rethrown as TrustedException carrying the same error code.
            throw new TrustedException(e.getErrorCode());
        }
        try {
            // "x-djy-sign" and "x-djy-color" are required: a reply missing either, or one that is
            // not a JSON object, throws JSONException and becomes 403. "x-djy-ca" is optional and
            // defaults to "".
            JSONObject obj = new JSONObject(result);
            mainJsonMap.put("x-djy-sign", obj.getString("x-djy-sign"));
            mainJsonMap.put("x-djy-color", obj.getString("x-djy-color"));
            mainJsonMap.put("x-djy-ca", obj.optString("x-djy-ca", ""));

            // A "x-djy-ca-error" value is passed to a0.a with the api name; anything that call
            // throws is ignored, so the signature is still returned.
            if (obj.has("x-djy-ca-error")) {
                try {                   
                    String caError = obj.getString("x-djy-ca-error");
                    a0.a("11",
                            gw,
                            caError, 6001, null);
                } catch (Throwable ex) {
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

        // The map holds only "x-djy-sign", which is null if the native call returned null.
        mainJsonMap.put("x-djy-sign", sign);

        return mainJsonMap;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int initialize(Context context) {
        // Both switches arrive as strings from GlobalConfig; any value parseInt rejects, including
        // null, leaves that switch at 0.
        this.context = context;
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

        // Returns 0 even when parsing fell back.
        return 0;
    }

    @Override
    public int finitialize() {
        return 0;
    }

}
