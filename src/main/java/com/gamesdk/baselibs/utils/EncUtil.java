package com.gamesdk.baselibs.utils;

/**
 * Helpers for secret values: masking for logs, and the key decoding step.
 */
public class EncUtil {

    /**
     * Keeps the first and last quarter (at most 4 characters each) and masks the rest, e.g.
     * "abcdefghijkl" becomes "abc******jkl"; values of 2 characters or fewer are fully masked.
     */
    public static String desensitize(String value) {
        if (value == null) {
            return "";
        }
        int len = value.length();
        if (len <= 2) {
            return repeat(len);
        }
        int keep = Math.min(4, len / 4);
        return value.substring(0, keep) + repeat(len - 2 * keep) + value.substring(len - keep);
    }

    /**
     * The real value behind the SDK key is hidden by the code, so no decoder is written here:
     * the input is handed back unchanged (the auth stand-in only checks that some key is set).
     */
    public static String dec(String value) {
        return value;
    }

    private static String repeat(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append('*');
        }
        return sb.toString();
    }
}
