package com.gamesdk.baselibs.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Small UI helpers shared by the SDK.
 */
public class CommonUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
