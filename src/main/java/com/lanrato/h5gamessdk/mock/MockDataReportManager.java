/*
 * Drives the mock data reports for one media channel. init picks a reporter (TapTapReporter for
 * REPORTER_TAPTAP, none for any other channel) and inits it with the params, passing this manager
 * as the IDataReportCallback. The report buttons call mockReportRegisterEvent and
 * mockReportPayEvent. The reporter answers through onActivate, onRegister, onPay and
 * onSetUniqueUid, which write into the single shared MockDataReportState and push it to the
 * registered listener. A successful activation triggers the setUniqueUid call from this class.
 * Until init runs, both reports and the argument dialog are skipped with a log line.
 */
package com.lanrato.h5gamessdk.mock;

import android.app.AlertDialog;
import android.content.Context;

import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.lanrato.gamessdk.modules.analysis.reporter.IDataReportCallback;
import com.lanrato.gamessdk.modules.analysis.reporter.IDataReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.TapTapReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs the mock data reports through the reporter of the arguments' media channel and keeps each
 * report's state for MockDataReportStateDialog.
 */
public class MockDataReportManager implements IDataReportCallback {

    private static final String TAG = "MockDataReport";

    /**
     * Created eagerly with the class, so every caller of getInstance shares one manager and its
     * state.
     */
    private static final MockDataReportManager INSTANCE = new MockDataReportManager();

    /**
     * One state object for the manager's whole life. reset clears it in place rather than
     * replacing it, so a reference from getMockDataReportState stays current.
     */
    private final MockDataReportState mockDataReportState = new MockDataReportState();

    private Context context;
    /**
     * Null until init. getLackArgs and the argument dialog check it before reading params; the
     * reports rely on reporter being non-null, which only init can bring about.
     */
    private MockDataReportArguments arguments;
    /** The channel's reporter; null before init or for a channel without one. */
    private IDataReporter reporter;
    private MockDataReportStateChangedListener stateChangedListener;

    private MockDataReportManager() {
    }

    public static MockDataReportManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts over with the arguments: clears the states, makes the reporter of the media channel
     * and inits it. The context also shows the argument dialog, so pass an Activity.
     */
    public void init(Context context, MockDataReportArguments arguments) {
        this.context = context;
        this.arguments = arguments;
        // The reset happens before reporter.init, so any callback the new reporter makes during
        // its init is kept rather than wiped. Listeners are not told of this reset, unlike with
        // resetMockDataReportState.
        mockDataReportState.reset();
        // Only REPORTER_TAPTAP gets a reporter. Any other channel leaves reporter null, which
        // turns both mock reports into no-ops and keeps app_name and app_key out of getLackArgs.
        reporter = arguments.mediaChannelType == IDataReporter.REPORTER_TAPTAP ? new TapTapReporter(context) : null;
        Logger.i(TAG, "init() --> mediaChannelType:" + arguments.mediaChannelType + ", reporter:" + reporter);
        if (reporter != null) {
            // Passing this as the callback routes the reporter's outcomes into onActivate,
            // onRegister, onPay and onSetUniqueUid below.
            reporter.init(context, arguments.params, this);
        }
    }

    /**
     * The params the reporter and the mock reports need but the arguments lack, by KEY_* name.
     */
    public List<String> getLackArgs() {
        List<String> lackArgs = new ArrayList<>();
        // Before init nothing is flagged as lacking, because there are no params to check yet.
        if (arguments == null) {
            return lackArgs;
        }
        // app_name and app_key count only when the reporter asks for them. unique_uid, fx_order_id
        // and money are always checked because onActivate and mockReportPayEvent read them.
        if (reporter != null && reporter.isNeedAppName()) {
            addIfLacking(lackArgs, IDataReporter.KEY_APP_NAME);
        }
        if (reporter != null && reporter.isNeedAppKey()) {
            addIfLacking(lackArgs, IDataReporter.KEY_APP_KEY);
        }
        addIfLacking(lackArgs, IDataReporter.KEY_UNIQUE_UID);
        addIfLacking(lackArgs, IDataReporter.KEY_FX_ORDER_ID);
        addIfLacking(lackArgs, IDataReporter.KEY_MONEY);
        return lackArgs;
    }

