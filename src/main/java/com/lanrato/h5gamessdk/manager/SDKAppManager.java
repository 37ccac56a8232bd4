package com.lanrato.h5gamessdk.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the SDK's resource keys to the resource names this app ships.
 */
public class SDKAppManager {

    private static final SDKAppManager INSTANCE = new SDKAppManager();

    private final Map<String, String> resNames = new HashMap<>();

    private SDKAppManager() {
        resNames.put("SDK_MAIN_ACTIVITY_LAYOUT", "sq_h5_sdk_activity_login");
    }

    public static SDKAppManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the resource name for key, or null for an unknown key
     */
    public String getResName(String key) {
        return resNames.get(key);
    }
}
