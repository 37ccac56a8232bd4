/*
 * Sends one login request per call (an Aliyun token, a WeChat code or the saved token) as a JSON
 * POST to the account server and turns the answer into a callback. post runs the request on a new
 * thread and sorts the outcome into the three Result cases: user, refusal or no answer. Each
 * public method maps those cases onto SDKCallback. A successful answer also sets the current user
 * and saves its token, which is what autoLogin later sends.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.lanrato.h5gamessdk.model.User;
import com.lanrato.h5gamessdk.model.UserInformation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Signs the user in through the SDK's account server. The server's base URL is the manifest
 * meta-data SQH5SDK.serverUrl. Requests run off the main thread; callbacks come on the main thread.
 * The server answers {"code":0,"data":{"uid","token","login_account"}} or {"code":n,"msg":...}.
 */
public class LoginManager {

    private static final String TAG = "LoginManager";
    public static final String META_DATA_SERVER_URL = "SQH5SDK.serverUrl";
    /** Preference key of the last signed-in user's token, used by autoLogin. */
    public static final String KEY_SP_LOGIN_TOKEN = "key_h5_sdk_login_token";
    private static final int TIMEOUT_MS = 5000;

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Success -> onFinished(""); the server's refusal -> onFinished("code&msg"); no answer ->
     * onFailure(msg).
     */
    public void aliYunLogin(Activity activity, String token, final SDKCallback callback) {
        // Aliyun login is the only caller that keeps the server's code: a refusal with code 1001
        // and msg "x" reaches onFinished as "1001&x", while success sends "".
        post(activity, "/login/aliyun", "token", token, new Result() {
            @Override
            public void onUser() {
                callback.onFinished("");
            }

            @Override
            public void onRefused(int code, String msg) {
                callback.onFinished(code + "&" + msg);
            }

            @Override
            public void onNoAnswer(String msg) {
                callback.onFailure(msg);
            }
        });
    }

    /**
     * Success -> onFinished(""); refusal or no answer -> onFailure(msg).
     */
    public void wechatLogin(Activity activity, String code, SDKCallback callback) {
        post(activity, "/login/wechat", "code", code, plain(callback));
    }

    /**
     * Signs in again with the saved token. Success -> onFinished(""); no saved token, refusal or
     * no answer -> onFailure(msg).
     */
    public void autoLogin(Activity activity, SDKCallback callback) {
        // The empty default makes a missing token and a saved empty string take the same path.
        String token = ApplicationPrefUtils.getString(activity, KEY_SP_LOGIN_TOKEN, "");
        if (TextUtils.isEmpty(token)) {
            // Posting rather than calling directly keeps callbacks on the main thread and after
            // this method has returned.
            new Handler(Looper.getMainLooper()).post(() -> callback.onFailure("no saved login"));
            return;
        }
        post(activity, "/login/auto", "token", token, plain(callback));
    }

    /**
     * Shared mapping for WeChat and auto login; it drops the server's code, so a refusal can only
     * be told from a network failure by its msg.
     */
    private static Result plain(final SDKCallback callback) {
        return new Result() {
            @Override
            public void onUser() {
                callback.onFinished("");
            }

            @Override
            public void onRefused(int code, String msg) {
                callback.onFailure(msg);
            }

            @Override
            public void onNoAnswer(String msg) {
                callback.onFailure(msg);
            }
        };
    }

    private interface Result {
        void onUser();

        void onRefused(int code, String msg);

        void onNoAnswer(String msg);
    }

    private void post(Activity activity, final String path, final String key, final String value,
                      final Result result) {
        final Context context = activity.getApplicationContext();
        // Read on the calling thread. When the meta-data is missing, baseUrl is "", new URL then
        // throws, and the caller gets onNoAnswer.
        final String baseUrl = readServerUrl(context);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            JSONObject answer;
            try {
                JSONObject body = new JSONObject();
                body.put(key, value);
                // A null parse result becomes an IOException, so it takes the same no-answer path
                // as a network or HTTP error.
                answer = JSON.parseObject(request(baseUrl + path, body.toJSONString()));
                if (answer == null) {
                    throw new IOException("empty answer");
                }
            } catch (Exception e) {
                Logger.e(TAG + " " + path + " no answer: " + e, e);
                // String.valueOf keeps msg non-null: an exception without a message gives "null".
                final String msg = String.valueOf(e.getMessage());
                main.post(() -> result.onNoAnswer(msg));
                return;
            }
            // getIntValue gives 0 when code is absent, so an answer with data but no code counts
            // as success.
            final int code = answer.getIntValue("code");
            final String msg = answer.getString("msg") == null ? "" : answer.getString("msg");
            JSONObject data = answer.getJSONObject("data");
            // A zero code without data also counts as a refusal; for example, {"code":0} reaches
            // onRefused(0, "").
            if (code != 0 || data == null) {
                Logger.i(TAG, path + " refused: " + code + " " + msg);
                main.post(() -> result.onRefused(code, msg));
                return;
            }
            User user = new User(data.getString("uid"), data.getString("token"), data.getString("login_account"));
            // The user is set and the token saved before the callback is posted, so onUser code
            // already sees the new user and a later autoLogin sends the new token.
            UserInformation.getInstance().setmUser(user);
            ApplicationPrefUtils.setString(context, KEY_SP_LOGIN_TOKEN, user.getToken());
            Logger.i(TAG, path + " signed in uid " + user.getUid());
            main.post(result::onUser);
        }, TAG).start();
    }

    private static String request(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, including other 2xx codes, is thrown as "HTTP n" and ends
            // up as the no-answer message.
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                // Loops until read returns -1 at end of stream, appending each chunk of up to 4096
                // bytes.
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buf.write(chunk, 0, n);
                }
                return buf.toString("UTF-8");
            }
        } finally {
            // Disconnecting in finally releases the connection both on success and on every thrown
            // error.
            conn.disconnect();
        }
    }

    /**
     * The account server's base URL from the manifest meta-data, "" when unset.
     */
    private static String readServerUrl(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data at all; toString accepts
            // a value of any type.
            Object value = info.metaData != null ? info.metaData.get(META_DATA_SERVER_URL) : null;
            return value != null ? value.toString() : "";
        } catch (Exception e) {
            Logger.e(TAG + " readServerUrl failed: " + e.getMessage());
            return "";
        }
    }
}
