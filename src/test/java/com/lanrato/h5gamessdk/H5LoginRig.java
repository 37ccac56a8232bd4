package com.lanrato.h5gamessdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.gamesdk.baselibs.utils.ResourceMan;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.fragment.SDKFragmentManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.stub.AccountServerStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up of the H5 login tests and example: the account server stand-in with the app's
 * setting pointed at it, launching the login screen, and waiting for main-thread results.
 */
public final class H5LoginRig {

    private H5LoginRig() {
    }

    /** Starts the account server stand-in on a free loopback port and points SQH5SDK.serverUrl at it. */
    public static AccountServerStub startAccountServer() throws IOException {
        AccountServerStub server = AccountServerStub.start(0);
        setMetaData(LoginManager.META_DATA_SERVER_URL, server.url());
        return server;
    }

    /** Changes a manifest meta-data value as the package manager reports it. */
    public static void setMetaData(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    public static SDKLoginActivity launch(int loginModel, boolean hasLogin, boolean isReturn) {
        AccountManager.getInstance().setLoginModel(loginModel);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDKLoginActivity.class)
                .putExtra("hasLogin", hasLogin).putExtra("is_return", isReturn);
        return Robolectric.buildActivity(SDKLoginActivity.class, intent).setup().get();
    }

    /** Runs main-thread work until done holds (the account server answers on another thread). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The login view now in the activity's container, once main-thread work has run. */
    public static Fragment shown(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(
                ResourceMan.getResourceId(activity, SDKFragmentManager.CONTAINER_ID));
    }
}
