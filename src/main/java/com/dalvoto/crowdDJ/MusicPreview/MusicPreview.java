/*
 * Signs a user in to Spotify, keeps the access token fresh, plays short previews through the
 * Spotify app remote, and links the app's song catalogue to Spotify tracks, playlists and the
 * saved-tracks library. Login runs from openLoginWindow through onActivityResult and the code
 * exchange into createPlayer. createPlayer fetches the profile when needed and then calls
 * postLoggedIn, which loads top tracks, playlists and the Spotify IDs of listed songs. A countdown
 * timer or any 401 reply leads to reAuthenticate with the refresh token. Track lookups go from the
 * live server's streaming-ID reply through processResults to batched Spotify track requests,
 * filling the synchronized mSpotifyData cache and the local database. Most Spotify operations
 * share the mBusyWithSpotify flag: entry points refuse work while it is set and their callbacks
 * clear it, so one operation must call back before the next can start.
 */
package com.dalvoto.crowdDJ.MusicPreview;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.ConnectionStatus;
import com.dalvoto.crowdDJ.DataBase.SpotifyListEntry;
import com.dalvoto.crowdDJ.Drawable.NightlifeToast;
import com.dalvoto.crowdDJ.Drawable.Popups.GenericPopup;
import com.dalvoto.crowdDJ.EventManager.HDMSBooleanEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.EventManager.HDMSPreviewPlay;
import com.dalvoto.crowdDJ.EventManager.HDMSPreviewTime;
import com.dalvoto.crowdDJ.HDMSLive.Connect;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.HTTP.HttpRequestStreamingID;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.HDMSLiveAPI;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.JsonMessageBuilder;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.MessageResender;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.Kiosk.KioskMainActivity;
import com.dalvoto.crowdDJ.MachineSettings;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifyCreatePlayList;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifyDeleteTracks;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifyGetAccessToken;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifyGetLibraryTracks;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifyGetPlayListDetails;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifyGetRecommendations;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifyPreview;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifyRefreshToken;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifySaveToPlayList;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifySaveTracks;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifySetPlayListImage;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifyUserPlayLists;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifyUserProfile;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.RequestPiece;
import com.spotify.android.appremote.api.ConnectionParams;
import com.spotify.android.appremote.api.Connector;
import com.spotify.android.appremote.api.SpotifyAppRemote;
import com.spotify.android.appremote.api.error.NotLoggedInException;
import com.spotify.android.appremote.api.error.UserNotAuthorizedException;
import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.client.ErrorCallback;
import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.Empty;
import com.spotify.protocol.types.PlayerContext;
import com.spotify.protocol.types.PlayerState;
import com.spotify.sdk.android.auth.AuthorizationClient;
import com.spotify.sdk.android.auth.AuthorizationRequest;
import com.spotify.sdk.android.auth.AuthorizationResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Implements the MatchSpotifyLists and MP_TopTracks listener interfaces so that list matching and
 * top-track loading report back here through onMSLCompleted and onTopTracksError.
 */
public class MusicPreview implements MatchSpotifyLists.MatchSpotifyListsInterface, MP_TopTracks.Listener {
    /**
     * Created eagerly and returned by getInstance. onStart must run before the preference-backed
     * fields hold their saved values, because until then they keep the initial values declared
     * below.
     */
    @NonNull
    private static final MusicPreview mInstance = new MusicPreview();

    /**
     * Sent both with the web authorization request and with the app-remote connection parameters,
     * together with the redirect URI, so both login paths identify the app with the same pair.
     */
    private final static String CLIENT_ID = "YOUR_SPOTIFY_CLIENT_ID";
    private final static String REDIRECT_URI = "crowddj://callback";

    /**
     * Written into Data.mSnapshotID after this class adds tracks to a playlist. performLinkMMNL
     * never accepts this value as matching a stored snapshot, so the next link of that playlist
     * fetches and matches its tracks again.
     */
    public static final String gInvalidSnapShot = "invalid";
    /**
     * onActivityResult ignores any result whose request code differs, which is how the login
     * result is told apart from the activity's other results.
     */
    private final static int REQUEST_CODE = 8008;
    /**
     * Keys for the values that saveCredentials writes and onStart reads back. Renaming a key makes
     * the next start fall back to the default for that value.
     */
    private static final String SPOTIFY_PREFERENCE = "Spotify Cred";
    private static final String SPOTIFY_REFRESH_PREFERENCE = "Spotify Refresh";
    private static final String SPOTIFY_REFRESH_TIME_PREFERENCE = "Spotify Time";
    private static final String mUseSpotifyLoginPreference = "spotifyLogin";

    private static final String mDefaultPlayListPreference = "dPlayList";
    private static final String mDefaultPlaylistName = "My crowdDJ Tracks";
    private static final String mLinkedPlayListPreference = "linkedID";
    private static final String mLinkTimePreference = "linkedTime";
    /**
     * Period of startLinkTimer. onStart compares it with the saved link time to decide whether the
     * link must be refreshed at once.
     */
    private static final int mLinkTime = 1800000; // 30 mins
    private static final String mLinkedTitlePreference = "linkedTitle";
    private static final String mLinkedCountPreference = "linkedCount";
    /**
     * Marks a cache entry whose lookup found no Spotify track. processResults stores it for "No
     * Match", "-1" or a missing SpSongId, and hasValidID rejects it, so such a file counts as
     * looked up but is never played or saved.
     */
    private static final String mInvalidSpotifyID = "invalid";
    /**
     * Serves as both a pseudo playlist ID and its title. When mLinkedPlayListID equals it,
     * refreshLink and the link methods take the saved-tracks library path instead of fetching a
     * playlist.
     */
    private static final String mLibraryLink = "Music Library";
    /**
     * Status texts passed to setStatus. isLoggingIn compares mStatus with mLoggingIn, so that text
     * also acts as state.
     */
    private static final String gLoggedIn = "Connected";
    private static final String mLoggedOut = "Disconnected";
    private static final String mLoggingIn = "Connecting";
    private static final String mUserIDMSG = "Retrieving User ID";
    private static final String mUserIDMSGError = "Failed to get User ID";
    private static final String mFetchPlayLists = "Retrieving Playlists";
    private static final String mGotPlayLists = "Got Playlists";
    private static final String mGetPlayListsError = "Error getting Playlists";
    private static final String mAlreadyInPlayList = "Already in Playlist";
    private static final String mGettingLibraryTracks = "Getting Library Tracks";
    private static final String mGetLibraryError = "Error getting Library Tracks";
    private static final String mGotLibraryTracks = "Got Library Tracks";
    private static final String mFetchPlayListDetailsError = "Error getting Playlist details";
    private static final String mGettingPlaylistTracks = "Getting Playlist Tracks";
    private static final String mGotPlaylistTracks = "Got Playlist Tracks";
    private static final String mSavingTrack = "Saving Track to Library";
    private static final String mSavedTrack = "Saved Track to Library";
    private static final String mSaveLibraryError = "Error saving to the Library";

    private static final String mSavingTrackPlayList = "Saving Track to Playlist";
    private static final String mSavePlaylistError = "Error saving to Playlist";
    private static final String mSavedTrackPlayList = "Saved Track to Playlist";
    private static final String mCreatingPlayList = "Creating PlayList";
    private static final String mCreatePlayListError = "Error creating Playlist";
    private static final String mCreatedPlayList = "Created PlayList";

    public static final int gSpotifyWaitTime = 100;
    /**
     * Longest wait, in milliseconds, that removeAllSongs allows for the live server to confirm
     * removal of the old favourites; saveLinkedSpotifyList polls until the wait ends.
     */
    private static final int gMaxWaitTime = 10000; // 10 secs
    /**
     * Keys for the login state that saveCredentials persists, so onStart can restore a logged-in
     * session without opening the login window.
     */
    private static final String KEY_SPOTIFY_LOGIN_STATUS = "spotifyLoginStatus";
    private static final String KEY_SPOTIFY_USER_ID = "spotifyUserId";
    private static final String KEY_SPOTIFY_USER_DISPLAY_NAME = "spotifyUserDisplayName";

    /**
     * Screen that started the current preview. playTrack stores it, and a queued preview that
     * becomes playable is started again with it.
     */
    private Fragments mType;
    /**
     * Latest status text. It is null after a failed or cancelled login and "" after a timed status
     * expires. getStatus and isLoggingIn read it.
     */
    private String mStatus;
    private SharedPreferences mPreferences;
    /**
     * At most one pending token refresh. startAuthenticationTimer does nothing while this is set,
     * onFinish clears it, and onPause cancels it.
     */
    private CountDownTimer mAuthenticationTimer;
    /**
     * Background probe of the Spotify Web API started by onResume. hasNetworkConnectivity falls
     * back to its result when the machine settings report no network.
     */
    private InternetConnectivity mConnectivity;

    /**
     * Connection to the Spotify app, used only for preview playback. It is null until
     * connectToRemote succeeds, and again after destroyPlayer or a failed connection, so every
     * player call checks it first.
     */
    @Nullable
    private SpotifyAppRemote mSpotifyAppRemote;
    @Nullable
    private HttpSpotifyUserProfile mProfileRequest = null;
    /**
     * Access token sent with every Web API request. It is replaced by each token exchange or
     * refresh and set to null by logOut.
     */
    @Nullable
    private String mCredentials = null;
    /**
     * Refresh token from the code exchange. Without it, reAuthenticate falls back to opening the
     * login window.
     */
    @Nullable
    private String mReAuthenticationToken = null;
    /**
     * Wall-clock time in milliseconds at which the token should be refreshed. -1 means unknown or
     * already due, and hasExpired treats it as expired.
     */
    private long mTokenRefreshTime = 0;
    /**
     * Spotify account ID. Null or empty means the profile is not yet known, and isBusyWithSpotify
     * and both playlist fetches refuse to run without it. logOut sets it to "".
     */
    private String mUserID = null;
    private String mDisplayName = null;

    /**
     * Set once the full playlist list has been read. Both saveToPlaylist methods require it and
     * only show the busy toast until it is set.
     */
    private boolean mGotPlayList = false;
    /**
     * mUserPlayLists holds the IDs of playlists the user owns or collaborates on,
     * mUneditablePlayLists the IDs of all others, mCollaborativeLists the collaborative subset,
     * and mAllPlayLists one Data per playlist. processUserPlayLists fills all four together and
     * clearPlayLists empties them under the mAllPlayLists lock.
     */
    private final List<String> mUserPlayLists = new Vector<>();
    private final List<String> mUneditablePlayLists = new Vector<>();
    private final List<String> mCollaborativeLists = new Vector<>();
    private final List<Data> mAllPlayLists = new Vector<>();
    /**
     * Track IDs of the playlist or library fetched last. The map holds each ID as its own value
     * for membership tests, while mPlaylistTrackIDsOrdered keeps order and repeats for sending to
     * the live server and for deleting tracks.
     */
    private final HashMap<String, String> mPlaylistTrackIDs = new HashMap<>();
    private final Vector<String> mPlaylistTrackIDsOrdered = new Vector<>();
    /**
     * Loads the user's top tracks. It reports back through the Listener methods of this class once
     * onStart has set it up.
     */
    private final MP_TopTracks mTopTracks = new MP_TopTracks();

    /**
     * mFetchOffset pages the user's playlist list. mFetchPlayListOffset pages library tracks and
     * is reset to 0 before every playlist or library fetch.
     */
    private int mFetchOffset = 0;
    private int mFetchPlayListOffset = 0;
    /**
     * Playlist whose tracks are linked to the music system, or mLibraryLink for the library. When
     * null, processUserPlayLists links the first playlist it reads. logOut sets it to "", which
     * makes refreshLink do nothing.
     */
    @Nullable
    private String mLinkedPlayListID = null;
    @Nullable
    private String mLinkedTitle = null;
    /**
     * Saved and restored only together with mLinkedTitle; -1 is the value before any count is
     * known.
     */
    private int mLinkedCount = -1;
    private boolean mPlaybackAvailable = false;

    /**
     * True while the login activity is open. checkForAuthenticationFailure ignores 401 replies
     * during this time, so a failing request cannot start a token refresh in the middle of a
     * login.
     */
    private boolean mAuthenticating = false;
    /**
     * Set by createPlayer once a login completes and cleared by logOut. login and reAuthenticate
     * return at once and isNotUsingSpotify refuses features while it is false.
     */
    private boolean mUsePremiumLogin = false;
    /**
     * When set, the preview-details reply for the current file starts playback or reports that no
     * preview exists, and then clears the flag. playTrack clears it.
     */
    private boolean mQueue = false;
    /**
     * Set by reAuthenticate while a refresh runs. It lets createPlayer recognise a refreshed
     * session that already has its playlists and skip the rest of the login.
     */
    private boolean mReAuthenticating = false;
    /**
     * Shared guard for Spotify operations that must not overlap. Entry points check it through
     * isBusyWithSpotify, and each operation's callbacks clear it. An operation that is never
     * answered would leave it set.
     */
    private boolean mBusyWithSpotify = false;
    /**
     * Starts true and is cleared by onResume. While it is true, a failed token refresh is not
     * retried.
     */
    private boolean mAppIsPaused = true;

    /**
     * Persisted by saveCredentials. isLoggedIn, getStreamingID and refreshLink depend on it.
     */
    private boolean mLoggedIn = false;
    /**
     * Drives the HDMSPreviewTime progress events. It is null whenever no preview is counting down,
     * and the player-state callback uses that to know it must start one.
     */
    @Nullable
    private CountDownTimer mSongTimer = null;
    /**
     * Non-null while removeAllSongs waits for the live server to confirm removal of old
     * favourites. saveLinkedSpotifyList blocks until it is null again.
     */
    @Nullable
    private CountDownTimer mWaitTimer = null;

    /**
     * Clears a timed status. setStatus cancels it before each new status so an older timer cannot
     * blank a newer message.
     */
    private CountDownTimer mStatusTimer = null;
    /**
     * Cache keyed by the app's track file name, not by Spotify ID. Entries whose mSpotifyID is
     * mInvalidSpotifyID record that a lookup was made but found no match. Background lookups
     * fill it while the screens read it, so each call is synchronized.
     */
    private final Map<String, SpotifyData> mSpotifyData = Collections.synchronizedMap(new HashMap<>());
    /**
     * File name, title and artist of the current preview. They are cleared when the Spotify app
     * starts a different track.
     */
    private String mFileName = "";
    private String mTitle = "";
    private String mArtist = "";
    /**
     * Cache entry of the track being previewed. Its Spotify ID is what isPlaying and the
     * player-state callback compare against.
     */
    @Nullable
    private SpotifyData mCurrentTrack = null;
    /**
     * Name and ID of the playlist offered as the default save target. hasDefaultUserList resolves
     * the ID by name after each playlist fetch.
     */
    private String mDefaultPlayList = mDefaultPlaylistName;
    private String mDefaultPlayListID = "";
    private MusicPreviewListener mListener = null;
    /**
     * Listener waiting for playlists. postLoggedIn reruns the fetch for it after login, and
     * requestUserPlayLists clears it once its request is sent. It is held weakly, so a listener
     * that has been collected counts as none.
     */
    private WeakReference<HttpSpotifyUserPlayLists.HttpSpotifyUserPlayListsInterface> mPlayListsRequested = null;
    /**
     * Callback of the link or import in progress. It is held weakly and answered by
     * rematchPlaylist, performLink, performLinkMMNL, savedSpotifyPlaylist or
     * failedToSaveSpotifyPlaylist.
     */
    private WeakReference<HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface> mImportCallback = null;
    /**
     * Repeats link refreshes. mLinkTimerTimeRemaining is updated on each one-second tick so
     * saveCredentials can persist how far the period has run.
     */
    private CountDownTimer mLinkTimer = null;
    private long mLinkTimerTimeRemaining = 0;
    /**
     * Set by refreshLink when a refresh is due but nobody is logged in; postLoggedIn then performs
     * the relink.
     */
    private boolean mRelinkOnLogin = false;
    /**
     * Chooses whether a successful token grant shows the "Retrieving Details" progress overlay.
     */
    private boolean mShowProgress = false;

    private CountDownTimer mLoginTimer = null;
    private Thread mConnectivityThread = null;

    private List<Object> mResendMessage = null;
    /**
     * Cancelled and dropped by logOut. onMSLCompleted drops it only when it reports no failures.
     */
    private MatchSpotifyLists mMatchSpotifyLists = null;

    /**
     * Allows exactly one automatic reconnect with the auth view after a login-type failure of the
     * app remote.
     */
    private boolean mReTried = false;

    public String getUserID() {
        return mUserID;
    }

    /**
     * Falls back to the account ID when no display name is known, so the result can be null or ""
     * before or after a login.
     */
    public String getUserName() {
        if (mDisplayName != null && !mDisplayName.isEmpty()) {
            return mDisplayName;
        } else {
            return mUserID;
        }
    }

    /**
     * For NotLoggedInException or UserNotAuthorizedException, drops the connection and reconnects
     * once with the auth view allowed. mReTried is cleared by a successful connection or by
     * logOut, so a second failure in a row fires SpotifyLoginFailed instead of looping.
     */
    private void checkIfLoginRequired(@NonNull Throwable throwable) {
        if ((throwable instanceof NotLoggedInException || throwable instanceof UserNotAuthorizedException) && !mReTried) {
            mReTried = true;
            mSpotifyAppRemote = null;
            connectToRemote(true);
        } else {
            HDMSEventManager.getInstance().fireEvent(new HDMSEvent(HDMSEvents.SpotifyLoginFailed));
        }
    }

    /**
     * True only for a known free account. Unknown counts as not free.
     */
    public boolean isFreemium() {
        return mAccountType == AccountType.Free;
    }

    public String getDefaultPlayList() {
        return mDefaultPlayList;
    }

    public String getDefaultPlayListID() {
        return mDefaultPlayListID;
    }

    private enum AccountType {
        Unknown, Free, Premium;
    }

