/*
 * Sends live requests through the API singleton and keeps each one, keyed by the id the API
 * returns, in a shared map until the shared listener sees a response with that id. All map access
 * is guarded by the map's own monitor. While entries are pending and the web socket is connected,
 * one 15-second CountDownTimer runs. When it fires, every pending entry is sent again under a new
 * id, unless its retry count runs out, in which case a MessageCancelled event carries the type's
 * ordinal. Searches get a small retry budget and replace older pending searches, while every other
 * type is resent until answered or the list is cleared.
 */
package com.dalvoto.crowdDJ.HDMSLive.Messaging;

import android.os.CountDownTimer;

import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.EventManager.HDMSIntegerEvent;
import com.dalvoto.crowdDJ.HDMSLive.Connect;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;

/**
 * handle sending messages and resending them if we don't get a response
 */
public class MessageResender {

    /**
     * Zone message names for the subscription built in onControlRequest; the other names there are
     * written inline.
     */
    private final static String mPlayListMessage = "set_playlist";
    private final static String mPlayStateMessage = "set_playstate";
    private final static String mSetAppModeMessage = "set_app_mode";
    private final static String mSetCreditLimitsMessage = "set_credit_limits";
    private final static String mSetSystemModeMessage = "set_system_mode";
    private final static String mSetSelectionSetMessage = "set_selection_set";


    /**
     * Eager singleton, so the pending map and timer state are shared by every caller of
     * getInstance.
     */
    private final static MessageResender mInstance = new MessageResender();

    public static MessageResender getInstance() {
        return mInstance;
    }

    /**
     * Pending requests keyed by the id returned by the API call, and the lock for every read and
     * write. Entries leave it only on a response, on resend (replaced under a new id), when a
     * newer search replaces an older one, or through clearList and resendPending.
     */
    private final HashMap<String, Data> mReSendList = new HashMap<>();

    /**
     * mTimer and mTimeStarted are written both under the map lock and from the posted runnable;
     * mTimeStarted is the flag that stops a second timer from being scheduled.
     */
    private CountDownTimer mTimer = null;
    private boolean mTimeStarted = false;

    /**
     * A type's ordinal is the integer sent with a MessageCancelled event, so inserting or
     * reordering constants changes what event listeners receive.
     */
    public enum MessageType {
        RS_None,
        RS_AvailableCategories,
        RS_AvailableVideoModes,
        RS_Verbs,
        RS_VideoState,
        RS_Lists,
        RS_DJProPlayState,
        RS_ControlSubscribe,
        RS_ListsSampleSong,
        RS_SelectionSets,
        RS_ScheduledActions,
        RZ_AvailableSystemModes,
        RZ_Verbs,
        RZ_MusicList,
        RZ_Details,
        RZ_SelectionSet,
        RZ_Volume,
        RZ_PlayHistory,
        RZ_PlayList,
        RZ_PlayState,
        RZ_SystemMode,
        RZ_VerifyOnSiteCode,
        RZ_AppMode,
        RZ_CreditLimits,
        RZ_Search,
        RZ_SearchArtist,
        RZ_PlayNow,
        RZ_DefaultAppSearch,
        RZ_Branding,
        RZ_GlobalManualCue,
        RZ_Name,
        RZ_FunctionSession,
        RZ_FunctionMode,
        S_RequestSongs,
        S_AddFavouriteSongs
    }

    /**
     * Passed to every API call here, so each response comes back through this one callback, which
     * matches it to a pending entry by id.
     */
    private LiveMessage.Listener mListener = new LiveMessage.Listener() {
        @Override
        public void onRequestDone(String id, String noun, String verb, JSONObject body) {
            synchronized (mReSendList){
                Data data = mReSendList.get(id);
                if (null != data) {
                    // Favourite-song requests carry their own callback as parameter 2, which
                    // receives the response body before the entry is dropped.
                    if (data.getType() == MessageType.S_AddFavouriteSongs) {
                        ((HDMSLiveAPI.UserFavouriteSongsListener)data.getParameters().get(2)).userAddFavouriteSongsCallback(body);
                    }
                    mReSendList.remove(id);
                }
                // Checked even when the id was not pending, so the timer stops as soon as nothing
                // is left to resend.
                if (mReSendList.isEmpty()) {
                    cancelTimer();
                }
            }
        }
    };

