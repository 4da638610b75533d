package com.dalvoto.crowdDJ.Kiosk;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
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
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.EventManager.HDMSIntegerEvent;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.WebImageLoader;
import com.dalvoto.crowdDJ.MachineSettings;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.enums.SearchType;
import com.dalvoto.crowdDJ.enums.UndoSearchType;
import java.util.List;
import java.util.Vector;

@SuppressWarnings({"SameParameterValue", "UnnecessaryLocalVariable"})
public class KioskSearch implements WebImageLoader.WebImageLoaderInterface, KioskSearchAdaptor.NightlifeSearchAdaptorInterface, MeasuredRelativeLayout.MeasuredRelativeLayoutListener, MusicPreviewLogin.MusicPreviewLoginListener, LinkPlayListPopup.LinkPlayListPopupListener, NightlifeListView.NightlifeListViewListener, SortMenuPopup.SortMenuPopupInterface, QuickJumpView.Interface, KioskExpandedView.Listener, ListLoadMethodPopup.Listener, CreatePlaylist.Listener, GenericPopup.Listener {
    private final RelativeLayout mRoot;
    private NightlifeEditText mSearchText;
    private View mLine;
    private ImageView mSortArrow;
    private TextView mSortLabel;
    private SearchListView mListView = null;
    private Button mBackButton;
    private KioskSearchAdaptor mScrollList = null;
    private boolean mIgnoreTextChange = false;
    private boolean mSingleYearSearch = true;
    private SearchType mSearchType = SearchType.SongAndArtist;
    private int mHostModeOffset = 0;
    private int mExpandedViewOffset;
    private String mSearchScrollOffset = "";
    private boolean mScrollToListPosition = false;
    private boolean mDefaultListSearch = false;
    private boolean mForceTopTrackSearch = false;
    private boolean mUserRequestedTopTracks = false;
    private String mSimilarSong = "";
    private ViewType mViewType = ViewType.Normal;
    private Button mSpotifySearchButton;
    private SortMenuPopup.SortMethod mSortMethod;
    private SortMenuPopup.SortDirection mSortDirection;
    private View mBackground;
    private MeasuredRelativeLayout mRightMenu;
    private CrossFadeImageView mVenueAdvertising;
    private int mSpotifySearchWidth;
    private MeasuredRelativeLayout mSpotifySearch;
    private SortMenuPopup mSortMenu;
    private RelativeLayout mSortLayout;
    private LinearLayout mJukeboxButtonsLayout;
    private String mSearchQuery;
    private Button mSortButton;
    private ImageView mSortImage;
    private Undo mUndo;

    public enum ViewType {
        Normal,
        Spotify,
        Search
    }

