/*
 * Prints the report states and dialog rows for a TapTap setup with every argument given, first
 * after init and again after mock register and pay reports. It then prints the log entries under
 * the TapTapSdk tag. It reuses the static helpers of MockDataReportStateDialogTest to build the
 * arguments, show the dialog and render the rows.
 */
package com.lanrato.h5gamessdk.mock;

import static com.lanrato.h5gamessdk.mock.MockDataReportStateDialogTest.ALL_ARGS;
import static com.lanrato.h5gamessdk.mock.MockDataReportStateDialogTest.arguments;
import static com.lanrato.h5gamessdk.mock.MockDataReportStateDialogTest.row;
import static com.lanrato.h5gamessdk.mock.MockDataReportStateDialogTest.show;
import static com.lanrato.h5gamessdk.mock.MockDataReportStateDialogTest.view;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.lanrato.gamessdk.modules.analysis.reporter.IDataReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Example: TapTap data reporting through the mock data report dialog. Run with
 * {@code mvn -q test -Dtest=DataReportExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class DataReportExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MockDataReportManager manager = MockDataReportManager.getInstance();
        MockDataReportStateDialog dialog = show(activity, arguments(IDataReporter.REPORTER_TAPTAP, ALL_ARGS));
        ListView list = (ListView) view(dialog, "report_state_list");
        print("after init", manager, list);

        // TapTap ignores the register report (its row is set-unique-uid): register stays 0
        manager.mockReportRegisterEvent();
        manager.mockReportPayEvent();
        // Row updates go through the main looper, so it is idled before the rows are printed.
        shadowOf(Looper.getMainLooper()).idle();
        print("after the mock register and pay reports", manager, list);

        System.out.println("TapTap stand-in log:");
        // These entries include the purchase line the pay report wrote.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TapTapSdk")) {
            System.out.println("  " + item.msg);
        }
        dialog.dismiss();
    }

    private static void print(String when, MockDataReportManager manager, ListView list) {
        System.out.println("States " + when + ": " + manager.getMockDataReportState());
        // Each row is built fresh from the adapter, so every row prints, not only those the
        // ListView has laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("  row: " + row(list, i));
        }
    }
}
