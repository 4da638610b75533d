/*
 * UserDisconnect event carrying one final boolean, set at construction and read through
 * isUserDisconnect.
 */
package com.dalvoto.crowdDJ.EventManager;

public class HDMSUserDisconnectEvent extends HDMSEvent {
    private final boolean mUserDisconnect;
    public HDMSUserDisconnectEvent(boolean userDisconnect){
        super(HDMSEvents.UserDisconnect);
        mUserDisconnect = userDisconnect;
    }

    public boolean isUserDisconnect() {
        return mUserDisconnect;
    }
}
