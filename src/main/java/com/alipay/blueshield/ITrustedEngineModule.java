package com.alipay.blueshield;

import android.content.Context;

/**
 * Trusted engine: creates and destroys engine instances in the native security engine.
 */
public interface ITrustedEngineModule {

    /** Initializes the native engine once; later calls return the stored result code. */
    int initialize(Context context);

    int finitialize();

    /** Creates an engine with the default heap size. */
    ITrustedEngine createEngine(Context context, String enginePath, String id)
                                                                               throws TrustedException;

    /** Creates an engine from the engine image in assets; failures throw with their code. */
    ITrustedEngine createEngine(Context context, String enginePath, String id, int maxHeapSize)
                                                                                             throws TrustedException;

    /** Releases the engine and destroys its native instance. */
    boolean destroyEngine(ITrustedEngine engine) throws TrustedException;
}
