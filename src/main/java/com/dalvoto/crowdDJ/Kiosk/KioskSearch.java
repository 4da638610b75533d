/*
 * Runs the song search screen. Typing, sort choices, quick-jump picks, back presses and session
 * events become positional request arrays sent through MessageResender, and the replies fill a
 * KioskSearchAdaptor list. Each search stores the returned message ID, and onSongs uses only a
 * reply whose session search type matches it. The mJump, mNewRequest and mStartOffset fields are
 * shared by every search: resetSearch must run before a fresh search, while paging keeps mJump
 * false. Jump searches are pushed onto an Undo history that onBackPressed replays, and
 * CountDownTimers drive auto-search, keyboard hiding, idle reset and auto-scroll; onStart
 * registers the event listener and onStop removes it.
 */
package com.dalvoto.crowdDJ.Kiosk;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.ConnectionStatus;
import com.dalvoto.crowdDJ.Drawable.Adaptors.KioskSearchAdaptor;
import com.dalvoto.crowdDJ.Drawable.CrossFadeImageView;
import com.dalvoto.crowdDJ.Drawable.MeasuredRelativeLayout;
import com.dalvoto.crowdDJ.Drawable.NightlifeEditText;
import com.dalvoto.crowdDJ.Drawable.NightlifeListView;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.Drawable.NightlifeToast;
import com.dalvoto.crowdDJ.Drawable.Popups.GenericPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.LinkPlayListPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.ListLoadMethodPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.MusicPreviewLogin;
import com.dalvoto.crowdDJ.Drawable.Popups.SortMenuPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.SpotifyConnectionPopup;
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
import com.dalvoto.crowdDJ.HDMSLive.Messaging.HDMSLiveAPI;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.MessageResender;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemsListing;
import com.dalvoto.crowdDJ.HDMSLive.WebImageLoader;
import com.dalvoto.crowdDJ.MachineSettings;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifyGetPlayListDetails;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifyGetRecommendations;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifyUserPlayLists;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.RequestPiece;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.enums.QuickFindSearchType;
import com.dalvoto.crowdDJ.enums.QuickJumpSearchType;
import com.dalvoto.crowdDJ.enums.SearchType;
import com.dalvoto.crowdDJ.enums.UndoSearchType;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Implements the listener interfaces of the adaptor, popups, quick jump view, list views and
 * playlist builder, so all of those widgets call straight back into this one object. The
 * constructor is package-private and takes the root view, which must be a RelativeLayout because
 * it is cast to one.
 */
