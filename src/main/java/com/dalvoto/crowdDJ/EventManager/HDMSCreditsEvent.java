/*
 * A CreditLimits event that carries a credits JSON object, kept by reference, together with a
 * reset flag.
 */
package com.dalvoto.crowdDJ.EventManager;

import com.alibaba.fastjson.JSONObject;

public class HDMSCreditsEvent extends HDMSEvent {
    private JSONObject mCreditsEvent;
    private boolean mIsReset;

    public HDMSCreditsEvent(JSONObject jsonObject, boolean isSet) {
        super(HDMSEvents.CreditLimits);
        // The isSet argument becomes the value that getIsReset returns.
        mIsReset = isSet;
        mCreditsEvent = jsonObject;
    }

    public JSONObject getCreditsEvent() {
        return mCreditsEvent;
    }

    public boolean getIsReset() {
        return mIsReset;
    }
}
