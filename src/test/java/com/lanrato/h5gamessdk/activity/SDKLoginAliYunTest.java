/*
 * Drives SDKLoginActivity under Robolectric with one-key login turned on, against a local account
 * server started before each test. setUp clears the static phone field and configures the
 * AliLoginManager singleton, and tearDown closes its auth page and stops the server, because
 * singletons and static fields keep their values from one test to the next. Each test launches the
 * activity through H5LoginRig.launch and works the auth page, found as the latest shown Dialog. It
 * then waits with await, or reads the fragment in the container with shown. Auth SDK failure codes
 * are fed in through the activity's callback, read from a private field of AliLoginManager.
 */
package com.lanrato.h5gamessdk.activity;

import static com.lanrato.h5gamessdk.H5LoginRig.await;
import static com.lanrato.h5gamessdk.H5LoginRig.launch;
import static com.lanrato.h5gamessdk.H5LoginRig.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.ResourceMan;
import com.lanrato.gamessdk.modules.login.AliLoginManager;
import com.lanrato.gamessdk.modules.login.callback.IAliLoginCallback;
import com.lanrato.h5gamessdk.H5LoginRig;
import com.lanrato.h5gamessdk.fragment.PhoneLoginFragment;
import com.lanrato.h5gamessdk.fragment.WechatLoginFragment;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.stub.AccountServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * SDKLoginActivity with one-key login supported: the auth page, the token sent to the account
 * server, and the routing of server refusals and auth failures.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKLoginAliYunTest {

    /**
     * Started fresh in setUp; a test calls refuseNext on it before each sign-in that should be
     * refused.
     */
    private AccountServerStub server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = H5LoginRig.startAccountServer();
        app = RuntimeEnvironment.getApplication();
        // A 20002 refusal writes this static field, so it is cleared here to keep one test's
        // number out of the next.
        PhoneLoginFragment.phone = "";
        // The flag lives in the singleton and would otherwise carry over;
        // otherLoginWayAndWechatAreaOnThePage turns it on partway through.
        AliLoginManager.getInstance().setHasOtherLoginWay(false);
        // Remote config is applied before init, and the assertion then checks that one-key login
        // ended up supported, which every test here depends on.
        AliLoginManager.getInstance().applyRemoteConfig(app, "1", "test-sdk-key");
        AliLoginManager.getInstance().init(app);
        assertTrue(AliLoginManager.getInstance().isSupport());
    }

    @After
    public void tearDown() {
        AliLoginManager.getInstance().finishAuthActivity(); // the helper outlives this test's windows
        server.stop();
    }

    @Test
    public void oneKeyLoginWithAgreementCheckedSignsIn() {
        SDKLoginActivity activity = launch(0, false, false);
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        TextView login = page.getWindow().getDecorView().findViewWithTag("auth_login_btn");
        assertEquals(string("sq_h5_sdk_one_key_login_btn_text"), login.getText().toString());
        login.performClick(); // agreement not checked yet: nothing is sent
        assertFalse(activity.isFinishing());

        // With the box ticked the same tap now reaches the server, which answers on another
        // thread, so await keeps running main-thread work until the activity finishes.
        check(page);
        login.performClick();
        await(activity::isFinishing);
        assertFalse(page.isShowing());
        // The server's one-key sign-in gives an account starting with aliyun_, which tells it
        // apart from the wechat_ accounts of the WeChat path.
        assertTrue(UserInformation.getInstance().getmUser().getLogin_account().startsWith("aliyun_"));

        // Model 1: the WeChat view's other-login-way button opens the one-key page.
        SDKLoginActivity modelOne = launch(1, false, false);
        SDKLoginEntryTest.click(modelOne, "sq_h5_sdk_other_login_way_btn");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A new auth page must open, not the one the first sign-in dismissed.
        assertTrue(ShadowDialog.getLatestDialog() != page);
    }

    @Test
    public void serverRefusalsGoToTheAccountView() {
        // With code 20002 the message is a phone number. The activity is expected to store it in
        // PhoneLoginFragment.phone, prefill the phone input, and switch one-key support off.
        server.refuseNext(20002, "13800001234");
        SDKLoginActivity switched = signInRefused();
        assertEquals("13800001234", PhoneLoginFragment.phone);
        TextView phone = switched.findViewById(ResourceMan.getResourceId(switched, "sq_h5_sdk_phone_input"));
        assertEquals("13800001234", phone.getText().toString());
        assertFalse(AliLoginManager.getInstance().isSupport());

        // With code 20001 the server's own message is shown as a toast.
        server.refuseNext(20001, "number busy");
        signInRefused();
        assertEquals("number busy", ShadowToast.getTextOfLatestToast());

        // Code 30001 with an empty message is expected to toast the generic quick login error
        // text.
        server.refuseNext(30001, "");
        signInRefused();
        assertEquals(string("sq_h5_sdk_quick_login_error_tips"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void authFailuresRouteByCode() throws Exception {
        // 700000 (back on the model 1 page): the WeChat view, one-key login stays on.
        SDKLoginActivity modelOne = launch(1, false, true);
        // The first ImageButton found depth-first on the auth page is clicked as its back action,
        // which reports code 700000.
        ImageButton back = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ImageButton.class);
        back.performClick();
        assertTrue(shown(modelOne) instanceof WechatLoginFragment);
        assertTrue(AliLoginManager.getInstance().isSupport());

        // 700000 elsewhere: no move. 600002: the account view without a toast.
        SDKLoginActivity modelTwo = launch(2, false, false);
        // Outside model 1, 700000 leaves the container empty, so shown returns null.
        loginCallback().onLoginFailure("700000", "");
        assertNull(shown(modelTwo));
        loginCallback().onLoginFailure("600002", "");
        // 600002 switches to PhoneLoginFragment and turns support off, and shows no toast.
        assertTrue(shown(modelTwo) instanceof PhoneLoginFragment);
        assertNull(ShadowToast.getLatestToast());
        assertFalse(AliLoginManager.getInstance().isSupport());

        // Any other code: a toast and the account view.
        AliLoginManager.getInstance().setEnabled(true);
        // Support was turned off by 600002 and set back on the line above, so model 0 opens the
        // auth page again.
        SDKLoginActivity other = launch(0, false, false);
        loginCallback().onLoginFailure("600011", "token failed");
        assertTrue(shown(other) instanceof PhoneLoginFragment);
        assertEquals(string("sq_h5_sdk_quick_login_error_tips"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherLoginWayAndWechatAreaOnThePage() {
        SDKLoginActivity activity = launch(0, false, false);
        // The entry is found by its shown text: the search returns the first TextView whose text
        // equals the resource string.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class,
                string("sq_h5_sdk_one_key_other_login_way_btn_text")).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(activity) instanceof PhoneLoginFragment);

        // Model 2 with other login ways: WeChat only once the agreement is checked.
        AliLoginManager.getInstance().setHasOtherLoginWay(true);
        // With other login ways on, the model 2 page carries a wechat_login view.
        SDKLoginActivity modelTwo = launch(2, false, false);
        Dialog page = ShadowDialog.getLatestDialog();
        View wechat = page.findViewById(ResourceMan.getResourceId(app, "wechat_login"));
        // Before the agreement is ticked, the WeChat tap only toasts the agree tips and leaves the
        // page open.
        wechat.performClick();
        assertEquals(string("sq_h5_sdk_agree_agreement_tips"), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isShowing());
        check(page);
        wechat.performClick();
        await(modelTwo::isFinishing);
        assertFalse(page.isShowing());
        // The WeChat path on the page gives a wechat_ account, not an aliyun_ one.
        assertTrue(UserInformation.getInstance().getmUser().getLogin_account().startsWith("wechat_"));
    }

    /** Opens the one-key page (model 0), agrees and taps login; the server's refusal follows. */
    private SDKLoginActivity signInRefused() {
        // Support is switched back on for each call, because a 20002 refusal turns it off and
        // later calls in the same test still need the auth page.
        AliLoginManager.getInstance().setEnabled(true);
        SDKLoginActivity activity = launch(0, false, false);
        Dialog page = ShadowDialog.getLatestDialog();
        check(page);
        page.getWindow().getDecorView().findViewWithTag("auth_login_btn").performClick();
        // A refusal moves the activity to the account view instead of finishing it, so the wait is
        // for PhoneLoginFragment and not for isFinishing.
        await(() -> shown(activity) instanceof PhoneLoginFragment);
        assertFalse(activity.isFinishing());
        return activity;
    }

    /**
     * The agreement box is found by its view tag; until it is ticked, a login tap sends nothing.
     */
    private static void check(Dialog page) {
        ((CheckBox) page.getWindow().getDecorView().findViewWithTag("auth_checkbox")).setChecked(true);
    }

    /**
     * Looks up a string resource by name, so assertions compare against the text the views show.
     */
    private String string(String name) {
        return app.getString(ResourceMan.getStringId(app, name));
    }

    /** The callback SDKLoginActivity gave the one-key login, to report an auth SDK failure code. */
    private static IAliLoginCallback loginCallback() throws Exception {
        // Reflection reads the private loginCallback field, so a test can pass failure codes
        // straight to the activity's handler without the auth SDK producing them.
        Field field = AliLoginManager.class.getDeclaredField("loginCallback");
        field.setAccessible(true);
        return (IAliLoginCallback) field.get(AliLoginManager.getInstance());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, null);
    }

    /** The first view of that type (with that text, if given) in the tree. */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        // The text check casts to TextView, so a text may only be given with a TextView type. With
        // a null text, the first instance of the type matches.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        // The search is depth-first in child order, so a match in an earlier subtree wins over
        // later siblings.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing in the tree matches.
        return null;
    }
}
