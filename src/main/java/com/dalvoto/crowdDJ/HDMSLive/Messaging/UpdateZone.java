/*
 * Registers the handlers for zone-update messages and forwards each incoming message of that kind
 * to a listener callback. CreateZoneUpdateMessages fills a caller-supplied map from message name
 * to a LiveMessage handler. Each handler is a small LiveMessage subclass. Its constructor passes
 * its name and three more values to the superclass, and its receive method hands some of the
 * incoming JSON objects to one HDMSLiveListener method. The handlers keep no state of their own.
 * When the listener is null, every receive returns without doing anything, so the message is
 * dropped.
 */
package com.dalvoto.crowdDJ.HDMSLive.Messaging;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

class UpdateZone {

    /**
     * Adds 15 entries to the map. Each key is the same string that its handler passes as the first
     * constructor argument, so a lookup by message name finds the handler built for that name.
     * HashMap.put replaces any handler already stored under the same key, and the map must not be
     * null.
     */
    static void CreateZoneUpdateMessages(HashMap<String, LiveMessage> messages) {
        // update_zone
        messages.put("set_volume", new ZU_SetVolume());
        messages.put("set_playstate", new ZU_SetPlayState());
        messages.put("set_system_mode", new ZU_SetSystemMode());
        messages.put("set_playlist", new ZU_SetPlayList());
        messages.put("set_music_list", new ZU_SetMusicList());
        messages.put("set_selection_set", new ZU_SetSelectionSet());
        messages.put("set_app_mode", new ZU_SetAppMode());
        messages.put("set_credit_limits", new ZU_SetCreditLimits());
        messages.put("set_default_app_search", new ZU_SetDefaultAppSearch());
        messages.put("display_onsite_access_code", new ZU_DisplayOnsiteAccessCode());
        messages.put("set_name", new ZU_SetName());
        // This entry's handler passes "request_zone" to the superclass, where every other handler
        // here passes "update_zone". Its two flags are false, true rather than false, false. It is
        // still stored under its message name like the rest.
        messages.put("set_device_permissions", new UZ_DevicePermissions());
        messages.put("set_global_manual_cue", new ZU_SetGlobalManualCue());
        messages.put("set_function_session", new ZU_SetFunctionSession());
        messages.put("set_function_mode", new ZU_SetFunctionMode());


    }

    public static class ZU_SetVolume extends LiveMessage {
        /**
         * The handler classes are public, but their constructors are package-private, so only code
         * in this package can create instances.
         */
        ZU_SetVolume() {
            super("set_volume","update_zone", false, false);
        }

        @Override
        public void receive( JSONObject message, JSONObject input, JSONObject return_callback, JSONObject session, HDMSLiveAPI.HDMSLiveListener  listener) {
            // This is one of only two handlers that forward the whole message object as well as
            // input. It adds a literal false as the third argument, and return_callback and
            // session are not used.
            if (listener!=null) listener.onUpdateVolume(message, input, false);
        }
    }

    public static class ZU_SetPlayState extends LiveMessage {

        ZU_SetPlayState() {
            super("set_playstate","update_zone", false, false);
        }

        @Override
        public void receive(JSONObject message, JSONObject input, JSONObject return_callback, JSONObject session, HDMSLiveAPI.HDMSLiveListener  listener) {
            // This is the only handler that passes return_callback on to the listener, so the
            // listener can answer the play-state request.
            if ( listener != null ) listener.onUpdatePlayState(message, input, return_callback);
        }
    }

    public static class ZU_SetSystemMode extends LiveMessage {
        ZU_SetSystemMode() {
            super("set_system_mode", "update_zone", false, false);
        }

        @Override
        public void receive( JSONObject message, JSONObject input, JSONObject return_callback, JSONObject session, HDMSLiveAPI.HDMSLiveListener  listener) {
            // Only the input object reaches the listener. The message, return_callback and session
            // are ignored, as in most handlers below.
            if ( listener != null ) listener.onSystemMode( input);
        }
    }

    public static class ZU_SetPlayList extends LiveMessage {
        ZU_SetPlayList() {
            super("set_playlist","update_zone", false, false);
        }

        @Override
        public void receive(JSONObject message, JSONObject input, JSONObject return_callback, JSONObject session, HDMSLiveAPI.HDMSLiveListener  listener) {
            if ( listener != null ) listener.onUpdatePlayList( input);
        }
    }


    public static class ZU_SetMusicList extends LiveMessage {

        ZU_SetMusicList() {
            super("set_music_list","update_zone", false, false);
        }

        @Override
        public void receive(JSONObject message, JSONObject input, JSONObject return_callback, JSONObject session, HDMSLiveAPI.HDMSLiveListener  listener) {
            if ( listener != null ) listener.onUpdateMusicList( input);
        }
    }