    /**
     * Returns the id of the sent request, or null when nothing was sent (a duplicate or malformed
     * search, or a play request with too few parameters); with no runnable handler the entry is
     * still stored but null is returned.
     */
    public String sendMessage(MessageType type, ArrayList<Object> parameters) {
        synchronized (mReSendList) {
            return doSendMessage(type, parameters);
        }
    }

    private String doSendMessage(MessageType type, ArrayList<Object> parameters) {
        String id = null;
        // Retry budget stored with the entry: only RZ_Search and RZ_SearchArtist keep 2, and every
        // other branch sets -1. resendMessages never decrements -1, so those types are resent
        // every 15 seconds until answered. A search with 2 is resent once (2 to 1) and cancelled
        // on the next expiry (1 to 0).
        int times = 2;
        switch (type) {
            case RZ_Search:
                id = onSearchRequest(type, parameters);
                // A null id means the search was skipped or rejected, so nothing is stored and no
                // timer is started.
                if (null == id) {
                    return null;
                }
                break;
            case RZ_SearchArtist:
                id = onSearchArtistRequest(type, parameters);
                if (null == id) {
                    return null;
                }
                break;
            case RS_AvailableCategories:
                id = HDMSLiveAPI.getInstance().requestSystem_availCategories(mListener);
                times = -1;
                break;
            case RS_AvailableVideoModes:
                id = HDMSLiveAPI.getInstance().requestSystem_availVideoModes(mListener);
                times = -1;
                break;
            case RS_Verbs:
                id = HDMSLiveAPI.getInstance().requestSystem_verbs(mListener);
                times = -1;
                break;
            case RS_VideoState:
                id = HDMSLiveAPI.getInstance().requestSystem_videoState(mListener);
                times = -1;
                break;
            case RS_Lists:
                id = HDMSLiveAPI.getInstance().requestSystem_lists(mListener);
                times = -1;
                break;
            case RS_DJProPlayState:
                id = HDMSLiveAPI.getInstance().requestSystem_DJPro_PlayState(mListener);
                times = -1;
                break;
            case RS_ScheduledActions:
                id = HDMSLiveAPI.getInstance().requestSystem_scheduledActions(mListener);
                times = -1;
                break;
            case RS_ControlSubscribe:
                id = onControlRequest();
                times = -1;
                break;
            case RS_ListsSampleSong:
                id = HDMSLiveAPI.getInstance().requestSystem_listsSampleSong(mListener);
                times = -1;
                break;
            case RS_SelectionSets:
                id = HDMSLiveAPI.getInstance().requestSystem_selectionSets(mListener);
                times = -1;
                break;
            case RZ_AvailableSystemModes:
                id = HDMSLiveAPI.getInstance().requestZone_availSystemModes(mListener);
                times = -1;
                break;
            case RZ_Verbs:
                id = HDMSLiveAPI.getInstance().requestZone_verbs(mListener);
                times = -1;
                break;
            case RZ_MusicList:
                id = HDMSLiveAPI.getInstance().requestZone_musicList(mListener);
                times = -1;
                break;
            case RZ_Details:
                id = HDMSLiveAPI.getInstance().requestZone_details(mListener);
                times = -1;
                break;
            case RZ_SelectionSet:
                id = HDMSLiveAPI.getInstance().requestZone_selectionSet(mListener);
                times = -1;
                break;
            case RZ_Volume:
                id = HDMSLiveAPI.getInstance().requestZone_volume(mListener);
                times = -1;
                break;
            case RZ_PlayHistory:
                id = HDMSLiveAPI.getInstance().requestZone_playHistory(mListener);
                times = -1;
                break;
            case RZ_PlayList:
                id = HDMSLiveAPI.getInstance().requestZone_playList(mListener);
                times = -1;
                break;
            case RZ_PlayState:
                id = HDMSLiveAPI.getInstance().requestZone_playState(mListener);
                times = -1;
                break;
            // onPlayRequest returns null for fewer than 4 parameters, and the early return keeps
            // such a request out of the pending map.
            case RZ_PlayNow:
                id = onPlayRequest(parameters);
                if (null == id) {
                    return null;
                }
                times = -1;
                break;
            case RZ_SystemMode:
                id = HDMSLiveAPI.getInstance().requestZone_systemMode(mListener);
                times = -1;
                break;
            case RZ_VerifyOnSiteCode:
                id = HDMSLiveAPI.getInstance().requestZone_verifyOnsiteAccessCode(mListener);
                times = -1;
                break;
            case RZ_AppMode:
                id = HDMSLiveAPI.getInstance().requestZone_appMode(mListener);
                times = -1;
                break;
            case RZ_CreditLimits:
                id = HDMSLiveAPI.getInstance().requestZone_creditLimits(mListener);
                times = -1;
                break;
            case RZ_DefaultAppSearch:
                id = HDMSLiveAPI.getInstance().requestZone_defaultAppSearch(mListener);
                times = -1;
                break;
            case RZ_Branding:
                id = HDMSLiveAPI.getInstance().requestZone_branding(HDMSLiveSession.getInstance().getSystem(), mListener);
                times = -1;
                break;
            case RZ_GlobalManualCue:
                id = HDMSLiveAPI.getInstance().requestZone_globalManualCue(mListener);
                times = -1;
                break;
            case RZ_Name:
                id = HDMSLiveAPI.getInstance().requestZone_name(mListener);
                times = -1;
                break;
            case RZ_FunctionSession:
                id = HDMSLiveAPI.getInstance().requestZone_functionSession(mListener);
                times = -1;
                break;
            case RZ_FunctionMode:
                id = HDMSLiveAPI.getInstance().requestZone_functionMode(mListener);
                times = -1;
                break;
            // Parameters 0 to 2 are cast by position without a size check, so a shorter list
            // throws IndexOutOfBoundsException.
            case S_RequestSongs:
                id = HDMSLiveAPI.getInstance().requestSongs_spotifyRequestSongs((Vector<String>) parameters.get(0), (Boolean) parameters.get(1), (String) parameters.get(2), mListener);
                times = -1;
                break;
            // Parameter 2 must be the UserFavouriteSongsListener, because onRequestDone casts the
            // same slot when the response arrives.
            case S_AddFavouriteSongs:
                id = HDMSLiveAPI.getInstance().requestUser_addFavouriteSongs(parameters.get(0), (String) parameters.get(1), "", (HDMSLiveAPI.UserFavouriteSongsListener) parameters.get(2), mListener);
                times = -1;
                break;
            default:
                id = null;
                times = -1;
                break;
        }
        // Inside resendMessages this lock is already held; Java monitors are reentrant, so this
        // nested acquisition does not block.
        synchronized (mReSendList) {
            mReSendList.put(id, new Data(type, parameters, times));
        }
        // A timer is scheduled only when none is pending and the socket is connected. Otherwise
        // entries wait for a later send that starts one, or for resendPending.
        if (!mTimeStarted && null != Connect.getInstance().getWebSocket() && Connect.getInstance().getWebSocket().isConnected()) {
            if (null == App.getRunnableHandler()) {
                return null;
            }
            // Set before posting so that sends arriving before the runnable runs do not post a
            // second timer.
            mTimeStarted = true;
            // The timer is built inside the posted runnable, so it is created on the handler's
            // thread; any earlier timer is cancelled first so that only one can fire.
            App.getRunnableHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (null != mTimer) {
                        mTimer.cancel();
                    }
                    // One 15-second interval with a tick period equal to the duration, so only
                    // onFinish matters.
                    mTimer = new CountDownTimer(15000, 15000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            resendMessages();
                        }
                    };
                    mTimer.start();
                }
            });
        }
        return id;
    }

    /**
     * Parameters 0 and 2 are strings passed to both API calls, 1 selects the call, 3 is a Boolean
     * read only for "queue", and 4 is an optional replace value. Example: [x, "last", y, false]
     * queues x with true; [x, "queue", y, false] queues x with false; [x, "z", y, false] plays
     * with z as the first argument.
     */
    private String onPlayRequest(ArrayList<Object> params) {
        String result = null;
        if (null==params || params.size()<4) {
            return result;
        }
        if (params.get(1).equals("last")) {
            result = HDMSLiveAPI.getInstance().requestZone_queue((String) params.get(0), true, (String) params.get(2), null, mListener);
        } else if (!params.get(1).equals("queue")) {
            result = HDMSLiveAPI.getInstance().requestZone_play((String) params.get(1), (String) params.get(0), (String) params.get(2), null,null, mListener);
        } else {
            String replace = null;
            if (params.size()>=5) {
                replace = (String) params.get(4);
            }
            result = HDMSLiveAPI.getInstance().requestZone_queue((String) params.get(0), (Boolean) params.get(3), (String) params.get(2), replace, mListener);
        }
        return result;
    }

    /**
     * Clearing mTimeStarted lets the next doSendMessage schedule a fresh timer.
     */
    private void cancelTimer() {
        if (null != mTimer) {
            mTimer.cancel();
        }
        mTimer = null;
        mTimeStarted = false;
    }

    /**
     * Uses Data.equals, so a pending entry of the same type whose shared parameters match, with
     * nulls counting as matches, makes the new search a duplicate.
     */
    private boolean isSameSearch(MessageType type, ArrayList<Object> parameters) {
        synchronized (mReSendList) {
            for (String id : mReSendList.keySet()) {
                Data data = mReSendList.get(id);
                if (data != null && data.equals(type, parameters)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Runs from the timer's onFinish and from resendPending. The timer fields are reset first so
     * that the nested doSendMessage calls can schedule the next interval.
     */
    private void resendMessages() {
        mTimer = null;
        mTimeStarted = false;
        synchronized (mReSendList) {
            // resending puts new entries into mReSendList, so walk a copy of the pending messages
            HashMap<String, Data> pending = new HashMap<>(mReSendList);
            mReSendList.clear();
            for (String id : pending.keySet()) {
                Data data = pending.get(id);
                if (data != null) {
                    // A pending RZ_VerifyOnSiteCode is dropped without an event when the session
                    // does not require validation, since the map was already cleared.
                    if (data.getType() != MessageType.RZ_VerifyOnSiteCode || HDMSLiveSession.getInstance().requiresValidation()) {
                        if (data.getRetryCount() > 0) {
                            data.decrementRetryCount();
                        }
                        // Positive counts reach zero after enough expiries; -1 skips the decrement
                        // and never equals zero.
                        if (data.getRetryCount() == 0) {
                            HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.MessageCancelled, data.getType().ordinal()));
                        } else {
                            // doSendMessage stores a fresh Data with the switch's default budget,
                            // so the decremented count is copied onto it; otherwise a search would
                            // restart at 2 each time and never be cancelled.
                            String newId = doSendMessage(data.getType(), data.getParameters());
                            Data sent = mReSendList.get(newId);
                            if (sent != null) {
                                sent.mRetryCount = data.getRetryCount();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes only the first entry of the type. The loop stops right after the removal, because
     * iterating the key set further after a direct map removal would throw
     * ConcurrentModificationException.
     */
    private void removeMessage(MessageType type) {
        synchronized (mReSendList) {
            for (String id : mReSendList.keySet()) {
                Data data = mReSendList.get(id);
                if (data != null && data.getType() == type) {
                    mReSendList.remove(id);
                    break;
                }
            }
        }
    }

    /**
     * Drops every pending request without sending MessageCancelled events, and stops the timer.
     */
    public void clearList() {
        this.cancelTimer();
        synchronized (mReSendList) {
            mReSendList.clear();
        }
    }

    /**
     * After a reconnect every message still unanswered is sent again at once, but those of the
     * types the caller asks for anew.
     */
    public void resendPending(List<MessageType> askedAnew) {
        // The timer is stopped because resendMessages resends at once. Each kept entry uses one
        // retry there, so a search with 1 retry left is cancelled here instead of sent.
        cancelTimer();
        synchronized (mReSendList) {
            mReSendList.values().removeIf(data -> askedAnew.contains(data.getType()));
            resendMessages();
        }
    }

    /**
     * Number of requests still waiting for a response.
     */
    public int getResendCount() {
        synchronized (mReSendList) {
            return mReSendList.size();
        }
    }

    /**
     * Builds three name lists for one subscription call: zone messages, system messages and system
     * events. display_onsite_access_code joins the zone list only when App.mTurnTablet is set.
     */
    private String onControlRequest() {
        ArrayList<Object> zone_messages = new ArrayList<>();
        zone_messages.add(mPlayListMessage);
        zone_messages.add(mPlayStateMessage);
        zone_messages.add(mSetAppModeMessage);
        zone_messages.add(mSetCreditLimitsMessage);
        zone_messages.add(mSetSystemModeMessage);
        zone_messages.add(mSetSelectionSetMessage);
        zone_messages.add("set_volume");
        zone_messages.add("verbs");
        zone_messages.add("details");
        zone_messages.add("music_list");
        zone_messages.add("set_music_list");
        zone_messages.add("set_default_app_search");
        zone_messages.add("set_selection_set");
        zone_messages.add("set_name");
        zone_messages.add("set_device_permissions");
        zone_messages.add("set_global_manual_cue");
        zone_messages.add("set_function_session");
        zone_messages.add("set_function_mode");
        if (App.mTurnTablet) {
            zone_messages.add("display_onsite_access_code");
        }
        ArrayList<Object> system_messages = new ArrayList<>();
        system_messages.add("verbs");
        system_messages.add("set_lists");
        system_messages.add("selection_sets");
        system_messages.add("set_selection_sets");
        system_messages.add("set_scheduled_actions");
        ArrayList<Object> system_events = new ArrayList<>();
        system_events.add("system_offline");
        system_events.add("system_online");
        system_events.add("clear_jpeg_cache");
        return HDMSLiveAPI.getInstance().control_subscribe(zone_messages, system_messages, system_events, mListener);
    }

    /**
     * The duplicate check runs before the older search is removed. An identical pending search is
     * therefore kept and the new request returns null; otherwise the first pending RZ_Search is
     * replaced.
     */
    private String onSearchRequest(MessageType type, ArrayList<Object> parameters) {
        String id = null;
        if (this.isSameSearch(type, parameters)) {
            return null;
        }
        this.removeMessage(MessageType.RZ_Search);
        // Indices 0 to 16 are required and cast by position; index 17, a LinkedHashSet, is
        // optional.
        if (parameters == null || parameters.size() < 17) {
            return null;
        }

        id = HDMSLiveAPI.getInstance().requestZone_songs(
                (String) parameters.get(0),
                (String) parameters.get(1),
                (String) parameters.get(2),
                (String) parameters.get(3),
                (String) parameters.get(4),
                (String) parameters.get(5),
                (Integer) parameters.get(6),
                (Integer) parameters.get(7),
                (String) parameters.get(8),
                (Boolean) parameters.get(9),
                (Boolean) parameters.get(10),
                (List<String>) parameters.get(11),
                (Integer) parameters.get(12),
                (String) parameters.get(13),
                (String) parameters.get(14),
                (Boolean) parameters.get(15),
                (Boolean) parameters.get(16),
                parameters.size() >= 18 ? (LinkedHashSet<String>) parameters.get(17) : null,
                mListener);
        // Resets the timer state so the timer check in doSendMessage schedules a full new
        // 15-second wait for this search.
        cancelTimer();
        return id;
    }

    /**
     * Same duplicate and replacement handling as onSearchRequest, but exactly 4 parameters are
     * required, and the last three API arguments are fixed to 0, 0 and an empty string.
     */
    private String onSearchArtistRequest(MessageType type, ArrayList<Object> parameters) {
        String id = null;
        if (this.isSameSearch(type, parameters)) {
            return null;
        }
        this.removeMessage(MessageType.RZ_SearchArtist);
        if (parameters == null || parameters.size() != 4) {
            return null;
        }
        id = HDMSLiveAPI.getInstance().requestZone_artists(
                (String) parameters.get(0),
                (Integer) parameters.get(1),
                (Boolean) parameters.get(2),
                (List<String>) parameters.get(3),
                0,
                0,
                "",
                mListener);
        cancelTimer();
        return id;
    }

    /**
     * One pending request: the type and parameters needed to send it again, and the remaining
     * retry budget, where -1 means unlimited.
     */
    static class Data {
        private MessageType mType;
        /**
         * The caller's list is stored as given and reused on resend, so later changes made by the
         * caller alter what is resent.
         */
        private ArrayList<Object> mParameters;
        private int mRetryCount;

        Data(MessageType type, ArrayList<Object> parameters, int retryCount) {
            mType = type;
            mParameters = parameters;
            mRetryCount = retryCount;
        }

        public MessageType getType() {
            return mType;
        }

        ArrayList<Object> getParameters() {
            return mParameters;
        }

        int getRetryCount() {
            return mRetryCount;
        }

        /**
         * Compares only the entries present in both lists, and a null on either side counts as
         * a match.
         */
        public boolean equals(MessageType type, ArrayList<Object> parameters) {
            if (type != mType) {
                return false;
            }
            // Example: pending [a, null, c] against new [a, b] compares only indices 0 and 1;
            // index 1 is null, so the two match.
            for (int i = 0; i < mParameters.size() && i < parameters.size(); ++i) {
                if (null!=mParameters.get(i) && null!=parameters.get(i) && !mParameters.get(i).equals(parameters.get(i))) {
                    return false;
                }
            }
            return true;
        }

        void decrementRetryCount() {
            mRetryCount--;
        }
    }
}
