/*
 * Registers update_user handlers for favourite-song additions and removals pushed by the server.
 * Both receive methods are empty, so these updates are recognised but change nothing.
 */
package com.dalvoto.crowdDJ.HDMSLive.Messaging;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class UpdateUser
{
    /**
     * Keys match the handler names, and a put for a name already in the map replaces its handler.
     */
    public static void CreateUserUpdateMessages(HashMap<String, LiveMessage> myMessageList)
    {
        myMessageList.put("add_favourite_songs", new UU_AddFavouriteSongs());
        myMessageList.put("remove_favourite_songs", new UU_RemoveFavouriteSongs());
    }

    public static class UU_AddFavouriteSongs extends LiveMessage
    {
        UU_AddFavouriteSongs()
        {
            super("add_favourite_songs", "update_user", false, false);
        }

        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
        }

    }
    
    public static class UU_RemoveFavouriteSongs extends LiveMessage
    {
        UU_RemoveFavouriteSongs()
        {
            super("remove_favourite_songs", "update_user", false, false);
        }

        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
        }

    }

}