    public static class ZU_SetSelectionSet extends LiveMessage {

        ZU_SetSelectionSet() {
            super("set_selection_set", "update_zone", false, false);
        }

        @Override
        public void receive( JSONObject message, JSONObject input, JSONObject return_callback, JSONObject session, HDMSLiveAPI.HDMSLiveListener  listener) {
            if ( listener != null ) listener.onSelectionSet( input);
        }
    }

    public static class ZU_SetAppMode extends LiveMessage  {

        ZU_SetAppMode() {
            super("set_app_mode", "update_zone", false, false);
        }

        @Override
        public void receive( JSONObject message, JSONObject input, JSONObject return_callback, JSONObject session, HDMSLiveAPI.HDMSLiveListener  listener) {
            if ( listener != null ) listener.onAppMode( input);
        }
    }

    public static class ZU_SetCreditLimits extends LiveMessage {

        ZU_SetCreditLimits() {
            super("set_credit_limits", "update_zone", false, false);
        }
        @Override
        public void receive( JSONObject message, JSONObject input, JSONObject return_callback,  JSONObject session, HDMSLiveAPI.HDMSLiveListener listener) {
            // The listener gets the input together with two literal false flags. What those flags
            // mean is decided by the listener.
            if ( listener != null ) listener.onCreditLimits(input, false, false);
        }
    }

    public static class ZU_SetDefaultAppSearch extends LiveMessage {

        ZU_SetDefaultAppSearch() {
            super("set_default_app_search", "update_zone", false, false);
        }

        @Override
        public void receive(JSONObject message, JSONObject input, JSONObject return_callback, JSONObject session, HDMSLiveAPI.HDMSLiveListener listener) {
            if ( listener != null ) listener.onDefaultAppSearch(input);
        }
    }

    public static class ZU_DisplayOnsiteAccessCode extends LiveMessage {
        ZU_DisplayOnsiteAccessCode() {
            super("display_onsite_access_code", "update_zone", false,  false);
        }

        @Override
        public void receive(JSONObject message, JSONObject input, JSONObject return_callback, JSONObject session, HDMSLiveAPI.HDMSLiveListener listener) {
            if ( listener != null ) listener.onDisplayOnsiteAccessCode(input);
        }
    }

    public static class ZU_SetName extends LiveMessage {
        ZU_SetName() {
            super("set_name", "update_zone", false, false);
        }

        @Override
        public void receive(JSONObject message, JSONObject input, JSONObject return_callback, JSONObject session, HDMSLiveAPI.HDMSLiveListener listener) {
            if ( listener != null ) listener.onSetZoneName ( input );
        }
    }


    public static class UZ_DevicePermissions extends LiveMessage {
        UZ_DevicePermissions() {
            // The superclass arguments are "request_zone" and false, true, which differ from the
            // other handlers in this file.
            super("set_device_permissions", "request_zone", false, true);
        }

        @Override
        public void receive( JSONObject message, JSONObject input, JSONObject return_callback, JSONObject session, HDMSLiveAPI.HDMSLiveListener listener) {
            if (listener!=null) listener.onUpdateDevicePermissions(input);
        }
    }

    public static class ZU_SetGlobalManualCue extends LiveMessage {

        ZU_SetGlobalManualCue() {
            // This is the only handler here that passes true as the third superclass argument. All
            // the others pass false.
            super("set_global_manual_cue", "update_zone", true, false);
        }

        @Override
        public void receive( JSONObject message, JSONObject input, JSONObject return_callback, JSONObject session, HDMSLiveAPI.HDMSLiveListener  listener) {
            if ( listener != null ) listener.onGlobalManualCue( input);
        }
    }

    public static class ZU_SetFunctionSession extends LiveMessage {
        ZU_SetFunctionSession() {
            super("set_function_session", "update_zone", false, false);
        }

        @Override
        public void receive(JSONObject message, JSONObject input, JSONObject return_callback, JSONObject session, HDMSLiveAPI.HDMSLiveListener  listener) {
            if ( listener != null ) listener.onFunctionSession( input);
        }
    }

    public static class ZU_SetFunctionMode extends LiveMessage {
        ZU_SetFunctionMode() {
            super("set_function_mode", "update_zone", false, false);
        }

        @Override
        public void receive( JSONObject message, JSONObject input, JSONObject return_callback, JSONObject session, HDMSLiveAPI.HDMSLiveListener  listener) {
            // This is the last registered handler. Like most of the others, it forwards only input
            // and does nothing when the listener is null.
            if ( listener != null ) listener.onFunctionMode( input);
        }
    }
}
