package com.dalvoto.crowdDJ.Kiosk;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.dalvoto.crowdDJ.Drawable.QuickJumpView;
import com.dalvoto.crowdDJ.Drawable.SearchListView;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.WebImageLoader;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifyGetPlayListDetails;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.RequestPiece;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.enums.SearchType;
import com.dalvoto.crowdDJ.enums.UndoSearchType;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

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
    public enum ViewType {
        Normal,
        Spotify,
        Search
    }
    public enum FilterType {
        Songs,
        Visuals,
        Karaoke,
        Promo,
        All
    }
    private enum AnimationType {
        None,
        DefaultSearch,
        ListsPage,
        SpotifySearch
    }
    private static final int gRequiredDataSongLists = 1 << 0;
    private static final int gRequiredDataSystemMode = 1 << 1;
    private static final int gRequiredDataDefaultSearch = 1 << 2;
    private static final int gRequiredDataSystemLists = 1 << 3;
    private static final int gRequiredDataMask = gRequiredDataSongLists | gRequiredDataSystemMode | gRequiredDataDefaultSearch | gRequiredDataSystemLists;
    private final int mDefaultSearchWidth = 0;
    private int mSpotifySearchWidth = 0;
    private int mExpandedViewOffset = 0;
    private final RelativeLayout mRoot;
    private final int mHeight;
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
    private SortMenuPopup mSortMenu = null;
    private SortMenuPopup.SortMethod mSortMethod = SortMenuPopup.SortMethod.Year;
    private SortMenuPopup.SortDirection mSortDirection = SortMenuPopup.SortDirection.Forward;
    private String mLoadMethod = "";
    private boolean mClearPlaylist = true;
    private int mSpotifyAction = 0;
    private int mInitialSearchFlags = 0;
    private final HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface mImportCallback;
    private LinearLayout mListLoadingLayout;
    private Button mClearLists;
    private Button mLoadLists;
    private TextView mDisplayJumpValue;
    private View mQuickJumpHighlight;
    private View mQuickJumpHighlightInset;
    private LinearLayout mNoResult;
    private TextView mNoResultText;
    private String mMaxValue;
    private String mMinValue;
    private int mYearMin = 0;
    private int mYearMax = 0;
    private boolean mExactSearch = true;
    private View mSearchBackground;
    private SearchListView mListView;
    private QuickJumpView mQuickJumpView;
    private MeasuredRelativeLayout mRightMenu;
    private boolean mForward = true;
    private int mSearchTotalCount;
    private boolean mNewRequest = false;
    private CountDownTimer mAutoSearch;
    private boolean mFirstSearch = true;
    private boolean mFirstSearchResultReceived = false;
    private String mSearchQuery;
    private boolean mJump = false;
    private KioskSearchAdaptor mScrollList;
    private CountDownTimer mSortTimer;
    private CountDownTimer mWaitTimer;
    private int mAttractTime;
    private boolean mAnimatedIn = true;
    private final AnimationType mAnimationType = AnimationType.None;
    private boolean mHideKeyboard = true;
    private boolean mSingleYearSearch = true;
    private String mMessageID = "";
    private KioskSearchListener mListener = null;
    private CountDownTimer mHideKeyboardTimer;
    private HDMSEventListener mEventListener = null;
    private CountDownTimer mBackAnimationTimer = null;
    private static final int gBackButtonTime = 250;  // In milliseconds
    private static final int gFadeInTime = 250;  // In milliseconds
    private CountDownTimer mAnimateButtonTimer;
    private boolean mIgnoreTextChange = false;
    private boolean mScrollForward = true;
    private long mIgnoreScroll = 0;
    private int mScrollPosition = 0;
    private int mStartOffset = 0;
    private static final int gResultSize = 100;
    private SearchType mSearchType = SearchType.SongAndArtist;
    private int mHostModeOffset = 0;
    private float mSortButtonWidth = 0;
    private boolean mShowingSortButton = true;
    private String mSearchScrollOffset = "";
    private CountDownTimer mResetSearch;
    private static final int gKeyboardResetTime = 5000;  // 5 seconds
    private static final int gAutoSearchTime = 1000;  // 1000ms
    private CountDownTimer mScrollSearchTimer;
    private boolean mIgnoreQJVUpdate = false;
    private CountDownTimer mNumberTimer = null;
    private static final int gRightMenuAnimationTime = 250;  // 250ms
    private static final int gScrollTime = 60000;  // 1 minutes
    private int mSpotifyListPosition = -1;
    private String mSpotifyList;
    private CreatePlaylist.State mSpotifyListState;
    private static final int mSpotifyAction_Search = 1;
    private static final int mSpotifyAction_ShowPlaylists = 2;
    private boolean mScrollToListPosition = false;
    public int getStartOffset() { return mStartOffset; }
    public void setStartOffset(int offset) {
        mStartOffset = offset;
    }
    private boolean mDefaultListSearch = false;
    private boolean mForceTopTrackSearch = false;
    private boolean mUserRequestedTopTracks = false;
    private static final int gMinNumberOfTopTracks = 12;
    private String mSimilarSong = "";
    private HashSet<String> mSimilarSongsList = null;
    private boolean mWasAPromo = false;
    private FilterType mFilterType = FilterType.Songs;
    interface KioskSearchListener {
        void onSearchTextHasFocus();
        void onSearchKeyPressed();
    }
    private ViewType mViewType = ViewType.Normal;
    KioskSearch(View root) {
        mImportCallback = new HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface() {
            @Override
            public void HTTPResultCallback(List<RequestPiece> pieces, boolean z) {
                // An empty or null piece list falls through to onHTTPError with "no results", so
                // the user sees the no-match toast.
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
                // Only the "no results" message raises a toast; every other error just hides the
                // connection status silently.
                if (App.getMainActivity() != null && error.contains("no results"))
                    new NightlifeToast(App.getMainActivity(), "No matches found", 1).show();
            }
            @Override
            public void onPercentComplete(float percent) { }
        };
        mRoot = (RelativeLayout) root;
        mHeight = root.getResources().getDimensionPixelOffset(R.dimen.playlist_65sp);
        mUndo = new Undo();
        setupSearch(root);
        onSongs(HDMSLiveSession.getInstance().getSearchData());
        setupSuggestionLists();
        setupListManipulation();
    }
    public int getHeight() { return mHeight; }

    public void setListener(KioskSearchListener kioskSearchListener) {
        mListener = kioskSearchListener;
    }
    private void setupSearch(View root) {
        mSearchText = (NightlifeEditText)root.findViewById(R.id.searchText);

        mSearchText.setOnFocusChangeListener((view, b) -> {
            if (b) {
                setFilterType(mFilterType);
                // The focus callback is suppressed while the jukebox buttons are showing.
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
                // Set while the text is changed in code, so programmatic edits do not restart
                // timers or trigger an auto search.
                if (mIgnoreTextChange)
                    return;
                startResetSearchTimer();
                if (mListener != null)
                    mListener.onSearchKeyPressed();
                // Later keystrokes get 5 seconds before the keyboard hides, shorter than the 10
                // seconds given on first focus.
                startHideKeyboardTimer(5000);
                startAutoSearchTimer();
            }
            @Override
            public void afterTextChanged(Editable editable) { }
        });
        mSearchText.setOnEditorActionListener((textView, actionId, event) -> {
            // Enter or key 9 on key-up, or any IME action bit, counts as submit; the listener
            // returns true either way, so the editor never handles the action itself.
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_9) && event.getAction() ==
                KeyEvent.ACTION_UP) || (actionId & EditorInfo.IME_MASK_ACTION) != 0) {
                mViewType = ViewType.Search;
                cancelAutoSearchTimer();
                startResetSearchTimer();
                resetSearch();
                // An empty query is not sent as a text search; it forces a year sort and lists
                // every song instead.
                if (textView.getText().toString().isEmpty()) {
                    mFirstSearchResultReceived = false;
                    // Passing false to onSortSelected keeps this forced sort from being treated as
                    // a user choice.
                    onSortSelected(SortMenuPopup.SortMethod.Year, false);// Force year search
                    performAllSongSearch("");
                }
                else
                    doUserSearch(textView.getText().toString(), true);
                HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.ShowMiniPlayer));
            }
            return true;
        });
        mSearchText.setListener(new NightlifeEditText.NightlifeEditTextListener() {
            @Override
            public void onBackPressed(EditText view) {
                HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.ShowMiniPlayer));
            }
        });
        mBackground = root.findViewById(R.id.background);
        mJukeboxButtonsLayout = (LinearLayout)root.findViewById(R.id.jukeboxButtonsLayout);
        mJukeboxButtonsLayout.setVisibility(View.GONE);
        mVenueAdvertising = (CrossFadeImageView)mRoot.findViewById(R.id.imgVenuePic);

        mRightMenu = (MeasuredRelativeLayout)root.findViewById(R.id.rightMenu);
        mRightMenu.setListener(this);

        mQuickJumpView = (QuickJumpView)root.findViewById(R.id.quickSelectLayoutNew);
        mQuickJumpView.setNumberListener(this);
        mDisplayJumpValue = (TextView)root.findViewById(R.id.displayJumpValue);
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
                mSearchText.requestFocus();
                InputMethodManager imm = (InputMethodManager) App.getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mSearchText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        mSearchBackground = mRoot.findViewById(R.id.search_background);
        mListView = (SearchListView)mRoot.findViewById(R.id.searchResult);
        mListView.setGroupIndicator(null);
        mScrollList = new KioskSearchAdaptor(mRoot.getContext(), mListView);
        // Requests more results when the scroll nears the end, fetching gResultSize (100) items
        // per page.
        mScrollList.setLoadTrigger(20, KioskSearch.gResultSize);
        mScrollList.setListener(this);
        mListView.setPinnedHeaderView(mScrollList, mRoot.findViewById(R.id.floatingHeader));
        mListView.setAdapter(mScrollList);
        setupJukeboxButtons();
        TextView chatView = (TextView)root.findViewById(R.id.chatText);
        String view = chatView.getText().toString();
        // Assumes the chat text contains "Spotify"; if it does not, start is -1 and substring
        // throws. The 7 is the length of "Spotify", so only that word is bolded.
        int start = view.indexOf("Spotify");
        int end = start + 7;
        view = view.substring(0, start) + "<b>" + view.substring(start, end) + "</b>" + view.substring(end);
        chatView.setText(Html.fromHtml("<string>" + view + "</string>"));
        mScrollList.setExpanded();
        // The back button is hidden after twice the back animation time (500 ms), once layout has
        // had time to settle.
        mRoot.postDelayed(this::hideBackButton, KioskSearch.gBackButtonTime * 2);
    }
    private void setupSuggestionLists() {
        mLine = mRoot.findViewById(R.id.line);

        mSpotifySearch = (MeasuredRelativeLayout)mRoot.findViewById(R.id.spotifySearchLayout);
        mSpotifySearch.setListener(this);

        mSpotifyImage = (ImageView) mRoot.findViewById(R.id.logo);
        mSpotifySearchButton = (Button)mRoot.findViewById(R.id.spotifySearchButton);
        mSpotifySearchButton.setEnabled(false);
        mSpotifySearchButton.setOnClickListener(new NightlifeOnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        super.onClick(v);
                                                        if (KioskMainActivity.getActivity() != null)
                                                            KioskMainActivity.getActivity().logEventOnFirebase("spotify", "button");
                                                        mViewType = ViewType.Spotify;
                                                        mSpotifyImage.clearAnimation();
                                                        // While a button animation is still running, the
                                                        // press only switches the view type and stops the
                                                        // logo animation; the rest of the work is skipped.
                                                        if (mAnimateButtonTimer != null)
                                                            return;
                                                        mNoResult.setVisibility(View.GONE);
                                                        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.HidePlayList));
                                                        if (mScrollToListPosition && mSpotifyListPosition > -1)
                                                            mRoot.postDelayed(() -> mListView.smoothScrollToPositionFromTop(mSpotifyListPosition - 1, 0), 50);
                                                        mScrollList.disableHeader();
                                                        mUndo.addSearch(new Undo.Data(UndoSearchType.SpotifyButton, null,
                                                                null, SortMenuPopup.SortMethod.Custom,
                                                                SortMenuPopup.SortDirection.Forward, null));
                                                        // Lists are always shown year-sorted forward,
                                                        // whatever sort was last active.
                                                        mSortMethod = SortMenuPopup.SortMethod.Year;        // Force year sort for lists
                                                        mSortDirection = SortMenuPopup.SortDirection.Forward;
                                                        setSortImage();
                                                        mSearchText.setText("");
                                                        startResetSearchTimer();
                                                        resetSearch();
                                                        showAllLists(true);
                                                        hideKeyboard();
                                                        if (!HDMSLiveSession.getInstance().isKaraokeMode())
                                                            showBackButton();
                                                        mSearchText.setHint(R.string.song_title_or_artist);
                                                        animateRightMenuOut();
                                                        // When the Spotify search layout already has a
                                                        // measured width, the search type is left unchanged.
                                                        if (mSpotifySearchWidth > 0)
                                                            return;
                                                        mSearchType = SearchType.None;
                                                    }
                                                });
    }
    private void setupListManipulation() {
        mListLoadingLayout = (LinearLayout)mRoot.findViewById(R.id.listLoadingButtonsLayout);
        setListManipulationVisibility(false);
        mClearLists = (Button)mListLoadingLayout.findViewById(R.id.clearListButton);
        mClearLists.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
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
    private void loadLists() {
        HashMap<?, ?>[] selectedLists = mScrollList.getCheckedIDs();
        // getCheckedIDs is expected to return at least two maps; the count is the sum of the first
        // two. With none selected, no popup is shown.
        int numSelectedLists = selectedLists[0].size() + selectedLists[1].size();
        if (numSelectedLists > 0) {
            // Ask for load method of lists
            ListLoadMethodPopup loadMethod;
            // The flags depend on whether exactly one list or several are selected; one list and
            // several lists take different load options.
            loadMethod = new ListLoadMethodPopup(mRoot, numSelectedLists == 1, true,
                                                 false, numSelectedLists > 1);
            loadMethod.setListener(this);
            loadMethod.display();
        }
    }
    private void showAllLists(boolean expanded) {
        List<Object> lists = new Vector<>();
        // Personal Spotify playlists are added only for a non-guest user who is logged in or
        // logging in, and never in karaoke mode.
        if ((MusicPreview.getInstance().isLoggingIn() || MusicPreview.getInstance().isLoggedIn()) &&
            !HDMSLiveSession.getInstance().isKaraokeMode() &&
            !HDMSLiveSession.getInstance().getUsername().equals("guest"))
            lists.addAll(MusicPreview.getInstance().getAllPlayLists());
        if (HDMSLiveSession.getInstance().isHostMode()) {
            // In selections-only or karaoke host mode only the current set's lists are offered;
            // otherwise all system lists are offered. In karaoke mode the discovery list is
            // dereferenced without a null check.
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
            // Outside host mode only the discovery lists are shown, and only when that list exists
            // and is not empty.
            if (HDMSLiveSession.getInstance().getDiscoveryList() != null &&
                !HDMSLiveSession.getInstance().getDiscoveryList().mLists.isEmpty())
                lists.addAll(HDMSLiveSession.getInstance().getDiscoveryList().mLists);
        }
        // Group 0 is expanded before the adapter gets the new data.
        if (expanded)
            mListView.expandGroup(0);
        mScrollList.setNewListMode(lists, mFilterType, "");
        mScrollList.notifyDataSetChanged();
        hideSortButton();
    }
    /**
     * Filters system list keys into lists. Keys with no system list data are skipped.
     */
    private void addLoadableLists(List<Object> lists, List<String> systemLists) {
        for (String key : systemLists) {
            HDMSLiveSession.SystemLists list = HDMSLiveSession.getInstance().getMLData(key);
            if (list == null)
                continue;
            String group = list.mGroup.toLowerCase();
            // Ambient, user ambient and negative groups are never offered for loading.
            boolean threshold = (group.equals("ambient") || group.equals("user ambient"));
            if (threshold || group.equals("negative"))
                continue;
            // A list counts as karaoke when its group is karaoke or its key contains "karaoke",
            // ignoring case.
            boolean karaoke = group.equals("karaoke") || key.toLowerCase().contains("karaoke");
            // Karaoke lists appear only in karaoke mode, and non-karaoke lists only outside it.
            if ((!karaoke || HDMSLiveSession.getInstance().isKaraokeMode()) &&
                (karaoke || !HDMSLiveSession.getInstance().isKaraokeMode())) {
                // Karaoke mode ignores the loadable flag; otherwise only loadable lists are added.
                if (HDMSLiveSession.getInstance().isKaraokeMode())
                    lists.add(key);  // In karaoke mode show all lists
                else if (list.mLoadable)
                    lists.add(key);
            }
        }
    }
}
