/*
 * Package-private Queue event wrapping one fastjson JSONObject, kept by reference, so later
 * changes to that object show through getQueueEvent.
 */
package com.dalvoto.crowdDJ.EventManager;

import com.alibaba.fastjson.JSONObject;

class HDMSQueueEvent extends HDMSEvent {
    private JSONObject mQueueEvent;

    public HDMSQueueEvent(JSONObject queueEvent) {
        super(HDMSEvents.Queue);
        mQueueEvent = queueEvent;
    }

    public JSONObject getQueueEvent() {return mQueueEvent;}
}
