/*
 * Checks NotchUtil's manufacturer-specific notch detection, its insets and its dp conversion
 * against a MainActivity launched by Robolectric. Without a vendor signal each brand reports no
 * notch and a top inset equal to the status bar height. A system property or a package feature
 * switches detection on for the brand that reads it, and with no live activity every query yields
 * 0.
 */
package com.brirara.zx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** NotchUtil against the live Unity activity. */
@RunWith(RobolectricTestRunner.class)
public class NotchUtilTest {

    @Test
    public void brandBranches() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Reference value: the top inset falls back to the status bar height.
        int bar = NotchUtil.getStatusBarHeight(a);
        for (String brand : new String[]{"Huawei", "HONOR", "Xiaomi", "OPPO", "vivo", "samsung", "Google"}) {
            ShadowBuild.setManufacturer(brand);
            assertEquals(brand, 0, NotchUtil.hasNotch());
            assertEquals(brand, bar, NotchUtil.getSafeInsetTop());
        }
        ShadowBuild.setManufacturer("Xiaomi");
        // For Xiaomi the notch is detected through this system property.
        ShadowSystemProperties.override("ro.miui.notch", "1");
        assertEquals(1, NotchUtil.hasNotch());
        ShadowBuild.setManufacturer("OPPO");
        // For OPPO it is detected through this package-manager feature.
        shadowOf(a.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertEquals(1, NotchUtil.hasNotch());
        assertEquals(bar, NotchUtil.getSafeInsetTop()); // OppoNotchUtils missing: status bar fallback
        // The bottom inset stays 0 even with a notch reported.
        assertEquals(0, NotchUtil.getSafeInsetBottom());
    }

    @Test
    public void zeroWithoutLiveActivity() {
        // With no activity, each query returns 0, including the status bar height for a null
        // context.
        UnityPlayer.currentActivity = null;
        assertEquals(0, NotchUtil.hasNotch() + NotchUtil.getSafeInsetTop() + NotchUtil.getSafeInsetBottom()
                + NotchUtil.getStatusBarHeight(null));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // After the activity is destroyed the queries return 0 as well.
        c.pause().stop().destroy();
        assertEquals(0, NotchUtil.hasNotch() + NotchUtil.getSafeInsetTop() + NotchUtil.getSafeInsetBottom());
    }

    @Test
    @Config(qualifiers = "420dpi")
    public void dpRoundsToNearestPixel() {
        // At 420dpi the density is 2.625, so dp2px multiplies by it and rounds half up.
        Context c = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(116, dp2px(c, 44)); // 115.5 rounds up
        assertEquals(63, dp2px(c, 24)); // 63.0
        assertEquals(3, dp2px(c, 1)); // 2.625 rounds up
    }

    private static int dp2px(Context c, float dp) {
        // dp2px is private; ClassParameter names float.class so the primitive signature is found.
        return ReflectionHelpers.callStaticMethod(NotchUtil.class, "dp2px",
                ClassParameter.from(Context.class, c), ClassParameter.from(float.class, dp));
    }
}
