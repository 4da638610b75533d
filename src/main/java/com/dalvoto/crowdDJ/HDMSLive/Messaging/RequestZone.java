/*
 * Defines every "request_zone" message as a nested LiveMessage subclass, each passing its message
 * name to the base constructor. Outgoing messages fill the JsonMessageBuilder from getMessage() in
 * their constructors, with payload fields through addObject and verbs through addVerb; some also
 * call setID or setUserTag. Incoming messages override receive to pass the parsed data, headers or
 * extra blocks to one HDMSLiveAPI.HDMSLiveListener callback, and each direct listener call checks
 * the listener for null first. Several builders branch on the HDMSLiveSession version ID or its
 * manual-connection flag, and a few constructors fire HDMSEventManager events at construction
 * time, before anything is sent.
 */
package com.dalvoto.crowdDJ.HDMSLive.Messaging;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;

import java.util.HashSet;
import java.util.List;

public class RequestZone
{
    /**
     * Incoming "function_mode" message whose data block goes to onFunctionMode; nothing is added
     * to the outgoing payload.
     */
    public static class RZ_FunctionMode extends LiveMessage
    {
        RZ_FunctionMode()
        {
            super("function_mode", "request_zone", false, true);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject headers, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if( listener != null ) {
                listener.onFunctionMode(data);
            }
        }
    }

    /**
     * Incoming "function_session" message that hands its data to onFunctionSession when a listener
     * is present.
     */
    public static class RZ_FunctionSession extends LiveMessage
    {
        RZ_FunctionSession()
        {
            super("function_session", "request_zone", false, false);
            getMessage();
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject headers, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if( listener != null ) {
                listener.onFunctionSession(data);
            }
        }
    }

    /**
     * Sends the manual-cue flag under the "active" key; receive is empty, so replies to this
     * message trigger no callback here.
     */
    public static class RZ_SetGlobalManualCue extends LiveMessage
    {
        RZ_SetGlobalManualCue(boolean manual_cue)
        {
            super("set_global_manual_cue", "request_zone", true, false);
            JsonMessageBuilder message = getMessage();
            message.addObject("active", manual_cue);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject headers, HDMSLiveAPI.HDMSLiveListener listener)
        {

        }
    }

    /**
     * Incoming "global_manual_cue" message that reports its data through onGlobalManualCue.
     */
    public static class RZ_GlobalManualCue extends LiveMessage
    {
        RZ_GlobalManualCue()
        {
            super("global_manual_cue", "request_zone", false, false);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject headers, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if( listener != null ) {
                listener.onGlobalManualCue(data);
            }
        }
    }

    /**
     * Asks for the music lists to be reloaded with "revert" always false; the reply only shows a
     * notification and never reaches the listener.
     */
    public static class RZ_ReloadMusicList extends LiveMessage
    {
        public RZ_ReloadMusicList()
        {
            super("reload_music_list", "request_zone", true, true);
            JsonMessageBuilder message = getMessage();
            message.addObject("revert", false);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject headers, HDMSLiveAPI.HDMSLiveListener listener)
        {
            showNotification("Music lists reloaded");
        }
    }

    /**
     * One of four classes that share the message name "spotify_antidata"; the real action name is
     * passed to the base helper buildMessage_RZ_Spotify, and a null spotify_id is sent as "" so
     * the helper never gets null here.
     */
    public static class RZ_SpotifyCreateNLList extends LiveMessage
    {
        public RZ_SpotifyCreateNLList(String spotify_id, String filename)
        {
            super("spotify_antidata", "request_zone", true, true);
            buildMessage_RZ_Spotify("spotify_create_nl_list", spotify_id == null ? "" : spotify_id).addObject("nl_list_id", filename);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject headers, HDMSLiveAPI.HDMSLiveListener listener)
        {

        }
    }

    /**
     * Same "spotify_antidata" pattern with the "spotify_play_selection" action; filename and
     * play_now are added to the builder returned by the helper, with a null source_id sent as "".
     */
    public static class RZ_SpotifyPlaySelection extends LiveMessage
    {
        public RZ_SpotifyPlaySelection(String source_id, String filename, String play_now)
        {
            super("spotify_antidata", "request_zone", true, true);
            JsonMessageBuilder message = buildMessage_RZ_Spotify("spotify_play_selection", source_id == null ? "" : source_id);
            message.addObject("filename", filename);
            message.addObject("selection_type", play_now);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject headers, HDMSLiveAPI.HDMSLiveListener listener)
        {

        }
    }

