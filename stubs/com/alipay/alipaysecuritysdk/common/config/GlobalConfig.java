package com.alipay.alipaysecuritysdk.common.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the security SDK's global config (the server-pushed switches), not the real SDK:
 * an in-memory table of switch texts.
 */
public final class GlobalConfig {

    private static final Map<String, String> switches = new ConcurrentHashMap<>();

    private GlobalConfig() {
    }

    /** The switch's numeric text, "0" when unset. */
    public static String getGlobalSwitch(String key) {
        String value = switches.get(key);
        return value == null ? "0" : value;
    }

    /** Sets a switch (null unsets it), as a config push would; only a test's own call uses it. */
    public static void setGlobalSwitch(String key, String value) {
        if (value == null) {
            switches.remove(key);
        } else {
            switches.put(key, value);
        }
    }
}
