/*
 * Covers SDKLoginActivity's entry paths with one-key login turned off, against a local account
 * server started and stopped around each test. With hasLogin, the activity signs in again from the
 * stored login. If the server refuses or no token is stored, it falls back to a login view that
 * depends on the model. Model 1 starts on the WeChat view. The first test first makes a stored
 * login with a WeChat login through LoginManager, then clears the in-memory user, so only the
 * relaunch can bring it back.
 */
package com.lanrato.h5gamessdk.activity;

import static com.lanrato.h5gamessdk.H5LoginRig.await;
import static com.lanrato.h5gamessdk.H5LoginRig.launch;
import static com.lanrato.h5gamessdk.H5LoginRig.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.lanrato.gamessdk.modules.login.AliLoginManager;
import com.lanrato.h5gamessdk.H5LoginRig;
import com.lanrato.h5gamessdk.fragment.DouyinLoginFragment;
import com.lanrato.h5gamessdk.fragment.PhoneLoginFragment;
import com.lanrato.h5gamessdk.fragment.WechatLoginFragment;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.stub.AccountServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * SDKLoginActivity's entry routes that need no one-key login: auto login and the WeChat view.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKLoginEntryTest {

    private AccountServerStub server;

    @Before
    public void setUp() throws Exception {
        server = H5LoginRig.startAccountServer();
        AliLoginManager.getInstance().setEnabled(false); // one-key login unsupported here
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void hasLoginSignsInAgainOrShowsTheLoginView() {
        // A plain activity hosts the WeChat login. The one-element array lets the anonymous
        // callback hand back its result, and await runs until either callback has written it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String[] result = new String[1];
        LoginManager.getInstance().wechatLogin(host, "code-1", new SDKCallback() {
            @Override
            public void onFinished(String info) {
                result[0] = "ok";
            }

            @Override
            public void onFailure(String msg) {
                result[0] = msg;
            }
        });
        await(() -> result[0] != null);
        String account = UserInformation.getInstance().getmUser().getLogin_account();
        // With the current user cleared, the next launch with hasLogin true must sign in again to
        // fill it.
        UserInformation.getInstance().setmUser(null);

        SDKLoginActivity saved = launch(0, true, false);
        await(saved::isFinishing);
        assertEquals(account, UserInformation.getInstance().getmUser().getLogin_account());

        // A refused auto login keeps the activity open. Model 0 falls back to the phone view and
        // model 3 to the Douyin view.
        server.refuseNext(40101, "token expired");
        SDKLoginActivity refused = launch(0, true, false);
        await(() -> shown(refused) instanceof PhoneLoginFragment);
        assertFalse(refused.isFinishing());

        server.refuseNext(40101, "token expired");
        SDKLoginActivity douyin = launch(3, true, false);
        await(() -> shown(douyin) instanceof DouyinLoginFragment);

        // With the stored token emptied, model 4 is also expected to end on the Douyin view.
        ApplicationPrefUtils.setString(host, LoginManager.KEY_SP_LOGIN_TOKEN, "");
        SDKLoginActivity none = launch(4, true, false);
        await(() -> shown(none) instanceof DouyinLoginFragment);
    }

    @Test
    public void modelOneStartsWithWechatView() {
        SDKLoginActivity activity = launch(1, false, false);
        assertTrue(shown(activity) instanceof WechatLoginFragment);
        // The WeChat button signs in through the server, and a wechat_ account is expected once
        // the activity finishes.
        click(activity, "sq_h5_sdk_wechat_login_btn");
        await(activity::isFinishing);
        assertTrue(UserInformation.getInstance().getmUser().getLogin_account().startsWith("wechat_"));

        // Other login way without one-key support: the account view.
        SDKLoginActivity other = launch(1, false, false);
        click(other, "sq_h5_sdk_other_login_way_btn");
        assertTrue(shown(other) instanceof PhoneLoginFragment);
        assertFalse(other.isFinishing());
    }

    /**
     * Package-private so SDKLoginAliYunTest can reuse it; looks up a view by resource name through
     * ResourceMan and clicks it.
     */
    static void click(Activity activity, String idName) {
        activity.findViewById(ResourceMan.getResourceId(activity, idName)).performClick();
    }
}