    /**
     * "spotify_antidata" message with the "spotify_play_stream" action; item_id goes under
     * "spotify_song_id" and a null source_id becomes "".
     */
    public static class RZ_SpotifyPlayStream extends LiveMessage
    {
        public RZ_SpotifyPlayStream(String source_id, String item_id)
        {
            super("spotify_antidata", "request_zone", true, true);
            buildMessage_RZ_Spotify("spotify_play_stream", source_id == null ? "" : source_id).addObject("spotify_song_id", item_id);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject headers, HDMSLiveAPI.HDMSLiveListener listener)
        {

        }
    }

    /**
     * "spotify_antidata" message with the "spotify_login" action; unlike the other three, null is
     * passed to the helper and source_id is sent as a separate "spotify_id" field.
     */
    public static class RZ_SpotifyLogin extends LiveMessage
    {
        public RZ_SpotifyLogin(String source_id)
        {
            super("spotify_antidata", "request_zone", true, true);
            buildMessage_RZ_Spotify("spotify_login", null).addObject("spotify_id", source_id);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject headers, HDMSLiveAPI.HDMSLiveListener listener)
        {

        }
    }

    /**
     * Incoming "name" message whose data is passed to onSetZoneName.
     */
    public static class RZ_Name extends LiveMessage
    {
        public RZ_Name()
        {
            super("name", "request_zone", false, false);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject headers, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if( listener != null ) {
                listener.onSetZoneName(data);
            }
        }
    }

    /**
     * Moves a playlist entry to new_index; the user tag goes through setUserTag rather than into
     * the payload, so only id, position and load_method appear as message objects.
     */
    public static class RZ_MovePlaylistItem extends LiveMessage
    {
        public RZ_MovePlaylistItem(String filename, int new_index, String now_playing_load_method, String now_playing_user_tag)
        {
            super("move_playlist_item", "request_zone", true, true);
            JsonMessageBuilder message = getMessage();
            message.addObject("id", filename);
            message.addObject("position", new_index);
            message.addObject("load_method", now_playing_load_method);
            setUserTag(now_playing_user_tag);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject headers, HDMSLiveAPI.HDMSLiveListener listener)
        {

        }
    }

    /**
     * Clears the playlist; the update_now argument is sent under the key "really".
     */
    public static class RZ_ClearPlaylist extends LiveMessage
    {
        public RZ_ClearPlaylist(boolean update_now)
        {
            super("clear_playlist", "request_zone", true, true);
            JsonMessageBuilder message = getMessage();
            message.addObject("really", update_now);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject headers, HDMSLiveAPI.HDMSLiveListener listener)
        {

        }
    }

    /**
     * Selects a selection set by its mID, which is used both as the "set_id" payload and as the
     * message ID; set_id must be non-null or the constructor throws.
     */
    public static class RZ_SetSelectionSet extends LiveMessage
    {
        public RZ_SetSelectionSet(HDMSLiveSession.SelectionSet set_id)
        {
            super("set_selection_set", "request_zone", true, true);
            JsonMessageBuilder message = getMessage();
            message.addObject("set_id", set_id.mID);
            setID(set_id.mID);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject headers, HDMSLiveAPI.HDMSLiveListener listener)
        {

        }
    }


    /**
     * Shares the "set_credit_limits" name with RZ_SetCreditLimits and differs only by its
     * "reset_credits" flag and ID; both route replies to the shared receive_CreditLimits helper,
     * as RZ_CreditLimits does.
     */
    public static class RZ_ResetCredits extends LiveMessage
    {
        public RZ_ResetCredits()
        {
            super("set_credit_limits", "request_zone", true, true);
            JsonMessageBuilder message = getMessage();
            message.addObject("reset_credits", true);
            setID("reset_credits");
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {
            receive_CreditLimits(data, header, listener);
        }
    }

    /**
     * Sends a new credit maximum and refill rate, with the ID fixed to "ignore".
     */
    public static class RZ_SetCreditLimits extends LiveMessage
    {
        public RZ_SetCreditLimits(int credits_max, double credits_refill)
        {
            super("set_credit_limits", "request_zone", true, true);
            JsonMessageBuilder message = getMessage();
            message.addObject("credits_max", credits_max);
            // The cast truncates toward zero, so a refill of 2.7 is sent as 2 and 0.5 as 0.
            message.addObject("credits_refill", (int)credits_refill);
            setID("ignore");
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {
            receive_CreditLimits(data, header, listener);
        }
    }

