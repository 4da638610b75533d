/*
 * An immutable AccessCodeVerified event that carries whether an access code passed verification,
 * read back through isAccessCodeVerified.
 */
package com.dalvoto.crowdDJ.EventManager;

public class HDMSAccessCodeVerifiedEvent extends HDMSEvent {
    private final boolean mAccessCodeVerified;

    public HDMSAccessCodeVerifiedEvent(boolean accessCodeVerified) {
        super(HDMSEvents.AccessCodeVerified);
        mAccessCodeVerified = accessCodeVerified;
    }

    public boolean isAccessCodeVerified() {
        return mAccessCodeVerified;
    }
}
