package com.galrotor.base.common.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Resource helpers for SDK screens.
 */
public class ResourceUtils {

    /**
     * A context whose configuration has font scale 1, so SDK layouts ignore the user's font size.
     */
    public static Context createDefaultFontSizeConfigurationContext(Context context) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.fontScale = 1f;
        return context.createConfigurationContext(config);
    }
}
