/*
 * Defines two request-song live messages that build their JSON body in the constructor and take
 * their id from the caller. RS_RequestSongs hands its response either to a one-shot Spotify
 * listener or to the general live listener. RS_ListMatchStat sends its list of ids but does
 * nothing with the response.
 */
package com.dalvoto.crowdDJ.HDMSLive.Messaging;

import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;

import java.util.List;

/**
 * live http messages for requesting songs to the server
 */
public class RequestSongs {
    /**
     * request songs using spotify ids
     */
    public static class RS_RequestSongs extends LiveMessage {

        RS_RequestSongs(List<String> songIDs, boolean useSpotifyLink, String sessionID) {
            super("spotify_filenames", "request_songs", false, true);

            JsonMessageBuilder message = this.getMessage();
            message.addObject("ids", songIDs);
            // The proxy verb is added only when the session was not connected manually.
            if (!HDMSLiveSession.getInstance().isManualConnection()) {// auto connect
                message.addVerb("proxy", true);
            }

            if (useSpotifyLink) {
                message.addObject("match_stat", "spotify_link");
            }

            // Uses the caller's session id as this message's id.
            setID(sessionID);
        }

        @Override
        public void receive(JSONObject list_list, JSONObject list, JSONObject category_list, JSONObject system_categories_list, HDMSLiveAPI.HDMSLiveListener listener) {
            // The one-shot listener takes precedence and is cleared after a single response, so
            // later responses go to the general listener.
            if (null!= HDMSLiveAPI.getInstance().getSpotifyRequestListener()) {
                HDMSLiveAPI.getInstance().getSpotifyRequestListener().spotifyRequestSongsCallback(list);
                HDMSLiveAPI.getInstance().setSpotifyRequestListener(null);
            } else if (listener!=null) {
                listener.onSpotifySongIDs(list, system_categories_list);
            }
        }

    }

    /**
     * similar to RS_RequestSongs only looks for stat
     */
    public static class RS_ListMatchStat extends LiveMessage {

        RS_ListMatchStat(List<String> songIDs, String sessionID) {
            super("list_match_stat", "request_songs", false, true);

            JsonMessageBuilder message = this.getMessage();
            message.addObject("type", "spotify_capture");
            message.addObject("list", songIDs);
            // Same proxy rule as RS_RequestSongs.
            if (!HDMSLiveSession.getInstance().isManualConnection()) {// auto connect
                message.addVerb("proxy", true);
            }

            setID(sessionID);
        }

        /**
         * Responses to this message are accepted and ignored.
         */
        @Override
        public void receive(JSONObject list_list, JSONObject list, JSONObject category_list, JSONObject system_categories_list, HDMSLiveAPI.HDMSLiveListener listener) {

        }

    }

}
