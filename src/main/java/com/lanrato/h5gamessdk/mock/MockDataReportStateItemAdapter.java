/*
 * Binds a list of MockDataReportStateItem rows to a list view. It inflates
 * sq_h5_sdk_mock_data_report_state_item and looks up its views and strings by name through
 * ResourceMan. Each row shows its title resource, a state text chosen from reported and success,
 * and a report button wired to the item's listener.
 */
package com.lanrato.h5gamessdk.mock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.ResourceMan;

import java.util.List;

/**
 * Rows of the mock data report dialog: title, state, and a report button where the item has a
 * click listener.
 */
public class MockDataReportStateItemAdapter extends BaseAdapter {

    /**
     * The list is held, not copied, so changes to it show up only after the adapter is told its
     * data changed.
     */
    private final List<MockDataReportStateItem> items;

    public MockDataReportStateItemAdapter(List<MockDataReportStateItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MockDataReportStateItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        View view = convertView;
        // A recycled convertView is reused, which is why every view below is set again on each
        // call.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(ResourceMan.getLayoutId(context, "sq_h5_sdk_mock_data_report_state_item"), parent, false);
        }
        MockDataReportStateItem item = getItem(position);

        TextView titleView = view.findViewById(ResourceMan.getResourceId(context, "report_title"));
        titleView.setText(item.titleResId);

        // A false reported wins over success: reported=false with success=true still shows not
        // reported.
        String stateName = !item.reported ? "sq_h5_sdk_mock_data_report_state_not_reported"
                : item.success ? "sq_h5_sdk_mock_data_report_state_success"
                : "sq_h5_sdk_mock_data_report_state_failed";
        TextView stateView = view.findViewById(ResourceMan.getResourceId(context, "report_state"));
        stateView.setText(ResourceMan.getStringId(context, stateName));

        View reportButton = view.findViewById(ResourceMan.getResourceId(context, "report_button"));
        // GONE rather than INVISIBLE, so a row without a listener leaves no space for the button.
        // The listener is set even when null, so a recycled row drops the previous row's one.
        reportButton.setVisibility(item.onClickListener != null ? View.VISIBLE : View.GONE);
        reportButton.setOnClickListener(item.onClickListener);
        return view;
    }
}
