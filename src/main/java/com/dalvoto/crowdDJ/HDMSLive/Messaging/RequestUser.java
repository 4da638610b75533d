/*
 * Builds request_user messages that fetch, remove or add a user's favourite songs in a named list.
 * Each constructor hands its UserFavouriteSongsListener to HDMSLiveAPI, adds a proxy verb unless
 * the session is a manual connection, and sets an id made from the list name plus a suffix. Each
 * receive then calls whichever favourite-songs listener HDMSLiveAPI returns at that moment, with
 * one callback per operation. The default list "favourite" is expressed by leaving the list key
 * out.
 */
package com.dalvoto.crowdDJ.HDMSLive.Messaging;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;

import java.util.List;

public class RequestUser
{
    // Profile Requests

    public static class RU_FavouriteSongs extends LiveMessage
    {
        RU_FavouriteSongs(String list, HDMSLiveAPI.UserFavouriteSongsListener listener)
        {
            super("favourite_songs", "request_user", false, true);

            // The listener is kept on the shared HDMSLiveAPI instance rather than on this message,
            // so receive fetches it again when the reply arrives.
            HDMSLiveAPI.getInstance().setUserFavouriteSongsListener(listener);

            JsonMessageBuilder msg = getMessage();

            if (!HDMSLiveSession.getInstance().isManualConnection())
                msg.addVerb("proxy", true);

            // list must not be null; "favourite" omits the list key, while any other name, such as
            // "party", is sent as list.
            if (!list.equals("favourite"))
                msg.addObject("list", list);

            setID(list+"++"); // e.g. favourite++
        }

        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if (HDMSLiveAPI.getInstance().getUserFavouriteSongsListener() != null)
                HDMSLiveAPI.getInstance().getUserFavouriteSongsListener().userFavouriteSongsCallback(data);
        }

    }

    public static class RU_RemoveFavouriteSongs extends LiveMessage
    {
        RU_RemoveFavouriteSongs(Object songs, String list, HDMSLiveAPI.UserFavouriteSongsListener listener)
        {
            super("remove_favourite_songs", "request_user", false, true);

            HDMSLiveAPI.getInstance().setUserFavouriteSongsListener(listener);

            JsonMessageBuilder msg = getMessage();

            if (!HDMSLiveSession.getInstance().isManualConnection())
                msg.addVerb("proxy", true);

            // A single filename is wrapped in a one-element array, any other non-null object goes
            // through the serialize-and-parse path below, and null leaves songs out of the
            // message.
            if (songs instanceof String)
            {
                JSONArray array = new JSONArray();
                array.add((String)songs);
                msg.addObject("songs", array);
            }
            else if (songs != null) // Any collection, serialized to a JSON array
                msg.addObject("songs", JSONArray.parseArray(JSON.toJSONString(songs)));

            if (!list.equals("favourite"))
                msg.addObject("list", list);

            setID(list+"++Remove"); // e.g. favourite++Remove
        }

        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if (HDMSLiveAPI.getInstance().getUserFavouriteSongsListener() != null)
                HDMSLiveAPI.getInstance().getUserFavouriteSongsListener().userRemoveFavouriteSongsCallback(data);
        }

    }

    public static class RU_AddFavouriteSongs extends LiveMessage
    {
        RU_AddFavouriteSongs(Object songs, String list, String smanComment, HDMSLiveAPI.UserFavouriteSongsListener listener)
        {
            super("add_favourite_songs", "request_user", false, true);

            HDMSLiveAPI.getInstance().setUserFavouriteSongsListener(listener);

            JsonMessageBuilder msg = getMessage();

            try
            {
                if (!HDMSLiveSession.getInstance().isManualConnection())
                    msg.addVerb("proxy", true);

                // Each song carries filename, comment, system and zone.

                JSONArray songsArray = new JSONArray(); // Array of objects : [ {}, {} ]

                // songs must be a String or a List of Strings; any other type fails the cast below
                // with an exception the JSONException handler does not catch.
                if (songs instanceof String)
                {
                    addSong(songsArray, (String)songs, smanComment);
                }
                else // Assume List<String>
                {
                    List<String> sl = (List<String>)songs;

                    // Every song in the list gets the same comment, system and zone.
                    for (int ss=0; ss < sl.size(); ++ss)
                        addSong(songsArray, sl.get(ss), smanComment);
                }

                msg.addObject("songs", songsArray); // "songs": [ {}, {} ]

                if (!list.equals("favourite"))
                    msg.addObject("list", list);

                setID(list+"++Add"); // e.g. favourite++Add
            }
            catch (JSONException ex)
            {
                ex.printStackTrace();
            }
        }

        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if (HDMSLiveAPI.getInstance().getUserFavouriteSongsListener() != null)
                HDMSLiveAPI.getInstance().getUserFavouriteSongsListener().userAddFavouriteSongsCallback(data);
        }

        /**
         * Appends one song object to songsArray; the session's system and zone are read each time
         * a song is added.
         */
        private void addSong(JSONArray songsArray, String smanFilename, String smanComment) throws JSONException
        {
            JSONObject song = new JSONObject(); // {}

            song.put("filename", smanFilename);
            // A null comment becomes an empty string, so the comment key is present on every song.
            song.put("comment", smanComment == null ? "" : smanComment);
            song.put("system", HDMSLiveSession.getInstance().getSystem());
            song.put("zone", HDMSLiveSession.getInstance().getZoneName());

            songsArray.add(song);
        }

    }

}
