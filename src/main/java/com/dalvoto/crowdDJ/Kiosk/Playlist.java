/*
 * Keeps one shared, ordered song list and tracks one song in it for the kiosk. The list holds
 * played history first, then the current or playing entry, then upcoming songs. setHistory,
 * setPlayState and setPlayList each rebuild only their own section and then renumber the entries.
 * setPlayState and setPlayList then re-locate the tracked song, and setHistory does so too.
 * Tracking changes are announced through the event manager. A separate flash mode, started by
 * flashSong and cleared by flashed, keeps tracking alive and re-arms the flash when the song's
 * request count changes.
 */
package com.dalvoto.crowdDJ.Kiosk;

import android.util.Log;

import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;

import java.util.List;
import java.util.Vector;

public class Playlist
{
	/**
	 * Every caller shares this one instance through getInstance.
	 */
	private static final Playlist mInstance = new Playlist();
	private final List<SongItem> mPlayList = new Vector<SongItem>();
	/**
	 * This holds a copy of the tracked song, so changes to list entries never alter it; it is null
	 * when nothing is tracked.
	 */
	private SongItem mTracking = null;
	/**
	 * This is the head of the last list passed to setPlayList, which setPlayState reuses as the
	 * current song when re-locating the tracked song.
	 */
	private SongItem mTempCurrentSong = null;
	private int mPosition = -1;
	/**
	 * This is the flash counter: flashSong sets it to 3, sendTrackingMessage drops it to 1 when
	 * the request count changes, and flashed sets it to 0.
	 */
	private int mFlashSong = 0;
	private int mRequestCount = 0;

	public static Playlist getInstance()
	{
		return mInstance;
	}

	public List<SongItem> getPlayList()
	{
		return mPlayList;
	}

	/**
	 * Replaces only the upcoming section: played, current and playing entries are kept, and the
	 * rest of aList after its first element is appended as copies. The first element is kept as
	 * mTempCurrentSong instead. An empty aList leaves everything unchanged.
	 */
	public void setPlayList(List<SongItem> aList)
	{
		if (aList.size() < 1) {
			return;
		}

		if (!mPlayList.isEmpty()) {
			for (int i = 0; i < mPlayList.size();) {
				SongItem lItem = mPlayList.get(i);
				if (lItem.hasPlayed() || lItem.isCurrentSong() || lItem.isPlaying()) {
					++i;
				} else {
					mPlayList.remove(i);
				}
			}
		}

		// Index 0 is skipped here because it is the current song, which is handled separately
		// below.
		for (SongItem lNewItem : aList.subList(1, aList.size())) {
			if (lNewItem.hasPlayed() || lNewItem.isCurrentSong() || lNewItem.isPlaying()) {
				Log.e("PlayList", "setPlayList WRONG!!!");
			}
			if (isPromo(lNewItem)) {
				continue;
			}
			mPlayList.add(new SongItem(lNewItem));
		}
		updatePositions();
		
		mTempCurrentSong = aList.get(0);
		// put tracked song into right position
		updateTrackPosition(mTempCurrentSong);
	}

	/**
	 * Puts a copy of aItem where the current or playing entry is, replacing the first one found.
	 * If there is none, a copy flagged as current goes in front of the first unplayed entry. If
	 * every entry has played, nothing is inserted. An empty list just receives the copy.
	 */
	public void setPlayState(SongItem aItem)
	{
		if (!mPlayList.isEmpty()) {
			boolean lDone = false;
			for (int i = 0; i < mPlayList.size(); ++i) {
				SongItem lNewItem = mPlayList.get(i);
				if (lNewItem.isCurrentSong() || lNewItem.isPlaying()) {
					mPlayList.remove(i);
					if (aItem.hasPlayed() || (!aItem.isCurrentSong() && !aItem.isPlaying())) {
						Log.e("PlayList", "setPlayState WRONG!!!");
					}
					mPlayList.add(i, new SongItem(aItem));
					lDone = true;
					break;
				}
			}
			if (!lDone) {
				for (int i = 0; i < mPlayList.size(); ++i) {
					if (!mPlayList.get(i).hasPlayed()) {
						if (aItem.hasPlayed() || (!aItem.isCurrentSong() && !aItem.isPlaying())) {
							Log.e("PlayList", "setPlayState WRONG!!!");
						}
						SongItem lNewItem = new SongItem(aItem);
						lNewItem.setCurrentSong(true);
						mPlayList.add(i, lNewItem);
						break;
					}
				}
			}
		} else {
			mPlayList.add(new SongItem(aItem));
		}
		updatePositions();
		
		// put tracked song into right position
		updateTrackPosition(mTempCurrentSong);
	}

