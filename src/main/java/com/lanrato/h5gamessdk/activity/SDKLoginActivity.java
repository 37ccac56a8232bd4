/*
 * Runs the SDK login screen: on creation it reads intent extras and the login model held by
 * AccountManager, then either auto-logs in, shows the WeChat, Douyin or account fragment, or
 * launches the AliYun one-tap login page. Before each AliYun launch, initAliYunLoginCallback
 * registers callbacks. A token from AliYun goes to LoginManager for a server login, and errors
 * fall back to fragments through the failure handlers. The activity finishes itself once a server
 * login reports success, and every routing decision reads the same loginModel snapshot.
 */
package com.lanrato.h5gamessdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.WindowManager;

import com.lanrato.gamessdk.modules.login.AliLoginManager;
import com.lanrato.gamessdk.modules.login.callback.IAliLoginCallback;
import com.lanrato.gamessdk.modules.login.callback.IAliOtherLoginCallback;
import com.lanrato.gamessdk.modules.login.constants.IAliLoginConstants;
import com.lanrato.gamessdk.modules.login.constants.IAliSdkCode;
import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.fragment.PhoneLoginFragment;
import com.lanrato.h5gamessdk.fragment.SDKFragmentManager;
import com.lanrato.h5gamessdk.fragment.WechatLoginFragment;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.AgreementManager;
import com.lanrato.h5gamessdk.manager.AppQualityEvent;
import com.lanrato.h5gamessdk.manager.AppQualityManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.ScreenUtils;
import com.galrotor.base.common.util.ResourceUtils;
import com.galrotor.component.third.wechat.wechat.OnAuthListener;
import com.galrotor.component.third.wechat.wechat.Wechat;
import com.galrotor.component.third.wechat.wechat.request.AuthRequest;

import java.util.HashMap;

public class SDKLoginActivity extends FragmentActivity implements WechatLoginFragment.OnWechatLoginListener {

    public static final String TAG = SDKLoginActivity.class.getSimpleName();

    /**
     * Read once when the activity is constructed, so a change to the account manager's model
     * afterwards does not affect this screen.
     */
    private final int loginModel = AccountManager.getInstance().getLoginModel();
    /**
     * Filled from the "is_return" extra in onCreate before showFragment reads it. In WeChat model
     * 1, false opens the WeChat view directly and true tries AliYun first.
     */
    private boolean isReturn;

    /**
     * Raw map, built lazily by getEventParams and kept for the activity's lifetime.
     */
    HashMap eventParams;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources are resolved through the context returned by ResourceUtils, so it has to be
        // applied here, before the layout is inflated in onCreate.
        super.attachBaseContext(ResourceUtils.createDefaultFontSizeConfigurationContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.i(TAG, "init");
        super.onCreate(savedInstanceState);
        isReturn = getIntent().getBooleanExtra("is_return", false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ScreenUtils.initWindow(this, true);
        // The layout is looked up by a name that SDKAppManager maps, not by a compiled R id.
        setContentView(ResourceMan.getLayoutId(this, SDKAppManager.getInstance().getResName("SDK_MAIN_ACTIVITY_LAYOUT")));
        // If showFragment throws, it is retried once; a second exception propagates out of
        // onCreate.
        try {
            showFragment();
        } catch (Exception e) {
            e.printStackTrace();
            showFragment();
        }
    }

    /**
     * Routing without a saved login: WeChat model 1 with isReturn false gives the WeChat view.
     * With isReturn true, AliYun is used if supported, else WeChat. Both Douyin models give the
     * Douyin view, and any other model uses AliYun if supported, else the account view.
     */
    private void showFragment() {
        boolean hasLogin = getIntent().getBooleanExtra("hasLogin", false);
        Logger.i(TAG, "是否已登录？" + hasLogin);
        if (hasLogin) {
            autoLogin();
        } else {
            if (this.loginModel == IGameSDK.SDK_UI_STYLE_LOGIN_MODEL_WECHAT_1) {
                if (!isReturn) {
                    goWechatUI();
                } else {
                    if (AliLoginManager.getInstance().isSupport()) {
                        // The callbacks must be set before login starts, or AliYun results would
                        // not reach this activity.
                        initAliYunLoginCallback();
                        goAliYunLogin();
                    } else {
                        goWechatUI();
                    }
                }
            } else if (loginModel == IGameSDK.SDK_UI_STYLE_LOGIN_MODEL_DOUYIN || loginModel == IGameSDK.SDK_UI_STYLE_LOGIN_MODEL_DOUYIN_WITHOUT_REPORT) {
                goDouyinUI();
            } else {
                if (AliLoginManager.getInstance().isSupport()) {
                    initAliYunLoginCallback();
                    goAliYunLogin();
                } else {
                    goAccountUI();
                }
            }
        }
    }

    private void goWechatUI() {
        SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.VIEW_WECHAT);
    }

