package com.lanrato.h5gamessdk;

import android.app.Dialog;
import android.content.Context;
import android.widget.CheckBox;

import com.lanrato.gamessdk.modules.login.AliLoginManager;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.model.User;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.stub.AccountServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Example: one-key login end to end. Starts the account server stand-in, gives AliLoginManager
 * its SDK key through the manifest setting and inits it, opens SDKLoginActivity, agrees to the
 * terms on the auth page, taps login and prints the account the server signed in.
 * Run: mvn -q test -Dtest=H5LoginExample
 */
@RunWith(RobolectricTestRunner.class)
public class H5LoginExample {

    @Test
    public void oneKeyLogin() throws Exception {
        AccountServerStub server = H5LoginRig.startAccountServer();
        try {
            Context app = RuntimeEnvironment.getApplication();
            H5LoginRig.setMetaData("SQH5SDK.aliEncryptInfo", "example-sdk-key");
            AliLoginManager.getInstance().init(app);
            System.out.println("one-key login supported: " + AliLoginManager.getInstance().isSupport());

            SDKLoginActivity activity = H5LoginRig.launch(0, false, false);
            Dialog page = ShadowDialog.getLatestDialog();
            ((CheckBox) page.getWindow().getDecorView().findViewWithTag("auth_checkbox")).setChecked(true);
            page.getWindow().getDecorView().findViewWithTag("auth_login_btn").performClick();
            H5LoginRig.await(activity::isFinishing);

            User user = UserInformation.getInstance().getmUser();
            System.out.println("signed in: account " + user.getLogin_account() + ", uid " + user.getUid()
                    + ", login screen closed: " + activity.isFinishing());
        } finally {
            server.stop();
        }
    }
}
