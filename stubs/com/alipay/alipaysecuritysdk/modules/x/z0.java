package com.alipay.alipaysecuritysdk.modules.x;

import com.alipay.edge.face.EdgeException;
import com.alipay.edge.impl.EdgeNativeImplBridge;

/**
 * Stand-in for the security SDK's colour updater, not the real SDK: hands the colour code or
 * label to the native engine and returns its result (0 on success).
 */
public final class z0 {

    private z0() {
    }

    /** Hands a colour code (with its time to live, -1 for none) to the engine. */
    public static int a(String code, int ttl) {
        return invoke(EdgeNativeImplBridge.UPDATE_COLOR_CODE, code, ttl);
    }

    /** Hands a colour label (with its time to live, -1 for none) to the engine. */
    public static int b(String label, int ttl) {
        return invoke(EdgeNativeImplBridge.UPDATE_COLOR_LABEL, label, ttl);
    }

    private static int invoke(int id, String text, int ttl) {
        try {
            return (Integer) EdgeNativeImplBridge.scpInvokeEvent(id, text, ttl);
        } catch (EdgeException e) {
            return e.getErrorCode();
        }
    }
}
