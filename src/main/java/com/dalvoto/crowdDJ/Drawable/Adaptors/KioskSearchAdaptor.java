/*
 * Backs the kiosk search screen's expandable list. It holds rows of SongItem grouped into sections
 * and turns them into row views for song and artist search results, venue discovery lists, Spotify
 * playlists and paged song lists. Callers fill it through the mode setters or through addView, and
 * getChildView picks a layout and a build method for each row from the display mode and from
 * marker values stored in the row's fields. A scroll listener tracks the visible window and asks
 * the NightlifeSearchAdaptorInterface listener for earlier or later pages, adding "Loading"
 * placeholder rows. setSearchStart and finaliseList then trim the held window and restore the
 * scroll position. The optional header row, the checked-list maps and the event-bus handlers,
 * which post their work onto the list view, are shared by all these paths.
 */
package com.dalvoto.crowdDJ.Drawable.Adaptors;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.DataBase.SpotifyListEntry;
import com.dalvoto.crowdDJ.Drawable.CrossFadeImageView;
import com.dalvoto.crowdDJ.Drawable.NightlifeAnimatedGIF;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.Drawable.NightlifeToast;
import com.dalvoto.crowdDJ.Drawable.NightlifeToggleButton;
import com.dalvoto.crowdDJ.Drawable.Popups.ExpandedSongPopup;
import com.dalvoto.crowdDJ.Drawable.RoundedCornerImageView;
import com.dalvoto.crowdDJ.Drawable.SearchListView;
import com.dalvoto.crowdDJ.EventManager.HDMSBooleanEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSDeleteEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.EventManager.HDMSShowExpandedView;
import com.dalvoto.crowdDJ.HDMSLive.Country;
import com.dalvoto.crowdDJ.HDMSLive.CreditManager;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.HDMSLiveAPI;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.JsonMessageBuilder;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.HDMSLive.WebImageLoader;
import com.dalvoto.crowdDJ.Kiosk.KioskMainActivity;
import com.dalvoto.crowdDJ.Kiosk.KioskSearch;
import com.dalvoto.crowdDJ.Kiosk.Playlist;
import com.dalvoto.crowdDJ.Kiosk.QueueButton;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.MusicPreview.SpotifyImageGenerator;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.enums.PinnedStatus;
import com.dalvoto.crowdDJ.enums.QuickFindSearchType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * One adapter serves as image-load callback, queue-button listener, toggle-button listener and
 * pinned-header provider, so every callback reads and writes the same section and paging state.
 */
public class KioskSearchAdaptor extends BaseExpandableListAdapter implements WebImageLoader.WebImageLoaderInterface, QueueButton.Listener, NightlifeToggleButton.NightlifeToggleButtonInterface, SearchListView.PinnedHeaderListener  
{
	/**
	 * Marker strings are written into a synthetic row's mArtist (gArtistText goes into mAddedBy)
	 * so that getChildView can tell "more" links, section subtitles, artist rows and the no-result
	 * row apart from real songs.
	 */
	private static final String gMoreResultsText =  "more";
	private static final String gSubTitleText = "SubTitle";
	private static final String gArtistText = "Artist";
	private static final String gNoResultText = "NoResult";
	/**
	 * Colours are inserted into the HTML font tag built by formatString when matched text is
	 * highlighted.
	 */
	private static final String gTitleColour = "#5ab37f";
	private static final String gArtistColour = "#5ab37f";
	/**
	 * Names are compared with HDMSLiveSession.getMLName for each of a song's list IDs to decide
	 * which chart badge a song row shows.
	 */
	private static final String gTop100 = "TOP_100";
	private static final String gWhatHot = "WHATS_HOT";
    /**
     * Duration passed to CrossFadeImageView.startTransition when downloaded art replaces the
     * placeholder.
     */
    private static final int gFadeInTime = 250;

    /**
     * Display mode is read by getChildView to choose row layouts. Normal has no special rows, so
     * every non-marker row gets the plain song layout.
     */
    public enum DisplayMode {Normal, SongArtist, List, Spotify, AllLists,  Artist}
	public enum Mode {Normal, Genre}
	/**
	 * One expandable group. mExpanded is kept in step with the list view by onGroupExpanded and
	 * onGroupCollapsed, and it is read by the pinned header and by getSectionForPosition.
	 */
	private static class Section
	{
		String mHeaderName;
		ArrayList<SongItem> mSongs;
		boolean mExpanded;
		
		Section(final String headerName)
		{
			mHeaderName = headerName;
			mExpanded = false;
			mSongs = new ArrayList<>();
		}
		Section(final String headerName, final boolean expanded)
		{
			mHeaderName = headerName;
			mExpanded = expanded;
			mSongs = new ArrayList<>();
		}		
	}
	
	private final LayoutInflater mLayoutInflater;
	private final SearchListView mListView;
	/**
	 * Sections are keyed by group index and looked up directly by groupPosition, so keys must run
	 * 0, 1, ... in insertion order. getCount and getItem flatten them in that order. Several
	 * readers recreate an empty section 0 whenever the map is found empty.
	 */
	private final LinkedHashMap<Integer, Section> mSections = new LinkedHashMap<>();
	/**
	 * Group indices that are currently expanded in AllLists mode. It starts with group 0 and is
	 * kept free of duplicates by addSpotifySection.
	 */
	private final List<Integer> mSpotifySections = new Vector<>();

	/**
	 * Scratch lists filled by matchExactSearch or matchInexactSearch. mUniqueArtists keeps the
	 * first song seen for each bracket-stripped first-artist name, and its insertion order is the
	 * order artist rows are shown.
	 */
	private final ArrayList<SongItem> mTitles = new ArrayList<>();
	private final ArrayList<SongItem> mArtists = new ArrayList<>();
	private LinkedHashMap<String, SongItem> mUniqueArtists = new LinkedHashMap<>();

	/**
	 * Copy of the last song/artist search input, replayed by returnToInitialSearch.
	 */
	private ArrayList<SongItem> mInitialSearch = new ArrayList<>();
	private int mInitialSearchCount;
	private boolean mWasExact;
	
	/**
	 * Chosen by setSearchStart. When true, addView appends; otherwise it inserts at index mID -
	 * mStartOffset to prepend an earlier page.
	 */
	private boolean mAddToEnd = true;
	private boolean mHasTotalSearchResults = false;
	private String mSearchQuery = "";

	private boolean mHighlightTitle = true;
	private boolean mSpotifySongs = false;
	/**
	 * Two checked-row sets indexed by group position, each mapping a child position to itself.
	 * onClick refuses to mix checks from group 0 and group 1.
	 */
	private final HashMap<Integer, Integer>[] mCheckedIDs = new HashMap[2];
	private final List<Object> mAllLists = new Vector<>();
	/**
	 * While true, toggle callbacks are ignored and expand/collapse does not touch
	 * mSpotifySections, so that state set by code is not mistaken for a user action.
	 */
	private boolean mIgnore = false;	
	/**
	 * When displayed, the header is child 0 of group 0, and scroll and jump positions are shifted
	 * by 2.
	 */
	private final Header mHeader = new Header();

	private KioskSearch.FilterType mFilterType;
	private String mFilter;
    private DisplayMode mDisplayMode = DisplayMode.Normal;
	/**
	 * Key of the main section that holds every row outside AllLists mode.
	 */
	private static final Integer gKey = 0;
	/**
	 * Visible window in song-row indices with the header shift removed. finaliseList sets both
	 * ends to -1 after a jump so that the next scroll update always counts as a change.
	 */
	private int mFirstVisibleRow = 0;
	private int mLastVisibleRow = 10;
	/**
	 * Set from the listener's onLoadPrev/onLoadNext return value and cleared in finaliseList.
	 * While true, no further page is requested.
	 */
	private boolean mLoading = false;
	/**
	 * Number of rows from either edge of the held window at which the next page is requested.
	 */
	private int mTriggerDistance = 0;
	/**
	 * Absolute index, in the full result list, of the first row currently held.
	 */
	private int mStartOffset = 0;
	/**
	 * Twice the page size, set by setLoadTrigger. Once mViewRange reaches it, setSearchStart drops
	 * half a window.
	 */
	private int mStoreMaxResults = 0;
	/**
	 * Absolute index at which the next prepended row is inserted, advanced by addView after each
	 * insert.
	 */
	private int mID;
	private int mViewRange = 0;
	/**
	 * Total rows available. Scrolling only requests the next page while mStartOffset + getCount()
	 * is below this.
	 */
	private int mMaxListSize = 0;
	
	public interface NightlifeSearchAdaptorInterface
	{
		void performSongSearch(String searchFilter, String query, boolean exact);
		
		void performArtistSearch(String searchFilter, String query, boolean exact, boolean showAll);
		
		void performSpotifySearch(String title, String query, boolean fromCache, int startFrom);
		
		void showBackButton();

		void showTopTracks();

		void showQuickJumpMenu(final ArrayList<SongItem> songList, final QuickFindSearchType quickFindType, final String title);

		/**
		 * Each returns whether a load actually started; a true result makes the adaptor show a
		 * Loading row and block more requests until finaliseList.
		 */
		boolean onLoadPrev(int offset);
		
		boolean onLoadNext(int offset);

		void performListSearch(int slotNo);

		void showListManipulationMenu(boolean show);

		void spotifyLogin();

		void adjustHighlight(SongItem aSong);
		
		void enableSortButton(boolean enable);
		
		void resetUndo();
		
		void updateUndo();
		
		void hideKeyboard();

		void onViewScrolled(int state);
	}
	
	private NightlifeSearchAdaptorInterface mListener = null;
	/**
	 * Title given to placeholder rows. getChildView tests for the literal "Loading", so both
	 * values must stay equal.
	 */
	private final String mLoadingString = "Loading";
	/**
	 * The four fields below are written by setSearchStart and read by finaliseList to put the
	 * scroll position back after rows are added or removed.
	 */
	private int mRemovedElements = 0;
	private int mJumpFirstElement = 0;
	private boolean mWasJump = false;
	private int mInitialOffset = 0;
	private boolean mUseLoadingMask = true;
	/**
	 * Set after a jump so that the next prepend placeholder also scrolls the list to flat position
	 * 1.
	 */
	private boolean mAutoLoad = false;
	/**
	 * While flinging, setImage shows blank art instead of starting downloads. The scroll-state
	 * handler redraws once the fling ends.
	 */
	private boolean mIsFlinging = false;
	/**
	 * Pixel top of the first visible child, captured on every scroll update and replayed by
	 * finaliseList.
	 */
	private int mTopOffset = 0;
	private int mExtraLinks = 0;

	/**
	 * Child position of the row whose expanded view was opened, drawn with a highlight background;
	 * -1 means none.
	 */
	private int mSelectedSong = -1;
	/**
	 * Maps each bound row view to the QueueButton created for it, so queueSong can find the button
	 * for the tapped layout. Rebinding a recycled view replaces its entry.
	 */
	private final HashMap<View, QueueButton> mQueueButtonList;
	private final HDMSEventListener mEventListener;

