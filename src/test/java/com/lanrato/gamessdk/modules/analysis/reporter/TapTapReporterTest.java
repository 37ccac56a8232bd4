/*
 * Tests TapTapReporter through the callbacks it invokes and the lines its TapTap SDK layer writes
 * under the log tag TapTapSdk. Each test records every IDataReportCallback call, in order, in
 * calls and reads ShadowLog. The assertions therefore check both whether the reporter reached the
 * SDK and what it told its caller. The reporter must be initialised with a non-empty client id and
 * token before setUniqueUid acts, and a user must be set before a pay event is reported.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import static com.lanrato.gamessdk.modules.analysis.reporter.IDataReporter.KEY_APP_KEY;
import static com.lanrato.gamessdk.modules.analysis.reporter.IDataReporter.KEY_APP_NAME;
import static com.lanrato.gamessdk.modules.analysis.reporter.IDataReporter.KEY_FX_ORDER_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class TapTapReporterTest {

    /**
     * The Robolectric application context, shared by every reporter in a test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    /**
     * Each callback appends "name:result", so order and outcome compare as one list.
     */
    private final IDataReportCallback callback = new IDataReportCallback() {
        @Override
        public void onRegister(boolean success) {
            calls.add("register:" + success);
        }

        @Override
        public void onPay(boolean success) {
            calls.add("pay:" + success);
        }

        @Override
        public void onActivate(boolean success) {
            calls.add("activate:" + success);
        }

        @Override
        public void onSetUniqueUid(boolean success) {
            calls.add("uid:" + success);
        }
    };

    /**
     * Pairs arguments as key, value, key, value; an odd count ends in
     * ArrayIndexOutOfBoundsException.
     */
    private static HashMap<String, String> params(String... keyValues) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    private TapTapReporter init(TapTapReporter reporter, String clientId, String clientToken) {
        // The client id travels under KEY_APP_NAME and the token under KEY_APP_KEY.
        reporter.init(context, params(KEY_APP_NAME, clientId, KEY_APP_KEY, clientToken), callback);
        return reporter;
    }

    /** What the TapTap stand-in logged during this test. */
    private static List<String> sdkLog() {
        // Keeps only message text in logging order, so list indexes follow the SDK calls made.
        return ShadowLog.getLogsForTag("TapTapSdk").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void initHandsSdkResultToOnActivateAndStopsOnEmptyCredentials() {
        // A valid pair inits the SDK, reports activate:true, and its first log line names the
        // client id and region 0.
        assertTrue(init(new TapTapReporter(context), "client-1", "token-1").isReportData());
        assertEquals(List.of("activate:true"), calls);
        assertTrue(sdkLog().get(0).startsWith("init clientId=client-1 region=0"));

        // a blank client id passes the reporter's check but the SDK refuses it
        assertFalse(init(new TapTapReporter(context), " ", "token-1").isReportData());
        // empty id or token: no SDK init, no callback
        init(new TapTapReporter(context), "client-1", "");
        init(new TapTapReporter(context), null, "token-1");
        // Only the blank id reached the SDK, which answered false; the two inits stopped early
        // added no callback.
        assertEquals(List.of("activate:true", "activate:false"), calls);
        // Two init log lines, one for each SDK init.
        assertEquals(2, sdkLog().size());
    }

    @Test
    public void setUniqueUidSetsOrClearsTheTapTapUserOnlyAfterInit() {
        TapTapReporter reporter = new TapTapReporter(context);
        // Before init the uid is ignored: no callback and no SDK call.
        reporter.setUniqueUid("u-1");
        assertTrue(calls.isEmpty());
        assertTrue(sdkLog().isEmpty());

        init(reporter, "client-1", "token-1");
        reporter.setUniqueUid("u-1");
        // An empty uid clears the current user, logged as clearUser u-1, but sends no
        // onSetUniqueUid callback.
        reporter.setUniqueUid("");
        assertEquals(List.of("activate:true", "uid:true"), calls);
        // Index 0 is the init line, so the two uid calls sit at 1 and 2.
        assertEquals(List.of("setUserId u-1", "clearUser u-1"), sdkLog().subList(1, 3));
    }

    @Test
    public void reportPayEventLogsPurchaseInCentsAndHandsResultToListener() {
        List<String> results = new ArrayList<>();
        HashMap<String, String> pay = params(KEY_FX_ORDER_ID, "order-9");
        TapTapReporter reporter = new TapTapReporter(context);
        // params == pay checks that the listener gets the very map that was passed in.
        reporter.setReportListener((params, money, errMsg) -> results.add((params == pay) + "|" + money + "|" + errMsg));

        reporter.reportPayEvent(12.5f, pay); // no init
        init(reporter, "client-1", "token-1");
        reporter.reportPayEvent(12.5f, pay); // no user
        // Neither the uninitialised nor the user-less pay reached the listener or the pay
        // callback.
        assertTrue(results.isEmpty());
        assertEquals(List.of("activate:true"), calls);

        reporter.setUniqueUid("u-1");
        reporter.reportPayEvent(12.5f, pay);
        assertEquals("true|12.5|null", results.get(0));
        // The amount is logged times 100 (12.5 becomes 1250.0) in CNY, with an empty productId
        // because none was given, and the current user.
        assertTrue(sdkLog().get(2), sdkLog().get(2).startsWith("purchase orderId=order-9 amount=1250.0 CNY productId= user=u-1"));

        // no params: the report fails with 0.0 and the exception's message
        reporter.reportPayEvent(12.5f, null);
        // With null params the listener gets false, 0.0 and a non-null error message, and onPay
        // gets false.
        assertTrue(results.get(1), results.get(1).startsWith("false|0.0|"));
        assertFalse(results.get(1), results.get(1).endsWith("|null"));
        assertEquals(List.of("activate:true", "uid:true", "pay:true", "pay:false"), calls);
        // The failed report made no SDK call, so the log still ends at the purchase line.
        assertEquals(3, sdkLog().size());
    }
}
