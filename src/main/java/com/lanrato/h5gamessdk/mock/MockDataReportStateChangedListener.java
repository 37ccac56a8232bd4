package com.lanrato.h5gamessdk.mock;

/**
 * Told by MockDataReportManager whenever a report state changes.
 */
public interface MockDataReportStateChangedListener {

    void onMockDataReportStateChanged(MockDataReportState reportState);
}
