/*
 * Robolectric tests for TrustedEngineModule. They cover creating an engine from an asset and
 * destroying it, an initialize that runs once and keeps a failure, and a missing asset. lastResult
 * reads the stee_rtv param of the newest a0.events entry with the given action, and createError
 * turns a refused create into its TrustedException code.
 * EdgeNativeImplBridge.setTrustedEnvironment(false) is used only inside try/finally, so the
 * environment is trusted again afterwards.
 */
package com.alipay.blueshield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.alipay.alipaysecuritysdk.modules.x.a0;
import com.alipay.edge.impl.EdgeNativeImplBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrustedEngineModuleTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The latest match wins. It returns null if no entry carries the action.
     */
    private static String lastResult(String action) {
        for (int i = a0.events.size() - 1; i >= 0; i--) {
            if (action.equals(a0.events.get(i).action)) {
                return a0.events.get(i).params.get("stee_rtv");
            }
        }
        return null;
    }

    /**
     * Returns the exception's error code. If createEngine succeeds instead, fail() throws an
     * AssertionError that this catch does not take, so the trailing 0 is never reached.
     */
    private static int createError(TrustedEngineModule module, Context context, String path, int heap) {
        try {
            module.createEngine(context, path, "id", heap);
            fail("engine created");
        } catch (TrustedException e) {
            return e.getErrorCode();
        }
        return 0;
    }

    @Test
    public void createEngineFromAssetAndDestroyIt() throws Exception {
        TrustedEngineModule module = new TrustedEngineModule();
        assertEquals(0, module.initialize(context));
        ITrustedEngine engine = module.createEngine(context, "otpTA.bin", "id");
        String name = engine.getSteeName();
        assertTrue(name.startsWith("stee_"));
        assertEquals("0", lastResult("generic_create_inst"));

        assertTrue(module.destroyEngine(engine));
        assertNull(engine.getSteeName());
        assertEquals("0", lastResult("generic_destory"));
        // The engine no longer knows the name, so a second destroy under it fails there.
        assertFalse(module.destroyEngine(new TrustedEngine(name)));
        assertEquals("3", lastResult("generic_destory"));
        // The asset does not fit an 8-byte heap.
        assertEquals(12, createError(module, context, "otpTA.bin", 8));
        // The path names the asset, and there is none under this one.
        assertEquals(16, createError(module, context, "ta.bin", 1 << 20));
    }

    @Test
    public void initializeRunsOnceAndAStoredFailureRefusesWith14() {
        // Two modules: ready initializes while the environment is trusted, failed only after it
        // has been turned off.
        TrustedEngineModule ready = new TrustedEngineModule();
        TrustedEngineModule failed = new TrustedEngineModule();
        assertEquals(0, ready.initialize(context));
        EdgeNativeImplBridge.setTrustedEnvironment(false);
        try {
            // ready keeps its earlier 0 in an untrusted environment, so initialize does not run
            // again after a success.
            assertEquals(0, ready.initialize(context));
            assertEquals(13, failed.initialize(context));
        } finally {
            EdgeNativeImplBridge.setTrustedEnvironment(true);
        }
        // failed still answers 13 once the environment is trusted again, so a failure is kept too.
        assertEquals(13, failed.initialize(context));
        // Creating on the failed module is refused with 14, and the same code lands in the
        // generic_create_inst event.
        assertEquals(14, createError(failed, context, "otpTA.bin", 1 << 20));
        assertEquals("14", lastResult("generic_create_inst"));
    }

    @Test
    public void missingAssetRefusesWith16() {
        // A wrapper whose getAssets returns a new AssetManager, so the otpTA.bin lookup fails and
        // creation reports 16, the same code as the wrong path above.
        Context noAssets = new ContextWrapper(context) {
            @Override
            public AssetManager getAssets() {
                return new AssetManager();
            }
        };
        assertEquals(16, createError(new TrustedEngineModule(), noAssets, "otpTA.bin", 1 << 20));
    }
}
