/*
 * Routes every text frame from the HDMS server's WebSocket and sends the app's requests back to
 * it, through one shared instance. A frame starting with PONG only refreshes the ping time. Any
 * other frame is parsed as JSON and split into its verb, object, actor, published and target
 * parts. A reply whose target names a request sent earlier is handed to that stored message.
 * Everything else is looked up by category and event in a nested table built at construction, and
 * the "control" category is handled directly. Request wrappers all go through messageHandler,
 * which stores each message by ID before sending so the reply can find it. A self-restarting
 * one-minute timer can fire reconnect events after long silence, and the can* and is*Enabled
 * checks read verb and mode availability from the session.
 */
package com.dalvoto.crowdDJ.HDMSLive.Messaging;

import android.os.CountDownTimer;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.EventManager.HDMSUserConnectEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSUserDisconnectEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSUserSelected;
import com.dalvoto.crowdDJ.HDMSLive.Connect;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemJSON;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemsListing;
import com.dalvoto.crowdDJ.HDMSLive.WebImageLoader;
import com.dalvoto.crowdDJ.Kiosk.KioskMainActivity;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Singleton class used for communication with the HDMS server. HDMSLiveAPI sends the request messages listed in
 * {@link Control}, {@link RequestZone}, {@link RequestSystem}, {@link RequestSystems}, {@link RequestUser} and
 * {@link RequestSongs}, and processes the responses and updates received from the server.
 * </br></br>
 * To receive messages from the server an Activity that implements {@link HDMSLiveListener} needs to be bound to
 * HDMSLiveAPI using {@link #bindListener(AppCompatActivity)}. Each request also takes a {@link LiveMessage.Listener}
 * that is attached to the sent message.
 * All processing of messages happens in {@link #processMessage(String)}.
 *
 *  Notes:
 *  <ul>
 *      <li>{@link #setUpMessages()} sets up a mapping of messages that specifies the messages that we are
 *      listening for from the server. </li>
 *  </ul>
 * */
public final class HDMSLiveAPI {
    /**
     * Created eagerly when the class loads, so the dispatch table from setUpMessages already
     * exists before the first frame is processed.
     */
    private static final HDMSLiveAPI _instance = new HDMSLiveAPI();
    public static HDMSLiveAPI getInstance() { return _instance; }

    // Listeners
    private HDMSLiveListener mListener;

    /**
     * One playlist entry held as four strings: file name, load method, who added it and request
     * count; a list of these is what requestZone_setPlayList forwards to RZ_SetPlayList.
     */
    public static class PlayListData {
        public String mFileName;
        public String mLoadMethod;
        String mAddedBy;
        String mRequestCount;

        public PlayListData(String fileName, String loadMethod, String addedBy, String requestCount ){
           this.mFileName = fileName;
           this.mLoadMethod = loadMethod;
           mAddedBy = addedBy;
           mRequestCount = requestCount;
        }
    }
    
    /**
     * The requestUser_* wrappers hand an instance of this straight to their RU_ message
     * constructors; a separate instance can also be kept through setUserFavouriteSongsListener.
     */
    public interface UserFavouriteSongsListener {
        public void userFavouriteSongsCallback(JSONObject jsonObject);
        public void userRemoveFavouriteSongsCallback(JSONObject jsonObject);
        public void userAddFavouriteSongsCallback(JSONObject jsonObject);
    }

    public interface SpotifyRequestListener {
        public void spotifyRequestSongsCallback(JSONObject jsonObject);
    }

    public interface SearchListener {
        void onSearchResults(JSONObject jsonObject);
    }

    /**
     * mItem and mType are public shared state, replaced together by setData.
     */
    public SongItem mItem = null;
    public MusicPreview.Fragments mType;

    // Search result listeners
    private SearchListener mSearchListener = null;
    /**
     * Each of these listener fields holds at most one listener, stays null until set, and is
     * overwritten by the next call to its setter.
     */
    private UserFavouriteSongsListener mUserFavouriteSongsListener = null;
    private SpotifyRequestListener mSpotifyRequestListener = null;

    // Messages
    private HashMap<String, HashMap> mMessages;
    /**
     * Sent messages keyed by their ID. messageHandler adds an entry just before sending, and
     * processRequestMessages removes it once the request is over. An entry whose reply carries
     * request_end "true" stays here until a later frame closes it through from_request.
     */
    private HashMap<String, LiveMessage> mIDMessages;

    // Connection
    private CountDownTimer mRetryTimer = null;

    // Message Checker
    private CountDownTimer mMessageTimer = null;
    /**
     * The timer's total length and tick interval are both 60000 ms, so the silence check in
     * onFinish runs once a minute.
     */
    private static final int gMessageTime = 60000;
    private static final int gMaxWaitTime = 1200000;    // 20 mins
    private static final int gMaxPingWaitTime = 30000;  // 30 secs
    /**
     * A value of -1 means nothing has been recorded yet. With mLastMessageTime at -1 the elapsed
     * time is the current clock plus one, which always passes the 20-minute test. With
     * mLastPingTime at -1 the ping test fails, so no reconnect can happen before the first PONG.
     */
    private long mLastMessageTime = -1;
    private long mLastPingTime = -1;

    // Version checking
    private boolean mCheckVersion = true;

    /**
     * Leaves the listener unbound and builds the message table; messages that arrive before
     * bindListener is called are processed, but no listener is told about them.
     */
    public HDMSLiveAPI() {

        mListener = null;   // Need to bind

        // Set up messages
        setUpMessages();
    }

    /**
     * An activity that does not implement HDMSLiveListener is ignored and the earlier binding
     * stays. Only one listener is held at a time, so a new binding replaces the old one.
     */
    public void bindListener(AppCompatActivity activity) {
        if (activity instanceof HDMSLiveListener) {
            mListener = (HDMSLiveListener)activity;
        }
    }

    public HDMSLiveListener getListener() { return mListener; }

    public void setData(SongItem item, MusicPreview.Fragments type){
        mItem = item;
        mType = type;
    }

    public void setSearchListener(HDMSLiveAPI.SearchListener listener) {
        mSearchListener = listener;
    }

    /**
     * Package-private, so only classes in this package can read the search listener back.
     */
    HDMSLiveAPI.SearchListener getSearchListener() {
        return mSearchListener;
    }

    void setUserFavouriteSongsListener(HDMSLiveAPI.UserFavouriteSongsListener listener ) { mUserFavouriteSongsListener = listener; }
    UserFavouriteSongsListener getUserFavouriteSongsListener() { return mUserFavouriteSongsListener; }

    public void setSpotifyRequestListener(HDMSLiveAPI.SpotifyRequestListener listener ) { mSpotifyRequestListener = listener; }
    public SpotifyRequestListener getSpotifyRequestListener() { return mSpotifyRequestListener; }

    /**
     * processMessage passes the actor to the session on every frame while this flag is true;
     * setting it to true makes that version check run again.
     */
    public void setCheckVersion( boolean check) {
        mCheckVersion = check;
    }

    /**
     * Sets up the mapping of messages we listen for from the server:
     * requestType ("response" / "update") -> group -> event -> message.
     */
    private void setUpMessages() {
        // Set up config
        HashMap<String, HashMap> responses = new HashMap<>(6);
        // Of these six response groups, only "error" receives an entry in this method.
        responses.put("system", new HashMap<String, LiveMessage>());
        responses.put("zone", new HashMap<String, LiveMessage>());
        responses.put("user", new HashMap<String, LiveMessage>());
        responses.put("songs", new HashMap<String, LiveMessage>());
        responses.put("systems", new HashMap<String, LiveMessage>());
        responses.put("error", new HashMap<String, LiveMessage>());

        HashMap<String, HashMap> updates = new HashMap<>(3);
        updates.put("system", new HashMap<String, LiveMessage>());
        updates.put("zone", new HashMap<String, LiveMessage>());
        updates.put("user", new HashMap<String, LiveMessage>());

        // The outer keys match the text before the first underscore of event_category, and the
        // groups match the text after it. For example, "update_zone" with event "volume" resolves
        // to updates → "zone" → "volume".
        mMessages = new HashMap<>(2);
        mMessages.put("response", responses);
        mMessages.put("update", updates);

        // Create messages
        UpdateSystem.CreateSystemUpdateMessages(updates.get("system"));
        // Each Create*UpdateMessages call fills the map passed to it, keyed by event name.
        UpdateZone.CreateZoneUpdateMessages(updates.get("zone"));
        UpdateUser.CreateUserUpdateMessages(updates.get("user"));

        // Registered under the event name "error", so category "response_error" with event "error"
        // resolves to this single ResponseError instance.
        ResponseError error = new ResponseError();
        responses.get("error").put("error", error);

        // CallbackID based messages
        mIDMessages = new HashMap<>();
    }

    /**
     * Sets the time against which the timer measures the 20-minute silence.
     */
    private void recordLastMessageTime() {
        mLastMessageTime = System.currentTimeMillis();
    }

    /**
     * Cancelling first means at most one timer runs. Each timer fires once after 60 s, and
     * onFinish starts the next one.
     */
    private void startMessageTimer() {
        cancelMessageTimer();

        mMessageTimer = new CountDownTimer(gMessageTime, gMessageTime) {
            @Override
            public void onTick(long l) { }

            @Override
            public void onFinish() {

                // The field is cleared before the check so that the cancelMessageTimer call inside
                // the restart does not act on this already-finished timer.
                mMessageTimer = null;

                // If no messages for 20 mins AND we've had a recent ping message then reconnect
                if ((System.currentTimeMillis() - mLastMessageTime) >= gMaxWaitTime) {
                    // Worked case: if the last message was 1,200,000 ms ago and the last PONG was
                    // 10,000 ms ago, both tests pass and a reconnect starts. If the last PONG was
                    // 40,000 ms ago, nothing happens this minute.
                    if (mLastPingTime > -1 && (System.currentTimeMillis() - mLastPingTime) < gMaxPingWaitTime) {
                        // Resetting the time here means the next reconnect needs another full 20
                        // minutes of silence, instead of repeating every minute.
                        mLastMessageTime = System.currentTimeMillis();

                        // The listing is keyed by the session's system followed directly by its
                        // zone. If that key has no entry, no events fire.
                        SystemsListing.Data item =
                                (SystemsListing.Data) SystemsListing.getInstance().getSystems().get(HDMSLiveSession.getInstance().getSystem() + HDMSLiveSession.getInstance().getZone());

                        if (item != null) {
                            SystemJSON system = item.mJSON;

                            // Order of steps: allow auto-connect, mark the user as disconnected,
                            // fire the disconnect event, then reselect the same system and fire a
                            // connect event for it.
                            Connect.getInstance().setAllowAutoConnect(true);
                            HDMSLiveSession.getInstance().setUserDisconnected(true);
                            HDMSEventManager.getInstance().fireEvent(new HDMSUserDisconnectEvent(true));
                            HDMSEventManager.getInstance().fireEvent(new HDMSUserSelected(system));
                            HDMSEventManager.getInstance().fireEvent(new HDMSUserConnectEvent(system));
                        }
                    }
                }

                // Restarted on every path, so the check keeps running once a minute whether or not
                // a reconnect fired.
                startMessageTimer();
            }
        }.start();
    }

    /**
     * When no timer is running, this only sets the field to null.
     */
    private void  cancelMessageTimer() {
        if (mMessageTimer != null) {
            mMessageTimer.cancel();
        }

        mMessageTimer = null;
    }

    /**
     * Actually do the processing of responses and updates from the HDMS System.
     * The foundation of this function is to parse the received JSON file (string) into subsections.\n\n
     * <b>Structure:</b>
     * <ul>
     *   <li> 'verb': Verb data defines the message, including the 'event_category' used to apply the correct
     *        behaviors and display to function, and the 'event' used to define the specific behavior within the event.</li>
     *   <li> 'object': Object data is defined by the type of message being received</li>
     *   <li> 'actor': The actor is the entity that is associated with the message such as a system, zone or user</li>
     *   <li> 'published': Published data is usually a timestamp for when the message was created</li>
     *   <li> 'target': If applicable, this data will define any targets for the message and in certain cases, additional information </li>
     * </ul>
     * The message is first passed to
     * {@link #processRequestMessages(String, String, JSONObject, JSONObject, JSONObject, JSONObject, JSONObject)};
     * if no stored request handles it,
     * {@link #processUpdateMessages(String, String, JSONObject, JSONObject, JSONObject, JSONObject)} is called to finish
     * processing the message.
     * @param wsMessage Message received from the WebSocket
     * @return false if the message could not be parsed as JSON, true otherwise.
     */
    public boolean processMessage(String wsMessage) {
        // -- Ping? --
        if (wsMessage.startsWith("PONG")) {
            // Update timestamps
            mLastPingTime = System.currentTimeMillis();

            // Pass it on
            if (mListener != null) {
                mListener.pong(wsMessage);
            }
            // PONG text is not JSON, so it returns before parsing. It updates only mLastPingTime
            // and not mLastMessageTime.
            return true;
        }

        try {
            // Decode message
            JSONObject jsonObject = JSON.parseObject(wsMessage);

            // sub objects
            JSONObject verbObject = jsonObject.getJSONObject("verb");
            // getJSONObject returns null for any missing part. Only verbObject and its
            // event_category must be present; if either is missing, the NullPointerException below
            // is raised.
            JSONObject msgObject = jsonObject.getJSONObject("object");
            JSONObject actorObject = jsonObject.getJSONObject("actor");
            JSONObject timeObject = jsonObject.getJSONObject("published");
            JSONObject targetObject = jsonObject.getJSONObject("target");

            // Event category & event
            String eventCategory = verbObject.getString("event_category");
            String event = verbObject.getString("event");

            // processUpdateMessages splits this category into "response" and "error", and only an
            // event named "error" has a handler there. If the target carries a request_id, the
            // same frame is also delivered to the stored request further down.
            if (eventCategory.equalsIgnoreCase("response_error"))
            {
                processUpdateMessages(eventCategory, event, verbObject, msgObject, targetObject, timeObject);
            }


            // Check version
            if (mCheckVersion) {
                // The flag stays true until the session's setVersion returns true, so the version
                // is checked on each frame until one is accepted.
                mCheckVersion = !HDMSLiveSession.getInstance().setVersion(actorObject);
            }

            // Pass it on
            if (mListener != null) {
                // The listener hears about every parsed frame, including ones that a stored
                // request consumes next.
                mListener.messageReceived(eventCategory, event, actorObject, timeObject);
            }

            // Messages answering a stored request are handled there
            if (processRequestMessages(eventCategory, event, actorObject, verbObject, msgObject, targetObject, timeObject)) {
                // Returning here stops a frame that a stored request received from also being
                // dispatched as an update.
                return true;
            }

            // OK, so now we act on it (error responses were already routed above)
            if (!eventCategory.equalsIgnoreCase("response_error")) {
                // Error responses are skipped here because they were already dispatched above;
                // without this check they would be handled twice.
                processUpdateMessages(eventCategory, event, verbObject, msgObject, targetObject, timeObject);
            }

        } catch (NullPointerException e) {
            // A frame missing verb or event_category ends up here. It is logged and the method
            // still returns true.
            e.printStackTrace();
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
            // Only text that fastjson cannot parse makes processMessage return false.
            return false;
        }
        return true;
    }

    /**
     * Processes messages that are a direct response to a request sent to the HDMS Server. These requests are kept
     * in {@link #mIDMessages} and are processed in {@link LiveMessage#receive(JSONObject, JSONObject, JSONObject, JSONObject, HDMSLiveListener)}.
     *
     * @param eventCategory from the 'verb' parsed message that describes the part of the system that is being accessed.
     *                      (possibly: system, zone, user, songs, or systems)
     * @param event from the 'verb' parsed message that describes the specific behavior to be applied to the system.
     *              Ex: verbs, lists, state, volume, etc.
     * @param actor from the parsed message which is Json encoded using the {@link com.alibaba.fastjson.JSON} library.
     * @param verb parsed version of JSON message.
     * @param msgObject parsed version of JSON message.
     * @param targetObject parsed version of JSON message.
     * @param timeObject parsed version of JSON message.
     * @return true if a stored request message received this message.
     *
     */
    public boolean processRequestMessages(String eventCategory,
                                          String event,
                                          JSONObject actor,
                                          JSONObject verb,
                                          JSONObject msgObject,
                                          JSONObject targetObject,
                                          JSONObject timeObject ) {
        try {
            // A frame without a target can never match a stored request.
            if (targetObject == null) {
                return false;
            }
            // request_id names the stored message this frame answers; from_request names a stored
            // message whose multi-part reply ends with this frame.
            String callback_id = targetObject.getString("request_id");
            String from_request = targetObject.getString("from_request");

            if (callback_id != null || from_request != null) {
                // Read as a string. Boolean.valueOf treats only "true", in any case, as true; a
                // missing value or any other text counts as false.
                String request_end = targetObject.getString("request_end");
                boolean started = false;

                if (callback_id != null) {
                    LiveMessage m = mIDMessages.get(callback_id);
                    if (m != null) {

                        // If this is a 'verbs' message then check that the right version of info is being requested
                        if (event.equals("verbs") && actor.containsKey("version")) {
                            HDMSLiveSession.getInstance().checkVersionChanged(actor);
                        }

                        m.receive(verb, msgObject, timeObject, targetObject, mListener);
                        started = true;

                        // Single-part case: with request_end absent, the message receives the
                        // frame, requestDone runs and the entry is removed. With request_end
                        // "true", the message only receives the frame and stays stored for the
                        // parts that follow.
                        if (request_end == null || !Boolean.valueOf(request_end)) {
                            m.requestDone(eventCategory, event, msgObject, targetObject);

                            mIDMessages.remove(callback_id);
                        }
                    }
                }

                if (from_request != null) {

                    // Closing case: a frame with from_request and request_end "true" runs
                    // requestDone on the named message and removes it, without calling receive.
                    if (request_end != null) {
                        if (Boolean.valueOf(request_end)) {
                            LiveMessage m = mIDMessages.get(from_request);

                            if (m != null) {
                                m.requestDone(eventCategory, event, msgObject, targetObject);

                                mIDMessages.remove(from_request);
                            }
                        }
                    }
                }

                // Returns true only when a stored message received the frame through request_id. A
                // frame that only closes a request through from_request returns false, so
                // processMessage goes on to dispatch it as an update.
                if (started) {
                    return true;
                }
            }
        } catch (JSONException e) {
            // A JSON error while reading the target is logged, and the frame is treated as
            // unmatched.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Passes update and response messages to the message registered for their category and event
     * @param eventCategory from the 'verb' parsed message that describes the part of the system that is being accessed.
     *                      (possibly: system, zone, user, songs, or systems)
     * @param event from the 'verb' parsed message that describes the specific behavior to be applied to the system.
     *              Ex: verbs, lists, state, volume, etc.
     * @param timeObject parsed version of JSON message.
     */
    public void processUpdateMessages(String eventCategory,
                                      String event,
                                      JSONObject verb,
                                      JSONObject msgObject,
                                      JSONObject targetObject,
                                      JSONObject timeObject) {

        // Category is "<requestType>_<group>"
        int index = eventCategory.indexOf("_");

        // Only the first underscore splits the category, so "update_a_b" gives key "update" and
        // group "a_b".
        if (index != -1) {
            // Now decode the category
            String key = eventCategory.substring(0, index);
            String group = eventCategory.substring(index + 1);

            // An unknown prefix, group or event is only logged as a missed message; nothing is
            // thrown.
            HashMap<String, HashMap> groups = mMessages.get(key);

            if (groups != null) {
                HashMap<String, LiveMessage> owners = groups.get(group);

                if (owners != null) {
                    LiveMessage m = owners.get(event);

                    if (m != null) {
                        m.receive(verb, msgObject, timeObject, targetObject, mListener);
                    } else {
                        Log.e("Message", "Missed Message: " + eventCategory + " - " + event + " (null owner)");
                    }
                } else {
                    Log.e("Message", "Missed Message: " + eventCategory + " - " + event + " (null ownerGroup)");
                }
            } else {
                Log.e("Message", "Missed Message: " + eventCategory + " - " + event + " (null messages)");
            }
        } else {
            // Of the categories without an underscore, only "control" is acted on; all others are
            // dropped without a log entry.
            if (eventCategory.equals("control")) {
                onControl(event, msgObject);
            }
        }
    }

    /**
     * Handle online/offline message and clear image cache message
     * @param event the control event.
     * @param msgObject parsed version of JSON message.
     * */
    private void onControl(String event, JSONObject msgObject) {
        // A switch on a null String throws NullPointerException, which processMessage catches.
        // Control events not listed here are ignored.
        switch(event) {
            case "system_offline":
                if (mListener != null) {
                    mListener.onSystemOffline();
                }

                break;

            case "system_online":
                if (mListener != null) {
                    mListener.onSystemOnline();
                }

                break;

                case "clear_jpeg_cache":
                    // Handled even when no listener is bound, because it does not go through
                    // mListener.
                    WebImageLoader.getInstance().resetAllImages();
                    break;
        }
    }

    /**
     * True only when a socket exists and it reports itself as connected.
     */
    public boolean hasWebConnection() {
        return Connect.getInstance().getWebSocket() != null && Connect.getInstance().getWebSocket().isConnected();
    }

    /**
     * Each can* check returns true unless the session reports that server verb name as disabled.
     */
    public boolean canAvailCategories() {
        return HDMSLiveSession.getInstance().isVerbDisabled("avail_categories") == false;
    }
    public boolean canChangeAdvertisingState() {
        return HDMSLiveSession.getInstance().isVerbDisabled("change_advertising_state") == false;
    }
    public boolean canParrot() {
        return HDMSLiveSession.getInstance().isVerbDisabled("parrot") == false;
    }
    public boolean canVideoState() {
        return HDMSLiveSession.getInstance().isVerbDisabled("videostate") == false;
    }
    public boolean canAvailSystemModes() {
        return HDMSLiveSession.getInstance().isVerbDisabled("avail_system_modes") == false;
    }


    public boolean canHalt() {
        return HDMSLiveSession.getInstance().isVerbDisabled("halt") == false;
    }
    public boolean canPlayList() {
        return HDMSLiveSession.getInstance().isVerbDisabled("playlist") == false;
    }
    public boolean canVerbs() {
        return HDMSLiveSession.getInstance().isVerbDisabled("verbs") == false;
    }
    public boolean canVolume() {
        return HDMSLiveSession.getInstance().isVerbDisabled("volume") == false;
    }
    public boolean canPlayHistory() {
        return HDMSLiveSession.getInstance().isVerbDisabled("play_history") == false;
    }
    public boolean canResume() {
        return HDMSLiveSession.getInstance().isVerbDisabled("resume") == false;
    }

    public boolean canMix() {
        return HDMSLiveSession.getInstance().isVerbDisabled("mix") == false;
    }
    public boolean canSetMusicList() { return HDMSLiveSession.getInstance().isVerbDisabled("set_music_list") == false; }
    public boolean canMusicList() {
        return HDMSLiveSession.getInstance().isVerbDisabled("music_list") == false;
    }
    public boolean canSetRemoved() {
        return HDMSLiveSession.getInstance().isVerbDisabled("set_removed") == false;
    }
    public boolean canSetSystemMode() {
        return HDMSLiveSession.getInstance().isVerbDisabled("set_system_mode") == false;
    }
    public boolean canSystemMode() {
        return HDMSLiveSession.getInstance().isVerbDisabled("system_mode") == false;
    }

    public boolean canPlay() {
        return HDMSLiveSession.getInstance().isVerbDisabled("play") == false;
    }
    public boolean canSongs() {
        return HDMSLiveSession.getInstance().isVerbDisabled("songs") == false;
    }
    public boolean canPlayState() {
        return HDMSLiveSession.getInstance().isVerbDisabled("playstate") == false;
    }
    public boolean canRemove() {
        return HDMSLiveSession.getInstance().isVerbDisabled("remove") == false;
    }
    public boolean canQueue() {
        return HDMSLiveSession.getInstance().isVerbDisabled("queue") == false;
    }
    public boolean canSetVolume() {
        return HDMSLiveSession.getInstance().isVerbDisabled("set_volume") == false;
    }
    public boolean canAddJukeboxCredit() {
        // Worked case: a session version of 3.92 is above 3.919, so the verb list decides. A
        // version of 3.9 falls back to whether the session has full control.
        if (HDMSLiveSession.getInstance().getVersionID() > 3.919) {
            return HDMSLiveSession.getInstance().isVerbDisabled("add_jukebox_credit") == false;
        }
        else {
            return HDMSLiveSession.getInstance().hasFullControl();
        }
    }
    public boolean canChangeVideoAsset() {
        return HDMSLiveSession.getInstance().isVerbDisabled("change_video_asset") == false;
    }
    public boolean canChangeVideoMode() {
        return HDMSLiveSession.getInstance().isVerbDisabled("change_video_mode") == false;
    }
    public boolean canLists() {
        return HDMSLiveSession.getInstance().isVerbDisabled("lists") == false;
    }
    /**
     * These checks pass mode names to the session's isModeAvailable. isJukeboxEnabled uses the
     * session's own check instead.
     */
    public boolean isRandomNumberEnabled() { return HDMSLiveSession.getInstance().isModeAvailable("random_number"); }
    public boolean isBingoEnabled() { return HDMSLiveSession.getInstance().isModeAvailable("bingo"); }
    public boolean isKaraokeEnabled() { return HDMSLiveSession.getInstance().isModeAvailable("karaoke_mc"); }
    public boolean isSchedulerEnabled() { return HDMSLiveSession.getInstance().isModeAvailable("scheduler_off"); }
    public boolean isJukeboxEnabled() { return HDMSLiveSession.getInstance().isJukeboxEnabled(); }
    public boolean isManualDJEnabled() { return HDMSLiveSession.getInstance().isModeAvailable("dj_manual"); }

    /**
     * Sends the message and stores it by ID for its response. When {@code wsOnly} is set the message is only
     * sent if the kiosk has full authorisation for its event; otherwise null is returned.
     */
    public String messageHandler(LiveMessage m, LiveMessage.Listener listener, boolean wsOnly) {
        // The ID stays null when the authorisation check refuses the request, so callers get null
        // and nothing is sent or stored.
        String id = null;

        // When wsOnly is false the authorisation check is skipped entirely.
        // KioskMainActivity.mActivity is consulted only for requests with wsOnly set to true.
        if (!wsOnly || KioskMainActivity.mActivity.hasFullAuthorisationOrWarning(m.getEvent())) {
            id = m.getID();
            // The listener is attached and the entry stored before send, so a reply that arrives
            // straight after sending already finds the message and its listener. A reused ID would
            // replace the earlier entry.
            m.setListener(listener);

            // Fast response
            mIDMessages.put(id, m);

            // Send
            m.send();
        }

        return id;
    }

    /**
     * Sends the request_system parrot message
     * */
    public void request_system_parrot() {
        // Send request
        if (Connect.getInstance().getWebSocket() != null) {
            // This bypasses messageHandler, so no ID is stored and no listener is attached; any
            // reply can only go through update dispatch. Nothing is sent when there is no socket.
            Connect.getInstance().getWebSocket().write_ws(
                    new JsonMessageBuilder(
                            "request_system",
                            "parrot").
                            buildJSon());
        }
    }

    // control
    public String control_subscribe(List categories, List systems, List users, LiveMessage.Listener listener){ return  messageHandler(new Control.C_Subscribe(categories, systems, users), listener, false); }
    /**
     * Unsubscribe and whoAreYou call Control directly, so they are never stored in mIDMessages.
     */
    public String control_unsubscribe() { return Control.C_Unsubscribe(); }
    public void control_whoAreYou() { Control.C_WhoAreYou(); }


    // request zone
    public String requestZone_mix(LiveMessage.Listener listener) { return  messageHandler(new RequestZone.RZ_Mix(), listener, true); }
    public String requestZone_halt(boolean hard, LiveMessage.Listener listener) { return  messageHandler(new RequestZone.RZ_Halt(hard), listener, true); }
    public String requestZone_resume(LiveMessage.Listener listener) { return  messageHandler(new RequestZone.RZ_Resume(), listener, true); }
    public String requestZone_recue(LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_Recue(), listener, true); }
    public String requestZone_stop(LiveMessage.Listener listener) { return  messageHandler(new RequestZone.RZ_Stop(), listener, false); }

    public  String requestZone_displayOnsiteAccessCode(LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_DisplayOnsiteAccessCode(), listener, false); }
    public  String requestZone_verifyOnsiteAccessCode(LiveMessage.Listener listener) {return messageHandler(new RequestZone.RZ_VerifyOnsiteAccessCode(), listener, false);}
    public  String requestZone_appMode(LiveMessage.Listener listener) {return messageHandler(new RequestZone.RZ_AppMode(), listener, false);}
    public  String requestZone_setVolume(int volume, LiveMessage.Listener listener) {return messageHandler(new RequestZone.RZ_SetVolume(volume), listener, false);}

    String requestZone_volume(LiveMessage.Listener listener) { return messageHandler( new RequestZone.RZ_Volume(), listener, false); }
    String requestZone_playList(LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_PlayList(), listener, false); }
    String requestZone_playState(LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_PlayState(), listener, false); }
    String requestZone_playHistory(LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_PlayHistory(), listener, false); }
    String requestZone_musicList(LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_MusicList(), listener, false); }
    String requestZone_systemMode(LiveMessage.Listener listener) { return  messageHandler(new RequestZone.RZ_SystemMode(), listener, false); }

    public String requestZone_play(String verb, String filename, String load_method, String user_tag, String scheduledAt, LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_Play(verb, filename, load_method, user_tag, scheduledAt), listener, false); }

    public String requestZone_queue(String file, boolean top_or_bottom, String request_confirmation, String playlistNumber, LiveMessage.Listener listener) {
        // The StoreState event fires before the authorisation check, so it fires even when the
        // queue request is then refused and not sent.
        HDMSEventManager.getInstance().fireEvent(new HDMSEvent(HDMSEvents.StoreState)); // Store the current state
        return messageHandler(new RequestZone.RZ_Queue(file, top_or_bottom, request_confirmation, playlistNumber), listener, true);
    }

    public String requestZone_remove(String sessionId, LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_Remove(sessionId), listener, false); }
    public String requestZone_setRemoved(String filename, boolean removed, String loadMethod, LiveMessage.Listener listener) {return messageHandler(new RequestZone.RZ_SetRemoved(filename, removed, loadMethod), listener, false); }

    public String requestZone_verbs(LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_Verbs(), listener, false); }

    /**
     * Like queue, setMusicList, setSystemMode, setAutoPlay, generateRandomNumber and
     * generateBingoNumber pass true and need kiosk authorisation.
     */
    public String requestZone_setMusicList(List list, String name, LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_SetMusicList(list, name), listener, true); }

    /**
     * Every search parameter is forwarded unchanged to RZ_Songs; paging is set by start and
     * length.
     */
    public String requestZone_songs(String search_mode, String search_text, String key1, String dir1, String key2, String dir2, int start, int length, String name_filter, boolean array_search, boolean adjacent, List<String> category_filter, int item_count, String playlist_search_filter, String list_name, boolean spotify_needed, boolean spotify_info, HashSet<String> songLookups, LiveMessage.Listener listener) {return messageHandler(new RequestZone.RZ_Songs(search_mode, search_text, key1, dir1, key2, dir2, start, length, name_filter, array_search, adjacent, category_filter, item_count, playlist_search_filter, list_name, spotify_needed, spotify_info, songLookups), listener, false); }

    public  String requestZone_artists(String search_text, int item_count, boolean spotify_needed, List category_filter, int length, int start, String artist_name, LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_Artists(search_text, item_count, spotify_needed, category_filter, length, start, artist_name), listener, false); }
    public  String requestZone_availSystemModes(LiveMessage.Listener listener) { return  messageHandler(new RequestZone.RZ_AvailSystemModes(), listener, false); }
    public  String requestZone_setSystemMode(String primary_system_mode, String additive_mode, LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_SetSystemMode(primary_system_mode, additive_mode), listener, true); }
    public  String requestZone_setAutoPlay(boolean auto, LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_SetAutoPlay(auto), listener, true); }
    public  String requestZone_details(LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_Details(), listener, false); }
    public  String requestZone_selectionSet(LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_SelectionSet(), listener, false); }

    public  String requestZone_setPlayList(List<PlayListData> playList, String name, LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_SetPlayList(playList, name), listener, false); }
    public  String requestZone_setJukeboxMode(String name, LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_SetJukeboxMode(name), listener, false); }

    public  String requestZone_creditLimits(LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_CreditLimits(), listener, false); }
    public  String requestZone_setCreditLimits(int credits, double cost, LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_SetCreditLimits(credits,cost), listener, false); }

    public  String requestZone_resetCredits(LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_ResetCredits(), listener, false); }

    public String requestZone_defaultAppSearch(LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_DefaultAppSearch(), listener, false); }

    public String requestZone_setSelectionSet(HDMSLiveSession.SelectionSet set, LiveMessage.Listener listener) {
        // A null set returns null without sending, which is the same value a refused request
        // returns.
        if (set == null) return null;
        return messageHandler(new RequestZone.RZ_SetSelectionSet(set), listener, false);
    }

    public String requestZone_clearPlaylist(boolean incUpNext, LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_ClearPlaylist(incUpNext), listener, false); }
    public String requestZone_movePlaylistItem(String filename, int new_index, String now_playing_load_method, String now_playing_user_tag, LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_MovePlaylistItem(filename, new_index, now_playing_load_method, now_playing_user_tag), listener, false); }

    public String requestZone_spotifyLogin(String spotifyUserName, LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_SpotifyLogin(spotifyUserName), listener, false); }
    public String requestZone_spotifyPlayStream(String source_id, String item_id, LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_SpotifyPlayStream(source_id, item_id), listener, false); }
    public String requestZone_spotifyPlaySelection(String source_id, String filename, String play_now, LiveMessage.Listener listener) {return messageHandler(new RequestZone.RZ_SpotifyPlaySelection(source_id, filename, play_now), listener, false); }
    public String requestZone_spotifyCreateNLList(String spotify_id, String filename, LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_SpotifyCreateNLList(spotify_id, filename), listener, false); }

    public String requestZone_reloadMusicList(LiveMessage.Listener listener){ return messageHandler(new RequestZone.RZ_ReloadMusicList(), listener, false); }

    public String requestZone_functionSession(LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_FunctionSession(), listener, false); }



    // request system
    public String requestSystem_verbs(LiveMessage.Listener listener) { return  messageHandler(new RequestSystem.RS_Verbs(), listener, false); }

    String requestSystem_videoState(LiveMessage.Listener listener) { return messageHandler(new RequestSystem.RS_VideoState(), listener, false); }

    String requestSystem_lists(LiveMessage.Listener listener) { return messageHandler( new RequestSystem.RS_Lists(), listener, false); }


    public String requestSystem_videoMode(String mode, int station, LiveMessage.Listener listener) { return  messageHandler( new RequestSystem.RS_VideoMode(mode, station), listener, false); }

    public String requestSystem_videoAsset(String name, int duration, LiveMessage.Listener listener) { return  messageHandler( new RequestSystem.RS_VideoAsset(name, duration), listener, false); }

    String requestSystem_availCategories(LiveMessage.Listener listener) { return messageHandler(new RequestSystem.RS_AvailCategories(), listener, false); }

    String requestSystem_availVideoModes(LiveMessage.Listener listener) {return  messageHandler(new RequestSystem.RS_AvailVideoModes(), listener, false); }

    public  String requestSystem_generateRandomNumber(LiveMessage.Listener listener) { return  messageHandler(new RequestSystem.RS_GenerateRandomNumber(), listener, true); }

    public  String requestSystem_displayBingo(LiveMessage.Listener listener) { return messageHandler(new RequestSystem.RS_DisplayBingo(), listener, false); }
    public  String requestSystem_generateBingoNumber(LiveMessage.Listener listener) { return messageHandler(new RequestSystem.RS_GenerateBingoNumber(), listener, true); }

    public  String requestSystem_startBingoGame(LiveMessage.Listener listener) { return messageHandler(new RequestSystem.RS_StartBingoGame(), listener, false); }
    public String requestSystem_addJukeboxCredit(LiveMessage.Listener listener) { return messageHandler(new RequestSystem.RS_AddJukeboxCredit(), listener, false); }
    public String requestSystem_setFreePlay(boolean on, LiveMessage.Listener listener) { return messageHandler(new RequestSystem.RS_SetFreePlay(on), listener, false); }

    public  String requestSystem_scheduledActions(LiveMessage.Listener listener) { return messageHandler( new RequestSystem.RS_ScheduledActions(), listener, false); }

    String requestSystem_selectionSets(LiveMessage.Listener listener) {return  messageHandler(new RequestSystem.RS_SelectionSets(), listener, false);  }
    public String requestSystem_setSelectionSets(HDMSLiveSession.SelectionSet set, boolean add, LiveMessage.Listener listener) {return  messageHandler(new RequestSystem.RS_SetSelectionSets(set, add), listener, false);  }
    public String requestSystem_deleteList(String list, LiveMessage.Listener listener) {return messageHandler(new RequestSystem.RS_DeleteList(list), listener, false);}
    public String requestSystem_setList(String name, String guid, String title, String sort, JSONArray list, boolean append, LiveMessage.Listener listener) {return  messageHandler(new RequestSystem.RS_SetList(name, guid, title, sort, list, append), listener, false); }

    public String requestSystem_DJPro_PlayState(LiveMessage.Listener listener) { return messageHandler(new RequestSystem.RS_DJPro_PlayState(), listener, false); }

    public String requestSystem_listsSampleSong(LiveMessage.Listener listener) { return messageHandler(new RequestSystem.RS_ListsSampleSong(), listener, false);}


    // request systems
    public String requestSystems_systemListing(LiveMessage.Listener listener) { return messageHandler(new RequestSystems.RS_SystemListing(), listener, false); }


    // request zone
    public String requestZone_branding(String coid, LiveMessage.Listener listener) {return messageHandler(new RequestSystems.RZ_Branding(coid), listener, false); }

    public String requestZone_globalManualCue(LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_GlobalManualCue(), listener, false); }
    public String requestZone_setGlobalManualCue(boolean on, LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_SetGlobalManualCue(on), listener, false); }

    public String requestZone_name(LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_Name(), listener, false);}

    String requestZone_functionMode(LiveMessage.Listener listener) { return messageHandler(new RequestZone.RZ_FunctionMode(), listener, false); }


    // request user
    public String requestUser_favouriteSongs(String id, UserFavouriteSongsListener userListener, LiveMessage.Listener listener) { return messageHandler(new RequestUser.RU_FavouriteSongs(id, userListener), listener, false); }
    /**
     * The user id is taken as Object here, while requestUser_favouriteSongs takes a String.
     */
    public String requestUser_removeFavouriteSongs(Object id, String songID, UserFavouriteSongsListener userListener, LiveMessage.Listener listener) {return messageHandler(new RequestUser.RU_RemoveFavouriteSongs(id, songID, userListener), listener, false); }
    public String requestUser_addFavouriteSongs(Object id, String songID, String providerSongID, UserFavouriteSongsListener userListener, LiveMessage.Listener listener) {return messageHandler(new RequestUser.RU_AddFavouriteSongs(id, songID, providerSongID, userListener), listener, false); }


    // request songs
    public String requestSongs_spotifyRequestSongs(List list, boolean isProdID, String sessionID,  LiveMessage.Listener listener) { return messageHandler(new RequestSongs.RS_RequestSongs(list, isProdID, sessionID), listener, false); }

    public String requestSongs_listMatchStat(List list, String listName, LiveMessage.Listener listener) { return messageHandler(new RequestSongs.RS_ListMatchStat(list, listName), listener, false);}


    /**
     * Interface through which the bound Activity receives the messages and updates sent by the HDMS server.
     * */
    public interface HDMSLiveListener {

        /** Called from {@link #processMessage(String)} for every parsed message. */
        void messageReceived(String type, String owner, JSONObject actor, JSONObject timestamp);
        /**
         * Of these callbacks, this class itself calls only messageReceived, pong, onSystemOffline
         * and onSystemOnline. The rest can only be reached through the listener that
         * LiveMessage.receive is given, and that listener may be null.
         */
        void onAccessCodeVerification(int code);
        void onDisplayOnsiteAccessCode(JSONObject out);
        void onHDMSError(String type, String owner, JSONObject reason, JSONObject timestamp);

        // Verbs
        void onVerbs(JSONObject actor,  final JSONObject verbsList);
        void onSystemVerbs(JSONObject actor, JSONObject verbsList);

        void onAvailableCategories(JSONObject params);

        void onDetails(JSONObject params);

        // Remove
        void onRemove(JSONObject removeItem);
        void onSetRemoved(JSONObject removedArray, JSONObject timeStamp);

        // Search
        void onSearchResult(JSONObject array, JSONObject searchInfo);
        void onSearchResultArtist(JSONObject array, JSONObject artistInfo);

        // Update
        void onUpdatePlayState(JSONObject playState, JSONObject totalTime, JSONObject time);
        void onUpdateLists(final JSONObject out);
        void	onUpdateMusicList(JSONObject out);
        void    onUpdateDevicePermissions(JSONObject out);
        void    onUpdatePlayList(JSONObject out);
        void    onUpdatePlayHistory(JSONObject out);
        void    onUpdateState(JSONObject state, JSONObject time);
        void    onUpdateVolume(JSONObject volume, JSONObject maxVolume, boolean userDisconnected);

        // Status Changes
        void onSystemOffline();
        /**
         * Called from onControl for the control events system_offline and system_online, and only
         * when a listener is bound.
         */
        void onSystemOnline();
        void onHDMSResume();
        void onHDMSHalt();
        void onSetZoneName(JSONObject name);

        // Play
        void onPlay(JSONObject out, JSONObject timestamp);

        // State
        void onAppMode(JSONObject appMode);
        void onSongQueued(JSONObject songPlayListObject);

        // Scheduler
        void onScheduledActions(JSONObject out);

        // Systems
        void onSystemListing(JSONObject array);

        // Songs
        void onSpotifySongIDs(JSONObject out, JSONObject timestamp);
        void onGlobalManualCue(JSONObject out);
        void onDJPro_PlayState(JSONObject out);

        // Selection sets
        void	onSelectionSets(JSONObject out);
        void onSelectionSet(JSONObject out);
        void onMusicListsUpdated();

        void onDefaultAppSearch(JSONObject out);
        void onVideoState(JSONObject out);
        void onAvailSystemMode(JSONObject out);
        void onSystemMode(JSONObject out);
        void onAvailableVideoModes(JSONObject out);
        void onCreditLimits(JSONObject out, boolean incVolume, boolean incWinner);
        void onListsSampleSong(JSONObject out);
        void onFunctionSession(JSONObject out);
        void onFunctionMode(JSONObject out);
        /**
         * Receives the raw PONG text unchanged, after mLastPingTime has been updated.
         */
        void pong(String msg);
    }
}
