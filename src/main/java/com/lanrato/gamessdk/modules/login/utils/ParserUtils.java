/*
 * Pulls the code, msg and token fields out of the one-click login SDK's JSON replies. Each method
 * parses the string on its own and never throws: it logs bad input through LogUtils and returns a
 * default, "-1" for code and "" otherwise.
 */
package com.lanrato.gamessdk.modules.login.utils;

import android.text.TextUtils;

import com.lanrato.gamessdk.modules.login.constants.IAliLoginConstants;

import org.json.JSONObject;

public final class ParserUtils {

    private static final String TAG = ParserUtils.class.getSimpleName();

    /**
     * Private, so this static-only class cannot be instantiated.
     */
    private ParserUtils() {

    }

    /**
     * 统一解析ali预取号的code值
     *
     * @param json 报文中json串
     * @return 解析到的code。未解析到或异常情况返回{@link IAliLoginConstants#CODE_LOGIN_FAIL "-1"}
     */
    public static String parseCode(String json) {
        // Preset so that a parse failure still returns "-1"; optString also gives "-1" when the
        // code key is absent, as in {"msg":"x"}.
        String code = IAliLoginConstants.CODE_LOGIN_FAIL;
        try {
            JSONObject jsonObject = new JSONObject(json);
            code = jsonObject.optString("code", IAliLoginConstants.CODE_LOGIN_FAIL);
        } catch (Exception e) {
            LogUtils.eLog(TAG + " ==> parseCode(), error: " + e.getMessage());
        }

        return code;
    }

    /**
     * 统一解析ali预取号的msg值
     *
     * @param json 报文中json串
     * @return 解析到的msg。未解析到或异常情况返回""
     */
    public static String parseMsg(String json) {
        String msg = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            msg = jsonObject.optString("msg", "");
        } catch (Exception e) {
            LogUtils.eLog(TAG + " ==> parseMsg(), error: " + e.getMessage());
        }

        return msg;
    }

    /**
     * 统一解析ali登录的token值
     *
     * @param json 报文中json串
     * @return 解析到的token。未解析到或异常情况返回""
     */
    public static String parseToken(String json) {
        String token = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            token = jsonObject.optString("token", "");
            // Falls back to accessToken when token is missing or empty: {"accessToken":"abc"}
            // yields "abc", and with neither key the result is "".
            if (TextUtils.isEmpty(token)) {
                token = jsonObject.optString("accessToken", "");
            }
        } catch (Exception e) {
            LogUtils.eLog(TAG + " ==> parseToken(), error: " + e.getMessage());
        }

        return token;
    }

}
