package com.dalvoto.crowdDJ.Kiosk;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.Adaptors.KioskSearchAdaptor;
import com.dalvoto.crowdDJ.Drawable.CrossFadeImageView;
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
import com.dalvoto.crowdDJ.EventManager.HDMSBooleanEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.WebImageLoader;
import com.dalvoto.crowdDJ.MachineSettings;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.enums.UndoSearchType;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

public class KioskSearch implements
        WebImageLoader.WebImageLoaderInterface,
        KioskSearchAdaptor.NightlifeSearchAdaptorInterface,
        MeasuredRelativeLayout.MeasuredRelativeLayoutListener,
        MusicPreviewLogin.MusicPreviewLoginListener,
        LinkPlayListPopup.LinkPlayListPopupListener,
        NightlifeListView.NightlifeListViewListener,
        SortMenuPopup.SortMenuPopupInterface,
        QuickJumpView.Interface, KioskExpandedView.Listener, ListLoadMethodPopup.Listener,
        CreatePlaylist.Listener, GenericPopup.Listener
{
        private final static int SEARCH_PASS_STOP_TRACKER = 15;
    public enum FilterType { Songs, Visuals, Karaoke, Promo, All }

    private final RelativeLayout mRoot;
    private View mSearchBackground;
    private MeasuredRelativeLayout mRightMenu;
    private CrossFadeImageView mVenueAdvertising;

    private SearchListView mListView = null;
    private NightlifeEditText mSearchText;
    private Button mSpotifySearchButton;

    private SortMenuPopup mSortMenu;
    private QuickJumpView mQuickJumpView;

    private Button mBackButton;
    private ImageView mBackImage;

    private boolean mFirstSearch = true;
    private boolean mFirstSearchResultReceived = false;

    private LinearLayout mListLoadingLayout;

    private boolean mAnimatedIn = true;

    private HDMSEventListener mEventListener = null;
    private CountDownTimer mBackAnimationTimer = null;

    private String mSearchScrollOffset = "";
    private int mInitialSearchFlags;

    private int mAttractTime;

    private KioskSearchAdaptor mScrollList = null;

    private LinearLayout mJukeboxButtonsLayout;

    private int mSpotifyListPosition = -1;
    private boolean mScrollToListPosition = false;

    private boolean mForceTopTrackSearch = false;

    private Undo mUndo;

    private FilterType mFilterType = FilterType.Songs;

    private void onSelectionSetInternal( final String aHeader, final HashSet<String> aSet )
    {
        mListView.post( new Runnable()
        {
            @Override
            public void run()
            {
                enableSortButton( false );

                // Positions are moved back by one so the chosen list is not hidden at the very
                // top; the 50 ms delay lets the list refresh before scrolling.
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
                // Recording the selection set in undo history lets back return to this view with
                // the same set and the custom forward sort.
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

    private void onTopTracks()
    {
        // Top tracks are only offered on a connected session with verbs loaded, and only from the
        // root of the undo history unless forced.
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
                    // At the root of the history there is nothing to go back to, so the back
                    // button is hidden.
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
                        // mFirstSearch is set so that performInitialSearch runs again instead of
                        // being skipped.
                        mFirstSearch = true;
                        performInitialSearch();
                    }
                }
            } );
        }
    }

    /**
     * All three conditions must hold; mForceTopTrackSearch alone is not enough without a music
     * preview login on an automatic connection.
     */
    private boolean shouldPerformTopTrackSearch()
    {
        return MusicPreview.getInstance().isLoggedIn()
                && !HDMSLiveSession.getInstance().isManualConnection()
                && mForceTopTrackSearch;
    }

    private void setListManipulationVisibility( final boolean aIsSelectionSet )
    {
        // Nothing is done when the loading layout's visibility already matches the requested
        // state, so the margins are not applied twice and the event is not sent again.
        if ( ( mListLoadingLayout.getVisibility() == View.VISIBLE ) == aIsSelectionSet )
            return;

        if ( aIsSelectionSet )
        {
            mListLoadingLayout.setVisibility( View.VISIBLE );
            // The list view, right menu and venue advertising get a bottom margin the height of
            // the loading layout so it does not cover them.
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

            // The search bar is reconfigured after a 450 ms delay rather than at once.
            mRoot.postDelayed( new Runnable()
            {
                @Override
                public void run()
                {
                    configureSearchBar( true );
                }
            }, 450 );
        }

        // The RemovePlayList event is sent on every state change, carrying whether a selection set
        // is shown.
        HDMSEventManager.getInstance().addEvent( new HDMSBooleanEvent( HDMSEvents.RemovePlayList, aIsSelectionSet ) );

    }

    private void resetVariables()
    {
        // When searching on active is allowed only the search button is disabled; the first search
        // flags are reset only when it is not.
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

    private void configureSearchBar( boolean aAnimated )
    {
        int songCount = 0;
        HDMSLiveSession.SelectionSet currentSet = HDMSLiveSession.getInstance().getCurrentSelectionSet();
        // An empty or absent selection set always shows the expanded interface without animation.
        if ( currentSet == null || currentSet.mLists.size() == 0)
            showExpandedInterface( false );
        else
        {
            for ( String listName : currentSet.mLists )
            {
                HDMSLiveSession.SystemLists listData = HDMSLiveSession.getInstance().getMLData( listName );

                // Lists with no ML data add nothing to the song count.
                if ( listData == null )
                    continue;

                songCount += listData.mSongCount;
            }

            // Up to 1000 songs in total across the set uses the jukebox interface; more uses the
            // expanded interface.
            if ( songCount <= 1000 )
                showJukeboxInterface( aAnimated );
            else
                showExpandedInterface( aAnimated );
        }
    }

    private void performInitialSearch()
    {
        if ( !MachineSettings.getInstance().canSearchOnActive() )
            return;

        // The initial search is retried while the user is disconnected, before the first search
        // has run, or until a result for it has been received; without a runnable handler nothing
        // is posted, so the search waits for a later call.
        if ( ( HDMSLiveSession.getInstance().isUserDisconnected() || mFirstSearch || !mFirstSearchResultReceived) && App.getRunnableHandler() != null )
        {
            // Everything below runs only once mInitialSearchFlags has reached
            // SEARCH_PASS_STOP_TRACKER; any other value skips the initial search without clearing
            // mFirstSearch, so a later call can retry.
            if ( mInitialSearchFlags == SEARCH_PASS_STOP_TRACKER )
            {
                if ( mSortMenu != null )
                    mSortMenu.dismiss();

                mSortMenu = null;

                // The venue image is loaded here only on the first search and only for session
                // versions below 3.94.
                if ( mFirstSearch && HDMSLiveSession.getInstance().getVersionID() <3.94 )
                    loadVenueImage();

                // With no default search configured, the sort menu is still dismissed but no
                // search is posted and mFirstSearch stays true.
                if ( HDMSLiveSession.getInstance().getDefaultSearch() == HDMSLiveSession.DefaultSearch.None )
                    return;

                App.getRunnableHandler().post( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // In karaoke mode the search button's click takes over the search, so the
                        // flag updates at the end of this runnable are skipped.
                        if ( HDMSLiveSession.getInstance().isKaraokeMode() )
                        {
                            mSpotifySearchButton.performClick();
                            return;
                        }

                        resetSearch();
                        // The default sort is applied before any search is issued so the results
                        // arrive already ordered: by title for karaoke, otherwise by year.
                        onSortSelected( mFilterType == FilterType.Karaoke ? SortMenuPopup.SortMethod.Title : SortMenuPopup.SortMethod.Year, false );
                        cancelAutoSearchTimer();
                        mScrollList.setSearchQuery( "" );
                        hideBackButton();

                        // A top tracks search overrides the default search type and uses the
                        // custom sort order.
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
                                            // Session versions below 3.93 take a single slot, so
                                            // only the first loaded list's slot is sent; newer
                                            // versions take the whole list as its toString form,
                                            // for example slots 2 and 5 give "[2, 5]".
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

                        // The scroll offset is used by one search only and is cleared so later
                        // searches start from the top.
                        mSearchScrollOffset = "";

                        mFirstSearch = false;
                        // mFirstSearchResultReceived is set false again, so the next call repeats
                        // the search until a result for this search is received.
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

    void onPause()
    {
        cancelResetSearchTimer();
        // Undo history is cleared on pause only when searching on active is allowed.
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

    private void clearListeners()
    {
        HDMSEventManager.getInstance().removeListener( mEventListener );
    }

    void loadPreferences( SharedPreferences aPrefs )
    {
        // The attract time defaults to 5000 when no value has been saved.
        mAttractTime = aPrefs.getInt( "attractTime", 5000 );
    }

    void savePreferences( SharedPreferences aPrefs )
    {
        SharedPreferences.Editor editor = aPrefs.edit();
        editor.putInt( "attractTime", mAttractTime );
        editor.apply();
    }

    void onTouchEvent( MotionEvent event )
    {
        startResetSearchTimer();

        // A touch outside the search text hides the keyboard; every touch restarts the reset
        // timer.
        if ( !KioskSearchController.isWithinBounds( mSearchText, event.getRawX(), event.getRawY() ) )
            hideKeyboard();
    }

    @Override
    public void onLoadDone( final String aImageURL, final Drawable aIcon, final View aImageView )
    {
        // The icon is assumed to be a BitmapDrawable; the recycled check runs again on the UI
        // thread because the bitmap may be recycled before the post runs.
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

    @Override
    public void onImmediateFind( final String aImageURL, Drawable aIcon, View aImageView )
    {
        // The image is set at once only when the bitmap exists and has not been recycled.
        if ( aIcon !=null && ((BitmapDrawable)aIcon).getBitmap() != null && ((BitmapDrawable)aIcon).getBitmap() != null && !((BitmapDrawable)aIcon).getBitmap().isRecycled() )
            ((CrossFadeImageView)aImageView).setImageDrawable( aIcon, aImageURL );
    }

    private void animateRightMenuOut()
    {
        // The guard keeps repeated calls from restarting the animation while the menu is already
        // out.
        if ( !mAnimatedIn )
            return;

        mAnimatedIn = false;

        final float dif = mListView.getResources().getDimensionPixelSize( R.dimen.playlist_50sp );

        new CountDownTimer( 250, 16 )
        {
            @Override
            public void onTick( long millisUntilFinished )
            {
                // delta falls from 1 to 0 over the 250 ms, so the margins shrink from the full
                // playlist_50sp width to zero.
                float delta = millisUntilFinished/ 250f;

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
                // Quick jump is disabled only once the menu is fully out, and enabled again before
                // it animates back in.
                mQuickJumpView.setEnabled( false );
            }
        }.start();
    }

    private void animateRightMenuIn()
    {
        if ( mAnimatedIn )
            return;

        mQuickJumpView.setEnabled( true );

        mAnimatedIn = true;

        final float dif = mListView.getResources().getDimensionPixelSize( R.dimen.playlist_50sp );

        new CountDownTimer( 250, 16 )
        {
            @Override
            public void onTick( long millisUntilFinished )
            {
                // delta rises from 0 to 1, the reverse of animateRightMenuOut.
                float delta = 1f - millisUntilFinished/ 250f;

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

    @Override
    public void showBackButton()
    {
        // Only one back button animation runs at a time; the timer is cleared in onFinish, so a
        // call made during an animation is ignored and not queued.
        if ( !mBackButton.isEnabled() && mBackAnimationTimer == null && App.getMainActivity() != null )
        {
            mBackButton.setEnabled( true );

            final float padding = mSearchBackground.getResources().getDimensionPixelSize( R.dimen.playlist_10sp );
            final int topPadding = mSearchBackground.getResources().getDimensionPixelSize( R.dimen.playlist_5sp );
            final float width = mBackButton.getWidth();
            final float widthMoveBackground = width - padding;
            DisplayMetrics metrics = new DisplayMetrics();
            App.getMainActivity().getWindowManager().getDefaultDisplay().getMetrics( metrics );
            // The full display width is the basis for the jukebox buttons width, less the part the
            // back button takes.
            final float wideSortWidth = (float)metrics.widthPixels;
            final int heightBackground = mSearchBackground.getResources().getDimensionPixelSize( R.dimen.playlist_50sp );

            mBackAnimationTimer = new CountDownTimer( 250, 16 )
            {
                @Override
                public void onTick( long millisUntilFinished )
                {
                    float delta = 1f - (float)millisUntilFinished/ 250f;
                    // x goes from the button width to 0, so the button slides in from off the left
                    // edge.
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
                    // At the end the background is anchored to the right of the back button
                    // instead of using the animated margin.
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

            mBackAnimationTimer = new CountDownTimer( 250, 16 )
            {
                @Override
                public void onTick( long millisUntilFinished )
                {
                    float delta = 1f - (float)millisUntilFinished/ 250f;
                    // x grows from 0 to the button width, sliding the button off the left edge
                    // while the jukebox buttons take its space.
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

    void onBackPressed()
    {
        // The details are read before back() moves the history, so undoSearch restores the entry
        // that was current.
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
}
