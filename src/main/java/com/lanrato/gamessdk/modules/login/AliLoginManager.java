/*
 * Drives one-tap phone-number login through PhoneNumberAuthHelper and reports each step to
 * AppQualityManager. init restores the enable switch and prefers manifest key info over cached key
 * info. doInit then decrypts the chosen key, passes it to the helper and runs an environment
 * check; on success it sets hasInit and pre-warms the auth page, and on failure it retries once
 * with the other key. login runs only when isSupport is true: it swaps the helper's listener for a
 * login-result listener, builds the UI and requests a token. isHandleLogin is reset by each login
 * and lets only the first of the success, failure, back and other-login outcomes reach a callback.
 */
package com.lanrato.gamessdk.modules.login;

import android.content.Context;
import android.text.TextUtils;

import com.lanrato.gamessdk.modules.login.callback.IAliAuthUiCallback;
import com.lanrato.gamessdk.modules.login.callback.IAliLoginCallback;
import com.lanrato.gamessdk.modules.login.callback.IAliOtherLoginCallback;
import com.lanrato.gamessdk.modules.login.constants.IAliLoginConstants;
import com.lanrato.gamessdk.modules.login.constants.IAliSdkCode;
import com.lanrato.gamessdk.modules.login.utils.CommonUtils;
import com.lanrato.gamessdk.modules.login.utils.LogUtils;
import com.lanrato.gamessdk.modules.login.utils.ParserUtils;
import com.lanrato.h5gamessdk.manager.AppQualityEvent;
import com.lanrato.h5gamessdk.manager.AppQualityManager;
import com.gamesdk.baselibs.utils.EncUtil;
import com.gamesdk.baselibs.utils.Logger;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 阿里云本机号码认证
 */
public class AliLoginManager {

    private static final String TAG = "AliLoginManager";

    private static volatile AliLoginManager instance = null;
    /**
     * Created on the first doInit and reused afterwards. It is null before that, which is why
     * isAgreeProtocol, hideLoading and finishAuthActivity check it; login relies on isSupport,
     * which needs hasInit, which is set only after the helper exists.
     */
    private PhoneNumberAuthHelper authHelper;
    /**
     * Set only in the environment-check callbacks, and set back to false on any failed check,
     * including the one just before a fallback retry.
     */
    private volatile boolean hasInit = false; // SDK初始化成功后才能调用后续接口
    /**
     * Reset at the start of each login call.
     */
    private volatile boolean isHandleLogin = false; // 是否已处理登录结果

    /**
     * Either callback may be null; every call site checks it before use.
     */
    private IAliLoginCallback loginCallback;
    private IAliOtherLoginCallback otherLoginCallback;

    /**
     * These four UI settings are read only when login passes them to AliAuthUIBuilder.build, so a
     * change made while a page is showing takes effect on the next login.
     */
    private boolean isShowLogo = false; // 是否展示logo
    private boolean hasOtherLoginWay = false; // 当前环境下, 其他方式登录是否可用
    private String userAgreementUrl = ""; // 用户协议地址
    private String privateAgreementUrl = ""; // 隐私政策地址

    private AliLoginManager() {
    }

    public static AliLoginManager getInstance() {
        if (instance == null) {
            synchronized (AliLoginManager.class) {
                if (instance == null) {
                    instance = new AliLoginManager();
                }
            }
        }
        return instance;
    }

    // ==================== 配置管理 ====================

    public void setEnabled(boolean enabled) {
        // Changes only the in-memory switch and does not persist it. The next init calls
        // restoreStateFromCache, which overwrites any value set here beforehand.
        AliConfigManager.getInstance().setEnabled(enabled);
    }

    /**
     * 当前环境下是否支持阿里云登录
     */
    public boolean isSupport() {
        // Both conditions are needed. The switch can be on while the environment check has failed
        // or has not returned yet, and a login call during the pending asynchronous check is
        // reported as unsupported.
        return AliConfigManager.getInstance().isEnabled() && hasInit;
    }

    /**
     * 获取协议勾选框当前勾选状态
     */
    public boolean isAgreeProtocol() {
        // Before the first doInit there is no helper, so the checkbox counts as unchecked.
        if (authHelper == null) {
            return false;
        }
        return authHelper.queryCheckBoxIsChecked();
    }

    // ==================== 回调设置 ====================

    public void setLoginCallback(IAliLoginCallback callBack) {
        loginCallback = callBack;
    }