@SuppressWarnings({"SameParameterValue", "UnnecessaryLocalVariable"})
public class KioskSearch implements WebImageLoader.WebImageLoaderInterface,
        KioskSearchAdaptor.NightlifeSearchAdaptorInterface,
        MeasuredRelativeLayout.MeasuredRelativeLayoutListener,
        MusicPreviewLogin.MusicPreviewLoginListener,
        LinkPlayListPopup.LinkPlayListPopupListener,
        NightlifeListView.NightlifeListViewListener,
        SortMenuPopup.SortMenuPopupInterface,
        QuickJumpView.Interface, KioskExpandedView.Listener,
        ListLoadMethodPopup.Listener,
        CreatePlaylist.Listener,
        GenericPopup.Listener {
    // The Spotify button sets mViewType to Spotify and the keyboard search action sets it to
    // Search. onSearchPressed reads it so that, while the back button is enabled in the Spotify
    // view, cycling past Artist lands on the Custom order instead of Year.
    public enum ViewType {
        Normal,
        Spotify,
        Search
    }
    // Most requests pass mFilterType to KioskSearchController.getFilters. setFilterType restyles
    // the Spotify button and hint only for Songs and Karaoke, and performInitialSearch picks a
    // Title sort for Karaoke and a release-date sort otherwise.
    public enum FilterType {
        Songs,
        Visuals,
        Karaoke,
        Promo,
        All
    }
    // mAnimationType is declared final with the value None, so the DefaultSearch comparison in
    // onSongs never matches.
    private enum AnimationType {
        None,
        DefaultSearch,
        ListsPage,
        SpotifySearch
    }
    // Bit flags for the data the first search waits on. The event handlers set the same values as
    // literals: 0x0001 when song lists load, 0x0002 on system mode, 0x0004 on default search and
    // 0x0008 when all lists load.
    private static final int gRequiredDataSongLists = 1 << 0;
    private static final int gRequiredDataSystemMode = 1 << 1;
    private static final int gRequiredDataDefaultSearch = 1 << 2;
    private static final int gRequiredDataSystemLists = 1 << 3;
    // All four bits combined: 1 | 2 | 4 | 8 = 15.
    private static final int gRequiredDataMask = gRequiredDataSongLists | gRequiredDataSystemMode | gRequiredDataDefaultSearch | gRequiredDataSystemLists;
    // performInitialSearch proceeds only when mInitialSearchFlags equals this 15, that is, once
    // every one of the four required-data bits has been set. resetVariables clears the flags back
    // to 0 when search-on-active is off.
    private final static int SEARCH_PASS_STOP_TRACKER = 15;
    private final int mDefaultSearchWidth = 0;
    // Width of the Spotify search layout, taken from the first onSizeChange report for it. While
    // it is still 0, a Spotify button press also sets mSearchType to None.
    private int mSpotifySearchWidth = 0;
    // Offset delivered by the ExpandedView event. In the interface layout methods it cancels out
    // of the margin formula, so it only decides whether a top margin is applied at all.
    private int mExpandedViewOffset = 0;
    private final RelativeLayout mRoot;
    // Pixel size of playlist_65sp, read once in the constructor and exposed through getHeight.
    private final int mHeight;
    // History of jump searches. The perform methods push entries while mJump is set, and
    // onBackPressed pops and replays them. A history count of one or less is treated as being back
    // at the starting search.
    private Undo mUndo;
    private CrossFadeImageView mVenueAdvertising;
    private NightlifeEditText mSearchText;
    private View mBackground;
    private ImageView mBackImage;
    private Button mBackButton;
    private LinearLayout mJukeboxButtonsLayout;
    private RelativeLayout mSortLayout;
    private Button mSortButton;
    private ImageView mSortImage;
    private ImageView mSortArrow;
    private TextView mSortLabel;
    private MeasuredRelativeLayout mSpotifySearch;
    private ImageView mSpotifyImage;
    private Button mSpotifySearchButton;
    private View mLine;
    // Popup opened by the View overload of onSortSelected; performInitialSearch dismisses it and
    // drops the reference before searching.
    private SortMenuPopup mSortMenu = null;
    // onSortSelected maps Year to Featured, so Year is held only as the initial value or after the
    // Spotify button assigns it directly.
    private SortMenuPopup.SortMethod mSortMethod = SortMenuPopup.SortMethod.Year;
    // Every onSortSelected call resets the direction to Forward. Only a long press on the sort
    // button flips it, and undo replays restore it from the saved entry.
    private SortMenuPopup.SortDirection mSortDirection = SortMenuPopup.SortDirection.Forward;
    // Load method picked in ListLoadMethodPopup. It is held until the clear-playlist popup is
    // answered and loadSingleList uses it.
    private String mLoadMethod = "";
    // Set by the clear-playlist popup. True sends only the new songs; false makes onCompleted keep
    // the current user-loaded playlist items ahead of them.
    private boolean mClearPlaylist = true;
    // Action to resume after a successful Spotify login. 1 repeats performSpotifySearch; 2 waits
    // for the user's playlists and then presses the Spotify button. These match
    // mSpotifyAction_Search and mSpotifyAction_ShowPlaylists.
    private int mSpotifyAction = 0;
    // OR of the required-data bits seen so far, compared with SEARCH_PASS_STOP_TRACKER before the
    // first search.
    private int mInitialSearchFlags = 0;
    // Shared callback for playlist matching. The link popup uses it, and so does the four-argument
    // performSpotifySearch.
    private final HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface mImportCallback;
    private LinearLayout mListLoadingLayout;
    private Button mClearLists;
    private Button mLoadLists;
    private TextView mDisplayJumpValue;
    private View mQuickJumpHighlight;
    private View mQuickJumpHighlightInset;
    private LinearLayout mNoResult;
    private TextView mNoResultText;
    // Raw min and max of the current result set as read from the reply. setYearMinMax converts
    // them to years, and the quick jump view receives the min.
    private String mMaxValue;
    private String mMinValue;
    // Year range for the quick jump view, where 0 means no usable range. In a Custom sort the two
    // fields are reused for the positions 1 to the result count.
    private int mYearMin = 0;
    private int mYearMax = 0;
    // True for matched searches and false for contains searches. An empty exact song-and-artist
    // result is retried once with this cleared.
    private boolean mExactSearch = true;
    private View mSearchBackground;
    private SearchListView mListView;
    private QuickJumpView mQuickJumpView;
    private MeasuredRelativeLayout mRightMenu;
    // Paging direction handed to the adaptor with each result. onLoadPrev clears it; onLoadNext
    // and new song-and-artist requests set it.
    private boolean mForward = true;
    // Total match count from the last reply's count field. It sizes the list, the quick jump
    // points and the auto-scroll bounds.
    private int mSearchTotalCount;
    // Copied from mJump when a request goes out, so only a jump search counts as a new request.
    // Every perform method returns early while it is true; resetSearch, onNumberFinished and the
    // end of onSongs clear it.
    private boolean mNewRequest = false;
    private CountDownTimer mAutoSearch;
    // True until the first default search has been issued. performInitialSearch clears it; the
    // top-tracks fallback and onTopTracks set it again.
    private boolean mFirstSearch = true;
    // Set when any search reply arrives. performInitialSearch can run while it is false, and
    // onSystemMode filters promo pauses only once it is true.
    private boolean mFirstSearchResultReceived = false;
    private String mSearchQuery;
    // True for a search that starts a new list (set by resetSearch and by quick jumps to unloaded
    // rows) and false for paging. It decides whether a request is new and whether an undo entry is
    // pushed.
    private boolean mJump = false;
    private KioskSearchAdaptor mScrollList;
    private CountDownTimer mSortTimer;
    private CountDownTimer mWaitTimer;
    private int mAttractTime;
    // Whether the quick jump menu is slid in. It guards both slide animations, so repeated calls
    // do not restart them.
    private boolean mAnimatedIn = true;
    private final AnimationType mAnimationType = AnimationType.None;
    private boolean mHideKeyboard = true;
    // Sent with year searches: true for a single year, false for a range such as a decade.
    // onSortSelected clears it for release-date sorts.
    private boolean mSingleYearSearch = true;
    // ID returned by MessageResender for the last search. onSongs accepts a reply only when the
    // session's search type equals it, then sets it to null.
    private String mMessageID = "";
    private KioskSearchListener mListener = null;
    private CountDownTimer mHideKeyboardTimer;
    private HDMSEventListener mEventListener = null;
    private CountDownTimer mBackAnimationTimer = null;
    private static final int gBackButtonTime = 250;  // In milliseconds
    private static final int gFadeInTime = 250;  // In milliseconds
    private CountDownTimer mAnimateButtonTimer;
    // While this is true the TextWatcher does nothing, so code that clears or sets the search text
    // does not start an auto search. Callers save the old value and restore it around their
    // setText calls.
    private boolean mIgnoreTextChange = false;
    // Auto-scroll direction; it flips at either end of the results.
    private boolean mScrollForward = true;
    // Time of the last auto-scroll step. onViewScrolled ignores zero scrolls within a second of
    // it.
    private long mIgnoreScroll = 0;
    // Row index the auto-scroll timer moved to last; storeOffset reads the item at this row.
    private int mScrollPosition = 0;
    // Offset of the first result requested. resetSearch sets it to 0, the paging callbacks move
    // it, and processSongResults takes it from the reply's start value.
    private int mStartOffset = 0;
    // Page size handed to the adaptor's load trigger; it matches the 100 rows onLoadPrev steps
    // back by.
    private static final int gResultSize = 100;
    // Kind of the current search. performSearch switches on it to repeat the search for paging,
    // re-sorting and quick jumps, and its getValue goes into each request.
    private SearchType mSearchType = SearchType.SongAndArtist;
    // Extra bottom margin in pixels taken from the HostMode event and added to the list, menu and
    // venue image margins.
    private int mHostModeOffset = 0;
    // Full width of the sort layout, captured on the first show or hide call while it is still 0.
    private float mSortButtonWidth = 0;
    // Whether the sort layout is expanded; it guards showSortButton and hideSortButton.
    private boolean mShowingSortButton = true;
    // Sort key of the row auto-scroll last reached. The next initial search passes it as the start
    // song, so the list resumes there, and then clears it.
    private String mSearchScrollOffset = "";
    // Idle timer; when it finishes, the screen returns to the initial search.
    private CountDownTimer mResetSearch;
    private static final int gKeyboardResetTime = 5000;  // 5 seconds
    private static final int gAutoSearchTime = 1000;  // 1000ms
    // Auto-scroll timer; each step starts a new one.
    private CountDownTimer mScrollSearchTimer;
    // Skips exactly one adjustHighlight call after the quick jump view or a fresh reply has
    // already placed the highlight.
    private boolean mIgnoreQJVUpdate = false;
    // Fade timer for the jump value label; each new fade cancels the previous one.
    private CountDownTimer mNumberTimer = null;
    private static final int gRightMenuAnimationTime = 250;  // 250ms
    private static final int gScrollTime = 60000;  // 1 minutes
    // Row of the Spotify list last opened, used to scroll back to it when the lists view is
    // rebuilt; -1 means none.
    private int mSpotifyListPosition = -1;
    // List ID taken from the Spotify link after its last underscore. It is stamped onto each song
    // from a Spotify reply.
    private String mSpotifyList;
    // Latest playlist-building state, read by onPercentComplete to build the progress text.
    private CreatePlaylist.State mSpotifyListState;
    // Values for mSpotifyAction; onSpotifyLogin compares against them as the literals 1 and 2.
    private static final int mSpotifyAction_Search = 1;
    private static final int mSpotifyAction_ShowPlaylists = 2;
    // Set by an undo replay of the Spotify button, so that the click scrolls back to
    // mSpotifyListPosition.
    private boolean mScrollToListPosition = false;
    public int getStartOffset() { return mStartOffset; }
    public void setStartOffset(int offset) {
        mStartOffset = offset;
    }
    // Whether the list search is the default loaded-lists search. It changes the header, whether
    // the back button shows, and the undo entry type.
    private boolean mDefaultListSearch = false;
    // Lets onTopTracks run past the root of the undo history and makes shouldPerformTopTrackSearch
    // true. Processing a song reply clears it.
    private boolean mForceTopTrackSearch = false;
    // Keeps a short top-tracks result on screen. Without it, fewer than 12 tracks falls back to
    // the initial search.
    private boolean mUserRequestedTopTracks = false;
    // A top-tracks reply with fewer matches than this falls back to the initial search, unless the
    // user asked for top tracks.
    private static final int gMinNumberOfTopTracks = 12;
    // Header text and file-name set of the last similar-songs search, kept so performSearch can
    // repeat it when paging.
    private String mSimilarSong = "";
    private HashSet<String> mSimilarSongsList = null;
    // Remembers that the last stopped system-mode update had a promo additive mode, so
    // onSystemMode also skips the next update.
    private boolean mWasAPromo = false;
    private FilterType mFilterType = FilterType.Songs;
    // Callbacks to the host: the search field gained focus while the jukebox buttons are hidden,
    // and a key was typed.
    interface KioskSearchListener {
        void onSearchTextHasFocus();
        void onSearchKeyPressed();
    }
    private ViewType mViewType = ViewType.Normal;
    // Builds the import callback first, then binds the views. setupSearch must run before onSongs
    // and setupSuggestionLists, because they use the adaptor and views it finds.
    KioskSearch(View root) {
        mImportCallback = new HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface() {
            @Override
            public void HTTPResultCallback(List<RequestPiece> pieces, boolean z) {
                // A non-empty reply means matching finished. If its first piece carries the linked
                // playlist ID, the linked list is shown through performSpotifySearch; any other ID
                // shows the imported songs. A null or empty reply is handled as no results.
                if (pieces != null && !pieces.isEmpty()) {
                    // The linked playlist itself was imported, so show it, otherwise show the imported songs
                    if (MusicPreview.getInstance().getLinkedID().equals(pieces.get(0).mData)) {
                        ConnectionStatus.getInstance().hide();
                        KioskSearch.this.performSpotifySearch(KioskSearch.this.mRoot);
                    }
                    else
                        KioskSearch.this.performSpotifyFilesSongSearch();
                    return;
                }
                onHTTPError("no results");
            }
            @Override
            public void onHTTPError(String error) {
                ConnectionStatus.getInstance().hide();
                // Only a no-results error shows a toast; other errors just hide the connection
                // status.
                if (App.getMainActivity() != null && error.contains("no results"))
                    new NightlifeToast(App.getMainActivity(), "No matches found", 1).show();
            }
            @Override
            public void onPercentComplete(float percent) { }
        };
        mRoot = (RelativeLayout) root;
        // Pixel value of playlist_65sp; the same dimension is the bottom margin used while the
        // list-loading buttons are visible.
        mHeight = root.getResources().getDimensionPixelOffset(R.dimen.playlist_65sp);
        mUndo = new Undo();
        setupSearch(root);
        // Feeds any search data the session already holds through the normal reply path. onSongs
        // uses it only if a non-empty session search type equals mMessageID, which starts out
        // empty.
        onSongs(HDMSLiveSession.getInstance().getSearchData());
        setupSuggestionLists();
        setupListManipulation();
    }
    public int getHeight() { return mHeight; }

    public void setListener(KioskSearchListener kioskSearchListener) {
        mListener = kioskSearchListener;
    }
    // Wires the search field, the back, clear and search-icon buttons, the result list with its
    // adaptor, and the quick jump view. Each keystroke restarts three timers: the idle reset, the
    // 5 s keyboard hide and the 1 s auto search.
    private void setupSearch(View root) {
        mSearchText = (NightlifeEditText)root.findViewById(R.id.searchText);

        // On gaining focus, the filter styling is reapplied, the host is told only when the
        // jukebox buttons are hidden, the keyboard gets 10 s instead of 5 s, and the mini player
        // and playlist are hidden.
        mSearchText.setOnFocusChangeListener((view, b) -> {
            if (b) {
                setFilterType(mFilterType);
                if (mListener != null && mJukeboxButtonsLayout.getVisibility() != View.VISIBLE)
                    mListener.onSearchTextHasFocus();
                startResetSearchTimer();
                startHideKeyboardTimer(10*1000);  // First time give a little more time
                HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.HideMiniPlayer));
                HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.HidePlayList));
            }
        });
        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Programmatic text changes set mIgnoreTextChange so they do not start searches or
                // restart timers.
                if (mIgnoreTextChange)
                    return;
                startResetSearchTimer();
                if (mListener != null)
                    mListener.onSearchKeyPressed();
                startHideKeyboardTimer(gKeyboardResetTime);
                startAutoSearchTimer();
            }
            @Override
            public void afterTextChanged(Editable editable) { }
        });
        mSearchText.setOnEditorActionListener((textView, actionId, event) -> {
            // Accepts a key-up of Enter or 9 from a hardware event, or any editor action ID with
            // bits inside IME_MASK_ACTION. Every event, matched or not, returns true and is
            // consumed.
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_9) && event.getAction() ==
                KeyEvent.ACTION_UP) || (actionId & EditorInfo.IME_MASK_ACTION) != 0) {
                mViewType = ViewType.Search;
                // The pending auto search is cancelled so the same text is not searched twice.
                cancelAutoSearchTimer();
                startResetSearchTimer();
                resetSearch();
                // An empty field falls back to a release-date listing of all songs. onSortSelected
                // is called without searching, so performAllSongSearch is the only request sent.
                if (textView.getText().toString().isEmpty()) {
                    mFirstSearchResultReceived = false;
                    onSortSelected(SortMenuPopup.SortMethod.Year, false);// Force year search
                    performAllSongSearch("");
                }
                else
                    doUserSearch(textView.getText().toString(), true);
                // The mini player hidden on focus comes back once a search is submitted.
                HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.ShowMiniPlayer));
            }
            return true;
        });
        mSearchText.setListener(new NightlifeEditText.NightlifeEditTextListener() {
            @Override
            public void onBackPressed(EditText view) {
                // Pressing back on the keyboard also brings back the mini player hidden on focus.
                HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.ShowMiniPlayer));
            }
        });
        mBackground = root.findViewById(R.id.background);
        mJukeboxButtonsLayout = (LinearLayout)root.findViewById(R.id.jukeboxButtonsLayout);
        // Jukebox buttons start hidden; configureSearchBar shows them when the current selection
        // set is small.
        mJukeboxButtonsLayout.setVisibility(View.GONE);
        mVenueAdvertising = (CrossFadeImageView)mRoot.findViewById(R.id.imgVenuePic);

        mRightMenu = (MeasuredRelativeLayout)root.findViewById(R.id.rightMenu);
        mRightMenu.setListener(this);

        mQuickJumpView = (QuickJumpView)root.findViewById(R.id.quickSelectLayoutNew);
        mQuickJumpView.setNumberListener(this);
        mDisplayJumpValue = (TextView)root.findViewById(R.id.displayJumpValue);
        // The jump value label is shown only while a quick jump is in progress.
        mDisplayJumpValue.setVisibility(View.GONE);
        mQuickJumpHighlight = root.findViewById(R.id.quickJumpHighlight);
        mQuickJumpHighlightInset = root.findViewById(R.id.quickJumpHighlightInset);

        mNoResult = root.findViewById(R.id.noResult);
        mNoResult.setVisibility(View.GONE);
        mNoResultText = root.findViewById(R.id.noResultText);

        Button clear = (Button)root.findViewById(R.id.clearButton);
        clear.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // setText fires the TextWatcher, which starts the auto-search timer, so that timer
                // is cancelled right after.
                mSearchText.setText("");
                cancelAutoSearchTimer();
                HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.HidePlayList));
            }
        });

        mBackImage = (ImageView)root.findViewById(R.id.back_image);
        mBackButton = (Button)root.findViewById(R.id.back_button);
        mBackButton.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                onBackPressed();
            }
        });
        ImageButton search = (ImageButton) root.findViewById(R.id.search_icon);
        search.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // Focus comes first so showSoftInput targets the search field.
                mSearchText.requestFocus();
                InputMethodManager imm = (InputMethodManager) App.getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mSearchText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        mSearchBackground = mRoot.findViewById(R.id.search_background);
        mListView = (SearchListView)mRoot.findViewById(R.id.searchResult);
        mListView.setGroupIndicator(null);
        mScrollList = new KioskSearchAdaptor(mRoot.getContext(), mListView);
        mScrollList.setLoadTrigger(20, KioskSearch.gResultSize);
        mScrollList.setListener(this);
        mListView.setPinnedHeaderView(mScrollList, mRoot.findViewById(R.id.floatingHeader));
        mListView.setAdapter(mScrollList);
        setupJukeboxButtons();
        TextView chatView = (TextView)root.findViewById(R.id.chatText);
        String view = chatView.getText().toString();
        // Bolds the first occurrence of Spotify in the chat text; 7 is the length of that word, so
        // end points just past it.
        int start = view.indexOf("Spotify");
        int end = start + 7;
        view = view.substring(0, start) + "<b>" + view.substring(start, end) + "</b>" + view.substring(end);
        chatView.setText(Html.fromHtml("<string>" + view + "</string>"));
        mScrollList.setExpanded();
        // Runs after 2 × 250 = 500 ms; hideBackButton acts only while the back button is enabled.
        mRoot.postDelayed(this::hideBackButton, KioskSearch.gBackButtonTime * 2);
    }
    // Binds the Spotify search layout and button. A press switches the list to the playable and
    // Spotify lists, pushes a SpotifyButton undo entry, forces a forward release-date sort and
    // clears the search text.
    private void setupSuggestionLists() {
        mLine = mRoot.findViewById(R.id.line);

        mSpotifySearch = (MeasuredRelativeLayout)mRoot.findViewById(R.id.spotifySearchLayout);
        mSpotifySearch.setListener(this);

        mSpotifyImage = (ImageView) mRoot.findViewById(R.id.logo);
        mSpotifySearchButton = (Button)mRoot.findViewById(R.id.spotifySearchButton);
        // onSongs enables the button once a search reply is accepted, and resetVariables disables
        // it again.
        mSpotifySearchButton.setEnabled(false);
        mSpotifySearchButton.setOnClickListener(new NightlifeOnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        super.onClick(v);
                                                        if (KioskMainActivity.getActivity() != null)
                                                            KioskMainActivity.getActivity().logEventOnFirebase("spotify", "button");
                                                        mViewType = ViewType.Spotify;
                                                        // Stops the bobble animation started by the
                                                        // BobbleSpotifyIcon event.
                                                        mSpotifyImage.clearAnimation();
                                                        if (mAnimateButtonTimer != null)
                                                            return;
                                                        mNoResult.setVisibility(View.GONE);
                                                        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.HidePlayList));
                                                        // After an undo replay, scrolls to one row before
                                                        // the saved Spotify list position, posted 50 ms
                                                        // later.
                                                        if (mScrollToListPosition && mSpotifyListPosition > -1)
                                                            mRoot.postDelayed(() -> mListView.smoothScrollToPositionFromTop(mSpotifyListPosition - 1, 0), 50);
                                                        mScrollList.disableHeader();
                                                        mUndo.addSearch(new Undo.Data(UndoSearchType.SpotifyButton, null,
                                                                null, SortMenuPopup.SortMethod.Custom,
                                                                SortMenuPopup.SortDirection.Forward, null));
                                                        mSortMethod = SortMenuPopup.SortMethod.Year;        // Force year sort for lists
                                                        mSortDirection = SortMenuPopup.SortDirection.Forward;
                                                        setSortImage();
                                                        // This setText is not guarded, so the TextWatcher
                                                        // starts an auto-search timer; that timer searches
                                                        // nothing because the field is empty.
                                                        mSearchText.setText("");
                                                        startResetSearchTimer();
                                                        resetSearch();
                                                        showAllLists(true);
                                                        hideKeyboard();
                                                        // In karaoke mode the back button stays hidden;
                                                        // performInitialSearch opens this view directly in
                                                        // that mode.
                                                        if (!HDMSLiveSession.getInstance().isKaraokeMode())
                                                            showBackButton();
                                                        mSearchText.setHint(R.string.song_title_or_artist);
                                                        animateRightMenuOut();
                                                        // The search type becomes None only while the
                                                        // Spotify layout width is still unmeasured.
                                                        if (mSpotifySearchWidth > 0)
                                                            return;
                                                        mSearchType = SearchType.None;
                                                    }
                                                });
    }
    // Binds the clear and queue buttons for checked lists; the button row starts hidden.
    private void setupListManipulation() {
        mListLoadingLayout = (LinearLayout)mRoot.findViewById(R.id.listLoadingButtonsLayout);
        setListManipulationVisibility(false);
        mClearLists = (Button)mListLoadingLayout.findViewById(R.id.clearListButton);
        mClearLists.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // Clearing the checks also hides the buttons and restores the list margins.
                mScrollList.clearSelectedLists();
                setListManipulationVisibility(false);
            }
        });

        mLoadLists = (Button)mListLoadingLayout.findViewById(R.id.loadListsButton);
        mLoadLists.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                loadLists();
            }
        });
    }
    // Counts checked items across the adaptor's two groups and, if there are any, asks how to load
    // them. ListLoadMethodPopup answers through loadMethod.
    private void loadLists() {
        HashMap<?, ?>[] selectedLists = mScrollList.getCheckedIDs();
        int numSelectedLists = selectedLists[0].size() + selectedLists[1].size();
        if (numSelectedLists > 0) {
            // Ask for load method of lists
            ListLoadMethodPopup loadMethod;
            // The flags say whether exactly one list or more than one is checked; for example, 3
            // checked gives false for single and true for multiple.
            loadMethod = new ListLoadMethodPopup(mRoot, numSelectedLists == 1, true,
                                                 false, numSelectedLists > 1);
            loadMethod.setListener(this);
            loadMethod.display();
        }
    }
    // Fills the adaptor with list entries instead of songs. The user's Spotify playlists come
    // first, when logged in or logging in, outside karaoke and not as guest. System lists follow
    // by mode: host mode offers karaoke discovery lists, the current selection set, or every music
    // list, each filtered by addLoadableLists; other modes show discovery lists as given. The sort
    // button is hidden.
    private void showAllLists(boolean expanded) {
        List<Object> lists = new Vector<>();
        if ((MusicPreview.getInstance().isLoggingIn() || MusicPreview.getInstance().isLoggedIn()) &&
            !HDMSLiveSession.getInstance().isKaraokeMode() &&
            !HDMSLiveSession.getInstance().getUsername().equals("guest"))
            lists.addAll(MusicPreview.getInstance().getAllPlayLists());
        if (HDMSLiveSession.getInstance().isHostMode()) {
            if (HDMSLiveSession.getInstance().isSelectionsOnly() || HDMSLiveSession.getInstance().isKaraokeMode()) {
                if (HDMSLiveSession.getInstance().isKaraokeMode())
                    addLoadableLists(lists, new Vector<>(HDMSLiveSession.getInstance().getDiscoveryList().mLists));
                else if (HDMSLiveSession.getInstance().getCurrentSelectionSet() != null)
                    addLoadableLists(lists, new Vector<>(HDMSLiveSession.getInstance().getCurrentSelectionSet().mLists));
            }
            else
                addLoadableLists(lists, new Vector<>(HDMSLiveSession.getInstance().getMLAllLists()));
        }
        else {
            if (HDMSLiveSession.getInstance().getDiscoveryList() != null &&
                !HDMSLiveSession.getInstance().getDiscoveryList().mLists.isEmpty())
                lists.addAll(HDMSLiveSession.getInstance().getDiscoveryList().mLists);
        }
        // Only callers that want the first group opened pass true; the event handlers that refresh
        // the lists pass false.
        if (expanded)
            mListView.expandGroup(0);
        mScrollList.setNewListMode(lists, mFilterType, "");
        mScrollList.notifyDataSetChanged();
        hideSortButton();
    }
    // Appends keys of system lists that have data and are not in the ambient, user ambient or
    // negative groups. A list counts as karaoke if its group is karaoke or its key contains
    // karaoke in any case. It is shown only when that matches karaoke mode, and outside karaoke
    // mode it must also be loadable.
    private void addLoadableLists(List<Object> lists, List<String> systemLists) {
        for (String key : systemLists) {
            HDMSLiveSession.SystemLists list = HDMSLiveSession.getInstance().getMLData(key);
            if (list == null)
                continue;
            String group = list.mGroup.toLowerCase();
            boolean threshold = (group.equals("ambient") || group.equals("user ambient"));
            if (threshold || group.equals("negative"))
                continue;
            boolean karaoke = group.equals("karaoke") || key.toLowerCase().contains("karaoke");
            // Together the two clauses require karaoke to equal karaoke mode. A karaoke list in
            // normal mode fails the first clause; a plain list in karaoke mode fails the second.
            if ((!karaoke || HDMSLiveSession.getInstance().isKaraokeMode()) &&
                (karaoke || !HDMSLiveSession.getInstance().isKaraokeMode())) {
                if (HDMSLiveSession.getInstance().isKaraokeMode())
                    lists.add(key);  // In karaoke mode show all lists
                else if (list.mLoadable)
                    lists.add(key);
            }
        }
    }
    // region Spotify
    private void showSelectionSet(HashSet<String> selectionSet) {
        // Shows the lists of a selection set with the All filter and an empty query; the set is
        // copied into a new Vector for the adaptor.
        Vector<Object> selectionVector = new Vector<>(selectionSet);
        mListView.expandGroup(0);
        mScrollList.setNewListMode(selectionVector, FilterType.All, "");
        mScrollList.notifyDataSetChanged();
        hideSortButton();
    }
    // Without a Spotify login, shows the login popup and records action 1 so onSpotifyLogin
    // repeats this call. With a linked playlist title, resets and fires SearchSpotify, which
    // onSearchSpotify handles. Otherwise offers to link a playlist.
    private void performSpotifySearch(final View view) {
        if (!MusicPreview.getInstance().isLoggedIn()) {
            if (App.getRunnableHandler() != null) {
                App.getRunnableHandler().post(() -> {
                    mSpotifyAction = 1;
                    new MusicPreviewLogin(view, KioskSearch.this).display();
                });
            }
            return;
        }

        mScrollList.setSearchQuery("");

        if (MusicPreview.getInstance().getLinkedTitle() != null && !MusicPreview.getInstance().getLinkedTitle().isEmpty()) {
            startResetSearchTimer();
            resetSearch();
            hideKeyboard();
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.SearchSpotify));
        } else {
            importSpotifyPlaylist(view);
        }
    }
    // Starts fetching the user's playlists if none are held yet, with empty callbacks, and opens
    // the link popup at once. Matching results come back through mImportCallback.
    private void importSpotifyPlaylist(View view) {
        if (!MusicPreview.getInstance().hasUserPlayLists()) {
            MusicPreview.getInstance().requestUserPlayLists(new HttpSpotifyUserPlayLists.HttpSpotifyUserPlayListsInterface() {
                @Override
                public void HTTPResultCallback(String resultString) {}


                @Override
                public void onHTTPError(String error) {}
            }, 0);
        }

        LinkPlayListPopup linkPopup = new LinkPlayListPopup(view, false);
        linkPopup.setListener(this);
        linkPopup.setCallback(mImportCallback);
        linkPopup.display();
    }
    // endregion

    // region Performs Specific Search

    // Title & Artist search
    private void performSongAndArtistSearch(final String searchTerm, final String songID, boolean hideKeyboard){
        // Sends the free-text title-or-artist search as a positional list: command, query, four
        // sort entries, start offset, count (300 here, 100 for most others), start song (empty
        // here), single-year flag, exact flag, filters, search type value, a link slot (ignore
        // when unused), a list ID slot, new-request flag and featured flag. The other RZ_Search
        // builders keep the same order.
        if (mNewRequest) {
            return; // Currently waiting for a response
        }

        hideSortButton();
        animateRightMenuOut();

        // Only a jump search, with mJump set by resetSearch, becomes a new request that clears the
        // list; paging keeps the loaded rows.
        mNewRequest = mJump;
        if (searchTerm != null && !searchTerm.isEmpty()){
            // Trailing whitespace is dropped, so "abba  " is sent as "abba".
            mSearchQuery = searchTerm.replaceFirst("\\s+$", "");
        } else {
            mSearchQuery = "";
        }

        if (mNewRequest){
            mForward = true;
            mScrollList.resetSearch();
            mScrollList.showLoadingBar();
            // A new free-text search switches mSortMethod to Title before setSortMethod builds the
            // sort entries.
            mSortMethod = SortMenuPopup.SortMethod.Title;
        }
        mScrollList.disableHeader();

        mSearchType = SearchType.SongAndArtist;

        ArrayList<Object> paramsArray = new ArrayList<>();
        paramsArray.add("search");
        paramsArray.add(mSearchQuery);
        setSortMethod(paramsArray);
        paramsArray.add(mStartOffset);
        paramsArray.add(300);
        paramsArray.add("");
        paramsArray.add(false);
        paramsArray.add(mExactSearch);
        paramsArray.add(KioskSearchController.getFilters(mFilterType));
        paramsArray.add(mSearchType.getValue());
        paramsArray.add("ignore");
        paramsArray.add(null);
        paramsArray.add(mNewRequest);
        paramsArray.add(mSortMethod == SortMenuPopup.SortMethod.Featured);

        // Add the search to the undo
        if (mJump){
            // Only jump searches are recorded, so paging adds no history.
            mUndo.addSearch(new Undo.Data(UndoSearchType.TitleOrArtist, mSearchQuery, songID, mSortMethod, mSortDirection, null));
        }

        // The view change is queued on the view's message queue.
        mNoResult.post(() -> mNoResult.setVisibility(View.GONE));

        // mMessageID keeps its previous value when no ID is returned.
        String messageID = MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_Search, paramsArray);
        if (messageID != null){
            mMessageID = messageID;
        }

        // Remembered so that onSongs starts the 5 s hide timer for auto searches that left the
        // keyboard open.
        mHideKeyboard = hideKeyboard;
        if (hideKeyboard) {
            hideKeyboard();
        }
    }
    // Appends exactly four entries for each sort method handled: a primary key and direction, then
    // a secondary key and direction. Forward means ascending for Artist and Title, with newest
    // release first as the tie-break, and newest first for Year and Featured, with titles
    // ascending. Custom sends filter_spotify_songs with three empty entries for top tracks,
    // otherwise the favourites list order twice.
    private void setSortMethod(ArrayList<Object> paramsArray) {
        boolean sortDirection = mSortDirection == SortMenuPopup.SortDirection.Forward;
        switch(mSortMethod){
            case Artist:
                paramsArray.add("Artist");
                paramsArray.add(sortDirection?"asc":"desc");
                paramsArray.add("released");
                paramsArray.add(sortDirection?"desc":"asc");
                break;
            case Title:
                paramsArray.add("Title");
                paramsArray.add(sortDirection?"asc":"desc");
                paramsArray.add("released");
                paramsArray.add(sortDirection?"desc":"asc");
                break;
            case Featured:
            case Year:
                paramsArray.add("released");
                paramsArray.add(sortDirection?"desc":"asc");
                paramsArray.add("Title");
                paramsArray.add(sortDirection?"asc":"desc");
                break;
            case Custom:
                if (mSearchType == SearchType.TopTracks){
                    paramsArray.add("filter_spotify_songs");
                    paramsArray.add("");
                    paramsArray.add("");
                    paramsArray.add("");
                } else {
                    paramsArray.add("favourites_list_order");
                    paramsArray.add(sortDirection ? "asc":"desc");
                    paramsArray.add("favourites_list_order");
                    paramsArray.add(sortDirection ? "asc":"desc");
                }
                break;
        }
    }
    // Lists every song by release date from the given start song, with a header naming the loaded
    // lists, and hides the keyboard afterwards. mExactSearch is forced true here.
    private void performAllSongSearch(final String songID){
        if (mNewRequest) {
            return; // Currently waiting for a response
        }

        mExactSearch = true;
        mNewRequest = mJump;
        mSearchQuery = "";
        if (mNewRequest){
            mScrollList.resetSearch();
            mScrollList.showLoadingBar();
        }
        mScrollList.setHeader("Featured Songs", getListFriendlyNames());

        mSearchType = SearchType.AllSongs;

        ArrayList<Object> paramsArray = new ArrayList<>();
        paramsArray.add("search_released");
        paramsArray.add("");
        setSortMethod(paramsArray);
        paramsArray.add(mStartOffset);
        paramsArray.add(100);
        paramsArray.add(songID);

        paramsArray.add(false);
        paramsArray.add(true);
        paramsArray.add(KioskSearchController.getFilters(mFilterType));
        paramsArray.add(mSearchType.getValue());
        paramsArray.add("ignore");
        paramsArray.add(null);
        paramsArray.add(mNewRequest);
        paramsArray.add(mSortMethod == SortMenuPopup.SortMethod.Featured);

        // Add the search to the undo
        if (mJump){
            mUndo.addSearch(new Undo.Data(UndoSearchType.AllSong, mSearchQuery, songID, mSortMethod, mSortDirection, null));
        }

        mNoResult.post(() -> mNoResult.setVisibility(View.GONE));

        String messageID = MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_Search, paramsArray);
        if (messageID != null){
            mMessageID = messageID;
        }
        hideKeyboard();
    }
    // Songs by an artist. A null or empty term keeps the current mSearchQuery, and the header
    // reads Featured Songs only when that query is empty too; a query of Queen gives the subtitle
    // "by Queen".
    private void performSongSearchSortedByArtistInternal(final String searchTerm, final String songID){
        if (mNewRequest) {
            return; // Currently waiting for a response
        }

        mNewRequest = mJump;
        if (searchTerm != null && !searchTerm.isEmpty()){
            mSearchQuery = searchTerm.replaceFirst("\\s+$", "");
        }

        if (mNewRequest){
            mScrollList.resetSearch();
            mScrollList.showLoadingBar();
        }

        if (mSearchQuery == null || mSearchQuery.isEmpty()) {
            mScrollList.setHeader("Featured Songs", getListFriendlyNames());
        } else {
            mScrollList.setHeader("Songs", "by " + mSearchQuery);
        }

        mSearchType = SearchType.Artist;
        ArrayList<Object> paramsArray = new ArrayList<>();
        paramsArray.add("search_artist");
        paramsArray.add(mSearchQuery);
        setSortMethod(paramsArray);
        paramsArray.add(mStartOffset);
        paramsArray.add(100); //Count
        paramsArray.add(songID);

        paramsArray.add(false);
        paramsArray.add(mExactSearch); //Exact or fulltext
        paramsArray.add(KioskSearchController.getFilters(mFilterType));
        paramsArray.add(mSearchType.getValue()); //search ID for backend response
        paramsArray.add("ignore");
        paramsArray.add(null);
        paramsArray.add(mNewRequest);
        paramsArray.add(mSortMethod == SortMenuPopup.SortMethod.Featured);

        // Add the search to the undo
        if (mJump){
            mUndo.addSearch(new Undo.Data(UndoSearchType.Artist, mSearchQuery, songID, mSortMethod, mSortDirection, null));
        }

        mNoResult.post(() -> mNoResult.setVisibility(View.GONE));

        String messageID = MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_Search, paramsArray);
        if (messageID != null){
            mMessageID = messageID;
        }
    }
    // Title search on mSearchQuery, which callers must set first. A non-empty query is trimmed of
    // trailing whitespace, and the header says "matched to" or "contains" according to
    // mExactSearch. songID goes into the start-song slot.
    private void performSongSearchInternal(final String songID) {
        if (mNewRequest) {
            return; // Currently waiting for a response
        }

        mNewRequest = mJump;
        if (mNewRequest){
            mScrollList.resetSearch();
            mScrollList.showLoadingBar();
        }

        if (mSearchQuery == null || mSearchQuery.isEmpty()) {
            mScrollList.setHeader("Featured Songs", getListFriendlyNames());
        } else {
            mSearchQuery = mSearchQuery.replaceFirst("\\s+$", "");
            String value = mExactSearch ? "matched to: " : "contains: ";
            mScrollList.setHeader("Songs", value + mSearchQuery);
        }

        mSearchType = SearchType.Song;
        ArrayList<Object> paramsArray = new ArrayList<>();
        paramsArray.add("search_title");
        paramsArray.add(mSearchQuery);
        setSortMethod(paramsArray);
        paramsArray.add(mStartOffset);
        paramsArray.add(100); // Count
        paramsArray.add(songID);

        paramsArray.add(false);
        paramsArray.add(mExactSearch);
        paramsArray.add(KioskSearchController.getFilters(mFilterType));
        paramsArray.add(mSearchType.getValue());
        paramsArray.add("ignore");
        paramsArray.add(null);
        paramsArray.add(mNewRequest);
        paramsArray.add(mSortMethod == SortMenuPopup.SortMethod.Featured);

        // Add the search to the undo
        if (mJump){
            mUndo.addSearch(new Undo.Data(UndoSearchType.Title, mSearchQuery, songID, mSortMethod, mSortDirection, null));
        }

        mNoResult.post(() -> mNoResult.setVisibility(View.GONE));

        String messageID = MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_Search, paramsArray);
        if (messageID != null){
            mMessageID = messageID;
        }
    }
    // Release-date search. searchTerm is a year string or empty, mSingleYearSearch says whether it
    // is one year or a range, and songID carries the start point; onSearchDecade passes the decade
    // in that slot with an empty term.
    private void performYearSearchInternal(final String searchTerm, final String songID){
        if (mNewRequest) {
            return; // Currently waiting for a response
        }

        mNewRequest = mJump;
        mSearchQuery = searchTerm;
        if (mNewRequest){
            mScrollList.setSearchQuery("");
            mScrollList.resetSearch();
            mScrollList.showLoadingBar();
        }

        mSearchType = SearchType.Year;
        ArrayList<Object> paramsArray = new ArrayList<>();
        paramsArray.add("search_released");
        paramsArray.add(mSearchQuery);
        setSortMethod(paramsArray);
        paramsArray.add(mStartOffset);
        paramsArray.add(100); // Count
        paramsArray.add(songID);

        paramsArray.add(mSingleYearSearch); // Single year or range
        paramsArray.add(mExactSearch); // Exact or fulltext
        paramsArray.add(KioskSearchController.getFilters(mFilterType));
        paramsArray.add(mSearchType.getValue());
        paramsArray.add("ignore");
        paramsArray.add(null);
        paramsArray.add(mNewRequest);
        paramsArray.add(mSortMethod == SortMenuPopup.SortMethod.Featured);

        // Add the search to the undo
        if (mJump){
            mUndo.addSearch(new Undo.Data(UndoSearchType.Year, mSearchQuery, songID, mSortMethod, mSortDirection, null));
        }

        mNoResult.post(() -> mNoResult.setVisibility(View.GONE));

        String messageID = MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_Search, paramsArray);
        if (messageID != null){
            mMessageID = messageID;
        }
    }
    // Category search. The genre goes both as the query and as a one-item filter list, so
    // mFilterType is not applied here.
    private void performGenreSearchInternal(final String searchTerm, final String songID){
        if (mNewRequest) {
            return; // Currently waiting for a response
        }

        mNewRequest = mJump;
        mSearchQuery = searchTerm;

        if (mNewRequest){
            mScrollList.setSearchQuery("");
            mScrollList.resetSearch();
            mScrollList.showLoadingBar();
        }

        mSearchType = SearchType.Genre;
        ArrayList<Object> paramsArray = new ArrayList<>();
        paramsArray.add("filter_category");
        paramsArray.add(mSearchQuery); // Category id
        setSortMethod(paramsArray);
        paramsArray.add(mStartOffset);
        paramsArray.add(100); // Count
        paramsArray.add(songID);

        paramsArray.add(false);
        paramsArray.add(mExactSearch);
        List<String> vector = new Vector<>();
        vector.add(searchTerm);
        paramsArray.add(vector);
        paramsArray.add(mSearchType.getValue());
        paramsArray.add("ignore");
        paramsArray.add(null);
        paramsArray.add(mNewRequest);
        paramsArray.add(mSortMethod == SortMenuPopup.SortMethod.Featured);

        // Add the search to the undo
        if (mJump){
            mUndo.addSearch(new Undo.Data(UndoSearchType.Genre, mSearchQuery, songID, mSortMethod, mSortDirection, null));
        }

        mNoResult.post(() -> mNoResult.setVisibility(View.GONE));

        String messageID = MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_Search, paramsArray);
        if (messageID != null){
            mMessageID = messageID;
        }
    }
    // Builds the header subtitle from the loaded music lists. One list gives "from" plus its
    // friendly name, or nothing if that name is empty. Several lists are ordered shortest key
    // first, downloaded Spotify lists are then moved forward, and the non-empty friendly names are
    // joined. No loaded lists gives an empty string.
    private String getListFriendlyNames() {
        List<String> mlLoadedLists = HDMSLiveSession.getInstance().getMLLoadedLists();
        String heading = "";

        if (mlLoadedLists.size() == 1){
            String friendlyName = HDMSLiveSession.getInstance().getMLFriendlyListName(mlLoadedLists.get(0));
            heading = friendlyName.isEmpty() ? heading : "from " + friendlyName;
        } else if (mlLoadedLists.size() > 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // List.sort exists from Android N; older devices use the bubble sort below. Both
                // reorder the returned list in place.
                mlLoadedLists.sort(Comparator.comparingInt(String::length));
            } else {
                mlLoadedLists = getSortedListByLength(mlLoadedLists);
            }

            List<String> spotifySorted = getSortedListByDownloadedSpotify(mlLoadedLists);
            List<String> newlist = new ArrayList<>();

            for (String name : spotifySorted) {
                String friendlyName = HDMSLiveSession.getInstance().getMLFriendlyListName(name);
                if (!friendlyName.equals("")){
                    newlist.add(friendlyName);
                }
            }

            // List.toString gives "[Pop, Rock]" and the substring strips the brackets, giving
            // "from Pop, Rock". If no friendly name is non-empty, the result is just "from ".
            heading = "from " + (newlist.toString().substring(1, newlist.toString().length() -1));
        }

        return heading;
    }
    // Bubble sort by string length, shortest first, in place. Each pass carries the longest
    // remaining string to the end, so n shrinks by one; strings of equal length keep their order.
    private List<String> getSortedListByLength(List<String> list){
        int n = list.size();
        String temp = null;
        boolean swapped = true;
        while(swapped){
            swapped = false;
            for(int i = 0; i < n-1; i++){
                if(list.get(i).length() > list.get(i+1).length()){
                    // Swap
                    temp = list.get(i);
                    list.set(i, list.get(i+1));
                    list.set(i+1, temp);
                    swapped = true;
                }
            }
            n--;
        }
        return list;
    }
    // Moves downloaded Spotify lists towards the front of the list.
    private List<String> getSortedListByDownloadedSpotify(List<String> list){
        // On each pass every element that is followed by a downloaded Spotify list swaps with it,
        // and the pass range shrinks by one so the loop ends. ["Rock", "S000000001"] swaps on the
        // first pass; the second pass has nothing to compare.
        int n = list.size();
        String temp = null;
        boolean swapped = true;
        while(swapped){
            swapped = false;
            for(int i = 0; i < n-1; i++){
                if(isDownloadedSpotifyList(list.get(i+1))){
                    // Swap
                    temp = list.get(i);
                    list.set(i, list.get(i+1));
                    list.set(i+1, temp);
                    swapped = true;
                }
            }
            n--;
        }
        return list;
    }
    // A downloaded Spotify list key is exactly 10 characters: an upper-case S followed by nine
    // digits. Anything else, including a lower-case s, returns false.
    private boolean isDownloadedSpotifyList(String listName){
        if (listName.length() != 10){
            return false;
        }

        for (int i = 0; i < listName.length(); i++){
            char c = listName.charAt(i);

            if (i == 0){
                if (c != 'S'){
                    return false;
                }
            } else {
                if (!Character.isDigit(c)){
                    return false;
                }
            }
        }

        return true;
    }
    // Searches one or more music lists. searchTerm is a slot number or a bracketed list such as
    // "[3, 7]" and is sent as is. For the header, the brackets are removed and the rest parsed:
    // "[5]" gives list 5 and its names, while "3, 7" fails to parse and leaves the header
    // unchanged.
    private void performListSearchInternal(final String searchTerm, final String songID, boolean defaultListSearch){
        if (mNewRequest) {
            return; // Currently waiting for a response
        }

        mNewRequest = mJump;
        mSearchQuery = searchTerm;
        mDefaultListSearch = defaultListSearch;
        if (mNewRequest){
            mScrollList.setSearchQuery("");
            mScrollList.resetSearch();
            mScrollList.showLoadingBar();
        }

        if (mDefaultListSearch) {
            mScrollList.setHeader("Featured Songs", getListFriendlyNames());
        } else {
            int listID;
            String number = mSearchQuery.replace("[", "").replace("]", "");
            try {
                listID = Integer.parseInt(number);
                String listName = HDMSLiveSession.getInstance().getMLName(listID);
                HDMSLiveSession.SystemLists data = HDMSLiveSession.getInstance().getMLData(listName);
                String title = listName;
                //Use the friendly name
                if (data != null && data.mFriendlyName != null && !data.mFriendlyName.isEmpty()){
                    title = data.mFriendlyName;
                }
                String description;
                // Guests get no subtitle; Spotify-type lists with a description show that
                // description; all others show the client name.
                if (HDMSLiveSession.getInstance().isGuestAccount()){
                    description = "";
                } else if (data != null && data.mType.equals("S") && !data.mDescription.isEmpty()){
                    description = data.mDescription; //Spotify list
                } else {
                    description = "by " + HDMSLiveSession.getInstance().getClientName();
                }

                mScrollList.setHeader(title, description);
            } catch (NumberFormatException nfe) {
                //Couldn't decode list number
            }
        }

        mSearchType = SearchType.List;
        ArrayList<Object> paramsArray = new ArrayList<>();
        paramsArray.add("filter_music_list");
        paramsArray.add(mSearchQuery);
        setSortMethod(paramsArray);
        paramsArray.add(mStartOffset);
        paramsArray.add(100); // Count
        paramsArray.add(songID);

        paramsArray.add(false);
        paramsArray.add(mExactSearch);
        paramsArray.add(null);
        paramsArray.add(mSearchType.getValue());
        paramsArray.add("");
        paramsArray.add(null);
        paramsArray.add(mNewRequest);
        paramsArray.add(mSortMethod == SortMenuPopup.SortMethod.Featured);

        // Add the search to the undo
        if (mJump){
            // Default searches are recorded as Lists and hide the back button; chosen lists are
            // recorded as List and show it.
            mUndo.addSearch(new Undo.Data(defaultListSearch ? UndoSearchType.Lists: UndoSearchType.List, mSearchQuery, songID, mSortMethod, mSortDirection, null));
            if (mDefaultListSearch) {
                hideBackButton();
            } else {
                showBackButton();
            }
        }

        mNoResult.post(() -> mNoResult.setVisibility(View.GONE));

        String messageID = MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_Search, paramsArray);
        if (messageID != null){
            mMessageID = messageID;
        }
    }
    //searches the tracks of the loaded spotify playlist
    public void performSpotifyFilesSongSearch(){
        // Searches the tracks of the linked Spotify playlist. The ordered track IDs are appended
        // last as a LinkedHashSet, which drops repeats and keeps their order. Filters are null,
        // and the undo entry uses the AllSong type.
        Vector mSpotifyFilesSongs = MusicPreview.getInstance().getPlaylistTrackIDsOrdered();
        if(mNewRequest) return;

        mExactSearch = true;
        mNewRequest = mJump;
        mSearchQuery = "";

        if(mNewRequest){
            mScrollList.resetSearch();
            mScrollList.showLoadingBar();
        }

        mScrollList.setHeader("Spotify Songs", "");

        mSearchType = SearchType.SpotifyFile;
        ArrayList<Object> items = new ArrayList<Object>();
        items.add("search");
        items.add("");
        setSortMethod(items);
        items.add(mStartOffset);
        items.add(100);
        items.add("");
        items.add(false);
        items.add(true);
        items.add(null);
        items.add(mSearchType.getValue());
        items.add("ignore");
        items.add(null);
        items.add(mNewRequest);
        items.add(mSortMethod == SortMenuPopup.SortMethod.Featured);
        items.add(new LinkedHashSet<>(mSpotifyFilesSongs));

        if(mJump)
            mUndo.addSearch(new Undo.Data(UndoSearchType.AllSong, mSearchQuery, "", mSortMethod, mSortDirection, null));

        mNoResult.post(() -> mNoResult.setVisibility(View.GONE));
        String message = MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_Search, items);
        if(message != null) mMessageID = message;
        hideKeyboard();
    }
    // Shows the linked Spotify playlist. The link goes in the link slot and sortBy in the
    // start-song slot, and the text after the last underscore becomes mSpotifyList: "abc_42" gives
    // "42". A link with no underscore, or with one only at index 0, sends null and leaves
    // mSpotifyList as it was.
    private void performSpotifySearchInternal(String link, String sortBy){
        if(mNewRequest) return;
        mNewRequest = mJump;
        mSearchQuery = link;

        if(mNewRequest){
            mScrollList.setSearchQuery("");
            mScrollList.resetSearch();
            // New Spotify results are flagged so the adaptor treats them as Spotify songs.
            mScrollList.setSpotifySongs(true);
            mScrollList.showLoadingBar();
        }

        // The header uses the linked playlist's name and owner plus searchable versus total
        // tracks, for example "40/50 tracks available".
        MusicPreview.Data data = MusicPreview.getInstance().getPlayList(MusicPreview.getInstance().getLinkedID());
        if(data != null)
            mScrollList.setHeader(data.mName, "by " + data.getDisplayName() + " \u2022 " + data.mSearchCount + "/" + data.mSongCount + " tracks available");

        mSearchType = SearchType.Spotify;
        ArrayList<Object> items = new ArrayList<>();
        items.add("search_title");
        items.add("Favourites");
        setSortMethod(items);
        items.add(mStartOffset);
        items.add(100);
        items.add(sortBy);
        items.add(false);
        items.add(mExactSearch);
        items.add(KioskSearchController.getFilters(mFilterType));
        items.add(mSearchType.getValue());
        items.add(mSearchQuery);
        int location = mSearchQuery.lastIndexOf("_");
        if(location > 0)
            items.add(mSpotifyList = mSearchQuery.substring(location + 1));
        else
            items.add(null);
        items.add(mNewRequest);
        items.add(mSortMethod == SortMenuPopup.SortMethod.Featured);

        if(mJump)
        mUndo.addSearch(new Undo.Data(UndoSearchType.SpotifyList, mSpotifyList, sortBy, mSortMethod, mSortDirection, null));

        mNoResult.post(() -> mNoResult.setVisibility(View.GONE));
        String message = MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_Search, items);
        if(message != null) mMessageID = message;
    }
    // Artist search. When newSearch is set, a web connection or a server at version 3.98 or above
    // gets the artist-list request; everything else gets the song search by artist. A null or
    // empty input keeps the previous query.
    private void performArtistSearchInternal(String input, String sortBy, boolean newSearch){
        if(mNewRequest) return;
        mNewRequest = mJump;

        if(input != null && !input.isEmpty())
            mSearchQuery = input.replaceFirst("\\s+$", "");		//trim trailing whitespace

        mScrollList.setHeader("Songs", "by " + mSearchQuery);

        if(mNewRequest){
            mScrollList.resetSearch();
            mScrollList.showLoadingBar();
        }


        mSearchType = SearchType.Artist;
        if(newSearch && (HDMSLiveSession.getInstance().getConnectionMode() == HDMSLiveSession.ConnectionMode.Web || HDMSLiveSession.getInstance().getVersionID() >= 3.98)){
            performNewArtistSearch(sortBy);
        }
        else{
            performOldArtistSearch(sortBy);
        }
    }
    // Sends RZ_SearchArtist with only the query, type value, new-request flag and filters; there
    // are no sort entries and no offset. onSongs sends any reply that carries an artists array to
    // processArtistResults.
    private void performNewArtistSearch(String sortBy){
        ArrayList<Object> items = new ArrayList<>();
        items.add(mSearchQuery);
        items.add(mSearchType.getValue());
        items.add(mNewRequest);
        items.add(KioskSearchController.getFilters(mFilterType));

        String contains = "matched to: ";
        if(!mExactSearch)
            contains = "contains: ";
        mScrollList.setHeader("Artist: ", contains + mSearchQuery);

        if(mJump)
            mUndo.addSearch(new Undo.Data(UndoSearchType.ArtistNew, mSearchQuery, sortBy, mSortMethod, mSortDirection, null));

        mNoResult.post(() -> mNoResult.setVisibility(View.GONE));
        String message = MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_SearchArtist, items);
        if(message != null) mMessageID = message;
    }
    // Artist search that returns songs, built like the other RZ_Search requests with sortBy in the
    // start-song slot.
    private void performOldArtistSearch(String sortBy){

        ArrayList<Object> items = new ArrayList<Object>();
        items.add("search_artist");
        items.add(mSearchQuery);
        setSortMethod(items);
        items.add(mStartOffset);
        items.add(100);
        items.add(sortBy);
        items.add(false);
        items.add(mExactSearch);
        items.add(KioskSearchController.getFilters(mFilterType));
        items.add(mSearchType.getValue());
        items.add("ignore");
        items.add(null);
        items.add(mNewRequest);
        items.add(mSortMethod == SortMenuPopup.SortMethod.Featured);

        if(mJump)
            mUndo.addSearch(new Undo.Data(UndoSearchType.Artist, mSearchQuery, sortBy, mSortMethod, mSortDirection, null));

        mNoResult.post(() -> mNoResult.setVisibility(View.GONE));
        String message = MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_Search, items);
        if(message != null) mMessageID = message;
    }
    // Top tracks search with a count of 150, an empty filter list, and the top track IDs appended
    // last, reversed when the direction is Reverse. mSearchType is set to TopTracks before
    // setSortMethod runs, so a Custom sort sends the filter_spotify_songs entries.
    private void performTopTracksSearchInternal(){
        if(mNewRequest) return;
        mNewRequest = mJump;
        mSearchQuery = "";

        if(mNewRequest){
            mScrollList.setSearchQuery("");
            mScrollList.resetSearch();
            mScrollList.showLoadingBar();
        }

        mSearchType = SearchType.TopTracks;
        ArrayList<Object> items = new ArrayList<>();
        items.add("top_tracks");
        items.add(mSearchQuery);
        setSortMethod(items);
        items.add(mStartOffset);
        items.add(150);
        items.add("");
        items.add(false);
        items.add(mExactSearch);
        items.add(new Vector<String>());
        items.add(mSearchType.getValue());
        items.add("");
        items.add(null);
        items.add(mNewRequest);
        items.add(mSortMethod == SortMenuPopup.SortMethod.Featured);
        items.add((mSortDirection == SortMenuPopup.SortDirection.Forward) ?  MusicPreview.getInstance().getTopTracks() : KioskSearchController.reverseTopTracks());

        mScrollList.setHeader("My Spotify Music", "most played \u2022 " + MusicPreview.getInstance().topTracksMatchedCount() + " tracks available");

        if(mJump)
            mUndo.addSearch(new Undo.Data(UndoSearchType.TopTracks, mSearchQuery, "", mSortMethod, mSortDirection, null));


        mNoResult.post(() -> mNoResult.setVisibility(View.GONE));
        String message = MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_Search, items);
        if(message != null) mMessageID = message;
    }
    // Recommendations search. The set of file names is appended last and also saved in the undo
    // entry, so the same set can be replayed; similarTo only labels the header and history.
    private void performSimilarSongSearchInternal(HashSet<String> songs, String similarTo){
        if(mNewRequest) return;
        mNewRequest = mJump;
        mSearchQuery = "";

        if(mNewRequest){
            mScrollList.setSearchQuery("");
            mScrollList.resetSearch();
            mScrollList.showLoadingBar();
        }

        mScrollList.setHeader("Similar Songs", similarTo);


        //send request

        mSearchType = SearchType.Recommendations;
        ArrayList<Object> items = new ArrayList<>();
        items.add("recommendations");
        items.add(mSearchQuery);
        setSortMethod(items);
        items.add(mStartOffset);
        items.add(100);
        items.add("");
        items.add(false);
        items.add(mExactSearch);
        items.add(KioskSearchController.getFilters(mFilterType));
        items.add(mSearchType.getValue());
        items.add("");
        items.add(null);
        items.add(mNewRequest);
        items.add(mSortMethod == SortMenuPopup.SortMethod.Featured);
        items.add(songs);

        if(mJump)
            mUndo.addSearch(new Undo.Data(UndoSearchType.SimilarSongs, similarTo, "", mSortMethod, mSortDirection, songs));


        mNoResult.post(() -> mNoResult.setVisibility(View.GONE));
        String message = MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_Search, items);
        if(message != null) mMessageID = message;
    }
    //hide keyboard
    @Override
    public void hideKeyboard(){
        //focus on the background view, this causes the edittext to lose its focus cursor
        mBackground.post(() -> {
            mBackground.requestFocus();
        });

        //use the main activity as context for the input manager
        if(App.getMainActivity() != null){
            // The input manager comes from the main activity; without an activity, only the focus
            // change happens.
            InputMethodManager imm = (InputMethodManager) App.getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
        }

    }
    //loads the page before the given offset
    @Override
    public boolean onLoadPrev(int offset){
        // Refused while a request is pending. The previous page starts 100 rows earlier, clamped
        // at 0: offset 60 gives -40, then 0. mJump is cleared, so this is not a new request and
        // adds no undo entry.
        if(mNewRequest) return false;
        mJump = false;
        mForward = false;
        setStartOffset(offset - 100);
        if(mStartOffset < 0)
            setStartOffset(0);
        performSearch("");
        return true;
    }
    //loads the page from the given offset
    @Override
    public boolean onLoadNext(int offset){
        // Like onLoadPrev, but continues forward from the given offset.
        if(mNewRequest) return false;
        mJump = false;
        mForward = true;
        setStartOffset(offset);
        performSearch("");
        return true;
    }
    //perform search
    private void performSearch(String sortBy){
        // Repeats the current search type with its stored query; sortBy fills the start-song slot.
        // TopTracks goes through onTopTracks with the force flag so it passes the history check.
        // Types not listed here, such as None, send nothing.
        switch(mSearchType){
            case SongAndArtist:  performSongAndArtistSearch(mSearchQuery, sortBy, true); break;
            case AllSongs: performAllSongSearch(sortBy);    break;
            case Artist:	performSongSearchSortedByArtistInternal(mSearchQuery, sortBy);	break;
            case Song:		performSongSearchInternal(sortBy);	break;
            case Year:		performYearSearchInternal(mSearchQuery, sortBy);	break;
            case Genre:		performGenreSearchInternal(mSearchQuery, sortBy);	break;
            case List:		performListSearchInternal(mSearchQuery, sortBy, mDefaultListSearch);	break;
            case Spotify:	performSpotifySearchInternal(mSearchQuery, sortBy); break;
            case TopTracks: mForceTopTrackSearch = true; onTopTracks(); break;
            case Recommendations: performSimilarSongSearchInternal(mSimilarSongsList, mSimilarSong); break;
            case SpotifyFile : performSpotifyFilesSongSearch(); break;
        }
    }
    //performs song search sorted by artist
    private void performSongSearchSortedByArtist(){
        // Resets and switches to the artist sort without searching, then searches; the empty term
        // keeps any current mSearchQuery.
        startResetSearchTimer();
        resetSearch();
        onSortSelected(SortMenuPopup.SortMethod.Artist, false);
        performSongSearchSortedByArtistInternal("", "");
    }
    //performs artist search
    @Override
    public void performArtistSearch(String query, String sortBy, boolean forceNewQuery, boolean newSearch){
        // Artist search with a reset first; forceNewQuery also slides the back button in.
        startResetSearchTimer();
        resetSearch();
        if(forceNewQuery)
            showBackButton();
        onSortSelected(SortMenuPopup.SortMethod.Artist, false);
        performArtistSearchInternal(query, sortBy, newSearch);
    }
    //sort songs by release year
    private void performYearSearch(){
        // Release-date search over all years. The empty term relies on mSingleYearSearch, which
        // onSortSelected has just cleared for the release sort.
        startResetSearchTimer();
        resetSearch();
        onSortSelected(SortMenuPopup.SortMethod.Year, false);
        performYearSearchInternal("", "");
    }
    //performs a song title search
    @Override
    public void performSongSearch(String query, String sortBy, boolean forceNewQuery){
        // The query must be stored before performSongSearchInternal runs, because that method
        // reads mSearchQuery.
        startResetSearchTimer();
        resetSearch();
        if(forceNewQuery)
            showBackButton();
        onSortSelected(SortMenuPopup.SortMethod.Title, false);
        mSearchQuery = query;
        performSongSearchInternal(sortBy);
    }
    // Opens one music list by slot, with text changes ignored while the field is cleared and its
    // hint set to the list's friendly name. Servers below 3.93 get the plain slot "5"; newer ones
    // get "[5]".
    @Override
    public void performListSearch(int searchIndex){
        boolean prevIgnore = mIgnoreTextChange;
        mIgnoreTextChange = true;


        List<Integer> listIDs = new Vector<Integer>();
        listIDs.add(searchIndex);

        mSearchText.setText("");


        onSortSelected(SortMenuPopup.SortMethod.Year, false);


        //update edit text hint
        String listName = HDMSLiveSession.getInstance().getMLName(searchIndex);
        HDMSLiveSession.SystemLists data = HDMSLiveSession.getInstance().getMLData(listName);
        if(data != null)
            mSearchText.setHint(data.mFriendlyName);
        else
            mSearchText.setHint(R.string.song_title_or_artist);


        startResetSearchTimer();
        resetSearch();
        if(HDMSLiveSession.getInstance().getVersionID() < 3.93)
            performListSearchInternal(listIDs.get(0).toString(), "", false);
        else
            performListSearchInternal(listIDs.toString(), "", false);


        mIgnoreTextChange = prevIgnore;
    }
    @Override
    public void performSpotifySearch(String linkId, String linkName, boolean matched, int position){
        // Matching needs the internet; without it the user is told and nothing else changes.
        if(!MusicPreview.getInstance().hasInternet()){
            new NightlifeToast(mRoot.getContext(), "An internet connection is required for this search, please try again later.", Toast.LENGTH_LONG).show();
            return;
        }

        mSpotifyListPosition = position;
        // Spotify lists are shown with the Custom sort, which sends the favourites list order.
        onSortSelected(SortMenuPopup.SortMethod.Custom, false);

        ConnectionStatus.getInstance().show(mRoot.getContext(), "Matching Playlist, please wait ...");
        // The reply arrives through mImportCallback once matching ends.
        MusicPreview.getInstance().setLinkedPlayList(linkId, linkName, mImportCallback, false);
    }
    @Override
    public void showTopTracks(){
        // Both flags are set: force gets past the undo-history check, and the user request keeps a
        // short result on screen instead of falling back.
        mForceTopTrackSearch = true;
        mUserRequestedTopTracks = true;
        onSortSelected(SortMenuPopup.SortMethod.Custom, false);
        performTopTracksSearchInternal();
    }
    //opens the spotify login, shows the connection popup if it opened
    @Override
    public void spotifyLogin(){
        // The connection popup appears only when openLoginWindow returns true.
        if(MusicPreview.getInstance().openLoginWindow(true))
            new SpotifyConnectionPopup(App.getMainActivity().getCurrentFocus()).display();
    }
    //sets up the quick jump menu range from the first and last item of the results
    @Override
    public void showQuickJumpMenu(ArrayList<SongItem> items, QuickFindSearchType type, String sortKey){
        // Fits the quick jump range to the loaded items and switches the sort to match the key.
        // Title and artist ranges are the lower-cased first letters of the first and last items.
        // The year range takes the last item as min and the first as max, matching newest-first
        // order. It needs at least one item with non-empty names.
        animateRightMenuIn();
        try{
            JSONObject range = new JSONObject();
            switch(sortKey){
                case "title":
                    mSearchType = SearchType.Song;
                    onSortSelected(SortMenuPopup.SortMethod.Title, false);
                    range.put("min", items.get(0).mTitle.substring(0, 1).toLowerCase());
                    range.put("max", items.get(items.size() - 1).mTitle.substring(0, 1).toLowerCase());
                    break;
                case "artist":
                    mSearchType = SearchType.Artist;
                    onSortSelected(SortMenuPopup.SortMethod.Artist, false);
                    range.put("min", items.get(0).mArtist.substring(0, 1).toLowerCase());
                    range.put("max", items.get(items.size() - 1).mArtist.substring(0, 1).toLowerCase());
                    break;
                default:
                    mSearchType = SearchType.AllSongs;
                    onSortSelected(SortMenuPopup.SortMethod.Year, false);
                    range.put("min", KioskSearchController.getFixedYear(items.get(items.size() - 1).mReleased));
                    range.put("max", KioskSearchController.getFixedYear(items.get(0).mReleased));
                    break;
            }
            setupQuickJumpMenu(range);
        }
        catch(JSONException e){
            e.printStackTrace();
        }
    }
    //enables or greys out the sort button
    @Override
    public void enableSortButton(boolean enable){
        // Disabled controls are tinted StormGreenDark and the button gets a StormGreen background;
        // enabled ones are tinted white.
        mSortButton.setEnabled(enable);
        int colorRes = enable ? R.color.White : R.color.StormGreenDark;
        mSortImage.setColorFilter(ContextCompat.getColor(mSortImage.getContext(), colorRes), PorterDuff.Mode.SRC_IN);
        mSortArrow.setColorFilter(ContextCompat.getColor(mSortArrow.getContext(), colorRes), PorterDuff.Mode.SRC_IN);
        mSortLabel.setTextColor(mSortLabel.getContext().getResources().getColor(colorRes));
        if(!enable)
            mSortButton.setBackgroundColor(mSortButton.getContext().getResources().getColor(R.color.StormGreen));
    }
    // mIgnoreScroll is stamped by each auto-scroll step, so the scroll that step causes does not
    // restart the idle timer.
    @Override
    public void onViewScrolled(int amount) {
        //a zero scroll more than a second after a quick jump click resets the search timer
        if(System.currentTimeMillis() - mIgnoreScroll > 1000 && amount == 0){
            startResetSearchTimer();
        }
    }
    @Override
    public void adjustHighlight(SongItem item){
        // Skips one update after the quick jump view or a fresh reply has placed the highlight,
        // and clears the flag.
        if(mIgnoreQJVUpdate){
            mIgnoreQJVUpdate = false;
            return;
        }

        // A null key (unhandled sort) or the placeholder Loading row leaves the highlight where it
        // is.
        String key = getSortKey(item);
        if(key != null){
            if(!key.isEmpty() && !key.equals("Loading"))
                updateQuickJumpDisplay(mQuickJumpView.getPosition(key));
        }
    }
    @Override
    public void updateUndo(){
        // Pushes a Default entry with a forward Custom sort.
        mUndo.addSearch(new Undo.Data(UndoSearchType.Default, null, null, SortMenuPopup.SortMethod.Custom, SortMenuPopup.SortDirection.Forward, null));
    }
    @Override
    public void resetUndo(){
        // The history is cleared on the next push rather than now.
        mUndo.clearHistoryOnNextAdd();
    }