    /**
     * Uses the same "set_system_mode" name as RZ_SetSystemMode but sends only the "juke" key;
     * replies are ignored.
     */
    public static class RZ_SetJukeboxMode extends LiveMessage
    {
        public RZ_SetJukeboxMode(String value)
        {
            super("set_system_mode", "request_zone", true, true);
            JsonMessageBuilder message = getMessage();
            message.addObject("juke", value);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {

        }
    }

    /**
     * Replaces the playlist with the given items, sending sort_method and an "edit" verb set to
     * true.
     */
    public static class RZ_SetPlayList extends LiveMessage
    {
        RZ_SetPlayList(List<HDMSLiveAPI.PlayListData> list, String sort_method)
        {
            super("set_playlist", "request_zone", true, true);
            try
            {
                JsonMessageBuilder message = getMessage();
                message.addObject("sort_method", sort_method);
                message.addVerb("edit", true);
                JSONArray arr = new JSONArray();
                // Items that are null, or that lack a filename, added_by or request count, are
                // skipped, so the "songs" array can be shorter than the list, and empty if every
                // item is skipped.
                for( HDMSLiveAPI.PlayListData item : list ) {
                    // cannot be null or --> NullPointerException
                    if( item == null || item.mFileName == null || item.mAddedBy == null || item.mRequestCount == null ) {
                        continue;
                    }

                    // json object
                    JSONObject obj = new JSONObject();
                    obj.put("filename", item.mFileName);
                    // load_method is optional per entry and is left out of that entry's object
                    // when null.
                    if( item.mLoadMethod != null ) {
                        obj.put("load_method", item.mLoadMethod);
                    }
                    obj.put("added_by", item.mAddedBy);
                    obj.put("request_count", item.mRequestCount);
                    arr.add(obj);
                }
                // The array is attached only after the loop finishes; a JSONException inside the
                // loop is printed and leaves "songs" unset.
                message.addObject("songs", arr);
            } catch( JSONException e ) {
                e.printStackTrace();
            }
        }

