/*
 * Registers handlers for update_system messages pushed by the server and maps each to a listener
 * callback. Four of them reuse the callbacks that the matching RequestSystem replies call, so a
 * pushed update and a requested reply reach the listener the same way. The ambient play state
 * handler takes no action.
 */
package com.dalvoto.crowdDJ.HDMSLive.Messaging;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class UpdateSystem
{
    /**
     * Each key equals the name its handler passes to LiveMessage; a put for a key already in the
     * map replaces the handler stored there.
     */
    public static void CreateSystemUpdateMessages(HashMap<String, LiveMessage> myMessageList)
    {
        myMessageList.put("set_videostate", new SU_SetVideoState());
        myMessageList.put("set_scheduled_actions", new SU_SetScheduledActions());
        myMessageList.put("set_selection_sets", new SU_SetSelectionSets());
        myMessageList.put("set_lists", new SU_SetLists());
        myMessageList.put("set_ambient_playstate", new SU_SetAmbientPlayState());
    }

    public static class SU_SetVideoState extends LiveMessage
    {
        SU_SetVideoState()
        {
            super("set_videostate", "update_system", false, false);
        }

        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
            // Same callback as RS_VideoState, so a pushed video state and a requested one reach
            // the listener identically.
            if (listener != null)
                listener.onVideoState(data);
        }

    }

    public static class SU_SetScheduledActions extends LiveMessage
    {
        SU_SetScheduledActions()
        {
            super("set_scheduled_actions", "update_system", false, false);
        }

        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if (listener != null)
                listener.onScheduledActions(data);
        }

    }

    public static class SU_SetSelectionSets extends LiveMessage
    {
        SU_SetSelectionSets()
        {
            super("set_selection_sets", "update_system", false, false);
        }

        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if (listener != null)
                listener.onSelectionSets(data);
        }

    }

    public static class SU_SetLists extends LiveMessage
    {
        SU_SetLists()
        {
            super("set_lists", "update_system", false, false);
        }

        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if (listener != null)
                listener.onUpdateLists(data);
        }

    }

    public static class SU_SetAmbientPlayState extends LiveMessage
    {
        SU_SetAmbientPlayState()
        {
            super("set_ambient_playstate", "update_system", false, false);
        }

        /**
         * receive is empty, so a set_ambient_playstate update is matched but has no effect.
         */
        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
        }

    }

}
