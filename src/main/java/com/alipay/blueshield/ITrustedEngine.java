package com.alipay.blueshield;

/**
 * An engine instance created by ITrustedEngineModule.
 */
public interface ITrustedEngine {

    /** The native instance name ("stee_..."), or null once released. */
    String getSteeName();
}
