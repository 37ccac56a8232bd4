package com.alipay.blueshield;

import com.alipay.edge.face.EdgeException;

/**
 * A trusted engine or signature failure with its error code.
 */
public class TrustedException extends EdgeException {

    public TrustedException(int errorCode) {
        super(errorCode);
    }

    public TrustedException(int errorCode, String message) {
        super(errorCode, message);
    }
}
