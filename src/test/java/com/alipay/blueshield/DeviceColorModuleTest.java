/*
 * Robolectric tests for DeviceColorModule. They call its init, colour-info, colour-label and
 * update methods, then check return values and the latest matching entries in a0.events, found by
 * last(). assertScheduled compares the task count of the pool from r0.a().b against an expected
 * total to tell whether an update was queued. The update test sets the global switch
 * edge_device_color_update_switch and clears it in finally. Because the events list and the pool
 * are shared across calls, checks use the newest matching entry or counts relative to a value read
 * just before.
 */
package com.alipay.blueshield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.alipaysecuritysdk.common.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.modules.x.a0;
import com.alipay.alipaysecuritysdk.modules.x.r0;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceColorModuleTest {

    private static final String UPDATE_SWITCH = "edge_device_color_update_switch";

    private final DeviceColorModule module = new DeviceColorModule();

    /**
     * Scans from the end, so a repeated id/action pair yields the most recent entry. It returns
     * null when nothing matches, which makes a following .params throw and fail the test.
     */
    private static a0.Event last(String id, String action) {
        for (int i = a0.events.size() - 1; i >= 0; i--) {
            a0.Event event = a0.events.get(i);
            if (id.equals(event.id) && action.equals(event.action)) {
                return event;
            }
        }
        return null;
    }

    /** Waits until the pool has taken the expected number of tasks, then checks none more came. */
    private static void assertScheduled(long expected) throws InterruptedException {
        ThreadPoolExecutor pool = r0.a().b;
        // Polls up to 100 times at 10 ms (about 1 s) for the count to reach expected. It then
        // waits 100 ms more, so an extra, unexpected task would also break the equality check.
        for (int i = 0; i < 100 && pool.getTaskCount() < expected; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        assertEquals(expected, pool.getTaskCount());
    }

    @Test
    public void initColorInfoIsOneOnlyForANonEmptyAnswer() {
        // A positive answer gives 1. Both 0 and -7 give -1, but they leave different error params:
        // "0" and "2".
        assertEquals(1, module.initColorInfo(7));
        assertEquals(-1, module.initColorInfo(0));
        assertEquals("0", last("color_info", "init").params.get("error"));
        assertEquals(-1, module.initColorInfo(-7));
        assertEquals("2", last("color_info", "init").params.get("error"));
    }

    @Test
    public void getColorInfoTakesTheRoutingKeysOutAndUsesMode1OnlyFor1() {
        // Three routing keys plus one business key. After the call only scene is left, so
        // getColorInfo removes the routing keys from the caller's map and reports them as trace,
        // appid and mode.
        Map<String, String> params = new HashMap<>();
        params.put("edge-traceID", "t-1");
        params.put("appid", "app-1");
        params.put("mode", "1");
        params.put("scene", "login");
        String mode1 = module.getColorInfo("ns", 3, "caller", "tok", params);
        assertEquals(Collections.singletonMap("scene", "login"), params);
        Map<String, String> reported = last("color_info", "invoke").params;
        assertEquals("t-1 app-1 1 login", reported.get("trace") + " " + reported.get("appid")
                + " " + reported.get("mode") + " " + reported.get("scene"));

        // "true" is not "1", so the event records mode 0 and the answer differs from the mode-1
        // one. A null map then gives the same answer as this map.
        Map<String, String> notOne = new HashMap<>(Collections.singletonMap("mode", "true"));
        String mode0 = module.getColorInfo("ns", 3, "caller", "tok", notOne);
        assertEquals("0", last("color_info", "invoke").params.get("mode"));
        assertNotEquals(mode1, mode0);
        assertEquals(mode0, module.getColorInfo("ns", 3, "caller", "tok", null));
        // The namespace changes the answer, and the overload without a namespace matches namespace
        // "".
        assertNotEquals(mode0, module.getColorInfo("other", 3, "caller", "tok", null));
        assertEquals(module.getColorInfo("", 3, "caller", "tok", null),
                module.getColorInfo(3, "caller", "tok", null));
        assertEquals("", module.getColorInfo("ns", -3, "caller", "tok", null));
        // An engine error sends its one event only.
        assertEquals("2", last("color_info", "invoke").params.get("error"));
        // No token is sent as empty bytes.
        assertEquals(module.getColorInfo("ns", 3, "caller", "", null),
                module.getColorInfo("ns", 3, "caller", null, null));
        assertEquals("0", last("color_info", "invoke").params.get("bizlen"));
    }

    @Test
    public void getColorLabelVariantsAndEmptyOnEngineError() {
        // The one-argument form equals the form with an empty token. A real token changes the
        // label, and so does adding the caller argument.
        String label = module.getColorLabel(2);
        assertFalse(label.isEmpty());
        assertEquals(label, module.getColorLabel(2, ""));
        assertNotEquals(label, module.getColorLabel(2, "tok"));
        assertNotEquals(module.getColorLabel(2, "tok"), module.getColorLabel(2, "tok", "caller", null));
        // A negative code yields "" and a color_label/interface event carrying the caller as extra
        // and error 2.
        assertEquals("", module.getColorLabel(-2, "tok", "caller", null));
        a0.Event error = last("color_label", "interface");
        assertEquals("caller 2", error.extra + " " + error.params.get("error"));
    }

    @Test
    public void updatesAndPullRunOnThePoolUnlessTheSwitchBitsCloseThem() throws Exception {
        ThreadPoolExecutor pool = r0.a().b;
        String simInfo = "{\"color\":\"amber\"}";
        // switch value, then whether a label update and a code update are scheduled
        String[][] cases = {{"3", "0", "0"}, {"2", "1", "0"}, {"1", "0", "1"}, {"0", "1", "1"}};
        try {
            for (String[] c : cases) {
                GlobalConfig.setGlobalSwitch(UPDATE_SWITCH, c[0]);
                // Read anew for each case, since earlier tasks have already moved the pool's
                // count.
                long count = pool.getTaskCount();
                module.updateColorLabel("tag", simInfo);
                assertScheduled(count += Integer.parseInt(c[1]));
                module.updateColorCode("tag", "not-a-code");
                assertScheduled(count += Integer.parseInt(c[2]));
                // initialize returns 0 and adds one more task exactly when the code update was
                // scheduled, since the expected total grows by c[2] again.
                assertEquals(0, module.initialize(RuntimeEnvironment.getApplication()));
                assertScheduled(count + Integer.parseInt(c[2]));
            }
        } finally {
            // null removes the switch again so other tests get the default.
            GlobalConfig.setGlobalSwitch(UPDATE_SWITCH, null);
        }
        // After the 1 s delay the label reaches the engine, and the bad code's error is reported.
        for (int i = 0; i < 300 && !module.getColorLabel(1).startsWith("amber:"); i++) {
            Thread.sleep(10);
        }
        // The poll above allows up to 300 × 10 ms, three times the delay. "amber" is the colour
        // taken from simInfo.
        assertTrue(module.getColorLabel(1).startsWith("amber:"));
        for (int i = 0; i < 100 && last("color_info", "update") == null; i++) {
            Thread.sleep(10);
        }
        // "tag" is the first argument of updateColorCode and shows up as the event's extra.
        assertEquals("tag 2", last("color_info", "update").extra + " "
                + last("color_info", "update").params.get("error"));
    }
}
