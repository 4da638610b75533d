/*
 * Feeds a sectioned song list to a NightlifeListView. Rows come from up to three sections
 * (history, now playing, coming up), kept in insertion order and each opened by a header row; a
 * flat row index is resolved by walking the sections and subtracting their sizes. Session data
 * enters through setHistory, setPlayState and setPlayList, which rebuild a section, renumber the
 * songs and, once all three are loaded, schedule a delayed jump to the coming-up section or the
 * tracked song. Drag, drop and flick callbacks from the list move or remove rows locally, then
 * send the change to the music service or post an app event. Scroll callbacks record the visible
 * rows, stop a fling at the coming-up header, report scroll direction to a listener and drive the
 * pinned header.
 */
package com.dalvoto.crowdDJ.Drawable.Adaptors;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.CrossFadeImageView;
import com.dalvoto.crowdDJ.Drawable.NightlifeListView;
import com.dalvoto.crowdDJ.Drawable.NightlifeToast;
import com.dalvoto.crowdDJ.Drawable.PlayListView;
import com.dalvoto.crowdDJ.Drawable.Popups.ExpandedSongPopup;
import com.dalvoto.crowdDJ.Drawable.SongLayout;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.EventManager.HDMSPlayNowEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSRemoveEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSSelectedSongEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSShowExpandedView;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.HDMSLiveAPI;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.HDMSLive.WebImageLoader;
import com.dalvoto.crowdDJ.Kiosk.Playlist;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.enums.FlickDirection;
import com.dalvoto.crowdDJ.enums.PinnedStatus;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class KioskPlayListAdaptor extends BaseAdapter implements WebImageLoader.WebImageLoaderInterface,
                                                                 NightlifeListView.DragAndDropListener,
                                                                 PlayListView.PinnedHeaderListener,
                                                                 AbsListView.OnScrollListener,
                                                                 ExpandedSongPopup.Listener,
                                                                 SongLayout.Listener
{
	private final NightlifeListView mListView    ;
	private       boolean           mHostMode    = false;
	/**
	 * Set while a grip-bar drag is running so repeated grip callbacks do not start a second drag;
	 * cleared in onStopDrag.
	 */
	private       boolean           mIgnore      = false;
	private       boolean           mJumpDone    = false;
	/**
	 * Pending delayed jump to the play list. While it is non-null, every scrollToPlayList call
	 * restarts it.
	 */
	private       CountDownTimer    mScrollTimer = null ;
	/**
	 * Read from the session in setSystemMode. When true, setPlayList keeps the first entry of the
	 * list and setPlayState leaves the now-playing section empty.
	 */
	private       boolean           mHalted      = false;

	private final LayoutInflater mLayoutInflater;

	/**
	 * Section key to rows. Insertion order is display order, and every lookup by flat position
	 * depends on that order.
	 */
	private LinkedHashMap<String, Section> mSections = new LinkedHashMap<>();
	/**
	 * Total rows across all sections, counting header rows and invisible filler rows. getCount
	 * returns it, so it must change whenever a section list changes.
	 */
	private int                            mSongCount      = 0;
	private int                            mTitleCount     = 0;
	private int                            mFirstVisibleRow;
	private int                            mLastVisibleRow ;
	/**
	 * Flat index of the row being dragged, or -1. While it is not -1, checkToStopScroll leaves a
	 * fling alone.
	 */
	private int                            mDragID          = -1;
	private int                            mLastDragY       = -1;
	private int                            mDragOffset      = 0;
	/**
	 * Flat index of the coming-up header, which equals the combined size of the history and
	 * now-playing sections.
	 */
	private int                            mFirstPlayListPosition;
	private       SongItem      mLastHighlighted    = null ;
	private       AutoScroll    mAutoScroll         = null ;
	private final static   String        gHeaderKey        = "Header";
	public  final static   String        gHistoryKey       = "history";
	private final static   String        gPlayListKey      = "playlist";
	private final static   String        gPlayStateKey     = "current";
	private                boolean       mCurrentSongLocked= false;
	private                KioskPlayListAdaptorListener mListener = null ;
	private                HDMSEventListener mEventListener  = null ;

	/**
	 * Bit flags for mLoadedSections and mUpdatedSections. All three together give 1 | 2 | 8 = 11,
	 * the value scrollToPlayList waits for.
	 */
	private static final int gHistoryFlag   = 1;
	private static final int gPlayStateFlag = 2;
	private static final int gPlayListFlag  = 8;
	/**
	 * Controls the automatic jump. 0 allows it, -1 blocks it until reset, and a positive count
	 * blocks that many more calls to scrollToPlayList.
	 */
	private              int mIgnoreJump    = 0;
	private              int mLoadedSections = 0;
	private              int mUpdatedSections= 0;
	/**
	 * Scroll offset at the point where the scroll direction last changed. update compares new
	 * offsets with it before it calls scrollUp or scrollDown.
	 */
	private              int mCumulativeOffest   = 0;
	private              int mLastOffset         = 0;
	private              int mDirection          = 0;
	private              boolean mIsFlinging    = false;

	private final static int mFadeInTime = 250;
	private final static int gKaraokeDisplayTime = 5000;
	private static final int gScrollTime         = 250;
	private       CountDownTimer mKaraokeTimer      = null ;
	/**
	 * Static, so every instance of the adapter shares these two display flags. The karaoke timer
	 * alternates mDisplayTime.
	 */
	public static boolean          mDisplayKioskText = false;
	public static boolean          mDisplayTime      = true ;

	/**
	 * One block of rows. Once a header has been created, element 0 is that header row: a SongItem
	 * whose title is the header key and whose artist is the section key.
	 */
	private class Section
	{
		String          mHeaderName;
		List<SongItem>  mSongs     ;

		Section(String aHeaderName)
		{
			mHeaderName = aHeaderName;
			mSongs = new Vector<>();
		}
	}

	/**
	 * Steps the list one row at a time toward a stop row while a dragged row sits near the top or
	 * bottom edge. The first step comes after mStartUp + mTime = 300 ms, and each later step after
	 * 250 ms.
	 */
	private static class AutoScroll
	{
		enum Direction
		{
			Up  ,
			Down
		}

		static int                mStartUp =    50   ;
		static int               mTime    =   250   ;
		Direction                     mDirection         ;
		CountDownTimer                mTimer             ;
		NightlifeListView             mListView          ;
		int                           mScrollPosition    ;
		int                           mStopPosition      ;
		KioskPlayListAdaptor          mAdaptor           ;

		AutoScroll(Direction aDirection, NightlifeListView aListView, int aScrollPosition, int aStopPosition, KioskPlayListAdaptor aAdaptor)
		{
			mDirection      = aDirection;
			mListView       = aListView ;
			mScrollPosition = aScrollPosition;
			mStopPosition   = aStopPosition;
			mAdaptor        = aAdaptor;
		}

		/**
		 * Cancels any running timer first, so calling start twice never leaves two timers stepping
		 * the same list.
		 */
		public void start()
		{
			cancel();
			mTimer = new AutoScrollTimer(mStartUp + mTime, mStartUp + mTime);
			mTimer.start();
		}

		public void cancel()
		{
			if (mTimer != null)
			{
				mTimer.cancel();
			}
			mTimer = null;
		}

		/**
		 * Only onFinish does work, because the tick interval equals the total time. Each step
		 * schedules the next step by creating a fresh timer.
		 */
		class AutoScrollTimer extends CountDownTimer
		{
			AutoScrollTimer(long aTotalTime, long aIntervalTime)
			{
				super(aTotalTime, aIntervalTime);
			}

			@Override
			public void onFinish()
			{
				// Up steps stop once the position drops below the stop row. For example, starting
				// at 8 with stop row 5, the list visits 7, 6 and 5, and the step to 4 ends the
				// run.
				if (mDirection == Direction.Up)
				{
					mScrollPosition--;
					if (mScrollPosition < mStopPosition) {mTimer = null; return;}
					mListView.smoothScrollToPositionFromTop(mScrollPosition, 0);
				}
				else
				{
					mScrollPosition++;
					// Down steps end when the position reaches the stop row, so the stop row
					// itself is never scrolled to.
					if (mScrollPosition >= mStopPosition) {mTimer = null; return;}
					mListView.smoothScrollToPosition(mScrollPosition);
				}

				// Re-runs the drop-target highlight, because rows have moved under a finger that
				// has not.
				mAdaptor.highlightSong();

				mTimer = new AutoScrollTimer(mTime, mTime);
				mTimer.start();
			}

			@Override
			public void onTick(long aMillisUntilFinished)
			{
			}
		}
	}

	@Override
	public void onDismiss()
	{

	}

	public interface KioskPlayListAdaptorListener
	{
		void scrollUp();
		void scrollDown();
		void onScrollStopped();
		void onPlayListState(int aScrollBarState);
		int getBottomOfCurrentSongView();
	}

	/**
	 * Only the coming-up section is created when history pull-down is off. Headers are added after
	 * all sections exist, because each header is looked up by its section key.
	 */
	public KioskPlayListAdaptor(Context aContext, NightlifeListView aListView)
	{
		mListView        = aListView;
		mLayoutInflater  = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mListView.setOnScrollListener(this);

		if (App.mPullDownHistory)
		{
			mSections.put(gHistoryKey  , new Section("HISTORY:" ));
			mSections.put(gPlayStateKey, new Section(aContext.getString(R.string.now_playing_all_caps)));
		}

		mSections.put(gPlayListKey , new Section("COMING UP:" ));

		if (App.mPullDownHistory)
		{
			createHistoryHeader ();
			createPlayStateHeader();
		}

		createPlayListHeader();
	}

	/**
	 * The first assignment to mDisplayKioskText can be replaced inside setKaraokeMode on a turned
	 * tablet. Karaoke handling is on when host mode, session karaoke mode or DJ app mode is on.
	 */
	public void setHostMode(boolean aHostMode)
	{
		mHostMode        = aHostMode           ;
		mDisplayKioskText= (aHostMode || mKaraokeTimer != null) && App.mTurnTablet;
		setKaraokeMode(
				aHostMode ||
				HDMSLiveSession.getInstance().isKaraokeMode()
						|| HDMSLiveSession.getInstance().getAppMode() == HDMSLiveSession.AppMode.DJ
		);
	}

	/**
	 * -1 blocks the automatic jump until this is called with false, onStopDrag runs or onPause
	 * runs.
	 */
	public void ignoreJump(boolean aIgnore)
	{
		if (aIgnore)
			mIgnoreJump = -1;
		else
			mIgnoreJump =  0;
	}

	/**
	 * A tracked song position, when it is 0 or more, takes precedence over the coming-up header
	 * row.
	 */
	public int getFirstPlayListPosition()
	{
		return Playlist.getInstance().getTrackedPosition() < 0 ? mFirstPlayListPosition : Playlist.getInstance().getTrackedPosition();
	}

	public void setListener(KioskPlayListAdaptorListener aListener)
	{
		mListener = aListener;
	}

	/**
	 * Inserting at index 0 keeps the header first even when songs were added before it. Both
	 * counters grow with the header row.
	 */
	private void createPlayListHeader()
	{
		Section lSection = mSections.get(gPlayListKey);
		SongItem lHeader = new SongItem()            ;

		lHeader.mTitle    = gHeaderKey  ;
		lHeader.mArtist   = gPlayListKey;
		lHeader.mFileName = ""          ;

		lSection.mSongs.add(0, lHeader);
		mSongCount++;
		mTitleCount++;
	}

	private void createPlayStateHeader()
	{
		Section lSection = mSections.get(gPlayStateKey);
		SongItem lHeader = new SongItem()             ;

		lHeader.mTitle    = gHeaderKey   ;
		lHeader.mArtist   = gPlayStateKey;
		lHeader.mFileName = ""           ;

		lSection.mSongs.add(0, lHeader);
		mSongCount++;
		mTitleCount++;
	}

	private void createHistoryHeader()
	{
		Section lSection = mSections.get(gHistoryKey);
		SongItem lHeader = new SongItem()            ;

		lHeader.mTitle    = gHeaderKey  ;
		lHeader.mArtist   = gHistoryKey ;
		lHeader.mFileName = "" ;

		lSection.mSongs.add(0, lHeader);
		mSongCount++;
		mTitleCount++;
	}

	/**
	 * Runs only during a fling, because mCurrentSongLocked mirrors the fling state, and only while
	 * no row is being dragged. update calls it before storing the new first row, so
	 * mFirstVisibleRow still holds the previous value.
	 */
	private void checkToStopScroll(int aFirstVisibleRow)
	{
		if (mCurrentSongLocked && mDragID == -1)      // User is not moving songs
		{
			int lFirstPlayListRow = mFirstPlayListPosition;

			if (aFirstVisibleRow > mFirstVisibleRow)
			{
				// Downward case: stop when the coming-up row was reached or passed over. For
				// example, with the previous first row 3, the new first row 7 and the header at 5,
				// 5 lies between them, so the fling stops.
				if ((aFirstVisibleRow == lFirstPlayListRow) ||
				    (lFirstPlayListRow > mFirstVisibleRow && lFirstPlayListRow < aFirstVisibleRow))
				{
					// A synthetic down and up pair is dispatched to the list to halt the fling
					// before the selection pins the header to the top.
					MotionEvent lTouchDown = MotionEvent.obtain(10, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0);
					MotionEvent lTouchUp   = MotionEvent.obtain(10, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP  , 0.0f, 0.0f, 0);

					mListView.dispatchTouchEvent(lTouchDown);
					mListView.dispatchTouchEvent(lTouchUp  );

					mListView.setSelection(lFirstPlayListRow);
					if (mListener != null)
					{
						mListener.onScrollStopped();
					}

				}
			}
			else if (aFirstVisibleRow < (mFirstVisibleRow + 1))
			{
				// Upward or unchanged case. Because of the +1 the comparisons include the previous
				// first row, so a header at the previous first row also stops the fling.
				if ((aFirstVisibleRow == lFirstPlayListRow) ||
				    ((lFirstPlayListRow < mFirstVisibleRow + 1 && (lFirstPlayListRow > aFirstVisibleRow))))
				{
					MotionEvent lTouchDown = MotionEvent.obtain(10, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0);
					MotionEvent lTouchUp   = MotionEvent.obtain(10, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP  , 0.0f, 0.0f, 0);

					mListView.dispatchTouchEvent(lTouchDown);
					mListView.dispatchTouchEvent(lTouchUp  );

					mListView.setSelection(lFirstPlayListRow);
					if (mListener != null)
					{
						mListener.onScrollStopped();
					}
				}
			}
		}
	}

	@Override
	public int getCount()
	{
		return mSongCount;
	}

	/**
	 * Walks the sections and subtracts each size in turn. With sizes 3, 2 and 5, position 4
	 * becomes 4 - 3 = 1, which is row 1 of the now-playing section. Positions past the end, or
	 * below 0, give null.
	 */
	@Override
	public Object getItem(int aPosition)
	{
		int lSearch = aPosition;
		for (Map.Entry<String, Section> lSongs : mSections.entrySet())
		{
			Section lSection = lSongs.getValue();
			if (lSearch < lSection.mSongs.size() && lSearch >= 0)
			{
				return lSection.mSongs.get(lSearch);
			}
			lSearch -= lSection.mSongs.size();
		}
		return null;
	}

	@Override
	public long getItemId(int aPosition)
	{
		return aPosition;
	}

	@Override
	public View getView(final int aPosition, View aConvertView, ViewGroup aViewGroup)
	{
		SongItem lSong = (SongItem) getItem(aPosition);

		// Headers and songs use different layouts. A recycled view is reused only if its kind
		// matches, which is judged by whether its id is header_layout.
		if (lSong.mTitle != null && lSong.mTitle.equals(gHeaderKey))
		{
			if (aConvertView == null || aConvertView.getId() != R.id.header_layout)
			{
				aConvertView = mLayoutInflater.inflate(R.layout.playlist_item_header_layout, aViewGroup, false);
			}

			setupHeader(aConvertView, lSong);
		}
		else
		{
			if (aConvertView == null || aConvertView.getId() == R.id.header_layout)
			{
				aConvertView = mLayoutInflater.inflate(R.layout.song_layout, aViewGroup, false);
			}

			((SongLayout) aConvertView).setup(lSong);
			((SongLayout) aConvertView).setListener(this);
		}
		return aConvertView;
	}

	/**
	 * The header row stores its section key in mArtist, and the key is used to fetch the section's
	 * display name.
	 */
	private void setupHeader(View aView, SongItem aSong)
	{
		TextView lHeader = (TextView) aView.findViewById(R.id.header_text);
		lHeader.setText(mSections.get(aSong.mArtist).mHeaderName);
	}

	private void showExpandedView(View aSongLayout, final SongItem aData, boolean aPullOut)
	{
		// On a turned tablet the song becomes the tracked song, the list is invalidated and a
		// popup is anchored above the listener's current-song bottom, or above 0 when no listener
		// is set. Otherwise an expanded-view event is posted for the app to handle.
		if (App.mTurnTablet)
		{
			Playlist.getInstance().trackSong(aData);
			notifyDataSetInvalidated();


			int lBottom = mListener != null ? mListener.getBottomOfCurrentSongView() : 0;
			ExpandedSongPopup lPopup = ExpandedSongPopup.createExpandedSongPopup(aSongLayout, aData, aPullOut, lBottom);
			lPopup.setListener(this);
			lPopup.display();
		}
		else
		{
			HDMSEventManager.getInstance().addEvent(
					new HDMSShowExpandedView(aData, aData.mListPosition, MusicPreview.Fragments.BAU, 0, false)
			);
		}
	}

	/**
	 * A song counts only if it has not played and its load method is one of the listed codes, or
	 * contains U without being exactly UL. mLoadMethod must not be null here.
	 */
	private boolean isUserLoaded(SongItem aSong)
	{
		return !aSong.hasPlayed() &&
				(aSong.mLoadMethod.equals("$"  ) ||
				 aSong.mLoadMethod.equals("FJ" ) ||
				 aSong.mLoadMethod.equals("DJ" ) ||
				 (aSong.mLoadMethod.contains("U") && !aSong.mLoadMethod.equals("UL")));
	}

	/**
	 * With aClearList false the section is not rebuilt: only time offsets and list positions are
	 * recomputed on the given songs. aElapsedMillis becomes whole seconds and is the start offset
	 * of the first listed song.
	 */
	public void setPlayList(List<SongItem> aPlayList, long aElapsedMillis, boolean aClearList)
	{
		Section           lSection    = mSections.get(gPlayListKey);
		long              lPosition   = (aElapsedMillis / 1000);
		int               lNumOfSongs = 0;
		boolean           lManualCue  = HDMSLiveSession.getInstance().isManualCue();
		SongItem          lSong      ;

		if (aClearList)
		{
			// The header counts as a title only if the section held rows; clearing an already
			// empty section leaves mTitleCount unchanged.
			if (lSection.mSongs.size() > 0)
			{
				mTitleCount--;
			}
			mSongCount -= lSection.mSongs.size();
			lSection.mSongs.clear();
		}

		if (aPlayList == null || aPlayList.isEmpty())
		{
			updateGlobalPlayList(gPlayListFlag);
			return;
		}

		// The first entry of the list is skipped unless the system is halted.
		for (int lIte = mHalted ? 0 : 1; lIte < aPlayList.size(); lIte++)
		{
			lSong = aPlayList.get(lIte);

			if (!isPromo(lSong))
			{
				// Outside host and DJ modes, rows past the hundredth end the list at the first
				// song that is not user loaded. With 100 songs already kept, a user-loaded 101st
				// is still added, and the next ordinary song stops the loop.
				if ((!mHostMode && lNumOfSongs >= 100) && !isUserLoaded(lSong) && HDMSLiveSession.getInstance().getAppMode() != HDMSLiveSession.AppMode.DJ)
				{
					break;
				}

				// The offset is stored before this song's length is added, so it is the time at
				// which the song starts.
				lSong.mTimeOffsetFromCurrentSong = lPosition;


				// With manual cue on, a manually cued song that is neither current nor played adds
				// no time, so later songs keep the same offset.
				if (!lManualCue || !lSong.mManualCue || lSong.isCurrentSong() || lSong.hasPlayed())
				{
					lPosition += lSong.mSongLength;
				}

				if (aClearList)
				{
					lSection.mSongs.add(lSong);
					mSongCount++;
				}

				lNumOfSongs++;
			}
		}

		// The header is inserted only after the songs, at index 0. Setting the playlist bit lets
		// scrollToPlayList see this section as loaded.
		if (aClearList)
		{
			updateGlobalPlayList(gPlayListFlag);

			createPlayListHeader();
			mLoadedSections |= gPlayListFlag;
		}

		updateListPositions();

		if (aClearList)
		{
			// The filler rows are added after renumbering, so they are not counted by
			// updateListPositions until its next run.
			calculateBlankSongs();
			scrollToPlayList();
		}
	}

	private int calculateFirstPlayListPosition()
	{
		Section lHistory   = mSections.get(gHistoryKey);
		Section lPlayState = mSections.get(gPlayStateKey);

		return App.mPullDownHistory ? (lHistory.mSongs.size() + lPlayState.mSongs.size()) : 0;
	}

	/**
	 * Rebuilds the now-playing section from a copy of the song marked as current. A null song
	 * leaves the section empty and unflagged. When halted, the section is also empty but is
	 * flagged as loaded, so the jump to the play list can still happen.
	 */
	public void setPlayState(SongItem aSong)
	{
		if (!App.mPullDownHistory) return;

		Section lSection = mSections.get(gPlayStateKey);
		mSongCount -= lSection.mSongs.size();
		if (lSection.mSongs.size() > 0)
		{
			mTitleCount--;
		}
		lSection.mSongs.clear();

		if (aSong == null || mHalted)
		{
			if (mHalted)
			{
				mLoadedSections |= gPlayStateFlag;
				updateGlobalPlayList(gPlayStateFlag);

				scrollToPlayList();
			}
			else
			{
				updateGlobalPlayList(gPlayStateFlag);
			}
			return;
		}

		SongItem lSong = new SongItem(aSong);
		lSong.setCurrentSong(true);
		lSection.mSongs.add(lSong);
		mSongCount++;

		createPlayStateHeader();
		updateListPositions() ;

		mLoadedSections |= gPlayStateFlag;
		updateGlobalPlayList(gPlayStateFlag);

		scrollToPlayList();

	}

	/**
	 * Promo entries are hidden only outside host mode. A song is a promo when its genre is exactly
	 * PROMO.
	 */
	private boolean isPromo(SongItem aSong)
	{
		return !HDMSLiveSession.getInstance().isHostMode() && aSong.mGenre != null && aSong.mGenre.equals("PROMO");
	}

	/**
	 * Keeps at most the last 100 entries. With 130 entries the loop starts at 30. Promo entries
	 * are skipped, and lAdjustment keeps the insert index contiguous: if entry 31 is a promo,
	 * entry 32 goes to 32 - 1 - 30 = 1.
	 */
	public void setHistory(List<SongItem> aHistory)
	{

		if (!App.mPullDownHistory) return;

		Section lSection = mSections.get(gHistoryKey);
		mSongCount -= lSection.mSongs.size();
		if (lSection.mSongs.size() > 0)
		{
			mTitleCount--;
		}
		lSection.mSongs.clear();

		if (aHistory == null || aHistory.isEmpty())
		{
			updateGlobalPlayList(gHistoryFlag);
			return;
		}

		int lAdjustment           =  0 ;
		int lStartOfSongs = aHistory.size()  >= 100 ? aHistory.size() - 100 : 0;

		for (int lIte = lStartOfSongs; lIte < aHistory.size(); lIte++)
		{
			SongItem lSong = aHistory.get(lIte);

			if (isPromo(lSong))
			{
				lAdjustment++;
				continue;
			}

			// History rows are reset to a not-playing, history state before display. This changes
			// the caller's SongItem objects.
			lSong.clearPlaying();
			lSong.setAsHistory();

			lSection.mSongs.add(lIte - lAdjustment - lStartOfSongs, lSong);
			mSongCount++;
		}

		updateGlobalPlayList(gHistoryFlag);

		createHistoryHeader();
		mLoadedSections |= gHistoryFlag;

		updateListPositions();
		scrollToPlayList();
	}

	/**
	 * Resetting the loaded flags and mJumpDone means the next full load, after all three sections
	 * report in, jumps to the play list again.
	 */
	public void onPause()
	{
		mJumpDone       = false;
		mLoadedSections = 0    ;
		mIgnoreJump     = 0    ;
	}

	private void scrollToPlayList()
	{
		// Play List has updated, jump to Play List
		mFirstPlayListPosition = calculateFirstPlayListPosition();
		// A pending timer always restarts, so a burst of updates delays the jump until 250 ms
		// after the last one. Otherwise the jump needs no block, all three sections loaded, and
		// either no jump yet or a tracked song to return to.
		if (mScrollTimer != null || (mIgnoreJump == 0 && mLoadedSections == 11) && (!mJumpDone || (Playlist.getInstance().getTrackedPosition() > -1)))
		{
			startScrollTimer(Playlist.getInstance().getTrackedPosition() < 0 ? mFirstPlayListPosition : Playlist.getInstance().getTrackedPosition());
		}

		// Positive counts decrease once per call. After a user edit sets 2, the next two section
		// updates do not move the list.
		if (mIgnoreJump > 0)
		{
			mIgnoreJump--;
		}
	}

	/**
	 * Delays the selection by gScrollTime so that several section updates arriving close together
	 * settle first. Starting a new timer cancels the previous one, so only the latest target is
	 * used.
	 */
	private void startScrollTimer(final int aPosition)
	{
		cancelScrollTimer();
		mScrollTimer = new CountDownTimer(gScrollTime, gScrollTime)
		{
			@Override
			public void onTick(long aMillisUntilFinished)
			{

			}

			@Override
			public void onFinish()
			{
				mScrollTimer = null;
				mListView.setSelection(aPosition);
				mJumpDone = true;
			}
		};
		mScrollTimer.start();
	}

	private void cancelScrollTimer()
	{
		if (mScrollTimer != null)
		{
			mScrollTimer.cancel();
		}
		mScrollTimer = null;
	}

	/**
	 * Numbering starts at 1 and skips index 0 of each section, where the header sits. With
	 * sections of 3, 2 and 4 rows, the songs get 1, 2, then 3, then 4, 5, 6.
	 */
	private void updateListPositions()
	{
		int lListPosition             = 1   ;

		for (Map.Entry<String, Section> lEntry : mSections.entrySet())
		{
			Section lSection = lEntry.getValue();

			for (int lIte = 1; lIte < lSection.mSongs.size(); lIte++)
			{
				SongItem lSong = lSection.mSongs.get(lIte);
				lSong.mListPosition = lListPosition;
				lListPosition++;
			}
		}
	}

	/**
	 * Header rows are removed too. They come back only when setHistory, setPlayState or
	 * setPlayList rebuilds its section.
	 */
	public void clear()
	{
		mJumpDone       = false;
		mLoadedSections = 0    ;
		mSongCount      = 0    ;
		mTitleCount     = 0    ;

		for (Map.Entry<String, Section> lSection : mSections.entrySet())
		{
			lSection.getValue().mSongs.clear();
		}
	}

	/**
	 * Called off the UI path, so the work is posted to the app handler. During a fling nothing is
	 * drawn, and onScrollStateChanged refreshes the list once the fling ends.
	 */
	@Override
	public void onLoadDone(final String aImage, final Drawable aResult, View aView)
	{
		if (aResult == null || ((BitmapDrawable) aResult).getBitmap() == null || App.getRunnableHandler() == null) return;
		App.getRunnableHandler().post(
			new Runnable()
			{
				@Override
				public void run()
				{
					if (!mIsFlinging && !((BitmapDrawable) aResult).getBitmap().isRecycled())
					{
						for (int lIte = mFirstVisibleRow; lIte <= mLastVisibleRow; lIte++)
						{
							SongItem lSong = (SongItem) getItem(lIte);
							// Only visible rows with an attached layout are updated. A row whose
							// file name is null also takes the image.
							if (lSong != null && (lSong.mFileName == null || lSong.mFileName.equals(aImage)) && lSong.mLayout != null)
							{
								CrossFadeImageView lImage = (CrossFadeImageView) lSong.mLayout.findViewById(R.id.ksongImage);
								lImage.setImage(aResult, aImage);
								lImage.startTransition(mFadeInTime);
							}
						}
					}
				}
			}
		);
	}

	@Override
	public void onFailedToLoad(String aImage)
	{

	}

	/**
	 * Synchronous counterpart of onLoadDone: it scans every row, visible or not, and sets the
	 * image without a fade.
	 */
	@Override
	public void onImmediateFind(String aImage, Drawable aResult, View aView)
	{
		if (aResult != null)
		{
			if (((BitmapDrawable) aResult).getBitmap() != null)
			{
				if (((BitmapDrawable) aResult).getBitmap().isRecycled()) return;
				for (Map.Entry<String, Section> lEntry : mSections.entrySet())
				{
					Section lSection = lEntry.getValue();

					for (int lIte = 0; lIte < lSection.mSongs.size(); lIte++)
					{
						SongItem lSong = lSection.mSongs.get(lIte);

						if (lSong.mFileName != null && lSong.mFileName.equals(aImage) && lSong.mLayout != null)
						{
							ImageView lImage = (ImageView) lSong.mLayout.findViewById(R.id.ksongImage);

							if (lImage instanceof CrossFadeImageView)
							{
								((CrossFadeImageView) lImage).setImageDrawable(aResult, aImage);
							}
							else
							{
								lImage.setImageDrawable(aResult);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * -1 holds off automatic jumps while the section updates arrive during the drag. Setting
	 * mDragID also suspends fling stopping.
	 */
	@Override
	public void onStartDrag(View aDraggedView, int aIte)
	{
		mIgnoreJump = -1;
		if (aDraggedView != null && App.mUseHapticFeedback)
		{
			aDraggedView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		}

		if (aDraggedView != null)
		{
			aDraggedView.setAlpha(0.60f);
			aDraggedView.setBackgroundColor(aDraggedView.getResources().getColor(R.color.StormGreenExtraLight));
		}

		SongItem lSong = (SongItem) getItem(aIte);
		if (lSong != null && lSong.mLayout != null)
		{
			lSong.mLayout.setPressed (false);
			lSong.mLayout.setSelected(false);
		}

		mDragID           = aIte;
		mLastDragY        = -1  ;
		mDragOffset       = 0   ;
		mLastHighlighted  = null;

	}

	@Override
	public void onDrag(int    aFrom  ,
	                   int    aX     ,
	                   int    aY     ,
	                   float  aOffset)
	{

		// The second coordinate is compared against the list's top and bottom edges. A row's own
		// height sets the size of the edge zones, with 50 used when the row at aY has no layout.
		mDragOffset = (int) aOffset;
		float lItemHeight;
		SongItem lSong = (SongItem) getItem(aY);
		if (lSong != null && lSong.mLayout != null)
		{
			lItemHeight = lSong.mLayout.getHeight();
		}
		else
		{
			lItemHeight = 50.0f;
		}

		// Top zone: within 35 percent of a row height below the list top. Auto-scroll runs upward
		// from the first visible row and stops at the coming-up header.
		if (aX < (mListView.getY() + (lItemHeight * 0.35f)))
		{
			if (mAutoScroll == null)
			{
				mAutoScroll = new AutoScroll(AutoScroll.Direction.Up, mListView, mFirstVisibleRow, mFirstPlayListPosition, this);
				mAutoScroll.start();
			}
		}
		else if (aX > ((mListView.getY() + mListView.getHeight()) - (lItemHeight * 0.80f)))
		{
			if (mAutoScroll == null)
			{
				mAutoScroll = new AutoScroll(AutoScroll.Direction.Down, mListView, mLastVisibleRow, mSongCount, this);
				mAutoScroll.start();
			}
		}
		else
		{
			if (mAutoScroll != null)
			{
				mAutoScroll.cancel();
				mAutoScroll = null;
			}
		}

		int[] lLocation = new int[2];
		mListView.getLocationOnScreen(lLocation);

		// Converted to a screen coordinate, because highlightSong compares it with each row's
		// location on screen.
		mLastDragY = aX + lLocation[1];

		highlightSong();

	}

	/**
	 * Restores the dragged view and the row it came from, and clears the last highlight. A
	 * positive mIgnoreJump, such as the 2 set by a drop, is left as it is.
	 */
	@Override
	public void onStopDrag(final View aDraggedView, int aIte)
	{
		if (mAutoScroll != null)
		{
			mAutoScroll.cancel();
			mAutoScroll = null;
		}

		if (aDraggedView != null)
		{
			aDraggedView.setVisibility(View.VISIBLE);
			aDraggedView.setAlpha(1.0f);
			aDraggedView.setBackgroundColor(aDraggedView.getResources().getColor(R.color.White));
		}

		final SongItem lSong = (SongItem) getItem(aIte);
		if (lSong != null && lSong.mLayout != null)
		{
			lSong.mLayout.setVisibility(View.VISIBLE);
			lSong.mLayout.setSelected(false);
			lSong.mLayout.setPressed (false);
			lSong.mLayout.setAlpha(1.0f);

			lSong.mLayout.setBackgroundColor(lSong.mLayout.getResources().getColor(R.color.White));
		}

		if (mLastHighlighted != null)
		{
			mLastHighlighted.mLayout.setSelected(false);
			mLastHighlighted.mLayout.setPressed (false);
			mLastHighlighted.mLayout.setBackgroundColor(mLastHighlighted.mLayout.getResources().getColor(R.color.White));
		}
		mLastHighlighted = null;

		if (mIgnoreJump <  0) {mIgnoreJump = 0;}
		mIgnore = false;

	}

	/**
	 * The move runs in a runnable posted to the list, so it happens after the drag's own view
	 * updates. mDragID is cleared there, not in onStopDrag.
	 */
	@Override
	public void onDrop(final int aFrom, final int aTo)
	{
		mListView.post(
			new Runnable()
			{
				@Override
				public void run()
				{
					mDragID = -1;
					if (aFrom != -1 && aTo != -1 && aFrom != aTo )
					{
						SongItem lOldSong = (SongItem) getItem(aTo)  ;
						SongItem lTheSong = (SongItem) getItem(aFrom);
						if (lTheSong == null) {return;}
						// lOldSong is read after the null check on lTheSong only. A null target
						// row would throw here.
						// The music system's place of the target row: its index in the session's
						// play list, which starts with the song playing.
						int      lOldLP   = HDMSLiveSession.getInstance().getPlayList().indexOf(lOldSong) - 1;
						String   lUniqueID= lTheSong.mUniqueID   ;


						// A song may go only to a row that has not played, is not current and is
						// not removed. A played song dropped there becomes a copy.
						boolean lCanMove   = !lOldSong.hasPlayed() && !lOldSong.isCurrentSong() && !lOldSong.mRemoved;
						boolean lDuplicate = lCanMove && isDuplicate(lTheSong);
						if (lCanMove && !lDuplicate)
						{
							String lOldLoadMethod = lTheSong.mLoadMethod;
							// The session may give the song a new load method. When that method
							// changes, the song is credited to the local alias.
							lTheSong.mLoadMethod = HDMSLiveSession.getInstance().loadMethod(lTheSong.mLoadMethod);
							if (lOldLoadMethod == null || !lOldLoadMethod.equals(lTheSong.mLoadMethod))
							{
								lTheSong.mAddedBy    = HDMSLiveSession.getInstance().getAliasEvenUnset();
							}
							// mIgnoreJump is set to 2 after the local move so that the server's
							// echo of the change does not scroll the list away.
							insertItem(aFrom, aTo, lTheSong);
							mIgnoreJump = 2;

							Vector<HDMSLiveAPI.PlayListData> lPlayList = new Vector<HDMSLiveAPI.PlayListData>()   ;
							updateItemInformation(lPlayList);
							// A target without a unique ID makes the whole remaining list be sent
							// as programmed. Otherwise a single move by ID to the target's index
							// in the session list is requested.
							if (lOldSong.mUniqueID.isEmpty())
							{
								HDMSLiveAPI.getInstance().requestZone_setPlayList(lPlayList, "programmed", null);
							}
							else
							{
								HDMSLiveAPI.getInstance().requestZone_movePlaylistItem(lUniqueID, lOldLP, HDMSLiveSession.getInstance().loadMethod(lTheSong.mLoadMethod), lTheSong.mAddedBy, null);
							}
						}
						else
						{
							if (lDuplicate)
							{
								new NightlifeToast(mListView.getContext(), "Song is already in the Play List.", Toast.LENGTH_LONG).show();
							}
							else
							{
								new NightlifeToast(mListView.getContext(), "Cannot move song here.", Toast.LENGTH_LONG).show();
							}
						}

						HDMSEventManager.getInstance().addEvent(new HDMSSelectedSongEvent((SongItem)getItem(aTo)));
					}

					notifyDataSetChanged();
				}
			}
		);

	}

	/**
	 * Missing title or artist counts as a duplicate. Played rows are skipped, so the first match
	 * is always unplayed. The result is therefore false for an unplayed song, which matches
	 * itself, and true for a played song already queued.
	 */
	private boolean isDuplicate(SongItem aSong)
	{
		if (aSong.mArtist == null || aSong.mTitle == null) return true;
		for (int lIte = 0; lIte < mSongCount; lIte++)
		{
			SongItem lSong = (SongItem) getItem(lIte);
			if (lSong.hasPlayed() || (lSong.mTitle == null || lSong.mArtist == null)) continue;
			if (aSong.mTitle.equals(lSong.mTitle) && aSong.mArtist.equals(lSong.mArtist))
			{
				if (!aSong.hasPlayed() || lSong.hasPlayed())
				{
					return false;
				}
				else
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Runs in a runnable posted to the list. Down moves the song to the end, Up moves it to the
	 * first row after the coming-up header, and Left or Right removes an unplayed song; the server
	 * is told by event or by API request.
	 */
	@Override
	public void onFlick(final int aFrom, final FlickDirection aDirection)
	{
		mListView.post(
			new Runnable()
			{
				@Override
				public void run()
				{
					mDragID = -1;

					SongItem lTheSong = (SongItem) getItem(aFrom);
					switch (aDirection)
					{
						case Down :
							lTheSong.mLoadMethod = HDMSLiveSession.getInstance().loadMethod(lTheSong.mLoadMethod);
							// For an unplayed song, removeItem first lowers mSongCount by one, so
							// mSongCount - 1 becomes the new end. A played song is copied and
							// appended at mSongCount.
							insertItem(aFrom, lTheSong.hasPlayed() ? mSongCount : mSongCount - 1, lTheSong);
							updateItemInformation(null);
							mIgnoreJump = 2;

							HDMSEventManager.getInstance().addEvent(new HDMSPlayNowEvent(lTheSong.mFileName, "last", lTheSong.mLoadMethod, false));

							if (lTheSong.mSpotifyList != null)
							{
								HDMSLiveAPI.getInstance().requestZone_spotifyPlaySelection(lTheSong.mSpotifyList, lTheSong.mFileName, "queue", null);
							}
							break;
						case Up   :
							lTheSong.mLoadMethod = HDMSLiveSession.getInstance().loadMethod(lTheSong.mLoadMethod);
							// A flick up inserts at the row right after the play list header.
							insertItem(aFrom, calculateFirstPlayListPosition() + 1 , lTheSong);
							updateItemInformation(null);
							mIgnoreJump = 2;

							HDMSEventManager.getInstance().addEvent(new HDMSPlayNowEvent(lTheSong.mFileName, "next", lTheSong.mLoadMethod, false));

							if (lTheSong.mSpotifyList != null)
							{
								HDMSLiveAPI.getInstance().requestZone_spotifyPlaySelection(lTheSong.mSpotifyList, lTheSong.mFileName, "play_next", null);
							}
							break;
						case Left :
						case Right:
							if (!lTheSong.hasPlayed())
							{
								removeItem(aFrom);
								mIgnoreJump = 2;

								// Songs without a unique ID are removed by file name through an
								// app event. Others are removed on the server by ID.
								if (lTheSong.mUniqueID.isEmpty())
								{
									HDMSEventManager.getInstance().addEvent(new HDMSRemoveEvent(lTheSong.mFileName, lTheSong.isCurrentSong()));
								}
								else
								{
									HDMSLiveAPI.getInstance().requestZone_remove(lTheSong.mUniqueID, null);
								}
							}
					}

					notifyDataSetChanged();
				}
			}
		);
	}

	/**
	 * Positions at or past the row count are refused before getItem is called. Played, current and
	 * playing songs cannot be picked up.
	 */
	@Override
	public boolean isDraggable(int aIte)
	{
		if (mSongCount <= aIte) return false;
		SongItem lTheSong = (SongItem) getItem(aIte);
		return !lTheSong.hasPlayed() && !lTheSong.isCurrentSong() && !lTheSong.isPlaying();
	}

	/**
	 * Pads the coming-up section with invisible rows (mBPM set to Invisible) until it has at least
	 * as many rows as the screen shows. For example, rows 0 to 9 visible and 4 section rows gives
	 * 6 fillers. Without a known visible range, or when there is no shortfall, it defers to a
	 * retry 100 ms later.
	 */
	private void calculateBlankSongs()
	{
		if (mSections == null || mSections.size() == 0)  {return;}

		int lVisibleRows = (mLastVisibleRow - mFirstVisibleRow) + 1                     ;
		Section lSection = mSections.get(gPlayListKey)                                  ;
		int     lDiff    = (lVisibleRows - lSection.mSongs.size())                      ;

		if ((lSection == null) || (mFirstVisibleRow == 0 && mLastVisibleRow == 0) ||
		    (lDiff < 0))
		{
			runCalculateBlankSongs();
			return;
		}

		for (int lIte = 0; lIte < lDiff; lIte++)
		{
			SongItem lBlank = new SongItem();
			lBlank.mBPM = "Invisible";
			lSection.mSongs.add(lBlank);
			mSongCount++;
		}
	}

	/**
	 * The retry refreshes the list only if filler rows were actually added.
	 */
	private void runCalculateBlankSongs()
	{
		if (App.getRunnableHandler() == null) {return;}

		App.getRunnableHandler().postDelayed(
				new Runnable()
				{
					@Override
					public void run()
					{
						int lCount = mSongCount;
						calculateBlankSongs();
						if (lCount != mSongCount)
						{
							notifyDataSetChanged();
						}
					}
				},
				100
		);
	}

	/**
	 * Finds the first row whose on-screen span contains the drag point and paints it yellow,
	 * returning the previous highlight to white. With a negative offset the point tested is
	 * shifted down one row height: top 200, height 50, drag Y 220 and offset -30 give 240, which
	 * falls inside 200 to 250.
	 */
	private void highlightSong()
	{
		int[]     lLocation = new int[2];
		SongItem lSong      ;
		int      lTop       ;
		for (int lIte = 0; lIte < mSongCount; lIte++)
		{
			lSong = (SongItem) getItem(lIte);
			if (lSong.mLayout != null)
			{
				lSong.mLayout.getLocationOnScreen(lLocation);
				lTop = lLocation[1];

				if ((mDragOffset >= 0) &&
					(mLastDragY + mDragOffset) >= lTop &&
					(mLastDragY + mDragOffset) < lTop + lSong.mLayout.getHeight())
				{
					if (mLastHighlighted != null && mLastHighlighted != lSong)
					{
						mLastHighlighted.mLayout.setBackgroundColor(mLastHighlighted.mLayout.getResources().getColor(R.color.White));
					}

					mLastHighlighted = lSong;
					lSong.mLayout.setBackgroundColor(lSong.mLayout.getResources().getColor(R.color.StormYellow));

					break;
				}
				else if ((mDragOffset < 0) &&
					     (mLastDragY + mDragOffset + lSong.mLayout.getHeight()) >= lTop &&
						 (mLastDragY + lSong.mLayout.getHeight() + mDragOffset) < lTop + lSong.mLayout.getHeight())
				{
					if (mLastHighlighted != null && mLastHighlighted != lSong)
					{
						mLastHighlighted.mLayout.setBackgroundColor(mLastHighlighted.mLayout.getResources().getColor(R.color.White));
					}

					mLastHighlighted = lSong;
					lSong.mLayout.setBackgroundColor(lSong.mLayout.getResources().getColor(R.color.StormYellow));

					break;
				}
			}

		}
	}

	/**
	 * Unplayed songs are moved: removed first, so aTo refers to positions after the removal.
	 * Played songs stay in history and a copy is inserted.
	 */
	private void insertItem(int aFrom, int aTo, SongItem aSong)
	{
		if (!aSong.hasPlayed())
		{
			removeItem(aFrom          );
			addItem   (aTo   , aSong);
		}
		else
		{
			addItem   (aTo   , new SongItem(aSong));
		}
	}

	/**
	 * An index equal to a section's size is accepted only for the coming-up section, where it
	 * appends. With sizes 3, 2 and 5, position 10 becomes 7, then 5, and the song is appended to
	 * the coming-up section.
	 */
	private void addItem(int aPosition, SongItem aSong)
	{
		int lSearch = aPosition;
		for (Map.Entry<String, Section> lSongs : mSections.entrySet())
		{
			Section lSection = lSongs.getValue();
			if (lSearch < lSection.mSongs.size() || (lSearch == lSection.mSongs.size() && gPlayListKey.equals(lSongs.getKey())))
			{
				lSection.mSongs.add(lSearch, aSong);
				mSongCount++;
				break;
			}
			lSearch -= lSection.mSongs.size();
		}
	}

	private void removeItem(int aPosition)
	{
		int lSearch = aPosition;
		for (Map.Entry<String, Section> lSongs : mSections.entrySet())
		{
			Section lSection = lSongs.getValue();
			if (lSearch < lSection.mSongs.size())
			{
				Log.e("Removing", lSection.mSongs.get(lSearch).mTitle);
				lSection.mSongs.remove(lSearch);
				mSongCount--;
				break;
			}
			lSearch -= lSection.mSongs.size();
		}
	}

	/**
	 * Walks every unplayed, non-current row and, when a list is given, collects the file-based
	 * rows in display order for the server. Each offset includes the song's own length before it
	 * is stored. mListSize is reset to 0 on each such song.
	 */
	private void updateItemInformation(List<HDMSLiveAPI.PlayListData> aPlayList)
	{
		SongItem lSong;
		int lPosition = 0;
		boolean lManualCue = HDMSLiveSession.getInstance().isManualCue();
		for (int lIte = 0; lIte < mSongCount; lIte++)
		{
			lSong = (SongItem) getItem(lIte);
			if (!lSong.hasPlayed() && !lSong.isCurrentSong())
			{
				if (aPlayList != null && (lSong.mFileName != null && !lSong.mFileName.isEmpty()))
					aPlayList.add( new HDMSLiveAPI.PlayListData(lSong.mFileName, lSong.mLoadMethod, lSong.mAddedBy, lSong.mRequestCount));
				lPosition += lSong.mSongLength;                 // Keep track position even if we do not make a request to play list
				if (!lManualCue || !lSong.mManualCue || lSong.isCurrentSong() || lSong.hasPlayed())
				{
					lSong.mTimeOffsetFromCurrentSong      = lPosition;
				}
				lSong.mListSize                       = 0;
			}
		}
	}

	@Override
	public void onExpandView(View aSongLayout, SongItem aSong, boolean aPullOut)
	{
		showExpandedView(aSongLayout, aSong, aPullOut);
	}

	@Override
	public int getSectionSize(String aSectionName)
	{
		Section lSection = mSections.get(aSectionName);
		if (lSection != null)
		{
			return lSection.mSongs.size();
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Grip state 1 starts a list drag once. mIgnore blocks further starts until onStopDrag.
	 */
	@Override
	public void onGripBar(int aGripState)
	{
		if (mIgnore)
		{
			return;
		}

		if (aGripState == 1)
		{
			mIgnore = true;
			mListView.startDrag();
		}
	}

	@Override
	public void loadImage(SongItem aSong, CrossFadeImageView aAlbumArt)
	{
		// Falls back to the blank album-art image when there is no file name or the loader returns
		// no image immediately. A later load reaches onLoadDone.
		if (aSong.mFileName == null || WebImageLoader.getInstance().getImage(aSong.mFileName, aAlbumArt, this, false, 0, null) == null)
		{
			aAlbumArt.setImageResource(R.drawable.albumart_blank, "albumart_blank");
		}
	}

	@Override
	public void setDisableScroll(View aLayout)
	{
		mListView.setDisableScroll(aLayout);
	}

	/**
	 * Played songs are ignored. For others the local row, if it is found, is removed before the
	 * server or event request, and jumps are held off for two updates.
	 */
	@Override
	public void onDeleteSong(SongItem aSong)
	{
		if (!aSong.hasPlayed())
		{
			int lPosition = findPosition(aSong);
			if (lPosition >= 0)
			{
				removeItem(lPosition);
			}
			mIgnoreJump = 2;

			if (aSong.mUniqueID.isEmpty())
			{
				HDMSEventManager.getInstance().addEvent(new HDMSRemoveEvent(aSong.mFileName, aSong.isCurrentSong()));
			}
			else
			{
				HDMSLiveAPI.getInstance().requestZone_remove(aSong.mUniqueID, null);
			}

			notifyDataSetChanged();
		}
	}

	private int findPosition(SongItem aSong)
	{
		// The list position counts from 1 and skips headers, so it is only an approximate start.
		// The scan moves forward until the file name matches. If nothing matches in a section, the
		// scan continues into the following sections.
		int lSearch = aSong.mListPosition;
		int lPosition = aSong.mListPosition;

		for (java.util.Map.Entry<String, Section> lSongs : mSections.entrySet())
		{
			Section lSection = lSongs.getValue();
			if (lSearch < lSection.mSongs.size())
			{
				for (int lIte = lSearch; lIte < lSection.mSongs.size(); lIte++)
				{
					SongItem lSong = lSection.mSongs.get(lIte);
					if (lSong != null && lSong.mFileName.equals(aSong.mFileName))
					{
						break;
					}
					else
					{
						lSearch++;
						lPosition++;
					}
				}
				// lSearch stays below the section size only when the inner loop broke on a
				// matching file name.
				if (lSearch < lSection.mSongs.size())
				{
					return lPosition;
				}
			}
			lSearch -= lSection.mSongs.size();
		}

		return -1;
	}

	public void setupHistoryView()
	{
	}

	/**
	 * Returns AnimateUp when the first visible row is the last row before the next section's
	 * header, so that header can push the pinned one away. With sizes 3, 2 and 5, row 4 lies in
	 * section 1, section 2 starts at 5, and 5 - 1 = 4.
	 */
	@Override
	public PinnedStatus getPinnedHeaderState(int aFirstVisibleRow)
	{
		if (mSongCount == 0 || aFirstVisibleRow < 0)
		{
			return PinnedStatus.Gone;
		}
		else
		{
			int lSection    = getSectionForPosition(aFirstVisibleRow) + 1;
			int lNextHeader = getPositionForSection(lSection);

			if (lNextHeader != -1 && aFirstVisibleRow == --lNextHeader)
			{
				return PinnedStatus.AnimateUp;
			}
			else
			{
				return PinnedStatus.Visible;
			}
		}
	}

	private int getSectionForPosition(int aPosition)
	{
		int lSearch = aPosition;
		int lIndex  = 0        ;
		for (java.util.Map.Entry<String, Section> lSongs : mSections.entrySet())
		{
			Section lSection = lSongs.getValue();
			if (lSearch < lSection.mSongs.size())
			{
				return lIndex;
			}
			lIndex++;
			lSearch -= lSection.mSongs.size();
		}
		return -1;
	}

	/**
	 * Returns the flat index of the section's first row, or -1 past the last section. That -1 is
	 * why the last section never gets AnimateUp.
	 */
	private int getPositionForSection(int aSection)
	{
		int lIndex    = 0;
		int lPosition = 0;
		for (java.util.Map.Entry<String, Section> lSongs : mSections.entrySet())
		{
			Section lSection = lSongs.getValue();
			if (lIndex == aSection)
			{
				return lPosition;
			}
			lPosition += lSection.mSongs.size();
			lIndex++;
		}
		return -1;
	}

	private String getSectionName(int aSection)
	{
		int lIndex = 0;

		for (java.util.Map.Entry<String, Section> lSongs : mSections.entrySet())
		{
			Section lSection = lSongs.getValue();
			if (lIndex == aSection)
			{
				return lSection.mHeaderName;
			}
			lIndex++;
		}
		return "";
	}

	/**
	 * A position outside all sections gives section -1, and the header text becomes empty.
	 */
	@Override
	public void configurePinnedHeader(View aHeader, int aPosition, int aAlpha)
	{
		if (aHeader == null) {return;}

		String lHeaderName = getSectionName(getSectionForPosition(aPosition));
		TextView lHeader = (TextView) aHeader.findViewById(R.id.header_text);
		lHeader.setText(lHeaderName);

	}

	/**
	 * Leaving a fling refreshes the list, because image loads are not applied while flinging.
	 * Fling stopping is armed only while the state is fling.
	 */
	@Override
	public void onScrollStateChanged(AbsListView aView, int aScrollState)
	{
		boolean lWasFlinging = mIsFlinging;
		mIsFlinging = aScrollState == SCROLL_STATE_FLING;

		if (lWasFlinging && !mIsFlinging)
		{
			notifyDataSetChanged();
		}

		mCurrentSongLocked = aScrollState == SCROLL_STATE_FLING;
		update(aView);

		if (mListener != null)
		{
			mListener.onPlayListState(aScrollState);
		}
	}

	@Override
	public void onScroll(AbsListView aView, int aFirstVisibleRow, int aVisibleItemCount, int aTotal)
	{
		update(aView);
		if (aView instanceof PlayListView)
		{
			((PlayListView) aView).configureHeaderView(aFirstVisibleRow);
		}
	}

	/**
	 * Stores the visible range used by image loads, auto-scroll and filler rows. On a PlayListView
	 * it also compares the vertical offset with the previous one to find the direction, and calls
	 * the listener on each step past the offset where the direction last changed.
	 */
	private void update(AbsListView aView)
	{
		int lFirstVisibleRow = aView.getFirstVisiblePosition();
		int lLastVisibleRow  = aView.getLastVisiblePosition();

		checkToStopScroll(lFirstVisibleRow);

		if (lFirstVisibleRow != mFirstVisibleRow || lLastVisibleRow != mLastVisibleRow)
		{
			mFirstVisibleRow = lFirstVisibleRow;
			mLastVisibleRow  = lLastVisibleRow ;
		}

		if (!(aView instanceof PlayListView)) return;

		PlayListView lListView = (PlayListView) aView;
		int lScroll      = lListView.getVerticalScrollOffset();
		int lOldDirection= mDirection                        ;
		if (lScroll < mLastOffset)
		{
			mDirection = -1;
			if (mCumulativeOffest - lScroll > 0)
			{
				if (mListener != null)
				{
					mListener.scrollUp();
				}
			}
		}
		else if (lScroll > mLastOffset)
		{
			mDirection = 1;
			if (lScroll - mCumulativeOffest > 0)
			{
				if (mListener != null)
				{
					mListener.scrollDown();
				}
			}
		}

		// The reference offset moves only when the direction flips, so it marks where the current
		// direction began.
		if (lOldDirection != mDirection)
		{
			mCumulativeOffest = lScroll;
		}

		mLastOffset = lScroll;
	}

	/**
	 * Accumulates flags, and clears them as soon as the playlist or play-state bit is present.
	 * History alone (1) stays; then play state gives 3, which includes bit 2, so the value resets
	 * to 0.
	 */
	private void updateGlobalPlayList(int aFlag)
	{
		mUpdatedSections |= aFlag;
		if ((mUpdatedSections & (gPlayListFlag | gPlayStateFlag)) > 0)
		{
			mUpdatedSections = 0;
		}
	}

	/**
	 * On a turned tablet the kiosk text follows karaoke or host mode. Turning both off resets
	 * mDisplayTime to true, refreshing the list only if a timer was running.
	 */
	public void setKaraokeMode(boolean aKaraoke)
	{
		if (App.mTurnTablet)
		{
			mDisplayKioskText = aKaraoke || mHostMode;
		}
		if (aKaraoke || mHostMode)
		{
			startKaraokeTimer();
		}
		else
		{
			mDisplayTime = true;
			if (mKaraokeTimer != null)
			{
				notifyDataSetChanged();
			}
			cancelKaraokeTimer();
		}
	}

	private void cancelKaraokeTimer()
	{
		if (mKaraokeTimer != null)
		{
			mKaraokeTimer.cancel();
		}
		mKaraokeTimer = null;
	}

	private void startKaraokeTimer()
	{
		cancelKaraokeTimer();
		// The period is 5 s while mDisplayTime is true and 15 s while it is false. Each finish
		// flips the flag, refreshes the list and starts the next period.
		mKaraokeTimer = new CountDownTimer(gKaraokeDisplayTime * (mDisplayTime ? 1 : 3), gKaraokeDisplayTime)
		{
			@Override
			public void onTick(long aMillisUntilFinished) { }

			@Override
			public void onFinish()
			{
				mDisplayTime = !mDisplayTime;
				notifyDataSetChanged();
				mKaraokeTimer = null ;
				startKaraokeTimer();
			}
		};
		mKaraokeTimer.start();
	}

	/**
	 * The halted flag must be read first, because both setPlayState and setPlayList read mHalted.
	 * The list is rebuilt from the session with elapsed time 0.
	 */
	public void setSystemMode()
	{
		mHalted = HDMSLiveSession.getInstance().isSystemPaused();
		setPlayState(HDMSLiveSession.getInstance().getPlayState());
		setPlayList(HDMSLiveSession.getInstance().getPlayList(), 0, true);
		notifyDataSetChanged();
	}

	/**
	 * Registers one listener for three event types with the shared event manager.
	 * removeEventListeners must be called with the same adapter to unregister it.
	 */
	public void addEventListeners()
	{
		mEventListener = new HDMSEventListener()
		{
			@Override
			public void onEvent(HDMSEvent aEvent)
			{
				switch (aEvent.getType())
				{
					case ScrollToNewest:
						onScrollToNewest();
						break;
					case UpdateSearchList:
					case TrackingChanged:
						onUpdateSearchList();
						break;
				}
			}

			private void onUpdateSearchList()
			{
				mListView.post(()->notifyDataSetChanged());
			}

			private void onScrollToNewest()
			{
				// Selects the last row whose load method contains U but is not UL. Nothing happens
				// when the list is empty or no such row exists.
				if (App.getRunnableHandler() == null) {return;}

				App.getRunnableHandler().post(
					()->{
						if (mSongCount == 0) {return;}
						int lLastUser = -1;
						for (int lIte = 0; lIte < mSongCount; lIte++)
						{
							SongItem lSong = (SongItem) getItem(lIte);
							if (lSong != null && lSong.mLoadMethod != null && lSong.mLoadMethod.contains("U") && !lSong.mLoadMethod.equals("UL"))
							{
								lLastUser = lIte;
							}
						}
						if (lLastUser > -1)
						{
							mListView.setSelection(lLastUser);
						}
					}
				);
			}
		};
		mEventListener.addEvent(HDMSEvents.ScrollToNewest );
		mEventListener.addEvent(HDMSEvents.UpdateSearchList);
		mEventListener.addEvent(HDMSEvents.TrackingChanged );

		HDMSEventManager.getInstance().addListener(mEventListener);
	}

	public void removeEventListeners()
	{
		HDMSEventManager.getInstance().removeListener(mEventListener);
	}

	/**
	 * Disables the expandedView button of each visible row up to, but not including, the last
	 * visible one. A synthetic up event is then sent to the list while they are disabled, and the
	 * buttons are re-enabled right after.
	 */
	public void disableViews()
	{
		SongItem lSong;
		Button   lXButton;

		for (int lIte = mFirstVisibleRow; lIte < mLastVisibleRow; lIte++)
		{
			lSong = (SongItem) getItem(lIte);
			if (lSong != null && lSong.mLayout != null)
			{
				lXButton = (Button) lSong.mLayout.findViewById(R.id.expandedView);
				lXButton.setEnabled(false);
			}
		}

		MotionEvent           lEvent  = MotionEvent.obtain(10, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0.0f, 0.0f, 0);
		mListView.dispatchTouchEvent(lEvent);
		enableViews();
	}

	private void enableViews()
	{
		SongItem lSong;
		Button   lXButton;

		for (int lIte = mFirstVisibleRow; lIte < mLastVisibleRow; lIte++)
		{
			lSong = (SongItem) getItem(lIte);
			if (lSong != null && lSong.mLayout != null)
			{
				lXButton = (Button) lSong.mLayout.findViewById(R.id.expandedView);
				lXButton.setEnabled(true);
			}
		}
	}
}
