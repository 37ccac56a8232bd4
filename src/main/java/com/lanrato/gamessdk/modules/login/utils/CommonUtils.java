/*
 * Helpers for the one-click login UI: converting between dp, sp and pixels, loading a drawable by
 * resource name, and a reflective step that sets the hidden API warning flag. Resource names
 * resolve to ids through ResourceMan, so these helpers need a Context.
 */
package com.lanrato.gamessdk.modules.login.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.ScreenUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CommonUtils {

    /**
     * Delegates to ScreenUtils.dip2px, which decides how the result is rounded.
     */
    public static int dp2px(Context context, int dpValue) {
        return ScreenUtils.dip2px(context, dpValue);
    }

    /**
     * Returns null for a null context or an empty name; otherwise it resolves the id by name and
     * loads it with the one-argument Resources.getDrawable, which applies no theme.
     */
    public static Drawable getDrawable(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }

        return context.getResources().getDrawable(ResourceMan.getDrawableId(context, name));
    }

    public static void disableHiddenApiWarning() {
        // Returns at once below Android 9 (API 28), the level where hidden API restrictions begin.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // 9.0以下系统无需处理
            return;
        }
        // Gets the current ActivityThread from its static currentActivityThread() and sets its
        // mHiddenApiWarningShown field to true; any failure, such as a missing field, is caught,
        // and the method then does nothing.
        try {
            Class<?> aClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = aClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = aClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            // ignore
        }
    }


    /**
     * 阿里云SDK专用，根据dimen定义的px值返回dp
     *
     * @param resources      Resources对象
     * @param displayMetrics DisplayMetrics对象
     * @param context        上下文
     * @param name           dimen资源名
     * @return 返回转换后的dp值
     */
    public static int dpFromRes(Resources resources, DisplayMetrics displayMetrics,
                                Context context, String name) {
        // getDimensionPixelSize gives whole pixels, and dividing by density gives dp, which the
        // cast truncates: 105 px at density 2.0 is 52.5, returned as 52.
        return (int) (resources.getDimensionPixelSize(ResourceMan.getDimenId(context, name))
                / displayMetrics.density);
    }

    /**
     * 阿里云SDK专用，根据dimen定义的px值返回sp
     *
     * @param resources      Resources对象
     * @param displayMetrics DisplayMetrics对象
     * @param context        上下文
     * @param name           dimen资源名
     * @return 返回转换后的sp值
     */
    public static int spFromRes(Resources resources, DisplayMetrics displayMetrics,
                                Context context, String name) {
        // Same as dpFromRes but divides by scaledDensity, which includes the user's font scale: 48
        // px at 3.0 gives 16.
        return (int) (resources.getDimensionPixelSize(ResourceMan.getDimenId(context, name))
                / displayMetrics.scaledDensity);
    }
}
