package com.dalvoto.crowdDJ.Kiosk;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.ConnectionStatus;
import com.dalvoto.crowdDJ.Drawable.Adaptors.KioskSearchAdaptor;
import com.dalvoto.crowdDJ.Drawable.MeasuredRelativeLayout;
import com.dalvoto.crowdDJ.Drawable.NightlifeEditText;
import com.dalvoto.crowdDJ.Drawable.NightlifeListView;
import com.dalvoto.crowdDJ.Drawable.NightlifeToast;
import com.dalvoto.crowdDJ.Drawable.Popups.GenericPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.LinkPlayListPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.ListLoadMethodPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.MusicPreviewLogin;
import com.dalvoto.crowdDJ.Drawable.Popups.SortMenuPopup;
import com.dalvoto.crowdDJ.Drawable.QuickJumpView;
import com.dalvoto.crowdDJ.Drawable.SearchListView;
import com.dalvoto.crowdDJ.EventManager.HDMSBooleanEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.EventManager.HDMSIntegerEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSObjectEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSSearchArtist;
import com.dalvoto.crowdDJ.EventManager.HDMSSearchDecade;
import com.dalvoto.crowdDJ.EventManager.HDMSSearchGenre;
import com.dalvoto.crowdDJ.EventManager.HDMSSearchLists;
import com.dalvoto.crowdDJ.EventManager.HDMSSearchSimilar;
import com.dalvoto.crowdDJ.EventManager.HDMSSearchTitle;
import com.dalvoto.crowdDJ.EventManager.HDMSSearchYear;
import com.dalvoto.crowdDJ.EventManager.HDMSSystemModeEvent;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.MessageResender;
import com.dalvoto.crowdDJ.HDMSLive.WebImageLoader;
import com.dalvoto.crowdDJ.MachineSettings;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifyGetRecommendations;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.enums.SearchType;
import com.dalvoto.crowdDJ.enums.UndoSearchType;
import java.util.HashSet;
import java.util.List;