	/**
	 * Installs the scroll listener and registers the event listener with the global
	 * HDMSEventManager. The caller must call removeEventListeners to unregister it. Section 0 is
	 * created last, expanded and empty.
	 */
	public KioskSearchAdaptor(final Context context, final SearchListView listView)
	{
		mListView = listView;
		mQueueButtonList = new HashMap<>();
		//init spotify sections list
		mSpotifySections.add(0);
		//init checked list
		mCheckedIDs[0] = new HashMap<>();
		mCheckedIDs[1] = new HashMap<>();
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				final boolean isFlinging = mIsFlinging;
				// Redraws when a fling ends so that rows bound with blank art during the fling now
				// start their image loads.
				mIsFlinging = (scrollState == SCROLL_STATE_FLING);
				if(isFlinging && !mIsFlinging)
				{
					notifyDataSetChanged();
				}

				Update(view);
				if (mListener != null)
				{
					mListener.onViewScrolled(scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				Update(view);
				if(view instanceof SearchListView)
				{					
					((SearchListView) view).configureHeaderView(firstVisibleItem);
				}
			}

			// Turns the list's flat positions into song-row indices and pages when near an edge.
			// For example, with the header shown and first visible position 5, the first row is 3.
			// It returns early when the window has not moved, so repeated scroll callbacks cost
			// nothing.
			void Update(final AbsListView view)
			{
				final int offeset = mHeader.isDisplay() ? 2 : 0;
				int firstRow = view.getFirstVisiblePosition() - offeset;
				int lastRow = view.getLastVisiblePosition() - offeset;
				int direction = 0;

				final View v = mListView.getChildAt(0);
				if(v != null)
				{
					// Saved so that finaliseList can restore the same pixel offset after the data
					// under the list changes.
					mTopOffset = v.getTop();
				}

				if (firstRow != mFirstVisibleRow || lastRow != mLastVisibleRow)
				{
					// Direction 0 means the window moved up or did not grow at either end; 1 means
					// it moved down. Old 10..20 to new 12..22 gives 1, while 10..20 to 8..18 gives
					// 0. An old window with first equal to last, such as -1..-1 after a jump,
					// forces 0.
					direction = ((mFirstVisibleRow >= firstRow && mLastVisibleRow >= lastRow) || mFirstVisibleRow == mLastVisibleRow) ? 0 : 1;
					mFirstVisibleRow = firstRow;
					mLastVisibleRow = lastRow;
					// Reports the first visible song to the listener so it can move its own
					// highlight.
					if(mListener != null && mFirstVisibleRow < getCount() && mFirstVisibleRow  >= 0)
					{
						final SongItem song = getItem(mFirstVisibleRow);
						if(song != null)
						{
							mListener.adjustHighlight(song);							
						}
					}
				}
				else
				{
					// no change
					return;
				}

				if (!mLoading)
				{										
					//does it need to load items at the start?
					if (direction == 0 && (firstRow < mTriggerDistance && mStartOffset > 0) || 
							(getCount() + mStartOffset == mMaxListSize && getCount() == 1 && mMaxListSize > 1))
					{
						//load items at the start
						if (mListener != null)
						{
							mLoading = mListener.onLoadPrev(mStartOffset);
							if (mUseLoadingMask && mLoading)
							{
								// A placeholder is put at the front, which shifts every row down
								// by one. After a jump, mAutoLoad also selects flat position 1.
								SongItem song = new SongItem();
								song.mTitle = mLoadingString;
								mSections.get(gKey).mSongs.add(0, song);
								notifyDataSetChanged();
								if (mAutoLoad)
								{
									mListView.setSelectionFromTop(1, 0);
								}
							}
						}
					}
					//does it need to load items at the end?
					else if(lastRow > getCount() - mTriggerDistance && (getCount() + mStartOffset < mMaxListSize) && direction != 0)
					{
						//load items at the end
						if (mListener != null)
						{
							mLoading = mListener.onLoadNext(mStartOffset + getCount());
							if (mUseLoadingMask && mLoading)
							{
								SongItem song = new SongItem();
								song.mTitle = mLoadingString;
								mSections.get(gKey).mSongs.add(song);
								notifyDataSetChanged();
							}
						}
					}
					// One auto-scroll chance per jump: it is cleared after the first check made
					// while not loading.
					mAutoLoad = false;
				}
			}
		});