	/**
	 * Swaps the history section for the last 100 entries of aList, kept in order at the front; for
	 * example, 150 entries give subList(50, 150). Promos are skipped and do not use up any of the
	 * 100.
	 */
	public void setHistory(List<SongItem> aList)
	{
		if (!mPlayList.isEmpty()) {
			// delete the existing history to update
			for (int i = 0; i < mPlayList.size();) {
				if (mPlayList.get(i).hasPlayed()) {
					mPlayList.remove(i);
				} else {
					++i;
				}
			}
		}
		int i = 0;
		for (SongItem lNewItem : aList.subList(Math.max(aList.size() - 100, 0), aList.size())) {
			if (!lNewItem.hasPlayed() || lNewItem.isCurrentSong() || lNewItem.isPlaying()) {
				Log.e("PlayList", "setHistory WRONG!!!");
			}
			if (isPromo(lNewItem)) {
				continue;
			}
			mPlayList.add(i++, new SongItem(lNewItem));
		}

		updatePositions();
		
		// put tracked song into right position
		updateTrackPosition(null);
	}

	/**
	 * Host mode shows every entry, and an entry with a null genre is never treated as a promo.
	 */
	private boolean isPromo(SongItem aItem)
	{
		// promos are hidden from the list unless in host mode
		if (!HDMSLiveSession.getInstance().isHostMode() && aItem.mGenre != null && aItem.mGenre.equals("PROMO")) {
			return true;
		}
		return false;
	}

	/**
	 * Drops the first entry, then overwrites the first unplayed entry with a copy of aHistory. If
	 * aHistory is a promo, the first entry is still dropped but nothing replaces it.
	 */
	public void addHistory(SongItem aHistory)
	{
		// Remove current song because we are planting a new played song
		mPlayList.remove(0);

		// find the first unplayed items and add to history
		for (int i = 0; i < mPlayList.size(); ++i) {
			if (mPlayList.get(i).hasPlayed()) {
				continue;
			}
			if (!aHistory.hasPlayed() || aHistory.isCurrentSong() || aHistory.isPlaying()) {
				Log.e("PlayList", "setHistory WRONG!!!");
			}
			if (!isPromo(aHistory)) {
				mPlayList.remove(i);
				mPlayList.add(i, new SongItem(aHistory));
			}
			break;
		}

		updatePositions();
	}

	/**
	 * Positions are 0-based here, while updateTracking stores a 1-based position for the tracked
	 * copy.
	 */
	private void updatePositions()
	{
		int lPosition = 0;
		for (SongItem lSong : mPlayList) {
			lSong.mListPosition = lPosition++;
		}
	}

	/**
	 * Starts or stops tracking and takes the position from the item's own mListPosition. A message
	 * is sent when the position changes or the song differs; clearing an already empty track
	 * counts as a different song, so it also sends one.
	 */
	public void trackSong(SongItem aItem)
	{
		int lPosition = mPosition;
		boolean lSameSong = mTracking != null && aItem != null && mTracking.mFileName.equals(aItem.mFileName);
		mTracking = (aItem != null) ? new SongItem(aItem) : null;

		if (mTracking != null) {
			mPosition = mTracking.mListPosition;
		} else {
			mPosition = -1;
		}

		if ((mTracking != null && lPosition != mPosition) || !lSameSong) {
			sendTrackingMessage(false);
		}
	}

	public int getTrackedPosition()
	{
		if (mTracking == null) {
			return -1;
		} else {
			return mPosition;
		}
	}

