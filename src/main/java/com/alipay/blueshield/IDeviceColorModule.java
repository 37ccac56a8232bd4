package com.alipay.blueshield;

import android.content.Context;

import java.util.Map;

/**
 * Device colour: pulls, updates and reads the device's colour code and label through the native
 * security engine.
 */
public interface IDeviceColorModule {

    int initialize(Context context);

    int finitialize();

    /** Asks the engine for the colour info of a code: 1 on a non-empty answer, -1 otherwise. */
    int initColorInfo(int code);

    /** Same as the namespace form with namespace "". */
    String getColorInfo(int code, String callerName, String encColor, Map<String, String> bizParams);

    /**
     * Colour info under a namespace. The routing keys "edge-traceID", "appid" and "mode" are
     * taken out of bizParams. Gives "" on an engine error.
     */
    String getColorInfo(String namespace, int code, String callerName, String encColor,
                        Map<String, String> bizParams);

    String getColorLabel(int code);

    String getColorLabel(int code, String encColor);

    /** The colour label for a code and token; "" on an engine error. */
    String getColorLabel(int code, String encColor, String callerName, Map<String, String> bizParams);

    void updateColorCode(String optTag);

    /** Schedules a colour code update on the pool unless the update switch closes it. */
    void updateColorCode(String optTag, String colorCodeString);

    /** Schedules a label update from secSIMINFO's "color" unless the update switch closes it. */
    void updateColorLabel(String customLabelToken, String secSIMINFO);
}
