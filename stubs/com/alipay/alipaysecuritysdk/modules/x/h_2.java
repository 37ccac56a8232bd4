package com.alipay.alipaysecuritysdk.modules.x;

import java.util.Map;

/**
 * Stand-in for the security SDK's small helpers, not the real SDK: a report call and text helpers.
 */
public final class h_2 {

    private h_2() {
    }

    /** Reports an event (id, action, params) through the same reporter as a0. */
    public static void a(String id, String action, Map<String, String> params) {
        a0.record(new a0.Event(id, action, "", params));
    }

    /** The text, or "" for null. */
    public static String b(String text) {
        return text == null ? "" : text;
    }

    /** Whether the text is null or empty. */
    public static boolean d(String text) {
        return text == null || text.length() == 0;
    }
}