    private void undoSearch(final Undo.Data aDetails) {
        Handler handler = App.getRunnableHandler();

        if (handler == null)
            return;

        // Runs on the app's shared handler so every step below executes later, on that handler's
        // thread, after the caller has returned; if no handler exists the undo is dropped
        // silently.
        handler.post(new Runnable() {
            @Override
            public void run() {
                MachineSettings.getInstance().resetSearch();

                // The sort method is applied before the branch runs; most branches below set it
                // again together with the saved direction.
                onSortSelected(aDetails.mMethod, false);

                // The Spotify button sets its own hint, so the generic hint is applied to every
                // other undo type only.
                if (aDetails.mUndoSearchType != UndoSearchType.SpotifyButton) {
                    mSearchText.setHint(R.string.song_title_or_artist);
                }

                // Replaying a search would otherwise record itself as a new undo step; ignore
                // stays on for the whole switch and is cleared only after it, so every branch must
                // return normally to reach the reset below.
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
                        // Flags a default list search before onList reads it, so onList takes the
                        // loaded-lists path instead of searching for one named list.
                        mDefaultListSearch = true;
                        onList(true);
                        break;
                    case TopTracks:
                        // Top tracks are forced only when there is more than one history entry;
                        // with a single entry the usual top-track rule decides.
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
                        // The scroll flag is set before the click so the search that the button
                        // fires can restore the saved list position.
                        mScrollToListPosition = true;
                        mSpotifySearchButton.performClick();

                        // If this is karaoke interface
                        if (HDMSLiveSession.getInstance().isKaraokeMode())
                            hideBackButton();
                        break;
                    case AllSong:
                        mForceTopTrackSearch = true;
                        onTopTracks();
                        break;
                }

                mUndo.setIgnore(false);
            }

            private void onArtistNew() {
                startResetSearchTimer();
                resetSearch();

                showBackButton();
                onSortSelected(SortMenuPopup.SortMethod.Artist, false);
                performArtistSearchInternal(aDetails.mSearch, "", true);
            }

            private void onList(boolean aDefaultList) {
                if (aDefaultList)
                    hideBackButton();

                mSearchText.setText("");
                mSearchText.setHint(R.string.song_title_or_artist);

                startResetSearchTimer();
                resetSearch();

                // Sampled once, so the sort choice and the search choice below agree even if the
                // answer would change between them.
                boolean topTracks= shouldPerformTopTrackSearch();

                if (topTracks) {
                    onSortSelected(SortMenuPopup.SortMethod.Custom, false);
                    // Top-track results use the custom order and always run forward, whatever
                    // direction was saved.
                    mSortDirection = SortMenuPopup.SortDirection.Forward;
                }
                else {
                    onSortSelected(aDetails.mMethod, false);
                    mSortDirection = aDetails.mDirection;
                }

                // An empty saved search falls back to an all-song search rather than a list
                // search.
                if (!aDetails.mSearch.isEmpty()) {
                    if (mDefaultListSearch) {
                        if (topTracks) {
                            onTopTracks();
                        }
                        else {
                            List<String> lists = HDMSLiveSession.getInstance().getMLLoadedLists();
                            // Slots whose list data is null are skipped, so the slot list can be
                            // shorter than the loaded list, and it is empty if no lists are
                            // loaded.
                            List<Integer> slots = new Vector<>();

                            for (String list : lists) {
                                HDMSLiveSession.SystemLists data = HDMSLiveSession.getInstance().getMLData(list);

                                if (data != null) {
                                    slots.add(data.mSlot);
                                }
                            }

                            // The slots are passed as List.toString text, so three slots 2, 5 and
                            // 9 go out as "[2, 5, 9]".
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

            private void onYear() {
                // The current flag is saved and restored at the end so that clearing the text box
                // here does not start a text-driven search; the same pattern appears in onGenre,
                // onTitle and onArtist.
                boolean ignoreTextChange = mIgnoreTextChange;

                mIgnoreTextChange = true;

                showBackButton();

                // The undone year search runs as a range rather than a single year, with an empty
                // query and the saved offset.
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

            private void onTitle() {
                boolean ignoreTextChange = mIgnoreTextChange;

                mIgnoreTextChange = true;

                // For a title undo the saved offset becomes the hint, and the saved search text is
                // restored through mSearchQuery rather than the text box.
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

            private void onTitleOrArtist()
            {
                // Returns the adaptor to its first search and drops the header instead of running
                // a new query.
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

    @Override
    public void onSizeChange(MeasuredRelativeLayout view, int aWidth, int aHeight) {
        if (view == mSpotifySearch) {
            // Only the first reported width is kept, and the listener is detached, so later layout
            // passes cannot overwrite it.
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

    @Override
    public void onLinkedPlayList() {
        ConnectionStatus.getInstance().show(mRoot.getContext(), "Matching Playlist, please wait ...");
    }

    private void showJukeboxInterface(boolean aSendEvent) {
        // Does nothing when the buttons are already visible, unless the caller asks for the event
        // to be sent again.
        if (mJukeboxButtonsLayout.getVisibility() == View.VISIBLE && !aSendEvent)
            return;

        Handler handler = App.getRunnableHandler();

        if (handler == null)
            return;

        HDMSEventManager instance = HDMSEventManager.getInstance();
        // The zero offset event is queued right away, before the deferred layout work.
        instance.addEvent(new HDMSIntegerEvent(HDMSEvents.SearchOffsetSize, 0));

        handler.post(() -> {
                    Resources r = mLine.getResources();

                    // Until the list is at least the playlist_100sp dimension tall it has not been
                    // measured, so the layout is retried every 100 ms with aSendEvent false until
                    // the height is reached.
                    if (mListView.getMeasuredHeight() < r.getDimensionPixelSize(R.dimen.playlist_100sp)) {
                        // Try and trigger this event a little later
                        App.getRunnableHandler().postDelayed(() -> showJukeboxInterface(false), 100);
                        return;
                    }

                    mJukeboxButtonsLayout.setVisibility(View.VISIBLE);
                    Resources resources = mListView.getResources();
                    // Offset equals the expanded view offset, minus the 90sp and 65sp dimensions,
                    // plus 1sp, with a further 50sp taken off in host mode. Example: with
                    // mExpandedViewOffset 400 and those dimensions at 90, 65 and 1 px, offset is
                    // 246 and topMargin is 154.
                    int offset = mExpandedViewOffset - r.getDimensionPixelSize(R.dimen.playlist_90sp) - resources.getDimensionPixelSize(R.dimen.playlist_65sp) + resources.getDimensionPixelSize(R.dimen.playlist_1sp);
                    if (HDMSLiveSession.getInstance().isHostMode())
                        offset = offset - resources.getDimensionPixelSize(R.dimen.playlist_50sp);

                    // With no expanded offset the top margin is zero, so the three views sit at
                    // the top.
                    float topMargin = mExpandedViewOffset > 0 ? mExpandedViewOffset - offset : 0;
                    // The bottom margin adds mHostModeOffset, so it is also applied to the views
                    // when not in host mode.
                    float bottomMargin = r.getDimensionPixelSize(R.dimen.playlist_130sp) + mHostModeOffset;

                    // The list, right menu and advertising get the same margins so that they stay
                    // lined up.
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

    private void showExpandedInterface(boolean aSendEvent) {
        HDMSEventManager instance = HDMSEventManager.getInstance();
        instance.addEvent(new HDMSIntegerEvent(HDMSEvents.SearchOffsetSize, 0));

        // The event above is queued even when this returns early; the check only skips layout that
        // the hidden buttons already imply.
        if (mJukeboxButtonsLayout.getVisibility() == View.GONE && !aSendEvent)
            return;

        mBackground.setVisibility(View.VISIBLE);
        mJukeboxButtonsLayout.setVisibility(View.GONE);

        Resources resources = mListView.getResources();
        // The same offset formula as in showJukeboxInterface, done at once without waiting for the
        // list to be measured.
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
                // The current direction is read before onSortSelected, which may change
                // mSortDirection, so a long press always flips the direction that was shown.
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
                // The empty query reruns the current search type with the new direction.
                performSearch("");

                HDMSEventManager instance = HDMSEventManager.getInstance();
                instance.addEvent(new HDMSEvent(HDMSEvents.HidePlayList));

                return true;
            }
        });
    }

    private void onSearchPressed(View aView) {
        MachineSettings.getInstance().setSearchOnActive(true);

        SortMenuPopup.SortMethod method;

        // A short press cycles the sort: Year or Featured goes to Title, Title to Artist, and
        // Artist to Custom or Year. Artist moves to Custom only for top tracks, or for a Spotify
        // view while the back button is enabled.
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

        // Set on every press so the next search takes the top-track path, even when the user did
        // not pick top tracks.
        mForceTopTrackSearch = true;

        onSortSelected(method, true);

        HDMSEventManager instance = HDMSEventManager.getInstance();
        instance.addEvent(new HDMSEvent(HDMSEvents.HidePlayList));

        String title;
        if (mSearchType == SearchType.List || mSearchType == SearchType.Spotify)
            title = "Lists";
        else
            title = "Search";

        // The toast shows the sort method's enum name, for example "Search Sorted by Title".
        NightlifeToast toast = new NightlifeToast(aView.getContext(), title + " Sorted by " + method, Toast.LENGTH_LONG);
        toast.show();
    }

    private void onSortSelected(View aView) {
        // The reset timer starts at once, while the popup is built later on the handler.
        startResetSearchTimer();

        final View view = aView;
        Handler handler = App.getRunnableHandler();

        if (handler == null)
            return;

        // If there is no handler the popup never appears, but the event below is still sent.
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
}