		mEventListener = new HDMSEventListener()
		{
			@Override
			public void onEvent(HDMSEvent event)
			{
				// Only Delete, UpdateSearchList and HostMode are acted on; each handler posts its
				// work to the list view so that adapter changes run on the view's thread.
				switch(event.getType())
				{
					case Delete:
					{
						onDelete((HDMSDeleteEvent) event);
						break;
					}
					case UpdateSearchList:
					{
						onUpdateSearchList();
						break;
					}
					case HostMode:
					{
						onHostMode();
						break;
					}
				}
            }
			
			private void onHostMode()
			{
				mListView.post(() -> clearSelectedLists());
			}

			private void onUpdateSearchList()
			{
				mListView.post(() -> notifyDataSetChanged());
			}
			
			private void onDelete(final HDMSDeleteEvent event)
			{
				mListView.post(() ->
						{
							addStrikeThrough(event.getTitle(), event.getArtist(), event.isRemove());
							notifyDataSetChanged();
						});
			}
        };
        // These registrations must match the types handled in onEvent; other types are never
        // delivered to this listener.
        mEventListener.addEvent(HDMSEvents.Delete);
        mEventListener.addEvent(HDMSEvents.UpdateSearchList);
		mEventListener.addEvent(HDMSEvents.HostMode);
        HDMSEventManager.getInstance().addListener(mEventListener);

		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mSections.put(gKey, new Section("", true));
	}

	public void removeEventListeners()
	{
		HDMSEventManager.getInstance().removeListener(mEventListener);
	}

	/**
	 * Returns the live array, so callers read and can change the adaptor's own checked sets.
	 */
	public HashMap<Integer, Integer>[] getCheckedIDs()
	{
		return mCheckedIDs;		
	}
	
	/**
	 * Does not notify the list; the header appears on the next refresh, shifting rows by 2 from
	 * then on.
	 */
	public void setHeader(final String title, final String subTitle)
	{
		mHeader.setDisplay(true);
		mHeader.setTitle(title, subTitle);
	}
	
	public void disableHeader()
	{
		mHeader.setDisplay(false);
		notifyDataSetChanged();
	}
	
	public void setSearchQuery(final String query)
	{
		// Stored lower-case once so every match and highlight test can lower-case only the other
		// side.
		mSearchQuery = (query == null) ? "" : query.toLowerCase();
	}
	
	public void setDisplayMode(final DisplayMode DisplayMode)
	{
		mDisplayMode = DisplayMode;
	}
	
	public int getLastVisibleRow()
	{
		return mLastVisibleRow;
	}

	public int getFirstVisibleRow()
	{
		return mFirstVisibleRow;
	}
	
	/**
	 * Returns the live list of section 0, not a copy. An empty map is repaired on read, and null
	 * is returned for that call.
	 */
	public ArrayList<SongItem> getItems()
	{
		if(mSections.isEmpty())
		{
			mSections.put(gKey, new Section("", true));
			return null;
		}
		
		return mSections.get(gKey).mSongs;
	}

	/**
	 * Counts rows in every section whether it is expanded or not, and excludes the header.
	 */
	public int getCount()
	{
		if(mSections.isEmpty())
		{
			mSections.put(gKey, new Section("", true));
			return 0;
		}
		
		int count = 0;
		for (final Map.Entry<Integer, Section> entry : mSections.entrySet())
		{
			count += entry.getValue().mSongs.size();
		}
		
		return count;
	}

	/**
	 * Flattens sections in insertion order. With sizes 3 and 4, position 5 is passed over by the
	 * first section (previousSum becomes 3) and returns index 2 of the second. A negative or
	 * too-large position returns null.
	 */
	public SongItem getItem(int position)
	{
		if(mSections.isEmpty())
		{
			mSections.put(gKey, new Section("", true));
			return null;
		}
		
		int previousSum = 0;
		for (final Map.Entry<Integer, Section> entry : mSections.entrySet())
		{
			final Section section = entry.getValue();
			if (position < section.mSongs.size() + previousSum && position >= 0)
			{
				return section.mSongs.get(position - previousSum);
			}
			
			previousSum += section.mSongs.size();
		}	
		
		return null;
	}
	
	public DisplayMode getDisplayMode()
	{
		return mDisplayMode;
	}
	
	/**
	 * Inflates the spinner row and stores it on the song so that a later getChildView can reuse
	 * it. Starting the GIF is posted so it runs once the view is attached.
	 */
	private View setLoadingView(final SongItem song, final ViewGroup parent)
	{
        final View currentView = mLayoutInflater.inflate(R.layout.spinner, parent, false);
        song.mLayout = (LinearLayout) currentView;
		final NightlifeAnimatedGIF gif = currentView.findViewById(R.id.gifAnimation);
		currentView.post(() ->
		{
			gif.setVisibility(View.VISIBLE);
			gif.setGIF(R.drawable.loading_dots);
			gif.invalidate();
		});
		return currentView;
	}
	
	/**
	 * Download callback. Missing bitmaps are dropped at once, and the rest of the work is posted
	 * so it runs on the list view's thread, where the bitmap is checked again for recycling.
	 * Rounded views go straight to onImmediateFind; other results crossfade into every visible
	 * bound row whose file name matches.
	 */
	@Override
	public void onLoadDone(final String fileName, final Drawable drawable, final View view)
	{
		if (drawable == null || ((BitmapDrawable) drawable).getBitmap() == null)
		{
			return;
		}

		mListView.post(() ->
		{
			if (((BitmapDrawable) drawable).getBitmap().isRecycled())
			{
				return;
			}

			if (view instanceof RoundedCornerImageView)
			{
				onImmediateFind(fileName, drawable, view);
				return;
			}

			for(int a = 0; a < getCount(); a++)
			{
				final SongItem currentSong = getItem(a);
				if(currentSong.mFileName == null)
				{
					continue;
				}

				if(currentSong.mFileName.equals(fileName))
				{
					//only set the image if the current view is visible to the user
					if((a < mFirstVisibleRow || a > mLastVisibleRow) && (mFirstVisibleRow > -1 && mLastVisibleRow > -1) || currentSong.mLayout == null)
					{
						continue;
					}

					// Skips the crossfade when the view passed with the result is already tagged
					// with this file name.
					final Object tag = view.getTag();
					if (fileName != null && (tag == null || !tag.equals(fileName)))
					{
						final CrossFadeImageView imageView = (CrossFadeImageView) currentSong.mLayout.findViewById(R.id.ksongImage);
						imageView.setImage(drawable, fileName);
						imageView.startTransition(gFadeInTime);
					}
				}
			}
		});
	}
	
	@Override
	public void onFailedToLoad(final String fileName)
	{
		//nothing to do at the moment
	}

	/**
	 * Synchronous counterpart of onLoadDone: sets the drawable on every bound row with a matching
	 * file name, without checking the visible window or fading.
	 */
	@Override
	public void onImmediateFind(final String fileName, final Drawable drawable, final View view)
	{
		if (drawable == null || ((BitmapDrawable) drawable).getBitmap() == null)
		{
			return;
		}
		
		if (((BitmapDrawable) drawable).getBitmap().isRecycled())
		{
			return;
		}

		for(int a = 0; a < getCount(); a++)
		{						
			final SongItem currentSong = getItem(a);
			if(currentSong.mFileName == null)
			{
				continue;
			}

			if(currentSong.mFileName.equals(fileName))
			{
				if(currentSong.mLayout == null)
				{
					continue;
				}

				final ImageView imageView = currentSong.mLayout.findViewById(R.id.ksongImage);
				if (imageView instanceof CrossFadeImageView)
				{
					((CrossFadeImageView) imageView).setImageDrawable(drawable, fileName);
				}
				else
				{
					imageView.setImageDrawable(drawable);
				}
			}
		}
	}

    /**
     * Section subtitle row. The click setup is reset on each bind because the view may be
     * recycled; only titles containing "Spotify" are made clickable, with a long-click handler
     * that returns false so the long press is not consumed.
     */
    private void buildSubTitle(final SongItem song)
    {
		TextView view = song.mLayout.findViewById(R.id.subTitletitle);
		view.setText(song.mTitle);

		song.mLayout.setOnLongClickListener(null);
		song.mLayout.setClickable(false);
		if(song.mTitle.contains("Spotify"))
		{
			song.mLayout.setClickable(true);
			song.mLayout.setOnLongClickListener(v -> false);
		}
    } 
	
    /**
     * Artist row: the first artist is highlighted when it matches the query (a substring test in
     * exact mode, an in-order character test otherwise). Tapping runs an exact artist search for
     * that artist with showAll false.
     */
    private void buildArtist(final SongItem song)
    {
		TextView artistLabel = song.mLayout.findViewById(R.id.artist);

		final String artistname = HDMSLiveSession.getFirstArtist(song.mArtist);

        if (mSearchQuery != null && !mSearchQuery.isEmpty()  && artistname != null && (mWasExact ? artistname.toLowerCase().contains(mSearchQuery) : findQuery(artistname)))
        {
			//populate the list and highlight matched data?
			artistLabel.setText(formatString(artistname, gArtistColour));
        }
        else
        {
			artistLabel.setText(artistname);
        }
        
        final ImageView arrow = song.mLayout.findViewById(R.id.ksongImage);
        arrow.setVisibility(View.INVISIBLE);
        
		song.mLayout.setOnClickListener(new NightlifeOnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				super.onClick(v);
				String artist = HDMSLiveSession.getFirstArtist(song.mArtist);
				mListener.performArtistSearch(artist, artist, true, false);
			}
		});		
    }    
    
    /**
     * "More" row. mSongLength is 0 when added by addTitles, which runs an exact song search, and 1
     * when added by addArtists, which runs an artist search with showAll. It also sets whether
     * later song rows highlight the title or the artist.
     */
    private void buildMore(final SongItem song)
    {	
		song.mLayout.setOnClickListener(new NightlifeOnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				super.onClick(v);
				mHighlightTitle = song.mSongLength == 0;
				if(mListener != null)
				{
					if(song.mSongLength == 0)
						mListener.performSongSearch(mSearchQuery, mSearchQuery, true);
					else
						mListener.performArtistSearch(mSearchQuery, mSearchQuery, true, true);
				}
			}
		});		
    }

    /**
     * Reuses the song row layout and hides every part except the title, which becomes a multi-line
     * message.
     */
    private void buildNoResult(final SongItem song)
    {
        final TextView noResultView = song.mLayout.findViewById(R.id.ksong_title);
        noResultView.setSingleLine(false);
        noResultView.setText("Looks like the song you searched for isn't available in the venue right now.");
        song.mLayout.findViewById(R.id.kartist).setVisibility(View.GONE);
        song.mLayout.findViewById(R.id.release).setVisibility(View.GONE);
        song.mLayout.findViewById(R.id.kyear).setVisibility(View.GONE);
        
		final ImageView arrow = song.mLayout.findViewById(R.id.ksongImage);
        arrow.setVisibility(View.INVISIBLE);
        
        final Button button = song.mLayout.findViewById(R.id.plusButton1);
        button.setVisibility(View.INVISIBLE);
        
        final ImageView plusImage = song.mLayout.findViewById(R.id.plusButtonImage);
        plusImage.setVisibility(View.INVISIBLE);
        
        final NightlifeAnimatedGIF gif = song.mLayout.findViewById(R.id.gifAnimation);
        gif.setVisibility(View.INVISIBLE);
		song.mLayout.findViewById(R.id.expandedView).setVisibility(View.GONE);
        song.mLayout.findViewById(R.id.hot).setVisibility(View.GONE);
        song.mLayout.findViewById(R.id.top).setVisibility(View.GONE);
        song.mLayout.findViewById(R.id.lock).setVisibility(View.INVISIBLE);

		View likeView = song.mLayout.findViewById(R.id.like);
        if(likeView != null)
        {
        	likeView.setVisibility(View.INVISIBLE);
        }
        song.mLayout.findViewById(R.id.flag).setVisibility(View.INVISIBLE);
		song.mLayout.findViewById(R.id.request_count).setVisibility(View.INVISIBLE);
    }
    
    /**
     * Venue list row. mArtist holds the list's slot name, used to look up its description and the
     * slot number that a tap on the details area searches. The toggle shows only in host mode
     * outside karaoke, and it is tagged "group:child" for onClick and onChecked to parse.
     */
    private void buildList(final SongItem song, final int childPosition, final int groupPosition)
    {
    	HDMSLiveSession.SystemLists data = HDMSLiveSession.getInstance().getMLData(song.mArtist);
        
        final TextView title = song.mLayout.findViewById(R.id.ksong_title);
        title.setText(song.mTitle);
        title.setSingleLine(true);
        
        final TextView subTitle = song.mLayout.findViewById(R.id.kartist);
        if(data != null && data.mDescription != null)
        {
        	subTitle.setText(data.mDescription);
        }
        else
        {
        	subTitle.setText("");
        }
        final ImageView image = song.mLayout.findViewById(R.id.ksongImage);
		image.setVisibility(View.VISIBLE);
        if(song.mFileName != null)
        {			
			WebImageLoader.getInstance().getImage(song.mFileName, image, this, false, 0, null);
        }
        else
        {
            image.setImageResource(R.drawable.albumart_blank);
        }
        
        final LinearLayout info = song.mLayout.findViewById(R.id.details);
        final HDMSLiveSession.SystemLists finalData = data;
        info.setOnClickListener(new NightlifeOnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				super.onClick(v);
				if(mListener != null && finalData != null)
				{
					mListener.performListSearch(finalData.mSlot);
				}
			}        	
        });
        
        final NightlifeToggleButton toggleButton = song.mLayout.findViewById(R.id.selected);
        toggleButton.setVisibility(HDMSLiveSession.getInstance().isHostMode() && !HDMSLiveSession.getInstance().isKaraokeMode() ? View.VISIBLE : View.GONE);
        toggleButton.setListener(this);
        toggleButton.setTag(groupPosition + ":" + childPosition);
        
        // mIgnore brackets the programmatic enable and check so that restoring saved state does
        // not fire onChecked or change the checked sets.
        mIgnore = true;
        toggleButton.setEnabled(!song.mTitle.equals("My Spotify Music"));
        toggleButton.setChecked(mCheckedIDs[groupPosition].containsKey(childPosition));
        mIgnore = false;        
    }
    
    /**
     * Spotify playlist row. A file name of "..." marks the connect row added by setNewListMode: it
     * shows only the prompt and starts the Spotify login when tapped. Other rows show the owner,
     * the matched-track counts, art and a selection toggle.
     */
    private void buildSpotify(final SongItem song, final int childPosition, final int groupPosition)
    {
        final TextView title = song.mLayout.findViewById(R.id.ksong_title);
        title.setText(song.mTitle);
        title.setSingleLine(true);
        
        final TextView subTitle1 = song.mLayout.findViewById(R.id.kmatched);
        final ImageView image = song.mLayout.findViewById(R.id.ksongImage);
        final TextView subTitle2 = song.mLayout.findViewById(R.id.kartist);
        
        final View lineView = song.mLayout.findViewById(R.id.line);
        final NightlifeToggleButton toggleButton = song.mLayout.findViewById(R.id.selected);
        final LinearLayout info = song.mLayout.findViewById(R.id.details);
        if(song.mFileName != null && song.mFileName.equals("..."))
        {
        	image.setVisibility(View.INVISIBLE);
        	subTitle2.setText(song.mArtist);
        	subTitle1.setVisibility(View.GONE);
        	lineView.setVisibility(View.GONE);
        	toggleButton.setVisibility(View.GONE);
        	info.setOnClickListener(new NightlifeOnClickListener()
            {
    			@Override
    			public void onClick(View v)
    			{
    				super.onClick(v);
    				if(mListener != null)
    				{
    					mListener.spotifyLogin();
    				}
    			}        	
            });
        }    	
        else
        {
        	lineView.setVisibility(View.VISIBLE);
        	subTitle2.setVisibility(View.VISIBLE);
        	if(song.mArtist.equals("most played"))
        	{
        		subTitle2.setText(song.mArtist);
        	}
        	else
        	{
        		final String text = "by " + song.mArtist;
	        	if(song.mArtist.equals(MusicPreview.getInstance().getUserID()))
	        	{
	        		Spannable WordtoSpan = new SpannableString(text);
	        		// The span starts at 3 to skip "by ", so only the owner's name is coloured and
	        		// bolded when it matches the logged-in user ID.
	        		WordtoSpan.setSpan(new ForegroundColorSpan(subTitle2.getResources().getColor(R.color.StormGreen)), 3, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        		WordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 3, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        		subTitle2.setText(WordtoSpan, TextView.BufferType.SPANNABLE);
	        	}
	        	else
	        	{
	        		subTitle2.setText(text);
	        	}
        	}
        	// mListPosition carries the matched count here. Zero hides the counts line but keeps
        	// its space.
        	subTitle1.setVisibility(song.mListPosition != 0 ? View.VISIBLE : View.INVISIBLE);        	
            if(song.mSongLength > -1)
            {
            	if(song.mArtist.equals("most played"))
            	{
            		subTitle1.setText(song.mSongLength + " tracks available");
            	}
            	else
            	{
            		// For example, a search count of 12 and a list size of 40 show "12/40 tracks
            		// available"; a negative count leaves the line blank.
            		subTitle1.setText(song.mSongLength + "/" + song.mListSize + " tracks available");
            	}
            }
            else
            {
            	subTitle1.setText("");
            }
	        image.setVisibility(View.VISIBLE);
			// Blank art is set first so that a recycled view does not show the previous playlist's
			// picture while the new one loads.
			if(image instanceof CrossFadeImageView)
            {
                ((CrossFadeImageView)image).setImageResource(R.drawable.albumart_blank, "R.drawable.albumart_blank");
            }
	        else
            {
                image.setImageResource(R.drawable.albumart_blank);
            }
	        if(song.mFileName != null)
	        {
				WebImageLoader.getInstance().getSpotifyImage(song.mFileName, image, this);
	        }	
	        
	        info.setOnClickListener(new NightlifeOnClickListener()
	        {
				@Override
				public void onClick(View v)
				{
					super.onClick(v);
					if(mListener != null)
					{
						if(song.mTitle.equals("My Spotify Music"))
						{
							mListener.showTopTracks();
						}
						else
						{
							// mReleased carries the playlist ID. A stored list entry allows the
							// cache unless its snapshot is marked "invalid" or the search count is
							// negative; without an entry, the cache is used only if some tracks
							// already matched.
							MusicPreview.Data data = MusicPreview.getInstance().getPlayListDetailsByID(song.mReleased);
		                	if(data != null)
		                	{
		                		boolean fromCache = false;
		                		final SpotifyListEntry entry = App.mApplication.mDatabaseSQLHelper.getSpotifyList(data.mPlayListID, HDMSLiveSession.getInstance().getUsername());
		                		if(entry != null)
								{
									fromCache = !entry.getSnapshotID().equals("invalid") && data.mSearchCount > -1;
								}
								else
		                		{
		                			fromCache = data.mMatchedCount > 0;
		                		}
		                		mListener.performSpotifySearch(song.mTitle, data.mPlayListID, fromCache, childPosition);
		                	}
						}
	                }
				}        	
	        });	
	        
	        // Unlike buildList, the toggle stays visible in karaoke mode as long as host mode is
	        // on.
	        toggleButton.setVisibility(HDMSLiveSession.getInstance().isHostMode() ? View.VISIBLE : View.GONE);
	        toggleButton.setListener(this);
	        toggleButton.setTag(groupPosition + ":" + childPosition);

	        mIgnore = true;
	        toggleButton.setEnabled(!song.mTitle.equals("My Spotify Music"));	        
	        toggleButton.setChecked(mCheckedIDs[groupPosition].containsKey(childPosition));
	        mIgnore = false;
        }
    }
    
    /**
     * Full song row. position is the child position compared with mSelectedSong for the highlight.
     * Every visual state, such as background, strike-through and badges, is set both ways because
     * the view may be recycled from another song.
     */
    private void buildSong(final SongItem song, final int position)
    {
		song.mLayout.setVisibility(View.VISIBLE);
		if (mSelectedSong == position)
		{
			song.mLayout.setBackgroundResource(R.color.StormGreenExtraLight);
		}
		else
		{
			song.mLayout.setBackgroundResource(R.color.TransparentItem);
		}
		final TextView title = song.mLayout.findViewById(R.id.ksong_title);
		title.setSingleLine(true);

		// Exactly one of title and artist is highlighted, chosen by mHighlightTitle, which
		// buildMore and showSongAndArtistResults set.
		if(mHighlightTitle && mSearchQuery != null && !mSearchQuery.isEmpty() && song.mTitle != null && 
				(mWasExact ?  song.mTitle.toLowerCase().contains(mSearchQuery) : findQuery(song.mTitle)))
		{
			title.setText(formatString(song.mTitle, gTitleColour));
		}
		else
		{
			title.setText(song.mTitle);
		}

		if(song.mRemoved)
		{
			title.setPaintFlags(title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
		else
		{
			title.setPaintFlags(title.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}

		final TextView artist = song.mLayout.findViewById(R.id.kartist);
		artist.setVisibility(View.VISIBLE);
		String text = song.mArtist;
		if(!mHighlightTitle && mSearchQuery != null && !mSearchQuery.isEmpty() && song.mArtist != null && 
				(mWasExact ? song.mArtist.toLowerCase().contains(mSearchQuery) : findQuery(song.mArtist)))
		{
			artist.setText(formatString(text, gArtistColour));
		}
		else
		{
			artist.setText(text);
		}

		final TextView year = song.mLayout.findViewById(R.id.kyear);
		text = HDMSLiveSession.updateYearText(song.mReleased, true);
		year.setText(text);

		final TextView album = song.mLayout.findViewById(R.id.release);
		album.setVisibility(View.GONE);

		final ImageView image = song.mLayout.findViewById(R.id.ksongImage);
		image.setVisibility(View.VISIBLE);
		setImage(song, image);

		// set request for if it's already been requested
		final View requestCountView = song.mLayout.findViewById(R.id.request_count);
		if (requestCountView != null)
		{
            requestCountView.setVisibility(View.GONE);
		}

		// Queue state is looked up by file name and also re-read inside setupRequestButton.
		final boolean isSelectedSongQueued = CreditManager.getInstance().isSongQueued(song.mFileName);
		setupRequestButton(song.mLayout, song, isSelectedSongQueued);

		final ImageButton expandedView = song.mLayout.findViewById(R.id.expandedView);
		expandedView.setVisibility(View.VISIBLE);
		expandedView.setEnabled(true);
		// On tablets this opens the popup. Otherwise it toggles this device's ID in the song's
		// tag: by precedence, the tag is cleared when a device is already set or the song is not
		// queued, and set otherwise. It then fires the expanded-view event with a 1-based position
		// and redraws to move the highlight.
		expandedView.setOnClickListener(new NightlifeOnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				super.onClick(v);
				if (App.mTurnTablet)
				{
					ExpandedSongPopup.createExpandedSongPopup(v, song, true, 0).display();
				}
				else
				{
					if (song.mTag != null && song.mTag.get("device") != null || !CreditManager.getInstance().isSongQueued(song.mFileName))
					{
						//clear device ID from list
						song.mTag = null;
					}
					else
					{
						//add device ID to list
						try
						{
							song.mTag = new JSONObject();
							song.mTag.put("device", JsonMessageBuilder.getUniqueDeviceID());
						}
						catch (JSONException e)
						{
							//shouldn't ever happen
						}
					}
					HDMSEventManager.getInstance().addEvent(new HDMSShowExpandedView(song, position + 1, MusicPreview.Fragments.Search, mMaxListSize, mSpotifySongs));
					mSelectedSong = position;
					notifyDataSetInvalidated();
				}

				if (mListener != null)
				{
					mListener.resetUndo();
				}
			}
		});

		// The view with id hot is driven by isHot100 (WHATS_HOT) and the view with id top by
		// isTop100 (TOP_100), whatever the local names say.
		final View top100View = song.mLayout.findViewById(R.id.hot);
		top100View.setVisibility(isHot100(song) ? View.VISIBLE : View.GONE);
		final View hot100View = song.mLayout.findViewById(R.id.top);
		hot100View.setVisibility(isTop100(song) ? View.VISIBLE : View.GONE);


		final ImageView flagView = song.mLayout.findViewById(R.id.flag);
		final int iconID = Country.getInstance().getCountryIcon(Country.IconType.ShortPositive, song);
		if( iconID > -1 )
		{
			final Drawable d = flagView.getResources().getDrawable(iconID);
			flagView.setImageDrawable(d);
		}
		flagView.setVisibility( (iconID > -1) ? View.VISIBLE : View.GONE );
		// A visible country flag hides the view with id top, so the two never show together.
		if(flagView.getVisibility() == View.VISIBLE && hot100View != null)
		{
			hot100View.setVisibility( View.GONE );
		}
    }

	/**
	 * Each bind creates a new QueueButton on the row and registers it under the layout, replacing
	 * any button from an earlier bind of a recycled view. isSongQueued only feeds
	 * showUserSelected; the mode and icon use the freshly read queue state.
	 */
	private void setupRequestButton(final View layout, final SongItem song, final boolean isSongQueued)
	{
		final boolean isQueued = CreditManager.getInstance().isSongQueued(song.mFileName);
		final boolean isDJ = HDMSLiveSession.getInstance().getAppMode() == HDMSLiveSession.AppMode.DJ;

        if (isQueued)
        {
            // Queued songs are also refreshed in the Playlist so both views agree.
            Playlist.getInstance().updateItem(song);
        }

		final QueueButton buttonHandler = new QueueButton(layout);
		buttonHandler.setListener(this);
		buttonHandler.setEnabled(true);
		buttonHandler.setSize(layout.getResources().getDimensionPixelSize(R.dimen.playlist_20sp));
		buttonHandler.setSizeSmall(layout.getResources().getDimensionPixelSize(R.dimen.playlist_12sp));
		buttonHandler.setSmallOffsetLeft(layout.getResources().getDimensionPixelSize(R.dimen.playlist_5sp));
		buttonHandler.setSmallOffsetTop(layout.getResources().getDimensionPixelSize(R.dimen.playlist_5sp));
		buttonHandler.setLockMargin(layout.getResources().getDimensionPixelSize(R.dimen.playlist_2sp));
		buttonHandler.setTextOffset(layout.getResources().getDimensionPixelSize(R.dimen.playlist_5sp));
		buttonHandler.setOffsetLeft(layout.getResources().getDimensionPixelSize(R.dimen.playlist_5sp));
		buttonHandler.setMode(isQueued, isDJ,false);
		buttonHandler.setupSelectIcon(addRequestCount(song, isQueued),true);
		buttonHandler.adjustPlusImagePosition(isQueued,isDJ,false);
		buttonHandler.showUserSelected(isSongQueued);
		buttonHandler.setSpotifySong(mSpotifySongs);
		mQueueButtonList.put(layout, buttonHandler);
	}

	/**
	 * For a queued song while the session playlist is not empty, this sets the load method to "UP"
	 * and copies the request count from the playlist entry with the same file name, defaulting to
	 * "1" if none is found. It changes and returns the same object.
	 */
	private SongItem addRequestCount(final SongItem current, final boolean isQueued)
	{
		if (!HDMSLiveSession.getInstance().getPlayList().isEmpty() && isQueued)
		{
			current.mLoadMethod = "UP";
			for (final SongItem song : HDMSLiveSession.getInstance().getPlayList())
			{
				if(!song.mFileName.equals(current.mFileName))
				{
					continue;
				}
				current.mRequestCount = song.mRequestCount;
				break;
			}

			if(current.mRequestCount == null)
			{
				current.mRequestCount = "1";
			}
		}

		return current;
	}
	

	/**
	 * While flinging, only the blank art is shown, to avoid starting downloads. Otherwise, when
	 * getImage returns null the blank art stays until onLoadDone or onImmediateFind supplies the
	 * picture.
	 */
	private void setImage(final SongItem song, final ImageView image)
	{
		if (!mIsFlinging)
		{
		    if (song.mFileName != null)
		    {
				if (WebImageLoader.getInstance().getImage(song.mFileName, image, this, false, 0, null) == null)
				{
					if (image instanceof CrossFadeImageView)
					{
						((CrossFadeImageView) image).setImageResource(R.drawable.albumart_blank, "R.drawable.albumart_blank");
					}
					else
					{
						image.setImageResource(R.drawable.albumart_blank);
					}
				}
		    }
		    else
		    {
		    	if(image instanceof CrossFadeImageView)
                {
                    ((CrossFadeImageView)image).setImageResource(R.drawable.albumart_blank, "R.drawable.albumart_blank");
                }
                else
                {
                    image.setImageResource(R.drawable.albumart_blank);
                }
		    }
        }
        else
        {
        	if(image instanceof CrossFadeImageView)
            {
                ((CrossFadeImageView)image).setImageResource(R.drawable.albumart_blank, "R.drawable.albumart_blank");
            }
            else
            {
                image.setImageResource(R.drawable.albumart_blank);
            }
        }
	}
	
	/**
	 * True if any of the song's list IDs names the TOP_100 list. isHot100 below does the same for
	 * WHATS_HOT.
	 */
	private boolean isTop100(final SongItem song)
	{
	    for (int a = 0; a < song.mLists.size(); a++)
	    {
	        final int listId = song.mLists.get(a);
	        if (HDMSLiveSession.getInstance().getMLName(listId).equals(gTop100))
	        {
	            return true;
	        }
	    }

	    return false;
	}

	private boolean isHot100(final SongItem song)
	{
	    for (int a = 0; a < song.mLists.size(); a++)
	    {
	        final int listId = song.mLists.get(a);
	        if (HDMSLiveSession.getInstance().getMLName(listId).equals(gWhatHot))
	        {
	            return true;
	        }
	    }

	    return false;
	}

	/**
	 * Builds HTML with matched parts bolded and coloured, keeping the text's original case. In
	 * exact mode the first occurrence is wrapped, so "Hello World" with "wor" gives Hello
	 * <b>Wor</b>ld; callers pass text that contains the query. In inexact mode each query
	 * character is wrapped where found in order: "Hello" with "hl" wraps H at 0 and l at 2, giving
	 * <b>H</b>e<b>l</b>lo.
	 */
	@SuppressWarnings("deprecation")
	private Spanned formatString(final String text, final String selectedColour)
	{        
		final String lowerCaseText = text.toLowerCase();
		String formatedText = text;
		final StringBuilder tmp = new StringBuilder();
        if(mWasExact)
        {
        	final int index = lowerCaseText.indexOf(mSearchQuery);
			final int endIndex = mSearchQuery.length() + index;
			formatedText = new StringBuilder(text.substring(0,index)).append("<font color=")
					.append(selectedColour).append("><b>").append(text.substring(index, endIndex)).append("</b></font>")
					.append(text.substring(endIndex)).toString();
			tmp.append("<string>").append(formatedText).append("</string>");
        }
        else
        {    
            int index = 0;
            int lastIndex = 0;
			for (int a = 0; a < mSearchQuery.length() && lastIndex < text.length(); a++)
            {                
				index = lowerCaseText.indexOf(mSearchQuery.charAt(a), lastIndex);
                if(index - lastIndex > 0)
                {
                	tmp.append(text.substring(lastIndex, index));
                }               
				tmp.append("<font color=").append(selectedColour).append("><b>");
                lastIndex = index + 1;
				tmp.append(text.substring(index, lastIndex)).append("</b></font>");
            }
            //append remainding text 
			if(lastIndex < text.length())
			{
				tmp.append(text.substring(lastIndex));
			}
			tmp.insert(0, "<string>").append("</string>");
        }        
        return Html.fromHtml(tmp.toString());
	}    

	/**
	 * Queues a song from a search row. It stops with a toast unless the song's add status is
	 * Select, and with the access-warning popup unless the user has full queue access, is not
	 * view-only and has a non-zero credit limit. It sends the request only if a credit is actually
	 * spent.
	 */
	public void queueSong(final SongItem currentSong, final View aLayout, boolean invalidSong)
	{
		if(currentSong.mAddStatus != SongItem.eAddStatus.Select)
		{
			new NightlifeToast(aLayout.getContext(), "It is already added!", Toast.LENGTH_LONG).show();
			return;
		}

		HDMSLiveSession.AuthorisationLevel level = HDMSLiveSession.getInstance().userHasAuthorisation("queue");
		if(level != HDMSLiveSession.AuthorisationLevel.FullAccess || HDMSLiveSession.getInstance().getAccessMode().equals("view_only") || HDMSLiveSession.getInstance().getMaxCredit() == 0)
		{
			if(KioskMainActivity.getActivity() != null)
			{
				KioskMainActivity.getActivity().showAccessWarningPopup(level);
			}
			return;
		}

		if(CreditManager.getInstance().useCredit(currentSong, aLayout,HDMSLiveSession.getInstance().getAlias()))
		{
			HDMSLiveAPI.getInstance().setData(currentSong, MusicPreview.Fragments.Search);
			Playlist.getInstance().flashSong(currentSong);

			QueueButton button = mQueueButtonList.get(aLayout);
			if(button != null)
			{
				button.changeIconToQueueing(currentSong);	
			}
			
			// The question event carries true for a valid song.
			HDMSEventManager.getInstance().fireEvent(new HDMSBooleanEvent(HDMSEvents.AskQuestion, !invalidSong));
		}
	}
	
	/**
	 * Keeps the window's size but moves it to start one row before position, clamping at the end.
	 * For example, window 0..9 (size 10), position 15 and 20 rows give 14..25; 25 ≥ 20, so diff is
	 * 5 and the window becomes 8..19.
	 */
	private void adjustVisibleItems(final int position)
	{
		final int size = mLastVisibleRow - mFirstVisibleRow + 1;
		mFirstVisibleRow = position - 1;
		mLastVisibleRow = position + size;		
		
		final int max = getCount();
		if(mLastVisibleRow >= max)
		{
			final int diff = mLastVisibleRow - max;
			mLastVisibleRow = max - 1;
			mFirstVisibleRow = mFirstVisibleRow - diff - 1;
		}
	}
	
	/**
	 * Records the strike-through in the session, then marks every row with the same title and
	 * artist as removed and forces a redraw. buildSong applies or clears the strike-through paint
	 * flag from mRemoved.
	 */
	private void addStrikeThrough(final String title, final String artist, final boolean remove)
	{
		HDMSLiveSession.getInstance().addStrikeThrough(title, artist, remove);
		for(int a = 0; a < getCount(); a++)
		{
			final SongItem song = getItem(a);
			if((title.equals(song.mTitle) && artist.equals(song.mArtist)))
			{
				song.mRemoved = remove;
				song.mForceRedraw = true;
				notifyDataSetChanged();
			}
		}
	}
	
	public void clearSelectedLists()
	{
		mCheckedIDs[0].clear();
		mCheckedIDs[1].clear();
		notifyDataSetChanged();
		if(mListener != null)
		{
			mListener.showListManipulationMenu(false);
		}
	}
	
	/**
	 * Returns to a single empty expanded section 0 with no selection, checks or filter, and resets
	 * paging through resetSearch. mMaxListSize and the header are left as they were.
	 */
	public void clearPlayList()
	{
		mFilter = "";
		mAllLists.clear();
		mSelectedSong = -1;
		mExtraLinks = 0;				
		mSections.clear();
		mSections.put(gKey, new Section("", true));
		mFirstVisibleRow = 0;
		mLastVisibleRow = 0;
		mListView.resetHeaders();
		clearSelectedLists();
		resetSearch();
	}
	
	public void setExpanded()
	{
		mDisplayMode = DisplayMode.Normal;
	}
		
	/**
	 * Posted so that the selection runs after pending layout. The header, when shown, adds 2 to
	 * the flat position.
	 */
	public void jumpTo(final Integer position)
	{
		if(mListView == null)
		{
			return;
		}
		
		mListView.post(() ->
		{
			if(mListView != null && position < getCount()) 
			{
				mListView.setSelection(position + (mHeader.isDisplay() ? 2 : 0));
			}
		});
	}

	/**
	 * For example, maxResult 50 stores 100. Once 100 rows are held, setSearchStart drops 50 from
	 * the far end.
	 */
	public void setLoadTrigger(final int triggerValue, final int maxResult)
	{
		mTriggerDistance = triggerValue;
		mStoreMaxResults = maxResult * 2; 
	}
	
	public void setMaxListSize(final int max)
	{
		mMaxListSize = max;
	}
	
	public void setListener(final NightlifeSearchAdaptorInterface listener)
	{
		mListener = listener;
	}
	
	/**
	 * Append mode numbers rows 1-based and absolute: offset 100 with 40 held gives position 141.
	 * Prepend mode inserts at mID - mStartOffset and advances mID, so a page lands in ascending
	 * order above the old rows. For example, loading 50..99 above a first row at position 101
	 * inserts 51..100, and then stops when the row at the slot already has position ≤ mID + 1.
	 */
	public void addView(final SongItem song)
	{
		if (mAddToEnd)
		{
			//always add to the end
			song.mListPosition = getCount() + mStartOffset + 1;
			mSections.get(gKey).mSongs.add(song);
		}
		else
		{
			if(getCount() > mID - mStartOffset)
			{
				SongItem lastSong = getItem(mID - mStartOffset);
				if(lastSong.mListPosition <= mID + 1)
				{
					return;
				}
			}
			song.mListPosition = mID + 1;
			mSections.get(gKey).mSongs.add(mID - mStartOffset, song);
			mID++;
		}
		mViewRange = getCount();
		notifyDataSetChanged();
	}
	
	public void setSpotifySongs(final boolean enable)
	{
		mSpotifySongs = enable;
	}
	
	/**
	 * Returns paging to a fresh append-from-zero state and clears the Spotify-songs flag passed to
	 * queue buttons and expanded views.
	 */
	public void resetSearch()
	{
		mStartOffset = 0;
		mViewRange = 0;
		mAddToEnd = true;
		mSpotifySongs = false;
	}
	
	/**
	 * Prepares for a page of addView calls. It removes Loading placeholders, sets the append or
	 * prepend direction and, once mViewRange reaches mStoreMaxResults, trims rows from the far
	 * side of the window. The resulting shift and jump data are saved for finaliseList, which must
	 * follow after the rows are added.
	 */
	public void setSearchStart(int offset, final boolean addToEnd, final boolean wasJump, final int jumpOffset)
	{
		if(mListView == null)
		{
			return;
		}
		
		int count = getCount();
		int startPosition = 0;
		int removeElements = 0;
		if(wasJump) 
		{
			mStartOffset = offset;
			mTopOffset = 0;
		}
		mAddToEnd = addToEnd;
		// A lone placeholder is removed whatever the direction, since no real rows are held yet.
		if(count == 1 && getItem(0).mTitle != null && getItem(0).mTitle.equals(mLoadingString))
		{
			mSections.get(gKey).mSongs.remove(0);
			count--;
		}
		int position = mFirstVisibleRow;
		if(mAddToEnd)
		{
			if(count >= 1 && getItem(count - 1).mTitle != null && getItem(count - 1).mTitle.equals(mLoadingString))
			{
				mSections.get(gKey).mSongs.remove(count - 1);
			}
			
			// Trims from the front. For example, store 100, range 100, offset 0 and total 500
			// remove min(400, 50) = 50 rows and move the offset to 50.
			if(mViewRange >= mStoreMaxResults)
			{
				startPosition = Math.min(mMaxListSize - (mViewRange + mStartOffset), mStoreMaxResults / 2);
				removeElements = startPosition;				
				mStartOffset += startPosition;
			
				while(startPosition-- > 0 && !mSections.get(gKey).mSongs.isEmpty())
				{
					mSections.get(gKey).mSongs.remove(0);
				}
			}
		}
		else
		{		
			if(count > 0)
			{
				// A leading placeholder is dropped and the saved first visible row moves back one
				// so the restored scroll still lines up.
				if(getItem(0).mTitle != null && getItem(0).mTitle.equals(mLoadingString))
				{
					position--;
					mSections.get(gKey).mSongs.remove(0);
					count--;
				}
			}
									
			// Trims from the end, by at most half the store. For example, offset 80 and store 100
			// give -50: the offset becomes 30, indices count-1 down to count-50 are removed, and
			// prepending restarts at absolute index 30.
			if(mViewRange >= mStoreMaxResults)
			{
				int endPosition = 0;
				startPosition = count;
				if(mStartOffset > mStoreMaxResults / 2)
				{
					removeElements = -mStoreMaxResults / 2;
				}
				else
				{
					removeElements = -mStartOffset;
				}
				mStartOffset += removeElements;
				endPosition = startPosition + removeElements;
				while(startPosition-- > endPosition && !mSections.get(gKey).mSongs.isEmpty())
				{
					mSections.get(gKey).mSongs.remove(startPosition);
				}
				mID = mStartOffset;
			}
			else
			{
				// Without trimming, the shift is the new offset minus the old one, negative when
				// prepending. For example, going from 100 to 50 gives -50, and mID starts at 50.
				removeElements = offset - mStartOffset;
				mStartOffset = offset;
				mID = offset;
			}			
		}
		mRemovedElements = removeElements;
		mJumpFirstElement = position;
		mWasJump = wasJump;
		mInitialOffset = jumpOffset;
	}
	
	/**
	 * Ends a page load: clears the loading flag, expands section 0 and restores the scroll.
	 * Without a jump the old first row minus the shift is kept in view. For example, first row 60,
	 * 50 removed and header shown give 60 - 50 + 2 = 12; first row 2 after 50 were prepended gives
	 * 2 + 50 = 52.
	 */
	public void finaliseList()
	{
		int position = 0;
		mLoading = false;
		
		if(mListView == null)
		{
			return;
		}

		
		//always expand all songs lists
		mSections.get(gKey).mExpanded = true;		
		mListView.expandGroup(gKey);
		notifyDataSetChanged();

		final int offeset = mHeader.isDisplay() ? 2 : 0;
		
		// After a jump the position is 0, or -mInitialOffset when the saved first row was above 0.
		if(mWasJump)
		{
			if(mJumpFirstElement > 0)
			{
				position = -mInitialOffset;
			}
		}
		else
		{
			position = Math.max(mJumpFirstElement, 0) - mRemovedElements + offeset;
		}
		// mTopOffset keeps the pixel offset within the row; setSearchStart zeroes it for jumps.
		mListView.setSelectionFromTop(position, mTopOffset);
		adjustVisibleItems(position);
		if(mWasJump)
		{
			// Forces the next scroll update to count as a change and allows one auto-scroll when
			// the leading placeholder appears.
			mFirstVisibleRow = -1;
			mLastVisibleRow = -1;
			mAutoLoad = true;
		}
	}
	
	/**
	 * Replaces the content with a single Loading row in section 0, drops sections 1 and 2 and
	 * clears checks. The refresh is posted through the app's handler and skipped when there is
	 * none.
	 */
	public void showLoadingBar()
	{
		if(!mUseLoadingMask)
		{
			return;
		}
		mDisplayMode = DisplayMode.Normal;
		if(mSections.get(gKey).mSongs == null)
		{
			mSections.get(gKey).mSongs = new ArrayList<>();
		}
		mSections.get(gKey).mSongs.clear();
		mSections.remove(1);
		mSections.remove(2);
		clearSelectedLists();
		SongItem song = new SongItem();
		song.mTitle = mLoadingString;
		mSections.get(gKey).mSongs.add(song);
		if (App.getRunnableHandler() != null)
		{
			App.getRunnableHandler().post(() -> notifyDataSetChanged());
		}
	}

	public int getExtraLinks()
	{
		return mExtraLinks;
	}
	
	/**
	 * Builds the mixed result: a "Songs" heading, at most 5 titles and a "more" row, then an
	 * "Artists" heading, at most 5 artists and a "more" row. Headings and "more" rows appear only
	 * when their group has rows. The input is copied so returnToInitialSearch can rebuild this
	 * view.
	 */
	public void showSongAndArtistResults(final List<SongItem> songs, final int numberFound, final boolean exactMatch)
	{
		mDisplayMode = DisplayMode.SongArtist;		
		mHighlightTitle = true;
		mWasExact = exactMatch;

		mHasTotalSearchResults = (numberFound == songs.size());		
		mSections.get(gKey).mSongs.clear();
		mTitles.clear();
		mArtists.clear();
		mUniqueArtists.clear();
		
		// first find and exact search result if there is any

		if(exactMatch)
		{
			matchExactSearch(songs);
		}
		else
		{
			matchInexactSearch(songs);
		}
		//now add the title result
		addTitles(songs, numberFound);
		//now add artists
		addArtists(songs, numberFound);
		
		mMaxListSize = getCount();
		
		notifyDataSetChanged();
		
		mInitialSearch = new ArrayList<>(songs);
		mInitialSearchCount = numberFound;
		mWasExact = exactMatch;
	}

	/**
	 * Artist rows are new SongItems built from the stored songs and marked with gArtistText. The
	 * heading is inserted at the count taken before they were added, so it sits directly above
	 * them. A "more" row with mSongLength 1 follows when over 5 artists exist.
	 */
	private void addArtists(final List<SongItem> songs, final int numberFound)
	{
		//now add artists
		if(mArtists.size() > 0)
		{			
			// mWasExact already holds this search's mode here, since it is set at the start of
			// showSongAndArtistResults.
			if(!mSearchQuery.isEmpty() && mWasExact)
			{
				moveSearchResultToTop();
			}
			final int startPosition = getCount();			
			final Iterator<String> iterator = mUniqueArtists.keySet().iterator();
			for(int a = 0; iterator.hasNext() && a < 5; a++)
			{
				final SongItem song2 = new SongItem(mUniqueArtists.get(iterator.next()));
				song2.mAddedBy = gArtistText;
				mSections.get(gKey).mSongs.add(song2);
			}
			if(mUniqueArtists.size() > 0)
			{
				//add title for artist
				final SongItem title2 = new SongItem();
				title2.mTitle = "Artists";
				title2.mArtist = gSubTitleText;
				mSections.get(gKey).mSongs.add(startPosition, title2);
				mMaxListSize++;
			}
			if(mUniqueArtists.size() > 5)
			{
				final SongItem more = new SongItem();
				more.mArtist = gMoreResultsText;
				more.mSongLength = 1;
				mSections.get(gKey).mSongs.add(more);
			}
		}
		else if(songs.size() > 0)
		{
		}
	}

	/**
	 * Title rows are the original SongItem objects, not copies. The "more" row gets mSongLength 0,
	 * which buildMore reads as a song search.
	 */
	private void addTitles(final List<SongItem> songs, final int numberFound)
	{
		//now add the titles
		if(mTitles.size() > 0)
		{
			final SongItem title = new SongItem();
			title.mTitle = "Songs";
			title.mArtist = gSubTitleText;
			mSections.get(gKey).mSongs.add(title);
			
			//only show the top 5
			for(int b = 0; b < mTitles.size() && b < 5; b++)
			{
				mSections.get(gKey).mSongs.add(mTitles.get(b));
			}
			if(mTitles.size() > 5)
			{
				//show more option
				final SongItem more = new SongItem();
				more.mArtist = gMoreResultsText;
				more.mSongLength = 0;
				mSections.get(gKey).mSongs.add(more);
			}	
		}
		else if(songs.size() > 0)
		{
		}
	}

	/**
	 * Moves artists whose name starts with the query to the front, keeping order within each
	 * group. For example, query "ab" turns Xab, Abba, Cab into Abba, Xab, Cab. In exact mode it
	 * then drops artists whose first artist does not contain the query.
	 */
	private void moveSearchResultToTop()
	{
		final List<String> keysToRemove = new Vector<>();
		final Iterator<String> iterator = mUniqueArtists.keySet().iterator();
		final LinkedHashMap<String, SongItem> tmpList = new LinkedHashMap<>();
		String key;
		while(iterator.hasNext())
		{
			key = iterator.next();
			if(key.toLowerCase().startsWith(mSearchQuery))
			{
				keysToRemove.add(key);
				//move to hash 1
				tmpList.put(key, mUniqueArtists.get(key));
			}
		}
		if(keysToRemove.size() > 0)
		{
			//remove single artists from the other artists
			for(int a = 0; a < keysToRemove.size(); a++)
			{
				mUniqueArtists.remove(keysToRemove.get(a));
			}
			tmpList.putAll(mUniqueArtists);
			mUniqueArtists = tmpList;
		}

		if(mWasExact)
		{
			keysToRemove.clear();
			for(String s : mUniqueArtists.keySet())
			{
				if(!HDMSLiveSession.getFirstArtist(s).toLowerCase().contains(mSearchQuery))
				{
					keysToRemove.add(s);
				}
			}

			if(keysToRemove.size() > 0)
			{
				//remove single artists from the other artists
				for(int a = 0; a < keysToRemove.size(); a++)
				{
					mUniqueArtists.remove(keysToRemove.get(a));
				}
			}
		}
	}

	/**
	 * Each song goes to only one side: titles that match the query character by character,
	 * otherwise its artist. The artist key is the first artist with any bracketed suffix removed.
	 */
	private void matchInexactSearch(final List<SongItem> songs)
	{
		for(int a = 0; a < songs.size(); a++)
		{
			final SongItem currentSong = songs.get(a);
			//are we missing titles or artist (also extras)?
			if(currentSong.mTitle != null && findQuery(currentSong.mTitle))
			{
				mTitles.add(currentSong);
			}
			else if(currentSong.mArtist != null)
			{
				String artistName = removeBrackets(HDMSLiveSession.getFirstArtist(currentSong.mArtist));
				mArtists.add(currentSong);
				if(mUniqueArtists.get(artistName)  == null)
				{
					mUniqueArtists.put(artistName, currentSong);
				}
			}
		}
	}
	
	/**
	 * Tests whether the query's characters appear in the text in order, not necessarily adjacent.
	 * For example, "bt" matches "Beat It" (b at 0, t at 3), while "tb" does not, because no b
	 * follows the t at 3. An empty query matches.
	 */
	private boolean findQuery(final String searchQuery)
	{
		final String text = searchQuery.toLowerCase();
		int lastIndex = 0;
		
		for(int a = 0; a < mSearchQuery.length(); a++)
		{
			lastIndex = text.indexOf(mSearchQuery.charAt(a), lastIndex);
			if(lastIndex < 0 || lastIndex >= text.length())
			{
				return false;
			}
			lastIndex++;
		}
		
		return true;
	}

	/**
	 * Unlike the inexact match, a song can land in both the title and artist lists. Artists are
	 * kept when they contain the query or when the query is empty.
	 */
	private void matchExactSearch(final List<SongItem> songs)
	{
		for(int a = 0; a < songs.size(); a++)
		{
			final SongItem currentSong = songs.get(a);
			//are we missing titles or artist (also extras)?
			if(currentSong.mTitle != null && currentSong.mTitle.toLowerCase().contains(mSearchQuery))
			{
				mTitles.add(currentSong);
			}

			if(currentSong.mArtist != null)
			{
				String artistName = removeBrackets(HDMSLiveSession.getFirstArtist(currentSong.mArtist));
				
				if (!mSearchQuery.isEmpty() && !artistName.toLowerCase().contains(mSearchQuery))
				{
					continue;
				}

				mArtists.add(currentSong);
				if(mUniqueArtists.get(artistName) == null)
				{
					mUniqueArtists.put(artistName, currentSong);
				}
			}
		}
	}

	/**
	 * Rebuilds the first result set saved by showSongAndArtistResults, restores the session's
	 * results and scrolls to the top.
	 */
	public void returnToInitialSearch()
	{
		setExpanded();
		clearPlayList();
		showSongAndArtistResults(mInitialSearch, mInitialSearchCount, mWasExact);
		HDMSLiveSession.getInstance().setSearchResults(mInitialSearch);
		jumpTo(0);
	}
	
	/**
	 * Drops each held row's cached drawable so it can be collected.
	 */
	public void onLowMemory()
	{
		for(int a = 0; a < getCount(); a++)
		{
			getItem(a).mDrawable = null;
		}
	}

	/**
	 * A single marker row; getChildView recognises it by mArtist and buildNoResult fills in the
	 * message.
	 */
	public void showNoResults()
	{
		mSections.get(gKey).mSongs.clear();
		
		final SongItem song = new SongItem();
		song.mArtist = gNoResultText;
		song.mSongLength = 0;
		mSections.get(gKey).mSongs.add(song);
		
		notifyDataSetChanged();		
	}

	/**
	 * Lists the venue's discovery lists in section 0. It skips lists that are missing or empty,
	 * non-suggestion lists unless the session version is at least 3.95, and the ambient, user
	 * ambient and negative groups. Karaoke lists are kept only with the Karaoke filter, other
	 * lists only without it.
	 */
	public void setListMode(final List<String> lists, final KioskSearch.FilterType filter)
	{
		clearPlayList();
	
		mDisplayMode = DisplayMode.List;
		mHasTotalSearchResults = true;
		
		for(int a = 0; a < lists.size(); a++)
		{
			HDMSLiveSession.SystemLists data = HDMSLiveSession.getInstance().getMLData(lists.get(a));
			if(data == null || data.mSongCount == 0)
			{
				continue;
			}
			
			boolean hasNewLists = HDMSLiveSession.getInstance().getVersionID() >= 3.95;
			if (!data.mSuggestionList && !hasNewLists)
			{
				continue;
			}
			
			if(data.mGroup.equalsIgnoreCase("ambient") || data.mGroup.equalsIgnoreCase("user ambient") || data.mGroup.equalsIgnoreCase("negative"))
			{
				continue;
			}
			final boolean karaokeList = data.mGroup.equalsIgnoreCase("karaoke");			
			
			// only keep lists matching the karaoke filter
			if(filter == KioskSearch.FilterType.Karaoke && karaokeList || (filter != KioskSearch.FilterType.Karaoke && !karaokeList))
			{
				final SongItem song = new SongItem();
				song.mTitle = data.mFriendlyName == null || data.mFriendlyName.isEmpty() ? lists.get(a) : data.mFriendlyName;				
				// mArtist carries the slot name, which buildList uses to look the list up again.
				song.mArtist = lists.get(a);
				song.mFileName = "temp_" + data.mFileName;
				mSections.get(Integer.valueOf(0)).mSongs.add(song);
			}
		}
		
		// now sort the elements
		Collections.sort(mSections.get(gKey).mSongs, (item1, item2) ->
		{
			return item1.mTitle.compareToIgnoreCase(item2.mTitle);
		});
		
		//add title for discovery lists
		final SongItem song = new SongItem();
		song.mTitle = "Discovery Lists";		
		song.mArtist = gSubTitleText;
		// The heading is inserted after sorting so it stays first.
		mSections.get(gKey).mSongs.add(0, song);
		
		mMaxListSize = mSections.get(gKey).mSongs.size();
		
		notifyDataSetChanged();
	}
	
	/**
	 * Builds up to two sections, "Venue Lists" and "My Lists". Spotify entries need songs and
	 * every whitespace-separated filter word in their name. Venue entries use the setListMode
	 * rules, except that the All filter keeps both karaoke and other lists and the name must
	 * contain the whole filter text. The view is marked as holding every result.
	 */
	public void setNewListMode(final List<Object> lists, final KioskSearch.FilterType filter, final String filterText)
	{
		clearPlayList();
		mFilterType = filter;
		mFilter =  filterText.toLowerCase();		
		final String[] searchQuery = mFilter.split("\\s+");
	
		mAllLists.addAll(lists);		
		mDisplayMode = DisplayMode.AllLists;
		mHasTotalSearchResults = true;
	
		// The default section is removed so that the first non-empty section takes key 0.
		mSections.remove(gKey);
		final Section venueSection = new Section("Venue Lists");
		final Section spotify = new Section("My Lists");

		for(final Object object : lists)
		{
			if(object instanceof MusicPreview.Data)
			{
				final MusicPreview.Data data = (MusicPreview.Data)object;				
				if(data.mSongCount == 0)
				{
					continue;
				}
				final boolean validSearch = containsSearchText(data, searchQuery);
				if(!validSearch)
				{
					continue;
				}
				final SongItem song = new SongItem();
				song.mTitle = data.mName;
				song.mArtist = data.getDisplayName();
				song.mFileName = data.mImageURL;
				song.mListPosition = data.mMatchedCount;
				song.mListSize = data.mSongCount;
				song.mSongLength = data.mSearchCount;
				song.mReleased = data.mPlayListID; //playlist ID
				song.mAddedBy = "spotify"; //spotify
				spotify.mSongs.add(song);
			}
			else
			{
				final String slotNo = (String)object;
				HDMSLiveSession.SystemLists data = HDMSLiveSession.getInstance().getMLData(slotNo);
				if(data == null || data.mSongCount == 0)
				{
					continue;
				}
				
				final boolean hasNewLists = HDMSLiveSession.getInstance().getVersionID() >= 3.95;
				if (!data.mSuggestionList && !hasNewLists)
				{
					continue;
				}
				
				if(data.mGroup.equalsIgnoreCase("ambient") || data.mGroup.equalsIgnoreCase("user ambient") || data.mGroup.equalsIgnoreCase("negative"))
				{
					continue;
				}
				final boolean karaokeList = data.mGroup.equalsIgnoreCase("karaoke");			
				
				// only keep lists matching the karaoke filter
				if(filter == KioskSearch.FilterType.Karaoke && karaokeList || (filter != KioskSearch.FilterType.Karaoke && !karaokeList) || filter == KioskSearch.FilterType.All)
				{
					final String name = data.mFriendlyName == null || data.mFriendlyName.isEmpty() ? slotNo : data.mFriendlyName;				
					if (!mFilter.isEmpty() && !name.toLowerCase().contains(mFilter))
					{
						continue;
					}
					
					final SongItem song = new SongItem();
					song.mTitle = name;				
					song.mArtist = slotNo;
					song.mFileName = "temp_" + data.mFileName;
					venueSection.mSongs.add(song);					
				}
			}
		}
		
		// The Spotify connect row is added only off tablets, when not logged in or logging in,
		// outside karaoke and for a user other than "guest".
		if(!App.mTurnTablet && !MusicPreview.getInstance().isLoggedIn() 
		&& !MusicPreview.getInstance().isLoggingIn() && !HDMSLiveSession.getInstance().isKaraokeMode() && !HDMSLiveSession.getInstance().getUsername().equals("guest"))
		{
			final SongItem song = new SongItem();
			song.mTitle = "Spotify Lists";
			song.mArtist = "Press here to connect.";
			song.mFileName = "...";
			song.mAddedBy = "spotify";
			spotify.mSongs.add(song);
		}
		
		if(!venueSection.mSongs.isEmpty())
		{
			// now sort the elements
			Collections.sort(venueSection.mSongs, (item1, item2) ->
			{
				return item1.mTitle.compareToIgnoreCase(item2.mTitle);
			});
			// Keys come from the current size, so venue lists get 0 and Spotify lists 1, or 0 when
			// there are no venue lists.
			mSections.put(mSections.size(), venueSection);
		}
		if(!spotify.mSongs.isEmpty())
		{
			addTopTracksList(spotify);
			mSections.put(mSections.size(), spotify);
		}
		//expand all sections except for the songs section
		mIgnore = true;
		if(mSections.size() > 1)
		{
			mListView.collapseGroup(0);
			for(int a = 1; a < mSections.size(); a++)
			{
				mListView.expandGroup(a);	
			}
		}
		else
		{
			if(mSections.isEmpty())
			{
				mSections.put(gKey, new Section("", true));		
			}
			
			mListView.expandGroup(0);
		}		
		mIgnore = false;
		mMaxListSize = getCount();
		notifyDataSetChanged();
	}

	/**
	 * Adds the user's most-played row at the top of the Spotify section unless there are no top
	 * tracks, the account is a guest or karaoke is on. A negative matched count shows as 0 in
	 * mListPosition, while mSongLength keeps the raw value so buildSpotify blanks the counts.
	 */
	private void addTopTracksList(final Section spotify)
	{
		if(MusicPreview.getInstance().getTopTracks().isEmpty() || HDMSLiveSession.getInstance().isGuestAccount() || HDMSLiveSession.getInstance().isKaraokeMode())
		{
			return;
		}

		final SongItem song = new SongItem();
		song.mTitle = "My Spotify Music";
		song.mArtist = "most played";
		song.mFileName = "TopTracks" + SpotifyImageGenerator.generateHash();
		song.mListPosition = MusicPreview.getInstance().topTracksMatchedCount();
		if(song.mListPosition == -1)
		{
			song.mListPosition = 0;
		}
		song.mListSize = MusicPreview.getInstance().getTopTracks().size();
		song.mSongLength = MusicPreview.getInstance().topTracksMatchedCount();
		song.mReleased = "My Spotify Music"; //playlist ID
		song.mAddedBy = "spotify"; //spotify
		spotify.mSongs.add(0, song);
	}

	/**
	 * Every word must appear in the lower-cased name. For example, "rock 90s" matches "90s Rock
	 * Anthems" because both words are found; an empty word array matches everything.
	 */
	private boolean containsSearchText(final MusicPreview.Data data, final String[] searchQuery)
	{
		if (searchQuery.length == 0)
		{
			return true;
		}
		final String lowerCaseString = data.mName.toLowerCase();
		int match = 0;
		for(String s : searchQuery)
		{
			if(lowerCaseString.contains(s))
			{
				match++;
			}
		}
		return match == searchQuery.length;
	}

	/**
	 * Section 0 gets a "Spotify Playlists" heading and one row per playlist. mReleased carries the
	 * playlist ID, as buildSpotify expects.
	 */
	public void setSpotifyMode(final List<MusicPreview.Data> lists)
	{
		clearPlayList();

		mDisplayMode = DisplayMode.Spotify;
		mHasTotalSearchResults = true;

		//now add title for spotify
		final SongItem title = new SongItem();
		title.mTitle = "Spotify Playlists";
		title.mArtist = gSubTitleText;
		mSections.get(gKey).mSongs.add(title);
		for(int a = 0; a < lists.size(); a++)
		{
			final MusicPreview.Data data = lists.get(a);
			SongItem song = new SongItem();
			song.mTitle = data.mName;
			song.mArtist = data.getDisplayName();
			song.mFileName = data.mImageURL;
			song.mListPosition = data.mMatchedCount;
			song.mListSize = data.mSongCount;
			song.mSongLength = data.mSearchCount;
			song.mReleased = data.mPlayListID; //playlist ID
			mSections.get(gKey).mSongs.add(song);
		}
		mMaxListSize = getCount();

		notifyDataSetChanged();
	}
	
	/**
	 * Removes the expanded-view highlight; the invalidate redraws every row.
	 */
	public void clearSelected()
	{
		mSelectedSong = -1;
		notifyDataSetInvalidated();
	}

	/**
	 * Appends artist rows whose first artist contains the query, compared in upper case. Names are
	 * stored upper-cased with the bracket suffix removed, and are skipped when an existing row's
	 * mArtist starts with the same name. mSongLength -1 marks them as artist rows.
	 */
	public void addArtistList(final List<String> artistList)
	{
		mHasTotalSearchResults = false;
		//only add the artist when it contains the search term
		final String searchText = mSearchQuery.toUpperCase();
		for(int a = 0; a < artistList.size(); a++)
		{
			final String temp = HDMSLiveSession.getFirstArtist(artistList.get(a));
			if(temp == null)
			{
				continue;
			}
			final String currentArtist = temp.toUpperCase();
			if(currentArtist.contains(searchText))
			{
				final String currentName = removeBrackets(currentArtist);
				final SongItem artist = new SongItem();
				if(!hasArtist(currentName))
				{
					artist.mArtist = currentName;
					artist.mSongLength = -1;
					mSections.get(gKey).mSongs.add(artist);
				}
			}
		}
		mMaxListSize = getCount();
		notifyDataSetChanged();
	}

	/**
	 * Cuts at the first "(" only when it is not at index 0 and a ")" follows. For example, "Artist
	 * (Live)" becomes "Artist", while "(Live) Artist" and "Artist (Live" are returned unchanged.
	 * Null or empty input gives null.
	 */
	private String removeBrackets(final String artist)
	{
		if(artist == null || artist.isEmpty())
		{
			return null;
		}
		final int start = artist.indexOf("(");
		if(start <= 0)
		{
			return artist;
		}
		final int end = artist.indexOf(")", start);
		if(end < 0)
		{
			return artist;
		}
		return artist.substring(0, start).trim();
	}

	/**
	 * Null or empty names count as present, so addArtistList adds no row for them. A prefix match
	 * against any existing row counts as a duplicate.
	 */
	private boolean hasArtist(final String artist)
	{
		if(artist == null || artist.isEmpty())
		{
			return  true;
		}
		
		for(final SongItem song : mSections.get(gKey).mSongs)
		{
			if(song.mArtist.startsWith(artist))
			{
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Pinned headers exist only with two or more sections. A group index equal to the child index
	 * stays visible; otherwise the header animates up.
	 */
	@Override
	public PinnedStatus getPinnedHeaderState(final int groupIndex, final int childIndex)
	{
		if(mSections.size() >= 2 && groupIndex >= 0)
		{
			if(groupIndex != childIndex)
			{
				return PinnedStatus.AnimateUp;
			}
			return PinnedStatus.Visible;
		}

		return PinnedStatus.Gone;
	}
	
	/**
	 * Maps a flat position to a section index, skipping one header row first; collapsed sections
	 * contribute no rows. With expanded sizes 3 and 4, position 5 becomes 4, which passes over the
	 * first section to leave 1, so the result is section 1. Positions past the end give 0.
	 */
	private int getSectionForPosition(final int position)
	{	
		//ignore first item, it's the header (if shown)
		int currentPosition = position - 1;
		int a = 0;
		for (final Map.Entry<Integer, Section> entry : mSections.entrySet())
		{
			final Section section = entry.getValue();
			if (currentPosition < section.mSongs.size() && section.mExpanded)
			{
				return a;
			}
			
			a++;
			if(section.mExpanded)
			{
				currentPosition -= section.mSongs.size();
			}
		}	
		
		return 0;
	}
	
	/**
	 * Returns the flat index of a section's first row, counting every section's rows whether
	 * expanded or not, or -1 for an unknown section.
	 */
	private int getPositionForSection(final int section)
	{	
		int sectionNo = 0;
		int startingPosition = 0;
		for (final Map.Entry<Integer, Section> entry : mSections.entrySet())
		{
			final Section currentSection = entry.getValue();
			if(sectionNo == section)
			{
				return startingPosition;
			}
			
			startingPosition += currentSection.mSongs.size();
			sectionNo++;
		}
		
		return -1;
	}
	
	private String getSectionName(final int position)
	{
		int sectionNo = 0;
		for (final Map.Entry<Integer, Section> entry : mSections.entrySet())
		{
			final Section section = entry.getValue();
			if(sectionNo == position)
			{
				return section.mHeaderName;
			}
			
			sectionNo++;
		}
		
		return "";
	}
	
	/**
	 * The arrow is rotated 180 degrees when the group is expanded. A tap asks the list view to
	 * toggle the group, and the resulting onGroupExpanded or onGroupCollapsed updates mExpanded.
	 */
	@Override
	public void configurePinnedHeader(final View header, final int groupIndex, final int alpha)
	{
		if(header == null)
		{
			return;
		}
		
		header.setClickable(true);
		
		((TextView) header.findViewById(R.id.header_text)).setText(getSectionName(groupIndex));
		final ImageView arrow = header.findViewById(R.id.arrow);
		arrow.setRotation(mSections.get(groupIndex).mExpanded ? 180.0F : 0.0F);

		
		header.setOnClickListener(v ->
		{
			if (mSections.get(groupIndex).mExpanded)
			{
				mListView.collapseGroup(groupIndex);
			}
			else
			{
				mListView.expandGroup(groupIndex);
			}
		});
	}

	/**
	 * Vetoes a check when the other group already has checked rows, since lists from the two
	 * sections cannot be combined. For example, tag "1:3" while group 0 has checks shows the toast
	 * and returns false. Clicks made while mIgnore is set, or with a non-numeric group, are
	 * allowed.
	 */
	@Override
	public boolean onClick(ToggleButton buttonView)
	{
		if(mIgnore)
		{
			return true;
		}
		
		String tag = (String)buttonView.getTag();
		String[] arguments = tag.split(":");
		try
		{
			if(arguments.length > 0)
			{
				int groupID = Integer.parseInt(arguments[0]);
				for(int a = 0; a < mCheckedIDs.length; a++)
				{
					if(a != groupID && !mCheckedIDs[a].isEmpty())
					{
						App.getRunnableHandler().post(() -> new NightlifeToast(App.getMainActivity(), "You can't combine lists from 'Venue Lists' and 'My Lists'", Toast.LENGTH_LONG).show());
						return false;
					}
				}
			}
		}
		catch(NumberFormatException e)
		{
		}
		return true;
	}
	
	/**
	 * Parses the "group:child" tag, adds or removes the child in that group's set, and shows the
	 * list manipulation menu while any check remains in either set.
	 */
	@Override
	public void onChecked(ToggleButton buttonView, boolean isChecked)
	{
		if(mIgnore)
		{
			return;
		}
		
		String tag = (String)buttonView.getTag();
		int separatorLocation = tag.indexOf(":");
		int groupID = Integer.parseInt(tag.substring(0, separatorLocation));
		Integer childID = Integer.valueOf(tag.substring(separatorLocation + 1));
		if(isChecked)
		{
			mCheckedIDs[groupID].put(childID, childID);
		}
		else
		{
			mCheckedIDs[groupID].remove(childID);
		}
		
		if(mListener != null)
		{
			mListener.showListManipulationMenu(!(mCheckedIDs[0].isEmpty() && mCheckedIDs[1].isEmpty()));
		}
	}

	@Override
	public int getGroupCount()
	{
		return mSections.size();
	}
	

	/**
	 * When the header is shown, each group reports one extra child; getChild subtracts it again.
	 */
	@Override
	public int getChildrenCount(int groupPosition)
	{
		final int offset = mHeader.isDisplay() ? 1 : 0;
		
		if(groupPosition < mSections.size())
		{
			return mSections.get(groupPosition).mSongs.size() + offset;
		}
		
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return mSections.get(groupPosition);	
	}

	/**
	 * Child 0 of group 0 is the Header object when displayed; every other child index is shifted
	 * down by one.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		if(mHeader.isDisplay())
		{
			if(childPosition == 0 && groupPosition == 0)
			{
				return mHeader;
			}
			
			return mSections.get(groupPosition).mSongs.get(childPosition - 1);
		}
		
		return mSections.get(groupPosition).mSongs.get(childPosition);
	}

	/**
	 * IDs are plain positions and hasStableIds is false, so the list view cannot keep row identity
	 * across data changes.
	 */
	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	/**
	 * Ignores convertView and inflates a new header each call. With a single group a hidden title
	 * layout is used, so lone result lists show no section header.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		View groupLayout;		
		if(getGroupCount() > 1)
		{
			groupLayout = mLayoutInflater.inflate(R.layout.search_item_header, parent, false);
			TextView headerText = groupLayout.findViewById(R.id.header_text);
			final Section currentSection = mSections.get(groupPosition);
			if(currentSection != null)
			{
				headerText.setText(currentSection.mHeaderName);
				final ImageView arrow = groupLayout.findViewById(R.id.arrow);
				arrow.setRotation(currentSection.mExpanded ? 180.0F : 0.0F);
			}
		}
		else		
		{
			groupLayout = mLayoutInflater.inflate(R.layout.kiosk_search_title_hidden, parent, false);
		}
		
		return groupLayout;
	}

	/**
	 * Chooses a row kind from the display mode and marker fields, inflates or reuses a matching
	 * layout, and binds it with one build method. No-result rows have no layout branch of their
	 * own, so outside the list modes they get the song layout whose views buildNoResult hides.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{		
		View currentView = convertView;	
		
		if(mHeader.isDisplay() && groupPosition == 0 && childPosition == 0)
		{
			return mHeader.draw(convertView, parent);
		}
		final SongItem song = (SongItem) getChild(groupPosition, childPosition);
		final boolean showTitle = (((mDisplayMode == DisplayMode.SongArtist) ||  
				(mDisplayMode == DisplayMode.List) || (mDisplayMode == DisplayMode.Spotify) || (mDisplayMode == DisplayMode.Artist)) &&
				(song.mArtist != null && song.mArtist.equals(gSubTitleText))); 
		final boolean showMore = (!showTitle && (mDisplayMode == DisplayMode.SongArtist) 
				&& song.mArtist != null && song.mArtist.equals(gMoreResultsText));
		final boolean showArtist = ((mDisplayMode == DisplayMode.Artist) || (!showTitle && !showMore && mDisplayMode == DisplayMode.SongArtist && 
				((song.mAddedBy != null && song.mAddedBy.equals(gArtistText)))));
		final boolean showNoResult = (song.mArtist != null && song.mArtist.equals(gNoResultText));
		final boolean showList = ((mDisplayMode == DisplayMode.List) && !showTitle);
		// In AllLists mode Spotify rows are recognised by mAddedBy "spotify"; the other rows there
		// are venue lists.
		final boolean showSpotify = (((mDisplayMode == DisplayMode.Spotify) && (!showTitle)) || (mDisplayMode == DisplayMode.AllLists && song.mAddedBy.equals("spotify")));
		// venue lists in the combined view use the list layout
		final boolean venueList = (mDisplayMode == DisplayMode.AllLists && !showSpotify);
		if(currentView == null)
		{
			if(song.mTitle != null && song.mTitle.equals("Loading"))
			{
				return setLoadingView(song, parent);
			}
			else
			{
				if(showTitle)
				{
					currentView = mLayoutInflater.inflate(R.layout.kiosk_search_title, parent, false);
				}
				else if(showMore)
				{
					currentView = mLayoutInflater.inflate(R.layout.kiosk_search_more, parent, false);
				}
				else if(showArtist)
				{
					currentView = mLayoutInflater.inflate(R.layout.kiosk_search_artist, parent, false);
				}
				else if(showList || venueList)
				{
					currentView = mLayoutInflater.inflate(R.layout.kiosk_search_list, parent, false);
				}
				else if(showSpotify)
				{
					currentView = mLayoutInflater.inflate(R.layout.kiosk_search_spotify, parent, false);
				}
				else
				{
					currentView = mLayoutInflater.inflate(R.layout.kiosk_search_item, parent, false);
				}
			}
		}
		else
		{
			// A recycled spinner is reused only when this placeholder already owns a layout;
			// otherwise a fresh spinner is made.
			if(song.mTitle != null && song.mTitle.equals("Loading"))
			{
				if(currentView.getId() == R.id.spinner && song.mLayout != null)
				{
					return currentView;
				}
				else
				{
					return setLoadingView(song, parent);
				}
			}
			else
			{
				if(showTitle)
				{
					// A recycled view is reused only when its root ID matches the needed kind, so
					// a row is never bound to another kind's layout.
					if(currentView.getId() != R.id.subTitle)
					{
						currentView = mLayoutInflater.inflate(R.layout.kiosk_search_title, parent, false);
					}
				}
				else if(showMore)
				{
					if(currentView.getId() != R.id.more)
					{
						currentView = mLayoutInflater.inflate(R.layout.kiosk_search_more, parent, false);
					}
				}
				else if(showArtist)
				{
					if(currentView.getId() != R.id.artist_id)
					{
						currentView = mLayoutInflater.inflate(R.layout.kiosk_search_artist, parent, false);
					}
				}
				else if(showList || venueList)
				{
					if(currentView.getId() != R.id.list_id)
					{
						currentView = mLayoutInflater.inflate(R.layout.kiosk_search_list, parent, false);
					}
				}
				else if(showSpotify)
				{
					if(currentView.getId() != R.id.spotify_id)
					{
						currentView = mLayoutInflater.inflate(R.layout.kiosk_search_spotify, parent, false);
					}
				}
				else if(currentView.getId() != R.id.songBox)
				{
					currentView = mLayoutInflater.inflate(R.layout.kiosk_search_item, parent, false);
				}
			}
		}
	
		// now that we have the layout, we'll hold that here
		song.mLayout = (ViewGroup) currentView;
		// Cleared because recycled views keep the previous row's listener; only the builders that
		// need one set it again.
		song.mLayout.setOnClickListener(null);
		if(showTitle)
		{
			buildSubTitle(song);
		}
		else if(showArtist)
		{
			buildArtist(song);
		}
		else if(showMore)
		{
			buildMore(song);
		}
		else if(showNoResult)
		{
			buildNoResult(song);
		}
		else if(showList || venueList)
		{
			buildList(song, childPosition, groupPosition);
		}
		else if(showSpotify)
		{
			buildSpotify(song, childPosition, groupPosition);
		}
		else
		{
			buildSong(song, childPosition);
		}		

		return currentView;
	}

	/**
	 * Rows handle taps through the listeners set by the build methods instead of list selection.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) 
	{
		return false;
	}

	/**
	 * Keeps mExpanded in step with the list view and, in AllLists mode, records the group in
	 * mSpotifySections.
	 */
	@Override
	public void onGroupExpanded(int groupPosition)
	{
		if(groupPosition < mSections.size())
		{
			mSections.get(groupPosition).mExpanded = true;		
			addSpotifySection(groupPosition);
		}
	}
	
	@Override
	public void onGroupCollapsed(int groupPosition)
	{
		if(groupPosition < mSections.size())
		{
			mSections.get(groupPosition).mExpanded = false;
			removeSpotifySection(groupPosition);
		}
	}
	
	/**
	 * Adds the group once; the loop prevents duplicates. It is skipped while mIgnore is set or
	 * outside AllLists.
	 */
	private void addSpotifySection(final int groupPosition)
	{
		if(mIgnore || mDisplayMode != DisplayMode.AllLists)
		{
			return;
		}
		
		for(int a = 0; a < mSpotifySections.size(); a++)
		{
			if(mSpotifySections.get(a) == groupPosition)
			{
				return;
			}
		}
		mSpotifySections.add(groupPosition);
	}
	
	private void removeSpotifySection(final int groupPosition)
	{
		if(mIgnore || mDisplayMode != DisplayMode.AllLists)
		{
			return;
		}
		
		for(int a = 0; a < mSpotifySections.size(); a++)
		{
			if(mSpotifySections.get(a) == groupPosition)
			{
				mSpotifySections.remove(a);
				return;
			}
		}
	}
	
	/**
	 * Optional banner with a title and sub-title, shown as the first child of group 0.
	 */
	private class Header
	{
		private boolean mDisplay = false;
		private String mTitle = "";
		private String mSubTitle = "";
		
		public void setDisplay(final boolean display)
		{
			mDisplay = display;
		}
		
		void setTitle(final String title, final String subTitle)
		{
			mTitle = title;
			mSubTitle = subTitle;
		}
		
		public boolean isDisplay()
		{
			return mDisplay;
		}

		public String getTitle()
		{
			return mTitle;
		}		
		
		/**
		 * Reuses convertView only if it is a header layout. The shortened sub-title is stored back
		 * into mSubTitle before it is coloured.
		 */
		public View draw(final View convertView, final ViewGroup parent)
		{
			View currentView = convertView;
		    if (currentView == null || currentView.getId() != R.id.header)
		    {
		        currentView = mLayoutInflater.inflate(R.layout.kiosk_search_header, parent, false);
		    }

		    final TextView title = currentView.findViewById(R.id.list_title);		    
		    title.setText(mTitle);
		    
		    final TextView subTitle = currentView.findViewById(R.id.sub_title);
		    mSubTitle = getPreFormattedText(mSubTitle);
			subTitle.setText(getFormattedText(subTitle, mSubTitle));
			
		    return currentView;
		}

		/**
		 * Shortens "from a, b, c..." lists past 40 characters. For example, "from Alpha, Beta,
		 * Gamma, Delta, Epsilon, Zeta" has commas at 10, 16, 23, 30 and 39. The candidate at the
		 * fifth comma is 39 + 8 = 47 > 40, so it returns "from Alpha, Beta, Gamma, Delta, +2
		 * more". Text without commas, or short enough, is returned unchanged.
		 */
		private String getPreFormattedText(final String text)
		{
			if(!text.startsWith("from "))
			{
				return text;
			}

			final int maxCount;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				// Newer platforms count commas with a stream; older ones use the recursive helper
				// below.
				maxCount = (int) text.chars().filter(ch -> ch == ',').count();
			}
			else
			{
				maxCount = getNumCommas(text, 0);
			}

			if(maxCount == 0)
			{
				return text;
			}

			int commaCount = maxCount + 1;
			for (int i = 0; i < maxCount; i++)
			{
				final String substring = text.substring(0, getNthIndexOf(text, ",", i + 1)) + ", x more";
				if (substring.length() > 40)
				{
					return text.substring(0, getNthIndexOf(text, ",", i)) + ", +" + commaCount + " more";
				}
				commaCount--;
			}

			return text;
		}

		/**
		 * Counts commas by recursion, one call per character, so the depth equals the text length.
		 */
		private int getNumCommas(final String text, final int index)
		{
			if (index >= text.length())
			{
				return 0;
			}

			return getNumCommas(text, index + 1) + (text.charAt(index) == ',' ? 1 : 0);
		}

		/**
		 * Returns the index of the n-th occurrence, or -1 when there are fewer. An n of 1 or less
		 * returns the first occurrence.
		 */
		public int getNthIndexOf(final String text, final String substring, final int n)
		{
			int pos = text.indexOf(substring);
			if(pos == -1)
			{
				return -1;
			}

			for(int a = 1; a < n; a++)
			{
				pos = text.indexOf(substring, pos + 1);
				if(pos == -1)
				{
					return -1;
				}
			}

			return pos;
		}
		
		/**
		 * For sub-titles starting with "from ", colours and bolds everything from index 4, the
		 * space after "from", to the end. Other text is returned unstyled.
		 */
		private Spannable getFormattedText(final View view, final String text) 
	    {
			final Spannable WordtoSpan = new SpannableString(text);
			
			if(!text.startsWith("from "))
			{
				return WordtoSpan;
			}
			
	    	WordtoSpan.setSpan(new ForegroundColorSpan(view.getResources().getColor(R.color.StormGreen)), 4, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        WordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 4, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	 
	        return WordtoSpan;
	    }
	}
}
