/*
 * Manager screen that lists the music system's song lists in one of several modes chosen from a
 * spinner. It lets the user tick lists to load, reload or clear on the current zone, apply
 * selection sets, and import or remove Spotify playlists on the music system. setupSpinner and
 * setupList wire the views and register an event listener; onViewCreated then chooses manager,
 * host-mode or dismiss behaviour, and setMode redraws the adapter and button bar for the active
 * mode. A Spotify import or delete records mSpotifyListID, which the later ImportListToMusicSystem
 * or DeleteListFromMusicSystem event consumes in onSetList or onDeleteList. A 60-second timer
 * started when a list is sent shows a failure toast unless OnAllListsLoaded cancels it first.
 */
package com.dalvoto.crowdDJ.Kiosk.ManagerOptions;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.ConnectionStatus;
import com.dalvoto.crowdDJ.DataBase.SpotifyListEntry;
import com.dalvoto.crowdDJ.Drawable.Adaptors.ListsAdaptor;
import com.dalvoto.crowdDJ.Drawable.ListViews.IOSListView;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.Drawable.NightlifeSpinner;
import com.dalvoto.crowdDJ.Drawable.NightlifeToast;
import com.dalvoto.crowdDJ.Drawable.Popups.AccessWarningPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.ClearPlaylistPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.DeleteSystemListWarningPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.ListLoadMethodPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.MusicPreviewLogin;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.EventManager.HDMSObjectEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSSearchListEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSSearchLists;
import com.dalvoto.crowdDJ.EventManager.RefreshSpotifyList;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.HDMSLiveAPI;
import com.dalvoto.crowdDJ.Kiosk.KioskMainActivity;
import com.dalvoto.crowdDJ.Kiosk.MusicSystemListsSorter;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifyGetPlayListDetails;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.RequestPiece;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Serves as the row listener for ListsAdaptor, the login popup listener and the load-method popup
 * listener, so adapter rows and popups call back into this instance for selections, searches,
 * imports and load requests.
 */
public class ListFragment extends Fragment implements MusicPreviewLogin.MusicPreviewLoginListener, ListsAdaptor.ListSelectedInterface, ListLoadMethodPopup.Listener {
    /**
     * SharedPreferences key under which savePreferences stores the current mode's numeric value
     * and loadPreferences reads it back.
     */
    private static final String mSpinnerSelectedItemIdPreference = "selectedListItem";
    /**
     * Key of the Spotify entry in the selection map; the load button refuses to combine it with
     * other lists, and onListSearch sends it as the list name of a Spotify search.
     */
    private static final String gSpotifyList = "My Spotify Tracks";
    /**
     * Used as both the total time and the tick interval of the import timer, so only its onFinish
     * matters, 60 000 ms after startTimer.
     */
    private static final int    gTimeOut = 60*1000;     // 60 seconds
    private View mView = null;
    private boolean mFirstLoad = true;
    private boolean mKioskList;
    private NightlifeSpinner mSpinner = null;
    /**
     * Group names that showWithSubGroups passes to the adapter as the groups opened by default.
     */
    private String[] mEnabledLists = {"Spotify", "UNKNOWN", "NIGHTLIFE"};
    private Mode mDefaultMode = Mode.AllLists;
    /**
     * Mode to restore when manager controls are enabled; set from preferences, updated by
     * changeMode, and reset to None on detach.
     */
    private Mode mLastMode = Mode.None;
    private Mode mMode = mDefaultMode;
    /**
     * Once true, setMode returns at once, which locks the current mode; nothing in this class sets
     * it back to false.
     */
    private boolean mModeFixed = false;
    /**
     * Re-entry guard: while changeMode is running setMode, any further changeMode call returns
     * immediately, such as one from the spinner listener reacting to setSelection.
     */
    private boolean mIgnoreModeChange = false;
    /**
     * When true, the next mCallback result is skipped instead of loading the list, and the flag is
     * then cleared.
     */
    private boolean mIgnoreResult;
    private List mList = null;
    private IOSListView mListView;
    private ListsAdaptor mListAdapter;
    /**
     * Ticked lists keyed by the string the adapter passes with each check change; add, remove and
     * clear lock on the map itself.
     */
    private final HashMap<String, HDMSLiveSession.SystemLists> mSelectedSongs = new HashMap<>();
    private HDMSEventListener mEventListener;
    View mButtonBar = null;
    View mLoadListsButton = null;
    View mReloadListsButton = null;
    View mClearPlaylistButton = null;
    View mSetSelectionsButton = null;
    private AccessWarningPopup mAccessWarning = null;
    /**
     * True until the first All Lists display, so only that first display resets scrolling.
     */
    private boolean mFirstAllSongs = true;

    private ListFragmentInterface mListener;

    /**
     * Callbacks the host activity must implement; onAttach enforces this by throwing
     * ClassCastException.
     */
    public interface ListFragmentInterface {
        void onListFragmentHideParent();
        void onListFragmentDismiss();
    }

