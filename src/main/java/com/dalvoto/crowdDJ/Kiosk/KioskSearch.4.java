package com.dalvoto.crowdDJ.Kiosk;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.ConnectionStatus;
import com.dalvoto.crowdDJ.Drawable.Adaptors.KioskSearchAdaptor;
import com.dalvoto.crowdDJ.Drawable.MeasuredRelativeLayout;
import com.dalvoto.crowdDJ.Drawable.NightlifeEditText;
import com.dalvoto.crowdDJ.Drawable.NightlifeListView;
import com.dalvoto.crowdDJ.Drawable.Popups.GenericPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.LinkPlayListPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.ListLoadMethodPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.MusicPreviewLogin;
import com.dalvoto.crowdDJ.Drawable.Popups.SortMenuPopup;
import com.dalvoto.crowdDJ.Drawable.QuickJumpView;
import com.dalvoto.crowdDJ.Drawable.SearchListView;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.HDMSLive.WebImageLoader;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.enums.QuickFindSearchType;
import com.dalvoto.crowdDJ.enums.QuickJumpSearchType;
import com.dalvoto.crowdDJ.enums.SearchType;
import com.dalvoto.crowdDJ.enums.UndoSearchType;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class KioskSearch implements WebImageLoader.WebImageLoaderInterface, KioskSearchAdaptor.NightlifeSearchAdaptorInterface, MeasuredRelativeLayout.MeasuredRelativeLayoutListener, MusicPreviewLogin.MusicPreviewLoginListener, LinkPlayListPopup.LinkPlayListPopupListener, NightlifeListView.NightlifeListViewListener, SortMenuPopup.SortMenuPopupInterface, QuickJumpView.Interface, KioskExpandedView.Listener, ListLoadMethodPopup.Listener, CreatePlaylist.Listener, GenericPopup.Listener{

    public enum FilterType
    {
        Songs,
        Visuals,
        Karaoke,
        Promo,
        All
    }

    private final RelativeLayout    mRoot;
    private SearchType              mSearchType = SearchType.SongAndArtist;
    private String                  mSearchScrollOffset = "";

    private boolean                 mForceTopTrackSearch = false;
    private boolean                 mUserRequestedTopTracks=false;
    private boolean                 mIgnoreTextChange   = false;
    private CountDownTimer          mResetSearch;
    private CountDownTimer          mScrollSearchTimer;
    private CountDownTimer          mAutoSearch;
    private FilterType              mFilterType     = FilterType.Songs;
    private KioskSearchAdaptor      mScrollList = null;
    private SearchListView          mListView = null;
    private int                     mYearMin = 0;
    private int                     mYearMax = 0;
    private CountDownTimer          mHideKeyboardTimer;
    private boolean                 mExactSearch = true;

    private String                  mSearchQuery;
    private CountDownTimer          mAnimateButtonTimer;

    private Button                  mSpotifySearchButton;
    private ImageView               mSpotifyImage;

    private SortMenuPopup.SortMethod  mSortMethod;
    private SortMenuPopup.SortDirection mSortDirection;


    private Button                  mLoadLists;

    private LinearLayout            mListLoadingLayout;
    private Undo                    mUndo;

    private boolean                 mIgnoreQJVUpdate = false;

    private String                  mSpotifyList;

    private QuickJumpView           mQuickJumpView;
    private NightlifeEditText       mSearchText;
    private int                     mStartOffset = 0;


    private enum AnimationType
    {
        None,
        DefaultSearch,
        ListsPage,
        SpotifySearch
    }

    private final AnimationType mAnimationType = AnimationType.None;

@Override
    public void showListManipulationMenu(boolean bShow)
    {
        // Posted to the layout's queue so the visibility change and button text run on its thread
        // after any pending layout work.
        mListLoadingLayout.post(() ->
        {
            setListManipulationVisibility(bShow);

            HashMap[] checked = mScrollList.getCheckedIDs();

            // The checked IDs come in two maps and both count toward the total, so one item in
            // each gives "Queue Lists".
            int totalSelected = checked[0].size() + checked[1].size();
            mLoadLists.setText(totalSelected > 1 ? "Queue Lists" : "Queue List");
        });
    }


    /**
     * Positions the jump label and highlight for a touch at y. Negative y leaves both where they
     * are.
     */
    private void updateQuickJumpDisplay(float y)
    {
        if (y >= 0)
        {
            // Centres the label vertically on the touch point, offset by the list's own Y because
            // the label is positioned outside the list.
            mDisplayJumpValue.setY(mListView.getY() + y - mDisplayJumpValue.getMeasuredHeight() / 2);
            mQuickJumpHighlight.setY(y - mQuickJumpHighlight.getMeasuredHeight() * 3 / 4);
        }
    }



    /**
     * Retrieve the information for the current sort method.
     * @param song  Song whose sort key is wanted.
     * @return      String if available.  May return an empty string, or null for an unhandled sort method.
     */
    private String getSortKey(SongItem song)
    {
        String  sortKey = "";
        String  sortValue;

        switch (mSortMethod)
        {
            case Title:
                sortValue = song.mTitle;
                if (sortValue != null) sortKey = sortValue;
                break;
            case Artist:
                sortValue = song.mArtist;
                if (sortValue != null) sortKey = sortValue;
                break;
            case Year:
            case Featured:
                sortValue = song.mReleased;
                if (sortValue != null) sortKey = getYearString(sortValue);
                break;
            case Custom:
                // Custom order keys on the 1-based list position, giving a numeric string such as
                // "3".
                sortKey = "" + song.mListPosition;
                break;
            default:
                sortKey = null;
                break;
        }

        return sortKey;
    }


    /**
     * Normalises a release string to a year. Length 2 gets "00" appended, so "19" becomes "1900".
     * Length 5 takes characters 3 and 4 as a two-digit year: "50" gives 2050 and "51" gives 1951.
     * Any other length is returned unchanged. A null input is caught and returned as null.
     */
    private String getYearString(String year)
    {
        try
        {
            switch (year.length())
            {
                case 2:
                    year += "00";
                    break;
                case 5:
                    int yearInt = Integer.parseInt(year.substring(3,5));
                    if (yearInt <= 50)
                        yearInt += 2000;
                    else
                        yearInt += 1900;

                    year = String.valueOf(yearInt);
                    break;
            }
        }
        catch (NumberFormatException | ArrayIndexOutOfBoundsException | NullPointerException | StringIndexOutOfBoundsException nfe)
        {
            // Reset the year range if the date can't be parsed.
            mYearMin = 0;

        }
        return year;
    }


    private String                  mMaxValue;
    private String                  mMinValue;


    private int                     mSearchTotalCount;

    private void resetSearch()
    {
        if (App.getRunnableHandler() != null)
        {
            App.getRunnableHandler().post(() -> {

                mListView.setSelection(0);
                mListView.smoothScrollToPositionFromTop(0, 0);

            });
        }
        setStartOffset(0);
        mJump = true;
        mNewRequest = false;

    }





    private String                  mMessageID = "";
    private void onSongs(JSONObject result)
    {

        if (result != null && App.getRunnableHandler() != null)
        {
            mFirstSearchResultReceived = true;

            // Only the response whose ID matches the pending request is used. Late replies to
            // earlier searches are logged and dropped, so a fast typist never sees stale results.
            if (mMessageID != null && !HDMSLiveSession.getInstance().getSearchType().isEmpty() && HDMSLiveSession.getInstance().getSearchType().equals(mMessageID))
            {
                ConnectionStatus.getInstance().clear(false);


                mRoot.post(() -> {

                    // Clearing the ID makes any duplicate delivery of the same response fail the
                    // match above.
                    mMessageID = null;

                    mQuickJumpView.setEnabled(true);
                    mSpotifySearchButton.setEnabled(true);

                    try
                    {
                        // This is an assignment, not a comparison. The session decides whether
                        // this response starts a new result set or pages into the current one, and
                        // that flag drives the clearing and header logic below.
                        if (mNewRequest = HDMSLiveSession.getInstance().isNewSearchRequest())
                        {
                            enableSortButton(true);


                            // A new request that fails this test returns without touching the
                            // list, so its results are discarded.
                            if (mAnimateButtonTimer == null || mAnimationType == AnimationType.DefaultSearch && mSearchType == SearchType.SongAndArtist)
                            {
                                if (mSearchType != SearchType.SongAndArtist)
                                {
                                    if (mSortMethod != SortMenuPopup.SortMethod.Featured)
                                    {
                                        animateRightMenuIn();
                                    }
                                    showSortButton();
                                }
                            }
                            else
                                return;
                        }

                        if (result.containsKey("artists"))
                        {
                            processArtistResults(result);
                        }
                        else
                        {
                            // A true result means another search has already been started in place
                            // of this one, so header and state updates must be skipped.
                            if (processSongResults(result))
                               return;
                        }


                        if (mSearchType == SearchType.Spotify || mSearchType == SearchType.SpotifyFile)
                        {
                            MusicPreview.Data data = MusicPreview.getInstance().getPlayList(MusicPreview.getInstance().getLinkedID());

                            if (data != null)
                            {
                                mScrollList.setHeader(data.mName, "by " + data.getDisplayName() + " \u2022 " + data.mSearchCount + "/" + data.mSongCount + " tracks available");
                            }
                        }
                        else if (mSearchType == SearchType.TopTracks)
                        {
                            mScrollList.setHeader("My Spotify Music", "most played \u2022 " + MusicPreview.getInstance().topTracksMatchedCount() + " tracks available");
                        }

                        mNewRequest = false;

                        // Later pages append without jumping the list back to the top.
                        mJump = false;

                        // Hides the keyboard 5 seconds after results arrive, unless it was already
                        // hidden.
                        if (!mHideKeyboard)
                            startHideKeyboardTimer(5000);


                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                });

            }
            else
                Log.e("Search", "Rejected " + HDMSLiveSession.getInstance().getSearchType() + " expected " + mMessageID);
        }

    }

    /**
     * Fills the list with artist names. An empty array still sets up the list, after the
     * no-results state has been shown.
     */
    private void processArtistResults(JSONObject result) throws JSONException {
        List<String> artists = new Vector<>();

        JSONArray list = result.getJSONArray("artists");
        if (list != null)
        {
            for (int i = 0; i < list.size() ; i++)
            {
                artists.add((String)list.get(i));
            }
        }

        if (artists.isEmpty())
        {
            animateRightMenuOut();
            showBackButton();
            showNoResults();

        }

        if (mNewRequest)
        {
            mScrollList.setExpanded();
            mScrollList.clearPlayList();
        }
        mScrollList.setDisplayMode(KioskSearchAdaptor.DisplayMode.Artist);
        mScrollList.setSearchStart(mStartOffset, mForward, mJump, 0);
        mScrollList.setMaxListSize(artists.size());
        mScrollList.addArtistList(artists);


        // Artist results quick-jump over the full range "#" to "z".
        mMinValue = "#";
        mMaxValue  = "z";

        setupQuickJumpMenu(result);

        mQuickJumpView.fillIn();
    }

    /**
     * Returns true only when it has started a replacement search: either the top-tracks fallback
     * or the broader retry. The caller must then stop processing this response.
     */
    private boolean processSongResults(JSONObject result) throws JSONException {
        List<SongItem> songs = new Vector<>();

        JSONArray list = result.getJSONArray("songs");

        // This value is never positive. It is 0 for any offset of 0 or more.
        int         itemCount = Math.min(mStartOffset, 0);

        mSearchTotalCount = result.getIntValue("count");


        if (mSearchType == SearchType.Spotify || mSearchType == SearchType.SpotifyFile)
        {
            MusicPreview.getInstance().setLinkedTitleSearchCount(mSearchTotalCount);
        }
        else if (mSearchType == SearchType.TopTracks)
        {
            // Too few top tracks: fall back to the initial search.
            if ((!result.containsKey("count") || mSearchTotalCount < 12) && !mUserRequestedTopTracks)
            {
                mUndo.clearHistory();

                hideBackButton();

                mFirstSearch          = true;
                mForceTopTrackSearch  = false;

                MusicPreview.getInstance().topTrackResults(-1);
                performInitialSearch();

                return true;
            }
        }

        // Both flags are cleared once a result is accepted, so the fallback can only fire on the
        // first attempt.
        mForceTopTrackSearch = false;
        mUserRequestedTopTracks = false;


        // The start offset reported by the server replaces the local one, so paging follows what
        // was actually returned.
        setStartOffset(result.getIntValue("start"));

        if (list != null)
        {
            // Only plain Spotify searches tag songs with the linked list. SpotifyFile and
            // TopTracks songs are left untagged.
            String spotifyList = mSearchType == SearchType.Spotify ? mSpotifyList : null;

            for (int i = 0; i < list.size() ; i++)
            {
                loadSong(list.getJSONObject(i), songs, spotifyList);
            }
        }


        if (songs.isEmpty())
        {
            // No exact match: retry with a broader search.
            if (mExactSearch && mSearchType == SearchType.SongAndArtist)
            {
                mNewRequest = false;
                mExactSearch = false;
                setStartOffset(0);
                mJump = true;

                mUndo.removeLastEntry();

                performSongAndArtistSearch(mSearchQuery, "", mHideKeyboard);
                return true;

            }

            animateRightMenuOut();
            showBackButton();
            showNoResults();
        }
        else
        {
            HDMSLiveSession.getInstance().setSearchResults(songs);
        }

        if (mNewRequest)
        {
            if (mSearchType == SearchType.TopTracks)
                MusicPreview.getInstance().topTrackResults(mSearchTotalCount);

            mScrollList.setExpanded();
            mScrollList.clearPlayList();

            mScrollList.setSpotifySongs(mSearchType == SearchType.Spotify || mSearchType == SearchType.TopTracks || mSearchType == SearchType.SpotifyFile);

            // The query is passed to the list only for search types whose value is below 2.
            if (mSearchType.getValue() < 2)
                mScrollList.setSearchQuery(mSearchQuery);
        }

        // Song-and-artist results keep their dedicated layout for new requests and for pages that
        // are already in that mode. Every other case falls back to the normal list.
        if ((mNewRequest || (mScrollList.getDisplayMode() == KioskSearchAdaptor.DisplayMode.SongArtist)) && mSearchType == SearchType.SongAndArtist && mSearchQuery != null && !mSearchQuery.isEmpty())
        {
            mScrollList.showSongAndArtistResults(songs, mSearchTotalCount, mExactSearch);
        }
        else
        {
            mScrollList.setDisplayMode(KioskSearchAdaptor.DisplayMode.Normal);

            mScrollList.setSearchStart(mStartOffset, mForward, mJump, itemCount);
            mScrollList.setMaxListSize(mSearchTotalCount);

            for (int i = 0; i < songs.size(); i++)
            {
                // Positions are 1-based and numbered within this page. For a page of 20 songs they
                // run 1..20, each with size 20.
                songs.get(i).mListPosition = i + 1;
                songs.get(i).mListSize = songs.size();
                mScrollList.addView(songs.get(i));
            }

            mScrollList.finaliseList();

            setupQuickJumpMenu(result);
        }

        if (mNewRequest)
        {
            if (!songs.isEmpty())
            {
                adjustHighlight(songs.get(0));
            }
            // Stops the quick-jump view from treating the scroll caused by this new result set as
            // a user move.
            mIgnoreQJVUpdate = true;
        }
        return false;
    }

    private void setupQuickJumpMenu(JSONObject result) throws JSONException {
        // The year range is cleared first, so a zero total or a non-year sort leaves 0..0.
        mYearMax = mYearMin = 0;

        int sortType = 0;

        mMinValue = result.getString("min");
        mMaxValue = result.getString("max");

        if (mSearchTotalCount > 0)
            setYearMinMax();


        // sortType 1 means "desc". Year, Featured and Custom flip it, so for those sorts Forward
        // shows as "asc".
        if (mSortDirection == SortMenuPopup.SortDirection.Forward)
            sortType = 1;


        QuickFindSearchType type = QuickFindSearchType.Alpha;
        String sortName = "Title";
        switch (mSortMethod)
        {
            case Year:
            case Featured:
                type = QuickFindSearchType.Year;
                sortName = "Year";
                sortType ^= 1;              // swap sort order

                break;

            case Custom:
                sortName = "Title";
                // For Custom order the quick-jump range is list positions 1..total. With 40
                // results it runs 1..40.
                mYearMin = 1;
                mYearMax = mSearchTotalCount;
                type     = QuickFindSearchType.Custom;
                sortType ^= 1;              // swap sort order
                break;

            case Artist:
                sortName = "Artist";
                break;
        }


        mQuickJumpView.setType(QuickJumpSearchType.valueOf(type.name()), sortType == 1 ? "desc" : "asc", mYearMin, mYearMax, mMinValue);
        mQuickJumpView.buildJumpPoints(mScrollList.getItems(), mSearchTotalCount, sortName, mScrollList.getExtraLinks(), true);
        mQuickJumpView.invalidate();
    }

    private void setYearMinMax()
    {
        mYearMin = KioskSearchController.getYearMinMax(mMinValue);
        mYearMax = KioskSearchController.getYearMinMax(mMaxValue);

        // If the maximum cannot be read as a year, the minimum is dropped as well, so the range is
        // never half set.
        if (mYearMax == 0)
            mYearMin = 0;
    }



    private void loadSong(JSONObject result, List<SongItem> songs, String spotifyList) throws JSONException {
        SongItem song = new SongItem(result);
        song.setCurrentSong(false);

        if (spotifyList != null)
        {
            song.mSpotifyList = spotifyList;
        }

        songs.add(song);
    }


    private void setFilterType(FilterType type)
    {
        mFilterType = type;


        switch (mFilterType)
        {

            case Songs:

                // The hint and button style are left alone while the last undo entry came from the
                // Spotify button. Filters other than Songs and Karaoke change only the stored
                // type.
                if (mSearchText != null && mUndo.getLastEntrySearchType() != UndoSearchType.SpotifyButton)
                {
                    mSearchText.post(() -> setFilterTypeDetails(R.drawable.button_background_black_spotify, R.drawable.spotify_grey, R.color.SpotifyGreen, R.string.song_title_or_artist));
                }
                break;
            case Karaoke:
                if (mSearchText != null && mUndo.getLastEntrySearchType() != UndoSearchType.SpotifyButton)
                {
                    mSearchText.post(() -> setFilterTypeDetails(R.drawable.button_background_transparent, R.drawable.music_library, R.color.White, R.string.song_title_or_artist));
                }
                break;
        }


    }



    private void setFilterTypeDetails(int background, int image, int colour, int text)
    {
        mSpotifySearchButton.setBackgroundResource(background);
        mSpotifyImage.setImageResource(image);
        mSpotifyImage.setColorFilter(ContextCompat.getColor(mSearchText.getContext(), colour));

        mSearchText.setHint(text);
    }




    private boolean                 mNewRequest = false;
    private boolean                 mForward    = true;
    private boolean                 mFirstSearch = true;
    private boolean                 mFirstSearchResultReceived = false;


    private View                    mQuickJumpHighlight;
    private boolean                 mJump = false;

    private TextView                mDisplayJumpValue;


    private boolean                 mHideKeyboard = true;

    private boolean                 mScrollForward      = true;
    private long                    mIgnoreScroll       = 0;

    private int                     mScrollPosition     = 0;

    private void cancelResetSearchTimer()
    {
        if (mResetSearch != null)
            mResetSearch.cancel();

        mResetSearch = null;
    }


    private void cancelScrollTimer()
    {
        if (mScrollSearchTimer != null)
            mScrollSearchTimer.cancel();

        mScrollSearchTimer = null;
    }


    /**
     * Restarts the 30-second idle timer. When it finishes, the search box is cleared and the
     * initial search runs again. The timer does nothing if App.mResetSearch is off, and the
     * setting is checked again when it fires.
     */
    private void startResetSearchTimer()
    {
        cancelResetSearchTimer();

        if (!App.mResetSearch)
        {
            return;
        }

        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.ResetShowPLayList));

        // The interval equals the duration, so onTick does no work and only onFinish matters.
        mResetSearch = new CountDownTimer((long) (30 * 1000), (long) (30 * 1000))
        {
            @Override
            public void onFinish()
            {
                if (App.getRunnableHandler() != null && App.mResetSearch)
                {
                    App.getRunnableHandler().postDelayed(() -> {

                        mScrollList.setSearchQuery("");
                        // Set around setText("") so that clearing the box does not count as typing
                        // and start an auto search.
                        mIgnoreTextChange = true;

                        setFilterType(mFilterType);

                        mSearchText.setText("");
                        hideBackButton();

                        hideKeyboard();


                        resetSearch();

                        mFirstSearchResultReceived = false;

                        // Clearing mFirstSearchResultReceived first lets the initial search behave
                        // as it does on a fresh start.
                        performInitialSearch();


                        if (GenericPopup.getInstance() != null)
                            GenericPopup.getInstance().dismiss();

                        mIgnoreTextChange = false;


                    }, 1000);


                }
            }

            @Override
            public void onTick(long l)
            {

            }
        }.start();


        if (App.mAutoScrollSearch)
        {
            startScrollTimer();
        }
    }

    /**
     * Auto-scroll pages through the list every 60 seconds, one screen of visible rows at a time,
     * and restarts itself after each step. It turns back at either end: at total-1 going forward
     * and at position 1 or less going back.
     */
    private void startScrollTimer()
    {
        cancelScrollTimer();

        mScrollSearchTimer = new CountDownTimer((long) (60 * 1000), (long) (60 * 1000))
        {
            @Override
            public void onFinish()
            {
                mRoot.post(() -> {

                    mScrollSearchTimer = null;
                    int rows = mScrollList.getLastVisibleRow() - mScrollList.getFirstVisibleRow();
                    // If no rows are visible yet, the step is skipped, but the timer is still
                    // rescheduled.
                    if (rows > 0)
                    {
                        if (!mScrollForward)
                        {
                            mScrollPosition -= rows;

                            mListView.smoothScrollToPositionFromTop(mScrollPosition - rows, 0);

                            if (mScrollPosition <= 1)
                            {
                                if (!mScrollForward)
                                {
                                    mScrollForward  = true;
                                    mScrollPosition = 0;
                                }
                            }
                        }
                        else
                        {
                            mScrollPosition += rows;

                            mListView.smoothScrollToPositionFromTop(mScrollPosition, 0);

                            if (mSearchTotalCount - 1 <= mScrollPosition)
                            {
                                mScrollForward  = false;
                                mScrollPosition = mSearchTotalCount - 1;

                            }
                        }

                        storeOffset();
                        // The timestamp marks this scroll as automatic so user-scroll handling can
                        // ignore it.
                        mIgnoreScroll = System.currentTimeMillis();
                    }

                    startScrollTimer();

                });
            }

            @Override
            public void onTick(long l)
            {

            }
        }.start();

    }

    private void storeOffset()
    {
        // Skips positions outside the loaded items, which can happen when mScrollPosition runs
        // past the current page.
        if (mScrollPosition >= mScrollList.getCount() || mScrollPosition < 0)
            return;


        SongItem item = mScrollList.getItem(mScrollPosition);
        if (item == null)
            return;

        mSearchScrollOffset = KioskSearchController.getStoreOffset(mSortMethod, item);
    }


    private void cancelAutoSearchTimer()
    {
        if (mAutoSearch != null)
            mAutoSearch.cancel();
        mAutoSearch = null;
    }

    /**
     * Debounces typing. A search runs only after 1 second without a restart, and only if the box
     * is not empty.
     */
    private void startAutoSearchTimer()
    {
        cancelAutoSearchTimer();

        long delay = 1000;

        mAutoSearch = new CountDownTimer(delay, delay)
        {
            @Override
            public void onFinish()
            {
                mAutoSearch = null;

                // Typing also restarts the idle reset, so an active user is not reset after 30
                // seconds.
                startResetSearchTimer();

                resetSearch();

                if (!mSearchText.getText().toString().isEmpty())
                {
                    HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.HidePlayList));
                    doUserSearch(mSearchText.getText().toString(), false);
                }
            }

            @Override
            public void onTick(long l)
            {

            }
        }.start();
    }



    /**
     * Every user search begins as an exact match. The broader retry in processSongResults can
     * lower it once.
     */
    private void doUserSearch(String text, boolean goDirectly)
    {
        showBackButton();

        mExactSearch = true;

        performSongAndArtistSearch(text, text, goDirectly);
    }




    private void cancelHideKeyboardTimer()
    {
        if (mHideKeyboardTimer != null)
            mHideKeyboardTimer.cancel();
        mHideKeyboardTimer = null;

    }


    /**
     * Any earlier pending hide is cancelled, so only the latest delay applies.
     */
    private void startHideKeyboardTimer(int delay)
    {
        cancelHideKeyboardTimer();


        mHideKeyboardTimer = new CountDownTimer(delay, delay)
        {
            @Override
            public void onFinish()
            {
                hideKeyboard();
            }

            @Override
            public void onTick(long l)
            {

            }
        }.start();
    }


}
