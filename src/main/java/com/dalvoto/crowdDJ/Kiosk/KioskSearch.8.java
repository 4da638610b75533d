package com.dalvoto.crowdDJ.Kiosk;
import android.os.CountDownTimer;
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
import com.dalvoto.crowdDJ.Drawable.MeasuredRelativeLayout;
import com.dalvoto.crowdDJ.Drawable.NightlifeListView;
import com.dalvoto.crowdDJ.Drawable.NightlifeToast;
import com.dalvoto.crowdDJ.Drawable.Popups.GenericPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.LinkPlayListPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.ListLoadMethodPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.MusicPreviewLogin;
import com.dalvoto.crowdDJ.Drawable.Popups.SortMenuPopup;
import com.dalvoto.crowdDJ.Drawable.QuickJumpView;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.HDMSLiveAPI;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.HDMSLive.WebImageLoader;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.R;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class KioskSearch
                implements WebImageLoader.WebImageLoaderInterface,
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
                GenericPopup.Listener {
    private final RelativeLayout mRoot;
    private QuickJumpView mQuickJumpView;
    private View mQuickJumpHighlightInset;
    private TextView mDisplayJumpValue;
    private ImageView mSortArrow;
    private Undo mUndo;
    private LinearLayout mJukeboxButtonsLayout;
    private LinearLayout mNoResult;
    private TextView mNoResultText;
    private RelativeLayout mSortLayout;
    private ImageView mSortImage;
    private Button mSpotifySearchButton;
    private Button mClearLists;

    private String mSearchQuery;
    private boolean mNewRequest = false;
    private boolean mForward = true;
    private boolean mJump = false;
    private boolean mSingleYearSearch = true;
    private float mSortButtonWidth = 0;
    private boolean mShowingSortButton = true;
    private CountDownTimer mSortTimer;
    private boolean mIgnoreQJVUpdate = false;

    private CountDownTimer mNumberTimer = null;

    private KioskSearchAdaptor mScrollList = null;
    private SortMenuPopup.SortMethod mSortMethod;
    private SortMenuPopup.SortDirection mSortDirection;
    private int mSpotifyAction;

    private CreatePlaylist.State mSpotifyListState;

    @Override
    public void onSortSelected(SortMenuPopup.SortMethod method, boolean perform_search) {
        if (mRoot == null) {
            return;
        }

        if (mScrollList.getDisplayMode() == KioskSearchAdaptor.DisplayMode.AllLists) {
            perform_search = false;
        }

        TextView textView = mRoot.findViewById(R.id.sortMethod);

        // Year is always stored as Featured, so the Year case below is never reached through this
        // method. Both show "Release Date".
        if (method == SortMenuPopup.SortMethod.Year) {
            mSortMethod = SortMenuPopup.SortMethod.Featured;
        } else {
            mSortMethod = method;
        }
        mSortDirection = SortMenuPopup.SortDirection.Forward;

        // The sort button stays disabled after this method. Only the show or hide animation's
        // onFinish turns it back on.
        enableSortButton(false);

        String displayMethod;

        // With the jukebox buttons visible, the search is sort-specific and runs inside the
        // switch. Otherwise the generic reset search after the switch is used instead. The two
        // paths never both run.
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

            case Year:
            case Featured:
                displayMethod = "Sorted by: Release Date";
                break;

            case Custom:
                displayMethod = "Sorted by: Unsorted";
                break;

            // Any other sort method falls back to a multi-year release date search.
            default:
                mSingleYearSearch = false;
                displayMethod = "Sorted by: Release Date";
                if (perform_search && mJukeboxButtonsLayout.getVisibility() == View.VISIBLE) {
                    this.performYearSearch();
                }
                break;
        }

        // This is a full reset. The timer starts, the adaptor goes back to Normal mode with a
        // loading bar, and the search runs from an empty start option.
        if (perform_search && mJukeboxButtonsLayout.getVisibility() != View.VISIBLE) {
            startResetSearchTimer();
            resetSearch();
            mScrollList.setDisplayMode(KioskSearchAdaptor.DisplayMode.Normal);
            mScrollList.showLoadingBar();
            performSearch("");
        }

        // The label and icon change is posted to the UI thread. If there is no handler, the sort
        // state still changes but the label and icon keep their old values.
        if (App.getRunnableHandler() != null) {
            final String dmFinal = displayMethod;
            App.getRunnableHandler().post(() -> {
                textView.setText(dmFinal);
                setSortImage();
            });
        }
    }

    private void setSortImage() {
        mSortImage.setImageResource(KioskSearchController.getSortImage(mSortMethod));
        mSortArrow.setRotation(mSortDirection == SortMenuPopup.SortDirection.Forward ? 0 : 180);
    }

    /**
     * mSpotifyAction selects what resumes after login. With 1 the Spotify search runs. With 2 a
     * background thread polls every 100 ms until the user's playlists exist, then clicks the
     * Spotify button on the UI thread. Other values do nothing.
     */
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

                        // This loop has no timeout. It ends only when hasUserPlayLists() returns
                        // true.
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

    /**
     * Fades the jump label in over 200 ms. Any fade still running is cancelled first so two timers
     * never fight over the alpha.
     */
    @Override
    public void onNumberStart() {
        mDisplayJumpValue.setVisibility(View.VISIBLE);

        if (mNumberTimer != null) {
            mNumberTimer.cancel();
        }
        mNumberTimer = new CountDownTimer(200, 16) {
            @Override
            public void onTick(long l) {
                // l counts down from 200, so the alpha rises. For example, l = 150 gives 1 -
                // 150/200 = 0.25.
                mDisplayJumpValue.setAlpha(1.0f - (float) l / 200.0f);
            }

            @Override
            public void onFinish() {
                mDisplayJumpValue.setAlpha(1.0f);
                mNumberTimer = null;
            }
        }.start();
    }

    @Override
    public void onNumberVisible(String value, float offset) {
        int[] loc = new int[2];
        mQuickJumpView.getLocationOnScreen(loc);
        mDisplayJumpValue.setText(value);
        // Places the label one and a half of its own widths to the left of the quick jump view's
        // screen x.
        mDisplayJumpValue.setX(loc[0] - mDisplayJumpValue.getMeasuredWidth() * 1.5f);
        updateQuickJumpDisplay(offset);
        // Marks quick jump updates to be ignored while the user is dragging the number.
        mIgnoreQJVUpdate = true;
    }

    @Override
    public void onNumberFinished(int position, String startOption) {
        if (mScrollList == null) {
            return;
        }

        // Clamps the position to the last row. On an empty list this gives -1, which takes the
        // re-search branch.
        if (position >= mScrollList.getCount()) {
            position = mScrollList.getCount() - 1;
        }

        if (position > 0 || (position == 0 && mQuickJumpView.isFirst(startOption))) {
            mScrollList.jumpTo(position);
        } else {
            mJump = true;
            // In Custom sort, startOption holds a numeric offset. It is used as the start offset
            // and then cleared, so the search itself gets "". A non-numeric value keeps the
            // previous offset.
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
            // In reverse order, "#" is searched as "`" instead.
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
                // This is the reverse of onNumberStart. For example, l = 50 gives an alpha of
                // 0.25, ending at 0.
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

    @Override
    public boolean undoIsFinished() {
        // A history of one entry or fewer counts as nothing left to undo.
        return mUndo.getHistoryCount() <= 1;
    }

    private void showSortButton() {
        // The full width is captured once, on first use, while the layout is still at its natural
        // size. Later calls reuse it because the animations change the real width.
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
                // The width grows from 0 to full over 250 ms. For example, l = 125 gives half of
                // mSortButtonWidth.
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
                // The width shrinks from full to 0. For example, l = 125 gives half width.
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

    /**
     * Cancelling before starting a new animation stops a half-finished show and hide from running
     * together.
     */
    private void cancelSortTimer() {
        if (mSortTimer != null) {
            mSortTimer.cancel();
        }
        mSortTimer = null;
    }

    private String mLoadMethod;

    private boolean mClearPlaylist;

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

    private void loadSingleList(String loadMethod) {
        // Builds the load request from the checked rows. Rows with a preview playlist go into
        // data_map, keyed by file name. The other rows add their artist to ml_data only when the
        // session holds ML data for it.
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

        // ML lists take precedence. If any were found, they are sent and no local playlist is
        // built.
        if (!ml_data.isEmpty()) {
            HDMSLiveAPI.getInstance().requestZone_setMusicList(ml_data, loadMethod, null);
            return;
        }

        if (data_map.isEmpty()) {
            return;
        }

        CreatePlaylist createPlaylist = null;

        // Only programmed, beat_wave and similar_songs build a playlist. Any other method does
        // nothing.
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

    @Override
    public void onStateChange(CreatePlaylist.State state) {
        // The state is stored before posting, so the runnable shows whatever state is current when
        // it runs, not necessarily this one.
        mSpotifyListState = state;
        if (App.getRunnableHandler() != null) {
            App.getRunnableHandler().post(() -> {
                if (mSpotifyListState != CreatePlaylist.State.None) {
                    ConnectionStatus.getInstance().show(App.getMainActivity(), KioskSearchController.getCreatePlaylistStateMessage(mSpotifyListState));
                }
            });
        }
    }

    @Override
    public void onPercentComplete(float percent) {
        // percent is a fraction. For example, 0.425 gives " 42.50%". The message is empty while
        // the state is None.
        final String message = mSpotifyListState != CreatePlaylist.State.None ? KioskSearchController.getCreatePlaylistStateMessage(mSpotifyListState) +
                String.format(Locale.ENGLISH, " %.02f%%", percent * 100) : "";
        if (App.getRunnableHandler() != null) {
            App.getRunnableHandler().post(() -> ConnectionStatus.getInstance().show(App.getMainActivity(), message));
        }
    }

    @Override
    public void onCompleted(List<SongItem> list, boolean is_beatwave) {
        if (App.getRunnableHandler() != null) {
            App.getRunnableHandler().post(() -> {
                mClearLists.performClick();
                ConnectionStatus.getInstance().hideNow();
            });
        }

        // If the playlist is not being cleared, the user-loaded songs already queued are kept
        // first and the new songs are appended after them.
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

    private void showNoResults() {
        // Posted to the UI thread. The text shows mSearchQuery as it is when the runnable runs.
        mRoot.post(() -> {
            mNoResultText.setText(mNoResultText.getResources().getString(R.string.no_results_found, mSearchQuery));
            mNoResult.setVisibility(View.VISIBLE);
            mScrollList.showNoResults();
        });
    }

    private void loadVenueImage() {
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

    public enum ViewType {
        Normal,
        Spotify,
        Search;
    }

    public enum FilterType {
        Songs,
        Visuals,
        Karaoke,
        Promo,
        All
    }

    interface KioskSearchListener {
        void onSearchTextHasFocus();

        void onSearchKeyPressed();
    }

    private enum AnimationType {
        None,
        DefaultSearch,
        ListsPage,
        SpotifySearch,
    }
}
