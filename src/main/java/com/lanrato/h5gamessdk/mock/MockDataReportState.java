/*
 * Holds one int per mock report event (activate, register, setUniqueUid and pay), each
 * STATE_NOT_REPORTED, STATE_SUCCESS or STATE_FAILED. MockDataReportManager writes the fields from
 * its reporter callbacks through of() and the setters. reset returns all four to not reported.
 */
package com.lanrato.h5gamessdk.mock;

/**
 * State of each mock data report: STATE_NOT_REPORTED, STATE_SUCCESS or STATE_FAILED.
 */
public class MockDataReportState {

    /**
     * STATE_NOT_REPORTED is 0, the int default, so a new instance starts with every event not
     * reported even before reset is called.
     */
    public static final int STATE_NOT_REPORTED = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAILED = 2;

    private int activateState;
    private int registerState;
    private int setUniqueUidState;
    private int payState;

    /**
     * STATE_SUCCESS or STATE_FAILED for a report's outcome.
     */
    public static int of(boolean success) {
        return success ? STATE_SUCCESS : STATE_FAILED;
    }

    public int getActivateState() {
        return activateState;
    }

    public void setActivateState(int activateState) {
        this.activateState = activateState;
    }

    public int getRegisterState() {
        return registerState;
    }

    public void setRegisterState(int registerState) {
        this.registerState = registerState;
    }

    public int getSetUniqueUidState() {
        return setUniqueUidState;
    }

    public void setSetUniqueUidState(int setUniqueUidState) {
        this.setUniqueUidState = setUniqueUidState;
    }

    public int getPayState() {
        return payState;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    /**
     * Back to not reported for every event.
     */
    public void reset() {
        activateState = STATE_NOT_REPORTED;
        registerState = STATE_NOT_REPORTED;
        setUniqueUidState = STATE_NOT_REPORTED;
        payState = STATE_NOT_REPORTED;
    }

    @Override
    public String toString() {
        // Used in the manager's log line, for example "activate=1, register=0, setUniqueUid=1,
        // pay=2".
        return "activate=" + activateState + ", register=" + registerState
                + ", setUniqueUid=" + setUniqueUidState + ", pay=" + payState;
    }
}
