/*
 * Handles error replies from the server. receive reads the error text and code from data and
 * passes both, with data and actors, to onHDMSError, skipping the call when the listener or either
 * string is missing.
 */
package com.dalvoto.crowdDJ.HDMSLive.Messaging;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class ResponseError extends LiveMessage
{
    ResponseError()
    {
        // This uses the three-argument LiveMessage constructor, which takes no category.
        super("error", false, false);
    }

    @Override
    public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
    {
        try
        {
            String smanError = data.getString("error"); // reason
            String smanCode = data.getString("code"); // code

            if (listener != null && smanError != null && smanCode != null)
                listener.onHDMSError(smanCode, smanError, data, actors);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }
    }

}
