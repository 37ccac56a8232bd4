package com.gamesdk.baselibs.utils;

import android.content.Context;

/**
 * Finds resources by name in the app's own package, so SDK code needs no generated R class.
 * Each lookup answers 0 when no resource has that name.
 */
public class ResourceMan {

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static int getDimenId(Context context, String name) {
        return getId(context, name, "dimen");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    /**
     * View ids (type "id").
     */
    public static int getResourceId(Context context, String name) {
        return getId(context, name, "id");
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