    private void addIfLacking(List<String> lackArgs, String key) {
        String value = arguments.params.get(key);
        // An absent key and a key mapped to "" both count as lacking.
        if (value == null || value.isEmpty()) {
            lackArgs.add(key);
        }
    }

    public void mockReportRegisterEvent() {
        if (reporter == null) {
            Logger.i(TAG, "mockReportRegisterEvent() ignore!");
            return;
        }
        // The account type is always REG_ACCOUNT_TYPE_UNKNOWN. The outcome arrives later through
        // onRegister.
        reporter.reportRegEvent(IDataReporter.REG_ACCOUNT_TYPE_UNKNOWN);
    }

    /**
     * Reports a pay of the params' money (yuan) and fx_order_id.
     */
    public void mockReportPayEvent() {
        if (reporter == null) {
            Logger.i(TAG, "mockReportPayEvent() ignore!");
            return;
        }
        float money;
        try {
            // A missing money throws NullPointerException and text such as "abc" throws
            // NumberFormatException. Catching RuntimeException covers both, so the pay is skipped
            // and the pay state stays as it was. For "6.5", money is 6.5f.
            money = Float.parseFloat(arguments.params.get(IDataReporter.KEY_MONEY));
        } catch (RuntimeException e) {
            Logger.e("mockReportPayEvent() bad money.", e);
            return;
        }
        // The full params map goes along with the amount, so fx_order_id reaches the reporter from
        // there.
        reporter.reportPayEvent(money, arguments.params);
    }

    public void resetMockDataReportState() {
        // Unlike the reset in init, this one notifies the listener, so an open state dialog shows
        // every event as not reported.
        mockDataReportState.reset();
        notifyStateChanged();
    }

    /**
     * A plain dialog listing the arguments.
     */
    public void showMockDataReportArgumentDialog() {
        if (arguments == null) {
            Logger.i(TAG, "showMockDataReportArgumentDialog() ignore!");
            return;
        }
        // The fixed fields come first. Each params entry then follows on its own line in HashMap
        // iteration order, which is not insertion order.
        StringBuilder text = new StringBuilder()
                .append("packageName: ").append(arguments.packageName)
                .append("\nversionCode: ").append(arguments.versionCode)
                .append("\nversionName: ").append(arguments.versionName)
                .append("\nmediaChannelType: ").append(arguments.mediaChannelType);
        for (Map.Entry<String, String> entry : arguments.params.entrySet()) {
            text.append('\n').append(entry.getKey()).append(": ").append(entry.getValue());
        }
        // AlertDialog needs the Activity context stored by init. The OK button has no listener and
        // only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(ResourceMan.getStringId(context, "sq_h5_sdk_mock_data_report_arguments_title"))
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public MockDataReportState getMockDataReportState() {
        return mockDataReportState;
    }

    /**
     * Only one listener is held. A new one replaces the old, and null stops notifications.
     */
    public void setMockDataReportStateChangedListener(MockDataReportStateChangedListener listener) {
        this.stateChangedListener = listener;
    }

    private void notifyStateChanged() {
        Logger.i(TAG, "state --> " + mockDataReportState);
        if (stateChangedListener != null) {
            // The listener receives the shared state object itself, so it also sees later changes.
            stateChangedListener.onMockDataReportStateChanged(mockDataReportState);
        }
    }

    @Override
    public void onRegister(boolean success) {
        // of maps true to STATE_SUCCESS and false to STATE_FAILED.
        mockDataReportState.setRegisterState(MockDataReportState.of(success));
        notifyStateChanged();
    }

    @Override
    public void onPay(boolean success) {
        mockDataReportState.setPayState(MockDataReportState.of(success));
        notifyStateChanged();
    }

    /**
     * After a successful activation the reporter gets the params' unique_uid.
     */
    @Override
    public void onActivate(boolean success) {
        // The activate state is published before setUniqueUid is called, so the listener sees
        // activation ahead of any uid outcome.
        mockDataReportState.setActivateState(MockDataReportState.of(success));
        notifyStateChanged();
        // A failed activation sends no unique_uid.
        if (success && reporter != null) {
            reporter.setUniqueUid(arguments.params.get(IDataReporter.KEY_UNIQUE_UID));
        }
    }

    @Override
    public void onSetUniqueUid(boolean success) {
        mockDataReportState.setSetUniqueUidState(MockDataReportState.of(success));
        notifyStateChanged();
    }
}
