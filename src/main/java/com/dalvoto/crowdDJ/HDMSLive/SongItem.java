/*
 * Holds one song entry parsed from a server JSON object, along with the lists it belongs to,
 * view-drawing state and play-state flags. Play state only moves forward. A song that stops being
 * current, or is set as history, is marked played and never reports itself current again.
 * canSelectSong combines these flags with session-wide modes to decide whether the song may be
 * picked.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Vector;

public class SongItem
{
    /**
     * Tracks where the song stands in being added; new items start at Select.
     */
    public enum eAddStatus
    {
        Select,
        Queuing,
        Queued
    }

    public String mArtist;
    public String mBPM;
    private String mCueType;
    public String mFileName;
    public String mLoadMethod;
    public String mReleased, mTitle, mTimePlayed = "", mGenre = "N/A", mRequestCount, mAddedBy = "";
    public String mUniqueID = "";
    public JSONObject mTag = null;
    public String mRegion = null;
    public boolean mManualCue = false;
    private boolean mHasVideo = false;
    public boolean mRemoved = false;
    public boolean mForceRedraw = false;

    // view drawing related items
    public long mTimeOffsetFromCurrentSong = 0;
    /**
     * Slot numbers of the lists this song belongs to, filled from list_slots and checked by
     * canSelectSong.
     */
    public List<Integer> mLists = new Vector<Integer>();
    public ViewGroup mLayout = null;
    public int mListPosition, mListSize, mSongLength;
    public Drawable mDrawable = null;
    private boolean mCurrentSong = false, mPlaying = false, mHasPlayed = false;
    private String mSpotifyID = null;
    public eAddStatus mAddStatus = eAddStatus.Select;
    public String mReleasedSortKey = null;
    public String mSpotifyList = null;
    int mSameSongID = 0;

    public SongItem()
    {

    }

    /**
     * Reads each field by key. A JSONException stops parsing at the failing key, leaving earlier
     * fields set and the rest at their defaults, and the object is still created.
     */
    public SongItem(JSONObject obj)
    {
        try
        {
            mArtist = obj.getString("artist");
            mTitle = obj.getString("title");
            mBPM = obj.getString("bpm");
            mCueType = obj.getString("cue_type");
            mFileName = obj.getString("filename");
            mReleased = obj.getString("released");
            mHasVideo = obj.getBoolean("video");
            mLoadMethod = obj.getString("load_method");
            mRemoved = obj.getBoolean("removed");
            mTimePlayed = obj.getString("time_played");
            mGenre = obj.getString("category");
            mAddedBy = obj.getString("added_by");
            mRequestCount = obj.getString("request_count");
            // getIntValue gives 0 when the key is missing, so an absent length or same_song_id
            // becomes 0.
            mSongLength = obj.getIntValue("length");
            mUniqueID = obj.getString("id");
            mReleasedSortKey = obj.getString("released_sortkey");
            mTag = obj.getJSONObject("tag");
            // Region is stored lower-cased and trimmed; a missing key leaves it null.
            mRegion = obj.getString("region");
            if(mRegion != null)
                mRegion = mRegion.toLowerCase().trim();
            mSameSongID = obj.getIntValue("same_song_id");

            if(obj.containsKey("manual_cue"))
            {
                mManualCue = obj.getBoolean("manual_cue");
            }

            JSONArray aSlots = obj.getJSONArray("list_slots");
            if(aSlots != null)
            {
                for(int aLotNumber = 0; aLotNumber < aSlots.size(); ++aLotNumber)
                {
                    mLists.add(aSlots.getIntValue(aLotNumber));
                }
            }
        }
        catch (JSONException e)
        {
            Log.e("Error", e.getMessage());
        }
    }

    // copy constructor
    public SongItem(SongItem obj)
    {
        mArtist = obj.mArtist;
        mBPM = obj.mBPM;
        mCueType = obj.mCueType;
        mFileName = obj.mFileName;
        mReleased = obj.mReleased;
        mTitle = obj.mTitle;
        mLoadMethod = obj.mLoadMethod;
        mTimePlayed = obj.mTimePlayed;
        mGenre = obj.mGenre;
        mAddedBy = obj.mAddedBy;
        mUniqueID = obj.mUniqueID;
        mManualCue = obj.mManualCue;
        mHasVideo = obj.mHasVideo;
        mRemoved = obj.mRemoved;
        mForceRedraw = obj.mForceRedraw;
        mListPosition = obj.mListPosition;
        mListSize = obj.mListSize;
        mSongLength = obj.mSongLength;
        mSpotifyID = obj.mSpotifyID;
        mAddStatus = obj.mAddStatus;
        mRequestCount = obj.mRequestCount;
        mReleasedSortKey = obj.mReleasedSortKey;
        mSpotifyList = obj.mSpotifyList;
        // The tag object is shared with the source rather than duplicated, so changes to it show
        // in both items.
        mTag = obj.mTag;
        mRegion = obj.mRegion;
        // The source region is lower-cased again but not trimmed.
        if (mRegion != null)
            mRegion = mRegion.toLowerCase();
        mSameSongID = obj.mSameSongID;

        // view drawing related stuff
        mTimeOffsetFromCurrentSong = obj.mTimeOffsetFromCurrentSong;

        // A fresh list, so adding or removing slots on the copy leaves the source unchanged.
        mLists = new Vector<>(obj.mLists);

        // View references are not carried over, so the copy starts unbound to any layout or
        // drawable.
        mLayout = null;
        mDrawable = null;
        mCurrentSong = obj.mCurrentSong;
        mPlaying = obj.mPlaying;
        mHasPlayed = obj.mHasPlayed;
    }

    /**
     * Only a change from true to false marks the song played. For example, current=true followed
     * by setCurrentSong(false) sets mHasPlayed, while false followed by false does nothing.
     */
    public void setCurrentSong(boolean inSetCurrent)
    {
        if (mCurrentSong && !inSetCurrent)
            mHasPlayed = true;

        mCurrentSong = inSetCurrent;
    }

    public void setAsHistory()
    {
        mCurrentSong = false;
        mHasPlayed = true;
    }

    /**
     * A played song is never current, even if mCurrentSong is set true again.
     */
    public boolean isCurrentSong()
    {
        return mCurrentSong && !mHasPlayed;
    }

    public boolean hasPlayed()
    {
        return mHasPlayed;
    }

    public boolean isPlaying()
    {
        return mPlaying;
    }

    public void clearPlaying()
    {
        mPlaying = false;
    }

    /**
     * Passing false has no effect; only clearPlaying turns the flag off.
     */
    public void setPlaying(boolean inIsPlaying)
    {
        if(inIsPlaying)
        {
            mPlaying = inIsPlaying;
        }
    }

    /**
     * Depends only on the session mode, not on this song, so every song is disallowed while
     * karaoke mode is on.
     */
    public boolean isAllowedInKaraoke()
    {
        return !HDMSLiveSession.getInstance().isKaraokeMode();
    }

    /**
     * A current or playing song is never selectable. Otherwise the song is selectable, unless the
     * session is selections-only; then at least one of its slots must map to a selection list.
     * With mLists [2, 5] and only slot 5 naming a selection list, the loop returns true at 5. With
     * no match it returns false.
     */
    public boolean canSelectSong()
    {
        if (isCurrentSong() || isPlaying())
            return false;

        // allowed unless only songs from selection lists may be picked
        boolean anAllowed = !HDMSLiveSession.getInstance().isSelectionsOnly();

        if (!anAllowed)
        {
            for (int aLotNumber : mLists)
            {
                String aListName = HDMSLiveSession.getInstance().getMLName(aLotNumber);
                if (HDMSLiveSession.getInstance().isSelectionList(aListName))
                {
                    return true;
                }
            }
        }
        return anAllowed;
    }

}