public class KioskSearch implements
WebImageLoader.WebImageLoaderInterface,
KioskSearchAdaptor.NightlifeSearchAdaptorInterface,
MeasuredRelativeLayout.MeasuredRelativeLayoutListener,
MusicPreviewLogin.MusicPreviewLoginListener,
LinkPlayListPopup.LinkPlayListPopupListener,
NightlifeListView.NightlifeListViewListener,
SortMenuPopup.SortMenuPopupInterface,
QuickJumpView.Interface,
KioskExpandedView.Listener,
ListLoadMethodPopup.Listener,
CreatePlaylist.Listener,
GenericPopup.Listener
{
    public enum FilterType {
        Songs,
        Visuals,
        Karaoke,
        Promo,
        All,
    }

    private String mSearchQuery;

    private boolean mIgnoreTextChange = false;

    private CountDownTimer mResetSearch;
    private CountDownTimer mWaitTimer;

    private boolean mFirstSearch = true;
    private boolean mFirstSearchResultReceived = false;
    private Button mSpotifySearchButton;

    private boolean mSingleYearSearch = true;

    private ImageView mSpotifyImage;


    private HDMSEventListener mEventListener = null;
    private NightlifeEditText mSearchText;
    private SearchType mSearchType = SearchType.SongAndArtist;

    private int mHostModeOffset = 0;
    private int mExpandedViewOffset;

    // Flags to keep track of the initial state information
    private int mInitialSearchFlags;


    /* Similar Song Search Variables */
    private String mSimilarSong = "";
    private HashSet<String> mSimilarSongsList = null;


    private boolean mWasAPromo = false;

    private FilterType mFilterType = FilterType.Songs;

    final private RelativeLayout mRoot;

    private KioskSearchAdaptor mScrollList = null;
    private SearchListView mListView = null;
    private Undo mUndo;





    public void onStart() {

        configureSearchBar(false);

        mEventListener = new HDMSEventListener()
        {
            @Override
            public void onEvent(HDMSEvent aEvent)
            {
                switch (aEvent.getType()) {
                    case ConnectionCompleted:
                        onConnectionCompleted();
                        break;
                    case NewSystemSelected:
                        resetVariables();
                        break;

                    case Disconnected:
                        MusicPreview.getInstance().topTrackResults(0);
                        break;
                    case DefaultSearch:
                        MusicPreview.getInstance().topTrackResults(0);
                        onDefaultSearch((HDMSBooleanEvent) aEvent);
                        break;
                    // SelectionSet with a true flag turns search-on-active on, then falls through
                    // into the SelectionSets case, so both events end in the same top-tracks
                    // reset.
                    case SelectionSet:
                        if (((HDMSBooleanEvent)aEvent).getBoolean())
                            MachineSettings.getInstance().setSearchOnActive(true);
                    case SelectionSets:
                    {
                        MusicPreview.getInstance().topTrackResults(0);
                        onSelectionSets();
                        break;
                    }
                    case HDMSSystemMode:
                    {
                        onSystemMode((HDMSSystemModeEvent) aEvent);
                        break;
                    }
                    case SearchDataReceived:
                    {
                        try {
                            // Search data is re-parsed from the session's string form. A malformed
                            // payload is only printed, and the current results stay as they are.
                            JSONObject songObject = JSON.parseObject(HDMSLiveSession.getInstance().getSearchData().toString());
                            onSongs(songObject);
                        }
                        catch (JSONException ex)
                        {
                            ex.printStackTrace();
                        }
                        break;
                    }
                    case SearchTitle:
                        onSearchTitle((HDMSSearchTitle) aEvent);
                        break;
                    case SearchArtist:
                        onSearchArtist((HDMSSearchArtist) aEvent);
                        break;
                    case SearchGenre:
                        onSearchGenre((HDMSSearchGenre) aEvent);
                        break;
                    case SearchYear:
                        onSearchYear((HDMSSearchYear) aEvent);
                        break;
                    case SearchDecade:
                        onSearchDecade((HDMSSearchDecade) aEvent);
                        break;
                    case SearchLists:
                        onSearchLists((HDMSSearchLists) aEvent);
                        break;
                    case SearchSpotify:
                        onSearchSpotify();
                        break;
                    case SearchSelectionSet:
                        onSearchSelectionSet((HDMSObjectEvent)aEvent);
                        break;
                    case SearchSimilar:
                        onSearchSimilar((HDMSSearchSimilar)aEvent);
                        break;
                    case ResendMessages:
                        onResendMessages();
                        break;
                    case OnAllListsLoaded:
                        onAllListsLoaded();
                        break;
                    case SpotifyLoggedIn:
                        onSpotifyLoggedIn((HDMSBooleanEvent)aEvent);
                        break;
                    case OnSongListsLoaded:
                        onSongListsLoaded();
                        break;
                    case Branding:
                        onBranding();
                        break;
                    case AppMode:
                        onAppMode();
                        break;
                    case UpdatedVerbs:
                        onUpdatedVerbs();
                        break;
                    case DiscoveryLists:
                        onDiscoveryLists();
                        break;
                    case HostMode:
                        onHostMode((HDMSIntegerEvent)aEvent);
                        break;
                    case SpotifyListMatched:
                        onSpotifyListMatched();
                        break;
                    case ExpandedView:
                        onExpandedView((HDMSIntegerEvent)aEvent);
                        break;
                    case TrackingChanged:
                        onTrackingChanged();
                        break;
                    case BobbleSpotifyIcon:
                        onBobbleSpotifyIcon();
                        break;
                    case PlayListsRetrieved:
                        onPlayListsRetrieved();
                        break;
                    case TopTracks:
                        onReceivedTopTracks();
                        break;
                    case BackButton:
                        onBackPressed();
                        break;
                    case PlayList:
                        onPlayList();
                        break;
                    case CountrySet:
                        onCountrySet();
                        break;
                    case MessageCancelled:
                        onMessageCancelled((HDMSIntegerEvent) aEvent);
                        break;
                }
            }

            private void onMessageCancelled(HDMSIntegerEvent aEvent) {
                // The integer carried by the event is used as an ordinal into
                // MessageType.values(), so a value outside that range throws.
                MessageResender.MessageType aType = MessageResender.MessageType.values()[aEvent.getInt()];
                // Only a cancelled search or artist search clears the connection status and falls
                // back to the no-results view. Other message types are ignored here.
                if (aType == MessageResender.MessageType.RZ_Search || aType == MessageResender.MessageType.RZ_SearchArtist) {
                    ConnectionStatus.getInstance().clear(false);
                    animateRightMenuOut();
                    showBackButton();
                    showNoResults();
                }
            }

            private void onCountrySet() {
                mListView.post(() -> mScrollList.notifyDataSetInvalidated());
            }


            private void onReceivedTopTracks() {
                mListView.post(() -> {
                    // In the all-lists view, new top tracks are shown by clicking the Spotify
                    // search button, and only when search-on-active is allowed. Other views may
                    // switch to custom sort before showing top tracks.
                    if ( mScrollList.getDisplayMode() == KioskSearchAdaptor.DisplayMode.AllLists ) {
                        if ( MachineSettings.getInstance().canSearchOnActive() )
                            mSpotifySearchButton.performClick();
                    }
                    else {
                        // Custom sort is only applied once the session is connected with verbs
                        // loaded.
                        if (HDMSLiveSession.getInstance().isConnected() && HDMSLiveSession.getInstance().areVerbsLoaded() && MachineSettings.getInstance().canSearchOnActive()) {
                            onSortSelected(SortMenuPopup.SortMethod.Custom, false);
                        }
                        onTopTracks();
                    }
                });

            }

            private void onUpdatedVerbs() {
                if (App.getRunnableHandler() == null) return;
                App.getRunnableHandler().post(() -> {
                    mScrollList.notifyDataSetChanged();
                    // The list only returns to top tracks when the undo history holds at most one
                    // entry, so a search the user has browsed into is not replaced.
                    if ( mUndo.getHistoryCount() <= 1 && MachineSettings.getInstance().canSearchOnActive()) {
                        mListView.setSelection(0);
                        onTopTracks();
                    }
                });
            }

            private void onPlayList() {
                mRoot.post(() -> {
                    mScrollList.notifyDataSetChanged();
                });
            }

            private void onPlayListsRetrieved() {
                if (App.getRunnableHandler() == null) return;
                App.getRunnableHandler().post(() -> {
                    if ( mScrollList.getDisplayMode() == KioskSearchAdaptor.DisplayMode.AllLists )
                        showAllLists(false);
                });
            }

            private void onBobbleSpotifyIcon() {
                mListView.post(()-> {
                    Animation aBobbleAnimation = AnimationUtils.loadAnimation(App.getMainActivity(), R.anim.bobble_animation);
                    aBobbleAnimation.reset();
                    aBobbleAnimation.setFillAfter(true);
                    /* Only bobble if the search is not from them hitting the spotify icon */
                    if ( mUndo.getLastEntrySearchType() != UndoSearchType.SpotifyButton )
                        mSpotifyImage.startAnimation(aBobbleAnimation);
                });


            }

            private void onTrackingChanged() {
                mListView.post(() -> {
                    // Selection is cleared only when the playlist is tracking an item.
                    if (Playlist.getInstance().getTrackedItem() != null)
                        mScrollList.clearSelected();
                });
            }

            private void onExpandedView(HDMSIntegerEvent aIntegerEvent) {
                if (App.getRunnableHandler() == null) return;
                App.getRunnableHandler().post(() -> {
                    mExpandedViewOffset = aIntegerEvent.getInt();
                    configureSearchBar(true);
                });
            }

            private void onSpotifyListMatched() {
                if (App.getRunnableHandler() == null) return;
                // The display mode is checked before posting to avoid an unneeded runnable, and
                // again inside it because the mode can change before the runnable runs.
                if ( mScrollList.getDisplayMode() != KioskSearchAdaptor.DisplayMode.AllLists ) {
                    App.getRunnableHandler().post(() -> {
                        if ( mScrollList.getDisplayMode() == KioskSearchAdaptor.DisplayMode.AllLists )
                            showAllLists(false);
                    });
                }
            }

            private void onHostMode(HDMSIntegerEvent aEvent) {
                if (App.getRunnableHandler() == null) return;
                App.getRunnableHandler().post(() -> {
                    mHostModeOffset = aEvent.getInt();
                    Log.e("HostMode", "" + mHostModeOffset);
                    if ( !HDMSLiveSession.getInstance().isHostMode() ) {
                        setListManipulationVisibility(false);
                    }
                    configureSearchBar(true);
                });
            }

            private void onDiscoveryLists() {
                if (App.getRunnableHandler() == null) return;
                App.getRunnableHandler().post(() -> {});
            }

            private void onAppMode() {
                if (App.getRunnableHandler() == null) return;
                App.getRunnableHandler().post(() -> {
                    mScrollList.notifyDataSetChanged();
                });
            }

            private void onBranding() {
                if (App.getRunnableHandler() == null) return;
                App.getRunnableHandler().post(() -> loadVenueImage());
            }

            private void onSongListsLoaded() {
                // Bit 0x0001 of mInitialSearchFlags records that song lists have loaded.
                // DefaultSearch, system mode and all-lists-loaded each set their own bit.
                mInitialSearchFlags |= 0x0001;
                // Nothing happens unless searching on active is allowed or the current search is a
                // list search. Past this point search-on-active is forced on.
                if (!MachineSettings.getInstance().canSearchOnActive() && mSearchType != SearchType.List) return;
                MachineSettings.getInstance().setSearchOnActive(true);
                if (App.getRunnableHandler() == null) return;
                App.getRunnableHandler().post(() -> {
                    // mIgnoreTextChange is held true while the field is cleared, so clearing the
                    // text does not start a text search of its own.
                    mIgnoreTextChange = true;
                    setFilterType(mFilterType);
                    mSearchText.setText("");
                    hideKeyboard();
                    resetSearch();
                    mFirstSearchResultReceived = false;
                    performInitialSearch();
                    // Clearing the search must also remove any GenericPopup still on screen, or it
                    // would sit over the fresh results.
                    if ( GenericPopup.getInstance() != null )   // Need to get rid of the popup if we had one drawn
                        GenericPopup.getInstance().dismiss();
                    mIgnoreTextChange = false;
                });
            }

            private void onSpotifyLoggedIn(HDMSBooleanEvent aEvent) {
                if (App.getRunnableHandler() == null) return;
                App.getRunnableHandler().post(() -> {
                    // A logout only refreshes the list while the all-lists view is showing.
                    if ( !aEvent.getBoolean() && mScrollList.getDisplayMode() == KioskSearchAdaptor.DisplayMode.AllLists ) {
                        showAllLists(false);
                    }
                });
            }

            private void onAllListsLoaded() {
                // Bit 0x0008 of mInitialSearchFlags records that all lists have loaded.
                mInitialSearchFlags |= 0x0008;
                if (App.getRunnableHandler() == null) return;
                App.getRunnableHandler().post(() -> configureSearchBar(false));
                // This runs on the calling thread, unlike the search bar change posted just above.
                performInitialSearch();
            }

            private void onResendMessages() {
                // The initial search is re-run 500 ms after a resend request. mFirstSearch is set
                // false so the search is not treated as the first one.
                App.getRunnableHandler().postDelayed(() -> {
                    resetSearch();
                    mFirstSearch = false;
                    mFirstSearchResultReceived = false;
                    performInitialSearch();
                }, 500);
            }

            private void onSearchSpotify() {
                mListView.post(()-> {
                    // The caller's mIgnoreTextChange value is saved and restored around the field
                    // reset. This stops setText("") from firing a text-driven search, and an outer
                    // caller that already set the flag keeps it.
                    boolean aCurrentIgnoreText = mIgnoreTextChange;
                    mIgnoreTextChange = true;

                    mSearchText.setText("");
                    mSearchText.setHint(R.string.song_title_or_artist);
                    mSearchQuery = MusicPreview.getSpotifyPlaylistName();
                    startResetSearchTimer();
                    resetSearch();
                    onSortSelected(SortMenuPopup.SortMethod.Custom, false);
                    Log.e("Search", "SearchSpotify");
                    performSpotifySearchInternal(mSearchQuery, "");
                    mIgnoreTextChange = aCurrentIgnoreText;
                });
            }

            private void onSearchSelectionSet(HDMSObjectEvent aEvent) {
                HDMSLiveSession.SelectionSet aSelectionSet = (HDMSLiveSession.SelectionSet)aEvent.getObject();
                HashSet<String> aList = new HashSet<String>(aSelectionSet.mLists);
                onSelectionSetInternal(aSelectionSet.mName, aList);
            }

            private void onSearchLists(HDMSSearchLists aLists) {
                mListView.post(()-> {
                    boolean aCurrentIgnoreText = mIgnoreTextChange;
                    mIgnoreTextChange = true;

                    showBackButton();
                    List<Integer> aListOfRequestLists = aLists.getLists();

                    mSearchText.setText("");
                    mSearchText.setHint(R.string.song_title_or_artist);
                    startResetSearchTimer();
                    resetSearch();
                    onSortSelected(SortMenuPopup.SortMethod.Year, false);

                    // Requested lists are culled first. If none survive, a no-results popup is
                    // shown instead of a search.
                    List<Integer> aListOfValidList = KioskSearchController.getCulledBadLists(aListOfRequestLists);
                    if (aListOfValidList.size() > 0) {
                        // Servers below version 3.93 receive only the first valid list id. Newer
                        // servers receive the whole list as its toString form, e.g. ids 4 and 7
                        // become "[4, 7]".
                        if (HDMSLiveSession.getInstance().getVersionID() < 3.93)
                            performListSearchInternal(aListOfValidList.get(0).toString(), "", false);
                        else
                            performListSearchInternal(aListOfValidList.toString(), "", false);
                    }
                    else {
                        GenericPopup aNoResultsPopup = new GenericPopup(App.getMainActivity().getCurrentFocus(), 0, "No results found", "Looks like the song you searched for isn't available in the venue right now.", "OK", null);
                        aNoResultsPopup.display();
                    }
                    mIgnoreTextChange = aCurrentIgnoreText;
                });
            }

            private void onSearchDecade(HDMSSearchDecade aDecade) {
                mListView.post(() -> {
                    boolean aCurrentIgnoreText = mIgnoreTextChange;
                    mIgnoreTextChange = true;

                    showBackButton();
                    // A decade search clears mSingleYearSearch. The decade value goes in the
                    // second argument with an empty first one, the reverse of a single-year
                    // search.
                    mSingleYearSearch = false;

                    mSearchText.setText("");
                    startResetSearchTimer();
                    resetSearch();
                    onSortSelected(SortMenuPopup.SortMethod.Year, false);

                    performYearSearchInternal("", aDecade.getYear());
                    mIgnoreTextChange = aCurrentIgnoreText;
                });
            }

            private void onSearchYear(HDMSSearchYear aYear) {
                mListView.post(()-> {
                    boolean aCurrentIgnoreText = mIgnoreTextChange;
                    mIgnoreTextChange = true;

                    showBackButton();
                    mSingleYearSearch = true;
                    // The year is normalised before it is used as both the hint and the query.
                    String aSearchString = KioskSearchController.getFixedYear(aYear.getYear());

                    mSearchText.setText("");
                    mSearchText.setHint(aSearchString);
                    startResetSearchTimer();
                    resetSearch();
                    onSortSelected(SortMenuPopup.SortMethod.Year, false);

                    performYearSearchInternal(aSearchString, "");
                    mIgnoreTextChange = aCurrentIgnoreText;
                });
            }

            private void onSearchGenre(HDMSSearchGenre aGenre) {
                mListView.post(() -> {
                    boolean aCurrentIgnoreText = mIgnoreTextChange;
                    mIgnoreTextChange = true;

                    mSearchText.setText("");
                    mSearchText.setHint("Genre : " + aGenre.getGenre());
                    startResetSearchTimer();
                    showBackButton();
                    resetSearch();
                    onSortSelected(SortMenuPopup.SortMethod.Year, false);
                    performGenreSearchInternal(aGenre.getGenre(), "");
                    mIgnoreTextChange = aCurrentIgnoreText;
                });
            }

            private void onSearchArtist(HDMSSearchArtist aArtist) {
                mListView.post(() -> {
                    boolean aCurrentIgnoreText = mIgnoreTextChange;
                    mIgnoreTextChange = true;

                    showBackButton();
                    mSearchText.setText("");
                    mSearchText.setHint(aArtist.getArtist());
                    startResetSearchTimer();
                    resetSearch();
                    onSortSelected(SortMenuPopup.SortMethod.Artist, false);

                    // The artist name is passed as both the query and the second argument.
                    performSongSearchSortedByArtistInternal(aArtist.getArtist(), aArtist.getArtist());
                    mIgnoreTextChange = aCurrentIgnoreText;
                });
            }

            private void onSearchTitle(HDMSSearchTitle aTitle) {
                mListView.post(() -> {
                    boolean aCurrentIgnoreText = mIgnoreTextChange;
                    mIgnoreTextChange = true;
                    mSearchText.setHint(aTitle.getTitle());
                    mSearchText.setText("");

                    showBackButton();

                    startResetSearchTimer();
                    resetSearch();

                    onSortSelected(SortMenuPopup.SortMethod.Title, false);
                    mSearchQuery = aTitle.getTitle();
                    performSongSearchInternal(aTitle.getTitle());

                    mIgnoreTextChange = aCurrentIgnoreText;
                });
            }

            private void onSearchSimilar(HDMSSearchSimilar aEvent) {
                // Similar songs come from a recommendation lookup. Only the set-of-file-names
                // callback changes the list; an error only shows a toast.
                MusicPreview.getInstance().getRecommendationTracksForSong(aEvent.getItem().mFileName, new HttpSpotifyGetRecommendations.Listener() {
                    @Override
                    public void HTTPResultCallback(String aString) {
                        // Nothing happens here
                    }

                    @Override
                    public void HTTPResultCallback(HashSet<String> aListOfFileNames) {
                        mRoot.post(()-> {
                            boolean aCurrentIgnoreText = mIgnoreTextChange;
                            mIgnoreTextChange = true;

                            mSearchText.setHint("Similar Songs");
                            mSearchText.setText("");

                            showBackButton();

                            startResetSearchTimer();
                            resetSearch();

                            onSortSelected(SortMenuPopup.SortMethod.Year, false);
                            mSearchQuery = "";
                            // The label shows title and artist joined by a bullet, e.g. "Hello •
                            // Adele". The file names are kept in mSimilarSongsList alongside it.
                            mSimilarSong = aEvent.getItem().mTitle + " \u2022 " + aEvent.getItem().mArtist;
                            mSimilarSongsList = aListOfFileNames;
                            performSimilarSongSearchInternal(aListOfFileNames, mSimilarSong);
                            mIgnoreTextChange = aCurrentIgnoreText;
                        });
                    }

                    @Override
                    public void onHTTPError(String aErrorString ) {
                        mRoot.post(()-> new NightlifeToast(mRoot.getContext(), "Could not find any song similar to this song.", 1).show());
                    }

                    @Override
                    public void onPercentComplete(float aPercent) {
                        // Nothing happens here
                    }
                });
            }

            private void onSystemMode(HDMSSystemModeEvent aSystemEvent)
            {
                // Bit 0x0002 of mInitialSearchFlags records that a system mode event arrived. A
                // forced event turns search-on-active on; otherwise the event is dropped while
                // that setting is off.
                mInitialSearchFlags |= 0x0002;
                if ( aSystemEvent.isForce() )
                    MachineSettings.getInstance().setSearchOnActive(true);
                else if ( !MachineSettings.getInstance().canSearchOnActive() ) return;
                // Once the first results are showing, a mode change that matches the current
                // filter does not reset the list when playback is stopped or stopping. It only
                // records whether the additive mode was a promo. The next matching event after a
                // promo is also swallowed, and that clears the flag. Any event that does not match
                // the filter clears the promo flag and falls through to the full reset below.
                if (mFirstSearchResultReceived) {
                    if (mFilterType == FilterType.Songs && aSystemEvent.getPrimaryMode().equals("scheduler_on") ||
                        mFilterType == FilterType.Karaoke && aSystemEvent.getPrimaryMode().equals("karaoke_mc")) {
                        if (aSystemEvent.getPauseStatus().equals("stopped") || aSystemEvent.getPauseStatus().equals("stopping")) {
                            mWasAPromo = aSystemEvent.getAdditiveMode().equals("promo");
                            return;
                        } else if (mWasAPromo) {
                            mWasAPromo = false;
                            return;
                        }
                    } else
                        mWasAPromo = false;
                }
                if (HDMSLiveSession.getInstance().isKaraokeMode())
                    setFilterType(FilterType.Karaoke);
                else
                    setFilterType(FilterType.Songs);
                // The flag is cleared both here and inside the posted runnable, because a result
                // could arrive in between and set it again.
                mFirstSearchResultReceived = false;
                if (App.getRunnableHandler() == null) return;
                App.getRunnableHandler().post(() -> {
                    resetSearch();
                    hideKeyboard();
                    mFirstSearchResultReceived = false;
                    mSearchText.setText("");
                    clearUndo();
                    if ( shouldPerformTopTrackSearch() ) {
                        performTopTracksSearchInternal();
                    }
                    else
                        performInitialSearch();
                });

            }

            private void onSelectionSets() {

                // Selection-set events are ignored while search-on-active is off.
                if (!MachineSettings.getInstance().canSearchOnActive()) return;

                mListView.post(() -> {
                    configureSearchBar(false);
                    MusicPreview.getInstance().resetSearchCounts();
                    mScrollList.setSearchQuery("");
                    mIgnoreTextChange = true;

                    setFilterType(mFilterType);
                    mSearchText.setText("");

                    hideKeyboard();
                    resetSearch();
                    mFirstSearchResultReceived = false;
                    clearUndo();
                    onTopTracks();

                    if (GenericPopup.getInstance() != null)   // Need to get rid of the popup if we had one drawn
                        GenericPopup.getInstance().dismiss();
                    mIgnoreTextChange = false;

                    // Make sure we have a timer running
                    if (mResetSearch == null)
                        startResetSearchTimer();

                });
            }

            private void onDefaultSearch(HDMSBooleanEvent aEvent) {
                // Bit 0x0004 of mInitialSearchFlags records a default-search event. The flag is
                // set even when the handler later returns early.
                mInitialSearchFlags |= 0x0004;
                mFirstSearchResultReceived = false;
                if (App.getRunnableHandler() == null) return;
                // A true event searches whatever the preferences say.
                if ( aEvent.getBoolean() ) // search regardless of what the prefs are set to
                    MachineSettings.getInstance().setSearchOnActive(true);
                App.getRunnableHandler().post(() -> onTopTracks());
            }

            private void onConnectionCompleted() {
                // Only servers whose version is below 3.94 start the initial search on connect.
                // The wait timer is cancelled for every version.
                if ( HDMSLiveSession.getInstance().getVersionID() < 3.94 ) {
                    if (App.getRunnableHandler() == null) return;
                    App.getRunnableHandler().post(() -> performInitialSearch());
                }

                App.getRunnableHandler().post(() -> {
                    if (mWaitTimer != null)
                        mWaitTimer.cancel();
                    mWaitTimer = null;
                });
            }
        };

        // Only the events registered here reach onEvent. A new case in the switch also needs its
        // addEvent call.
        mEventListener.addEvent(HDMSEvents.ConnectionCompleted);
        mEventListener.addEvent(HDMSEvents.DefaultSearch);
        mEventListener.addEvent(HDMSEvents.Disconnected);
        mEventListener.addEvent(HDMSEvents.SelectionSet);
        mEventListener.addEvent(HDMSEvents.SelectionSets);
        mEventListener.addEvent(HDMSEvents.HDMSSystemMode);
        mEventListener.addEvent(HDMSEvents.SearchDataReceived);
        mEventListener.addEvent(HDMSEvents.SearchTitle);
        mEventListener.addEvent(HDMSEvents.SearchArtist);
        mEventListener.addEvent(HDMSEvents.SearchGenre);
        mEventListener.addEvent(HDMSEvents.SearchYear);
        mEventListener.addEvent(HDMSEvents.SearchDecade);
        mEventListener.addEvent(HDMSEvents.SearchLists);
        mEventListener.addEvent(HDMSEvents.SearchSpotify);
        mEventListener.addEvent(HDMSEvents.SearchSelectionSet);
        mEventListener.addEvent(HDMSEvents.SearchSimilar);
        mEventListener.addEvent(HDMSEvents.ResendMessages);
        mEventListener.addEvent(HDMSEvents.OnAllListsLoaded);
        mEventListener.addEvent(HDMSEvents.SpotifyLoggedIn);
        mEventListener.addEvent(HDMSEvents.OnSongListsLoaded);
        mEventListener.addEvent(HDMSEvents.Branding);
        mEventListener.addEvent(HDMSEvents.AppMode);
        mEventListener.addEvent(HDMSEvents.UpdatedVerbs);
        mEventListener.addEvent(HDMSEvents.DiscoveryLists);
        mEventListener.addEvent(HDMSEvents.HostMode);
        mEventListener.addEvent(HDMSEvents.SpotifyListMatched);
        mEventListener.addEvent(HDMSEvents.ExpandedView);
        mEventListener.addEvent(HDMSEvents.TrackingChanged);
        mEventListener.addEvent(HDMSEvents.BobbleSpotifyIcon);
        mEventListener.addEvent(HDMSEvents.NewSystemSelected);
        mEventListener.addEvent(HDMSEvents.CountrySet);
        mEventListener.addEvent(HDMSEvents.MessageCancelled);
        mEventListener.addEvent(HDMSEvents.PlayListsRetrieved);
        mEventListener.addEvent(HDMSEvents.TopTracks);
        mEventListener.addEvent(HDMSEvents.PlayList);

        // The listener is registered after its events are added, so no event is received with a
        // partial set.
        HDMSEventManager.getInstance().addListener(mEventListener);
    }
}
