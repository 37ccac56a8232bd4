package com.alipay.blueshield;

/**
 * Helpers for the trusted terminal modules.
 */
public final class TrustedTerminalUtils {

    private TrustedTerminalUtils() {
    }

    /** Every failed call (non-zero error) is sampled; successes are not. */
    public static boolean shouldSample(int error) {
        return error != 0;
    }
}