	/**
	 * Looks for the tracked song in order: first as the current entry, then upcoming, then as the
	 * current song, then in history. If the tracked song was current and is found nowhere,
	 * tracking is cancelled. Otherwise tracking stays as it is. When the song matches aCurrentSong
	 * and has no current entry, its position is the count of played entries; for example, 3 played
	 * entries give 3, stored as 4.
	 */
	private void updateTrackPosition(SongItem aCurrentSong)
	{
		if (mTracking == null) {
			return;
		}

		if (mTracking.isPlaying() || mTracking.isCurrentSong()) {
			// search in playlist and current song not played
			for (SongItem lPlayItem : mPlayList) {
				if ((lPlayItem.isPlaying() || lPlayItem.isCurrentSong()) && mTracking.mFileName.equals(lPlayItem.mFileName)) {
					return;
				}
			}
			if (aCurrentSong != null && aCurrentSong.mFileName.equals(mTracking.mFileName)) {
				int lPosition = 0;
				for (SongItem lPosItem : mPlayList) {
					if (lPosItem.hasPlayed()) {
						++lPosition;
					}
				}

				updateTracking(lPosition, mTracking, "No current");
				return;
			}

			// search backwards in entire playlist for played song
			for (int i = mPlayList.size() - 1; i >= 0; --i) {
				SongItem lSong = mPlayList.get(i);
				if (lSong.hasPlayed() && mTracking.mFileName.equals(lSong.mFileName)) {
					updateTracking(i, lSong, "Current History");
					return;
				}
			}

			cancelTracking("1");
			return;
		}

		// Search for tracked song before it has been played forwards in playlist for unplayed song
		for (int i = 0; i < mPlayList.size(); ++i) {
			SongItem lPlayItem = mPlayList.get(i);
			if (!lPlayItem.hasPlayed() && !lPlayItem.isPlaying() && !lPlayItem.isCurrentSong()
					&& mTracking.mFileName.equals(lPlayItem.mFileName)) {
				updateTracking(i, lPlayItem, "In Playlist");
				return;
			}
		}

		// Search for change of state
		for (int i = 0; i < mPlayList.size(); ++i) {
			SongItem lPlayItem = mPlayList.get(i);
			if (lPlayItem.isPlaying() || lPlayItem.isCurrentSong()) {
				if (mTracking.mFileName.equals(lPlayItem.mFileName)) {
					updateTracking(i, lPlayItem, "Playstate");
					return;
				} else {
					break;
				}
			}
		}

		if (aCurrentSong != null && aCurrentSong.mFileName.equals(mTracking.mFileName)) {
			int lPosition = 0;
			for (SongItem lPosItem : mPlayList) {
				if (lPosItem.hasPlayed()) {
					++lPosition;
				}
			}

			updateTracking(lPosition, mTracking, "No current");
			return;
		}

		// search backwards in entire playlist for played song
		if (mTracking.hasPlayed()) {
			for (int i = mPlayList.size() - 1; i >= 0; --i) {
				SongItem lSong = mPlayList.get(i);
				if (lSong.hasPlayed() && mTracking.mFileName.equals(lSong.mFileName)) {
					updateTracking(i, lSong, "History");
					return;
				}
			}
		}

		// keep tracking where it was
	}

	/**
	 * While a flash is active, tracking is never cancelled.
	 */
	private void cancelTracking(String aReference)
	{
		if (mFlashSong > 0) {
			return;
		}
		// Song is no longer in list
		if (mTracking != null) {
			sendTrackingMessage(false);
		}
		mTracking = null;
	}

	/**
	 * Stores i + 1 as the tracked position. It sends a message when the position or song changed,
	 * and also while mFlashSong is above 1, which keeps the first flash announcing.
	 */
	private void updateTracking(int i, SongItem aSong, String aResult)
	{
		int lPosition = mPosition;
		boolean lSameSong = mTracking != null && aSong != null && mTracking.mFileName.equals(aSong.mFileName);
		mTracking = new SongItem(aSong);
		mTracking.mListPosition = i + 1;
		mPosition = mTracking.mListPosition;

		if (mTracking != null && (lPosition != mPosition || !lSameSong || mFlashSong > 1)) {
			sendTrackingMessage(true);
		}
	}

