package com.alipay.edge.face;

/**
 * Stand-in for the native security engine's exception (a device part): an error code and a
 * message, not the real SDK class.
 */
public class EdgeException extends Exception {

    private final int errorCode;

    public EdgeException(int errorCode) {
        this(errorCode, "edge error " + errorCode);
    }

    public EdgeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
