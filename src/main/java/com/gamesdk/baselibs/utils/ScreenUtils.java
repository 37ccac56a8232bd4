package com.gamesdk.baselibs.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen helpers: dp conversion and the SDK windows' look.
 */
public class ScreenUtils {

    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * Drops the title; with fullScreen also hides the status and navigation bars.
     */
    public static void initWindow(Activity activity, boolean fullScreen) {
        Window window = activity.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