	/**
	 * A true argument fires TrackingChanged through fireEvent, while false queues it with
	 * addEvent. During a flash, a change in the tracked song's parsed request count resets
	 * mFlashSong to 1; a count that fails to parse counts as 0.
	 */
	private void sendTrackingMessage(boolean delay)
	{
		HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.GlobalPlayListUpdated));
		if (delay) {
			HDMSEventManager.getInstance().fireEvent(new HDMSEvent(HDMSEvents.TrackingChanged));
		} else {
			HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.TrackingChanged));
		}

		if (mFlashSong > 0 && mTracking != null) {
			SongItem lItem = findItem();
			if (lItem != null) {
				if (!HDMSLiveSession.getInstance().isUserLoadedList(lItem.mLoadMethod)) {
					return;
				}
				int lRequestCount = 0;
				try {
					lRequestCount = Integer.parseInt(lItem.mRequestCount);
				} catch (NumberFormatException ex) {
				}
				if (lRequestCount != mRequestCount) {
					mRequestCount = lRequestCount;
					mFlashSong = 1;
				}
			}
		}
	}

	private SongItem findItem()
	{
		for (SongItem lItem : mPlayList) {
			if (lItem.mFileName.equals(mTracking.mFileName)) {
				return lItem;
			}
		}
		return null;
	}

	public SongItem getTrackedItem()
	{
		return mTracking;
	}

	/**
	 * Ignored while another song is tracked. The starting request count is 0 unless the item comes
	 * from a user-loaded list, and 1 if that count does not parse.
	 */
	public void flashSong(SongItem aItem)
	{
		if (mTracking != null) {
			return;
		}

		mTracking = new SongItem(aItem);
		try {
			mRequestCount = HDMSLiveSession.getInstance().isUserLoadedList(mTracking.mLoadMethod) ? Integer
					.parseInt(mTracking.mRequestCount) : 0;
		} catch (NumberFormatException e) {
			mRequestCount = 1;
		}
		mPosition = -1;
		mFlashSong = 3;
	}

	public int canFlashSong()
	{
		return mFlashSong;
	}

	public void flashed()
	{
		mFlashSong = 0;
		mTracking = null;
	}

	/**
	 * Copies the request count and load method from the first upcoming entry with the same file
	 * name into aItem, changing the caller's object.
	 */
	public void updateItem(SongItem aItem)
	{
		for (int i = 0; i < mPlayList.size(); ++i) {
			SongItem lPlayItem = mPlayList.get(i);
			if (!lPlayItem.hasPlayed() && !lPlayItem.isPlaying() && !lPlayItem.isCurrentSong()
					&& lPlayItem.mFileName.equals(aItem.mFileName)) {
				aItem.mRequestCount = lPlayItem.mRequestCount;
				aItem.mLoadMethod = lPlayItem.mLoadMethod;
				break;
			}
		}
	}

	/**
	 * Returns true if the given song was found in the entries before the
	 * current or playing entry, looking back aCount entries past the last one
	 * 
	 * @param aFilename
	 *            file name of the song to look for
	 * @param aCount
	 *            how many entries to look back
	 * @return true if the song was found
	 */
	public boolean isInHistory(String aFilename, int aCount)
	{
		// If no entry is current or playing, i ends at the list size, so the search starts at the
		// last entry.
		int i = 0;
		// Find the first playing or current item (end of history)
		for (i = 0; i < mPlayList.size(); i++) {
			SongItem lItem = mPlayList.get(i);
			if (lItem.isPlaying() || lItem.isCurrentSong()) {
				break;
			}
		}
		// should be my last played track
		int lLast = i - 1;
		// This checks aCount + 1 entries: with the current entry at index 5 and aCount 2, it
		// checks indexes 4, 3 and 2. With the current entry at index 0, nothing is checked and the
		// result is false.
		for (i = lLast; i >= lLast - aCount && i >= 0; i--) {
			SongItem lItem = mPlayList.get(i);
			if (lItem.mFileName.equals(aFilename)) {
				return true;
			}
		}
		return false;
	}
}
