package com.dalvoto.crowdDJ.EventManager;

/**
 * Outcome of a login request; a zero result means success and any other value is an error code
 * from the server.
 */
public class HDMSLoginResult extends HDMSEvent {
    private final int mResult;
    private final boolean mLive;


    /**
     *
     * @param result The result from the server.  0 means success, any other error is some error code.
     * @param live True if it is a real login.  False if it is an ambient request
     */
    public HDMSLoginResult(int result, boolean live){
        super(HDMSEvents.LoginResults);
        mResult = result;
        mLive = live;
    }

    public int getResult() {return mResult;}
    /**
     * False means the result came from an ambient request rather than a real user login.
     */
    public boolean isLive() {return mLive;}
}