    public void setOtherLoginCallback(IAliOtherLoginCallback callBack) {
        otherLoginCallback = callBack;
    }

    // ==================== UI配置设置 ====================

    public void setHasOtherLoginWay(boolean has) {
        hasOtherLoginWay = has;
    }

    public void setIsShowLogo(boolean show) {
        isShowLogo = show;
    }

    public void setUserAgreementUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Adds the flag unless it is already there, e.g. "a?b=1" becomes "a?b=1&closeflag=0" and
        // "a" becomes "a?closeflag=0"; an empty URL keeps the old value.
        userAgreementUrl = url.contains("closeflag=") ? url
                : url + (url.contains("?") ? "&" : "?") + "closeflag=0";
    }

    public void setPrivateAgreementUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Same rule as setUserAgreementUrl; a URL that already has closeflag with any value, such
        // as closeflag=1, is kept as given.
        privateAgreementUrl = url.contains("closeflag=") ? url
                : url + (url.contains("?") ? "&" : "?") + "closeflag=0";
    }

    // ==================== 远程配置 ====================

    /**
     * 应用远程下发的阿里云配置
     */
    public void applyRemoteConfig(Context context, String state, String appEncryptInfo) {
        // Only updates and caches the config and does not re-initialise. New key info takes effect
        // on a later init, and only when the manifest entry is empty or as the fallback.
        AliConfigManager.getInstance().applyRemoteConfig(context, state, appEncryptInfo);
    }

    // ==================== 初始化 ====================

    public void init(final Context context) {
        LogUtils.iLog(TAG + " ==> init()");

        // 关闭隐藏API访问警告
        CommonUtils.disableHiddenApiWarning();

        // 从sp中恢复enabled状态
        AliConfigManager.getInstance().restoreStateFromCache(context);

        // 上报初始化流程
        Map<String, String> extra = new HashMap<>();
        extra.put("isEnabled", AliConfigManager.getInstance().isEnabled() + "");
        AppQualityManager.report(AppQualityEvent.ALI_YUN_INIT_CALL, extra);

        // When disabled, no helper is created and hasInit stays false, so isSupport remains false.
        if (!AliConfigManager.getInstance().isEnabled()) {
            LogUtils.iLog(TAG + " ==> init(), disabled by aliConfig.state, skip.");
            String msg = "aliYun login is disabled!";
            Map<String, String> failureExtra = new HashMap<>();
            failureExtra.put("msg", msg);
            AppQualityManager.report(AppQualityEvent.ALI_YUN_INIT_FAILED, failureExtra);
            return;
        }

        // 优先使用AndroidManifest.xml中配置的加密信息(失败时以sp中缓存的加密信息兜底), 否则直接使用sp中缓存的加密信息
        String manifestEncryptInfo = AliConfigManager.getInstance().readEncryptInfoFromManifest(context);
        String spEncryptInfo = AliConfigManager.getInstance().readEncryptInfoFromCache(context);
        LogUtils.iLog(TAG + " ==> init(), manifestEncryptInfo empty: " + TextUtils.isEmpty(manifestEncryptInfo)
                + ", spEncryptInfo empty: " + TextUtils.isEmpty(spEncryptInfo));
        // Example: manifest "M" and cache "C" lead to doInit(M, C, false), which can retry with C.
        // An empty manifest with cache "C" leads to doInit(C, null, true) with no retry. If both
        // are empty, doInit receives an empty key and disables login.
        boolean useManifest = !TextUtils.isEmpty(manifestEncryptInfo);

        doInit(context,
                useManifest ? manifestEncryptInfo : spEncryptInfo,
                useManifest ? spEncryptInfo : null,
                !useManifest);
    }

    /**
     * 实际初始化逻辑(含兜底重试)
     *
     * @param context             上下文
     * @param encryptInfo         加密的密钥信息
     * @param fallbackEncryptInfo 初始化失败时的兜底密钥信息
     * @param isFallback          当前是否正在使用兜底密钥信息
     */
    private void doInit(final Context context, final String encryptInfo, final String fallbackEncryptInfo, final boolean isFallback) {
        // msg names the key source; the listener below captures it so every report shows which key
        // an attempt used.
        String msg = isFallback ? "Use SP cache encrypt info" : "Use manifest encrypt info";
        LogUtils.iLog(TAG + " ==> doInit(), " + msg);

        if (TextUtils.isEmpty(encryptInfo)) {
            LogUtils.eLog(TAG + " ==> doInit(), encrypt info is empty!");
            // Turning the switch off keeps isSupport false until a later init restores the cached
            // state or setEnabled is called.
            AliConfigManager.getInstance().setEnabled(false);
            Map<String, String> extra = new HashMap<>();
            extra.put("msg", msg);
            extra.put("encryptInfoEmpty", "true");
            AppQualityManager.report(AppQualityEvent.ALI_YUN_INIT_FAILED, extra);
            return;
        }

        // 保存当前使用的加密信息
        AliConfigManager.getInstance().setEncryptInfo(encryptInfo);

        // A new listener is built for each attempt so its captured isFallback, fallbackEncryptInfo
        // and msg match that attempt.
        TokenResultListener checkEnvListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                // 环境检查通过, 可以调用后续接口
                LogUtils.iLog(TAG + " ==> doInit(), checkEnvAvailable success, s: " + s);
                hasInit = true;

                // 上报初始化成功
                Map<String, String> extra = new HashMap<>();
                extra.put("s", s);
                extra.put("msg", msg);
                AppQualityManager.report(AppQualityEvent.ALI_YUN_INIT_SUCCESS, extra);

                // 初始化成功后启动加速请求
                startAccelerateLogin();
            }

            @Override
            public void onTokenFailed(String s) {
                hasInit = false;
                // 判断是否可用另一份密钥信息重新初始化
                boolean canFallback = !isFallback && !TextUtils.isEmpty(fallbackEncryptInfo);
                LogUtils.eLog(TAG + " ==> doInit(), checkEnvAvailable failed, canFallback: " + canFallback
                        + ", isFallback: " + isFallback + ", fallbackEncryptInfo is empty? " + TextUtils.isEmpty(fallbackEncryptInfo)
                        + ", s: " + s);

                // 上报初始化失败
                Map<String, String> extra = new HashMap<>();
                extra.put("s", s);
                extra.put("msg", msg);
                extra.put("canFallback", canFallback + "");
                extra.put("fallbackEncryptInfoEmpty", TextUtils.isEmpty(fallbackEncryptInfo) + "");
                AppQualityManager.report(AppQualityEvent.ALI_YUN_INIT_FAILED, extra);

                if (canFallback) {
                    // 兜底方案：用sp中保存的密钥信息重新初始化
                    doInit(context, fallbackEncryptInfo, null, true);
                }
            }
        };

        if (authHelper == null) {
            // The listener is passed at creation. Later attempts, such as a fallback retry or a
            // second init, reuse the helper and swap in their own listener instead.
            authHelper = PhoneNumberAuthHelper.getInstance(context, checkEnvListener);
        } else {
            authHelper.setAuthListener(checkEnvListener);
        }
        // SDK reporter logging follows Logger.isDebug().
        authHelper.getReporter().setLoggerEnable(Logger.isDebug());

        // 解密加密参数
        String encInfo = AliConfigManager.getInstance().getEncryptInfo();
        // The stored value stays encrypted and only the decrypted form goes to the helper; the
        // reports carry only the desensitize output of both.
        String decInfo = EncUtil.dec(encInfo);
        Map<String, String> extra = new HashMap<>();
        extra.put("msg", msg);
        extra.put("encInfo", EncUtil.desensitize(encInfo));
        extra.put("decInfo", EncUtil.desensitize(decInfo));
        AppQualityManager.report(AppQualityEvent.ALI_YUN_INIT_START, extra);

        // 设置解密后的SDK密钥信息
        authHelper.setAuthSDKInfo(decInfo);

        // 检查认证环境是否可用
        authHelper.checkEnvAvailable(2);
    }

    /**
     * 启动加速授权页(初始化成功后调用)
     */
    private void startAccelerateLogin() {
        AppQualityManager.report(AppQualityEvent.ALI_YUN_ACCELERATE_LOGIN_START);
        // Pre-warms the auth page within TIMEOUT_PRE_LOGIN. Both results are only logged and
        // reported, so a failure here changes no state and does not block login.
        authHelper.accelerateLoginPage(IAliLoginConstants.TIMEOUT_PRE_LOGIN, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                LogUtils.iLog(TAG + " ==> startAccelerateLogin(), onTokenSuccess(), s: " + s);
                Map<String, String> extra = new HashMap<>();
                extra.put("s", s);
                AppQualityManager.report(AppQualityEvent.ALI_YUN_ACCELERATE_LOGIN_SUCCESS, extra);
            }

            @Override
            public void onTokenFailed(String s, String s1) {
                LogUtils.eLog(TAG + " ==> startAccelerateLogin(), onTokenFailed(), s: " + s + ", s1: " + s1);
                Map<String, String> extra = new HashMap<>();
                extra.put("s", s);
                extra.put("s1", s1);
                AppQualityManager.report(AppQualityEvent.ALI_YUN_ACCELERATE_LOGIN_FAILED, extra);
            }
        });
    }

    // ==================== 登录流程 ====================

    /**
     * 拉起一键登录授权页(SDK初始化成功后可调用)
     */
    public void login(final Context context, final boolean showBack) {
        // Reset before the support check so each login attempt can deliver one outcome.
        isHandleLogin = false;
        AppQualityManager.report(AppQualityEvent.ALI_YUN_LAUNCH_LOGIN_PAGE_CALL);
        LogUtils.iLog(TAG + " ==> login(), isSupport: " + isSupport());

        // This path calls onLoginFailure with CODE_UNSUPPORTED directly, leaving isHandleLogin and
        // the UI untouched.
        if (!isSupport()) {
            LogUtils.eLog(TAG + " ==> login(), not support ali yun login, enabled: "
                    + AliConfigManager.getInstance().isEnabled() + ", hasInit: " + hasInit);

            // 上报不支持云登录拉起
            Map<String, String> extra = new HashMap<>();
            extra.put("isSupport", "false");
            extra.put("hasInit", hasInit + "");
            extra.put("enabled", AliConfigManager.getInstance().isEnabled() + "");
            AppQualityManager.report(AppQualityEvent.ALI_YUN_LAUNCH_LOGIN_PAGE_FAILED, extra);

            if (loginCallback != null) {
                loginCallback.onLoginFailure(IAliSdkCode.CODE_UNSUPPORTED, "");
            }
            return;
        }

        // 设置登录结果回调
        authHelper.setAuthListener(buildLoginTokenListener());

        // 初始化UI
        AliAuthUIBuilder.build(context, authHelper,
                isShowLogo, hasOtherLoginWay,
                showBack, userAgreementUrl, privateAgreementUrl,
                buildUICallback());

        // 拉起登录页面
        AppQualityManager.report(AppQualityEvent.ALI_YUN_LAUNCH_LOGIN_PAGE_START);
        authHelper.getLoginToken(context, IAliLoginConstants.TIMEOUT_LOGIN);
    }

    /**
     * 构建登录令牌回调
     */
    private TokenResultListener buildLoginTokenListener() {
        return new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                // s中可能包含登录token, 日志中只输出脱敏内容
                LogUtils.iLog(TAG + " ==> buildLoginTokenListener(), onTokenSuccess(), s: " + EncUtil.desensitize(s));

                Map<String, String> extra = new HashMap<>();
                extra.put("s", EncUtil.desensitize(s));
                AppQualityManager.report(AppQualityEvent.ALI_YUN_LAUNCH_LOGIN_TOKEN_SUCCESS, extra);

                // The success channel carries both the page-shown event and the token result, and
                // the parsed code tells them apart.
                String code = ParserUtils.parseCode(s);

                // When only the page was shown, it stays open and no callback fires.
                if (IAliSdkCode.CODE_LOGIN_PAGE_SHOWN.equals(code)) {
                    // 授权页拉起成功
                    AppQualityManager.report(AppQualityEvent.ALI_YUN_LAUNCH_LOGIN_PAGE_SUCCESS, extra);
                } else {
                    // Any other code closes the loading and the page. Only CODE_TOKEN_SUCCESS with
                    // a non-empty token reaches a callback; other codes close the page with no
                    // callback.
                    hideLoading();
                    finishAuthActivity();
                    if (IAliSdkCode.CODE_TOKEN_SUCCESS.equals(code)) {
                        // 获取登录token成功
                        final String token = ParserUtils.parseToken(s);
                        Map<String, String> tokenExtra = new HashMap<>();
                        tokenExtra.put("token", EncUtil.desensitize(token));
                        tokenExtra.put("isHandleLogin", isHandleLogin + "");
                        tokenExtra.put("loginCallbackNull", (loginCallback == null) + "");
                        AppQualityManager.report(AppQualityEvent.ALI_YUN_LOGIN_TOKEN_OBTAIN_SUCCESS, tokenExtra);
                        // An empty token, a missing callback or an outcome already handled all
                        // lead to no callback.
                        if (!TextUtils.isEmpty(token) && loginCallback != null && !isHandleLogin) {
                            isHandleLogin = true;
                            loginCallback.onLoginSuccess(token);
                        }
                    }
                }
            }

            @Override
            public void onTokenFailed(String s) {
                LogUtils.eLog(TAG + " ==> buildLoginTokenListener(), onTokenFailed(), s: " + s + ", isHandleLogin: " + isHandleLogin);

                Map<String, String> extra = new HashMap<>();
                extra.put("s", s);
                extra.put("isHandleLogin", isHandleLogin + "");
                AppQualityManager.report(AppQualityEvent.ALI_YUN_LAUNCH_LOGIN_TOKEN_FAILED, extra);

                // The page is closed even when an outcome was already handled.
                hideLoading();
                finishAuthActivity();

                if (loginCallback != null && !isHandleLogin) {
                    // The flag is set before the callback, so a later back press or other-login
                    // click on the closing page cannot deliver a second outcome.
                    isHandleLogin = true;
                    String code = ParserUtils.parseCode(s);
                    String msg = ParserUtils.parseMsg(s);
                    // Both branches end in onLoginFailure with the parsed code and message; only
                    // the reported event differs.
                    if (IAliSdkCode.CODE_LOGIN_PAGE_FAILED.equals(code)) {
                        // 授权页拉起失败
                        AppQualityManager.report(AppQualityEvent.ALI_YUN_LAUNCH_LOGIN_PAGE_FAILED, extra);
                    } else {
                        AppQualityManager.report(AppQualityEvent.ALI_YUN_LOGIN_TOKEN_OBTAIN_FAILED, extra);
                    }
                    loginCallback.onLoginFailure(code, msg);
                }
            }
        };
    }

    /**
     * 构建授权页UI回调
     */
    private IAliAuthUiCallback buildUICallback() {
        return new IAliAuthUiCallback() {
            @Override
            public void onClickOtherLoginWay() {
                Map<String, String> extra = new HashMap<>();
                extra.put("isHandleLogin", isHandleLogin + "");
                AppQualityManager.report(AppQualityEvent.ALI_YUN_LOGIN_CLICK_OTHER, extra);
                // The page is closed even if the outcome was already handled or no callback is
                // set; the flag is set only when the callback exists.
                finishAuthActivity();
                if (otherLoginCallback != null && !isHandleLogin) {
                    isHandleLogin = true;
                    otherLoginCallback.onOtherLogin();
                }
            }

            @Override
            public void onClickBackButton() {
                Map<String, String> extra = new HashMap<>();
                extra.put("isHandleLogin", isHandleLogin + "");
                AppQualityManager.report(AppQualityEvent.ALI_YUN_LOGIN_CANCEL, extra);
                // Unlike other-login, the page is closed only when the cancel is delivered, so a
                // back press after another outcome does not call finishAuthActivity.
                if (loginCallback != null && !isHandleLogin) {
                    isHandleLogin = true;
                    finishAuthActivity();
                    loginCallback.onLoginFailure(IAliSdkCode.CODE_USER_CANCEL_LOGIN, "");
                }
            }

            @Override
            public void onClickWechatLogin() {
                Map<String, String> extra = new HashMap<>();
                extra.put("isHandleLogin", isHandleLogin + "");
                AppQualityManager.report(AppQualityEvent.ALI_YUN_LOGIN_CLICK_WECHAT, extra);
                // Neither checks nor sets isHandleLogin and does not close the page, so it can
                // fire more than once and does not block a later outcome.
                if (otherLoginCallback != null) {
                    otherLoginCallback.onWechatLogin();
                }
            }
        };
    }

    // ==================== 工具方法 ====================

    /**
     * 隐藏授权页的登录loading
     */
    private void hideLoading() {
        LogUtils.iLog(TAG + " ==> hideLoading()");
        // Does nothing before the first doInit has created the helper.
        if (authHelper != null) {
            authHelper.hideLoginLoading();
        }
    }

    /**
     * 退出授权页
     */
    public void finishAuthActivity() {
        // Public, and a no-op until the helper exists.
        if (authHelper != null) {
            authHelper.quitLoginPage();
        }
    }
}