    /**
     * The spinner item id is read back as a Mode value, so the order of mModeStrings must match
     * Mode values 0 to 4.
     */
    private void setupSpinner() {
        mSpinner = (NightlifeSpinner) mView.findViewById(R.id.listSpinner);
        mSpinner.setup(getActivity().getApplicationContext(), mModeStrings);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // fromValue falls back to AllLists for ids past the enum, e.g. 9 gives AllLists.
                Mode mode = Mode.fromValue((int)id);

                changeMode(mode, true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });
    }

    /**
     * Binds the adapter to the pinned-header list, then attaches handlers for the four button-bar
     * buttons and the event listener that keeps the list in step with session events.
     */
    private void setupList() {
        mListView = (IOSListView) mView.findViewById(R.id.listView);
        mListAdapter = new ListsAdaptor(mView.getContext(), mView);
        mListAdapter.setListener(this);
        // Search results from the adapter's Spotify lookups arrive in mSearchCallback, which
        // drives the onSpotifySearch handshake.
        mListAdapter.mListenerCallback = mSearchCallback;
        mListView.setAdapter(mListAdapter);
        mListAdapter.setListView(mListView);
        mListView.setGroupIndicator(null);
        mListView.setPinnedHeaderView(mListAdapter, mView.findViewById(R.id.floatingHeader));

        mButtonBar = mView.findViewById(R.id.buttonBar);
        mLoadListsButton = mView.findViewById(R.id.loadListsButton);
        mLoadListsButton.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // With nothing ticked, the click does nothing.
                if (!mSelectedSongs.isEmpty()) {
                    // Only FullAccess may load; any other level shows an access warning popup
                    // instead.
                    HDMSLiveSession.AuthorisationLevel loadAuthLevel = HDMSLiveSession.getInstance().userHasAuthorisation("set_music_list");
                    if (loadAuthLevel == HDMSLiveSession.AuthorisationLevel.FullAccess) {
                        Set<String> keys = mSelectedSongs.keySet();
                        boolean containsSpotifyList = false;

                        for (String key : keys) {
                            if (key.equals(gSpotifyList)) {
                                containsSpotifyList = true;
                                break;
                            }
                        }

                        // Make sure the spotify list is set by its self.
                        if (containsSpotifyList && mSelectedSongs.size() > 1) {
                            new NightlifeToast(v.getContext(), "The Spotify list can only be loaded by it's self.", 1).show();
                            return;
                        }

                        // Beat-sync choice is offered only when exactly one list is ticked and
                        // that list is programmed, or its group is UNKNOWN or spotify
                        // (case-insensitive); e.g. two ticked lists skip the popup and load with
                        // "beat_wave".
                        if (!containsSpotifyList) {
                            // Find out if the single selected list is a group programmed list, eg 'My Top 100', 'Recently Played', 24/7 Music', etc,
                            boolean enableBeatSync = mSelectedSongs.size() == 1;

                            if (enableBeatSync) {
                                for (String key : keys) {
                                    HDMSLiveSession.SystemLists list = mSelectedSongs.get(key);

                                    enableBeatSync = list.mProgrammed || list.mGroup.toUpperCase().equals("UNKNOWN") || list.mGroup.toLowerCase().equals("spotify");

                                    // The loop is used only to fetch the single entry, so it stops
                                    // after the first key.
                                    break;
                                }
                            }

                            // Older firmware and other selections are loaded directly with beat sync.
                            if (HDMSLiveSession.getInstance().getVersionID() >= 3.95 && enableBeatSync) {
                                // The last argument is false here because enableBeatSync is true;
                                // the chosen method comes back through loadMethod, which reads the
                                // ticked names at that time.
                                ListLoadMethodPopup popup = new ListLoadMethodPopup(v, true, false, false, !enableBeatSync);
                                popup.setListener(ListFragment.this);
                                popup.display();

                                return;
                            }

                            // Sends every ticked list name to the zone in one request.
                            Vector<String> names = new Vector<>(mSelectedSongs.keySet());

                            HDMSLiveAPI.getInstance().requestZone_setMusicList(names, "beat_wave", null);
                        }
                    } else {
                        // getView can be null once the view is destroyed; the warning is then
                        // skipped.
                        if (getView() != null) {
                            mAccessWarning = new AccessWarningPopup(getView(), loadAuthLevel);
                            mAccessWarning.display();
                        }
                    }
                }
            }
        });
        mReloadListsButton = mView.findViewById(R.id.reloadListsButton);
        mReloadListsButton.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // Below version 3.97 the reload button does nothing.
                if (HDMSLiveSession.getInstance().getVersionID() >= 3.97) {
                    HDMSLiveSession.AuthorisationLevel reloadAuthLevel = HDMSLiveSession.getInstance().userHasAuthorisation("reload_music_list");
                    if (reloadAuthLevel == HDMSLiveSession.AuthorisationLevel.FullAccess) {
                        HDMSLiveAPI.getInstance().requestZone_reloadMusicList(null);
                    } else {
                        if (getView() != null) {
                            mAccessWarning = new AccessWarningPopup(getView(), reloadAuthLevel);
                            mAccessWarning.display();
                        }
                    }
                }
            }
        });

        mClearPlaylistButton = mView.findViewById(R.id.clearPlaylistButton);
        mClearPlaylistButton.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                // onClear sends the request with false and onClearAll with true.
                ClearPlaylistPopup clearPlaylistPopup = new ClearPlaylistPopup(mView);
                clearPlaylistPopup.setListener(new ClearPlaylistPopup.ClearPlaylistPopupInterface() {
                    @Override
                    public void onClear() {
                        HDMSLiveAPI.getInstance().requestZone_clearPlaylist(false, null);
                    }

                    @Override
                    public void onClearAll() {
                        HDMSLiveAPI.getInstance().requestZone_clearPlaylist(true, null);
                    }
                });
                clearPlaylistPopup.show();
            }
        });

        mSetSelectionsButton = mView.findViewById(R.id.setSelectionsButton);
        mSetSelectionsButton.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                // Sends the session's proposed selection set; displaySelectionsLists resets it to
                // null whenever that mode is shown, so nothing is sent until a new set is
                // proposed.
                HDMSLiveSession.AuthorisationLevel authLevel = HDMSLiveSession.getInstance().userHasAuthorisation("set_selection_set");
                if (authLevel == HDMSLiveSession.AuthorisationLevel.FullAccess) {
                    if (HDMSLiveSession.getInstance().getProposedSelectionSet() != null) {
                        HDMSLiveAPI.getInstance().requestZone_setSelectionSet(HDMSLiveSession.getInstance().getProposedSelectionSet(), null);
                    }
                } else {
                    if (getView() != null) {
                        mAccessWarning = new AccessWarningPopup(getView(), authLevel);
                        mAccessWarning.display();
                    }
                }
            }
        });

        // Dispatches session events to private handlers; PlayState, SelectedSongUpdated and
        // ImageCacheCleared are registered below but have no case, so they are ignored here.
        mEventListener = new HDMSEventListener() {
            @Override
            public void onEvent(final HDMSEvent event) {
                switch (event.getType()) {
                case ImportListToMusicSystem:
                    onSetList();
                    break;
                case DeleteListFromMusicSystem:
                    onDeleteList();
                    break;
                case HostMode:
                    onHostMode();
                    break;
                case OnSongListsLoaded:
                    onSongListsLoaded();
                    break;
                case OnAllListsLoaded:
                    onAllListsLoaded();
                    break;
                case SelectionsUpdated:
                    onSelectionsUpdated();
                    break;
                case SelectionSet:
                    onSelectionSet();
                    break;
                case SelectionSets:
                    onSelectionSets();
                    break;
                case SpotifyLoggedIn:
                    onSpotifyLoggedIn();
                    break;
                case RefreshSpotifyList:
                    RefreshSpotifyList refresh = (RefreshSpotifyList)event;
                    onRefreshSpotifyList(refresh);
                    break;
                case PlayList:
                    onPlayList();
                    break;
                case LinkTitle:
                    onLinkTitle();
                    break;
                case LinkRestored:
                    onLinkRestored();
                    break;
                case ConnectionCompleted:
                    onConnectionCompleted();
                    break;
                case PlayListsRetrieved:
                    onPlayListsRetrieved();
                    break;
                }
            }

            private void onHostMode() {
                // Only a loss of manager rights dismisses the screen; the host is asked to close
                // it.
                if (HDMSLiveSession.getInstance().isManager() == false) {
                    if (mListener != null) {
                        mListener.onListFragmentDismiss();
                    }
                }
            }

            private void onRefreshSpotifyList(RefreshSpotifyList event) {
                // View work is posted so that it runs on the view's UI thread.
                mView.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            MusicPreview.Data item = event.getItem();

                            // The list is re-sent only if the music system already holds a list
                            // under this playlist's generated name; the call is treated as
                            // complete and as a kiosk list, so it goes straight to addToSystem.
                            String listName = MusicPreview.createListName(item.mPlayListID);
                            if (HDMSLiveSession.getInstance().getMLData(listName) != null) {
                                // Update the list.
                                ConnectionStatus.getInstance().show(App.getMainActivity(), "Saving to Music System");
                                onListToMusicSystem(item, mView, false, true, true);
                            }
                        }
                    }
                );
            }

            private void onPlayListsRetrieved() {
                mView.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Freshly retrieved playlists are drawn only while the Spotify
                                // mode is shown, resetting the scroll.
                                if (mMode == Mode.Spotify) {
                                    showSpotifyLists(true);
                                }
                            }
                        }
                );
            }

            private void onConnectionCompleted() {
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Refreshes the adapter's edit state after the connection completes.
                        mListAdapter.setEditMode();
                    }
                });
            }

            private void onLinkTitle() {
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        // LinkTitle, LinkRestored and SpotifyLoggedIn all take this path:
                        // invalidate the adapter and redraw without resetting the scroll, only in
                        // modes that show Spotify content.
                        if (mMode == Mode.AllLists || mMode == Mode.Spotify) {
                            updateSpotifyList();
                        }
                    }
                });
            }

            private void onLinkRestored() {
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mMode == Mode.AllLists || mMode == Mode.Spotify) {
                            updateSpotifyList();
                        }
                    }
                });
            }

            private void onSpotifyLoggedIn() {
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mMode == Mode.AllLists || mMode == Mode.Spotify) {
                            updateSpotifyList();
                        }
                    }
                });
            }

            private void onSelectionSets() {
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("mListAdapter", "notifyDataSetChanged");

                        // Notifies the adapter before rebuilding the mode so the new selection
                        // sets are picked up, then redraws with a scroll reset.
                        mListAdapter.notifyDataSetChanged();
                        refreshCurrentMode(true);
                    }
                });
            }

            private void onSelectionSet() {
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshCurrentMode(true);
                    }
                });
            }

            private void onSelectionsUpdated() {
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            private void onAllListsLoaded() {
                // Cancelling here, before posting, stops the import timeout from reporting failure
                // once the lists have loaded.
                if (mSpotifyListTimer != null) {
                    mSpotifyListTimer.cancel();
                }
                mSpotifyListTimer = null;

                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Hides the "Saving to Music System" status that startTimer showed.
                        if (ConnectionStatus.getInstance().isVisible()) {
                            ConnectionStatus.getInstance().hideNow();
                        }
                        mListAdapter.onListsLoaded();
                        // In Spotify mode the lists are rebuilt without a scroll reset; other
                        // modes are only notified.
                        if (mMode == Mode.Spotify) {
                            showSpotifyLists(false);
                        }
                        mListAdapter.notifyDataSetChanged();
                    }
                });
            }

            private void onSongListsLoaded() {
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Song lists reloaded: redraw the current mode with a scroll reset.
                        refreshCurrentMode(true);
                    }
                });
            }

            private void onPlayList() {
            }
        };

        // Registration names the events this listener receives; the listener is removed again in
        // onDetach.
        mEventListener.addEvent(HDMSEvents.HostMode);
        mEventListener.addEvent(HDMSEvents.OnSongListsLoaded);
        mEventListener.addEvent(HDMSEvents.OnAllListsLoaded);
        mEventListener.addEvent(HDMSEvents.PlayState);
        mEventListener.addEvent(HDMSEvents.SelectedSongUpdated);
        mEventListener.addEvent(HDMSEvents.SelectionsUpdated);
        mEventListener.addEvent(HDMSEvents.ImageCacheCleared);
        mEventListener.addEvent(HDMSEvents.SelectionSet);
        mEventListener.addEvent(HDMSEvents.SelectionSets);
        mEventListener.addEvent(HDMSEvents.SpotifyLoggedIn);
        mEventListener.addEvent(HDMSEvents.LinkTitle);
        mEventListener.addEvent(HDMSEvents.LinkRestored);
        mEventListener.addEvent(HDMSEvents.ConnectionCompleted);
        mEventListener.addEvent(HDMSEvents.PlayListsRetrieved);
        mEventListener.addEvent(HDMSEvents.RefreshSpotifyList);
        mEventListener.addEvent(HDMSEvents.ImportListToMusicSystem);
        mEventListener.addEvent(HDMSEvents.DeleteListFromMusicSystem);
        HDMSEventManager.getInstance().addListener(mEventListener);
    }

    /**
     * Manager view: show the spinner and hide the Spotify header, then restore the last mode, or
     * the default AllLists when none is recorded.
     */
    private void enableControlsForManager() {
        View spinnerBackground = mView.findViewById(R.id.listSpinnerBackground);
        spinnerBackground.setClickable(true);
        spinnerBackground.setVisibility(View.VISIBLE);
        mView.findViewById(R.id.spotifyHeader).setVisibility(View.GONE);

        if (mLastMode != Mode.None) {
            setMode(mLastMode, true);
        } else {
            setMode(mDefaultMode, true);
        }
    }

    /**
     * Host mode: hide the spinner, show the Spotify header and force Spotify mode; the mode is
     * fixed only after setMode, since setMode ignores calls once it is fixed.
     */
    private void enableControlsForHostMode() {
        View spinnerBackground = mView.findViewById(R.id.listSpinnerBackground);
        spinnerBackground.setClickable(false);
        spinnerBackground.setVisibility(View.GONE);
        mView.findViewById(R.id.spotifyHeader).setVisibility(View.VISIBLE);
        setMode(Mode.Spotify, true);
        mModeFixed = true;
    }

    /**
     * Hides the spinner, clears the list mode to None and locks it, in the same order as host mode
     * so that setMode still runs.
     */
    private void disableAllControls() {
        View spinner = mView.findViewById(R.id.listSpinner);
        spinner.setClickable(false);
        spinner.setVisibility(View.GONE);
        mView.findViewById(R.id.spotifyHeader).setVisibility(View.GONE);

        setMode(Mode.None, true);
        mModeFixed = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.list_fragment, container, false);

        setupSpinner();
        setupList();

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Manager rights take priority over host mode; a user with neither has the screen
        // dismissed without any controls set up.
        if (HDMSLiveSession.getInstance().isManager()) {
            enableControlsForManager();
        } else if (HDMSLiveSession.getInstance().isHostMode()) {
            enableControlsForHostMode();
        } else {
            if (mListener != null) {
                mListener.onListFragmentDismiss();

                return;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity is kept as the listener, so it must implement ListFragmentInterface.
        if (!(activity instanceof ListFragmentInterface)) {
            throw new ClassCastException(activity.toString() + " must implement ListFragmentInterface");
        }

        mListener = (ListFragmentInterface)activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mListener = null;
        // Removing the listener stops session events from reaching this fragment after detach;
        // clearing mLastMode means a later attach falls back to preferences or the default.
        HDMSEventManager.getInstance().removeListener(mEventListener);
        mLastMode = Mode.None;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen, even briefly, asks the host to dismiss it.
        if (mListener != null) {
            mListener.onListFragmentDismiss();
        }
    }

    public void loadPreferences(SharedPreferences p) {
        long id;

        // The stored long is narrowed to int and mapped with fromValue; when the key is missing
        // the default AllLists value 0 is used.
        id = p.getLong(mSpinnerSelectedItemIdPreference, mDefaultMode.getValue());
        mLastMode = Mode.fromValue((int)id);
    }

    public void savePreferences(SharedPreferences p) {
        SharedPreferences.Editor e = p.edit();

        // Stores the current mode, not mLastMode; commit writes synchronously.
        e.putLong(mSpinnerSelectedItemIdPreference, mMode.getValue());
        e.commit();
    }

    /**
     * Values double as spinner positions, and their ordinals index ListsAdaptor.Mode in showPlain
     * and showWithSubGroups, so the order of constants matters.
     */
    public enum Mode {
        AllLists(0),
        LoadedLists(1),
        Spotify(2),
        Imported(3),
        SelectionSets(4),
        None(5);

        private int mValue;

        Mode(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        private static final Mode[] mValues = values();

        /**
         * Returns the constant at the given index, or AllLists when the index is past the end,
         * e.g. fromValue(2) gives Spotify and fromValue(6) gives AllLists.
         */
        public static Mode fromValue(int i) {
            if (mValues.length > i) {
                Mode mode = mValues[i];

                if (mode != null) {
                    return mode;
                }
            }

            return mValues[0];
        }
    }

    /**
     * Spinner labels in Mode order, index 0 to 4; None has no label and cannot be picked.
     */
    private String[] mModeStrings = {
            "All Lists",
            "Loaded Lists",
            "Spotify Lists",
            "Imported Spotify Lists",
            "crowdDJ Selections"
    };

    private void hideAllModeButtons() {
        mLoadListsButton.setVisibility(View.GONE);
        mReloadListsButton.setVisibility(View.GONE);
        mClearPlaylistButton.setVisibility(View.GONE);
        mSetSelectionsButton.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the screen for a mode: updates the spinner, hides all buttons, then shows the bar
     * and buttons that mode uses and redraws the list; the modes that use load, reload, clear or
     * set buttons also empty the ticked lists.
     */
    private void setMode(Mode mode, boolean resetScroll) {
        if (mModeFixed)
            return;

        mMode = mode;
        // setSelection may trigger the spinner listener; changeMode's guard and its mode != mMode
        // test keep that from re-running setMode.
        mSpinner.setSelection(mode.getValue());
        hideAllModeButtons();

        // None has no case, so it leaves every button hidden and the list contents unchanged.
        switch (mMode) {
            case AllLists:
                mButtonBar.setVisibility(View.VISIBLE);
                mLoadListsButton.setVisibility(View.VISIBLE);
                mClearPlaylistButton.setVisibility(View.VISIBLE);
                clearSelectedCheckBoxes();
                // Passes mFirstAllSongs rather than resetScroll, so only the first All Lists
                // display resets scrolling.
                displayAllLists(mFirstAllSongs);
                mFirstAllSongs = false;
                break;
            case LoadedLists:
                mButtonBar.setVisibility(View.VISIBLE);
                mReloadListsButton.setVisibility(View.VISIBLE);
                mClearPlaylistButton.setVisibility(View.VISIBLE);
                clearSelectedCheckBoxes();
                displayLoadedLists(resetScroll);
                break;
            case Spotify:
                mButtonBar.setVisibility(View.GONE);
                showSpotifyLists(resetScroll);
                break;
            case Imported:
                mButtonBar.setVisibility(View.GONE);
                displayImportedLists(resetScroll);
                break;
            case SelectionSets:
                mButtonBar.setVisibility(View.VISIBLE);
                mSetSelectionsButton.setVisibility(View.VISIBLE);
                clearSelectedCheckBoxes();
                displaySelectionsLists(resetScroll);
                break;
        }
    }

    /**
     * Records the outgoing mode in mLastMode before switching and does nothing when the mode is
     * unchanged, e.g. re-selecting the current spinner item.
     */
    private void changeMode(final Mode mode, final boolean resetScroll) {
        if (mIgnoreModeChange)
            return;

        if (mode != mMode) {
            mIgnoreModeChange = true;
            mLastMode = mMode;

            setMode(mode, resetScroll);

            mIgnoreModeChange = false;
        }
    }

    public void refreshCurrentMode(final boolean resetScroll) {
        // Also used to redraw after events; subject to mModeFixed like any setMode call.
        setMode(mMode, resetScroll);
    }

    private void updateSpotifyList() {
        // Invalidating, rather than only notifying, makes the list drop and rebuild its views
        // before the mode is redrawn without a scroll reset.
        mListAdapter.notifyDataSetInvalidated();
        refreshCurrentMode(false);
    }

    private void displayAllLists(boolean resetScroll) {
        // Sorts all music-system lists into groups and subgroups; the scroll flag given to
        // showWithSubGroups is mFirstAllSongs, not the argument.
        LinkedHashMap<String, TreeMap<String, List<Object>>> lists = MusicSystemListsSorter.generateLists(HDMSLiveSession.getInstance().getMLAllLists(), false);

        showWithSubGroups(lists, mEnabledLists, "NIGHTLIFE", mFirstAllSongs);
    }

    private void displayLoadedLists(boolean resetScroll) {
        LinkedHashMap<String, TreeMap<String, List<Object>>> lists = MusicSystemListsSorter.generateLists(HDMSLiveSession.getInstance().getMLLoadedLists(), false);
        // Loaded lists always reset the scroll.
        showWithSubGroups(lists, mEnabledLists, "NIGHTLIFE", true);
    }

    private void showSpotifyLists(boolean resetScroll) {
        List<String> lists = HDMSLiveSession.getInstance().getMLAllLists();

        // On turntable builds the call returns before touching the adapter, so the previous
        // contents stay shown.
        if (App.mTurnTablet)
            return;

        LinkedHashMap<String, LinkedHashMap<String, Object>> spotifyLists = mListAdapter.generateSpotifyLists(lists);

        showPlain(spotifyLists, "", resetScroll);
    }

    private void displayImportedLists(boolean resetScroll) {
        List<String> lists = HDMSLiveSession.getInstance().getMLAllLists();
        // Imported lists are built from all music-system lists and always reset the scroll.
        LinkedHashMap<String, LinkedHashMap<String, Object>> importedLists = mListAdapter.generateImportedLists(lists);

        showPlain(importedLists, "", true);
    }

    private void displaySelectionsLists(boolean resetScroll) {
        // Clears any proposed set first; with no selection sets the method returns without
        // updating the adapter.
        HDMSLiveSession.getInstance().setProposedSelectionSet(null);
        if (HDMSLiveSession.getInstance().getSelectionSets().isEmpty()) {
            return;
        }

        LinkedHashMap<String, LinkedHashMap<String, Object>> selections = mListAdapter.generateSelectionsContent();
        showPlain(selections, "", true);
    }

    public void showPlain(LinkedHashMap<String, LinkedHashMap<String, Object>> lists, String openSection, final boolean resetScroll) {
        // Maps this fragment's mode to the adapter's mode by ordinal, so ListsAdaptor.Mode needs a
        // constant at each ordinal used here.
        mListAdapter.setView(lists, ListsAdaptor.Mode.values()[mMode.ordinal()]);

        List<String> headers = new Vector<>();

        if (lists != null) {
            Set<String> keys = lists.keySet();

            // Builds one header per group, keeping empty groups as "" so positions line up with
            // the map's order for displayList.
            for (String key : keys) {
                if (lists.get(key).isEmpty() == false)
                    headers.add(key);
                else
                    headers.add("");
            }
        }

        displayList(headers, openSection, resetScroll);
    }

    public void showWithSubGroups(LinkedHashMap<String, TreeMap<String, List<Object>>> lists, String[] defaultLists, String openSection, final boolean resetScroll) {
        Vector<String> defaultOpenedLists = new Vector<>();

        Collections.addAll(defaultOpenedLists, defaultLists);

        // Same header building as showPlain, but for grouped lists with subgroups and
        // default-opened groups.
        mListAdapter.setLists(lists, defaultOpenedLists, ListsAdaptor.Mode.values()[mMode.ordinal()], false);

        List<String> headers = new Vector<>();

        if (lists != null) {
            Set<String> keys = lists.keySet();

            for (String key : keys) {
                if (lists.get(key).isEmpty() == false)
                    headers.add(key);
                else
                    headers.add("");
            }
        }

        displayList(headers, openSection, resetScroll);
    }

    /**
     * @param headers       group headers, empty for groups without content.
     * @param openSection   the section to be opened automatically.
     * @param resetScroll   whether to scroll back to the top.
     */
    private void displayList(List<String> headers, String openSection, final boolean resetScroll) {
        // Notifies the adapter first so that group indices used below match the new data.
        mListAdapter.notifyDataSetChanged();

        if (resetScroll) {
            // Scrolls to the top by several means and resets the pinned and collapsed header
            // state.
            mListView.setScrollY(0);
            mListView.setSelection(0);
            mListView.smoothScrollToPositionFromTop(0,0);
            mListView.clearCollapsedHeaders();
            mListView.configureHeaderView(0);
        }

        if (headers != null && !headers.isEmpty()) {
            // Expand AND Collapse groups.
            int expandGroup = (!openSection.isEmpty() && headers.contains(openSection)) ? headers.indexOf(openSection) : -1, groupCount = 0;

            // Counts the non-empty headers and shifts the target index down past each empty header
            // before it. Example: headers "", "", "X" with openSection "X": index 2 becomes 1,
            // then 0, with groupCount 1, so group 0 is expanded.
            for (int i = 0; i < headers.size(); i++) {
                if (!headers.get(i).isEmpty())
                    groupCount++;
                else {
                    if (i <= expandGroup)
                        expandGroup--;
                }
            }

            // Expand all groups, or collapse them when a section is to be opened.
            for (int i = 0; i < groupCount; i++) {
                // With no open section every group is expanded; otherwise all are collapsed and
                // only the target is expanded below.
                if (expandGroup == -1)
                    mListView.expandGroup(i);
                else mListView.collapseGroup(i);
            }

            // The selected section.
            if (expandGroup != -1)
                mListView.expandGroup(expandGroup);
        }
    }

    private void clearSelectedCheckBoxes() {
        // Locks the same map as addSelected and removeSelected.
        synchronized (mSelectedSongs) {
            mSelectedSongs.clear();
        }
    }

    private void addSelected(String urlString, HDMSLiveSession.SystemLists name) {
        synchronized (mSelectedSongs) {
            // A key that is already present keeps its first mapping; duplicates are ignored.
            if (mSelectedSongs.get(urlString) != null)
                return;

            mSelectedSongs.put(urlString, name);
        }
    }

    private void removeSelected(String urlString) {
        synchronized (mSelectedSongs) {
            if (mSelectedSongs.get(urlString) != null)
                mSelectedSongs.remove(urlString);
        }
    }

    @Override
    public void onMPLogin() {
        // Called from the MusicPreviewLogin popup when the user chooses to log in.
        MusicPreview.getInstance().openLoginWindow(true);
    }

    @Override
    public void onListSearch(String listCreator, boolean listCreatorIsClient, boolean swipeLeft, final HDMSLiveSession.SystemLists mapping) {
        // A system list is searched by its slot, the playlist is hidden and the parent screen is
        // hidden; without a mapping the Spotify list is searched if logged in, otherwise the login
        // popup is shown.
        if (mapping != null) {
            List<Integer> mappings = new Vector<>(1);

            mappings.add(mapping.mSlot);

            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.HidePlayList));
            HDMSEventManager.getInstance().addEvent(new HDMSSearchLists(mappings));
            if (mListener != null)
                mListener.onListFragmentHideParent();
        } else {
            if (MusicPreview.getInstance().isLoggedIn()) {
                HDMSEventManager.getInstance().addEvent(new HDMSSearchListEvent(gSpotifyList, listCreatorIsClient, swipeLeft));
            } else {
                new MusicPreviewLogin(mView, this).display();
            }
        }
    }

    @Override
    public void onListSelected(String urlString, HDMSLiveSession.SystemLists url, boolean isChecked) {
        // Ticking adds the list to mSelectedSongs, unticking removes it; the load buttons read
        // this map.
        if (isChecked) {
            addSelected(urlString, url);
        } else {
            removeSelected(urlString);
        }
    }

    @Override
    public boolean isSelected(String urlString) {
        // Reads the map without locking; a key with a null value would count as not selected.
        if (mSelectedSongs.get(urlString) != null) {
            return true;
        }

        return false;
    }

    @Override
    public void onSelectSpotifyList() {
    }

    /**
     * Asks for confirmation before deleting a list this user does not own; confirming runs
     * removeFromSystem.
     */
    private void showWarningMessage(final Object item, final View view) {
        DeleteSystemListWarningPopup clearPlaylistPopup = new DeleteSystemListWarningPopup(mView);
        clearPlaylistPopup.setListener(new DeleteSystemListWarningPopup.Listener() {
            @Override
            public void onDeleteSystemList() {
                removeFromSystem(item, view);
            }
        });
        clearPlaylistPopup.display();
    }

    @Override
    public void onListToMusicSystem(final Object item, final View view, boolean remove, boolean kioskList, boolean complete) {
        // Incomplete means doing the linking.
        if (!complete) {
            ConnectionStatus.getInstance().show(App.getMainActivity(), "Processing Tracks");
        } else {
            ConnectionStatus.getInstance().hide();

            if (remove) {
                if (isOwnerOfList(item)) {
                    removeFromSystem(item, view);
                } else {
                    showWarningMessage(item, view);
                }
            } else {
                addToSystem(item, view, kioskList);
            }
        }
    }

    /**
     * Returns false when not logged in; when logged in, a system list whose description lacks the
     * user ID is not owned, and every other item counts as owned.
     */
    private boolean isOwnerOfList(Object item) {
        if (MusicPreview.getInstance().isLoggedIn()) {
            if (item instanceof HDMSLiveSession.SystemLists) {
                HDMSLiveSession.SystemLists list = (HDMSLiveSession.SystemLists)item;

                if (!list.mDescription.contains(MusicPreview.getInstance().getUserID())) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    @Override
    public void onSpotifySearch(String playListID, String username) {
        // First call of a two-step handshake: the ID and name are stored and a status is shown;
        // once mSearchCallback sets mLinkRestored, the next call fires SearchSpotify, clears the
        // ID and hides this screen.
        mSpotifySearchID = playListID;
        mSpotifySearchName = username;
        if (mLinkRestored) {
            Log.e("SpotifySearch", "onSpotifySearch " + playListID + ", " + username);
            mLinkRestored = false;
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.SearchSpotify));

            mSpotifySearchID = null;
            ConnectionStatus.getInstance().hideNow();
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.HidePlayList));
            if (mListener != null)
                mListener.onListFragmentHideParent();
        } else {
            ConnectionStatus.getInstance().show(App.getMainActivity(), "Retrieving List Details");
        }
    }

    @Override
    public void setSpotifySearchName(String username) {
        // Sets the name that mSearchCallback compares with its first result.
        mSpotifySearchName = username;
    }

    @Override
    public void onLoadSpotify(MusicPreview.Data data) {
        // Stored ID is sent with the song-match request in mLoadCallback; the playlist fetch
        // answers through mLoadCallback.
        mSpotifyLoadID = data.mPlayListID;

        ConnectionStatus.getInstance().show(App.getMainActivity(), "Retrieving Playlist Details");
        MusicPreview.getInstance().getPlayList(data.getCreatorName(), data.mPlayListID, mLoadCallback);
    }

    /**
     * Set by mSearchCallback so that the next onSpotifySearch call completes the search instead of
     * waiting.
     */
    private boolean mLinkRestored = false;
    /**
     * Answer to setLinkedPlayList in addToSystem: reads the stored list for mSpotifyListID and
     * loads it onto the music system with the item and kiosk flag saved by addToSystem.
     */
    private final HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface mCallback = new HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface() {

        @Override
        public void HTTPResultCallback(List<RequestPiece> requests, boolean bAgain) {
            mListData =  App.mApplication.mDatabaseSQLHelper.getSpotifyList(mSpotifyListID, HDMSLiveSession.getInstance().getUsername());

            ConnectionStatus.getInstance().show(App.getMainActivity(), "Processing Tracks");

            // Skipped when no entry is stored or mIgnoreResult is set; the flag is cleared either
            // way.
            if (mListData != null && !mIgnoreResult) {
                loadListToMusicSystem(mView, mKioskList, mItem, mListData);
            }
            mIgnoreResult = false;
        }

        @Override
        public void onHTTPError(String errorMessage) {
            // Error path hides the status on the UI thread and reports that no songs matched.
            mView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        ConnectionStatus.getInstance().hideNow();
                        new NightlifeToast(mView.getContext(), "No songs matched.", 1).show();
                    }
                }
            );
        }

        @Override
        public void onPercentComplete(float percentComplete) {
        }
    };
    /**
     * Import timeout started by startTimer and cancelled by OnAllListsLoaded; null when no import
     * is pending.
     */
    private CountDownTimer mSpotifyListTimer = null;
    private String mSpotifySearchID = null;
    private String mSpotifySearchName = null;

    /**
     * Result of the adapter's Spotify lookups. When the first piece's data equals
     * mSpotifySearchName and an ID is pending, it marks the link restored and re-enters
     * onSpotifySearch to complete the search; otherwise it marks the link restored and shows a
     * status so the next onSpotifySearch call completes.
     */
    private final HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface mSearchCallback = new HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface() {

        @Override
        public void HTTPResultCallback(List<RequestPiece> requests, boolean bAgain) {
            Log.e("Search", "** " + requests + ", " + mSpotifySearchName);
            // Reads only the first request piece, so the list must hold at least one.
            if (mSpotifySearchName != null && mSpotifySearchName.equals(requests.get(0).mData)) {
                if (mSpotifySearchID != null) {
                    ConnectionStatus.getInstance().hideNow();
                    mLinkRestored = true;
                    onSpotifySearch(mSpotifySearchID, mSpotifySearchName);
                    mSpotifySearchID = null;

                    mView.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                }
                            }
                    );
                }
                // The name is cleared once matched, so later results take the else branch.
                mSpotifySearchName = null;
            } else {
                ConnectionStatus.getInstance().show(App.getMainActivity(), "Processing Details");
                mLinkRestored = true;
            }
        }

        @Override
        public void onHTTPError(String errorMessage) {
            Log.e("Search", "Error " + errorMessage);
        }

        @Override
        public void onPercentComplete(float percentComplete) {
        }
    };
    /**
     * Item and stored list saved by addToSystem for mCallback to use.
     */
    private MusicPreview.Data mItem;
    private SpotifyListEntry mListData;

    /**
     * Playlist ID of the list being imported or deleted; onSetList and onDeleteList use it and
     * then reset it to null, so repeated events do nothing.
     */
    private String mSpotifyListID = null;
    /**
     * Answer to onLoadSpotify: collects Spotify track IDs from the playlist pages, asks the music
     * system to match them, and turns the matches into a programmed playlist on the zone.
     */
    private final HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface mLoadCallback = new HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface() {

        @Override
        public void HTTPResultCallback(List<RequestPiece> requests, boolean bAgain) {
            ConnectionStatus.getInstance().hideNow();

           Vector<String> trackIDs = new Vector<>();
            try {
                // Each piece is a JSON page whose "items" entries hold a "track" object with an
                // "id"; pages or items without these are skipped.
                for (int i = 0; i < requests.size(); i++) {
                    JSONObject results = JSON.parseObject(requests.get(i).mData);
                    JSONArray items = results.getJSONArray("items");
                    if (items != null) {
                        for (int j = 0; j < items.size(); j++) {
                            JSONObject object = items.getJSONObject(j);

                            JSONObject track = object.getJSONObject("track");
                            if (track != null) {
                                String id = track.getString("id");

                                trackIDs.add(id);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A parse error ends collection, since the catch is outside both loops, but IDs
                // gathered so far are still sent.
                e.printStackTrace();
            }

            // The listener is installed before the match request is sent so that its answer
            // reaches this code.
            HDMSLiveAPI.getInstance().setSpotifyRequestListener(new HDMSLiveAPI.SpotifyRequestListener() {
                @Override
                public void spotifyRequestSongsCallback(JSONObject requests) {
                    ConnectionStatus.getInstance().hideNow();

                    try {
                        // available_count of 0 means nothing matched and no playlist is sent.
                        int mTotalSongs = requests.getIntValue("available_count");

                        if (mTotalSongs == 0) {
                            new NightlifeToast(mView.getContext(), "Cannot load list, no songs are available.", 1).show();
                        } else {
                            List<HDMSLiveAPI.PlayListData> playList = new Vector<>(mTotalSongs);
                            JSONArray mappings = requests.getJSONArray("mapping");

                            for (int i = 0; i < mappings.size(); i++) {
                                String song = mappings.getString(i);

                                // Mapping entries that are null or the text "null" are unmatched
                                // tracks and are left out; e.g. three mappings with one "null"
                                // give a playlist of two songs.
                                if (song != null && !song.equals("null")) {
                                    HDMSLiveAPI.PlayListData data = new HDMSLiveAPI.PlayListData(song, HDMSLiveSession.getInstance().loadMethod(""), HDMSLiveSession.getInstance().getUsername(), "1");

                                    playList.add(data);
                                }
                            }

                            HDMSLiveAPI.getInstance().requestZone_setPlayList(playList, "programmed", null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });



            // The status stays shown until the listener above hides it.
            ConnectionStatus.getInstance().show(App.getMainActivity(), "Matching songs");

            // Get HDMS Live information for the tracks.
            HDMSLiveAPI.getInstance().requestSongs_spotifyRequestSongs(trackIDs, true, mSpotifyLoadID, null);
            }

        @Override
        public void onHTTPError(String errorMessage) {
            mView.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            ConnectionStatus.getInstance().hideNow();
                            new NightlifeToast(mView.getContext(), "Unknown Spotify Playlist.", 1).show();
                        }
                    }
            );
        }

        @Override
        public void onPercentComplete(float percentComplete) {
        }
    };
    /**
     * Playlist ID of the most recent onLoadSpotify call, sent with the match request.
     */
    String mSpotifyLoadID = null;

    @Override
    public void onSelectionSetSearch(HDMSLiveSession.SelectionSet selectionSet) {
        // Nothing should be sent if there are no songs to search.
        if (selectionSet != null && !selectionSet.mLists.isEmpty()) {
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.HidePlayList));
            HDMSEventManager.getInstance().addEvent(new HDMSObjectEvent(HDMSEvents.SearchSelectionSet, selectionSet));
            if (mListener != null)
                mListener.onListFragmentHideParent();
        }
    }

    @Override
    public void onListMaintenance() {
    }

    @Override
    public void onDiscoveryList(String name, boolean remove) {
        // Edits the session's discovery list in place before checking the limit.
        HDMSLiveSession.SelectionSet discoveries = HDMSLiveSession.getInstance().getDiscoveryList();

        if (remove)
            discoveries.mLists.remove(name);
        else {
            discoveries.mLists.add(name);
        }
        // More than 30 entries are not sent; e.g. adding a 31st name shows the toast, and that
        // name stays in the session list.
        if (discoveries.mLists.size() > 30) {
            new NightlifeToast(mView.getContext(), "Too many Discovery Lists.", 1).show();
        } else {
            // The boolean passed is true when adding and false when removing.
            HDMSLiveAPI.getInstance().requestSystem_setSelectionSets(discoveries, !remove, null);

            mView.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            mListAdapter.notifyDataSetInvalidated();
                        }
                    }
            );
        }
    }

    /**
     * Handles ImportListToMusicSystem: marks the stored Spotify list as on the system under its
     * generated name and saves it; this work is not posted, only the adapter refresh is.
     */
    public void onSetList() {
        if (mSpotifyListID == null) {
            return;
        }

        final String listID = mSpotifyListID;
        SpotifyListEntry entry = App.mApplication.mDatabaseSQLHelper.getSpotifyList(listID, HDMSLiveSession.getInstance().getUsername());

        // Update the name.
        if (entry != null) {
            entry.setIsOnSystem(true);
            entry.setSystemName(MusicPreview.createListName(listID));
            App.mApplication.mDatabaseSQLHelper.addSpotifyList(entry);
        }

        mView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        mListAdapter.notifyDataSetChanged();
                    }
                }
        );

        mSpotifyListID = null;
    }

    public void onDeleteList() {
        // Handles DeleteListFromMusicSystem: without a pending ID nothing is changed.
        if (mSpotifyListID == null) {
            return;
        }

        final String listID = mSpotifyListID;
        SpotifyListEntry entry = App.mApplication.mDatabaseSQLHelper.getSpotifyList(listID, HDMSLiveSession.getInstance().getUsername());

        // Update the name.
        if (entry != null) {
            entry.setIsOnSystem(false);
            // An empty system name marks the list as no longer held on the music system.
            entry.setSystemName("");
            App.mApplication.mDatabaseSQLHelper.addSpotifyList(entry);
        }

        mView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        mListAdapter.notifyDataSetChanged();
                    }
                }
        );

        mSpotifyListID = null;
    }

    /**
     * Needs "set_list" FullAccess and a MusicPreview.Data item; records mSpotifyListID for the
     * later import event, then loads directly when a stored list has matched songs, or links the
     * playlist first.
     */
    private void addToSystem(Object item, View view, boolean kioskList) {
        if (item == null) {
            return;
        }

        HDMSLiveSession.AuthorisationLevel authLevel = HDMSLiveSession.getInstance().userHasAuthorisation("set_list");
        if (authLevel == HDMSLiveSession.AuthorisationLevel.FullAccess) {
            MusicPreview.Data data = (MusicPreview.Data) item;

            mSpotifyListID = data.mPlayListID;

            SpotifyListEntry entry = App.mApplication.mDatabaseSQLHelper.getSpotifyList(data.mPlayListID, HDMSLiveSession.getInstance().getUsername());
            // No stored entry, or one with zero matched songs, means the tracks must be linked
            // before loading.
            if (entry == null || entry.getMatchedCount() == 0) {
                mItem = data;
                mListData = entry;
                mKioskList = kioskList;

                mIgnoreResult = true;
                // The playlist link answers through mCallback.
                MusicPreview.getInstance().setLinkedPlayList(data.mName, data.mPlayListID, mCallback, false);
            } else {
                loadListToMusicSystem(view, kioskList, data, entry);
            }
        } else {
            new AccessWarningPopup(view, authLevel).display();
        }
    }

    private void loadListToMusicSystem(View view, boolean kioskList, MusicPreview.Data data, SpotifyListEntry entry) {
        // Only a list with matched songs is sent; otherwise a toast is shown and the status
        // hidden.
        if (entry != null && entry.getMatchedCount() > 0) {
            String systemName = MusicPreview.isSpotifyListOnMusicSystem(data.getCreatorName(), data.getDisplayName(), data.mPlayListID);

            // Reuses the name the list already has on the music system, or creates one from the
            // playlist ID when it has none.
            if (systemName.isEmpty()) {
                systemName = MusicPreview.createListName(mSpotifyListID);
            }

            HDMSLiveAPI.getInstance().requestZone_spotifyCreateNLList(mSpotifyListID, systemName, null);

            // Starts the timeout between the two requests; OnAllListsLoaded cancels it.
            startTimer();

            HDMSLiveAPI.getInstance().requestSystem_setList(systemName, data.mName, data.getCreatorName(), HDMSLiveSession.generateSpotifyID(data), entry.getSongIDsAsJSONArray(), kioskList, null);
        } else {
            new NightlifeToast(mView.getContext(), "Failed to create the list, no songs in the list.", 1).show();
            ConnectionStatus.getInstance().hide();
        }
    }

    /**
     * Shows the saving status through the activity's run handler and restarts the 60-second
     * timeout, cancelling any earlier timer so only one is pending.
     */
    private void startTimer() {
        KioskMainActivity.mActivity.getRunHandler().post(new Runnable() {
            @Override
            public void run() {
                ConnectionStatus.getInstance().show(App.getMainActivity(), "Saving to Music System");
            }
        });

        if (mSpotifyListTimer != null) {
            mSpotifyListTimer.cancel();
        }
        mSpotifyListTimer = new CountDownTimer(gTimeOut, gTimeOut) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // On timeout the status is hidden and a failure toast is shown on the run handler,
                // and the timer reference is cleared.
                KioskMainActivity.mActivity.getRunHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (ConnectionStatus.getInstance().isVisible())
                            ConnectionStatus.getInstance().hideNow();

                        new NightlifeToast(App.getMainActivity(), "Failed to import list", 1).show();
                    }
                });

                mSpotifyListTimer = null;
            }
        }.start();
    }

    /**
     * Needs "delete_list" FullAccess; records mSpotifyListID for the later delete event, drops the
     * list from the discovery set when allowed, then asks the music system to delete it.
     */
    private void removeFromSystem(final Object item, View view) {
        if (item == null) {
            return;
        }

        HDMSLiveSession.AuthorisationLevel authLevel = HDMSLiveSession.getInstance().userHasAuthorisation("delete_list");
        if (authLevel == HDMSLiveSession.AuthorisationLevel.FullAccess) {
            String systemName = null;

            // A Spotify item uses its name on the music system; a system list uses its own name
            // and Spotify ID; any other type leaves systemName null.
            if (item instanceof MusicPreview.Data) {
                final MusicPreview.Data data = (MusicPreview.Data) item;

                mSpotifyListID = data.mPlayListID;
                systemName = MusicPreview.isSpotifyListOnMusicSystem(data.getCreatorName(), data.getDisplayName(), data.mPlayListID);
            } else if (item instanceof HDMSLiveSession.SystemLists) {
                final HDMSLiveSession.SystemLists data = (HDMSLiveSession.SystemLists) item;

                mSpotifyListID = data.mSpotifyID;
                systemName = data.mName;
            }

            // Update the Discovery list.
            HDMSLiveSession.AuthorisationLevel selectionsAuthLevel = HDMSLiveSession.getInstance().userHasAuthorisation("set_selection_sets");
            if (selectionsAuthLevel == HDMSLiveSession.AuthorisationLevel.FullAccess) {
                HDMSLiveSession.SelectionSet discoveries = HDMSLiveSession.getInstance().getDiscoveryList();

                // The update is pushed only when removal shrank the list, so lists that were not
                // in the discovery set send nothing.
                int size = discoveries.mLists.size();

                discoveries.mLists.remove(systemName);

                // Make sure it was removed before pushing it to the system.
                if (discoveries.mLists.size() < size) {
                    HDMSLiveAPI.getInstance().requestSystem_setSelectionSets(discoveries, false, null);

                    mView.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    mListAdapter.notifyDataSetInvalidated();
                                }
                            }
                    );
                }
            } else {
                // Without "set_selection_sets" FullAccess a warning is shown, but the delete
                // request below is still sent.
                if (mView != null) {
                    new AccessWarningPopup(view, selectionsAuthLevel).display();
                }
            }

            HDMSLiveAPI.getInstance().requestSystem_deleteList(systemName, null);
        } else {
            new AccessWarningPopup(view, authLevel).display();
        }
    }

    @Override
    public void loadMethod(final String method, boolean kioskList) {
        // Called with the method picked in ListLoadMethodPopup; sends the currently ticked list
        // names with it.
        Vector<String> names = new Vector<>(mSelectedSongs.keySet());

        HDMSLiveAPI.getInstance().requestZone_setMusicList(names, method, null);
    }

    @Override
    public void onDismiss() {
    }

    class ListHeader {
        String title;
        boolean flag;
    }
}
