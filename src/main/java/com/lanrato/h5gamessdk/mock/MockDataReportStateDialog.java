/*
 * Shows a dialog with the mock data-report state for the current arguments: package name, version
 * info, any missing arguments, and one row per reportable event. If any arguments are missing, the
 * event list and reset button are hidden and only the missing names are shown. Otherwise the rows
 * are built from the manager's current state, and the dialog registers itself as the manager's
 * state-changed listener to rebuild rows and refresh the list on the main thread. That listener is
 * cleared again on dismiss. The register and pay rows trigger mock reports through the manager,
 * and the reset button clears the state.
 */
package com.lanrato.h5gamessdk.mock;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrato.gamessdk.modules.analysis.reporter.IDataReporter;
import com.lanrato.h5gamessdk.view.BaseDialog;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.galrotor.base.common.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MockDataReportStateDialog extends BaseDialog {

    /**
     * Bound to the main looper, so the listener can post the adapter refresh here and
     * notifyDataSetChanged runs on the UI thread whichever thread delivers the state change.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final MockDataReportArguments mockDataReportArguments;
    /**
     * Names of the required arguments that are absent. It must be non-null, since every builder
     * calls isEmpty on it. A non-empty list switches the dialog into its error layout.
     */
    private final List<String> lackArgs;

    public MockDataReportStateDialog(Context context, MockDataReportArguments mockDataReportArguments, List<String> lackArgs) {
        super(context);
        this.mockDataReportArguments = mockDataReportArguments;
        this.lackArgs = lackArgs;
        // init has to run after both fields are assigned, because every builder it calls reads
        // them.
        init();
    }

    private void init() {
        // Must precede setContentView below, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        // The same derived context is used for inflation and passed to every builder, so all
        // resource lookups resolve against it.
        final Context context = ResourceUtils.createDefaultFontSizeConfigurationContext(getContext());
        View view = LayoutInflater.from(context).inflate(ResourceMan.getLayoutId(context, "sq_h5_sdk_mock_data_report_state"), null, false);

        // Each builder looks up its views in the inflated tree before that tree becomes the
        // content view.
        this.initTitle(context, view);
        this.initArgumentInfos(context, view);
        this.initArgumentExceptionText(context, view);
        this.initReportStateList(context, view);
        this.initResetReportStateButton(context, view);

        setContentView(view);

        Window window = getWindow();
        if (null != window) {
            // Replaces the default window background with a transparent one, so only the inflated
            // layout is drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dropping the listener stops the manager from calling back into the adapter of a
                // dismissed dialog and from keeping this dialog reachable.
                MockDataReportManager.getInstance().setMockDataReportStateChangedListener(null);
            }
        });
    }

    private void initTitle(Context context, View view) {
        View closeView = view.findViewById(ResourceMan.getResourceId(context, "close"));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initArgumentInfos(Context context, View view) {
        TextView packageNameTextView = view.findViewById(ResourceMan.getResourceId(context, "package_name"));
        packageNameTextView.setText(getString(ResourceMan.getStringId(context, "sq_h5_sdk_mock_data_report_args_package_name_format"), mockDataReportArguments.packageName));

        TextView versionCodeTextView = view.findViewById(ResourceMan.getResourceId(context, "version_code"));
        versionCodeTextView.setText(getString(ResourceMan.getStringId(context, "sq_h5_sdk_mock_data_report_args_version_code_format"), mockDataReportArguments.versionCode));

        TextView versionNameTextView = view.findViewById(ResourceMan.getResourceId(context, "version_name"));
        // The version name is set as-is, while the package name and version code are each inserted
        // into a format string.
        versionNameTextView.setText(mockDataReportArguments.versionName);

        View argumentView = view.findViewById(ResourceMan.getResourceId(context, "argument_details"));
        argumentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the argument area opens the manager's argument dialog on top of this
                // one.
                MockDataReportManager.getInstance().showMockDataReportArgumentDialog();
            }
        });
    }

    private void initArgumentExceptionText(Context context, View view) {
        TextView argumentExceptionTextView = view.findViewById(ResourceMan.getResourceId(context, "argument_exception"));
        if (!lackArgs.isEmpty()) {
            argumentExceptionTextView.setVisibility(View.VISIBLE);
            // Uses List.toString for the names, so two missing arguments a and b appear as "[a,
            // b]" inside the format.
            argumentExceptionTextView.setText(getString(ResourceMan.getStringId(context, "sq_h5_sdk_mock_data_report_lack_args_format"), lackArgs.toString()));
        } else {
            argumentExceptionTextView.setVisibility(View.GONE);
        }
    }

    private void initReportStateList(Context context, View view) {
        ListView mockDataStateListView = view.findViewById(ResourceMan.getResourceId(context, "report_state_list"));
        // This early return means no state-changed listener is registered in the error case, so
        // the manager is never told about this dialog.
        if (!lackArgs.isEmpty()) {
            mockDataStateListView.setVisibility(View.GONE);
            return;
        }

        final List<MockDataReportStateItem> items = new ArrayList<>();
        MockDataReportState reportState = MockDataReportManager.getInstance().getMockDataReportState();

        // The media channel picks the second row: TapTap gets the set-unique-uid row, and every
        // other channel gets the register row.
        boolean isTapTap = mockDataReportArguments.mediaChannelType == IDataReporter.REPORTER_TAPTAP;

        // Each row maps an int state to two flags, state != 0 and state == 1. For example, state 0
        // gives false/false, 1 gives true/true and 2 gives true/false. The activate row has a null
        // click listener, so it cannot be triggered by hand.
        MockDataReportStateItem activateItem = new MockDataReportStateItem(
                MockDataReportStateItemType.ACTIVATE,
                ResourceMan.getStringId(context, "sq_h5_sdk_mock_data_report_activate_event"),
                reportState.getActivateState() != 0,
                reportState.getActivateState() == 1,
                null
        );
        items.add(activateItem);

        if (isTapTap) {
            // Like activate, this row has no click action.
            MockDataReportStateItem setUniqueUidItem = new MockDataReportStateItem(
                    MockDataReportStateItemType.SET_UNIQUE_UID,
                    ResourceMan.getStringId(context, "sq_h5_sdk_mock_data_report_set_account"),
                    reportState.getSetUniqueUidState() != 0,
                    reportState.getSetUniqueUidState() == 1,
                    null
            );
            items.add(setUniqueUidItem);
        } else {
            // Clicking this row asks the manager to send a mock register event.
            MockDataReportStateItem registerItem = new MockDataReportStateItem(
                    MockDataReportStateItemType.REGISTER,
                    ResourceMan.getStringId(context, "sq_h5_sdk_mock_data_report_register_event"),
                    reportState.getRegisterState() != 0,
                    reportState.getRegisterState() == 1,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MockDataReportManager.getInstance().mockReportRegisterEvent();
                        }
                    }
            );
            items.add(registerItem);
        }

        MockDataReportStateItem payItem = new MockDataReportStateItem(
            MockDataReportStateItemType.PAY,
            ResourceMan.getStringId(context, isTapTap ? "sq_h5_sdk_mock_data_report_pay_event_taptap": "sq_h5_sdk_mock_data_report_pay_event"),
            reportState.getPayState() != 0,
            reportState.getPayState() == 1,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MockDataReportManager.getInstance().mockReportPayEvent();
                }
            });
        items.add(payItem);

        // The adapter wraps the same list that the listener edits in place, so entries swapped by
        // items.set show up after the next notifyDataSetChanged.
        final MockDataReportStateItemAdapter adapter = new MockDataReportStateItemAdapter(items);
        MockDataReportManager.getInstance().setMockDataReportStateChangedListener(new MockDataReportStateChangedListener() {
            @Override
            public void onMockDataReportStateChanged(final MockDataReportState reportState) {
                // Row order and types stay fixed. Each entry is replaced by a copy carrying the
                // two flags recomputed from the new state with the same != 0 and == 1 rule used at
                // build time.
                for (int i = 0; i < items.size(); ++i) {
                    MockDataReportStateItem item = items.get(i);
                    switch (item.type) {
                        case ACTIVATE:
                            items.set(i, item.copy(reportState.getActivateState() != 0,
                                            reportState.getActivateState() == 1));
                            break ;
                        case REGISTER:
                            items.set(i, item.copy(reportState.getRegisterState() != 0,
                                    reportState.getRegisterState() == 1));
                            break ;
                        case SET_UNIQUE_UID:
                            items.set(i, item.copy(reportState.getSetUniqueUidState() != 0,
                                    reportState.getSetUniqueUidState() == 1));
                            break ;
                        case PAY:
                            items.set(i, item.copy(reportState.getPayState() != 0,
                                reportState.getPayState() == 1));
                            break ;
                    }
                }

                // Only the adapter notification is posted to the main thread. The entries
                // themselves are replaced on whichever thread called the listener.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });

        // The adapter is attached after the listener is registered, so the first list layout
        // already uses a listener-backed list.
        mockDataStateListView.setAdapter(adapter);
    }

    private void initResetReportStateButton(Context context, View view) {
        Button resetReportStateButton = view.findViewById(ResourceMan.getResourceId(context, "reset_report_state"));
        // In the error layout there is no state to reset, so the button is hidden and no click
        // handler is set.
        if (!lackArgs.isEmpty()) {
            resetReportStateButton.setVisibility(View.GONE);
            return ;
        }

        resetReportStateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MockDataReportManager.getInstance().resetMockDataReportState();
                // The toast uses the clicked view's context rather than the derived context passed
                // to this method.
                Context context = v.getContext();
                CommonUtils.showToast(context, context.getString(ResourceMan.getStringId(context, "sq_h5_sdk_mock_data_report_reset_state_message")));
            }
        });
    }
}
