package com.dalvoto.crowdDJ.EventManager;

/**
 * Generic carrier whose event type is chosen by the caller; receivers must cast the object to what
 * that type implies.
 */
public class HDMSObjectEvent extends HDMSEvent {
    /**
     * Allows you to send any generic object from one place to another
     */

    private Object mObject;

    public HDMSObjectEvent(HDMSEvents event, Object object)
    {
        super(event);
        mObject = object;
    }

    public Object getObject() {return mObject;}
}
