package com.gamesdk.baselibs.utils;

import android.content.Context;

/**
 * SDK helpers that take resource names rather than ids.
 */
public class SDKUtil {

    /**
     * Toasts the string resource of that name; does nothing when there is none.
     */
    public static void showToastByName(Context context, String stringName) {
        int id = ResourceMan.getStringId(context, stringName);
        if (id != 0) {
            CommonUtils.showToast(context, context.getString(id));
        }
    }
}
