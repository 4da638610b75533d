/*
 * Snapshot of connection statistics sent as a NetworkStats event; the four counts are set at
 * construction and only read afterwards, since no setters exist.
 */
package com.dalvoto.crowdDJ.EventManager;

public class HDMSNetworkStatsEvent extends HDMSEvent {
    private int mCurrentPing;
    private int mAutoReconnectAttempts;
    private int mAutoReconnectTotalAttempts;
    private int mFailedPings;

    /**
     * Arguments are stored without range checks, so negative or zero values pass straight through
     * to listeners.
     */
    public HDMSNetworkStatsEvent(int currentPing, int autoReconnectAttempts, int autoReconnectTotalAttempts, int failedPings){
        super(HDMSEvents.NetworkStats);

        mCurrentPing = currentPing;
        mAutoReconnectAttempts = autoReconnectAttempts;
        mAutoReconnectTotalAttempts = autoReconnectTotalAttempts;
        mFailedPings = failedPings;
    }
    public int getCurrentPing() {return mCurrentPing;}
    public int getAutoReconnectAttempts() {return mAutoReconnectAttempts;}
    public int getAutoReconnectTotalAttempts() {return mAutoReconnectTotalAttempts;}
    public int getFailedPings() {return mFailedPings;}


}