    /**
     * Recomputes mPlaybackAvailable as a side effect: Unknown and Premium give true, and only Free
     * gives false.
     */
    public boolean isPlaybackAvailable() {
        return mPlaybackAvailable = mAccountType != AccountType.Free;
    }

    public void setListener(MusicPreviewListener aListener) {
        mListener = aListener;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getArtist() {
        return mArtist;
    }

    public Fragments getType() {
        return mType;
    }

    public boolean hasUserPlayLists() {
        return mGotPlayList;
    }

    @Nullable
    public String getLinkedTitle() {
        return mLinkedTitle;
    }

    public int getLinkedCount() {
        return mLinkedCount;
    }

    /**
     * Stores the name as given, but changes the ID only if aPlayListID is among the loaded
     * playlists; otherwise the previous ID stays. The DefaultPlayList event is queued either way.
     */
    public void setDefaultPlayList(String aPlayList, String aPlayListID) {
        mDefaultPlayList = aPlayList;
        Data data = findPlayListID(aPlayListID);
        if (data != null) mDefaultPlayListID = data.mPlayListID;
        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.DefaultPlayList));
    }

    public LinkedHashSet<String> getTopTracks() {
        return mTopTracks.getTracks();
    }

    public int topTracksMatchedCount() {
        return mTopTracks.topTracksMatchedCount();
    }

    public void topTrackResults(int aCount) {
        mTopTracks.topTrackResults(aCount);
    }

    /**
     * Unknown until the profile request answers. createPlayer keeps requesting the profile while
     * it is Unknown, and logOut leaves it as it is.
     */
    private AccountType mAccountType = AccountType.Unknown;
    /**
     * Latest player state of the preview. Null means nothing is playing, so isPaused returns true
     * and isPlaying returns false.
     */
    @Nullable
    private PlayerState mCurrentState = null;

    /**
     * Logs player context changes only; nothing else reads them.
     */
    private final Subscription.EventCallback<PlayerContext> mPlayerContextEventCallback = playerContext -> Log.e("Spotify", playerContext.toString());
    /**
     * Keeps preview state in line with the Spotify app. If a preview is active and the app now
     * plays another URI, the preview is paused and forgotten and a stopped HDMSPreviewPlay is
     * queued. For the preview's own track, a paused state stops the progress timer and a playing
     * state starts it if none runs. With no preview active, states are ignored.
     */
    private final Subscription.EventCallback<PlayerState> mPlayerStateEventCallback = new Subscription.EventCallback<PlayerState>() {
        @Override
        public void onEvent(final PlayerState playerState) {
            Log.e("Spotify", playerState.toString());
            // A URI is "spotify:track:" followed by the ID, so containing mSpotifyID identifies
            // the preview's own track.
            if (mCurrentTrack != null && !playerState.track.uri.contains(mCurrentTrack.mSpotifyID)) {
                mSpotifyAppRemote.getPlayerApi()
                        .pause();
                mCurrentState = null;
                mCurrentTrack = null;
                HDMSEventManager.getInstance().addEvent(new HDMSPreviewPlay(null, null, true));
                mTitle = "";
                mArtist = "";
                mFileName = "";
            } else if (mCurrentTrack != null) {
                mCurrentState = playerState;
                if (mCurrentState.isPaused) {
                    cancelSongTimer();
                } else if (mSongTimer == null) {
                    startSongTimer();
                }
            }
        }
    };
    /**
     * Play errors go to checkIfLoginRequired, which reconnects once for login-type errors and
     * otherwise fires SpotifyLoginFailed.
     */
    private final ErrorCallback mErrorCallback = e -> {
        Log.e("Spotify", "Error: " + e.toString());
        checkIfLoginRequired(e);
    };
    private final CallResult.ResultCallback<Empty> mResultCallback = empty -> Log.e("Spotify", "play successful");

    /**
     * Number of seed IDs covered by finished recommendation replies, counted in steps of five, one
     * per batch.
     */
    private int mRecommendations = 0;
    @Nullable
    private JSONObject mPlayListResult = null;

    public static MusicPreview getInstance() {
        return mInstance;
    }

    /**
     * Must run before login or linking. It reads every preference-backed field, restores the link
     * timer and, when the saved state says logged in, replays postLoggedIn with the saved user ID
     * and token. Defaults come from the field values, so on a first start mLinkedPlayListID and
     * mLinkedTitle become mLibraryLink and the library is what gets linked.
     */
    public void onStart() {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(App.mApplication.getApplicationContext());
        mCredentials = mPreferences.getString(SPOTIFY_PREFERENCE, mCredentials);
        mReAuthenticationToken = mPreferences.getString(SPOTIFY_REFRESH_PREFERENCE, null);
        mTokenRefreshTime = mPreferences.getLong(SPOTIFY_REFRESH_TIME_PREFERENCE, -1);
        mUsePremiumLogin = mPreferences.getBoolean(mUseSpotifyLoginPreference, mUsePremiumLogin);
        mDefaultPlayList = mPreferences.getString(mDefaultPlayListPreference, mDefaultPlayList);
        mLinkedPlayListID = mPreferences.getString(mLinkedPlayListPreference, mLibraryLink);

        mLinkedTitle = mPreferences.getString(mLinkedTitlePreference, mLibraryLink);
        mLinkedCount = mPreferences.getInt(mLinkedCountPreference, mLinkedCount);
        mLoggedIn = mPreferences.getBoolean(KEY_SPOTIFY_LOGIN_STATUS, false);
        mUserID = mPreferences.getString(KEY_SPOTIFY_USER_ID, null);
        mDisplayName = mPreferences.getString(KEY_SPOTIFY_USER_DISPLAY_NAME, null);
        mTopTracks.setListener(MusicPreview.this);

        // saveCredentials stores now minus the remaining link time. If more than 30 minutes have
        // passed, the link is refreshed at once, or deferred by refreshLink until login, and a
        // full period starts. Otherwise the timer is started with the time elapsed so far as its
        // length; for example, a value saved 600,000 ms ago gives a 600,000 ms timer.
        long linkedTime = mPreferences.getLong(mLinkTimePreference, 0);
        if (linkedTime > 0) {
            Date lastLinkTime = new Date(linkedTime);
            Date currentTime = new Date(System.currentTimeMillis());
            if ((currentTime.getTime() - lastLinkTime.getTime()) > mLinkTime) {
                // We need to relink
                refreshLink();
                startLinkTimer(mLinkTime);
            } else {
                startLinkTimer(currentTime.getTime() - lastLinkTime.getTime());
            }
        }

        // Queued even with no stored link, so screens can show the restored title and count.
        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
        // Requests sent from here use the saved token. A 401 reply goes through
        // checkForAuthenticationFailure and leads to a token refresh.
        if (mLoggedIn) {
            postLoggedIn();
        }
    }

    public void onResume() {
        mAppIsPaused = false;
        startConnectivityTest();
    }

    /**
     * Cancels any earlier probe before starting a new thread, so hasNetworkConnectivity only
     * consults the newest InternetConnectivity.
     */
    private void startConnectivityTest() {
        if (mConnectivity != null) mConnectivity.cancel();
        mConnectivity = new InternetConnectivity("https://api.spotify.com/v1/me");
        mConnectivityThread = new Thread(mConnectivity);
        mConnectivityThread.start();
    }

    /**
     * Stops the connectivity probe and the token-refresh timer. mTokenRefreshTime is kept, so
     * login can restart the timer with the seconds still left, and mAppIsPaused stops the
     * one-minute refresh retries.
     */
    public void onPause() {
        mAppIsPaused = true;
        mConnectivityThread = null;
        if (mConnectivity != null) mConnectivity.cancel();
        mConnectivity = null;
        if (mAuthenticationTimer != null) mAuthenticationTimer.cancel();
        mAuthenticationTimer = null;
    }

    public void onDestroy() {
    }

    /**
     * saveCredentials must run before cancelLinkTimer, because it stores the link time only while
     * mLinkTimer is non-null.
     */
    public void onStop() {
        destroyPlayer();
        saveCredentials();
        cancelLinkTimer();
    }

    /**
     * Writes all persisted login and link state through one editor and applies it asynchronously.
     * The refresh token, linked ID and linked title with count are written only when non-null, so
     * a null leaves the older stored value in place. The access token, login flag and user ID are
     * written as they are.
     */
    private void saveCredentials() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.mApplication.getApplicationContext());
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SPOTIFY_PREFERENCE, mCredentials);
        if (mReAuthenticationToken != null)
            editor.putString(SPOTIFY_REFRESH_PREFERENCE, mReAuthenticationToken);
        editor.putLong(SPOTIFY_REFRESH_TIME_PREFERENCE, mTokenRefreshTime);
        editor.putBoolean(mUseSpotifyLoginPreference, mUsePremiumLogin);
        editor.putString(mDefaultPlayListPreference, mDefaultPlayList);
        if (mLinkedPlayListID != null) editor.putString(mLinkedPlayListPreference, mLinkedPlayListID);
        if (mLinkedTitle != null) {
            editor.putString(mLinkedTitlePreference, mLinkedTitle);
            editor.putInt(mLinkedCountPreference, mLinkedCount);
        }
        // Example: with 1,200,000 ms left on the timer at time T, the value T − 1,200,000 is
        // stored, and onStart measures the elapsed time from it.
        if (mLinkTimer != null)
            editor.putLong(mLinkTimePreference, System.currentTimeMillis() - mLinkTimerTimeRemaining);

        editor.putBoolean(KEY_SPOTIFY_LOGIN_STATUS, mLoggedIn);
        editor.putString(KEY_SPOTIFY_USER_ID, mUserID);
        editor.putString(KEY_SPOTIFY_USER_DISPLAY_NAME, mDisplayName);
        editor.apply();
    }

    private void logStatus(String message) {
        Log.e("Music Preview", message);
    }

    /**
     * Runs only after an earlier login has set mUsePremiumLogin. Without a token it opens the
     * login window unless one is already open. With an expired token and a refresh token it
     * refreshes. Otherwise it resumes the refresh timer from the saved expiry and continues in
     * createPlayer. connectToRemote runs first in every case and returns at once when already
     * connected.
     */
    private void login() {
        if (!mUsePremiumLogin) return;
        // On kiosk devices the stored flag makes forceLogout act once: while the flag is true or
        // unset, the saved account is logged out and the flag set to false, so later logins keep
        // the session.
        if ((App.getMainActivity() instanceof KioskMainActivity)) forceLogout();
        connectToRemote(false);
        if (mCredentials == null) {
            if (!mAuthenticating) openLoginWindow(false);
        } else if (mReAuthenticationToken != null && hasExpired(mTokenRefreshTime)) {
            reAuthenticate();
        } else {
            // Only a known expiry resumes the timer, since -1 means unknown. getSecondsLeft rounds
            // down to whole seconds.
            if (mTokenRefreshTime > 0) startAuthenticationTimer(getSecondsLeft(mTokenRefreshTime));
            createPlayer();
        }
    }

    private void forceLogout() {
        KioskMainActivity mainActivity = ((KioskMainActivity) App.getMainActivity());
        if (mainActivity.getPreferences().getBoolean("playlist image1", true)) {
            logOut();
            mainActivity.getPreferences().edit().putBoolean("playlist image1", false).apply();
        }
    }

    /**
     * Example: an expiry 90,500 ms ahead gives 90 seconds, and getExpiryTime(90) gives now plus
     * 90,000 ms.
     */
    private long getSecondsLeft(long expiryTime) {
        return (expiryTime - System.currentTimeMillis()) / 1000;
    }

    private boolean hasExpired(long expiryTime) {
        return expiryTime == -1 || expiryTime < System.currentTimeMillis();
    }

    private long getExpiryTime(long timeLeft) {
        return System.currentTimeMillis() + timeLeft * 1000;
    }

    /**
     * aDisplayTime is in seconds. -1 shows the status until it is replaced; any other value
     * schedules clearing it to "" and calling onStatusChanged(-1). The timer is built inside the
     * posted Runnable because a CountDownTimer needs a thread with a Looper. Without a kiosk
     * activity no clearing is scheduled, but the listener is still told.
     */
    private void setStatus(final String status, final int aDisplayTime) {
        if (mStatusTimer != null) mStatusTimer.cancel();
        mStatusTimer = null;
        if (aDisplayTime > -1 && KioskMainActivity.getActivity() != null) {
            KioskMainActivity.getActivity().getRunHandler().post(new Runnable() {
                @Override
                public void run() {
                    // A single interval as long as the whole time, for example 3,000 ms for 3
                    // seconds, so onFinish fires once and onTick does no work.
                    mStatusTimer = new CountDownTimer(aDisplayTime * 1000, aDisplayTime * 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            mStatusTimer = null;
                            mStatus = "";
                            if (mListener != null) mListener.onStatusChanged(-1);
                        }
                    };
                    mStatusTimer.start();
                }
            });
        }
        Log.w("Status", status);
        mStatus = status;
        if (mListener != null) mListener.onStatusChanged(aDisplayTime);
    }

    /**
     * One flag controls both the progress overlay and the forced account dialog.
     */
    public boolean openLoginWindow(boolean aShowProgress) {
        return openLoginWindow(aShowProgress, aShowProgress);
    }

    /**
     * Requests an authorization code rather than a token; onActivityResult exchanges the code for
     * access and refresh tokens. aShowProgress also starts the app-remote connection straight
     * away, and aSwitch forces Spotify's account dialog so another account can be chosen. The
     * returned value is true in every case.
     */
    private boolean openLoginWindow(boolean aShowProgress, boolean aSwitch) {
        HDMSEventManager.getInstance().fireEvent(new HDMSBooleanEvent(HDMSEvents.SkipPause, true));
        mShowProgress = aShowProgress;
        if (aShowProgress) connectToRemote(false);
        mAuthenticating = true;
        AuthorizationRequest.Builder builder = new AuthorizationRequest.Builder(CLIENT_ID, AuthorizationResponse.Type.CODE, REDIRECT_URI);
        // The scopes cover profile, library read and write, playlist read and write including
        // collaborative lists, top tracks, streaming and playlist image upload. Removing one makes
        // the matching Web API requests fail for lack of permission.
        builder.setScopes(new String[]{ "user-read-private", "playlist-modify-public", "playlist-read-private", "playlist-modify-private", "streaming", "user-library-read", "user-library-modify", "playlist-read-collaborative", "user-top-read", "ugc-image-upload" });
        if (aSwitch) builder.setShowDialog(true);
        AuthorizationRequest request = builder.build();
        AuthorizationClient.openLoginActivity(App.getMainActivity(), REQUEST_CODE, request);
        // mLoggingIn is the text isLoggingIn looks for, so this marks the login as in progress.
        setStatus(mLoggingIn, -1);
        return true;
    }

    /**
     * Must be forwarded by the activity. Whatever the outcome, the login timer is cancelled and
     * mAuthenticating cleared, so 401 replies trigger refreshes again afterwards.
     */
    public void onActivityResult(int requestCode, int resultCode, @NonNull Intent intent) {
        if (requestCode == REQUEST_CODE) {
            AuthorizationResponse response = AuthorizationClient.getResponse(resultCode, intent);
            switch (response.getType()) {
                // Response was successful and contains auth token
                case TOKEN:
                    if (mShowProgress && App.getMainActivity() != null)
                        ConnectionStatus.getInstance().show(App.getMainActivity(), "Retrieving Details");
                    logStatus("Got authentication token");
                    mCredentials = response.getAccessToken();
                    startAuthenticationTimer(response.getExpiresIn());
                    createPlayer();
                    saveCredentials();
                    break;
                // The code is exchanged over HTTP. Success continues in
                // processAuthenticationResponse; failure queues SpotifyLoginFailed and leaves the
                // status unchanged.
                case CODE:
                    String code = response.getCode();
                    // code flow
                    new HttpSpotifyGetAccessToken(code, REDIRECT_URI, new HttpSpotifyGetAccessToken.HttpSpotifyGetAccessTokenInterface() {
                        @Override
                        public void HTTPResultCallback(String result) {
                            processAuthenticationResponse(result);
                        }

                        @Override
                        public void onHTTPError(String message) {
                            Log.e("HttpSpotify", message);
                            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.SpotifyLoginFailed));
                        }
                    }).execute();
                    break;
                // Auth flow returned an error
                case ERROR:
                    // Only the offline-mode error gets an explanatory popup. It then continues
                    // into the default branch like every other error.
                    if (response.getError().equals("OFFLINE_MODE_ACTIVE"))
                        new GenericPopup(App.getMainActivity().getCurrentFocus()
                                , 2
                                , "Spotify Authentication Error"
                                , "The Spotify App is in offline mode, please change this and try again."
                                , "OK"
                                , null).display();
                    // Falls through: an error or any other response resets the connection
                default:
                    // Any error or other response disconnects the app remote, shows the logged-out
                    // status and queues SpotifyLoginFailed.
                    destroyPlayer();

                    mStatus = null;
                    setStatus(mLoggedOut, -1);
                    HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.SpotifyLoginFailed));
            }
            if (mLoginTimer != null) mLoginTimer.cancel();
            mLoginTimer = null;
            mAuthenticating = false;
        }
    }

    /**
     * Reads the token-exchange JSON. A missing refresh_token leaves mReAuthenticationToken null,
     * which makes later refreshes open the login window. A JSONException is printed and no login
     * follows.
     */
    private void processAuthenticationResponse(String result) {
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            logStatus("Got authentication token");
            mCredentials = jsonObject.getString("access_token");
            mReAuthenticationToken = jsonObject.getString("refresh_token");
            startAuthenticationTimer(jsonObject.getIntValue("expires_in"));
            createPlayer();
            saveCredentials();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * timeLeft is in seconds. For example, an expires_in of 3600 gives a 3,595-second countdown
     * and an mTokenRefreshTime of now plus 3,595,000 ms; values of 5 or less are used unchanged.
     * onFinish marks the expiry as unknown and refreshes. Because the method returns early while a
     * timer exists, only the first call after a timer ends or is cancelled takes effect.
     */
    private void startAuthenticationTimer(long timeLeft) {
        if (mAuthenticationTimer != null) return;
        if (timeLeft > 5) {
            timeLeft -= 5;
        } // refresh 5 seconds before the token expires

        mTokenRefreshTime = getExpiryTime(timeLeft);
        mAuthenticationTimer = new CountDownTimer(timeLeft * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                mAuthenticationTimer = null;
                mTokenRefreshTime = -1;
                reAuthenticate();
            }
        }.start();
    }


    /**
     * Finishes a login once a token is present. Without a known account type or user ID it fetches
     * the profile, whose reply calls back here. A refresh with playlists already loaded only
     * clears mReAuthenticating. A session already marked logged in returns. Otherwise it marks the
     * session logged in, tells the live server, and runs postLoggedIn and saveCredentials.
     */
    private void createPlayer() {
        if (mAccountType == AccountType.Unknown || mUserID == null || mUserID.isEmpty()) {
            retrieveAccountType();
            return;
        }
        // Without this early return, a refreshed session would reach the mLoggedIn check;
        // reAuthenticate sets mLoggedIn true again before calling here.
        if (mReAuthenticating && mAllPlayLists.size() > 0) {
            mReAuthenticating = false;
            return;
        }

        if (mLoggedIn) return;
        if (mPlaybackAvailable) mPlaybackAvailable = mAccountType != AccountType.Free;
        mLoggedIn = true;
        mUsePremiumLogin = true;
        mReAuthenticating = false;

        // Counts 30,000 seconds. Since startAuthenticationTimer ignores calls while a timer runs,
        // this applies only when no timer was started earlier, such as for a saved token with no
        // stored expiry.
        startAuthenticationTimer(30000);
        // Tells the live server which Spotify user is logged in, unless the session was connected
        // manually.
        if (!HDMSLiveSession.getInstance().isManualConnection())
            HDMSLiveAPI.getInstance().requestZone_spotifyLogin(mUserID, null);

        // When no screen waits for playlists, a listener that only passes errors to
        // checkForAuthenticationFailure is stored. It is referenced only weakly, so postLoggedIn
        // uses it only if it has not been collected, and otherwise falls back to
        // backgroundFetchUserPlayLists.
        if (mPlayListsRequested == null || mPlayListsRequested.get() == null) {
            HttpSpotifyUserPlayLists.HttpSpotifyUserPlayListsInterface x = new HttpSpotifyUserPlayLists.HttpSpotifyUserPlayListsInterface() {
                @Override
                public void HTTPResultCallback(String result) {
                }

                @Override
                public void onHTTPError(String message) {
                    checkForAuthenticationFailure(message);
                }
            };
            mPlayListsRequested = new WeakReference<>(x);
        }
        postLoggedIn();
        saveCredentials();
    }

    /**
     * Does nothing while a connection object exists. On success it subscribes to player state and
     * context and clears mReTried. On failure it drops the connection, hides the progress overlay
     * and lets checkIfLoginRequired decide on one retry with aAuth true. aAuth controls whether
     * the Spotify app may show its authorization view.
     */
    private void connectToRemote(final boolean aAuth) {
        if (mSpotifyAppRemote == null) {
            ConnectionParams connectionParams = new ConnectionParams.Builder(CLIENT_ID)
                    .setRedirectUri(REDIRECT_URI)
                    .showAuthView(aAuth)
                    .build();

            SpotifyAppRemote.connect(App.getMainActivity(), connectionParams, new Connector.ConnectionListener() {
                @Override
                public void onConnected(SpotifyAppRemote spotifyAppRemote) {
                    // Called only to refresh mPlaybackAvailable from the account type.
                    isPlaybackAvailable();
                    mSpotifyAppRemote = spotifyAppRemote;
                    mSpotifyAppRemote.getPlayerApi()
                            .subscribeToPlayerState()
                            .setEventCallback(mPlayerStateEventCallback);
                    mSpotifyAppRemote.getPlayerApi()
                            .subscribeToPlayerContext()
                            .setEventCallback(mPlayerContextEventCallback);
                    mReTried = false;
                }

                @Override
                public void onFailure(Throwable throwable) {
                    Log.e("Spotify", throwable.toString());
                    mSpotifyAppRemote = null;
                    ConnectionStatus.getInstance().hide();
                    checkIfLoginRequired(throwable);
                }
            });
        }
    }

    /**
     * With a stored user ID the profile request is skipped and the login steps run straight away,
     * so the account type stays whatever it was. Otherwise it fetches the profile, which sets the
     * account type, display name and ID and calls createPlayer again.
     */
    private void retrieveAccountType() {
        if (mUserID != null && !mUserID.isEmpty()) {
            postLoggedIn();
            return;
        }
        // Held while the profile request runs, so other Spotify operations are refused until it
        // answers.
        mBusyWithSpotify = true;
        setStatus(mUserIDMSG, -1);
        mProfileRequest = new HttpSpotifyUserProfile(mCredentials, new HttpSpotifyUserProfile.HttpSpotifyUserProfileInterface() {
            @Override
            public void HTTPResultCallback(String result) {
                mProfileRequest = null;
                mBusyWithSpotify = false;

                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    // Any product other than "premium", or no product at all, counts as Free.
                    mAccountType = AccountType.Free;
                    if (jsonObject.containsKey("product")) {
                        String product = jsonObject.getString("product");
                        if (product.equals("premium")) mAccountType = AccountType.Premium;
                    }
                    mDisplayName = jsonObject.getString("display_name");
                    // A missing display name, or the text "null", becomes "" so that getUserName
                    // falls back to the ID.
                    if (mDisplayName == null || mDisplayName.equals("null")) mDisplayName = "";
                    mUserID = jsonObject.getString("id");
                    // With the account type now set and an ID present, createPlayer passes its
                    // first check on this second call.
                    if (mUserID != null) {
                        createPlayer();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHTTPError(final String message) {
                mProfileRequest = null;
                mBusyWithSpotify = false;
                setStatus(mUserIDMSGError, 3);
                checkForAuthenticationFailure(message);
            }
        });
        mProfileRequest.start();
    }

    /**
     * Sent after each completed login. It fetches top tracks, performs a relink deferred until
     * login, fetches playlists (in the foreground if a listener waits, otherwise in the
     * background), asks for the Spotify IDs of the songs listed, and announces the login.
     */
    private void postLoggedIn() {
        setStatus(gLoggedIn, 3);
        Log.e("Music", "Logged in");
        requestUserTopTracks();
        // Before the playlists fetch, which would turn the relink away as busy; the relink
        // fetches the playlists itself.
        if (mRelinkOnLogin) {
            mRelinkOnLogin = false;
            refreshLink();
        }
        if (mPlayListsRequested != null && mPlayListsRequested.get() != null) {
            requestUserPlayLists(mPlayListsRequested.get(), 0);
        } else {
            ConnectionStatus.getInstance().hide();
            backgroundFetchUserPlayLists(true);
        }
        if (mResendMessage != null) {
            resendMessage();
        }
        // These lookups send nothing unless isLoggedIn is true. Each copies its list and resolves
        // it on its own thread.
        getStreamingIDs(HDMSLiveSession.getInstance().getPlayList(), null);
        getStreamingIDs(HDMSLiveSession.getInstance().getPlayHistory(), null);
        getStreamingIDs(HDMSLiveSession.getInstance().getSearchResults(), null);
        HDMSEventManager.getInstance().addEvent(new HDMSBooleanEvent(HDMSEvents.SpotifyLoggedIn, true));
    }

    /**
     * Needs a known user ID and a network; without either the top tracks are not requested and
     * nothing is reported.
     */
    private void requestUserTopTracks() {
        if (mUserID == null || mUserID.isEmpty()) return;
        if (!hasNetworkConnectivity(true, "requestUserTopTracks")) return;
        mTopTracks.getTopTracks(mCredentials);
    }

    private void resendMessage() {
        mResendMessage = null;
    }

    public boolean isLoggedIn() {
        return mLoggedIn;
    }

    /**
     * Derived from the status text, so any later setStatus call, including the timed "Connected"
     * message, ends this state.
     */
    public boolean isLoggingIn() {
        return mStatus != null && mStatus.equals(mLoggingIn);
    }

    /**
     * Clears the session in memory and on disk: token, user ID (to ""), playlists, preview,
     * matching and the linked ID (to "", which stops refreshLink). The refresh token and account
     * type are kept. setDefaultPlayList is called with the current values to queue the
     * DefaultPlayList event; with the lists already cleared the ID lookup finds nothing and the ID
     * is kept. After this, login and reAuthenticate do nothing until a login window completes.
     */
    public void logOut() {
        mReTried = false;
        mGotPlayList = false;
        mPlaybackAvailable = false;
        mLinkedPlayListID = "";
        mTopTracks.reset();
        mLoggedIn = false;
        mUserID = "";
        setStatus(mLoggedOut, -1);
        HDMSEventManager.getInstance().addEvent(new HDMSPreviewPlay(null, null, true));
        mUsePremiumLogin = false;
        mCredentials = null;
        destroyPlayer();
        mCurrentState = null;
        mCurrentTrack = null;
        mReAuthenticating = false;
        clearPlayLists();
        setDefaultPlayList(mDefaultPlayList, mDefaultPlayListID);
        Log.e("MusicPreview", "logOut");
        if (mMatchSpotifyLists != null) mMatchSpotifyLists.cancel();
        mMatchSpotifyLists = null;
        HDMSEventManager.getInstance().addEvent(new HDMSBooleanEvent(HDMSEvents.SpotifyLoggedIn, false));
        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.TopTracks));

        saveCredentials();
    }

    /**
     * Also resets mGotPlayList. All four lists are cleared under the mAllPlayLists lock, which the
     * readers of mAllPlayLists also take, so none of them sees a half-cleared set.
     */
    private void clearPlayLists() {
        synchronized (mAllPlayLists) {
            mGotPlayList = false;
            mUserPlayLists.clear();
            mUneditablePlayLists.clear();
            mCollaborativeLists.clear();
            mAllPlayLists.clear();
        }
    }

    @Nullable
    public String getStatus() {
        return mStatus;
    }

    /**
     * Compares Spotify IDs, not file names, so two files mapped to the same Spotify track both
     * report as playing.
     */
    public boolean isPlaying(final String aFileName) {
        SpotifyData data = mSpotifyData.get(aFileName);
        if (data == null) return false;
        return mCurrentTrack != null && mCurrentTrack.mSpotifyID.equals(data.mSpotifyID) && isPlaying();
    }

    public boolean isPlaying() {
        return mCurrentState != null && !mCurrentState.isPaused;
    }

    /**
     * True when there is no player state, so isPaused is always the opposite of isPlaying.
     */
    public boolean isPaused() {
        return mCurrentState == null || mCurrentState.isPaused;
    }

    /**
     * mCurrentState is cleared before pausing so isPlaying turns false at once, and the timer is
     * cancelled so no more progress events fire. mCurrentTrack is kept, so playTrack with the same
     * file resumes.
     */
    public void pauseTrack() {
        if (mSpotifyAppRemote == null) return;
        mCurrentState = null;
        cancelSongTimer();
        mSpotifyAppRemote.getPlayerApi()
                .pause();
        HDMSEventManager.getInstance().addEvent(new HDMSPreviewPlay(mArtist, mTitle, true));
    }

    /**
     * position is in milliseconds. The timer is cancelled here and restarted from the new position
     * by the next playing state.
     */
    public void seek(int position) {
        if (mSpotifyAppRemote == null) return;
        cancelSongTimer();
        mSpotifyAppRemote.getPlayerApi()
                .seekTo(position);
    }

    private void playTrack() {
        if (mSpotifyAppRemote == null) return;
        mSpotifyAppRemote.getPlayerApi()
                .resume();
        HDMSEventManager.getInstance().addEvent(new HDMSPreviewPlay(mArtist, mTitle, true));
    }

    /**
     * Returns false only when the file has no cached Spotify data, so callers know a lookup is
     * needed first. Every other outcome returns true, including no network or no connection yet.
     * connectToRemote completes through a callback, so when there was no connection this call
     * returns at the second null check and a later call plays.
     */
    public boolean playTrack(String aFileName, final String aTitle, final String aArtist, Fragments type) {
        if (mSpotifyAppRemote == null) connectToRemote(false);
        if (!hasNetworkConnectivity(true, "playTrack")) return true;
        if (mSpotifyAppRemote == null) return true;
        mType = type;
        mQueue = false;
        SpotifyData data = mSpotifyData.get(aFileName);
        if (data == null) return false;
        // The same track resumes only when paused; while it is already playing nothing is sent.
        if (mCurrentTrack != null && mCurrentTrack.mSpotifyID.equals(data.mSpotifyID)) {
            if (isPaused()) playTrack();
            return true;
        }
        cancelSongTimer();
        mCurrentTrack = data;
        mTitle = aTitle;
        mArtist = aArtist;
        mFileName = aFileName;
        mSpotifyAppRemote.getPlayerApi()
                .play(getUri(data))
                .setResultCallback(mResultCallback)
                .setErrorCallback(mErrorCallback);
        HDMSEventManager.getInstance().addEvent(new HDMSPreviewPlay(mArtist, mTitle, true));
        // Refreshes the lookup with aQueue true, which skips the database step and asks the live
        // server again.
        getStreamingID(aFileName, null, true);
        return true;
    }

    @Nullable
    private String getSpotifyURI(String aFileName) {
        SpotifyData data = mSpotifyData.get(aFileName);
        if (data == null || data.mSpotifyID == null) return null;
        return getUri(data);
    }

    /**
     * Builds the app-remote URI; for ID X the result is "spotify:track:X".
     */
    private String getUri(@NonNull SpotifyData data) {
        return "spotify:track:" + data.mSpotifyID;
    }

    @Nullable
    public String getImageURL(String aFileName) {
        SpotifyData data = mSpotifyData.get(aFileName);
        if (data == null || data.mImageURL == null || data.mImageURL.isEmpty()) return null;
        return data.mImageURL;
    }

    @Nullable
    public SpotifyData getSpotifyData(String aFileName) {
        return mSpotifyData.get(aFileName);
    }

    public enum Fragments {BAU, Search}

    public interface MusicPreviewListener {
        void onStatusChanged(int duration);

        void onNeedsSpotifyAccount();
    }

    /**
     * Opens the file's track in the Spotify app through an ACTION_VIEW intent, pausing the preview
     * first. When no activity resolves the intent, a toast asks for the app to be installed.
     */
    public void playSpotifyTrack(String aFileName) {
        SpotifyData data = getSpotifyData(aFileName);
        if (data == null) return;

        String uriName = getSpotifyURI(aFileName);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriName));
        if (isAvailable(intent)) {
            pauseTrack();
            App.getMainActivity().startActivity(intent);
        } else {
              new NightlifeToast(App.getMainActivity(), "Install Spotify to listen to this song.", 1).show();
        }

    }

    /**
     * Uses MATCH_DEFAULT_ONLY, so only activities that accept default view intents count.
     */
    private boolean isAvailable(Intent intent) {
        final PackageManager mgr = App.getMainActivity().getPackageManager();
        List<ResolveInfo> list =
                mgr.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * aFileName is one file name or a list of quoted names separated by commas, as getStreamingIDs
     * builds it with a trailing comma. split drops the trailing empty piece and the quotes are
     * removed. With aQueue false, valid IDs found in the database enter the cache at once, and
     * those lacking a preview or image URL go to fetchPreviewURL. In every case the whole string
     * then goes to the live server, and processResults merges its reply before aCallback hears of
     * it.
     */
    public void getStreamingID(String aFileName, HttpRequestStreamingID.HttpRequestStreamingIDInterface aCallback, boolean aQueue) {
        if (!hasNetworkConnectivity(false, "getStreamingID")) return;
        if (!isLoggedIn()) return;
        if (aFileName == null || aFileName.isEmpty()) return;
        if (!aQueue) {
            String[] trackIDs = aFileName.split(",");
            for (int i = 0; i < trackIDs.length; i++) {
                trackIDs[i] = trackIDs[i].replace("\"", "");
            }
            HashMap<String, String> preview = new HashMap<>();
            HashMap<String, SpotifyData> spotifyIDs = App.mApplication.mDatabaseSQLHelper.getSpotifyIDs(Arrays.asList(trackIDs));
            for (String trackID : trackIDs) {
                SpotifyData data = spotifyIDs.get(trackID);
                if (data != null && data.mSpotifyID != null && !data.mSpotifyID.equals(mInvalidSpotifyID)) {
                    if (data.mPreviewURL == null || data.mPreviewURL.isEmpty() || data.mImageURL == null || data.mImageURL.isEmpty()) {
                        // The preview URL is cleared, so both this request and the check in
                        // processResults treat the entry as lacking details until a reply fills
                        // it.
                        data.mPreviewURL = null;
                        preview.put(trackID, data.mSpotifyID);
                    }
                    mSpotifyData.put(trackID, data);
                }
            }
            if (!preview.isEmpty()) fetchPreviewURL(preview, aCallback);
        }

        new HttpRequestStreamingID(HDMSLiveSession.getInstance().getLiveURL(), aFileName, new HttpRequestStreamingID.HttpRequestStreamingIDInterface() {
            @Override
            public void HTTPResultCallback(List<RequestPiece> results) {
                processResults(results, aCallback);
                if (aCallback != null) aCallback.HTTPResultCallback(results);
            }

            @Override
            public void onHTTPError(String message) {
                if (aCallback != null) aCallback.onHTTPError(message);
                checkForAuthenticationFailure(message);
            }

            @Override
            public void onPercentComplete(float percent) {
                if (aCallback != null) aCallback.onPercentComplete(percent);
            }
        }).execute();
    }

    /**
     * Runs on its own thread because it reads the database. Files already holding a valid ID in
     * the cache are skipped. The others are collected into one quoted, comma-separated list when
     * they have no database entry or valid ID, or lack a preview URL (or have "invalid") or a
     * title, and that list goes to getStreamingID with aQueue false.
     */
    public void getStreamingIDs(final List<SongItem> aSongs, final HttpRequestStreamingID.HttpRequestStreamingIDInterface aCallback) {
        if (!hasNetworkConnectivity(false, "getStreamingIDs")) return;
        if (!isLoggedIn()) return;
        final StringBuilder builder = new StringBuilder();
        final List<SongItem> songs = new Vector<>(aSongs);
        new Thread("getStreamingIDs") {
            @Override
            public void run() {
                HashMap<String, SpotifyData> spotifyDataMap = App.mApplication.mDatabaseSQLHelper.getSpotifyIDsBySongItem(aSongs);
                for (SongItem song : songs) {
                    // if we already have the data
                    if (hasValidID(song.mFileName))
                        continue;

                    SpotifyData data = spotifyDataMap.get(song.mFileName);
                    // we don't have any data for the song, or a valid id, add to list
                    if (data == null || data.mSpotifyID == null || data.mSpotifyID.equals(mInvalidSpotifyID)) {
                        builder.append("\"");
                        builder.append(song.mFileName);
                        builder.append("\",");
                        continue;
                    }
                    // Entries with a valid ID enter the cache even when they are also requested
                    // again below for missing details.
                    mSpotifyData.put(song.mFileName, data);
                    // We have an ID, but no preview link, request the streaming ID which should include the preview link
                    if (data.mPreviewURL == null || data.mPreviewURL.isEmpty() || data.mPreviewURL.equals("invalid") || data.mTitle == null || data.mTitle.isEmpty()) {
                        // we have no details or a valid preview, get it
                        builder.append("\"");
                        builder.append(song.mFileName);
                        builder.append("\",");
                    }
                }
                if (builder.length() > 0)
                    getStreamingID(builder.toString(), new HttpRequestStreamingID.HttpRequestStreamingIDInterface() {
                        @Override
                        public void HTTPResultCallback(List<RequestPiece> results) {
                            if (aCallback != null) aCallback.HTTPResultCallback(results);
                        }

                        @Override
                        public void onHTTPError(String message) {
                            if (aCallback != null) aCallback.onHTTPError(message);
                            checkForAuthenticationFailure(message);
                        }

                        @Override
                        public void onPercentComplete(float percent) {
                            if (aCallback != null) aCallback.onPercentComplete(percent);
                        }
                    }, false);
            }
        }.start();
    }

    /**
     * Expects each piece's JSON to hold a "result" object keyed by file name, each with an
     * SpSongId. All entries are written to the database in one call, and valid IDs still lacking a
     * preview URL or image go to fetchPreviewURL.
     */
    private void processResults(List<RequestPiece> aResults, HttpRequestStreamingID.HttpRequestStreamingIDInterface aCallback) {
        HashMap<String, SpotifyData> spotifyData = new HashMap<>();

        HashMap<String, String> preview = new HashMap<>();
        for (RequestPiece queuePiece : aResults) {
            JSONObject result = null;
            try {
                JSONObject jsonObject = JSON.parseObject(queuePiece.mData);
                result = jsonObject.getJSONObject("result");
                if (result == null) return;
                for (String trackID : result.keySet()) {
                    JSONObject data = result.getJSONObject(trackID);
                    String spotifyID = data.getString("SpSongId");
                    SpotifyData spotifyTrackData = mSpotifyData.get(trackID);
                    // An existing cache entry is updated in place, so preview and image URLs
                    // fetched earlier survive a new ID reply.
                    if (spotifyTrackData == null) spotifyTrackData = new SpotifyData();
                    spotifyTrackData.mFileName = trackID;
                    if (spotifyID != null) {
                        spotifyTrackData.mSpotifyID = spotifyID;
                        // These server answers mean no match. Storing mInvalidSpotifyID makes
                        // hasRequestedID true but hasValidID false, so the file is not requested
                        // again by getStreamingIDs' cache check.
                        if (spotifyTrackData.mSpotifyID.equals("No Match") || spotifyTrackData.mSpotifyID.equals("-1")) {
                            spotifyTrackData.mSpotifyID = mInvalidSpotifyID;
                        }
                        mSpotifyData.put(trackID, spotifyTrackData);
                        spotifyData.put(trackID, spotifyTrackData);
                        if (spotifyTrackData.mPreviewURL != null && spotifyTrackData.mImageURL != null && !spotifyTrackData.mImageURL.isEmpty()) {
                            continue;
                        }
                        // We have an ID, but no preview link, request the streaming ID which should include the preview link
                        if (!spotifyTrackData.mSpotifyID.equals(mInvalidSpotifyID)) preview.put(trackID, spotifyID);
                    } else {
                        spotifyTrackData.mSpotifyID = mInvalidSpotifyID;
                        mSpotifyData.put(trackID, spotifyTrackData);
                        spotifyData.put(trackID, spotifyTrackData);
                    }

                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
        }

        App.mApplication.mDatabaseSQLHelper.addSpotifyIDs(spotifyData);
        fetchPreviewURL(preview, aCallback);
    }

    /**
     * Splits the file-name to Spotify-ID map into requests of at most 50 IDs. Example: 120 entries
     * give requests of 50, 50 and 20, and an empty map sends nothing. send is cleared and reused
     * after each request, which is why sendRequest copies it for its callback.
     */
    private void fetchPreviewURL(HashMap<String, String> aSpotifyIDs, HttpRequestStreamingID.HttpRequestStreamingIDInterface aCallback) {
        HashMap<String, String> send = new HashMap<>();
        int count = 0;
        for (String key : aSpotifyIDs.keySet()) {
            send.put(key, aSpotifyIDs.get(key));
            count++;
            if (count == 50) {
                count = 0;
                sendRequest(send, aCallback);
                send.clear();
            }
        }

        if (count > 0) {
            sendRequest(send, aCallback);
        }
    }

    /**
     * Fetches track details for one batch and writes the preview URL, image, release date, title,
     * duration and artist into the cached entries, then into the database, and queues
     * AddSpotifyIDs. aCallback is told with a null result list. Files whose ID is absent from the
     * reply keep their entries unchanged.
     */
    private void sendRequest(HashMap<String, String> aSend, HttpRequestStreamingID.HttpRequestStreamingIDInterface aCallback) {
        new HttpSpotifyPreview(mCredentials, aSend, new HttpSpotifyPreview.HttpSpotifyPreviewInterface() {
            // A private copy that storeResult removes matched entries from while the caller reuses
            // the original map.
            final HashMap<String, String> mSend = new HashMap<>(aSend);

            @Override
            public void HTTPResultCallback(String result) {
                if (result == null) return;
                try {
                    HashMap<String, SpotifyData> spotifyData = new HashMap<>();
                    JSONObject jsonObject = JSON.parseObject(result);
                    JSONArray tracks = jsonObject.getJSONArray("tracks");
                    if (tracks != null) {
                        for (int i = 0; i < tracks.size(); i++) {
                            JSONObject track = tracks.getJSONObject(i);
                            String id = track.getString("id");
                            storeResult(spotifyData, track, id);
                        }
                    }
                    if (aCallback != null) aCallback.HTTPResultCallback(null);
                    mResendMessage = null;

                    String trackID = spotifyData.keySet().iterator().next();
                    App.mApplication.mDatabaseSQLHelper.addSpotifyIDs(spotifyData);
                    HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.AddSpotifyIDs));
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    if (mQueue) {
                        setStatus("Preview Unavailable", 3);
                        pauseTrack();
                        mQueue = false;
                    }
                }
            }

            // Finds the file name whose requested ID equals the returned one. A missing
            // preview_url becomes "invalid", so the entry counts as fetched and is not asked for
            // again. The matched pair is removed and the loop stops right after, so each returned
            // track fills one file name; if two files asked for the same ID, a second copy of that
            // track in the reply would fill the other one.
            private void storeResult(HashMap<String, SpotifyData> aSpotifyData, JSONObject track, String id) throws JSONException {
                String previewURL = track.getString("preview_url");
                for (Map.Entry<String, String> entry : mSend.entrySet()) {
                    // We've found the trackID corresponding to the preview URL
                    if (entry.getValue().equals(id)) {
                        SpotifyData data = mSpotifyData.get(entry.getKey());
                        if (data == null) continue;
                        data.mPreviewURL = previewURL;
                        if (data.mPreviewURL == null) data.mPreviewURL = "invalid";
                        getAlbumData(track, data);
                        getTrackData(track, data);
                        mSpotifyData.put(entry.getKey(), data);
                        // Handles a preview queued for the current file: a real preview URL starts
                        // playback with the stored title, artist and screen, and "invalid" only
                        // reports that no preview exists.
                        if (mQueue && data.mFileName.equals(mFileName)) {
                            if (!data.mPreviewURL.equals("invalid")) {
                                playTrack(mFileName, mTitle, mArtist, mType);
                            } else {
                                setStatus("Preview Unavailable", 3);
                            }
                            mQueue = false;
                        }
                        aSpotifyData.put(entry.getKey(), data);
                        mSend.remove(entry.getKey());
                        break;
                    }
                }
            }

            @Override
            public void onHTTPError(String message) {
                if (aCallback != null) aCallback.onHTTPError(message);
                checkForAuthenticationFailure(message);
            }
        }).execute();
    }

    /**
     * Takes the release date and the URL of the first listed image. When an images array exists
     * but yields no URL the image becomes "", and a missing album leaves all these fields as they
     * were.
     */
    private void getAlbumData(JSONObject aTrack, SpotifyData aData) throws JSONException {
        JSONObject album = aTrack.getJSONObject("album");
        if (album == null) return;
        aData.mReleaseDate = album.getString("release_date");
        JSONArray images = album.getJSONArray("images");
        if (images != null) {
            if (images.size() > 0) {
                JSONObject image = images.getJSONObject(0);
                aData.mImageURL = image.getString("url");
            }
            if (aData.mImageURL == null) aData.mImageURL = "";
        }
    }

    /**
     * Stores the duration as text and only the first artist's name.
     */
    private void getTrackData(JSONObject aTrack, SpotifyData aData) throws JSONException {
        aData.mTitle = aTrack.getString("name");
        aData.mMilliseconds = aTrack.getString("duration_ms");
        JSONArray artists = aTrack.getJSONArray("artists");
        if (artists != null) {
            JSONObject artist = artists.getJSONObject(0);
            aData.mArtist = artist.getString("name");
        }
    }

    private void fetchPreviewURL(String aFileName, String aSpotifyID, HttpRequestStreamingID.HttpRequestStreamingIDInterface aCallback) {
        HashMap<String, String> send = new HashMap<>();
        send.put(aFileName, aSpotifyID);
        fetchPreviewURL(send, aCallback);
    }

    /**
     * Disconnects and forgets the app remote; the next playTrack or login connects again.
     */
    private void destroyPlayer() {
        if (mSpotifyAppRemote != null) SpotifyAppRemote.disconnect(mSpotifyAppRemote);
        mSpotifyAppRemote = null;
    }

    /**
     * Counts down the rest of the track and turns each tick into a percentage. Example: duration
     * 200,000 ms at position 50,000 gives a 150,000 ms timer; with 100,000 ms left, position is
     * 100,000 and the percentage 50.
     */
    private void startSongTimer() {
        // Avoids a zero-length timer and a percentage computed over a zero duration.
        if (mCurrentState.track.duration == 0) return;
        cancelSongTimer();
        mSongTimer = new CountDownTimer((mCurrentState.track.duration - mCurrentState.playbackPosition), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mCurrentState != null) {
                    // Position is computed from the full duration minus the time left, so ticks
                    // stay correct for a timer that started part way through the track.
                    long position = mCurrentState.track.duration - millisUntilFinished;
                    float per = (float) position / (float) mCurrentState.track.duration * 100;
                    HDMSEventManager.getInstance().addEvent(new HDMSPreviewTime(per, mCurrentState.track.duration, position));
                } else {
                    cancelSongTimer();
                }
            }

            @Override
            public void onFinish() {
                if (mCurrentState != null)
                    HDMSEventManager.getInstance().addEvent(new HDMSPreviewTime(100, mCurrentState.track.duration, mCurrentState.track.duration));
            }
        }.start();
    }

    private void cancelSongTimer() {
        if (mSongTimer != null) mSongTimer.cancel();
        mSongTimer = null;
    }

    /**
     * True only for a cached, non-null ID other than mInvalidSpotifyID.
     */
    public boolean hasValidPremiumID(String trackID) {
        SpotifyData data = mSpotifyData.get(trackID);
        return data != null && data.mSpotifyID != null && !data.mSpotifyID.equals(mInvalidSpotifyID);
    }

    public boolean hasValidID(String trackID) {
        SpotifyData data = mSpotifyData.get(trackID);
        return data != null && data.mSpotifyID != null && !data.mSpotifyID.equals(mInvalidSpotifyID);
    }

    /**
     * True for any cached entry, including one marked invalid, so it tells files already looked up
     * from files never requested.
     */
    public boolean hasRequestedID(String trackID) {
        return mSpotifyData.get(trackID) != null;
    }

    /**
     * Fetches one page of the user's playlists for a waiting listener. processUserPlayLists calls
     * this again for each further page with the same listener, and the final page ends with the
     * listener's result callback.
     */
    public void requestUserPlayLists(final HttpSpotifyUserPlayLists.HttpSpotifyUserPlayListsInterface aListener, int aOffset) {
        mFetchOffset = aOffset;
        // Stored before the checks so that, when the user ID is not yet known, postLoggedIn can
        // repeat the request for the same listener.
        mPlayListsRequested = new WeakReference<>(aListener);
        if (mBusyWithSpotify || mUserID == null || mUserID.isEmpty()) {
            if (aListener != null) aListener.onHTTPError("");
            ConnectionStatus.getInstance().hide();
            return;
        }
        if (!hasNetworkConnectivity(true, "requestUserPlayLists")) {
            if (aListener != null) aListener.onHTTPError("");
            ConnectionStatus.getInstance().hide();
            return;
        }

        if (mUserID == null) {
            ConnectionStatus.getInstance().hide();
            return;
        }
        mBusyWithSpotify = true;
        // Cleared once the request goes out, so postLoggedIn does not send it a second time.
        mPlayListsRequested = null;
        setStatus(mFetchPlayLists, -1);
        new HttpSpotifyUserPlayLists(mUserID, mCredentials, mFetchOffset, new HttpSpotifyUserPlayLists.HttpSpotifyUserPlayListsInterface() {
            @Override
            public void HTTPResultCallback(String result) {
                processUserPlayLists(result, aListener);
                // processUserPlayLists clears the flag and, when more pages remain, calls
                // requestUserPlayLists again, which sets it. So this block normally runs only
                // after the last page, and is skipped if the listener itself started another
                // Spotify operation.
                if (!mBusyWithSpotify) {
                    mGotPlayList = true;
                    mResendMessage = null;
                    setStatus(mGotPlayLists, 3);
                    hasDefaultUserList();
                    saveSpotifyLists();
                    HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.PlayListsRetrieved));
                    ConnectionStatus.getInstance().hide();

                }
            }

            @Override
            public void onHTTPError(String message) {
                setStatus(mGetPlayListsError, 3);
                mBusyWithSpotify = false;
                if (aListener != null) aListener.onHTTPError(message);
                checkForAuthenticationFailure(message);
                ConnectionStatus.getInstance().hide();
            }
        }).execute();
    }

    /**
     * True when no loaded playlist has a matched count, including when none are loaded.
     */
    private boolean areListsUnMatched() {
        synchronized (mAllPlayLists) {
            for (int i = 0; i < mAllPlayLists.size(); i++) {
                if (mAllPlayLists.get(i).mMatchedCount > 0) return false;
            }
        }
        return true;
    }

    /**
     * Matches playlists by name, and the first one with the default name supplies the ID. If none
     * has it, the name reverts to mDefaultPlaylistName while the ID keeps its old value.
     */
    private void hasDefaultUserList() {
        boolean hasDefault = false;
        synchronized (mAllPlayLists) {
            for (int i = 0; i < mAllPlayLists.size(); i++) {
                Data data = mAllPlayLists.get(i);
                if (data.mName.equals(mDefaultPlayList)) {
                    mDefaultPlayListID = data.mPlayListID;
                    hasDefault = true;
                    break;
                }
            }
        }
        if (!hasDefault) {
            mDefaultPlayList = mDefaultPlaylistName;
        }
    }

    /**
     * Fetches playlists with no listener and without setting mBusyWithSpotify, but still refuses
     * while another operation holds the flag. aNew restarts at offset 0. processUserPlayLists
     * chains further pages through this method with aNew false and returns false for each chained
     * page, so PlayListsRetrieved fires once per complete fetch. Unlike requestUserPlayLists, it
     * does not run hasDefaultUserList or saveSpotifyLists.
     */
    private void backgroundFetchUserPlayLists(boolean aNew) {
        if (mBusyWithSpotify || mUserID == null || mUserID.isEmpty()) return;
        if (!hasNetworkConnectivity(true, "backgroundFetchUserPlayLists")) return;
        if (mUserID == null) {
            return;
        }
        if (aNew) mFetchOffset = 0;
        new HttpSpotifyUserPlayLists(mUserID, mCredentials, mFetchOffset, new HttpSpotifyUserPlayLists.HttpSpotifyUserPlayListsInterface() {
            @Override
            public void HTTPResultCallback(String result) {
                // The first page replaces the whole set; later pages append to it.
                if (mFetchOffset == 0) {
                    Log.e("MusicPreview", "backgroundFetchUserPlayLists");
                    clearPlayLists();
                }
                if (processUserPlayLists(result, null)) {
                    mGotPlayList = true;
                    mResendMessage = null;
                    setStatus(mGotPlayLists, 3);
                    HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.PlayListsRetrieved));
                }
            }

            @Override
            public void onHTTPError(String message) {
                setStatus(mGetPlayListsError, 3);
                mBusyWithSpotify = false;
                checkForAuthenticationFailure(message);
            }
        }).execute();
    }

    /**
     * One playlist as read from the user's playlist list. processUserPlayLists puts the owner's ID
     * in both mUserID and mCreatorName. mMatchedCount counts tracks matched on the music system (0
     * means not linked), and mSearchCount is -1 until a search count is set.
     */
    public static class Data {
        public String mName;
        public String mPlayListID;
        String mUserID;
        public int mSongCount;
        public String mCreatorName;
        public String mImageURL;
        public int mMatchedCount = 0;
        public int mSearchCount = -1;
        String mSnapshotID;
        String mUserDisplayName;

        public Data(String aName, String aPlayListID, String aUserID, int aSongCount, String aCreatorName, String aImageURL, String aSnapshotID, String aUserDisplayName) {
            mName = aName;
            mPlayListID = aPlayListID;
            mUserID = aUserID;
            mSongCount = aSongCount;
            mCreatorName = aCreatorName;
            mImageURL = aImageURL;
            mSnapshotID = aSnapshotID;
            mUserDisplayName = aUserDisplayName;
        }

        /**
         * Prefers the owner's display name and falls back to the owner ID.
         */
        public String getDisplayName() {
            if (mUserDisplayName != null && !mUserDisplayName.isEmpty()) return mUserDisplayName;
            return mCreatorName;
        }

        public String getCreatorName() {
            return mCreatorName;
        }
    }

    /**
     * These return the live Vectors, so callers see later fetches and clears rather than a
     * snapshot.
     */
    public List<String> getUserPlayLists() {
        return mUserPlayLists;
    }

    public List<String> getUneditablePlayLists() {
        return mUneditablePlayLists;
    }

    public List<String> getCollaborativeLists() {
        return mCollaborativeLists;
    }

    public List<Data> getAllPlayLists() {
        return mAllPlayLists;
    }

    @Nullable
    public Data getPlayList(String aPlayListID) {
        synchronized (mAllPlayLists) {
            for (Data data : mAllPlayLists) {
                if (data.mPlayListID != null && data.mPlayListID.equals(aPlayListID)) return data;
            }
        }
        return null;
    }

    /**
     * Matches by name and requires the signed-in user as owner; the first such playlist wins.
     */
    @Nullable
    public Data getOwnerPlayList(String aName) {
        synchronized (mAllPlayLists) {
            for (Data data : mAllPlayLists) {
                if (data.mName != null && data.mName.equals(aName) && data.mUserID.equals(mUserID))
                    return data;
            }
        }
        return null;
    }

    /**
     * Looks up the cached entry for its song count, which HttpSpotifyGetPlayListDetails receives,
     * so aPlayListID must be among the loaded playlists. Results go straight to aListener with
     * success always passed as true, and unlike getPlayListDetails the tracks are not parsed into
     * mPlaylistTrackIDs.
     */
    public void getPlayList(final String aUserID, final String aPlayListID, final HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface aListener) {
        if (mPlayListResult == null) mFetchPlayListOffset = 0;
        Data data = getPlayList(aPlayListID);
        new HttpSpotifyGetPlayListDetails(aUserID, aPlayListID, mCredentials, data.mSongCount, new HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface() {
            @Override
            public void HTTPResultCallback(List<RequestPiece> results, boolean aSuccess) {
                if (aListener != null) aListener.HTTPResultCallback(results, true);
            }

            @Override
            public void onHTTPError(String message) {
                if (aListener != null) aListener.onHTTPError(message);
                checkForAuthenticationFailure(message);
            }

            @Override
            public void onPercentComplete(float percent) {
                if (aListener != null) aListener.onPercentComplete(percent);
            }
        }).execute();
    }

    @Nullable
    public Data getPlayListDetailsByID(String aSpotifyID) {
        synchronized (mAllPlayLists) {
            for (Data data : mAllPlayLists) {
                if (data.mPlayListID != null && data.mPlayListID.equals(aSpotifyID)) return data;
            }
        }
        return null;
    }

    /**
     * Reads one page of the playlist list into the four lists. It returns false only when it has
     * chained another background page, and it clears mBusyWithSpotify on every path that reaches a
     * page decision. Example: total 120, limit 50 fetches offsets 0, 50 and 100; after the third
     * page 120 > 150 fails and the fetch completes.
     */
    private boolean processUserPlayLists(String result, HttpSpotifyUserPlayLists.HttpSpotifyUserPlayListsInterface aListener) {
        try {
            if (mFetchOffset == 0) clearPlayLists();
            JSONObject jsonObject = JSON.parseObject(result);
            // A reply without items ends the fetch as complete with what was read so far.
            if (!jsonObject.containsKey("items")) {
                mBusyWithSpotify = false;
                return true;
            }
            int total = jsonObject.getIntValue("total");
            int limit = jsonObject.getIntValue("limit");
            JSONArray items = jsonObject.getJSONArray("items");
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (!item.containsKey("id")) continue;
                if (!item.containsKey("name")) continue;
                boolean isCollaborative = item.containsKey("collaborative") && item.getBoolean("collaborative");
                // Items that are neither collaborative nor owned are skipped. A collaborative item
                // may lack an owner and then gets an empty owner ID.
                if (!isCollaborative && !item.containsKey("owner")) continue;
                JSONObject owner = item.getJSONObject("owner");
                String id = item.getString("id");
                if (id == null) continue;
                final String name = item.getString("name");
                final String ownerID = owner != null ? owner.getString("id") : "";
                String snapshotID = item.containsKey("snapshot_id") ? item.getString("snapshot_id") : "";
                String ownerDisplayName = null;
                if (owner != null && owner.containsKey("display_name")) ownerDisplayName = owner.getString("display_name");
                // A missing owner display name falls back to the signed-in user's own display
                // name.
                if (ownerDisplayName == null || ownerDisplayName.equals("null")) ownerDisplayName = mDisplayName;
                int songCount = 0;
                if (item.containsKey("tracks")) {
                    JSONObject tracks = item.getJSONObject("tracks");
                    songCount = tracks.getIntValue("total");
                }

                String imageURL = null;
                JSONArray images = item.getJSONArray("images");
                if (images != null) {
                    // With one image its URL is used; with two or more, the second one (index 1)
                    // is used; with none the URL stays null.
                    if (images.size() == 1) {
                        JSONObject image = images.getJSONObject(0);
                        imageURL = image.getString("url");
                    } else if (images.size() > 1) {
                        JSONObject image = images.getJSONObject(1);
                        imageURL = image.getString("url");
                    }
                }
                // With no stored link, the first playlist read becomes the linked one. When the
                // stored ID is seen, its title is refreshed. Either way LinkRestored is queued.
                if (mLinkedPlayListID == null || id.equals(mLinkedPlayListID)) {
                    mLinkedPlayListID = id;
                    mLinkedTitle = name;
                    HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
                }
                synchronized (mAllPlayLists) {
                    mAllPlayLists.add(new Data(name, id, ownerID, songCount, ownerID, imageURL, snapshotID, ownerDisplayName));
                }
                // A playlist counts as editable when it is collaborative or owned by the signed-in
                // user; all others go to the uneditable list.
                if (!isCollaborative && !ownerID.equals(mUserID)) {
                    synchronized (mUneditablePlayLists) {
                        mUneditablePlayLists.add(id);
                    }
                } else {
                    synchronized (mUserPlayLists) {
                        if (isCollaborative) mCollaborativeLists.add(id);
                        mUserPlayLists.add(id);
                    }
                }
            }
            // Example: total 120, offset 0, limit 50 gives 120 > 50, so the next page starts at
            // 50.
            if (total > mFetchOffset + limit) {
                mBusyWithSpotify = false;
                if (aListener == null) {
                    mFetchOffset += limit;
                    backgroundFetchUserPlayLists(false);
                    return false;
                } else {
                    // The listener path advances the offset through requestUserPlayLists, which
                    // also sets mBusyWithSpotify again for that page.
                    requestUserPlayLists(aListener, mFetchOffset + limit);
                }
            } else {
                mBusyWithSpotify = false;
                if (aListener == null) {
                    return true;
                }
                aListener.HTTPResultCallback(result);
            }
        } catch (JSONException e) {
            mBusyWithSpotify = false;
        }
        return true;
    }

    /**
     * Links the first playlist with the given name, but only when it already has matched tracks;
     * otherwise it changes nothing and returns false.
     */
    private boolean listLinked(String aList) {
        Data list = null;
        synchronized (mAllPlayLists) {
            for (int i = 0; i < mAllPlayLists.size(); i++) {
                list = mAllPlayLists.get(i);
                if (list.mName.equals(aList)) break;
                list = null;
            }
        }
        if (list != null && list.mMatchedCount > 0) {
            mLinkedPlayListID = list.mPlayListID;
            mLinkedTitle = list.mName;
            return true;
        }
        return false;
    }

    /**
     * Adds one file's Spotify track to the user's saved library. Refusals call
     * aListener.HTTPResultCallback with null and an HTTP error calls it with the error message, so
     * the callback fires once either way and callers must tell outcomes apart by the argument.
     */
    public void saveTrack(String aFileName, final HttpSpotifyUserPlayLists.HttpSpotifyUserPlayListsInterface aListener) {
        if (isBusyWithSpotify()) {
            if (aListener != null) aListener.HTTPResultCallback(null);
            return;
        }
        if (isNotUsingSpotify()) {
            if (aListener != null) aListener.HTTPResultCallback(null);
            return;
        }
        if (!hasNetworkConnectivity(true, "saveTrack")) {
            if (aListener != null) aListener.HTTPResultCallback(null);
            return;
        }
        SpotifyData spotifyData = mSpotifyData.get(aFileName);
        if (spotifyData == null) {
            if (aListener != null) aListener.HTTPResultCallback(null);
            return;
        }
        mBusyWithSpotify = true;
        setStatus(mSavingTrack, -1);
        new HttpSpotifySaveTracks(mCredentials, spotifyData.mSpotifyID, new HttpSpotifySaveTracks.HttpSpotifySaveTracksInterface() {
            @Override
            public void HTTPResultCallback(String result) {
                setStatus(mSavedTrack, 3);
                mBusyWithSpotify = false;
                mResendMessage = null;
                if (aListener != null) aListener.HTTPResultCallback(result);
            }

            @Override
            public void onHTTPError(String message) {
                setStatus(mSaveLibraryError, 3);
                mBusyWithSpotify = false;
                checkForAuthenticationFailure(message);
                if (aListener != null) aListener.HTTPResultCallback(message);
            }
        }).execute();
    }

    /**
     * Replaces a named playlist's contents with aSongs. If no loaded playlist has that name, it is
     * created first (public or not per aPublic) and the songs are added. Otherwise its current
     * tracks are fetched, all deleted, and the songs added. aUseCustomImage then uploads the
     * session's branding icon. Refusals call onHTTPError(null), except when playlists are not
     * loaded yet, which only shows the busy toast.
     */
    public void saveToPlaylist(final String aPlayList, final List<SongItem> aSongs, final boolean aPublic, final boolean aUseCustomImage, final HttpSpotifyUserPlayLists.HttpSpotifyUserPlayListsInterface aListener) {
        if (isBusyWithSpotify()) {
            if (aListener != null) aListener.onHTTPError(null);
            return;
        }
        if (aPlayList == null) {
            if (aListener != null) aListener.onHTTPError(null);
            return;
        }
        if (isNotUsingSpotify()) {
            if (aListener != null) aListener.onHTTPError(null);
            return;
        }
        if (!hasNetworkConnectivity(true, "saveToPlaylist")) {
            if (aListener != null) aListener.onHTTPError(null);
            return;
        }
        if (!hasUserPlayLists()) {
            spotifyBusyMessage();
            return;
        }
        // Held across creation or rewrite. createPlayList clears it on success before reloading
        // the playlists, because requestUserPlayLists refuses while it is set.
        mBusyWithSpotify = true;
        Data data = null;
        synchronized (mAllPlayLists) {
            for (int i = 0; i < mAllPlayLists.size(); i++) {
                data = mAllPlayLists.get(i);
                if (data.mName.equals(aPlayList)) break;
                data = null;
            }
        }
        if (data == null) {
            // Passing no track makes createPlayList only create the list and reload the playlists;
            // the songs are added in this listener once the new list is found by name.
            createPlayList(aPlayList, null, aPublic, new HttpSpotifyUserPlayLists.HttpSpotifyUserPlayListsInterface() {
                @Override
                public void HTTPResultCallback(String result) {
                    Data data = null;
                    synchronized (mAllPlayLists) {
                        for (int i = 0; i < mAllPlayLists.size(); i++) {
                            data = mAllPlayLists.get(i);
                            if (data.mName.equals(aPlayList)) break;
                            data = null;
                        }
                    }
                    if (data != null) {
                        final Data createdData = data;
                        saveToPlayList(aPlayList, aSongs, createdData, new HttpSpotifySaveToPlayList.HttpSpotifySaveToPlayListInterface() {
                            @Override
                            public void HTTPResultCallback(String result) {
                                mBusyWithSpotify = false;
                                mResendMessage = null;
                                if (createdData.mSongCount == 0) {
                                    Data theData = null;
                                    synchronized (mAllPlayLists) {
                                        for (int i = 0; i < mAllPlayLists.size(); i++) {
                                            theData = mAllPlayLists.get(i);
                                            if (theData.mName.equals(aPlayList)) break;
                                            theData = null;
                                        }
                                    }
                                    if (theData != null) {
                                        theData.mSongCount = aSongs.size();
                                    }
                                }
                                if (aUseCustomImage)
                                    new HttpSpotifySetPlayListImage(mCredentials, mUserID, createdData.mPlayListID, HDMSLiveSession.getInstance().getClientBrandingIcon()).execute();
                                setStatus("Saved Tracks to Playlist", 3);
                                if (aListener != null) aListener.HTTPResultCallback(result);
                            }

                            @Override
                            public void onHTTPError(String message) {
                                setStatus(mSavePlaylistError, 3);
                                mBusyWithSpotify = false;
                                checkForAuthenticationFailure(message);
                                if (aListener != null) aListener.onHTTPError(message);
                            }
                        });
                    } else {
                        if (aListener != null) aListener.HTTPResultCallback(result);
                    }
                }

                @Override
                public void onHTTPError(String message) {
                    setStatus(mGetPlayListsError, 3);
                    mBusyWithSpotify = false;
                    checkForAuthenticationFailure(message);
                    if (aListener != null) aListener.onHTTPError(message);
                }
            }, null);
        } else {
            // The list's match state is reset in memory and in the database before the rewrite,
            // because the tracks that were matched are about to be replaced.
            mPlaylistTrackIDs.clear();
            mPlaylistTrackIDsOrdered.clear();
            mFetchPlayListOffset = 0;
            data.mMatchedCount = 0;
            SpotifyListEntry entry = App.mApplication.mDatabaseSQLHelper.getSpotifyList(data.mPlayListID, HDMSLiveSession.getInstance().getUsername());
            if (entry == null) {
                entry = new SpotifyListEntry(data.mPlayListID, HDMSLiveSession.getInstance().getUsername(), data.mSongCount, data.mMatchedCount, System.currentTimeMillis(), new Vector<>(), false, "", data.mSnapshotID);
            } else {
                entry.setMatchedCount(0);
            }
            App.mApplication.mDatabaseSQLHelper.addSpotifyList(entry);
            Data finalData = data;
            getPlayListDetails(data, new HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface() {
                @Override
                public void HTTPResultCallback(List<RequestPiece> results, boolean aSuccess) {
                    // Deletes every track fetched above, in playlist order, before the new songs
                    // are added.
                    new HttpSpotifyDeleteTracks(mCredentials, mUserID, finalData.mPlayListID, mPlaylistTrackIDsOrdered, new HttpSpotifyDeleteTracks.HttpSpotifyDeleteTracksInterface() {
                        @Override
                        public void HTTPResultCallback(String result) {
                            setStatus("Saving Tracks to Playlist", 3);
                            mResendMessage = null;
                            saveToPlayList(aPlayList, aSongs, finalData, new HttpSpotifySaveToPlayList.HttpSpotifySaveToPlayListInterface() {
                                @Override
                                public void HTTPResultCallback(String result) {
                                    mBusyWithSpotify = false;
                                    setStatus("Saved Tracks to Playlist", 3);
                                    mResendMessage = null;
                                    if (aUseCustomImage)
                                        new HttpSpotifySetPlayListImage(mCredentials, mUserID, finalData.mPlayListID, HDMSLiveSession.getInstance().getClientBrandingIcon()).execute();
                                    if (aListener != null) aListener.HTTPResultCallback(result);
                                }

                                @Override
                                public void onHTTPError(String message) {
                                    setStatus(mSavePlaylistError, 3);
                                    mBusyWithSpotify = false;
                                    checkForAuthenticationFailure(message);
                                    if (aListener != null) aListener.onHTTPError(message);
                                }
                            });
                        }

                        @Override
                        public void onHTTPError(String message) {
                            mBusyWithSpotify = false;
                            setStatus("Failed to Delete Tracks", 3);
                            checkForAuthenticationFailure(message);
                            if (aListener != null) aListener.onHTTPError(message);
                        }
                    }).execute();
                }

                @Override
                public void onHTTPError(String message) {
                    mBusyWithSpotify = false;
                    setStatus(mFetchPlayListDetailsError, 3);
                    checkForAuthenticationFailure(message);
                    if (aListener != null) aListener.onHTTPError(message);
                }

                @Override
                public void onPercentComplete(float percent) {

                }
            });
        }
    }

    /**
     * Besides refusing, asks the listener to offer a Spotify account and shows a timed status.
     */
    private boolean isNotUsingSpotify() {
        if (!mUsePremiumLogin) {
            if (mListener != null) mListener.onNeedsSpotifyAccount();
            setStatus("Login to use this feature", 3);
            return true;
        }
        return false;
    }

    /**
     * Fetches all tracks of a playlist, using the cached song count, and appends each piece's
     * track IDs to mPlaylistTrackIDs and mPlaylistTrackIDsOrdered. Callers clear the collections
     * first where a fresh list is needed; otherwise the previous playlist's IDs would be mixed in.
     * aListener always receives success as true.
     */
    private void getPlayListDetails(final Data data, final HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface aListener) {
        setStatus(mGettingPlaylistTracks, -1);
        new HttpSpotifyGetPlayListDetails(data.mUserID, data.mPlayListID, mCredentials, data.mSongCount, new HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface() {
            @Override
            public void HTTPResultCallback(List<RequestPiece> results, boolean aSuccess) {
                setStatus(mGotPlaylistTracks, 3);
                for (RequestPiece piece : results) {
                    processTracks(piece.mData);
                }
                mResendMessage = null;
                if (aListener != null) aListener.HTTPResultCallback(results, true);
            }

            @Override
            public void onHTTPError(String message) {
                if (aListener != null) aListener.onHTTPError(message);
                checkForAuthenticationFailure(message);
            }

            @Override
            public void onPercentComplete(float percent) {
                if (aListener != null) aListener.onPercentComplete(percent);
            }
        }).execute();
    }

    /**
     * Items without a track object or an ID are skipped. A piece that does not parse is logged and
     * its tracks are left out, while the other pieces still count.
     */
    private void processTracks(String result) {
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            if (jsonObject == null) return;
            JSONArray tracks = jsonObject.getJSONArray("items");
            if (tracks == null) return;
            for (int i = 0; i < tracks.size(); i++) {
                JSONObject obj = tracks.getJSONObject(i);
                JSONObject track = obj.getJSONObject("track");
                if (track == null) continue;
                String id = track.getString("id");
                if (id == null) continue;
                mPlaylistTrackIDs.put(id, id);
                mPlaylistTrackIDsOrdered.add(id);
            }

        } catch (JSONException e) {
            Log.e("Music Preview", "Error " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * aURI is used as a file-name key into mSpotifyData. Unlike the list version, only a playlist
     * owned by the signed-in user matches the name, and an existing playlist gets the track only
     * if it does not already hold it; a duplicate ends with onHTTPError(mAlreadyInPlayList).
     * Refusals return without calling aListener.
     */
    public void saveToPlaylist(final String aPlayList, final String aURI, final boolean aPublic, final HttpSpotifyUserPlayLists.HttpSpotifyUserPlayListsInterface aListener) {
        if (isBusyWithSpotify()) return;
        if (aPlayList == null) return;
        if (isNotUsingSpotify()) return;
        if (!hasNetworkConnectivity(true, "saveToPlaylist")) return;
        final SpotifyData spotifyData = mSpotifyData.get(aURI);
        if (spotifyData == null) return;
        if (!hasUserPlayLists()) {
            spotifyBusyMessage();
            return;
        }
        mBusyWithSpotify = true;
        Data data = null;
        synchronized (mAllPlayLists) {
            for (int i = 0; i < mAllPlayLists.size(); i++) {
                data = mAllPlayLists.get(i);
                if (data.mName.equals(aPlayList) && data.mUserID.equals(mUserID)) break;
                data = null;
            }
        }
        if (data == null) {
            createPlayList(aPlayList, spotifyData, aPublic, new HttpSpotifyUserPlayLists.HttpSpotifyUserPlayListsInterface() {
                @Override
                public void HTTPResultCallback(String result) {
                    if (aListener != null) aListener.HTTPResultCallback(result);
                    mBusyWithSpotify = false;
                    mResendMessage = null;
                }

                @Override
                public void onHTTPError(String message) {
                    setStatus(mGetPlayListsError, 3);
                    mBusyWithSpotify = false;
                    checkForAuthenticationFailure(message);
                }
            }, new HttpSpotifySaveToPlayList.HttpSpotifySaveToPlayListInterface() {
                @Override
                public void HTTPResultCallback(String result) {
                    if (aListener != null) aListener.HTTPResultCallback("Saving" + result);
                }

                @Override
                public void onHTTPError(String message) {
                    checkForAuthenticationFailure(message);
                    if (aListener != null) aListener.HTTPResultCallback(message);
                }
            });
        } else {
            // Only the map is cleared, since only membership is tested below.
            mPlaylistTrackIDs.clear();
            mFetchPlayListOffset = 0;
            final Data finalData = data;
            getPlayListDetails(data, new HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface() {
                @Override
                public void HTTPResultCallback(List<RequestPiece> results, boolean aSuccess) {
                    // The ID map built by getPlayListDetails gives the membership test without
                    // scanning the ordered list.
                    if (mPlaylistTrackIDs.get(spotifyData.mSpotifyID) == null) {
                        saveToPlayList(aPlayList, spotifyData, finalData, new HttpSpotifySaveToPlayList.HttpSpotifySaveToPlayListInterface() {
                            @Override
                            public void HTTPResultCallback(String result) {
                                mResendMessage = null;
                                mBusyWithSpotify = false;
                                setStatus(mSavedTrackPlayList, 3);
                                if (aListener != null) aListener.HTTPResultCallback(result);
                            }

                            @Override
                            public void onHTTPError(String message) {
                                setStatus(mSavePlaylistError, 3);
                                mBusyWithSpotify = false;
                                checkForAuthenticationFailure(message);
                                if (aListener != null) aListener.onHTTPError(message);
                            }
                        });
                    } else {
                        mBusyWithSpotify = false;
                        setStatus(mAlreadyInPlayList, 3);
                        if (aListener != null) aListener.onHTTPError(mAlreadyInPlayList);
                    }
                }

                @Override
                public void onHTTPError(String message) {
                    mBusyWithSpotify = false;
                    setStatus(mFetchPlayListDetailsError, 3);
                    checkForAuthenticationFailure(message);
                }

                @Override
                public void onPercentComplete(float percent) {

                }
            });
        }
    }

    /**
     * After success the cached song count goes up by one and the snapshot becomes
     * gInvalidSnapShot. addSpotifyList then sees a count different from the stored one (for
     * example 10 stored and 11 now) and queues a fresh database entry with 0 matched, so the next
     * link matches again.
     */
    private void saveToPlayList(final String aPlayList, final SpotifyData aSpotifyData, final Data aData, final HttpSpotifySaveToPlayList.HttpSpotifySaveToPlayListInterface aListener) {
        setStatus(mSavingTrackPlayList + " " + aPlayList, -1);
        new HttpSpotifySaveToPlayList(mCredentials, mUserID, aData.mPlayListID, getUri(aSpotifyData), new HttpSpotifySaveToPlayList.HttpSpotifySaveToPlayListInterface() {
            @Override
            public void HTTPResultCallback(String result) {
                mResendMessage = null;
                setStatus(mSavedTrackPlayList + " " + aPlayList, 3);
                aData.mSongCount++;
                aData.mSnapshotID = gInvalidSnapShot;
                Vector<SpotifyListEntry> lists = new Vector<>();
                addSpotifyList(lists, aData);
                App.mApplication.mDatabaseSQLHelper.addSpotifyLists(lists);
                if (aListener != null) aListener.HTTPResultCallback(result);
            }

            @Override
            public void onHTTPError(String message) {
                setStatus(mSavePlaylistError, 3);
                if (aListener != null) aListener.onHTTPError(message);
                checkForAuthenticationFailure(message);
            }
        }).execute();
    }

    /**
     * Only files with a valid Spotify ID are sent, as one comma-separated URI list. Example: three
     * songs with one unmatched give "spotify:track:A,spotify:track:B" and a song count of 2. With
     * none valid, no request is made and the listener receives "" as success. On success the live
     * server is told which files now make up the list.
     */
    private void saveToPlayList(final String aPlayList, final List<SongItem> aSongs, final Data aData, final HttpSpotifySaveToPlayList.HttpSpotifySaveToPlayListInterface aListener) {
        setStatus(mSavingTrackPlayList + " " + aPlayList, -1);
        final StringBuilder builder = new StringBuilder();
        final Vector<String> songs = new Vector<>();
        for (int i = 0; i < aSongs.size(); i++) {
            SpotifyData data = mSpotifyData.get(aSongs.get(i).mFileName);
            if (!hasValidID(aSongs.get(i).mFileName)) continue;
            builder.append(getUri(data));
            builder.append(",");
            songs.add(aSongs.get(i).mFileName);
        }
        if (builder.length() == 0) {
            setStatus(mSavedTrackPlayList + " " + aPlayList, 3);
            if (aListener != null) aListener.HTTPResultCallback("");
            return;
        }
        // Drops the trailing comma left by the loop.
        new HttpSpotifySaveToPlayList(mCredentials, mUserID, aData.mPlayListID, builder.substring(0, builder.length() - 1), new HttpSpotifySaveToPlayList.HttpSpotifySaveToPlayListInterface() {
            @Override
            public void HTTPResultCallback(String result) {
                setStatus(mSavedTrackPlayList + " " + aPlayList, 3);
                aData.mSongCount = songs.size();
                aData.mSnapshotID = gInvalidSnapShot;
                Vector<SpotifyListEntry> lists = new Vector<>();
                addSpotifyList(lists, aData);
                App.mApplication.mDatabaseSQLHelper.addSpotifyLists(lists);
                HDMSLiveAPI.getInstance().requestSongs_listMatchStat(songs, aData.mPlayListID, null);
                if (aListener != null) aListener.HTTPResultCallback(result);
            }

            @Override
            public void onHTTPError(String message) {
                if (aListener != null) aListener.onHTTPError(message);
                checkForAuthenticationFailure(message);
            }
        }).execute();
    }

    /**
     * Creates the playlist, then reloads the playlist list until the new name appears: at most
     * five reloads, the first plus four retries, after which onHTTPError reports failure.
     * aListener hears every reload, found or not. When aSpotifyData is given, the track is then
     * added through aSaveListener.
     */
    private void createPlayList(final String aPlayList, final SpotifyData aSpotifyData, final boolean aPublic, final HttpSpotifyUserPlayLists.HttpSpotifyUserPlayListsInterface aListener, final HttpSpotifySaveToPlayList.HttpSpotifySaveToPlayListInterface aSaveListener) {
        setStatus(mCreatingPlayList + " " + aPlayList, -1);
        new HttpSpotifyCreatePlayList(mCredentials, mUserID, aPlayList, aPublic, new HttpSpotifyCreatePlayList.HttpSpotifyCreatePlayListInterface() {
            @Override
            public void HTTPResultCallback(String result) {
                setStatus(mCreatedPlayList + " " + aPlayList, 3);
                // Cleared before the reload because requestUserPlayLists refuses while the flag is
                // set.
                mBusyWithSpotify = false;
                HttpSpotifyUserPlayLists.HttpSpotifyUserPlayListsInterface x = new HttpSpotifyUserPlayLists.HttpSpotifyUserPlayListsInterface() {
                    int mCount = 0;

                    @Override
                    public void HTTPResultCallback(String result) {
                        if (aListener != null) aListener.HTTPResultCallback(result);
                        Data data = null;
                        synchronized (mAllPlayLists) {
                            for (int i = 0; i < mAllPlayLists.size(); i++) {
                                data = mAllPlayLists.get(i);
                                if (data.mName.equals(aPlayList)) break;
                                data = null;
                            }
                        }
                        // The name is matched against all playlists, so a same-named list the user
                        // does not own also counts as found.
                        if (data != null) {
                            if (aSpotifyData != null) {
                                saveToPlayList(aPlayList, aSpotifyData, data, aSaveListener);
                            }
                        } else if (++mCount < 5) {
                            requestUserPlayLists(this, 0);
                        } else {
                            onHTTPError(result);
                        }
                    }

                    @Override
                    public void onHTTPError(String message) {
                        setStatus(mCreatePlayListError, 3);
                        if (aListener != null) aListener.onHTTPError(message);
                        checkForAuthenticationFailure(message);
                    }
                };
                requestUserPlayLists(x, 0);
            }

            @Override
            public void onHTTPError(String message) {
                mBusyWithSpotify = false;
                setStatus(mCreatePlayListError, 3);
                checkForAuthenticationFailure(message);
            }
        }).execute();
    }

    /**
     * Also counts as busy while no user ID is known, and shows the busy toast only when logged in.
     */
    private boolean isBusyWithSpotify() {
        if (mBusyWithSpotify || mUserID == null || mUserID.isEmpty()) {
            spotifyBusyMessage();
            return true;
        }

        return false;
    }

    private void spotifyBusyMessage() {
        if (isLoggedIn() && App.getRunnableHandler() != null)
            App.getRunnableHandler().post(() -> new NightlifeToast(App.getMainActivity(), "Busy contacting Spotify, try again in a moment", 1).show());
    }

    /**
     * True when the machine settings report a network, or otherwise when the latest probe found
     * the internet reachable. With neither, it logs the caller and may post a toast.
     */
    private boolean hasNetworkConnectivity(boolean aToast, String aCaller) {
        if (!MachineSettings.getInstance().hasNetworkConnectivity()) {
            if (mConnectivity == null || !mConnectivity.hasInternetConnectivity()) {
                Log.e("Spotify", "Failed Internet connectivity " + aCaller);
                if (aToast && App.getRunnableHandler() != null)
                    App.getRunnableHandler().post(() -> new NightlifeToast(App.getMainActivity(), "Unable to connect to the internet, try again in a moment", 1).show());
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing without a linked title or when the linked ID is not among the loaded playlists.
     */
    public void setLinkedTitleSearchCount(int aCount) {
        if (mLinkedTitle == null) return;
        Data data = getPlayList(mLinkedPlayListID);
        if (data != null) {
            data.mSearchCount = aCount;
        }
    }

    /**
     * Each refusal queues LinkRestored so screens can fall back to the current link, and calls
     * aCallback.onHTTPError(""). It also refuses without a live-server websocket. aPlayList is
     * only compared with mLibraryLink to choose the library path; the playlist itself is found by
     * aSpotifyID.
     */
    public void setLinkedPlayList(final String aPlayList, final String aSpotifyID, final HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface aCallback, final boolean aForceUpdate) {
        if (isBusyWithSpotify()) {
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
            if (aCallback != null) aCallback.onHTTPError("");
            return;
        }
        if (isNotUsingSpotify()) {
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
            if (aCallback != null) aCallback.onHTTPError("");
            return;
        }
        if (!hasNetworkConnectivity(true, "setLinkedPlayList")) {
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
            if (aCallback != null) aCallback.onHTTPError("");
            return;
        }
        if (Connect.getInstance().getWebSocket() == null) {
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
            if (aCallback != null) aCallback.onHTTPError("");
            return;
        }
        if (aPlayList.equals(mLibraryLink)) {
            setLinkedLibrary();
            return;
        }
        // With no playlists loaded yet, they are fetched first and the link runs from that fetch's
        // result.
        if (mAllPlayLists.isEmpty()) {
            HttpSpotifyUserPlayLists.HttpSpotifyUserPlayListsInterface x = new HttpSpotifyUserPlayLists.HttpSpotifyUserPlayListsInterface() {
                @Override
                public void HTTPResultCallback(String result) {
                    performLink(aSpotifyID, aCallback, aForceUpdate);
                    HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
                }

                @Override
                public void onHTTPError(String message) {
                    setStatus(mGetPlayListsError, 3);
                    checkForAuthenticationFailure(message);
                    if (aCallback != null) aCallback.onHTTPError(message);
                }
            };
            requestUserPlayLists(x, 0);
        } else {
            performLink(aSpotifyID, aCallback, aForceUpdate);
        }
    }

    /**
     * Links the playlist found by ID. Unless forced, a stored database entry with matches is
     * reused: its count is copied and the callback gets one piece carrying the playlist ID instead
     * of track data. Otherwise the tracks are fetched and matched again.
     */
    private void performLink(String aSpotifyID, HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface aCallback, boolean aForceUpdate) {
        mImportCallback = new WeakReference<>(aCallback);
        final Data data = findPlayListID(aSpotifyID);
        if (data == null) {
            setStatus("Unable to find playlist", 3);
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
            if (mImportCallback != null && mImportCallback.get() != null)
                mImportCallback.get().onHTTPError("");
            return;
        }
        mLinkedPlayListID = data.mPlayListID;
        mLinkedTitle = data.mName;
        // A forced link, as refreshLink requests, always fetches and matches again.
        if (!aForceUpdate) {
            SpotifyListEntry entry = App.mApplication.mDatabaseSQLHelper.getSpotifyList(mLinkedPlayListID, HDMSLiveSession.getInstance().getUsername());
            if (entry != null && entry.getMatchedCount() > 0) {
                data.mMatchedCount = entry.getMatchedCount();
                if (mImportCallback != null && mImportCallback.get() != null)
                    mImportCallback.get().HTTPResultCallback(createPlaylistResult(mLinkedPlayListID), true);
                return;
            }
        }
        rematchPlaylist(data);
    }

    /**
     * Clears the music system's old favourites for this list, fetches the playlist's tracks and,
     * when there are any and the live session is connected, sends their IDs through
     * MessageResender and restarts the 30-minute timer. The callback receives the fetched pieces
     * with success false.
     */
    private void rematchPlaylist(Data aData) {
        removeAllSongs(aData);
        mBusyWithSpotify = true;
        mPlaylistTrackIDs.clear();
        mPlaylistTrackIDsOrdered.clear();
        mFetchPlayListOffset = 0;
        getPlayListDetails(aData, new HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface() {
            @Override
            public void HTTPResultCallback(List<RequestPiece> results, boolean aSuccess) {
                Log.e("SpotifySearch", "onHTTPResultCallback " + results);
                mResendMessage = null;
                mBusyWithSpotify = false;
                if (!mPlaylistTrackIDsOrdered.isEmpty() && HDMSLiveSession.getInstance().isConnected()) {
                    if (aSuccess) {
                        ArrayList<Object> objects = new ArrayList<>();
                        // The ordered IDs are copied because later links clear and refill the
                        // shared vector.
                        objects.add(new Vector<>(mPlaylistTrackIDsOrdered));
                        objects.add(true);
                        objects.add(aData.mPlayListID);
                        MessageResender.getInstance().sendMessage(MessageResender.MessageType.S_RequestSongs, objects);
                        startLinkTimer(mLinkTime);
                    }
                    HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
                    if (mImportCallback != null && mImportCallback.get() != null)
                        mImportCallback.get().HTTPResultCallback(results, false);
                } else {
                    if (!HDMSLiveSession.getInstance().isConnected())
                        setStatus("No connection to the Live Server", 3);
                    else
                        setStatus("No Matches Found", 3);
                    if (mImportCallback != null && mImportCallback.get() != null)
                        mImportCallback.get().onHTTPError(results.get(0).mData);
                }
            }

            @Override
            public void onHTTPError(String message) {
                Log.e("SpotifySearch", "onHTTPError " + message);
                mBusyWithSpotify = false;
                setStatus(mFetchPlayListDetailsError, 3);
                checkForAuthenticationFailure(message);
                HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
                if (mImportCallback != null && mImportCallback.get() != null)
                    mImportCallback.get().onHTTPError(message);
            }

            @Override
            public void onPercentComplete(float percent) {
                if (mImportCallback != null && mImportCallback.get() != null)
                    mImportCallback.get().onPercentComplete(percent);
            }
        });
    }

    /**
     * Asks the live server for the favourites list that holds this playlist's earlier matches and,
     * if it has songs, asks for their removal. The wait timer spans the removal so
     * saveLinkedSpotifyList does not save the new list before the old entries are gone.
     */
    private void removeAllSongs(final Data aData) {
        // Cleared first; it becomes non-null only when there is something to remove, so
        // saveLinkedSpotifyList waits only for a removal in flight, and for at most gMaxWaitTime.
        mWaitTimer = null;
        HDMSLiveAPI.UserFavouriteSongsListener listener = new HDMSLiveAPI.UserFavouriteSongsListener() {
            @Override
            public void userFavouriteSongsCallback(JSONObject aObject) {

            }

            @Override
            public void userAddFavouriteSongsCallback(JSONObject aObject) {

            }

            @Override
            public void userRemoveFavouriteSongsCallback(JSONObject aObject) {
                if (mWaitTimer != null) mWaitTimer.cancel();
                mWaitTimer = null;
            }
        };
        HDMSLiveAPI.UserFavouriteSongsListener spotifyLibraryListener = new HDMSLiveAPI.UserFavouriteSongsListener() {
            @Override
            public void userFavouriteSongsCallback(JSONObject aObject) {
                List<String> songs = new Vector<>();
                JSONArray songArray = aObject.getJSONArray("songs");
                if (songArray != null) {
                    for (int i = 0; i < songArray.size(); i++) {
                        songs.add(songArray.getString(i));
                    }
                }
                if (!songs.isEmpty()) {
                    mWaitTimer = new CountDownTimer(gMaxWaitTime, gMaxWaitTime) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            mWaitTimer = null;
                        }
                    };
                    mWaitTimer.start();
                    // Uses the name built from mLinkedPlayListID. Every caller sets that field to
                    // the same list before calling removeAllSongs, so both requests name the same
                    // favourites list.
                    HDMSLiveAPI.getInstance().requestUser_removeFavouriteSongs(songs, MusicPreview.getSpotifyPlaylistName(), listener, null);
                }
            }

            @Override
            public void userAddFavouriteSongsCallback(JSONObject aObject) {

            }

            @Override
            public void userRemoveFavouriteSongsCallback(JSONObject aObject) {

            }
        };
        // With null data the current linked ID is used, which setLinkedLibrary has just set to
        // mLibraryLink.
        HDMSLiveAPI.getInstance().requestUser_favouriteSongs(getSpotifyPlaylistName(aData != null ? aData.mPlayListID : mLinkedPlayListID), spotifyLibraryListener, null);
    }

    /**
     * Links the user's saved tracks instead of a playlist. It pages through the library with one
     * listener whose behaviour depends on mBusyWithSpotify: while the flag is set, each page goes
     * to processLibraryTracks. That method clears the flag on the last page and calls the listener
     * again, which then sends the IDs to the live server, restarts the link timer and refreshes
     * the playlists in the background.
     */
    public void setLinkedLibrary() {
        if (isBusyWithSpotify()) {
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
            return;
        }
        if (isNotUsingSpotify()) {
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
            return;
        }
        if (!hasNetworkConnectivity(true, "setLinkedLibrary")) {
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
            return;
        }
        mLinkedPlayListID = mLibraryLink;
        mLinkedTitle = mLibraryLink;
        removeAllSongs(null);
        mBusyWithSpotify = true;
        mPlaylistTrackIDs.clear();
        mPlaylistTrackIDsOrdered.clear();
        mFetchPlayListOffset = 0;
        setStatus(mGettingLibraryTracks, -1);
        getLibraryTracks(new HttpSpotifyGetLibraryTracks.HttpSpotifyGetLibraryTracksInterface() {
            @Override
            public void HTTPResultCallback(String result) {
                // Example: 120 saved tracks with limit 50 give pages at offsets 0, 50 and 100;
                // after the third, processLibraryTracks clears the flag and calls back, so this
                // branch is skipped and the send branch runs.
                if (mBusyWithSpotify) {
                    processLibraryTracks(result, this);
                } else {
                    mResendMessage = null;
                    HDMSLiveAPI.getInstance().requestSongs_spotifyRequestSongs(mPlaylistTrackIDsOrdered, true, mLinkedPlayListID, null);
                    startLinkTimer(mLinkTime);
                    HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
                    backgroundFetchUserPlayLists(true);
                }
            }

            @Override
            public void onHTTPError(String message) {
                mBusyWithSpotify = false;
                setStatus(mGetLibraryError, -1);
                checkForAuthenticationFailure(message);
                HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
            }
        });
    }

    /**
     * Reads mFetchPlayListOffset when called, so processLibraryTracks advances it before
     * requesting the next page.
     */
    private void getLibraryTracks(final HttpSpotifyGetLibraryTracks.HttpSpotifyGetLibraryTracksInterface aListener) {
        new HttpSpotifyGetLibraryTracks(mCredentials, mFetchPlayListOffset, new HttpSpotifyGetLibraryTracks.HttpSpotifyGetLibraryTracksInterface() {
            @Override
            public void HTTPResultCallback(String result) {
                if (aListener != null) aListener.HTTPResultCallback(result);
            }

            @Override
            public void onHTTPError(String message) {
                if (aListener != null) aListener.onHTTPError(message);
                checkForAuthenticationFailure(message);
            }
        }).execute();
    }


    /**
     * Appends one page of library track IDs and requests the next while more remain; on the last
     * page it clears the busy flag and calls aListener. A parse failure clears the flag, shows an
     * error and queues LinkRestored without calling aListener.
     */
    private void processLibraryTracks(String result, HttpSpotifyGetLibraryTracks.HttpSpotifyGetLibraryTracksInterface aListener) {
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            JSONArray tracks = jsonObject.getJSONArray("items");
            // The flag is cleared first so the listener's call takes the send branch with whatever
            // IDs were gathered so far.
            if (tracks == null) {
                mBusyWithSpotify = false;
                if (aListener != null) aListener.HTTPResultCallback(result);
                setStatus("No Library Tracks", 3);
                return;
            }

            int total = jsonObject.getIntValue("total");
            int limit = jsonObject.getIntValue("limit");
            for (int i = 0; i < tracks.size(); i++) {
                JSONObject obj = tracks.getJSONObject(i);
                JSONObject track = obj.getJSONObject("track");
                if (track == null) continue;
                String id = track.getString("id");
                mPlaylistTrackIDs.put(id, id);
                mPlaylistTrackIDsOrdered.add(id);
            }
            // Example: total 120, offset 50, limit 50 gives 120 > 100, so the offset becomes 100
            // and one more page is requested.
            if (total > mFetchPlayListOffset + limit) {
                mFetchPlayListOffset += limit;
                getLibraryTracks(aListener);
            } else {
                if (aListener != null) {
                    mBusyWithSpotify = false;
                    setStatus(mGotLibraryTracks, 3);
                    aListener.HTTPResultCallback(result);
                }
            }
        } catch (JSONException e) {
            Log.e("Music Preview", "Error " + e.toString());
            e.printStackTrace();
            mBusyWithSpotify = false;
            setStatus(mGetLibraryError, 3);
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
        }
    }

    /**
     * Exact ID match over the loaded playlists. It returns null when the lists are empty, such as
     * after logOut.
     */
    private Data findPlayListID(String aPlayListID) {
        synchronized (mAllPlayLists) {
            for (Data data : mAllPlayLists) {
                if (data.mPlayListID.equals(aPlayListID)) return data;
            }
        }
        return null;
    }

    public Vector<String> getPlaylistTrackIDsOrdered() {
        return mPlaylistTrackIDsOrdered;
    }

    /**
     * On a new thread, polls every 100 ms until removeAllSongs' wait timer is gone, so the new
     * linked list is saved after the old favourites are removed or the wait expires. aTarget must
     * carry "request_id".
     */
    public void saveLinkedSpotifyList(final JSONObject aObject, final JSONObject aTarget) {
        new Thread("saveLinkedSpotifyList") {
             @Override
            public void run() {
                while (mWaitTimer != null) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    HDMSLiveSession.getInstance().saveLinkedSpotifyList(aObject, aTarget.getString("request_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Records the live server's match result for a playlist: the matched count goes into its Data,
     * and a new database entry holds the matched songs, so performLink can reuse it later without
     * matching again. The status compares matched songs with fetched track IDs, for example 40
     * results of 55.
     */
    public void linked(List<String> aSongs, String aSpotifyID) {
        Data data = null;
        synchronized (mAllPlayLists) {
            for (int i = 0; i < mAllPlayLists.size(); i++) {
                data = mAllPlayLists.get(i);
                if (data.mPlayListID.equals(aSpotifyID)) {
                    break;
                }
                data = null;
            }
        }
        setStatus("Linked to Play List (" + aSpotifyID + ")(" + aSongs.size() + " results of " + mPlaylistTrackIDs.size() + ")", 3);
        if (data != null) {
            data.mMatchedCount = aSongs.size();
            App.mApplication.mDatabaseSQLHelper.addSpotifyList(new SpotifyListEntry(data.mPlayListID, HDMSLiveSession.getInstance().getUsername(), data.mSongCount, data.mMatchedCount, System.currentTimeMillis(), aSongs, false, "", data.mSnapshotID));
        }
        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
    }

    /**
     * Answers the pending import with a single piece carrying the playlist ID, then drops the
     * callback so it is answered only once.
     */
    public void savedSpotifyPlaylist(String aPlaylistID) {
        setStatus("savedSpotifyPlaylist " + aPlaylistID, 3);
        if (mImportCallback != null && mImportCallback.get() != null)
            mImportCallback.get().HTTPResultCallback(createPlaylistResult(aPlaylistID), true);
        mImportCallback = null;
    }

    /**
     * A one-piece list at index 0 whose data is the given text; callers use it to pass a playlist
     * ID, or "Custom", in place of fetched track pages.
     */
    private List<RequestPiece> createPlaylistResult(String aPlaylistID) {
        List<RequestPiece> result = new Vector<>();
        RequestPiece piece = new RequestPiece(0, aPlaylistID);
        result.add(piece);
        return result;
    }


    public void failedToSaveSpotifyPlaylist(String aPlaylistID) {
        setStatus("savedSpotifyPlaylist " + aPlaylistID, 3);
        if (mImportCallback != null && mImportCallback.get() != null)
            mImportCallback.get().onHTTPError(aPlaylistID + " no results");
        mImportCallback = null;
    }

    /**
     * Only a message containing "401" outside a login starts a token refresh. Null, other errors
     * and 401 replies during login only clear mResendMessage.
     */
    private void checkForAuthenticationFailure(String message) {
        if (mAuthenticating || (message == null || !message.contains("401"))) {
            mResendMessage = null;
            return;
        }
        reAuthenticate();
    }

    /**
     * Refreshes the access token with the stored refresh token, or opens the login window when
     * there is none. On failure it tries again every 60 seconds while the app is in the
     * foreground.
     */
    private void reAuthenticate() {
        if (!mUsePremiumLogin) return;
        if (mReAuthenticationToken == null) {
            openLoginWindow(false);
            return;
        }
        // mLoggedIn is cleared while the refresh runs and set again before createPlayer, so that
        // call does not repeat the login steps when the account type and user ID are known.
        mLoggedIn = false;
        mReAuthenticating = true;
        Log.e("Spotify", "reAuthenticate");

        new HttpSpotifyRefreshToken(mReAuthenticationToken, new HttpSpotifyRefreshToken.HttpSpotifyRefreshTokenInterface() {
            @Override
            public void HTTPResultCallback(String result) {
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    mCredentials = jsonObject.getString("access_token");
                    // If the refresh came from a 401 while a timer still runs, this call is
                    // ignored and the old timer stays.
                    startAuthenticationTimer(jsonObject.getIntValue("expires_in"));
                    mLoggedIn = true;
                    createPlayer();
                    requestUserTopTracks();
                    Log.e("Spotify", "reAuthenticate Done");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHTTPError(String message) {
                // A paused app stops the retry chain; onResume does not restart it, but the next
                // 401 or login does.
                if (mAppIsPaused) return;
                if (App.getRunnableHandler() != null)
                    App.getRunnableHandler().postDelayed(() -> reAuthenticate(), 60000);
            }
        }).execute();
    }

    /**
     * Replaces any running timer. Each tick records the remaining time for saveCredentials, and
     * the finish refreshes the link and starts a new 30-minute period, so links repeat until
     * cancelLinkTimer.
     */
    private void startLinkTimer(long aTime) {
        cancelLinkTimer();
        mLinkTimer = new CountDownTimer(aTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mLinkTimerTimeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                refreshLink();
                startLinkTimer(mLinkTime);
            }
        }.start();
    }

    private void cancelLinkTimer() {
        if (mLinkTimer != null) mLinkTimer.cancel();
        mLinkTimer = null;
    }

    /**
     * Repeats the current link with a forced fetch, through the library path when the link is
     * mLibraryLink. Without a linked ID it does nothing.
     */
    private void refreshLink() {
        if (mLinkedPlayListID == null || mLinkedPlayListID.isEmpty()) return;
        // When logged out, the relink is only flagged; postLoggedIn performs it after the next
        // login.
        if (!isLoggedIn()) {
            mRelinkOnLogin = true;
        } else if (mLinkedPlayListID.equals(mLibraryLink)) {
            setLinkedLibrary();
        } else {
            setLinkedPlayList(mLinkedTitle, mLinkedPlayListID, null, true);
        }
    }

    /**
     * Clears the busy flag so further Spotify operations can start, and queues LinkRestored so
     * screens reset.
     */
    public void failedToLinkPlaylist() {
        mBusyWithSpotify = false;
        setStatus("No songs in the Library", 3);
        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
    }

    /**
     * Name of the music-system favourites list holding a linked playlist's matches on this device:
     * "Spotify_", the device ID, "_" and the playlist ID, or mLibraryLink for the library.
     * removeAllSongs relies on it naming the list that was saved.
     */
    public static String getSpotifyPlaylistName(String aPlayListID) {
        return "Spotify_" + JsonMessageBuilder.getUniqueDeviceID() + "_" + aPlayListID;
    }

    public static String getSpotifyPlaylistName() {
        return getSpotifyPlaylistName(getInstance().getLinkedID());
    }

    @Nullable
    public String getLinkedID() {
        return mLinkedPlayListID;
    }

    /**
     * Builds the database entries on a separate thread while holding the mAllPlayLists lock, so
     * the list cannot be cleared halfway through.
     */
    private void saveSpotifyLists() {
        new Thread("saveSpotifyLists") {
            @Override
            public void run() {
                Vector<SpotifyListEntry> lists = new Vector<>();
                synchronized (mAllPlayLists) {
                    for (Data data : mAllPlayLists) {
                        addSpotifyList(lists, data);
                    }
                }
                App.mApplication.mDatabaseSQLHelper.addSpotifyLists(lists);
            }
        }.start();
    }

    /**
     * A stored entry with the same song count keeps its matched count, which is copied into aData,
     * and nothing is added. A different count, or no entry, queues a fresh entry with 0 matched.
     * Example: 25 stored and 25 now reuses the count; 25 stored and 26 now resets it.
     */
    private void addSpotifyList(List<SpotifyListEntry> aLists, Data aData) {
        SpotifyListEntry entry = App.mApplication.mDatabaseSQLHelper.getSpotifyList(aData.mPlayListID, HDMSLiveSession.getInstance().getUsername());
        if (null != entry && entry.getSongCount() == aData.mSongCount) {
            aData.mMatchedCount = entry.getMatchedCount();
        } else {
            aLists.add(new SpotifyListEntry(aData.mPlayListID, HDMSLiveSession.getInstance().getUsername(), aData.mSongCount, 0, System.currentTimeMillis(), new Vector<>(), false, "", aData.mSnapshotID));
        }
    }

    /**
     * Marks every loaded playlist as not searched (-1) while keeping matched counts.
     */
    public void resetSearchCounts() {
        synchronized (mAllPlayLists) {
            for (int i = 0; i < mAllPlayLists.size(); i++) {
                Data data = mAllPlayLists.get(i);
                data.mSearchCount = -1;
            }
        }
    }

    /**
     * Clears both the matched and search counts of every loaded playlist.
     */
    private void resetMatchedCounts() {
        synchronized (mAllPlayLists) {
            for (int i = 0; i < mAllPlayLists.size(); i++) {
                Data data = mAllPlayLists.get(i);
                data.mMatchedCount = 0;
                data.mSearchCount = -1;
            }
        }
    }

    /**
     * Keeps the matcher when it reports failures, so its state stays available; logOut cancels it
     * either way.
     */
    @Override
    public void onMSLCompleted() {
        if (mMatchSpotifyLists != null && mMatchSpotifyLists.getFailures() == 0)
            mMatchSpotifyLists = null;
    }

    /**
     * Stricter than hasNetworkConnectivity: the machine settings and the latest probe must both
     * report a connection.
     */
    public boolean hasInternet() {
        return MachineSettings.getInstance().hasNetworkConnectivity() && mConnectivity != null && mConnectivity.hasInternetConnectivity();
    }

    /**
     * Asks for tracks similar to one file's Spotify track and returns their IDs in reply order
     * through the HashSet callback; the LinkedHashSet keeps that order and drops repeats. It shows
     * a progress overlay and holds mBusyWithSpotify until the reply. A parse failure still calls
     * back, with an empty set.
     */
    public void getRecommendationTracksForSong(String aFileName, final HttpSpotifyGetRecommendations.Listener aListener) {
        if (isBusyWithSpotify()) {
            if (aListener != null) aListener.onHTTPError(null);
            return;
        }
        if (isNotUsingSpotify()) {
            if (aListener != null) aListener.onHTTPError(null);
            return;
        }
        if (!hasNetworkConnectivity(true, "setLinkedLibrary")) {
            if (aListener != null) aListener.onHTTPError(null);
            return;
        }
        SpotifyData spotifyData = mSpotifyData.get(aFileName);
        if (spotifyData == null) {
            if (aListener != null) aListener.onHTTPError(null);
            return;
        }
        mBusyWithSpotify = true;
        App.getRunnableHandler().post(() -> ConnectionStatus.getInstance().show(App.getMainActivity(), "Getting Similar Songs"));
        List<String> trackIDS = new Vector<>();
        trackIDS.add(spotifyData.mSpotifyID);
        if (trackIDS.isEmpty()) {
            if (aListener != null) aListener.onHTTPError(null);
            return;
        }
        HttpSpotifyGetRecommendations recommendations = new HttpSpotifyGetRecommendations(mCredentials, trackIDS, new HttpSpotifyGetRecommendations.Listener() {
            @Override
            public void HTTPResultCallback(String result) {
                ConnectionStatus.getInstance().hide();
                mBusyWithSpotify = false;
                // Declared as a HashSet so it fits the listener type, while the LinkedHashSet
                // behind it keeps reply order.
                HashSet<String> ids = new LinkedHashSet<>();
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    JSONArray tracks = jsonObject.getJSONArray("tracks");
                    if (tracks != null) {
                        for (int i = 0; i < tracks.size(); i++) {
                            JSONObject theTrack = tracks.getJSONObject(i);
                            String id = theTrack.getString("id");
                            if (id != null) ids.add(id);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (aListener != null) aListener.HTTPResultCallback(ids);
            }

            @Override
            public void onHTTPError(String message) {
                ConnectionStatus.getInstance().hide();
                mBusyWithSpotify = false;
                checkForAuthenticationFailure(message);
                if (aListener != null) aListener.onHTTPError(message);
            }

            @Override
            public void HTTPResultCallback(HashSet<String> results) {
                mBusyWithSpotify = false;
            }

            @Override
            public void onPercentComplete(float percent) {

            }
        });
        recommendations.start();
    }

    /**
     * Gets recommendations for many seed IDs in batches of five on a background thread and merges
     * all replies into one set. It does not use mBusyWithSpotify. Progress is reported as a
     * fraction of seeds covered, starting with 0.
     */
    public void getRecommendationTracksForSong(final List<String> aSpotifyIDs, final HttpSpotifyGetRecommendations.Listener aListener) {
        if (isNotUsingSpotify()) {
            if (aListener != null) aListener.onHTTPError(null);
            return;
        }
        if (!hasNetworkConnectivity(true, "")) {
            if (aListener != null) aListener.onHTTPError(null);
            return;
        }
        if (aSpotifyIDs.isEmpty()) {
            if (aListener != null) aListener.onHTTPError(null);
            return;
        }
        mRecommendations = 0;
        // Locked while each reply is merged, since several batch replies add to the same set.
        final HashSet<String> songIDs = new HashSet<>();
        final HttpSpotifyGetRecommendations.Listener listener = new HttpSpotifyGetRecommendations.Listener() {
            @Override
            public void HTTPResultCallback(String result) {
                synchronized (songIDs) {
                    addResults(result, songIDs);
                }
                // Each reply counts as five seeds, even for a shorter last batch. Example: 12 IDs
                // make 3 batches; replies bring the count to 5, 10 and 15, the first two report
                // 5/12 and 10/12, and the third (15 ≥ 12) delivers the merged set.
                mRecommendations += 5;
                if (mRecommendations >= aSpotifyIDs.size()) {
                    ConnectionStatus.getInstance().hideNow();
                    if (aListener != null) aListener.HTTPResultCallback(songIDs);
                } else {
                    if (aListener != null)
                        aListener.onPercentComplete((float) mRecommendations / (float) aSpotifyIDs.size());
                }
            }

            @Override
            public void onHTTPError(String message) {
                ConnectionStatus.getInstance().hideNow();
                checkForAuthenticationFailure(message);
                if (aListener != null) aListener.onHTTPError(message);
            }

            @Override
            public void HTTPResultCallback(HashSet<String> results) {
                ConnectionStatus.getInstance().hideNow();
            }

            @Override
            public void onPercentComplete(float percent) {

            }
        };
        if (aListener != null) {
            aListener.onPercentComplete(0);
        }
        new Thread() {
            @Override
            public void run() {
                getAllRecommendations(aSpotifyIDs, listener);
            }
        }.start();
    }

    /**
     * Sends one request per batch of five, 100 ms apart. The batch count rounds up: 12 IDs give 12
     * / 5 = 2 plus 1 for the remainder, so 3 batches over indexes 0–5, 5–10 and 10–12.
     */
    private void getAllRecommendations(List<String> aSpotifyIDs, HttpSpotifyGetRecommendations.Listener aListener) {
        // An empty list gives 0 batches and sends nothing; the public caller refuses that case
        // before getting here.
        int max = (aSpotifyIDs.size() / 5) + (aSpotifyIDs.size() % 5 > 0 ? 1 : 0);
        for (int i = 0; i < max; i++) {
            int start = i * 5;
            int end = Math.min(start + 5, aSpotifyIDs.size());
            List<String> theIDs = aSpotifyIDs.subList(start, end);
            getRecommendations(theIDs, aListener);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Log.e("Error", e.getMessage());
            }
        }
    }

    private void getRecommendations(List<String> theIDs, HttpSpotifyGetRecommendations.Listener aListener) {
        HttpSpotifyGetRecommendations recommendations = new HttpSpotifyGetRecommendations(this.mCredentials, theIDs, aListener);
        recommendations.start();
    }

    private void addResults(String aResult, HashSet<String> songIDs) {
        try {
            JSONObject jsonObject = JSON.parseObject(aResult);
            JSONArray tracks = jsonObject.getJSONArray("tracks");
            if (tracks != null) {
                for (int i = 0; i < tracks.size(); i++) {
                    JSONObject theTrack = tracks.getJSONObject(i);
                    String id = theTrack.getString("id");
                    if (id != null) songIDs.add(id);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Derives a short list name from a name's characters. The name is cut into three segments, the
     * first taking the remainder of the length divided by 3. Each segment's character codes are
     * summed and weighted by 1, 1,000 and 1,000,000 in turn, and the int total is kept below
     * 1,000,000,000. Example: "abcdef" gives 195 + 199,000 + 203,000,000, so "S203199195".
     */
    public static String createListName(String name) {
        // Short names still work: an empty name gives "S0", and "a" gives segments "a", "" and "",
        // so "S97".
        int charsPerSeg = (name.length() / 3);
        int start = 0;
        int end = charsPerSeg + (name.length() % 3);
        int mult = 1;
        int total = 0;
        for (int i = 0; i < 3; i++) {
            String n2 = name.substring(start, end);
            for (char a : n2.toCharArray()) {
                total += a * mult;
            }
            mult *= 1000;
            start = end;
            end += charsPerSeg;
        }
        return "S" + total % 1000000000;
    }

    /**
     * Returns the name of the first music-system list in the SPOTIFY group (any case) that holds
     * this Spotify list, or "" when none does.
     */
    public static String isSpotifyListOnMusicSystem(String aUserID, String aUserDisplayName, String aListID) {
        for (String name : HDMSLiveSession.getInstance().getMLAllLists()) {
            HDMSLiveSession.SystemLists lists = HDMSLiveSession.getInstance().getMLData(name);
            if (!lists.mGroup.equalsIgnoreCase("SPOTIFY")) continue;

            // A list with no recorded owner matches on its Spotify ID alone; one with an owner
            // also needs that owner to equal the user ID or the display name.
            if (lists.mSpotifyOwner == null || lists.mSpotifyOwner.isEmpty()) {
                if (lists.mSpotifyID == null || !lists.mSpotifyID.equals(aListID)) continue;
                return lists.mName;
            }

            if (!lists.mSpotifyID.equals(aListID) || !(lists.mSpotifyOwner.equals(aUserID) || lists.mSpotifyOwner.equals(aUserDisplayName)))
                continue;

            return lists.mName;
        }
        return "";
    }

    /**
     * Fetches a playlist's details straight into aListener with success always passed as true,
     * passing mFetchPlayListOffset in the position where getPlayList passes the song count. The
     * tracks are not stored here.
     */
    public void fetchPlayList(final String aUserID, final String aPlayListID, final HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface aListener) {
        if (mPlayListResult == null) mFetchPlayListOffset = 0;
        new HttpSpotifyGetPlayListDetails(aUserID, aPlayListID, mCredentials, mFetchPlayListOffset, new HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface() {
            @Override
            public void HTTPResultCallback(List<RequestPiece> results, boolean aSuccess) {
                if (aListener != null) aListener.HTTPResultCallback(results, true);
                mPlayListResult = null;
            }

            @Override
            public void onHTTPError(String message) {
                if (aListener != null) aListener.onHTTPError(message);
                checkForAuthenticationFailure(message);
            }

            @Override
            public void onPercentComplete(float percent) {
                if (aListener != null) aListener.onPercentComplete(percent);
            }
        }).execute();
    }

    /**
     * Links a playlist from a track-ID list the caller already has, so nothing is fetched from
     * Spotify and the busy flag is cleared rather than set. On success the IDs go to the live
     * server, the link timer restarts, and the callback gets a piece reading "Custom"; with no
     * callback the processing overlay is shown instead.
     */
    public void setLinkedPlayListMMNL(Data data, List<String> aList, final HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface aCallback) {
        if (isBusyWithSpotify()) {
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
            if (aCallback != null) aCallback.onHTTPError("");
            return;
        }
        if (isNotUsingSpotify()) {
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
            if (aCallback != null) aCallback.onHTTPError("");
            return;
        }
        if (!hasNetworkConnectivity(true, "setLinkedPlayList")) {
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
            if (aCallback != null) aCallback.onHTTPError("");
            return;
        }
        if (Connect.getInstance().getWebSocket() == null) {
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
            if (aCallback != null) aCallback.onHTTPError("");
            return;
        }
        if (data == null) {
            setStatus("Unable to find playlist", 3);
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
            ConnectionStatus.getInstance().hide();
            if (aCallback != null) aCallback.onHTTPError("");
            return;
        }
        mLinkedPlayListID = data.mPlayListID;
        mLinkedTitle = data.mName;
        mImportCallback = new WeakReference<>(aCallback);
        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkTitle));
        mPlaylistTrackIDs.clear();
        mPlaylistTrackIDsOrdered.clear();
        mFetchPlayListOffset = 0;
        mResendMessage = null;
        mBusyWithSpotify = false;
        for (String trackID : aList)
            mPlaylistTrackIDs.put(trackID,trackID);
        mPlaylistTrackIDsOrdered.addAll(aList);

        if (!mPlaylistTrackIDsOrdered.isEmpty() && HDMSLiveSession.getInstance().isConnected()) {
            HDMSLiveAPI.getInstance().requestSongs_spotifyRequestSongs(mPlaylistTrackIDsOrdered, true, mLinkedPlayListID, null);
            startLinkTimer(mLinkTime);
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
            if (mImportCallback != null && mImportCallback.get() != null)
                mImportCallback.get().HTTPResultCallback(createPlaylistResult("Custom"), true);
            else
                ConnectionStatus.getInstance().show(App.getMainActivity(), "Spotify - Processing Tracks");
        } else {
            if (!HDMSLiveSession.getInstance().isConnected())
                setStatus("No connection to the Live Server", 3);
            else
                setStatus("No Matches Found", 3);
            if (mImportCallback != null && mImportCallback.get() != null)
                mImportCallback.get().onHTTPError("");
        }

    }

    /**
     * aPlayListID is only compared with mLibraryLink and passed back in the cached-result piece;
     * the playlist itself is found by aSpotifyID. aShowSpinner shows the retrieving overlay, which
     * each exit path hides.
     */
    public void setLinkedPlayListMMNL(String aPlayListID, final String aSpotifyID, final HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface aCallback, final boolean aForceUpdate, boolean aShowSpinner) {
        if (isBusyWithSpotify()) {
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
            if (aCallback != null) aCallback.onHTTPError("");
            return;
        }
        if (isNotUsingSpotify()) {
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
            if (aCallback != null) aCallback.onHTTPError("");
            return;
        }
        if (!hasNetworkConnectivity(true, "setLinkedPlayList")) {
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
            if (aCallback != null) aCallback.onHTTPError("");
            return;
        }
        if (Connect.getInstance().getWebSocket() == null) {
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
            if (aCallback != null) aCallback.onHTTPError("");
            return;
        }
        if (aPlayListID.equals(mLibraryLink)) {
            setLinkedLibrary();
            return;
        }
        if (aShowSpinner)
            ConnectionStatus.getInstance().show(App.getMainActivity(), "Spotify - Retrieving Tracks");
        // When no editable or collaborative playlists are loaded, they are fetched first and the
        // link then goes through performLink, which reuses a stored match count. Otherwise
        // performLinkMMNL compares snapshot IDs instead.
        if (mUserPlayLists.isEmpty()) {
            HttpSpotifyUserPlayLists.HttpSpotifyUserPlayListsInterface x = new HttpSpotifyUserPlayLists.HttpSpotifyUserPlayListsInterface() {
                @Override
                public void HTTPResultCallback(String result) {
                    performLink(aSpotifyID, aCallback, aForceUpdate);
                    HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
                }

                @Override
                public void onHTTPError(String message) {
                    setStatus(mGetPlayListsError, 3);
                    checkForAuthenticationFailure(message);
                    ConnectionStatus.getInstance().hide();
                }
            };
            requestUserPlayLists(x, 0);
        } else {
            performLinkMMNL(aPlayListID, aSpotifyID, aCallback, aForceUpdate);
        }

    }

    /**
     * Links the playlist found by ID. Unless forced, a stored entry whose snapshot ID equals the
     * playlist's current one keeps the existing link. Otherwise the old favourites are removed,
     * the tracks fetched, and their IDs sent to the live server.
     */
    private void performLinkMMNL(String aPlayListID, final String aSpotifyID, HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface aCallback, final boolean aForceUpdate) {

        final Data data = findPlayListID(aSpotifyID);
        if (data == null) {
            setStatus("Unable to find playlist", 3);
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
            ConnectionStatus.getInstance().hide();
            if (mImportCallback != null && mImportCallback.get() != null)
                mImportCallback.get().onHTTPError("");
            return;
        }
        mLinkedPlayListID = data.mPlayListID;
        mLinkedTitle = data.mName;

        mImportCallback = new WeakReference<>(aCallback);
        if (!aForceUpdate) {
            final SpotifyListEntry entry = App.mApplication.mDatabaseSQLHelper.getSpotifyList(data.mPlayListID, HDMSLiveSession.getInstance().getUsername());
            // An equal snapshot ID means the playlist's contents have not changed since the stored
            // match. gInvalidSnapShot, written after this class adds tracks, never counts as
            // equal.
            if (entry != null && data.mSnapshotID.equals(entry.getSnapshotID()) && !data.mSnapshotID.equals(gInvalidSnapShot)) {
                setStatus("Linked", 3);
                ConnectionStatus.getInstance().hide();
                HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
                if (mImportCallback != null && mImportCallback.get() != null)
                    mImportCallback.get().HTTPResultCallback(createPlaylistResult(aPlayListID), true);
                return;
            }
        }

        removeAllSongs(data);
        mBusyWithSpotify = true;
        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkTitle));
        mPlaylistTrackIDs.clear();
        mPlaylistTrackIDsOrdered.clear();
        mFetchPlayListOffset = 0;
        getPlayListDetails(data, new HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface() {
            @Override
            public void HTTPResultCallback(List<RequestPiece> results, boolean aSuccess) {
                mResendMessage = null;
                mBusyWithSpotify = false;
                ConnectionStatus.getInstance().hide();
                if (!mPlaylistTrackIDsOrdered.isEmpty() && HDMSLiveSession.getInstance().isConnected()) {
                    HDMSLiveAPI.getInstance().requestSongs_spotifyRequestSongs(mPlaylistTrackIDsOrdered, true, mLinkedPlayListID, null);
                    startLinkTimer(mLinkTime);
                    HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
                    if (mImportCallback != null && mImportCallback.get() != null)
                        mImportCallback.get().HTTPResultCallback(results, true);
                    else
                        ConnectionStatus.getInstance().show(App.getMainActivity(), "Spotify - Processing Tracks");
                } else {
                    if (!HDMSLiveSession.getInstance().isConnected())
                        setStatus("No connection to the Live Server", 3);
                    else
                        setStatus("No Matches Found", 3);
                    if (mImportCallback != null && mImportCallback.get() != null)
                        mImportCallback.get().onHTTPError("Error");
                }
            }

            @Override
            public void onHTTPError(String message) {
                mBusyWithSpotify = false;
                setStatus(mFetchPlayListDetailsError, 3);
                checkForAuthenticationFailure(message);
                HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.LinkRestored));
                ConnectionStatus.getInstance().hide();
                if (mImportCallback != null && mImportCallback.get() != null)
                    mImportCallback.get().onHTTPError(message);
            }

            @Override
            public void onPercentComplete(float percent) {
                if (mImportCallback != null && mImportCallback.get() != null)
                    mImportCallback.get().onPercentComplete(percent);
            }
        });
    }

    /**
     * A 401 from the top-tracks request logs out and opens the login window with the account
     * dialog. A 403 only refreshes the token, and other codes are ignored.
     */
    @Override
    public void onTopTracksError(String aErrorCode) {
        if (aErrorCode.contains("401")) {
            logOut();
            openLoginWindow(true, true);
        } else if (aErrorCode.contains("403")) {
            reAuthenticate();
        }
    }

}