    private void goDouyinUI() {
        SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.VIEW_DOUYIN);
    }

    private void goAccountUI() {
        SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.VIEW_ACCOUNT);
    }

    private void autoLogin() {
        // On failure this path never tries AliYun; it goes straight to the Douyin or account view.
        LoginManager.getInstance().autoLogin(this, new SDKCallback() {
            @Override
            public void onFinished(String info) {
                finish();
            }

            @Override
            public void onFailure(String msg) {
                if (loginModel == IGameSDK.SDK_UI_STYLE_LOGIN_MODEL_DOUYIN || loginModel == IGameSDK.SDK_UI_STYLE_LOGIN_MODEL_DOUYIN_WITHOUT_REPORT) {
                    goDouyinUI();
                } else {
                    goAccountUI();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i("SDKLoginActivity onResume()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.i("SDKLoginActivity onStop()");
    }

    private void goAliYunLogin() {
        // Agreement type 2 is passed as the user agreement and type 1 as the privacy agreement.
        AliLoginManager.getInstance().setUserAgreementUrl(AgreementManager.getInstance().getUserAgreementUrl(2));
        AliLoginManager.getInstance().setPrivateAgreementUrl(AgreementManager.getInstance().getUserAgreementUrl(1));
        // Only WeChat model 1 has a WeChat view to return to (see handleAliYunFailure), so only
        // then is the back option requested.
        boolean isShowBack = loginModel == IGameSDK.SDK_UI_STYLE_LOGIN_MODEL_WECHAT_1;
        AliLoginManager.getInstance().login(this, isShowBack);
    }

    private void initAliYunLoginCallback() {
        AliLoginManager.getInstance().setLoginCallback(new IAliLoginCallback() {

            // The AliYun token is exchanged with the server through LoginManager before the
            // activity can finish.
            @Override
            public void onLoginSuccess(String token) {
                Logger.i("initAliYunLoginCallback() ==> onLoginSuccess(), token: " + token);
                LoginManager.getInstance().aliYunLogin(SDKLoginActivity.this, token, new SDKCallback() {
                    @Override
                    public void onFinished(String info) {
                        Logger.i("initAliYunLoginCallback() ==> onFinished(), info: " + info);
                        // An empty info means the server accepted the login; a non-empty info is
                        // an error string handled by handleAliYunServerLoginFailure.
                        if (TextUtils.isEmpty(info)) {
                            AppQualityManager.report(AppQualityEvent.ALI_YUN_LOGIN_SERVER_SUCCESS);
                            finish();
                        } else {
                            handleAliYunServerLoginFailure(info);
                        }

                    }

                    @Override
                    public void onFailure(String msg) {
                        Logger.i("initAliYunLoginCallback() ==> onFailure(), msg: " + msg);
                        // The failure is reported with its message. Unlike the server-error path,
                        // this path does not disable AliLoginManager.
                        HashMap<String, String> param = new HashMap<>();
                        param.put("msg", msg);
                        AppQualityManager.report(AppQualityEvent.ALI_YUN_LOGIN_SERVER_FAILED, param);
                        toMainFragment();
                    }
                });
            }

            @Override
            public void onLoginFailure(String errorCode, String msg) {
                Logger.e("initAliYunLoginCallback() ==> onLoginFailure(), code: " + errorCode + ", msg: " + msg);
                handleAliYunFailure(errorCode);
            }
        });

        // "Other login" always opens the account view. The WeChat button depends on the model:
        // model 1 closes the AliYun page and shows the WeChat fragment, model 2 runs WeChat auth
        // on top of that page, and any other model ignores the tap.
        AliLoginManager.getInstance().setOtherLoginCallback(new IAliOtherLoginCallback() {

            @Override
            public void onOtherLogin() {
                Logger.i("initAliYunLoginCallback() ==> onOtherLoginWay()");
                toMainFragment();
            }

            @Override
            public void onWechatLogin() {
                switch (SDKLoginActivity.this.loginModel) {
                    case IGameSDK.SDK_UI_STYLE_LOGIN_MODEL_WECHAT_1:
                        AliLoginManager.getInstance().finishAuthActivity();
                        goWechatUI();
                        break;
                    case IGameSDK.SDK_UI_STYLE_LOGIN_MODEL_WECHAT_2:
                        wechatLoginViaAliYun();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Splits info on "&": "1001&busy" gives code "1001" and msg "busy", while "1001" alone leaves
     * msg "". Text after a second "&" is dropped from msg but still reported in full as "info".
     */
    private void handleAliYunServerLoginFailure(String info) {
        String code = "";
        String msg = "";
        // info format: code&msg
        String[] params = info.split("&");
        if (params.length > 0) {
            code = params[0];
            if (params.length > 1) {
                msg = params[1];
            }
        }
        Logger.i("handleAliYunServerLoginFailure(), code: " + code + ", msg: " + msg);

        HashMap<String, String> param = new HashMap<>();
        param.put("code", code);
        param.put("msg", msg);
        param.put("info", info);
        AppQualityManager.report(AppQualityEvent.ALI_YUN_LOGIN_SERVER_FAILED, param);

        // AliYun login is disabled before any view switch, for every server error code.
        AliLoginManager.getInstance().setEnabled(false);


        // Code defaults to "", never null, so the String switch cannot throw here.
        switch (code) {
            case IAliLoginConstants.CODE_LOGIN_SWITCH:
                // msg 为手机号，预填后跳转登录界面
                if (!TextUtils.isEmpty(msg)) {
                    // Stored in a static field, so the number stays set for the next
                    // PhoneLoginFragment until something overwrites it.
                    PhoneLoginFragment.phone = msg;
                }
                // The account view is the same view goAccountUI and toMainFragment open.
                SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.VIEW_ACCOUNT);
                break;

            case IAliLoginConstants.CODE_GET_NUMBER_FAILURE:
                // Uses the server message when present, otherwise the generic quick-login error
                // string.
                CommonUtils.showToast(this, !TextUtils.isEmpty(msg) ? msg : getString(ResourceMan.getStringId(this, "sq_h5_sdk_quick_login_error_tips")));
                SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.VIEW_ACCOUNT);
                break;

            default:
                // 其他登录服务器返回错误
                CommonUtils.showToast(this, !TextUtils.isEmpty(msg) ? msg : getString(ResourceMan.getStringId(this, "sq_h5_sdk_quick_login_error_tips")));
                toMainFragment();
                break;
        }
    }

    /**
     * A user cancel leads to the WeChat view only in model 1; in other models nothing changes. Any
     * other error disables AliYun and shows a toast unless the login page itself failed, then
     * opens the account view.
     */
    private void handleAliYunFailure(String errorCode) {
        if (IAliSdkCode.CODE_USER_CANCEL_LOGIN.equals(errorCode)) {
            if (this.loginModel == IGameSDK.SDK_UI_STYLE_LOGIN_MODEL_WECHAT_1) {
                goWechatUI();
            }
        } else {
            AliLoginManager.getInstance().setEnabled(false);
            if (!IAliSdkCode.CODE_LOGIN_PAGE_FAILED.equals(errorCode)) {
                CommonUtils.showToast(this, getString(ResourceMan.getStringId(this, "sq_h5_sdk_quick_login_error_tips")));
            }
            toMainFragment();
        }
    }

    private void wechatLoginViaAliYun() {
        // WeChat auth is started only after the agreement checkbox on the AliYun page is accepted;
        // otherwise a toast is shown and nothing else happens.
        if (!AliLoginManager.getInstance().isAgreeProtocol()) {
            SDKUtil.showToastByName(this, "sq_h5_sdk_agree_agreement_tips");
            return;
        }
        Wechat.auth(SDKLoginActivity.this, new AuthRequest(), new OnAuthListener() {
            @Override
            public void onSuccess(String code) {
                // The WeChat auth code is exchanged for a login. On success both the AliYun page
                // and this activity close; a server failure is ignored and the user stays on the
                // AliYun page.
                LoginManager.getInstance().wechatLogin(SDKLoginActivity.this, code, new SDKCallback() {
                    @Override
                    public void onFinished(String info) {
                        AliLoginManager.getInstance().finishAuthActivity();
                        finish();
                    }

                    @Override
                    public void onFailure(String msg) {
                    }
                });
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailure(int code) {
                // The WeChat error code is formatted into the localized message.
                int errorMsgId = ResourceMan.getStringId(SDKLoginActivity.this, "sq_h5_sdk_wechat_unknown_error_msg_format");
                CommonUtils.showToast(SDKLoginActivity.this, getString(errorMsgId, code));
            }
        });

    }

    /**
     * Built on the first call only, so later changes to UserInformation are not reflected.
     * getmUser() must be non-null at that point.
     */
    private HashMap getEventParams() {
        if (eventParams == null) {
            eventParams = new HashMap<>();
            eventParams.put("gameID", UserInformation.getInstance().getAppid());
            eventParams.put("subGameID", UserInformation.getInstance().getData_c_game_id());
            eventParams.put("gameServerID", "");
            eventParams.put("deviceCode", UserInformation.getInstance().getData_device_code());
            eventParams.put("idfa", "");
            eventParams.put("imei", UserInformation.getInstance().getData_imei());
            eventParams.put("deviceForm", UserInformation.getInstance().getDevicePlate());
            eventParams.put("phoneModel", UserInformation.getInstance().getData_phone_model());
            eventParams.put("phoneBrand", UserInformation.getInstance().getData_phone_brand());
            eventParams.put("loginAccount", UserInformation.getInstance().getmUser().getLogin_account());
            eventParams.put("ext1", UserInformation.getInstance().getData_referer());
            eventParams.put("ext2", UserInformation.getInstance().getData_referer_param());
        }
        return eventParams;
    }

    /**
     * Every fallback to the "main" screen lands on the account view.
     */
    private void toMainFragment() {
        goAccountUI();
    }

    /**
     * Left empty, so the system back button cannot close the login screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onOtherLoginWayClick() {
        // The current fragment is removed before relaunching, so the AliYun page or the account
        // view is not stacked under it.
        SDKFragmentManager.getInstance().removeFragment(this);
        if (AliLoginManager.getInstance().isSupport()) {
            initAliYunLoginCallback();
            goAliYunLogin();
        } else {
            goAccountUI();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations make the close immediate, with no exit transition.
        overridePendingTransition(0, 0);
    }

}