// Shows or hides the list queue buttons on the UI thread and labels the load button for the number
// checked; for example, 2 checked reads Queue Lists.
@Override
    public void showListManipulationMenu(boolean bShow)
    {
        mListLoadingLayout.post(() ->
        {
            setListManipulationVisibility(bShow);

            HashMap[] checked = mScrollList.getCheckedIDs();

            int totalSelected = checked[0].size() + checked[1].size();
            mLoadLists.setText(totalSelected > 1 ? "Queue Lists" : "Queue List");
        });
    }
    // A negative y means no jump point and is ignored. The label is centred on y, offset by the
    // list's top, and the highlight sits three quarters of its own height above y.
    private void updateQuickJumpDisplay(float y)
    {
        if (y >= 0)
        {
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
                // Custom sort keys are list positions, so position 7 becomes "7".
                sortKey = "" + song.mListPosition;
                break;
            default:
                sortKey = null;
                break;
        }

        return sortKey;
    }
    // Normalises release values for quick jump keys. A 2-character value gets 00 appended ("19"
    // becomes "1900"). A 5-character value uses its last two characters as a year: 50 or less
    // lands in the 2000s and above 50 in the 1900s, so an ending of 07 gives 2007 and 85 gives
    // 1985. Other lengths come back unchanged; a parse failure also resets mYearMin.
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
    // Prepares a fresh search: scrolls to the top on the UI handler, restarts at offset 0, and
    // marks the next request as a jump. mNewRequest is cleared so the perform methods are not
    // blocked. Search entry points call this before a perform method.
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
    // Handles a search reply. Replies whose session search type does not equal mMessageID are
    // logged and dropped. On the UI thread it re-enables the quick jump view and Spotify button,
    // takes the new-request flag from the session, and processes artist or song results. It then
    // refreshes Spotify headers and clears the request state.
    private void onSongs(JSONObject result)
    {

        if (result != null && App.getRunnableHandler() != null)
        {
            mFirstSearchResultReceived = true;

            if (mMessageID != null && !HDMSLiveSession.getInstance().getSearchType().isEmpty() && HDMSLiveSession.getInstance().getSearchType().equals(mMessageID))
            {
                ConnectionStatus.getInstance().clear(false);


                mRoot.post(() -> {

                    mMessageID = null;

                    mQuickJumpView.setEnabled(true);
                    mSpotifySearchButton.setEnabled(true);

                    try
                    {
                        // An assignment, not a comparison: mNewRequest takes the session's flag
                        // and the branch runs when that flag is true.
                        if (mNewRequest = HDMSLiveSession.getInstance().isNewSearchRequest())
                        {
                            enableSortButton(true);


                            // While mAnimateButtonTimer is set, a new-request reply returns here
                            // before anything is shown.
                            if (mAnimateButtonTimer == null || mAnimationType == AnimationType.DefaultSearch && mSearchType == SearchType.SongAndArtist)
                            {
                                // Free-text results keep the menu and sort button hidden. Other
                                // types show the sort button and, unless sorted as Featured, slide
                                // the quick jump menu in.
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
                            // True means the reply started another search (the top-tracks fallback
                            // or the broadened retry), so the rest is skipped.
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

                        // Clearing both lets paging requests through and stops later pages from
                        // adding history.
                        mNewRequest = false;

                        mJump = false;

                        // Auto searches left the keyboard up; it now hides 5 s later.
                        if (!mHideKeyboard)
                            startHideKeyboardTimer(gKeyboardResetTime);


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
    // Fills the adaptor with artist names. An empty list slides the menu out and shows the back
    // button and the no-results view, but the adaptor is still updated. New requests clear the
    // list first; the artist count becomes the list size and the quick jump view is built from the
    // reply.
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


        mMinValue = "#";
        mMaxValue  = "z";

        setupQuickJumpMenu(result);

        mQuickJumpView.fillIn();
    }
    // Parses a song reply and returns true when it has started another search instead. The reply's
    // count and start set the total and offset, and Spotify searches report the count to
    // MusicPreview. Each song is built, tagged with the Spotify list ID for Spotify searches,
    // stored on the session, and handed to the adaptor in normal or song-and-artist layout.
    private boolean processSongResults(JSONObject result) throws JSONException {
        List<SongItem> songs = new Vector<>();

        JSONArray list = result.getJSONArray("songs");

        // Math.min with 0 yields 0 for any non-negative offset; the result is passed to
        // setSearchStart.
        int         itemCount = Math.min(mStartOffset, 0);

        mSearchTotalCount = result.getIntValue("count");


        if (mSearchType == SearchType.Spotify || mSearchType == SearchType.SpotifyFile)
        {
            MusicPreview.getInstance().setLinkedTitleSearchCount(mSearchTotalCount);
        }
        else if (mSearchType == SearchType.TopTracks)
        {
            // Too few top tracks: fall back to the initial search.
            if ((!result.containsKey("count") || mSearchTotalCount < gMinNumberOfTopTracks) && !mUserRequestedTopTracks)
            {
                mUndo.clearHistory();

                hideBackButton();

                // mForceTopTrackSearch is cleared first, so performInitialSearch picks the default
                // search and not top tracks again.
                mFirstSearch          = true;
                mForceTopTrackSearch  = false;

                MusicPreview.getInstance().topTrackResults(-1);
                performInitialSearch();

                return true;
            }
        }

        mForceTopTrackSearch = false;
        mUserRequestedTopTracks = false;


        setStartOffset(result.getIntValue("start"));

        if (list != null)
        {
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

                // The retry runs as a jump and pushes its own undo entry, so the exact search's
                // entry is removed first and the search takes one history step.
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
            // Non-empty results are stored on the session and their streaming IDs requested.
            HDMSLiveSession.getInstance().setSearchResults(songs);
            MusicPreview.getInstance().getStreamingIDs(songs, null);
        }

        if (mNewRequest)
        {
            if (mSearchType == SearchType.TopTracks)
                MusicPreview.getInstance().topTrackResults(mSearchTotalCount);

            mScrollList.setExpanded();
            mScrollList.clearPlayList();

            mScrollList.setSpotifySongs(mSearchType == SearchType.Spotify || mSearchType == SearchType.TopTracks || mSearchType == SearchType.SpotifyFile);

            if (mSearchType.getValue() < 2)
                mScrollList.setSearchQuery(mSearchQuery);
        }

        // Free-text results with a query use the adaptor's song-and-artist layout, both for a new
        // request and while that layout is already showing. Everything else is a normal paged
        // list.
        if ((mNewRequest || (mScrollList.getDisplayMode() == KioskSearchAdaptor.DisplayMode.SongArtist)) && mSearchType == SearchType.SongAndArtist && mSearchQuery != null && !mSearchQuery.isEmpty())
        {
            mListView.expandGroup(0);
            mScrollList.showSongAndArtistResults(songs, mSearchTotalCount, mExactSearch);
        }
        else
        {
            mScrollList.setDisplayMode(KioskSearchAdaptor.DisplayMode.Normal);

            mScrollList.setSearchStart(mStartOffset, mForward, mJump, itemCount);
            mScrollList.setMaxListSize(mSearchTotalCount);

            for (int i = 0; i < songs.size(); i++)
            {
                // Positions count within this reply: the third song of any page gets 3, whatever
                // the offset.
                songs.get(i).mListPosition = i + 1;
                songs.get(i).mListSize = songs.size();
                mScrollList.addView(songs.get(i));
            }

            mScrollList.finaliseList();

            setupQuickJumpMenu(result);
        }

        // For a new list the highlight moves to the first song, and the next adjustHighlight call
        // is skipped.
        if (mNewRequest)
        {
            if (!songs.isEmpty())
            {
                adjustHighlight(songs.get(0));
            }
            mIgnoreQJVUpdate = true;
        }
        return false;
    }
    // Reads min and max from the reply, derives a year range when there are results, and sets the
    // quick jump view's type, direction and range before building its jump points from the
    // adaptor's items. Forward starts sortType at 1, and Year, Featured and Custom flip it, so a
    // forward release sort passes asc and a forward title or artist sort passes desc.
    private void setupQuickJumpMenu(JSONObject result) throws JSONException {
        mYearMax = mYearMin = 0;

        int sortType = 0;

        mMinValue = result.getString("min");
        mMaxValue = result.getString("max");

        if (mSearchTotalCount > 0)
            setYearMinMax();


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
                // Custom order jumps by list position, so the range is 1 to the total count: 250
                // results gives 1 to 250.
                mYearMin = 1;
                mYearMax = mSearchTotalCount;
                type     = QuickFindSearchType.Custom;
                sortType ^= 1;              // swap sort order
                break;

            case Artist:
                sortName = "Artist";
                break;
        }


        // QuickJumpSearchType is looked up by name, so it must have constants with the same names
        // as QuickFindSearchType's Alpha, Year and Custom, or valueOf throws.
        mQuickJumpView.setType(QuickJumpSearchType.valueOf(type.name()), sortType == 1 ? "desc" : "asc", mYearMin, mYearMax, mMinValue);
        mQuickJumpView.buildJumpPoints(mScrollList.getItems(), mSearchTotalCount, sortName, mScrollList.getExtraLinks(), true);
        mQuickJumpView.invalidate();
    }
    // A max of 0 means no usable range, so the min is zeroed too.
    private void setYearMinMax()
    {
        mYearMin = KioskSearchController.getYearMinMax(mMinValue);
        mYearMax = KioskSearchController.getYearMinMax(mMaxValue);

        if (mYearMax == 0)
            mYearMin = 0;
    }
    // Each song is marked as not current, and a non-null spotifyList is stored on it.
    private void loadSong(JSONObject result, List<SongItem> songs, String spotifyList) throws JSONException {
        SongItem song = new SongItem(result);
        song.setCurrentSong(false);

        if (spotifyList != null)
        {
            song.mSpotifyList = spotifyList;
        }

        songs.add(song);
    }
    // Stores the filter and, for Songs and Karaoke, restyles the Spotify button, icon tint and
    // hint on the UI thread. The restyle is skipped while the last undo entry is the Spotify
    // button. Other filters change only the field.
    private void setFilterType(FilterType type)
    {
        mFilterType = type;


        switch (mFilterType)
        {

            case Songs:

                if (mSearchText != null && mUndo.getLastEntrySearchType() != UndoSearchType.SpotifyButton)
                {
                    // Songs mode shows the grey Spotify logo on the black Spotify background,
                    // tinted Spotify green.
                    mSearchText.post(() -> setFilterTypeDetails(R.drawable.button_background_black_spotify, R.drawable.spotify_grey, R.color.SpotifyGreen, R.string.song_title_or_artist));
                }
                break;
            case Karaoke:
                if (mSearchText != null && mUndo.getLastEntrySearchType() != UndoSearchType.SpotifyButton)
                {
                    // Karaoke shows the music library icon on a transparent background, tinted
                    // white.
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
    // The cancel helpers null the field, so start methods and checks such as the one in
    // onSelectionSets can tell that no timer is running.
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
    // Restarts the 30 s idle timer on user activity, but only while App.mResetSearch is on. When
    // it expires, after a further 1 s, the screen returns to the initial search: cleared text,
    // hidden back button and keyboard, and any GenericPopup dismissed. The auto-scroll timer also
    // restarts when App.mAutoScrollSearch is set.
    private void startResetSearchTimer()
    {
        cancelResetSearchTimer();

        if (!App.mResetSearch)
        {
            return;
        }

        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.ResetShowPLayList));

        mResetSearch = new CountDownTimer((long) (30 * 1000), (long) (30 * 1000))
        {
            @Override
            public void onFinish()
            {
                // The flag is checked again at expiry, so turning it off during the 30 s stops the
                // reset.
                if (App.getRunnableHandler() != null && App.mResetSearch)
                {
                    App.getRunnableHandler().postDelayed(() -> {

                        mScrollList.setSearchQuery("");
                        // Text changes are ignored while the field is cleared.
                        // mFirstSearchResultReceived is cleared so performInitialSearch passes its
                        // check.
                        mIgnoreTextChange = true;

                        setFilterType(mFilterType);

                        mSearchText.setText("");
                        hideBackButton();

                        hideKeyboard();


                        resetSearch();

                        mFirstSearchResultReceived = false;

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
    // Every 60 s steps the list by one screen of rows: forward until the last result, then
    // backward until near the top. It stores the row reached so a later initial search resumes
    // there. A step with no visible rows only restarts the timer.
    private void startScrollTimer()
    {
        cancelScrollTimer();

        mScrollSearchTimer = new CountDownTimer(gScrollTime, gScrollTime)
        {
            @Override
            public void onFinish()
            {
                mRoot.post(() -> {

                    mScrollSearchTimer = null;
                    // Rows per step is the last visible row minus the first, so rows 10 to 18 give
                    // 8.
                    int rows = mScrollList.getLastVisibleRow() - mScrollList.getFirstVisibleRow();
                    if (rows > 0)
                    {
                        if (!mScrollForward)
                        {
                            // Going back from 24 with 8 rows sets the position to 16 and scrolls
                            // to 8. At 1 or below, the direction turns forward from 0.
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

                            // With 100 results, reaching 99 or beyond turns the direction back and
                            // pins the position to 99.
                            if (mSearchTotalCount - 1 <= mScrollPosition)
                            {
                                mScrollForward  = false;
                                mScrollPosition = mSearchTotalCount - 1;

                            }
                        }

                        storeOffset();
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
    // Records the sort key of the row at mScrollPosition through
    // KioskSearchController.getStoreOffset. Out-of-range positions and missing items leave the
    // stored offset unchanged.
    private void storeOffset()
    {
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
    // Each keystroke restarts this 1 s timer, so it fires 1 s after typing stops. It then restarts
    // the idle timer, resets paging and runs a free-text search that leaves the keyboard up; an
    // empty field sends nothing.
    private void startAutoSearchTimer()
    {
        cancelAutoSearchTimer();

        long delay = gAutoSearchTime;

        mAutoSearch = new CountDownTimer(delay, delay)
        {
            @Override
            public void onFinish()
            {
                mAutoSearch = null;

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
    // Every typed search starts exact; processSongResults retries an empty exact result as a
    // contains search. The text is passed as both query and start song, and goDirectly decides
    // whether the keyboard is hidden.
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
    // Restartable timer that hides the keyboard after delay milliseconds.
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
    // Sets the initial interface and registers a listener for every event type handled below;
    // onStop removes it. Most handlers post their work to the UI thread through
    // App.getRunnableHandler or a view.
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
                    // A SelectionSet event with a true flag enables search-on-active, then falls
                    // through into the SelectionSets handling because there is no break.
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
                            // The session's search data is parsed again from its string form with
                            // fastjson.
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

            // The event's int is the ordinal of the cancelled MessageType. A cancelled search
            // clears the status and shows the no-results view.
            private void onMessageCancelled(HDMSIntegerEvent aEvent) {
                MessageResender.MessageType aType = MessageResender.MessageType.values()[aEvent.getInt()];
                if (aType == MessageResender.MessageType.RZ_Search || aType == MessageResender.MessageType.RZ_SearchArtist) {
                    ConnectionStatus.getInstance().clear(false);
                    animateRightMenuOut();
                    showBackButton();
                    showNoResults();
                }
            }

            private void onCountrySet() {
                // A country change redraws every row.
                mListView.post(() -> mScrollList.notifyDataSetInvalidated());
            }


            // In the lists view, the Spotify button is pressed again when search-on-active allows,
            // which rebuilds the lists. Otherwise the sort becomes Custom when connected with
            // verbs loaded, and onTopTracks decides whether to search.
            private void onReceivedTopTracks() {
                mListView.post(() -> {
                    if ( mScrollList.getDisplayMode() == KioskSearchAdaptor.DisplayMode.AllLists ) {
                        if ( MachineSettings.getInstance().canSearchOnActive() )
                            mSpotifySearchButton.performClick();
                    }
                    else {
                        if (HDMSLiveSession.getInstance().isConnected() && HDMSLiveSession.getInstance().areVerbsLoaded() && MachineSettings.getInstance().canSearchOnActive()) {
                            onSortSelected(SortMenuPopup.SortMethod.Custom, false);
                        }
                        onTopTracks();
                    }
                });

            }

            // Rows are redrawn. At the root of the history with search-on-active allowed, the list
            // goes to the top and onTopTracks may start a search.
            private void onUpdatedVerbs() {
                if (App.getRunnableHandler() == null) return;
                App.getRunnableHandler().post(() -> {
                    mScrollList.notifyDataSetChanged();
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

            // The bobble keeps its final frame because of setFillAfter; a Spotify button press
            // clears it.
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

            // When the playlist tracks an item, the adaptor's selected row is cleared.
            private void onTrackingChanged() {
                mListView.post(() -> {
                    if (Playlist.getInstance().getTrackedItem() != null)
                        mScrollList.clearSelected();
                });
            }

            // Stores the expanded view offset and reapplies the search bar layout with animation.
            private void onExpandedView(HDMSIntegerEvent aIntegerEvent) {
                if (App.getRunnableHandler() == null) return;
                App.getRunnableHandler().post(() -> {
                    mExpandedViewOffset = aIntegerEvent.getInt();
                    configureSearchBar(true);
                });
            }

            private void onSpotifyListMatched() {
                if (App.getRunnableHandler() == null) return;
                if ( mScrollList.getDisplayMode() != KioskSearchAdaptor.DisplayMode.AllLists ) {
                    App.getRunnableHandler().post(() -> {
                        if ( mScrollList.getDisplayMode() == KioskSearchAdaptor.DisplayMode.AllLists )
                            showAllLists(false);
                    });
                }
            }

            // Stores the host mode bottom offset, hides the queue buttons outside host mode and
            // reapplies the layout.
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

            // Marks song lists as loaded (0x0001). Unless search-on-active is already allowed or a
            // list search is showing, it stops here. Otherwise it enables search-on-active and
            // reruns the initial search with text changes ignored and any popup dismissed.
            private void onSongListsLoaded() {
                mInitialSearchFlags |= 0x0001;
                if (!MachineSettings.getInstance().canSearchOnActive() && mSearchType != SearchType.List) return;
                MachineSettings.getInstance().setSearchOnActive(true);
                if (App.getRunnableHandler() == null) return;
                App.getRunnableHandler().post(() -> {
                    mIgnoreTextChange = true;
                    setFilterType(mFilterType);
                    mSearchText.setText("");
                    hideKeyboard();
                    resetSearch();
                    mFirstSearchResultReceived = false;
                    performInitialSearch();
                    if ( GenericPopup.getInstance() != null )   // Need to get rid of the popup if we had one drawn
                        GenericPopup.getInstance().dismiss();
                    mIgnoreTextChange = false;
                });
            }

            // On logout while the lists view is shown, the lists are rebuilt without the Spotify
            // playlists.
            private void onSpotifyLoggedIn(HDMSBooleanEvent aEvent) {
                if (App.getRunnableHandler() == null) return;
                App.getRunnableHandler().post(() -> {
                    if ( !aEvent.getBoolean() && mScrollList.getDisplayMode() == KioskSearchAdaptor.DisplayMode.AllLists ) {
                        showAllLists(false);
                    }
                });
            }

            // Marks all lists as loaded (0x0008), reconfigures the search bar on the UI thread,
            // and tries the initial search straight away; performInitialSearch posts its own work.
            private void onAllListsLoaded() {
                mInitialSearchFlags |= 0x0008;
                if (App.getRunnableHandler() == null) return;
                App.getRunnableHandler().post(() -> configureSearchBar(false));
                performInitialSearch();
            }

            // 500 ms after messages are resent, the initial search is retried with mFirstSearch
            // false. It passes its check because no reply has been received.
            private void onResendMessages() {
                App.getRunnableHandler().postDelayed(() -> {
                    resetSearch();
                    mFirstSearch = false;
                    mFirstSearchResultReceived = false;
                    performInitialSearch();
                }, 500);
            }

            // Shows the linked Spotify playlist by name with a Custom sort; text changes are
            // ignored around the field clear.
            private void onSearchSpotify() {
                mListView.post(()-> {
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

            // Copies the selection set's list names into a set and shows them as lists.
            private void onSearchSelectionSet(HDMSObjectEvent aEvent) {
                HDMSLiveSession.SelectionSet aSelectionSet = (HDMSLiveSession.SelectionSet)aEvent.getObject();
                HashSet<String> aList = new HashSet<String>(aSelectionSet.mLists);
                onSelectionSetInternal(aSelectionSet.mName, aList);
            }

            // Searches the lists named by the event after KioskSearchController removes bad ones.
            // With none left, a no-results popup is shown instead. Servers below 3.93 get only the
            // first slot.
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

                    List<Integer> aListOfValidList = KioskSearchController.getCulledBadLists(aListOfRequestLists);
                    if (aListOfValidList.size() > 0) {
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

            // Decade searches are ranges: mSingleYearSearch is false, and the decade goes in the
            // start-song slot with an empty term.
            private void onSearchDecade(HDMSSearchDecade aDecade) {
                mListView.post(() -> {
                    boolean aCurrentIgnoreText = mIgnoreTextChange;
                    mIgnoreTextChange = true;

                    showBackButton();
                    mSingleYearSearch = false;

                    mSearchText.setText("");
                    startResetSearchTimer();
                    resetSearch();
                    onSortSelected(SortMenuPopup.SortMethod.Year, false);

                    performYearSearchInternal("", aDecade.getYear());
                    mIgnoreTextChange = aCurrentIgnoreText;
                });
            }

            // Single-year search; the year is normalised by getFixedYear and also shown as the
            // hint.
            private void onSearchYear(HDMSSearchYear aYear) {
                mListView.post(()-> {
                    boolean aCurrentIgnoreText = mIgnoreTextChange;
                    mIgnoreTextChange = true;

                    showBackButton();
                    mSingleYearSearch = true;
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

            // Shows "Genre : " plus the genre as the hint and searches it with a release-date
            // sort.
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

            // The artist name is both the query and the start song.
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

                    performSongSearchSortedByArtistInternal(aArtist.getArtist(), aArtist.getArtist());
                    mIgnoreTextChange = aCurrentIgnoreText;
                });
            }

            // The title from the event is stored as the query and also passed as the start song.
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

            // Asks MusicPreview for tracks recommended for the song's file name. A set of file
            // names starts a similar-songs search labelled "Title • Artist"; an error shows a
            // toast.
            private void onSearchSimilar(HDMSSearchSimilar aEvent) {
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

            // Marks system mode as received (0x0002). A forced event enables search-on-active;
            // otherwise the handler stops while search-on-active is off. Once results are on
            // screen, an update matching the filter (&& binds before ||) that is stopped or
            // stopping only records whether it was a promo, and the next update after a promo stop
            // is ignored too. Anything else sets the filter from karaoke mode, clears history and
            // reruns top tracks or the initial search.
            private void onSystemMode(HDMSSystemModeEvent aSystemEvent)
            {
                mInitialSearchFlags |= 0x0002;
                if ( aSystemEvent.isForce() )
                    MachineSettings.getInstance().setSearchOnActive(true);
                else if ( !MachineSettings.getInstance().canSearchOnActive() ) return;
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
                mFirstSearchResultReceived = false;
                if (App.getRunnableHandler() == null) return;
                App.getRunnableHandler().post(() -> {
                    resetSearch();
                    hideKeyboard();
                    mFirstSearchResultReceived = false;
                    mSearchText.setText("");
                    clearUndo();
                    // shouldPerformTopTrackSearch also needs mForceTopTrackSearch, which this
                    // handler leaves as it is.
                    if ( shouldPerformTopTrackSearch() ) {
                        performTopTracksSearchInternal();
                    }
                    else
                        performInitialSearch();
                });

            }

            // When search-on-active is allowed, resets the screen for new selection sets: it
            // recomputes the layout, resets MusicPreview's counts, clears the text and history,
            // and lets onTopTracks pick the search.
            private void onSelectionSets() {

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

            // Marks the default search as received (0x0004). A true flag forces search-on-active,
            // and onTopTracks then decides what to run.
            private void onDefaultSearch(HDMSBooleanEvent aEvent) {
                mInitialSearchFlags |= 0x0004;
                mFirstSearchResultReceived = false;
                if (App.getRunnableHandler() == null) return;
                if ( aEvent.getBoolean() ) // search regardless of what the prefs are set to
                    MachineSettings.getInstance().setSearchOnActive(true);
                App.getRunnableHandler().post(() -> onTopTracks());
            }

            // Servers below 3.94 start the initial search on connection; every connection cancels
            // the wait timer on the UI thread.
            private void onConnectionCompleted() {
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

        // The listener receives events from here until onStop.
        HDMSEventManager.getInstance().addListener(mEventListener);
    }
    // Shows a selection set's lists under a custom header and pushes a Selections undo entry
    // holding the set, so back can rebuild it. The field is reset to a Find Lists hint, and the
    // sort button is disabled while lists are shown.
    private void onSelectionSetInternal( final String aHeader, final HashSet<String> aSet )
    {
        mListView.post( new Runnable()
        {
            @Override
            public void run()
            {
                enableSortButton( false );

                if ( mScrollToListPosition && mSpotifyListPosition > -1 )
                {
                    mRoot.postDelayed( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mListView.smoothScrollToPositionFromTop( mSpotifyListPosition - 1, 0 );
                        }
                    }, 50 );
                }

                mScrollList.setHeader( aHeader, "lists in selection set" );
                mUndo.addSearch( new Undo.Data( UndoSearchType.Selections, aHeader, null, SortMenuPopup.SortMethod.Custom,
                        SortMenuPopup.SortDirection.Forward, aSet ) );

                mSearchText.setText( "" );
                mSearchText.setHint( "Find Lists" );

                startResetSearchTimer();
                resetSearch();
                showSelectionSet( aSet );
                hideKeyboard();
                showBackButton();
                animateRightMenuOut();
            }
        } );
    }
    // Runs the starting search only when connected, with verbs loaded, search-on-active allowed,
    // and either at the root of the history or forced. Top tracks run if
    // shouldPerformTopTrackSearch allows; otherwise the initial search runs with mFirstSearch set
    // so it passes its check.
    private void onTopTracks()
    {
        if ( HDMSLiveSession.getInstance().isConnected() &&
                HDMSLiveSession.getInstance().areVerbsLoaded() &&
                MachineSettings.getInstance().canSearchOnActive() &&
            ( mUndo.getHistoryCount() <= 1 || mForceTopTrackSearch ) )
        {
            mRoot.post( new Runnable()
            {
                @Override
                public void run()
                {
                    if ( mUndo.getHistoryCount() <= 1 )
                        hideBackButton();

                    startResetSearchTimer();

                    resetSearch();

                    if ( shouldPerformTopTrackSearch() )
                    {
                        performTopTracksSearchInternal();
                    }
                    else
                    {
                        mFirstSearch = true;
                        performInitialSearch();
                    }
                }
            } );
        }
    }
    // Top tracks need a Spotify login, a non-manual connection and the force flag.
    private boolean shouldPerformTopTrackSearch()
    {
        return MusicPreview.getInstance().isLoggedIn()
                && !HDMSLiveSession.getInstance().isManualConnection()
                && mForceTopTrackSearch;
    }
    // Showing the queue buttons lifts the list, menu and venue image by playlist_65sp; hiding them
    // reapplies the search bar layout 450 ms later. A call that matches the current visibility
    // returns early, so RemovePlayList fires only on a change.
    private void setListManipulationVisibility( final boolean aIsSelectionSet )
    {
        if ( ( mListLoadingLayout.getVisibility() == View.VISIBLE ) == aIsSelectionSet )
            return;

        if ( aIsSelectionSet )
        {
            mListLoadingLayout.setVisibility( View.VISIBLE );
            int playListSize = mRoot.getResources().getDimensionPixelSize( R.dimen.playlist_65sp );

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mListView.getLayoutParams();
            params.bottomMargin = playListSize;
            mListView.setLayoutParams( params );

            params = (RelativeLayout.LayoutParams)mRightMenu.getLayoutParams();
            params.bottomMargin = playListSize;
            mRightMenu.setLayoutParams( params );

            RelativeLayout.LayoutParams w = (RelativeLayout.LayoutParams)mVenueAdvertising.getLayoutParams();
            w.bottomMargin =  playListSize;
            mVenueAdvertising.setLayoutParams( w );
        }
        else
        {
            mListLoadingLayout.setVisibility( View.GONE );

            mRoot.postDelayed( new Runnable()
            {
                @Override
                public void run()
                {
                    configureSearchBar( true );
                }
            }, 450 );
        }

        HDMSEventManager.getInstance().addEvent( new HDMSBooleanEvent( HDMSEvents.RemovePlayList, aIsSelectionSet ) );

    }
    // On a new system: with search-on-active, the Spotify button is disabled until the next reply;
    // otherwise the first-search state and the required-data flags start over.
    private void resetVariables()
    {
        if ( MachineSettings.getInstance().canSearchOnActive() )
        {
            if ( App.getRunnableHandler() != null )
                App.getRunnableHandler().post( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mSpotifySearchButton.setEnabled( false );
                    }
                } );
        }
        else
        {
            mFirstSearch = true;
            mFirstSearchResultReceived = false;
            mInitialSearchFlags = 0;
        }
    }
    // Sums the songs in the current selection set's lists, skipping lists without data. 1000 or
    // fewer gives the jukebox layout; more, or no set at all, gives the expanded one. For example,
    // lists of 400 and 500 songs total 900 and get the jukebox layout.
    private void configureSearchBar( boolean aAnimated )
    {
        int songCount = 0;
        HDMSLiveSession.SelectionSet currentSet = HDMSLiveSession.getInstance().getCurrentSelectionSet();
        if ( currentSet == null || currentSet.mLists.size() == 0)
            showExpandedInterface( false );
        else
        {
            for ( String listName : currentSet.mLists )
            {
                HDMSLiveSession.SystemLists listData = HDMSLiveSession.getInstance().getMLData( listName );

                if ( listData == null )
                    continue;

                songCount += listData.mSongCount;
            }

            if ( songCount <= 1000 )
                showJukeboxInterface( aAnimated );
            else
                showExpandedInterface( aAnimated );
        }
    }
    // Runs the default search once all four data flags are in (15) and search-on-active is
    // allowed, and only if the user is disconnected, this is the first search, or no reply has
    // arrived. Karaoke mode opens the lists view instead. Otherwise it resets the sort and query,
    // then runs top tracks or the session's default: all songs, or the loaded lists by slot. The
    // auto-scroll resume key is passed along and then cleared.
    private void performInitialSearch()
    {
        if ( !MachineSettings.getInstance().canSearchOnActive() )
            return;

        if ( ( HDMSLiveSession.getInstance().isUserDisconnected() || mFirstSearch || !mFirstSearchResultReceived) && App.getRunnableHandler() != null )
        {
            if ( mInitialSearchFlags == SEARCH_PASS_STOP_TRACKER )
            {
                if ( mSortMenu != null )
                    mSortMenu.dismiss();

                mSortMenu = null;

                // On the first search with a server below 3.94, the venue image is loaded here.
                if ( mFirstSearch && HDMSLiveSession.getInstance().getVersionID() <3.94 )
                    loadVenueImage();

                if ( HDMSLiveSession.getInstance().getDefaultSearch() == HDMSLiveSession.DefaultSearch.None )
                    return;

                App.getRunnableHandler().post( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if ( HDMSLiveSession.getInstance().isKaraokeMode() )
                        {
                            mSpotifySearchButton.performClick();
                            return;
                        }

                        resetSearch();
                        onSortSelected( mFilterType == FilterType.Karaoke ? SortMenuPopup.SortMethod.Title : SortMenuPopup.SortMethod.Year, false );
                        cancelAutoSearchTimer();
                        mScrollList.setSearchQuery( "" );
                        hideBackButton();

                        if ( shouldPerformTopTrackSearch() )
                        {
                            onSortSelected( SortMenuPopup.SortMethod.Custom, false );
                            performTopTracksSearchInternal();
                        }
                        else
                        {
                            Log.e( "Search Type", "" + HDMSLiveSession.getInstance().getDefaultSearch() );
                            switch ( HDMSLiveSession.getInstance().getDefaultSearch() )
                            {
                                case AllSongs:
                                    performAllSongSearch( mSearchScrollOffset );
                                    break;
                                case LoadedLists:
                                {
                                    // The karaoke filter and the jukebox layout list all songs
                                    // instead of the loaded lists.
                                    if ( mFilterType == FilterType.Karaoke || mJukeboxButtonsLayout.getVisibility() == View.VISIBLE )
                                        performAllSongSearch( mSearchScrollOffset );
                                    else
                                    {
                                        List<String> loadedLists = HDMSLiveSession.getInstance().getMLLoadedLists();
                                        List<Integer> slots = new Vector<Integer>();
                                        for ( String list : loadedLists )
                                        {
                                            HDMSLiveSession.SystemLists listData = HDMSLiveSession.getInstance().getMLData( list );
                                            if ( listData == null )
                                                continue;
                                            slots.add( listData.mSlot );
                                        }

                                        if ( !slots.isEmpty() )
                                        {
                                            // Older servers get only the first slot: slots 3 and 7
                                            // send "3" there and "[3, 7]" otherwise.
                                            if ( HDMSLiveSession.getInstance().getVersionID() < 3.93 )
                                                performListSearchInternal( slots.get( 0 ).toString(), mSearchScrollOffset, true );
                                            else
                                                performListSearchInternal( slots.toString(), mSearchScrollOffset, true );
                                        }
                                        else
                                            performAllSongSearch( mSearchScrollOffset );
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        }

                        mSearchScrollOffset = "";

                        mFirstSearch = false;
                        // Cleared so a later performInitialSearch still passes its check until a
                        // reply arrives.
                        mFirstSearchResultReceived = false;
                    }
                } );
            }
        }
    }
    public void onResume()
    {
        mSearchText.clearFocus();
        hideKeyboard();
    }
    // Stops the idle timer; with search-on-active allowed, the history is cleared as well, which
    // also hides the back button.
    void onPause()
    {
        cancelResetSearchTimer();
        if ( mUndo != null && MachineSettings.getInstance().canSearchOnActive() )
            clearUndo();
    }
    private void clearUndo()
    {
        hideBackButton();
        mUndo.clearHistory();
    }
    public void onStop()
    {
        clearListeners();
    }
    public void onDestroy()
    {
        mScrollList.removeEventListeners();
    }
    private void clearListeners()
    {
        HDMSEventManager.getInstance().removeListener( mEventListener );
    }
    // Attract time defaults to 5000 when not stored.
    void loadPreferences( SharedPreferences aPrefs )
    {
        mAttractTime = aPrefs.getInt( "attractTime", 5000 );
    }
    void savePreferences( SharedPreferences aPrefs )
    {
        SharedPreferences.Editor editor = aPrefs.edit();
        editor.putInt( "attractTime", mAttractTime );
        editor.apply();
    }
    // Any touch restarts the idle timer; touches outside the search field also hide the keyboard.
    void onTouchEvent( MotionEvent event )
    {
        startResetSearchTimer();

        if ( !KioskSearchController.isWithinBounds( mSearchText, event.getRawX(), event.getRawY() ) )
            hideKeyboard();
    }
    // Cross-fades a loaded venue image over 250 ms on the UI thread, skipping a bitmap recycled in
    // the meantime. A StackOverflowError during the fade is swallowed.
    @Override
    public void onLoadDone( final String aImageURL, final Drawable aIcon, final View aImageView )
    {
        if ( aIcon != null && ((BitmapDrawable)aIcon).getBitmap() != null )
        {
            mRoot.post( new Runnable()
            {
                @Override
                public void run()
                {
                    if ( ((BitmapDrawable)aIcon).getBitmap().isRecycled() )
                        return;

                    try
                    {
                        CrossFadeImageView cfiv = (CrossFadeImageView) aImageView;
                        cfiv.setImage( aIcon, aImageURL );
                        cfiv.startTransition( 250 );
                    }
                    catch ( StackOverflowError e )
                    {
                        // A failed cross fade is ignored
                    }
                }
            } );
        }
    }
    // An image found immediately is set without a fade, provided its bitmap exists and is not
    // recycled.
    @Override
    public void onImmediateFind( final String aImageURL, Drawable aIcon, View aImageView )
    {
        if ( aIcon !=null && ((BitmapDrawable)aIcon).getBitmap() != null && ((BitmapDrawable)aIcon).getBitmap() != null && !((BitmapDrawable)aIcon).getBitmap().isRecycled() )
            ((CrossFadeImageView)aImageView).setImageDrawable( aIcon, aImageURL );
    }
    // Slides the quick jump menu out over 250 ms in 16 ms steps. The list's right margin shrinks
    // from playlist_50sp to 0 while the menu's left margin goes from -dif to 0; then the quick
    // jump view is disabled.
    private void animateRightMenuOut()
    {
        if ( !mAnimatedIn )
            return;

        mAnimatedIn = false;

        final float dif = mListView.getResources().getDimensionPixelSize( R.dimen.playlist_50sp );

        new CountDownTimer( gRightMenuAnimationTime, 16 )
        {
            @Override
            public void onTick( long millisUntilFinished )
            {
                // delta runs from 1 down to 0; with 125 ms left it is 0.5.
                float delta = millisUntilFinished/ (float)gRightMenuAnimationTime;

                RelativeLayout.LayoutParams lvParams = (RelativeLayout.LayoutParams)mListView.getLayoutParams();
                lvParams.setMargins( lvParams.leftMargin, lvParams.topMargin, (int)( dif * delta), lvParams.bottomMargin );
                mListView.requestLayout();

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mRightMenu.getLayoutParams();
                params.setMargins( (int)( -dif * delta), params.topMargin, params.rightMargin, params.bottomMargin );
                mRightMenu.requestLayout();
            }

            @Override
            public void onFinish()
            {
                RelativeLayout.LayoutParams lvParams = (RelativeLayout.LayoutParams)mListView.getLayoutParams();
                lvParams.setMargins( lvParams.leftMargin, lvParams.topMargin, 0, lvParams.bottomMargin );
                mListView.requestLayout();

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mRightMenu.getLayoutParams();
                params.setMargins( 0, params.topMargin, params.rightMargin, params.bottomMargin );
                mRightMenu.requestLayout();
                mQuickJumpView.setEnabled( false );
            }
        }.start();
    }
    // Reverse of animateRightMenuOut: it enables the quick jump view first, grows the list margin
    // to dif and sets the menu margin to -dif.
    private void animateRightMenuIn()
    {
        if ( mAnimatedIn )
            return;

        mQuickJumpView.setEnabled( true );

        mAnimatedIn = true;

        final float dif = mListView.getResources().getDimensionPixelSize( R.dimen.playlist_50sp );

        new CountDownTimer( gRightMenuAnimationTime, 16 )
        {
            @Override
            public void onTick( long millisUntilFinished )
            {
                float delta = 1f - millisUntilFinished/ (float)gRightMenuAnimationTime;

                RelativeLayout.LayoutParams lvParams = (RelativeLayout.LayoutParams)mListView.getLayoutParams();
                lvParams.setMargins( lvParams.leftMargin, lvParams.topMargin, (int)( dif * delta), lvParams.bottomMargin );
                mListView.requestLayout();

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mRightMenu.getLayoutParams();
                params.setMargins( (int)( -dif * delta), params.topMargin, params.rightMargin, params.bottomMargin );
                mRightMenu.requestLayout();
            }

            @Override
            public void onFinish()
            {
                RelativeLayout.LayoutParams lvParams = (RelativeLayout.LayoutParams)mListView.getLayoutParams();
                lvParams.setMargins( lvParams.leftMargin, lvParams.topMargin, (int)dif, lvParams.bottomMargin );
                mListView.requestLayout();

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mRightMenu.getLayoutParams();
                params.setMargins( (int)-dif, params.topMargin, params.rightMargin, params.bottomMargin );
                mRightMenu.requestLayout();
            }
        }.start();
    }
    // Slides the back button in over 250 ms. The button moves from -width to 0 while the search
    // background's left margin grows from padding to width; at the end the background is laid out
    // to the right of the button. The enabled state marks it as shown, so a call while enabled,
    // mid-animation or without an activity does nothing.
    @Override
    public void showBackButton()
    {
        if ( !mBackButton.isEnabled() && mBackAnimationTimer == null && App.getMainActivity() != null )
        {
            mBackButton.setEnabled( true );

            final float padding = mSearchBackground.getResources().getDimensionPixelSize( R.dimen.playlist_10sp );
            final int topPadding = mSearchBackground.getResources().getDimensionPixelSize( R.dimen.playlist_5sp );
            final float width = mBackButton.getWidth();
            final float widthMoveBackground = width - padding;
            DisplayMetrics metrics = new DisplayMetrics();
            App.getMainActivity().getWindowManager().getDefaultDisplay().getMetrics( metrics );
            final float wideSortWidth = (float)metrics.widthPixels;
            final int heightBackground = mSearchBackground.getResources().getDimensionPixelSize( R.dimen.playlist_50sp );

            mBackAnimationTimer = new CountDownTimer( gBackButtonTime, 16 )
            {
                @Override
                public void onTick( long millisUntilFinished )
                {
                    float delta = 1f - (float)millisUntilFinished/ gBackButtonTime;
                    float x = ( 1f - delta ) * width;
                    mBackButton.setX( -x );
                    mBackImage.setX( -x );
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, heightBackground );
                    params.setMargins( (int)( padding + delta * widthMoveBackground ), topPadding, (int)padding, 0 );
                    mSearchBackground.setLayoutParams( params );
                    RelativeLayout.LayoutParams w = (RelativeLayout.LayoutParams)mJukeboxButtonsLayout.getLayoutParams();
                    w.setMargins( (int)x, w.topMargin, w.rightMargin, w.bottomMargin );
                    w.width = (int)( wideSortWidth - x );
                }

                @Override
                public void onFinish()
                {
                    mBackButton.setX( 0 );
                    mBackImage.setX( 0 );
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, heightBackground );
                    params.addRule( RelativeLayout.RIGHT_OF, mBackButton.getId() );
                    params.setMargins( 0, topPadding, (int)padding, 0 );
                    mSearchBackground.setLayoutParams( params );
                    mJukeboxButtonsLayout.setX( width );
                    RelativeLayout.LayoutParams w = (RelativeLayout.LayoutParams)mJukeboxButtonsLayout.getLayoutParams();
                    w.width = (int)( wideSortWidth - width );
                    mBackAnimationTimer = null;
                }
            }.start();
        }
    }
    // Mirror of showBackButton. It slides the button out to -width, narrows the background margin
    // back to padding, and returns the jukebox layout to x 0 at full screen width.
    private void hideBackButton()
    {
        if ( mBackButton.isEnabled() && mBackAnimationTimer == null && App.getMainActivity() != null )
        {
            mBackButton.setEnabled( false );

            final float padding = mSearchBackground.getResources().getDimensionPixelSize( R.dimen.playlist_10sp );
            final int topPadding = mSearchBackground.getResources().getDimensionPixelSize( R.dimen.playlist_5sp );
            final float width = mBackButton.getWidth();
            final float widthMoveBackground = width - padding;
            DisplayMetrics metrics = new DisplayMetrics();
            App.getMainActivity().getWindowManager().getDefaultDisplay().getMetrics( metrics );
            final float wideSortWidth = (float)metrics.widthPixels;
            final int heightBackground = mSearchBackground.getResources().getDimensionPixelSize( R.dimen.playlist_50sp );

            mBackAnimationTimer = new CountDownTimer( gBackButtonTime, 16 )
            {
                @Override
                public void onTick( long millisUntilFinished )
                {
                    float delta = 1f - (float)millisUntilFinished/ gBackButtonTime;
                    float x = width * delta;
                    mBackButton.setX( -x );
                    mBackImage.setX( -x );
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, heightBackground );
                    params.setMargins( (int)( padding + ( 1f - delta ) * widthMoveBackground ), topPadding, (int)padding, 0 );
                    mSearchBackground.setLayoutParams( params );
                    mJukeboxButtonsLayout.setX( x );
                    RelativeLayout.LayoutParams w = (RelativeLayout.LayoutParams)mJukeboxButtonsLayout.getLayoutParams();
                    w.width = (int)( wideSortWidth - x );
                }

                @Override
                public void onFinish()
                {
                    mBackButton.setX( -width );
                    mBackImage.setX( -width );
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, heightBackground );
                    params.setMargins( (int)padding, topPadding, (int)padding, 0 );
                    mSearchBackground.setLayoutParams( params );
                    mJukeboxButtonsLayout.setX( 0 );
                    RelativeLayout.LayoutParams w = (RelativeLayout.LayoutParams)mJukeboxButtonsLayout.getLayoutParams();
                    w.width = (int)wideSortWidth;
                    mBackAnimationTimer = null;
                }
            }.start();
        }
    }
    // Replays the previous undo entry, if there is one, and restores the list, sort button and
    // quick jump menu.
    void onBackPressed()
    {
        Undo.Data searchDetails = mUndo.getSearchDetails();

        if ( searchDetails != null )
        {
            mUndo.back();
            undoSearch( searchDetails );
            hideKeyboard();
            HDMSEventManager.getInstance().addEvent( new HDMSEvent( HDMSEvents.HidePlayList ) );
            mScrollList.clearPlayList();
            mScrollList.notifyDataSetChanged();
            mListView.smoothScrollToPositionFromTop( 0, 0 );
            showSortButton();
            animateRightMenuIn();
        }
    }
    // Replays an undo entry on the UI handler: resets MachineSettings' search state, reapplies the
    // saved sort and dispatches by entry type. The helpers below set the saved direction after
    // onSortSelected, because that call resets it to Forward.
    private void undoSearch(final Undo.Data aDetails) {
        Handler handler = App.getRunnableHandler();

        if (handler == null)
            return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                MachineSettings.getInstance().resetSearch();

                onSortSelected(aDetails.mMethod, false);

                if (aDetails.mUndoSearchType != UndoSearchType.SpotifyButton) {
                    mSearchText.setHint(R.string.song_title_or_artist);
                }

                // The replay runs between setIgnore(true) and setIgnore(false), around the jump
                // searches it starts.
                mUndo.setIgnore(true);

                switch (aDetails.mUndoSearchType) {
                    case TitleOrArtist:
                        onTitleOrArtist();
                        break;
                    case Artist:
                        onArtist();
                        break;
                    case ArtistNew:
                        onArtistNew();
                        break;
                    case Title:
                        onTitle();
                        break;
                    case Genre:
                        onGenre();
                        break;
                    case Year:
                        onYear();
                        break;
                    case List:
                        onList(false);
                        break;
                    case Lists:
                        mDefaultListSearch = true;
                        onList(true);
                        break;
                    case TopTracks:
                        // Going back to top tracks while more history remains forces the search
                        // past onTopTracks' root check.
                        if (mUndo.getHistoryCount() > 1)
                            mForceTopTrackSearch = true;
                        onTopTracks();
                        break;
                    case SimilarSongs:
                        mSimilarSong = aDetails.mSearch;
                        performSimilarSongSearchInternal(aDetails.mSongIDs, mSimilarSong);
                        break;
                    case Selections:
                        onSelectionSetInternal(aDetails.mSearch, aDetails.mSongIDs);
                        break;
                    case SpotifyButton:
                        // Lets the button click scroll back to the Spotify list that was open.
                        mScrollToListPosition = true;
                        mSpotifySearchButton.performClick();

                        // If this is karaoke interface
                        if (HDMSLiveSession.getInstance().isKaraokeMode())
                            hideBackButton();
                        break;
                    case AllSong:
                        // Going back to the default listing goes through onTopTracks with the
                        // force flag.
                        mForceTopTrackSearch = true;
                        onTopTracks();
                        break;
                }

                mUndo.setIgnore(false);
            }

            // Repeats the artist-list search with the saved query.
            private void onArtistNew() {
                startResetSearchTimer();
                resetSearch();

                showBackButton();
                onSortSelected(SortMenuPopup.SortMethod.Artist, false);
                performArtistSearchInternal(aDetails.mSearch, "", true);
            }

            // Reopens a music list or the default lists search. When top tracks are possible the
            // sort is a forward Custom sort; otherwise the saved sort and direction return. An
            // empty saved query falls back to all songs, and the default search rebuilds its slots
            // from the lists loaded now.
            private void onList(boolean aDefaultList) {
                if (aDefaultList)
                    hideBackButton();

                mSearchText.setText("");
                mSearchText.setHint(R.string.song_title_or_artist);

                startResetSearchTimer();
                resetSearch();

                boolean topTracks= shouldPerformTopTrackSearch();

                if (topTracks) {
                    onSortSelected(SortMenuPopup.SortMethod.Custom, false);
                    mSortDirection = SortMenuPopup.SortDirection.Forward;
                }
                else {
                    onSortSelected(aDetails.mMethod, false);
                    mSortDirection = aDetails.mDirection;
                }

                if (!aDetails.mSearch.isEmpty()) {
                    if (mDefaultListSearch) {
                        if (topTracks) {
                            onTopTracks();
                        }
                        else {
                            List<String> lists = HDMSLiveSession.getInstance().getMLLoadedLists();
                            List<Integer> slots = new Vector<>();

                            for (String list : lists) {
                                HDMSLiveSession.SystemLists data = HDMSLiveSession.getInstance().getMLData(list);

                                if (data != null) {
                                    slots.add(data.mSlot);
                                }
                            }

                            performListSearchInternal(slots.toString(), mSearchScrollOffset, mDefaultListSearch);
                        }
                    }
                    else {
                        performListSearchInternal(aDetails.mSearch, mSearchScrollOffset, mDefaultListSearch);
                    }
                } else {
                    performAllSongSearch(mSearchScrollOffset);
                }
            }

            // Year entries replay as a range search from the saved start point.
            private void onYear() {
                boolean ignoreTextChange = mIgnoreTextChange;

                mIgnoreTextChange = true;

                showBackButton();

                mSingleYearSearch = false;

                mSearchText.setText("");

                startResetSearchTimer();
                resetSearch();

                onSortSelected(aDetails.mMethod, false);
                mSortDirection = aDetails.mDirection;

                performYearSearchInternal("", aDetails.mOffset);

                mIgnoreTextChange = ignoreTextChange;
            }

            private void onGenre() {
                boolean ignoreTextChange = mIgnoreTextChange;

                mIgnoreTextChange = true;

                mSearchText.setText("");
                mSearchText.setHint("Genre : " + aDetails.mSearch);

                startResetSearchTimer();

                showBackButton();
                resetSearch();

                onSortSelected(aDetails.mMethod, false);
                mSortDirection = aDetails.mDirection;
                performGenreSearchInternal(aDetails.mSearch, "");

                mIgnoreTextChange = ignoreTextChange;
            }

            // The hint and start song come from the entry's offset, and the query from its search
            // text.
            private void onTitle() {
                boolean ignoreTextChange = mIgnoreTextChange;

                mIgnoreTextChange = true;

                mSearchText.setHint(aDetails.mOffset);
                mSearchText.setText("");

                showBackButton();
                startResetSearchTimer();
                resetSearch();

                onSortSelected(aDetails.mMethod, false);
                mSortDirection = aDetails.mDirection;

                mSearchQuery = aDetails.mSearch;
                performSongSearchInternal(aDetails.mOffset);

                mIgnoreTextChange = ignoreTextChange;
            }

            private void onArtist()
            {
                boolean ignoreTextChange = mIgnoreTextChange;

                mIgnoreTextChange = true;

                showBackButton();

                mSearchText.setText("");
                mSearchText.setHint(aDetails.mSearch);

                startResetSearchTimer();
                resetSearch();

                onSortSelected(aDetails.mMethod, false);
                mSortDirection = aDetails.mDirection;

                performSongSearchSortedByArtistInternal(aDetails.mSearch, aDetails.mOffset);

                mIgnoreTextChange = ignoreTextChange;
            }

            // Going back to the free-text search restores the adaptor's initial results; no
            // request is sent here.
            private void onTitleOrArtist()
            {
                mScrollList.returnToInitialSearch();
                mScrollList.disableHeader();

                animateRightMenuOut();
                enableSortButton(false);
            }
        }
        );
    }
    void onLowMemory() {
        mScrollList.onLowMemory();
    }
    // Records the first width reported for the Spotify layout, then stops listening to it.
    @Override
    public void onSizeChange(MeasuredRelativeLayout view, int aWidth, int aHeight) {
        if (view == mSpotifySearch) {
            if (mSpotifySearchWidth == 0) {
                mSpotifySearchWidth = aWidth;
                mSpotifySearch.setListener(null);
            }
        }
    }
    @Override
    public void onMPLogin() {
        MusicPreview.getInstance().openLoginWindow(true);
    }
    @Override
    public void saveTrack(String aSongName, String aSongArtist, boolean aSaveTrack) {
        MusicPreview.getInstance().setDefaultPlayList(aSongName, aSongArtist);
    }
    // Shows the matching status while a linked playlist is processed.
    @Override
    public void onLinkedPlayList() {
        ConnectionStatus.getInstance().show(mRoot.getContext(), "Matching Playlist, please wait ...");
    }
    // Shows the jukebox buttons and places the list, menu and venue image, after sending
    // SearchOffsetSize 0. If the list is shorter than playlist_100sp it retries every 100 ms. The
    // top margin is playlist_90sp + playlist_65sp - playlist_1sp (+ playlist_50sp in host mode)
    // while the expanded offset is positive, else 0. The bottom margin is playlist_130sp plus the
    // host mode offset. If already visible and not forced, it returns at once.
    private void showJukeboxInterface(boolean aSendEvent) {
        if (mJukeboxButtonsLayout.getVisibility() == View.VISIBLE && !aSendEvent)
            return;

        Handler handler = App.getRunnableHandler();

        if (handler == null)
            return;

        HDMSEventManager instance = HDMSEventManager.getInstance();
        instance.addEvent(new HDMSIntegerEvent(HDMSEvents.SearchOffsetSize, 0));

        handler.post(() -> {
                    Resources r = mLine.getResources();

                    if (mListView.getMeasuredHeight() < r.getDimensionPixelSize(R.dimen.playlist_100sp)) {
                        // Try and trigger this event a little later
                        App.getRunnableHandler().postDelayed(() -> showJukeboxInterface(false), 100);
                        return;
                    }

                    mJukeboxButtonsLayout.setVisibility(View.VISIBLE);
                    Resources resources = mListView.getResources();
                    int offset = mExpandedViewOffset - r.getDimensionPixelSize(R.dimen.playlist_90sp) - resources.getDimensionPixelSize(R.dimen.playlist_65sp) + resources.getDimensionPixelSize(R.dimen.playlist_1sp);
                    if (HDMSLiveSession.getInstance().isHostMode())
                        offset = offset - resources.getDimensionPixelSize(R.dimen.playlist_50sp);

                    float topMargin = mExpandedViewOffset > 0 ? mExpandedViewOffset - offset : 0;
                    float bottomMargin = r.getDimensionPixelSize(R.dimen.playlist_130sp) + mHostModeOffset;

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
                    layoutParams.topMargin = (int) topMargin;
                    layoutParams.bottomMargin = (int) bottomMargin;
                    mListView.setLayoutParams(layoutParams);

                    layoutParams = (RelativeLayout.LayoutParams) mRightMenu.getLayoutParams();
                    layoutParams.topMargin = (int) topMargin;
                    layoutParams.bottomMargin = (int) bottomMargin;
                    mRightMenu.setLayoutParams(layoutParams);

                    layoutParams = (RelativeLayout.LayoutParams) mVenueAdvertising.getLayoutParams();
                    layoutParams.topMargin = (int) topMargin;
                    layoutParams.bottomMargin = (int) bottomMargin;
                    mVenueAdvertising.setLayoutParams(layoutParams);
                }
        );
    }
    // Hides the jukebox buttons and applies the same margins as showJukeboxInterface.
    // SearchOffsetSize is sent before the already-hidden check, so it goes out on every call.
    private void showExpandedInterface(boolean aSendEvent) {
        HDMSEventManager instance = HDMSEventManager.getInstance();
        instance.addEvent(new HDMSIntegerEvent(HDMSEvents.SearchOffsetSize, 0));

        if (mJukeboxButtonsLayout.getVisibility() == View.GONE && !aSendEvent)
            return;

        mBackground.setVisibility(View.VISIBLE);
        mJukeboxButtonsLayout.setVisibility(View.GONE);

        Resources resources = mListView.getResources();
        int offset = mExpandedViewOffset - mLine.getResources().getDimensionPixelSize(R.dimen.playlist_90sp) - resources.getDimensionPixelSize(R.dimen.playlist_65sp) + resources.getDimensionPixelSize(R.dimen.playlist_1sp);

        if (HDMSLiveSession.getInstance().isHostMode())
            offset = offset - resources.getDimensionPixelSize(R.dimen.playlist_50sp);

        float topMargin = mExpandedViewOffset > 0 ? mExpandedViewOffset - offset : 0;
        float bottomMargin = mLine.getResources().getDimensionPixelSize(R.dimen.playlist_130sp) + mHostModeOffset;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
        layoutParams.topMargin = (int) topMargin;
        layoutParams.bottomMargin = (int) bottomMargin;
        mListView.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) mRightMenu.getLayoutParams();
        layoutParams.topMargin = (int) topMargin;
        layoutParams.bottomMargin = (int) bottomMargin;
        mRightMenu.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) mVenueAdvertising.getLayoutParams();
        layoutParams.topMargin = (int) topMargin;
        layoutParams.bottomMargin = (int) bottomMargin;
        mVenueAdvertising.setLayoutParams(layoutParams);
    }
    // A tap on the jukebox area or the sort button cycles the sort; a long press keeps the sort,
    // flips its direction and repeats the search.
    private void setupJukeboxButtons() {
        TextView sortLabel =  mRoot.findViewById(R.id.sortMethod);
        sortLabel.setText("Sorted by: Release Date");

        mJukeboxButtonsLayout.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);

                onSearchPressed(view);
            }
        });

        mSortLayout = mRoot.findViewById(R.id.sort_layout);
        mSortButton = mRoot.findViewById(R.id.sort_button);
        mSortImage = mRoot.findViewById(R.id.sort_image);
        mSortArrow = mRoot.findViewById(R.id.sort_arrow);
        mSortLabel = mRoot.findViewById(R.id.sort_label);

        mSortButton.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);

                onSearchPressed(view);
            }
        });

        mSortButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // onSortSelected resets the direction to Forward, so the old one is saved first:
                // Forward becomes Reverse and Reverse becomes Forward.
                SortMenuPopup.SortDirection direction = mSortDirection;
                onSortSelected(mSortMethod, false);

                if (direction == SortMenuPopup.SortDirection.Forward)
                    mSortDirection = SortMenuPopup.SortDirection.Reverse;
                else
                    mSortDirection = SortMenuPopup.SortDirection.Forward;

                startResetSearchTimer();
                resetSearch();

                mScrollList.setDisplayMode(KioskSearchAdaptor.DisplayMode.Normal);
                mScrollList.showLoadingBar();
                performSearch("");

                HDMSEventManager instance = HDMSEventManager.getInstance();
                instance.addEvent(new HDMSEvent(HDMSEvents.HidePlayList));

                return true;
            }
        });
    }
    // Cycles the sort: Year or Featured to Title, Title to Artist, Artist to Year (or Custom in
    // the Spotify view with the back button, or for top tracks), anything else to Year. The force
    // flag lets a top-tracks search repeat, and a toast names the new sort.
    private void onSearchPressed(View aView) {
        MachineSettings.getInstance().setSearchOnActive(true);

        SortMenuPopup.SortMethod method;

        switch(mSortMethod) {
            case Year:
            case Featured:
                method = SortMenuPopup.SortMethod.Title;
                animateRightMenuIn();
                break;
            case Title:
                method = SortMenuPopup.SortMethod.Artist;
                animateRightMenuIn();
                break;
            case Artist:
                if (mBackButton.isEnabled() && (mViewType == ViewType.Spotify))
                    method = SortMenuPopup.SortMethod.Custom;
                else {
                    if (mSearchType == SearchType.TopTracks)
                        method = SortMenuPopup.SortMethod.Custom;
                    else
                        method = SortMenuPopup.SortMethod.Year;
                }

                animateRightMenuIn();
                break;
            default:
                method = SortMenuPopup.SortMethod.Year;
                animateRightMenuIn();
                break;
        }

        // Remember that the user asked for top tracks
        if (mSearchType == SearchType.TopTracks)
            mUserRequestedTopTracks = true;

        mForceTopTrackSearch = true;

        onSortSelected(method, true);

        HDMSEventManager instance = HDMSEventManager.getInstance();
        instance.addEvent(new HDMSEvent(HDMSEvents.HidePlayList));

        String title;
        if (mSearchType == SearchType.List || mSearchType == SearchType.Spotify)
            title = "Lists";
        else
            title = "Search";

        // The enum name appears in the text, e.g. "Search Sorted by Title".
        NightlifeToast toast = new NightlifeToast(aView.getContext(), title + " Sorted by " + method, Toast.LENGTH_LONG);
        toast.show();
    }
    // Opens the sort menu popup on the UI thread, resetting the label to "Sort by:" first.
    private void onSortSelected(View aView) {
        startResetSearchTimer();

        final View view = aView;
        Handler handler = App.getRunnableHandler();

        if (handler == null)
            return;

        handler.post(() -> {
            // Ensure this is always set correctly
            TextView miniLabel = mRoot.findViewById(R.id.sortMethod);
            miniLabel.setText("Sort by:");

            mSortMenu = new SortMenuPopup(view, mSortMethod);

            mSortMenu.setListener(KioskSearch.this);
            mSortMenu.display();
        }
        );

        HDMSEventManager instance = HDMSEventManager.getInstance();
        instance.addEvent(new HDMSEvent(HDMSEvents.HidePlayList));
    }
    // Applies a sort: Year is stored as Featured, the direction resets to Forward and the sort
    // button is disabled. With perform_search, the jukebox layout runs its own artist, title or
    // year search, and other layouts repeat the current search type; in the lists view nothing is
    // searched. The label and icon update on the UI thread.
    @Override
    public void onSortSelected(SortMenuPopup.SortMethod method, boolean perform_search) {
        if (mRoot == null) {
            return;
        }

        if (mScrollList.getDisplayMode() == KioskSearchAdaptor.DisplayMode.AllLists) {
            perform_search = false;
        }

        TextView textView = mRoot.findViewById(R.id.sortMethod);

        if (method == SortMenuPopup.SortMethod.Year) {
            mSortMethod = SortMenuPopup.SortMethod.Featured;
        } else {
            mSortMethod = method;
        }
        mSortDirection = SortMenuPopup.SortDirection.Forward;

        enableSortButton(false);

        String displayMethod;

        switch (mSortMethod) {
            case Artist:
                displayMethod = "Sorted by: Artist Name";
                if (perform_search && mJukeboxButtonsLayout.getVisibility() == View.VISIBLE) {
                    this.performSongSearchSortedByArtist();
                }
                break;
            case Title:
                displayMethod = "Sorted by: Song Title";
                if (perform_search && mJukeboxButtonsLayout.getVisibility() == View.VISIBLE) {
                    this.performSongSearch("", "", false);
                }
                break;

            case Custom:
                displayMethod = "Sorted by: Unsorted";
                break;

            // Year (stored as Featured) runs a multi-year release date search.
            case Year:
            case Featured:
            default:
                mSingleYearSearch = false;
                displayMethod = "Sorted by: Release Date";
                if (perform_search && mJukeboxButtonsLayout.getVisibility() == View.VISIBLE) {
                    this.performYearSearch();
                }
                break;
        }

        if (perform_search && mJukeboxButtonsLayout.getVisibility() != View.VISIBLE) {
            startResetSearchTimer();
            resetSearch();
            mScrollList.setDisplayMode(KioskSearchAdaptor.DisplayMode.Normal);
            mScrollList.showLoadingBar();
            performSearch("");
        }

        if (App.getRunnableHandler() != null) {
            final String dmFinal = displayMethod;
            App.getRunnableHandler().post(() -> {
                textView.setText(dmFinal);
                setSortImage();
            });
        }
    }
    // Reverse turns the arrow by 180 degrees.
    private void setSortImage() {
        mSortImage.setImageResource(KioskSearchController.getSortImage(mSortMethod));
        mSortArrow.setRotation(mSortDirection == SortMenuPopup.SortDirection.Forward ? 0 : 180);
    }
    // After a successful login, resumes the recorded action. 1 repeats the Spotify search; 2 polls
    // every 100 ms on a background thread until user playlists exist, then presses the Spotify
    // button on the UI thread through post.
    void onSpotifyLogin(boolean success) {
        if (!success) {
            return;
        }

        switch (mSpotifyAction) {
            case 1:
                performSpotifySearch(mRoot);
                break;

            case 2:
                new Thread("Search onSpotifyLogin") {
                    @Override
                    public void run() {
                        super.run();

                        while (!MusicPreview.getInstance().hasUserPlayLists()) {
                            try {
                                sleep(100);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }

                        mSpotifySearchButton.post(() -> mSpotifySearchButton.performClick());
                    }
                }.start();
                break;
        }
    }
    // Fades the jump value label in over 200 ms.
    @Override
    public void onNumberStart() {
        mDisplayJumpValue.setVisibility(View.VISIBLE);

        if (mNumberTimer != null) {
            mNumberTimer.cancel();
        }
        mNumberTimer = new CountDownTimer(200, 16) {
            @Override
            public void onTick(long l) {
                mDisplayJumpValue.setAlpha(1.0f - (float) l / 200.0f);
            }

            @Override
            public void onFinish() {
                mDisplayJumpValue.setAlpha(1.0f);
                mNumberTimer = null;
            }
        }.start();
    }
    // Places the value label 1.5 label widths left of the quick jump view and moves the highlight;
    // the next adjustHighlight is skipped so it does not move the highlight back.
    @Override
    public void onNumberVisible(String value, float offset) {
        int[] loc = new int[2];
        mQuickJumpView.getLocationOnScreen(loc);
        mDisplayJumpValue.setText(value);
        mDisplayJumpValue.setX(loc[0] - mDisplayJumpValue.getMeasuredWidth() * 1.5f);
        updateQuickJumpDisplay(offset);
        mIgnoreQJVUpdate = true;
    }
    // Finishes a quick jump. A position within the loaded rows, clamped to the last row, scrolls
    // there. A negative position, or 0 when it is not the first option, starts a new jump search
    // from the option: Custom sorts parse it as the offset, other sorts start at 0, and a reverse
    // sort replaces # with a backtick. The label then fades out over 200 ms.
    @Override
    public void onNumberFinished(int position, String startOption) {
        if (mScrollList == null) {
            return;
        }

        if (position >= mScrollList.getCount()) {
            position = mScrollList.getCount() - 1;
        }

        if (position > 0 || (position == 0 && mQuickJumpView.isFirst(startOption))) {
            mScrollList.jumpTo(position);
        } else {
            mJump = true;
            if (mSortMethod == SortMenuPopup.SortMethod.Custom) {
                try {
                    setStartOffset(Integer.parseInt(startOption));
                } catch (NumberFormatException ignored) {
                }
                startOption = "";
            } else {
                setStartOffset(0);
            }
            mNewRequest = false;
            mScrollList.resetSearch();
            mForward = true;
            mQuickJumpView.setEnabled(false);
            if (mSortDirection == SortMenuPopup.SortDirection.Reverse) {
                if (startOption.equals("#")) {
                    startOption = "`";
                }
            }
            performSearch(startOption);
        }

        if (mNumberTimer != null) {
            mNumberTimer.cancel();
        }
        mNumberTimer = new CountDownTimer(200, 16) {
            @Override
            public void onTick(long l) {
                mDisplayJumpValue.setAlpha((float) l / 200.0f);
            }

            @Override
            public void onFinish() {
                mDisplayJumpValue.setAlpha(0);
                mNumberTimer = null;
            }
        }.start();
    }
    @Override
    public void onNumberHighlighted(boolean highlighted) {
        mQuickJumpHighlightInset.setVisibility(highlighted ? View.GONE : View.VISIBLE);
    }
    // Back is finished once at most one entry remains.
    @Override
    public boolean undoIsFinished() {
        return mUndo.getHistoryCount() <= 1;
    }
    // Widens the sort layout to its full width over 250 ms and enables it at the end.
    private void showSortButton() {
        if (mSortButtonWidth == 0) {
            mSortButtonWidth = mSortLayout.getWidth();
        }
        if (mShowingSortButton) {
            return;
        }
        mShowingSortButton = true;
        cancelSortTimer();

        mSortTimer = new CountDownTimer(250, 16) {
            @Override
            public void onTick(long l) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSortLayout.getLayoutParams();
                params.width = (int) (mSortButtonWidth * (1.0f - ((float) l / 250.0f)));
                mSortLayout.setLayoutParams(params);
            }

            @Override
            public void onFinish() {
                enableSortButton(true);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSortLayout.getLayoutParams();
                params.width = (int) mSortButtonWidth;
                mSortLayout.setLayoutParams(params);
            }
        }.start();
    }
    // Narrows the sort layout to 0 width over 250 ms.
    private void hideSortButton() {
        if (mSortButtonWidth == 0) {
            mSortButtonWidth = mSortLayout.getWidth();
        }
        if (!mShowingSortButton) {
            return;
        }
        mShowingSortButton = false;
        enableSortButton(false);

        cancelSortTimer();

        mSortTimer = new CountDownTimer(250, 16) {
            @Override
            public void onTick(long l) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSortLayout.getLayoutParams();
                params.width = (int) (mSortButtonWidth * ((float) l / 250.0f));
                mSortLayout.setLayoutParams(params);
            }

            @Override
            public void onFinish() {
                enableSortButton(true);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSortLayout.getLayoutParams();
                params.width = 0;
                mSortLayout.setLayoutParams(params);
            }
        }.start();
    }
    private void cancelSortTimer() {
        if (mSortTimer != null) {
            mSortTimer.cancel();
        }
        mSortTimer = null;
    }
    // Receives the chosen load method and asks whether to clear the playlist, using popup tag 12;
    // the answer arrives in onGPOK or onGPCancel.
    @Override
    public void loadMethod(String loadMethod, boolean dont_show_again) {
        mLoadMethod = loadMethod;
        GenericPopup popup = new GenericPopup(
                mRoot,
                12,
                "Do you want to clear the playlist?",
                "This will remove all crowdDJ songs and make your queued list play next.",
                "CLEAR PLAYLIST",
                "NO");
        popup.setListener(this);
        popup.display();
    }
    // Loads the checked lists. Each checked item is looked up as a Spotify playlist by its
    // mReleased value, else as a music list by its mArtist value. If any music lists are found
    // they are sent to the zone and the Spotify ones are skipped. Otherwise CreatePlaylist builds
    // a playlist with flags chosen by load method; an unknown method does nothing.
    private void loadSingleList(String loadMethod) {
        HashMap<String, MusicPreview.Data> data_map = new HashMap<>();
        List<String> ml_data = new Vector<>();
        HashMap[] selected_items = mScrollList.getCheckedIDs();
        for (int group = 0; group < selected_items.length; ++group) {
            Iterator<Integer> it = selected_items[group].keySet().iterator();
            while (it.hasNext()) {
                int child = it.next();
                SongItem item = (SongItem) mScrollList.getChild(group, child);
                MusicPreview.Data data = MusicPreview.getInstance().getPlayList(item.mReleased);
                if (data != null) {
                    data_map.put(item.mFileName, data);
                } else {
                    if (HDMSLiveSession.getInstance().getMLData(item.mArtist) != null) {
                        ml_data.add(item.mArtist);
                    }
                }
            }
        }

        if (!ml_data.isEmpty()) {
            HDMSLiveAPI.getInstance().requestZone_setMusicList(ml_data, loadMethod, null);
            return;
        }

        if (data_map.isEmpty()) {
            return;
        }

        CreatePlaylist createPlaylist = null;

        switch (loadMethod) {
            case "programmed":
                createPlaylist = new CreatePlaylist(data_map, false, false);
                break;

            case "beat_wave":
                createPlaylist = new CreatePlaylist(data_map, false, true);
                break;

            case "similar_songs":
                createPlaylist = new CreatePlaylist(data_map, true, true);
                break;
        }

        if (createPlaylist != null) {
            createPlaylist.setListener(this);
            createPlaylist.start();
        }

    }
    // Records the state and shows its message unless it is None.
    @Override
    public void onStateChange(CreatePlaylist.State state) {
        mSpotifyListState = state;
        if (App.getRunnableHandler() != null) {
            App.getRunnableHandler().post(() -> {
                if (mSpotifyListState != CreatePlaylist.State.None) {
                    ConnectionStatus.getInstance().show(App.getMainActivity(), KioskSearchController.getCreatePlaylistStateMessage(mSpotifyListState));
                }
            });
        }
    }
    // Appends the percentage with two decimals, so 0.4567 shows 45.67%.
    @Override
    public void onPercentComplete(float percent) {
        final String message = mSpotifyListState != CreatePlaylist.State.None ? KioskSearchController.getCreatePlaylistStateMessage(mSpotifyListState) +
                String.format(Locale.ENGLISH, " %.02f%%", percent * 100) : "";
        if (App.getRunnableHandler() != null) {
            App.getRunnableHandler().post(() -> ConnectionStatus.getInstance().show(App.getMainActivity(), message));
        }
    }
    // Receives the built playlist, clears the checked lists and the status, then sends the
    // playlist. When the playlist is not being cleared, current items from user-loaded lists go
    // first. New items keep a user-loaded method or get UL, and missing request counts are sent as
    // 0.
    @Override
    public void onCompleted(List<SongItem> list, boolean is_beatwave) {
        if (App.getRunnableHandler() != null) {
            App.getRunnableHandler().post(() -> {
                mClearLists.performClick();
                ConnectionStatus.getInstance().hideNow();
            });
        }

        List<HDMSLiveAPI.PlayListData> data = new Vector<>();

        if (!mClearPlaylist) {
            final List<SongItem> current_list = new Vector<>(HDMSLiveSession.getInstance().getPlayList());
            for (SongItem item : current_list) {
                if (HDMSLiveSession.getInstance().isUserLoadedList(item.mLoadMethod)) {
                    data.add(new HDMSLiveAPI.PlayListData(item.mFileName,
                            item.mLoadMethod,
                            HDMSLiveSession.getInstance().getAliasEvenUnset(),
                            item.mRequestCount != null ? item.mRequestCount : "0"));
                }
            }
        }

        for (SongItem item : list) {
            data.add(new HDMSLiveAPI.PlayListData(item.mFileName,
                    HDMSLiveSession.getInstance().isUserLoadedList(item.mLoadMethod) ?
                            item.mLoadMethod : "UL",
                    HDMSLiveSession.getInstance().getAliasEvenUnset(),
                    item.mRequestCount != null ? item.mRequestCount : "0"));
        }

        HDMSLiveAPI.getInstance().requestZone_setPlayList(data, is_beatwave ? "beat_wave" : "programmed", null);

        if (App.getMainActivity() != null) {
            new NightlifeToast(App.getMainActivity(), "Added " + list.size() + " songs to the playlist", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onError(String error) {
        if (App.getRunnableHandler() == null) {
            return;
        }
        App.getRunnableHandler().post(() -> {
            ConnectionStatus.getInstance().hideNow();
            new NightlifeToast(App.getMainActivity(), "Failed to create a playlist", Toast.LENGTH_LONG).show();
        });
    }
    // Tag 12 is the clear-playlist popup from loadMethod: OK clears the playlist, and Cancel keeps
    // the current user-loaded songs.
    @Override
    public void onGPOK(int tag) {
        if (tag == 12) {
            mClearPlaylist = true;
            loadSingleList(mLoadMethod);
            mClearLists.performClick();
        }
    }
    @Override
    public void onGPCancel(int tag) {
        if (tag == 12) {
            mClearPlaylist = false;
            loadSingleList(mLoadMethod);
            mClearLists.performClick();
        }
    }
    // Shows the no-results text with the current query, on the UI thread.
    private void showNoResults() {
        mRoot.post(() -> {
            mNoResultText.setText(mNoResultText.getResources().getString(R.string.no_results_found, mSearchQuery));
            mNoResult.setVisibility(View.VISIBLE);
            mScrollList.showNoResults();
        });
    }
    // Loads the venue search image for the current system and zone, ignoring a null or empty URL
    // or the text "null".
    private void loadVenueImage() {
        String url = SystemsListing.getInstance().getSearchBranding(HDMSLiveSession.getInstance().getSystem(), HDMSLiveSession.getInstance().getZone());
        if (url != null && !url.isEmpty() && !url.equals("null"))
            WebImageLoader.getInstance().getImage(url, mVenueAdvertising, this, false, 0, url);
    }
    @Override
    public void onDismiss() {

    }
    @Override
    public void onFailedToLoad(String path) {

    }
    @Override
    public void onDismiss(boolean sent_on_mobile) {

    }
    @Override
    public void onSizeChange(NightlifeListView list, int width, int height) {
    }
}
