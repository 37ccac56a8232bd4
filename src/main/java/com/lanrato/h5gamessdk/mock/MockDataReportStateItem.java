package com.lanrato.h5gamessdk.mock;

import android.view.View;

/**
 * One row of the mock data report dialog. reported is false while the event was not reported;
 * success tells a reported event's outcome. A row with an onClickListener offers a report button.
 */
public class MockDataReportStateItem {

    public final MockDataReportStateItemType type;
    public final int titleResId;
    public final boolean reported;
    public final boolean success;
    public final View.OnClickListener onClickListener;

    public MockDataReportStateItem(MockDataReportStateItemType type, int titleResId, boolean reported,
                                   boolean success, View.OnClickListener onClickListener) {
        this.type = type;
        this.titleResId = titleResId;
        this.reported = reported;
        this.success = success;
        this.onClickListener = onClickListener;
    }

    /**
     * The same row with other state flags.
     */
    public MockDataReportStateItem copy(boolean reported, boolean success) {
        return new MockDataReportStateItem(type, titleResId, reported, success, onClickListener);
    }
}
