/*
 * Provides device "color" info and labels through native event calls on EdgeNativeImplBridge, and
 * schedules delayed updates of the stored color code and label. Both update methods first check a
 * bit in the integer global switch "edge_device_color_update_switch". They then hand a Runnable to
 * r0.a().b.execute, which sleeps in 50 ms steps, calls z0 and passes any nonzero result to a0.a.
 * The short getColorInfo and getColorLabel overloads delegate to the full ones with "" or null for
 * the extra arguments. initialize only queues updateColorCode("pull"), and the full info and label
 * getters return "" on a native EdgeException while recording its error code.
 */
package com.alipay.blueshield;

import android.content.Context;

import com.alipay.alipaysecuritysdk.common.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.modules.x.a0;
import com.alipay.alipaysecuritysdk.modules.x.h_2;
import com.alipay.alipaysecuritysdk.modules.x.r0;
import com.alipay.alipaysecuritysdk.modules.x.z0;
import com.alipay.edge.face.EdgeException;
import com.alipay.edge.impl.EdgeNativeImplBridge;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceColorModule implements IDeviceColorModule {
    
    //sleep分段
    private static final int SLEEP_SECTION = 50;
    /**
     * True when every bit of type is set in the switch value, which both update methods treat as
     * "skip". Example: switch "3" gives 3&1=1 and 3&2=2, closing both updates; switch "1" with
     * type 2 gives 1&2=0, so updateColorCode goes ahead.
     */
    private static boolean isSwitchClose(int type) {

        // Integer.parseInt throws NumberFormatException for a null or non-integer value, and
        // nothing in this method catches it.
        int code = Integer.parseInt(GlobalConfig.getGlobalSwitch("edge_device_color_update_switch"));


        return ((code & type) == type);
    }

    @Override
    public String getColorInfo(final int code, final String callerName, final String encColor,
                               final Map<String, String> bizParams) {

        //不支持namespace的接口将默认为""
        return getColorInfo("", code, callerName, encColor, bizParams);
        
    }

    @Override
    public String getColorLabel(int code) {

        return getColorLabel(code, "", null, null);
    }

    @Override
    public int initColorInfo(final int code) {
        // Holds this object's monitor for the whole native call and report, so concurrent
        // initColorInfo calls on one instance run one after another.
        synchronized (this) {
            int ret = -1;
            String colorInfo = null;
            int resultError = 0;
            // Milliseconds are kept in a double, so "cost" is written in double form, e.g. "12.0".
            double costTime = System.currentTimeMillis();
            try {
                colorInfo = (String)EdgeNativeImplBridge.scpInvokeEvent(402313584,
                        code);
            } catch (EdgeException e) {
                // A failing call leaves colorInfo null, so the result stays -1 and the native
                // error code goes into "error"; on success "error" is "0".
                resultError = e.getErrorCode();
            }

            // Only a non-empty string counts as success; null and "" both return -1.
            if (colorInfo != null && colorInfo.length() > 0) {
                ret = 1;
            }

            costTime = System.currentTimeMillis() - costTime;

            HashMap<String, String> bizParam = new HashMap<String, String>();
            bizParam.put("cost", String.valueOf(costTime));
            bizParam.put("error",String.valueOf(resultError));
            // colorInfo may still be null here when the native call failed or returned nothing,
            // and it is passed to h_2.b as is.
            bizParam.put("salt", h_2.b(colorInfo));
            a0.a("color_info", "init", "", bizParam);

            return ret;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public int initialize(Context context) {
        // The "pull" tag makes updateColorCode wait 20 seconds before applying the code; the
        // return value is 0 whatever the switch or the update does.
        updateColorCode("pull");
        return 0;
    }

    @Override
    public void updateColorCode(String optTag) {
        updateColorCode(optTag, null);
    }

    @Override
    public void updateColorLabel(final String customLabelToken, final String secSIMINFO) {
        try {
            // Bit 1 of the update switch turns label updates off.
            if (isSwitchClose(1)) {
                return;
            }

            // secSIMINFO must be JSON object text; a parse failure goes to the JSONException
            // handler below with nothing scheduled. Only its "color" member is used, and a missing
            // or empty value also schedules nothing.
            JSONObject jsonObject = new JSONObject(secSIMINFO);
            final String riskLabel =  jsonObject.optString("color", "");
            if (riskLabel == null || riskLabel.length() == 0) {
                return;
            }

            int seconds = 1;
            // The label token "static" waits 20 seconds; any other token, including null, waits 1
            // second.
            if ("static".equals(customLabelToken)) {
                seconds = 20;
            }

            // Copied into a final local so the anonymous Runnable can capture it.
            final int delaySeconds = seconds;

            // 延迟执行
            r0 specialThreadPool = r0.a();

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    double time;
                    double cost = 0;
                    int ret = 0;
                    try {
                        int delay = delaySeconds * 1000;
                        // An interrupt during a sleep surfaces as InterruptedException, which the
                        // catch below prints, so z0.b is not called.
                        while (delay > 0) {
                            Thread.sleep(SLEEP_SECTION);
                            delay = delay - SLEEP_SECTION;
                        }

                        time = System.currentTimeMillis();
                        ret = z0.b(riskLabel, -1);
                        cost = (System.currentTimeMillis() - time);
                        // Only nonzero results of z0.b are passed on, under "color_label" and
                        // "update" with the token as third argument.
                        if (ret != 0) {
                            HashMap<String, String> bizParam = new HashMap<String, String>();
                            bizParam.put("cost", String.valueOf(cost));
                            bizParam.put("error",String.valueOf(ret));
                            a0.a("color_label", "update", customLabelToken, bizParam);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // The wait, the z0.b call and its report all happen inside run; this method does none
            // of them itself.
            specialThreadPool.b.execute(runnable);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getColorInfo(final String namespace, final int code,
                               final String callerName,
                               final String encColor,
                               final Map<String, String> bizParams) {
        String colorInfo =  "";
        int resultError = 0;
        String traceID = null;
        String appID = null;
        String mode = null;

        // The three keys are read and then removed from the caller's map, so it is changed in
        // place and whatever remains is merged into the report below. Example:
        // {"appid":"a","mode":"1","k":"v"} leaves only {"k":"v"} in the caller's map.
        if (bizParams != null && !bizParams.isEmpty()) {
            traceID = bizParams.get("edge-traceID");
            appID = bizParams.get("appid");
            mode = bizParams.get("mode");
        
            bizParams.remove("edge-traceID");
            bizParams.remove("appid");
            bizParams.remove("mode");
        }

        double startTime = System.currentTimeMillis();
        int modeID = 0;
        // Only the exact string "1" selects mode 1; null or any other value gives 0.
        if ("1".equals(mode)) {
            modeID = 1;
        }

        try {
            // A null encColor is sent as an empty byte array; otherwise getBytes() encodes with
            // the platform default charset.
            colorInfo =  (String)EdgeNativeImplBridge.scpInvokeEvent(-385037678,
                    code, namespace, callerName,
                    encColor == null ? new byte[0] : encColor.getBytes(),
                    modeID);
        } catch (EdgeException e) {
            // 缺省使用""作为colorInfo
            resultError = e.getErrorCode();
            double costTime = System.currentTimeMillis() - startTime;
            HashMap<String, String> bizParam = new HashMap<String, String>();
            // "bizlen" counts the characters of encColor, not the encoded bytes sent to the native
            // side.
            int size = (encColor == null) ? 0 : encColor.length();
            bizParam.put("cost", String.valueOf(costTime));
            bizParam.put("error",String.valueOf(resultError));
            bizParam.put("bizlen",String.valueOf(size));
            bizParam.put("retlen",String.valueOf(0));
            bizParam.put("trace", h_2.b(traceID));
            bizParam.put("appid", h_2.b(appID));
            bizParam.put("mode", String.valueOf(modeID));
            // putAll runs after the fixed entries, so a leftover caller key such as "cost"
            // overwrites the measured value.
            if (bizParams != null && !bizParams.isEmpty()) {
                bizParam.putAll(bizParams);
            }
        
            a0.a("color_info", "invoke",
                    h_2.b(callerName), bizParam);
            // On failure the caller gets "", never null.
            colorInfo = "";
            return colorInfo;
        }


        double costTime = System.currentTimeMillis() - startTime;
        int size = (encColor==null)?0:encColor.length();
        // A successful call can still return null; "retlen" is then 0 and null is returned to the
        // caller.
        int retsize = (colorInfo==null)?0:colorInfo.length();
        HashMap<String, String> bizParam = new HashMap<String, String>();
        bizParam.put("cost", String.valueOf(costTime));
        bizParam.put("error",String.valueOf(0));
        bizParam.put("bizlen",String.valueOf(size));
        bizParam.put("retlen",String.valueOf(retsize));

        bizParam.put("trace", h_2.b(traceID));
        bizParam.put("appid", h_2.b(appID));
        bizParam.put("mode", String.valueOf(modeID));
        if (bizParams != null && !bizParams.isEmpty()) {
            bizParam.putAll(bizParams);
        }
        a0.a("color_info", "invoke",
                h_2.b(callerName), bizParam);
        
        return colorInfo;

    }

    @Override
    public String getColorLabel(final int code, final String encColor) {
        return getColorLabel(code, encColor, null, null);
    }

    @Override
    public void updateColorCode(final String optTag, final String colorCodeString) {
        // Bit 2 of the update switch turns color-code updates off.
        if (isSwitchClose(2)) {
            return;
        }

        int seconds = 1;
        // "pull", the tag initialize uses, waits 20 seconds; any other tag waits 1 second.
        if ("pull".equals(optTag)) {
            seconds = 20;
        }

        final int delaySeconds = seconds;

        // 延迟执行
        r0 specialThreadPool = r0.a();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                double time;
                double cost = 0;
                int ret = 0;

                try {
                    int delay = delaySeconds * 1000;
                    while (delay > 0) {
                        Thread.sleep(SLEEP_SECTION);
                        delay = delay - SLEEP_SECTION;
                    }
                    // A non-empty colorCodeString wins; null or "" falls back to the global switch
                    // "edge_device_color_code", read when run executes, not when the task is
                    // queued.
                    String config = colorCodeString;
                    if(config == null || config.length() <= 0) {
                        config =  GlobalConfig.getGlobalSwitch("edge_device_color_code");
                    }

                    // When h_2.d(config) is true, run returns without calling z0.a or reporting.
                    if (h_2.d(config)) {
                        return;
                    }
        
                    time = System.currentTimeMillis();
                    ret = z0.a(config, -1);
                    cost = (System.currentTimeMillis() - time);
                    // As with labels, only a nonzero result of z0.a is passed to a0.a, here under
                    // "color_info" and "update" with optTag.
                    if (ret != 0) {
                        HashMap<String, String> bizParam = new HashMap<String, String>();
                        bizParam.put("cost", String.valueOf(cost));
                        bizParam.put("error", String.valueOf(ret));
                        a0.a("color_info", "update", optTag, bizParam);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        specialThreadPool.b.execute(runnable);
    }

    @Override
    public int finitialize() {
        return 0;
    }

    @Override
    public String getColorLabel(final int code, final String encColor,
                                final String callerName,
                                final Map<String, String> bizParams) {
        String label = "";
        try {
            // On success the native result is returned as given, which may be null; on
            // EdgeException the label stays "" and only the error code is passed on under
            // "color_label" and "interface".
            label =  (String)EdgeNativeImplBridge.scpInvokeEvent(-1265978226,
                    code, encColor, callerName);
        } catch (EdgeException e) {
            HashMap<String, String> bizParam = new HashMap<String, String>();
            bizParam.put("error",String.valueOf(e.getErrorCode()));
            a0.a("color_label", "interface",
                    h_2.b(callerName), bizParam);
        }

        return label;
    }

}
