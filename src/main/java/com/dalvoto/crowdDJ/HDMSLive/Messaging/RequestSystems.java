/*
 * Builds the two request_systems messages named "listing": RS_SystemListing asks with no extra
 * verbs, while RZ_Branding narrows the listing to one short name and may ask for proxying. Both
 * pass the reply's data to onSystemListing.
 */
package com.dalvoto.crowdDJ.HDMSLive.Messaging;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;

public class RequestSystems
{
    public static class RZ_Branding extends LiveMessage
    {
        public RZ_Branding(String shortName)
        {
            // Asks for the system listing filtered to the single given short name; this shares the
            // "listing" name with RS_SystemListing and hands its reply on the same way.
            super("listing", "request_systems", false, true);

            // The filter is an array even for one name, so "abc" is sent as ["abc"].
            JSONArray array = new JSONArray();
            array.add(shortName);

            JsonMessageBuilder msg = getMessage();
            msg.addVerb("filter_systems", array);

            // Unlike RS_ListsSampleSong, proxying here depends only on the connection not being
            // manual, with no version check.
            if (!HDMSLiveSession.getInstance().isManualConnection())
                msg.addVerb("proxy", true);
        }

        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if (listener != null)
                listener.onSystemListing(data);
        }

    }

    public static class RS_SystemListing extends LiveMessage
    {
        RS_SystemListing()
        {
            // No filter verb is added, so the request covers the whole listing.
            super("listing", "request_systems", false, true);
        }

        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if (listener != null)
                listener.onSystemListing(data);
        }

    }

}