        /**
         * Replies reach the listener only when the header carries a "request_id" equal to
         * "delete", and then go to onRemove; all other replies are dropped.
         */
        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {
            try
            {
                if( listener != null && header != null && header.containsKey("request_id") ) {
                    String request_id = header.getString("request_id");
                    if( request_id != null && request_id.equals("delete") ) {
                        listener.onRemove(data);
                    }
                }
            } catch( JSONException e ) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns autoplay on or off through the "active" key; replies trigger nothing.
     */
    public static class RZ_SetAutoPlay extends LiveMessage
    {
        public RZ_SetAutoPlay(boolean value)
        {
            super("set_autoplay", "request_zone", true, true);
            JsonMessageBuilder message = getMessage();
            message.addObject("active", value);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {

        }
    }

    /**
     * Sends the primary and optional additive system modes.
     */
    public static class RZ_SetSystemMode extends LiveMessage
    {
        public RZ_SetSystemMode(String primary_system_mode, String additive_mode)
        {
            super("set_system_mode", "request_zone", true, true);
            JsonMessageBuilder message = getMessage();
            // When the additive mode is "bingo" or "random_number", the primary is replaced by
            // "?"; for example ("jukebox", "bingo") sends primary "?" with additive "bingo", while
            // ("jukebox", null) sends primary "jukebox" and no additive key.
            message.addObject("primary", (additive_mode != null && (additive_mode.equals("bingo") || additive_mode.equals("random_number"))) ? "?" : primary_system_mode);
            if( additive_mode != null ) {
                message.addObject("additive", additive_mode);
            }
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {

        }
    }

    /**
     * Artist search request; search_text is sent as the "search" verb, and replies go to
     * onSearchResultArtist together with the headers.
     */
    public static class RZ_Artists extends LiveMessage
    {
        public RZ_Artists(String search_text, int item_count, boolean spotify_needed, List<String> category_filter, int length, int start, String artist_name)
        {
            super("artists", "request_zone", true, true);
            JsonMessageBuilder message = getMessage();
            message.addVerb("search", search_text);
            // The ID packs the item count and flag into one string, e.g. 50 and true give
            // "50,true".
            setID(String.valueOf(item_count + "," + spotify_needed));
            if( category_filter != null && !category_filter.isEmpty() ) {
                // At or below version 3.919 a filter is sent as a plain string, and only when the
                // list holds exactly one category; a longer list sends no filter at all. Later
                // versions send the whole list as a JSON array.
                if( HDMSLiveSession.getInstance().getVersionID() <= 3.919 ) {
                    if( category_filter.size() == 1 ) {
                        message.addVerb("filter_category", category_filter.get(0));
                    }
                } else {
                    message.addVerb("filter_category", JSONArray.parseArray(JSON.toJSONString(category_filter)));
                }
            }

            //提交艺术家查询时要求代理
            if( !HDMSLiveSession.getInstance().isManualConnection() && HDMSLiveSession.getInstance().getVersionID() < 3.98 ) {
                message.addVerb("proxy", true);
            }
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject headers, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if( listener != null ) {
                listener.onSearchResultArtist(data, headers);
            }
        }
    }

    /**
     * Song search request assembled from the search mode, paging, sorting, category filters and an
     * optional set of song lookups; the helper methods below each build one part of the message.
     */
    public static class RZ_Songs extends LiveMessage
    {
        public RZ_Songs(
                        String search_mode,
                        String search_text,
                        String key1,
                        String dir1,
                        String key2,
                        String dir2,
                        int start,
                        int length,
                        String name_filter,
                        boolean array_search,
                        boolean adjacent,
                        List<String> category_filter,
                        int item_count,
                        String playlist_search_filter,
                        String list_name,
                        boolean spotify_needed,
                        boolean spotify_info,
                        HashSet<String> songLookups
        )
        {
            super("songs", "request_zone", true, true);
            JsonMessageBuilder message = getMessage();
            try
            {


                // Verbs
                if( search_mode != null && !search_mode.isEmpty() ) {
                    bySearchMode(message, search_mode, search_text, array_search, playlist_search_filter);
                }
                message.addVerb("adjacent", adjacent);

                // With lookups present and an empty dir1, only key1 is sent as "sort" and no
                // "limit" verb is added; otherwise both limit and a two-key sort are sent. This
                // test requires dir1 to be non-null whenever songLookups is non-null.
                if( songLookups != null && dir1.isEmpty() ) {
                    message.addVerb("sort", key1);
                } else {
                    // Verbs
                    message.addVerb("limit", limit(start, length, name_filter));
                    message.addVerb("sort", sort(key1, dir1, key2, dir2));
                }

                // Category filters
                if( category_filter != null && !category_filter.isEmpty() ) {
                    addFilters(message, category_filter);
                }

                // Appends the count and flag to whatever ID the base class already holds,
                // separated by a space, e.g. an ID "x" with 20 and false becomes "x 20,false".
                setID(getID() + " " + item_count + "," + spotify_needed);
                if(list_name != null) {
                    message.addObject("spotify_list_id", list_name);
                }

                // The lookup set is turned into a JSON array via a JSON string, and the "proxy"
                // verb is added only when the session is not a manual connection.
                if (songLookups != null) {
                    message.addVerb("filter_spotify_songs",  JSONArray.parseArray(JSON.toJSONString(songLookups)));
                    if( !HDMSLiveSession.getInstance().isManualConnection()) {
                        message.addVerb("proxy", true);
                    }
                }

                //是否需要 年份偏移搜索
                if (spotify_info) {
                    message.addVerb("use_year_offset", true);
                }
            } catch( JSONException e ) {
                e.printStackTrace();
            }
        }

        /**
         * Results go first to the given listener with the headers, then, independently of it, to
         * the API's search listener if one is registered.
         */
        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject headers, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if( listener != null ) {
                listener.onSearchResult(data, headers);
            }

            // handle search separately.
            if( HDMSLiveAPI.getInstance().getSearchListener() != null ) {
                HDMSLiveAPI.getInstance().getSearchListener().onSearchResults(data);
            }
        }

        // See the following functions for how the message needs to be constructed.
        //   * Switch (search_mode)
        //   * Limit
        //   * Sort
        //   * Filters

        private void bySearchMode(JsonMessageBuilder message, String search_mode, String search_text, boolean array_search, String playlist_search_filter) throws JSONException
        {
            // Picks a builder by mode, with "search_released" and "filter_music_list" checked
            // first; any other mode whose search_text is "Favourites" goes to the list builder,
            // and everything else to the generic one.
            if( search_mode.equals("search_released") ) {
                bySearchMode_SearchReleased(message, search_mode, search_text, array_search);
            }
            else if( search_mode.equals("filter_music_list") ) {
                bySearchMode_FilterMusicList(message, search_mode, search_text);
            }
            else if( search_text != null && search_text.equals("Favourites") ) {
                bySearchMode_List(message, search_mode, playlist_search_filter);
            }
            else{
                bySearchMode_Other(message, search_mode, search_text);
            }
        }

        /**
         * Builds a {start, end} range object for release-date searches; an empty or null
         * search_text sends an empty object under the mode verb.
         */
        private void bySearchMode_SearchReleased(JsonMessageBuilder message, String search_mode, String search_text, boolean array_search) throws JSONException
        {
            // search_released
            JSONObject value = new JSONObject();
            int decade;
            if( search_text != null && !search_text.isEmpty() ) {
                try {
                    // "Pre 1920" maps to the fixed range 1500 to "1919-12" without parsing.
                    if( search_text.equals("Pre 1920") ) {
                        value.put("start", "1500");
                        value.put("end", "1919-12");
                    } else {
                        decade = Integer.parseInt(search_text);
                        value.put("start", search_text);
                        // Without array_search the end spans the decade, so "1980" gives start
                        // "1980" and end "1989-12"; with array_search the end stays in the same
                        // year, giving "1980-12".
                        if( !array_search ) {
                            decade += 9;
                            value.put("end", String.valueOf(decade) + "-12");
                        } else {
                            value.put("end", String.valueOf(decade) + "-12");
                        }
                    }
                } catch( NumberFormatException e ) {
                    e.printStackTrace();
                }
            }

            message.addVerb(search_mode, value);
        }

        private void bySearchMode_FilterMusicList(JsonMessageBuilder message, String search_mode, String search_text) throws JSONException
        {
            // plain string before version 3.93, array from 3.93 on
            if( search_mode != null && !search_mode.isEmpty() ) {
                if( HDMSLiveSession.getInstance().getVersionID() < 3.93 ) {
                    message.addVerb(search_mode, search_text);
                } else {
                    // search_text must hold JSON array text here; parse failures raise fastjson's
                    // JSONException, which the constructor's catch prints.
                    message.addVerb(search_mode, JSONArray.parseArray(search_text));
                }
            }
        }

        /**
         * Sends the mode with an empty value plus a favourites filter; playlist_search_filter must
         * be non-null, since equals is called on it.
         */
        private void bySearchMode_List(JsonMessageBuilder message, String search_mode, String playlist_search_filter) {
            message.addVerb(search_mode, "");

            // The value "favourite" is sent as boolean true; any other value is sent as the string
            // itself.
            if( playlist_search_filter.equals("favourite" )){
                message.addVerb("filter_favourites_only", true);
            }else{
                message.addVerb("filter_favourites_only", playlist_search_filter);
            }

            // proxy
            if( !HDMSLiveSession.getInstance().isManualConnection() ) {
                message.addVerb("proxy", true);
            }
        }

        /**
         * Sends the mode with the raw search text as its value.
         */
        private void bySearchMode_Other(JsonMessageBuilder message, String search_mode, String search_text)
        {
            message.addVerb(search_mode, search_text);

            // proxy
            if( (search_mode.equals("recommendations") ||
                    search_mode.equals("top_tracks") ||
                    search_mode.equals("similar_lists")) ) {
                message.addVerb("proxy", true);
            }
        }

        /**
         * Builds the paging object: start is always present, length only when positive, and offset
         * only when non-null; limit(0, 0, null) yields just {"start":0}.
         */
        private JSONObject limit(int start, int length, String offset) throws JSONException
        {
            JSONObject object = new JSONObject();
            object.put("start", start);
            if( length > 0 ) {
                object.put("length", length);
            }
            if( offset != null ) {
                object.put("offset", offset);
            }
            return object;
        }

        /**
         * Always returns two sort entries in key1, key2 order, whatever the key or direction
         * values are.
         */
        private JSONArray sort(String key1, String dir1, String key2, String dir2) throws JSONException
        {
            JSONArray array = new JSONArray();
            JSONObject k1 = new JSONObject();
            k1.put("key", key1);
            k1.put("dir", dir1);
            array.add(k1);
            JSONObject k2 = new JSONObject();
            k2.put("key", key2);
            k2.put("dir", dir2);
            array.add(k2);
            return array;
        }

        /**
         * Applies the same version rule as the artist search: a single category as a string at or
         * below 3.919, nothing for several categories there, and the full array on later versions.
         */
        private void addFilters(JsonMessageBuilder message, List<String> category_filter)
        {
            if( HDMSLiveSession.getInstance().getVersionID() <= 3.919 ){
                if( category_filter.size() == 1 ){
                    message.addVerb("filter_category", category_filter.get(0));
                }
            }else{
                message.addVerb("filter_category", JSONArray.parseArray(JSON.toJSONString(category_filter)));
            }
        }
    }


    /**
     * Selects the active music lists; the raw list is sent as given, and sort_method is included
     * only from version 3.95 on. The reply triggers onMusicListsUpdated without passing any data.
     */
    public static class RZ_SetMusicList extends LiveMessage
    {
        public RZ_SetMusicList(List list_names, String sort_method)
        {
            super("set_music_list", "request_zone", true, true);
            JsonMessageBuilder message = getMessage();
            message.addObject("list_names", list_names);
            if( HDMSLiveSession.getInstance().getVersionID() >= 3.95 ) {
                message.addObject("sort_method", sort_method);
            }
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if( listener != null ) {
                listener.onMusicListsUpdated();
            }
        }
    }

    /**
     * Marks a song as removed or restored; replies go to onSetRemoved with the header.
     */
    public static class RZ_SetRemoved extends LiveMessage
    {
        public RZ_SetRemoved(String filename, boolean removed, String loadMethod)
        {
            super("set_removed", "request_zone", true, true);
            JsonMessageBuilder message = getMessage();
            message.addObject("filename", filename);
            message.addObject("removed", removed);
            // Only a restore gets the "restored" ID, so a reply to a restore can be told apart
            // from one to a removal.
            if( !removed ) {
                setID("restored");
            }

            // Also involved with both Remove and Restore of songs on a playlist
            message.addObject("load_method", HDMSLiveSession.getInstance().loadMethod(null));
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if( listener != null ) {
                listener.onSetRemoved(data, header);
            }
        }
    }

    /**
     * Removes a playlist entry; before version 3.96 the value is sent under "filename", and from
     * 3.96 on under "id".
     */
    public static class RZ_Remove extends LiveMessage
    {
        public RZ_Remove(String file_or_id)
        {
            super("remove", "request_zone", true, true);
            JsonMessageBuilder message = getMessage();
            if( HDMSLiveSession.getInstance().getVersionID() < 3.96 ) {
                message.addObject("filename", file_or_id);
            } else {
                message.addObject("id", file_or_id);
            }
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if( listener != null ) {
                listener.onRemove(data);
            }
        }
    }

    /**
     * Queues a song, with the "end" verb carrying the now flag.
     */
    public static class RZ_Queue extends LiveMessage
    {
        public RZ_Queue(String filename, boolean now, String load_method, String user_tag){

            super("queue", "request_zone", true, true);
            JsonMessageBuilder message = getMessage();
            message.addObject("filename", filename);

            // A null load method falls back to the session's loadMethod(""), so "load_method" is
            // always present in the message.
            if( load_method != null ){
                message.addObject("load_method", load_method);
            }else{
                load_method = HDMSLiveSession.getInstance().loadMethod("");
                message.addObject("load_method", load_method);
            }

            setUserTag(user_tag);
            message.addVerb("end", now);

            // The ID records which form was used, e.g. "a.mp3" with now set gives "last: a.mp3",
            // otherwise just "a.mp3".
            if( now ) {
                setID("last: " + filename);
            } else {
                setID(filename);
            }
        }

        /**
         * onSongQueued is called only when the message event is not "error" and the data has no
         * "error" key; the message must contain an "event" string, since equals is called on it.
         */
        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if( !message.getString("event").equals("error") && !data.containsKey("error") ){
                if( listener != null )
                    listener.onSongQueued(header);
            }
        }
    }

    /**
     * Plays a song, with verb sent as the "when" value; verb must be non-null, as it is compared
     * with equals.
     */
    public static class RZ_Play extends LiveMessage
    {
        public RZ_Play(String verb, String filename, String load_method, String user_tag, String scheduledAt)
        {
            super("play", "request_zone", true, true);
            JsonMessageBuilder message = getMessage();
            message.addVerb("when", verb);
            message.addObject("filename", filename);
            // Same load-method fallback as RZ_Queue, so "load_method" is always sent.
            if( load_method != null ) {
                message.addObject("load_method", load_method);
            } else {
                load_method = HDMSLiveSession.getInstance().loadMethod("");
                message.addObject("load_method", load_method);
            }
            if( verb.equals("next") ) {
                setID("next");
            }

            setUserTag(user_tag);
            // For "now", the two events fire as soon as the message is constructed, IgnoreTouches
            // before SetInactive, whether or not it is later sent.
            if( verb.equals("now") ) {
                //阻止接受用户事件
                HDMSEventManager.getInstance().fireEvent(new HDMSEvent(HDMSEvents.IgnoreTouches));
                HDMSEventManager.getInstance().fireEvent(new HDMSEvent(HDMSEvents.SetInactive));
            }

            // The schedule time is sent only when given.
            if(scheduledAt != null ){
                message.addVerb("schedule_at", scheduledAt);
            }
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if( listener != null ) {
                listener.onPlay(data, header);
            }
        }
    }

    /**
     * Sets the volume level; the reply is handled exactly like the incoming "volume" message,
     * including the true flag.
     */
    public static class RZ_SetVolume extends LiveMessage
    {
        public RZ_SetVolume(int volume)
        {
            super("set_volume", "request_zone", false, true);
            getMessage().addObject("level", volume);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if( listener != null ) {
                listener.onUpdateVolume(message, data, true);
            }
        }
    }

    /**
     * Requests display of the onsite access code with no payload; replies trigger nothing.
     */
    public static class RZ_DisplayOnsiteAccessCode extends LiveMessage
    {
        public RZ_DisplayOnsiteAccessCode()
        {
            super("display_onsite_access_code", "request_zone", false, true);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {

        }
    }

    /**
     * Sends "stop" with no payload and ignores the reply.
     */
    public static class RZ_Stop extends LiveMessage
    {
        public RZ_Stop()
        {
            super("stop", "request_zone", true, true);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {

        }
    }

    /**
     * Sends "recue" with no payload and ignores the reply.
     */
    public static class RZ_Recue extends LiveMessage
    {
        public RZ_Recue()
        {
            super("recue", "request_zone", true, true);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {

        }
    }    

    /**
     * Sends "resume" and reports the reply through onHDMSResume with no data.
     */
    public static class RZ_Resume extends LiveMessage
    {
        public RZ_Resume()
        {
            super("resume", "request_zone", true, true);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if( listener != null ) {
                listener.onHDMSResume();
            }
        }
    }

    /**
     * Halts playback, with the now flag sent as a verb; the reply calls onHDMSHalt.
     */
    public static class RZ_Halt extends LiveMessage
    {
        public RZ_Halt(boolean now)
        {
            super("halt", "request_zone", true, true);
            JsonMessageBuilder message = getMessage();
            message.addVerb("now", now);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if( listener != null ) {
                listener.onHDMSHalt();
            }
        }
    }

    /**
     * Constructing a mix message fires the same IgnoreTouches then SetInactive events as an
     * immediate play.
     */
    public static class RZ_Mix extends LiveMessage
    {
        public RZ_Mix()
        {
            super("mix", "request_zone", true, true);
            //阻止接受用户事件
            HDMSEventManager.getInstance().fireEvent(new HDMSEvent(HDMSEvents.IgnoreTouches));
            HDMSEventManager.getInstance().fireEvent(new HDMSEvent(HDMSEvents.SetInactive));
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {

        }
    }

    /**
     * Incoming "default_app_search" message passed to onDefaultAppSearch.
     */
    public static class RZ_DefaultAppSearch extends LiveMessage
    {
        public RZ_DefaultAppSearch()
        {
            super("default_app_search", "request_zone", false, true);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if( listener != null ) {
                listener.onDefaultAppSearch(data);
            }
        }
    }


    /**
     * Incoming credit limits, parsed by the same receive_CreditLimits helper that the two
     * "set_credit_limits" requests use.
     */
    public static class RZ_CreditLimits extends LiveMessage
    {
        public RZ_CreditLimits()
        {
            super("credit_limits", "request_zone", false, true);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {
            receive_CreditLimits(data, header, listener);
        }
    }

    /**
     * Incoming "app_mode" message passed to onAppMode.
     */
    public static class RZ_AppMode extends LiveMessage
    {
        public RZ_AppMode()
        {
            super("app_mode", "request_zone", false, true);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if( listener != null ) {
                listener.onAppMode(data);
            }
        }
    }

    /**
     * Handles the access-code verification reply and reports only the "code_expiry" value.
     */
    public static class RZ_VerifyOnsiteAccessCode extends LiveMessage
    {
        public RZ_VerifyOnsiteAccessCode()
        {
            super("verify_onsite_access_code", "request_zone", false, true);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if( listener != null ) {
                try {
                    // fastjson's getIntValue returns 0 when the key is absent, so a reply without
                    // an expiry reports 0.
                    listener.onAccessCodeVerification(data.getIntValue("code_expiry"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Incoming "system_mode" message passed to onSystemMode.
     */
    public static class RZ_SystemMode extends LiveMessage
    {
        public RZ_SystemMode()
        {
            super("system_mode", "request_zone", false, true);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if( listener != null ) {
                listener.onSystemMode(data);
            }
        }
    }

    /**
     * Incoming play history passed to onUpdatePlayHistory.
     */
    public static class RZ_PlayHistory extends LiveMessage
    {
        public RZ_PlayHistory()
        {
            super("play_history", "request_zone", false, true);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if( listener != null ) {
                listener.onUpdatePlayHistory(data);
            }
        }
    }

    /**
     * Play-state updates pass the whole message and the extra block along with the data, since the
     * listener takes all three.
     */
    public static class RZ_PlayState extends LiveMessage
    {
        public RZ_PlayState()
        {
            super("playstate", "request_zone", false, true);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if( listener != null ) {
                listener.onUpdatePlayState(message, data, extra);
            }
        }
    }

    /**
     * Incoming playlist contents passed to onUpdatePlayList.
     */
    public static class RZ_PlayList extends LiveMessage
    {
        public RZ_PlayList()
        {
            super("playlist", "request_zone", false, true);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if( listener != null ) {
                listener.onUpdatePlayList(data);
            }
        }
    }

    /**
     * Incoming volume update; it shares the callback and true flag with the RZ_SetVolume reply.
     */
    public static class RZ_Volume extends LiveMessage
    {
        public RZ_Volume()
        {
            super("volume", "request_zone", false, true);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if( listener != null ) {
                listener.onUpdateVolume(message, data, true);
            }
        }
    }

    /**
     * Incoming selection set passed to onSelectionSet.
     */
    public static class RZ_SelectionSet extends LiveMessage
    {
        public RZ_SelectionSet()
        {
            super("selection_set", "request_zone", false, true);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if( listener != null ) {
                listener.onSelectionSet(data);
            }
        }
    }

    /**
     * Incoming details block passed to onDetails.
     */
    public static class RZ_Details extends LiveMessage
    {
        public RZ_Details()
        {
            super("details", "request_zone", false, true);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if( listener != null ) {
                listener.onDetails(data);
            }
        }
    }

    /**
     * Incoming music list passed to onUpdateMusicList.
     */
    public static class RZ_MusicList extends LiveMessage
    {
        public RZ_MusicList()
        {
            super("music_list", "request_zone", false, true);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if( listener != null ) {
                listener.onUpdateMusicList(data);
            }
        }
    }

    /**
     * Incoming verbs; the extra block is forwarded alongside the data.
     */
    public static class RZ_Verbs extends LiveMessage
    {
        public RZ_Verbs()
        {
            super("verbs", "request_zone", false, true);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if( listener != null ) {
                listener.onVerbs(data, extra);
            }
        }
    }

    /**
     * Incoming list of available system modes passed to onAvailSystemMode.
     */
    public static class RZ_AvailSystemModes extends LiveMessage
    {
        public RZ_AvailSystemModes()
        {
            super("avail_system_modes", "request_zone", false, true);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if( listener != null ) {
                listener.onAvailSystemMode(data);
            }
        }
    }

    /**
     * Incoming state update; the listener receives the full message as well as its data.
     */
    public static class RZ_State extends LiveMessage
    {
        public RZ_State()
        {
            super("state", "request_zone", false, true);
        }

        @Override
        public void receive(JSONObject message, JSONObject data, JSONObject extra, JSONObject header, HDMSLiveAPI.HDMSLiveListener listener)
        {
            if( listener != null ) {
                listener.onUpdateState(message, data);
            }
        }
    }
}
