/*
 * Row kinds in the mock data-report state list, one per reportable event.
 */
package com.lanrato.h5gamessdk.mock;

public enum MockDataReportStateItemType {
    ACTIVATE,
    REGISTER,
    SET_UNIQUE_UID,
    PAY
}
