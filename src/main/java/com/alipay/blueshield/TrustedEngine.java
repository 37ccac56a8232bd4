package com.alipay.blueshield;

/**
 * An engine instance known to the native engine by its name.
 */
public class TrustedEngine implements ITrustedEngine {

    private volatile String steeName;

    public TrustedEngine(String name) {
        this.steeName = name;
    }

    @Override
    public String getSteeName() {
        return steeName;
    }

    /** Forgets the name, so the engine can no longer address its native instance. */
    public void release() {
        steeName = null;
    }
}
