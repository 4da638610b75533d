/*
 * An AppMode event that wraps a fastjson JSONObject as given; it is stored by reference, so later
 * changes to that object show through getAppModeEvent.
 */
package com.dalvoto.crowdDJ.EventManager;

import com.alibaba.fastjson.JSONObject;

class HDMSAppModeEvent extends HDMSEvent {
    private JSONObject mAppModeEvent;
    public HDMSAppModeEvent(JSONObject jsonObject) {
        super(HDMSEvents.AppMode);
        mAppModeEvent=jsonObject;
    }

    public JSONObject getAppModeEvent(){
        return mAppModeEvent;
    }
}
