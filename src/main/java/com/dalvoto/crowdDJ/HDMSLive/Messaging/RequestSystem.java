/*
 * Defines the request_system messages exchanged with a connected music system. Each nested class
 * passes its name and category to LiveMessage and may fill the payload through getMessage() in its
 * constructor. Its receive then either hands the reply's data to one HDMSLiveAPI.HDMSLiveListener
 * callback, shows a notification, or does nothing. Several constructors read the HDMSLiveSession
 * or Connect singletons, so the session and connection must exist before these messages are built.
 * RS_SetList and RS_DJPro_PlayState write themselves to the web socket from their constructors; no
 * other constructor here touches the socket.
 */
package com.dalvoto.crowdDJ.HDMSLive.Messaging;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.HDMSLive.Connect;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;

public class RequestSystem
{
    public static class RS_ScheduledActions extends LiveMessage
    {
        RS_ScheduledActions()
        {
            super("scheduled_actions", "request_system", false, true);
        }

        /**
         * The reply's data object goes straight to the listener, and a null listener drops the
         * reply; most handlers below follow this pattern with a different callback.
         */
        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if (listener != null)
            {
                listener.onScheduledActions(data);
            }
        }

    }

    public static class RS_ListsSampleSong extends LiveMessage
    {
        RS_ListsSampleSong()
        {
            super("lists_sample_song", "request_system", true, true);

            JsonMessageBuilder msg = getMessage();

            // Older systems need the request proxied unless connected manually.
            if (!HDMSLiveSession.getInstance().isManualConnection() && (HDMSLiveSession.getInstance().getVersionID() < 3.95))
                msg.addVerb("proxy", true);
        }

        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if (listener != null)
                listener.onListsSampleSong(data);
        }

    }

    /**
     * Describes one selection set in a single-element sets array and tags the message with an id
     * that records whether lists are being added or removed.
     */
    public static class RS_SetSelectionSets extends LiveMessage
    {
        RS_SetSelectionSets(HDMSLiveSession.SelectionSet selectionSet, boolean addLists)
        {
            super("set_selection_sets", "request_system", true, true);

            JsonMessageBuilder msg = getMessage();

            try
            {
                JSONObject data = new JSONObject(); // Create JSONObject: {"id": "xxx", "name": "xxx", "lists": []}
                data.put("id", selectionSet.mID);
                data.put("name", selectionSet.mName);
                // mLists is written to a JSON string and parsed back, so whatever Java list it
                // holds becomes a fastjson JSONArray of its serialized elements.
                data.put("lists", JSONArray.parseArray(JSON.toJSONString(selectionSet.mLists)));

                JSONArray array = new JSONArray(); // Create Array with single object: [ {xxx} ]
                array.add(data);

                // These id strings are the same ones receive compares against the request_id actor
                // to pick its notification text.
                if (addLists)
                    setID("added");
                else
                    setID("removed");

                msg.addObject("sets", array); // "sets": [ {xxx} ]
            }
            catch (JSONException ex)
            {
                // After a JSON failure the stack trace is printed and the constructor returns with
                // only what was added before the failure, possibly without an id or sets.
                ex.printStackTrace();
            }
        }

        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
            try
            {
                // Any request_id other than "removed", including "added", shows the added
                // notification, and a missing request_id shows nothing.
                String requestId = actors.getString("request_id");

                if (requestId != null)
                {
                    if (requestId.equals("removed"))
                        showNotification("Removed from Discovery Lists");
                    else
                        showNotification("Added to Discovery Lists");
                }
            }
            catch (JSONException ex)
            {
                ex.printStackTrace();
            }
        }

    }

    public static class RS_SelectionSets extends LiveMessage
    {
        RS_SelectionSets()
        {
            super("selection_sets", "request_system", false, true);
        }

        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if (listener != null)
                listener.onSelectionSets(data);
        }

    }

    public static class RS_Lists extends LiveMessage
    {
        RS_Lists()
        {
            super("lists", "request_system", false, true);
        }

        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if (listener != null)
                listener.onUpdateLists(data);
        }

    }

    /**
     * Describes a Spotify playlist to import into the music system and writes the request out as
     * soon as it is built.
     */
    public static class RS_SetList extends LiveMessage
    {
        RS_SetList(String listName, String listRef, String userName, String playlistRef, JSONArray array, boolean kiosk)
        {
            super("set_list", "request_system", true, true);

            JsonMessageBuilder msg = getMessage();

            // An empty listName leaves list_name out of the message; listName must not be null
            // because isEmpty is called on it.
            if (!listName.isEmpty())
                msg.addObject("list_name", listName);

            msg.addObject("friendly_name", listRef);
            // For a userName of "DJ" the description becomes "Created by DJ".
            msg.addObject("description", "Created by " + userName);

            msg.addObject("spotify_list_id", playlistRef);
            msg.addObject("songs", array);

            msg.addObject("kiosk_list", kiosk);

            // The playlist reference doubles as the message id, the same value sent as
            // spotify_list_id.
            setID(playlistRef);

            // The message is written only when a web socket exists; without one nothing is sent
            // from this constructor.
            if (Connect.getInstance().getWebSocket() != null)
            {
                Connect.getInstance().getWebSocket().write_ws(getMessage().buildJSon());
            }
        }

        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
            // Any reply, whatever its content, shows the import notification and queues an
            // ImportListToMusicSystem event.
            showNotification("Imported Spotify list to Music System");
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.ImportListToMusicSystem));
        }

    }

    public static class RS_DeleteList extends LiveMessage
    {
        RS_DeleteList(String playlistRef)
        {
            super("delete_list", "request_system", true, true);

            JsonMessageBuilder msg = getMessage();
            // The list to delete is named by its playlist reference, the value RS_SetList sent as
            // spotify_list_id and used as its id.
            msg.addObject("list_name", playlistRef);

            setID(playlistRef);
        }

        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
            // Any reply shows the removal notification and queues a DeleteListFromMusicSystem
            // event.
            showNotification("Removed Spotify list from Music System");
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.DeleteListFromMusicSystem));
        }

    }

    public static class RS_Verbs extends LiveMessage
    {
        RS_Verbs()
        {
            super("verbs", "request_system", false, true);
        }

        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if (listener != null)
                listener.onSystemVerbs(data, verbs);
        }

    }

    public static class RS_VideoState extends LiveMessage
    {
        RS_VideoState()
        {
            super("videostate", "request_system", false, true);
        }

        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if (listener != null)
                listener.onVideoState(data);
        }

    }

    public static class RS_AvailCategories extends LiveMessage
    {
        RS_AvailCategories()
        {
            super("avail_categories", "request_system", false, true);

            JsonMessageBuilder msg = getMessage();

            // The accept_compress actor is added only while App.mCompressMessages is set;
            // otherwise this constructor adds no actor.
            if (App.mCompressMessages)
                msg.addActor("accept_compress", 2);
        }

        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if (listener != null)
                listener.onAvailableCategories(data);
        }

    }

    public static class RS_SetFreePlay extends LiveMessage
    {
        RS_SetFreePlay(boolean fpEnabled)
        {
            super("set_jukebox_freeplay", "request_system", true, true);

            JsonMessageBuilder msg = getMessage();
            // enabled carries the requested free-play state, and receive below ignores the reply.
            msg.addObject("enabled", fpEnabled);
        }

        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
        }
    }

    public static class RS_AddJukeboxCredit extends LiveMessage
    {
        RS_AddJukeboxCredit()
        {
            super("add_jukebox_credit", "request_system", true, true);

            JsonMessageBuilder msg = getMessage();
            // Each instance asks for exactly one credit, so two credits take two messages.
            msg.addObject("credit", 1);
        }

        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
            showNotification("Jukebox credit sent");
        }
    }

    public static class RS_AvailVideoModes extends LiveMessage
    {
        RS_AvailVideoModes()
        {
            super("avail_video_modes", "request_system", false, true);
        }

        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if (listener != null)
                listener.onAvailableVideoModes(data);
        }
    }

    public static class RS_VideoMode extends LiveMessage
    {
        /**
         * mode and output are sent exactly as given, with no checking here, and the reply is
         * ignored.
         */
        RS_VideoMode(String videoMode, int output)
        {
            super("change_video_mode", "request_system", true, true);

            JsonMessageBuilder msg = getMessage();
            msg.addObject("mode", videoMode);
            msg.addObject("output", output);
        }

        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
        }

    }

    public static class RS_VideoAsset extends LiveMessage
    {
        RS_VideoAsset(String asset, int output)
        {
            super("change_video_asset", "request_system", true, true);

            JsonMessageBuilder msg = getMessage();
            // The asset goes out under the navigate key, alongside the output number, and the
            // reply is ignored.
            msg.addObject("navigate", asset);
            msg.addObject("output", output);
        }

        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
        }

    }

    public static class RS_GenerateRandomNumber extends LiveMessage
    {
        RS_GenerateRandomNumber()
        {
            // This constructor adds nothing to the payload and receive ignores the reply; the
            // three bingo messages below follow the same pattern.
            super("generate_random_number", "request_system", true, true);
        }

        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
        }

    }

    public static class RS_DisplayBingo extends LiveMessage
    {
        RS_DisplayBingo()
        {
            super("display_bingo_screen", "request_system", true, true);
        }

        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
        }

    }

    public static class RS_GenerateBingoNumber extends LiveMessage
    {
        RS_GenerateBingoNumber()
        {
            super("generate_bingo_number", "request_system", true, true);
        }

        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
        }

    }

    public static class RS_StartBingoGame extends LiveMessage
    {
        RS_StartBingoGame()
        {
            super("start_bingo_game", "request_system", true, true);
        }

        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
        }

    }

    public static class RS_DJPro_PlayState extends LiveMessage
    {
        RS_DJPro_PlayState()
        {
            super("djpro_playstate", "request_system", true, true);

            // The request is written immediately when a web socket exists, and the reply's data is
            // later handed to onDJPro_PlayState.
            if (Connect.getInstance().getWebSocket() != null)
            {
                Connect.getInstance().getWebSocket().write_ws(getMessage().buildJSon());
            }
        }

        @Override
        public void receive(JSONObject json, JSONObject data, JSONObject verbs, JSONObject actors, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if (listener != null)
                listener.onDJPro_PlayState(data);
        }

    }

}
