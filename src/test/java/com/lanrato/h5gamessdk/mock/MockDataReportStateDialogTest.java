/*
 * Tests MockDataReportStateDialog under Robolectric together with the MockDataReportManager
 * singleton whose states it lists. show inits the manager with the arguments first, then builds
 * the dialog from the manager's list of missing arguments. Rows are read by asking the adapter for
 * a fresh view at each position and flattening it to text, so checks follow what the adapter would
 * render now. State changes reach the rows through main-thread work, which is why idle runs before
 * rows are read after a click or a manager callback.
 */
package com.lanrato.h5gamessdk.mock;

import static com.lanrato.gamessdk.modules.analysis.reporter.IDataReporter.KEY_APP_KEY;
import static com.lanrato.gamessdk.modules.analysis.reporter.IDataReporter.KEY_APP_NAME;
import static com.lanrato.gamessdk.modules.analysis.reporter.IDataReporter.KEY_FX_ORDER_ID;
import static com.lanrato.gamessdk.modules.analysis.reporter.IDataReporter.KEY_MONEY;
import static com.lanrato.gamessdk.modules.analysis.reporter.IDataReporter.KEY_UNIQUE_UID;
import static com.lanrato.gamessdk.modules.analysis.reporter.IDataReporter.REPORTER_JRTT;
import static com.lanrato.gamessdk.modules.analysis.reporter.IDataReporter.REPORTER_TAPTAP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.ResourceMan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MockDataReportStateDialogTest {

    /**
     * Keys and values alternate, as arguments reads them in pairs; the money value 6 shows up in
     * the TapTap purchase log as 600.0.
     */
    static final String[] ALL_ARGS = {KEY_APP_NAME, "client-1", KEY_APP_KEY, "token-1",
            KEY_UNIQUE_UID, "u-1", KEY_FX_ORDER_ID, "order-1", KEY_MONEY, "6"};

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity, while the
     * manager singleton and its states are shared.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final MockDataReportManager manager = MockDataReportManager.getInstance();

    /**
     * An odd number of values throws ArrayIndexOutOfBoundsException at keyValues[i + 1], and a
     * repeated key keeps its last value.
     */
    static MockDataReportArguments arguments(int mediaChannelType, String... keyValues) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        // Package name, version code and version name are fixed values, which the first test
        // checks in the dialog header.
        return new MockDataReportArguments("com.example.game", 42, "4.2.0", mediaChannelType, params);
    }

    /** Inits the manager with the arguments and shows the dialog made from them. */
    static MockDataReportStateDialog show(Activity activity, MockDataReportArguments arguments) {
        MockDataReportManager.getInstance().init(activity, arguments);
        MockDataReportStateDialog dialog = new MockDataReportStateDialog(activity, arguments,
                MockDataReportManager.getInstance().getLackArgs());
        dialog.show();
        return dialog;
    }

    static View view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceMan.getResourceId(dialog.getContext(), id));
    }

    static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    /**
     * With a null convertView the adapter inflates a new row, independent of what the ListView has
     * on screen.
     */
    static View rowView(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** "title|state", plus "|report" where the row has a report button. */
    static String row(ListView list, int position) {
        View row = rowView(list, position);
        String title = ((TextView) row.findViewById(ResourceMan.getResourceId(list.getContext(), "report_title"))).getText().toString();
        String state = ((TextView) row.findViewById(ResourceMan.getResourceId(list.getContext(), "report_state"))).getText().toString();
        View button = row.findViewById(ResourceMan.getResourceId(list.getContext(), "report_button"));
        return title + "|" + state + (button.getVisibility() == View.VISIBLE ? "|report" : "");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapTapDialogShowsArgumentsAndStatesAndRunsPayResetDetailsAndClose() {
        MockDataReportStateDialog dialog = show(activity, arguments(REPORTER_TAPTAP, ALL_ARGS));
        assertEquals("Package name: com.example.game", text(dialog, "package_name"));
        assertEquals("Version code: 42", text(dialog, "version_code"));
        assertEquals("4.2.0", text(dialog, "version_name"));
        assertEquals(View.GONE, view(dialog, "argument_exception").getVisibility());

        // init activated TapTap and then set the uid
        ListView list = (ListView) view(dialog, "report_state_list");
        // TapTap has three rows, activation, set unique uid and pay, and no register row.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Activation|Success", row(list, 0));
        assertEquals("Set unique uid|Success", row(list, 1));
        assertEquals("Pay (TapTap, amount in cents)|Not reported|report", row(list, 2));

        // The pay row's button sends a mock pay. Money 6 appears in the log as 600.0, so the
        // amount is given in cents.
        rowView(list, 2).findViewById(ResourceMan.getResourceId(activity, "report_button")).performClick();
        idle();
        assertEquals("Pay (TapTap, amount in cents)|Success|report", row(list, 2));
        assertTrue(ShadowLog.getLogsForTag("TapTapSdk").stream()
                .anyMatch(item -> item.msg.startsWith("purchase orderId=order-1 amount=600.0 CNY")));

        view(dialog, "reset_report_state").performClick();
        idle();
        assertEquals("Activation|Not reported", row(list, 0));
        assertEquals("Pay (TapTap, amount in cents)|Not reported|report", row(list, 2));
        assertEquals("Report states reset", ShadowToast.getTextOfLatestToast());

        // The details dialog lists the argument values, including version code and order id.
        view(dialog, "argument_details").performClick();
        String details = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(details, details.contains("versionCode: 42") && details.contains("fx_order_id: order-1"));

        view(dialog, "close").performClick();
        idle();
        assertFalse(dialog.isShowing());
        // unhooked: a later pay changes the state but no longer the rows
        manager.mockReportPayEvent();
        assertEquals(MockDataReportState.STATE_SUCCESS, manager.getMockDataReportState().getPayState());
        assertEquals("Pay (TapTap, amount in cents)|Not reported|report", row(list, 2));
    }

    @Test
    public void lackingArgumentsShowOnlyTheLackText() {
        // A money value given as empty counts as missing, alongside the absent app key and order
        // id.
        MockDataReportStateDialog dialog = show(activity, arguments(REPORTER_TAPTAP,
                KEY_APP_NAME, "client-1", KEY_UNIQUE_UID, "u-1", KEY_MONEY, ""));
        assertEquals(View.VISIBLE, view(dialog, "argument_exception").getVisibility());
        assertEquals("Missing arguments: [app_key, fx_order_id, money]", text(dialog, "argument_exception"));
        // With arguments missing, the list gets no adapter, and both it and the reset button are
        // hidden.
        assertEquals(View.GONE, view(dialog, "report_state_list").getVisibility());
        assertNull(((ListView) view(dialog, "report_state_list")).getAdapter());
        assertEquals(View.GONE, view(dialog, "reset_report_state").getVisibility());
    }

    @Test
    public void otherChannelShowsRegisterRowAndRowsFollowStateValues() {
        MockDataReportArguments arguments = arguments(REPORTER_JRTT, ALL_ARGS);
        ListView list = (ListView) view(show(activity, arguments), "report_state_list");
        // no reporter for this channel: the mock reports are ignored
        rowView(list, 1).findViewById(ResourceMan.getResourceId(activity, "report_button")).performClick();
        manager.mockReportPayEvent();
        assertEquals("Activation|Not reported", row(list, 0));
        // Other channels show a Register row with a report button in place of set unique uid.
        assertEquals("Register|Not reported|report", row(list, 1));
        assertEquals("Pay|Not reported|report", row(list, 2));

        // state 2 -> reported and failed, 1 -> reported and succeeded, 0 -> not reported
        manager.onRegister(false);
        manager.onPay(true);
        idle();
        // Each item carries reported and success flags; a failed report is reported but not
        // successful.
        MockDataReportStateItem register = (MockDataReportStateItem) list.getAdapter().getItem(1);
        assertTrue(register.reported && !register.success);
        assertEquals("Register|Failed|report", row(list, 1));
        assertEquals("Pay|Success|report", row(list, 2));
        assertEquals("Activation|Not reported", row(list, 0));

        // a dialog made now starts from the same states
        MockDataReportStateDialog later = new MockDataReportStateDialog(activity, arguments, Collections.emptyList());
        ListView laterList = (ListView) view(later, "report_state_list");
        assertEquals("Register|Failed|report", row(laterList, 1));
        assertEquals("Pay|Success|report", row(laterList, 2));
    }
}
