package com.alipay.alipaysecuritysdk.modules.x;

import com.alipay.blueshield.DeviceColorModule;
import com.alipay.blueshield.IDeviceColorModule;

/**
 * Stand-in for the security SDK's colour holder, not the real SDK: keeps the device's colour token
 * and reads labels through the project's DeviceColorModule.
 */
public final class b0 {

    /** Reads colour labels through DeviceColorModule. */
    public static final class Labels {
        private final IDeviceColorModule module = new DeviceColorModule();

        public String getColorLabel(int code, String encColor, String callerName) {
            return module.getColorLabel(code, encColor, callerName, null);
        }
    }

    private static final b0 instance = new b0();

    /** The device's colour token ("" until one is set). */
    public volatile String c = "";

    public final Labels h = new Labels();

    private b0() {
    }

    public static b0 b() {
        return instance;
    }
}
