/*
 * Describes a playlist matched against a system: its name, user, song and matched counts, a time,
 * song IDs, system details and a snapshot ID. Song IDs can come in as a list or as comma-separated
 * text. They can go out as comma-joined text or as a fastjson array.
 */
package com.dalvoto.crowdDJ.DataBase;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class SpotifyListEntry
{
    private String mPlayListName;
    private String mNightlifeUser;
    private int mSongCount;
    private int mMatchedCount;
    private long mMatchedTime;
    private List<String> mSongIDs;
    private boolean mOnSystem;
    private String mSystemName;
    private String mSnapshotID;

    public SpotifyListEntry(String aPlayListName, String aNightlifeUser, int aSongCount, int aMatchedCount, long aTime, List<String> aSongIDs, boolean aOnSystem, String aSystemName, String aSnapshotID)
    {
        mPlayListName = aPlayListName;
        mSongCount = aSongCount;
        mMatchedCount = aMatchedCount;
        mNightlifeUser = aNightlifeUser;
        mMatchedTime = aTime;
        // Copies the caller's list into a new Vector, so later changes to aSongIDs do not reach
        // this entry. A null list throws.
        mSongIDs = new Vector<String>(aSongIDs);
        mOnSystem = aOnSystem;
        mSystemName = aSystemName;
        mSnapshotID = aSnapshotID;
    }

    public SpotifyListEntry(String aPlayListName, String aNightlifeUser, int aSongCount, int aMatchedCount, long aTime, String aSongIDs, boolean aOnSystem, String aSystemName, String aSnapshotID)
    {
        mPlayListName = aPlayListName;
        mSongCount = aSongCount;
        mMatchedCount = aMatchedCount;
        mNightlifeUser = aNightlifeUser;
        mMatchedTime = aTime;
        // Whitespace around commas is dropped, so "a , b,c" gives a, b and c. An empty string
        // gives a list holding one empty ID. Arrays.asList returns a fixed-size list.
        mSongIDs = Arrays.asList(aSongIDs.split("\\s*,\\s*"));
        mOnSystem = aOnSystem;
        mSystemName = aSystemName;
        mSnapshotID = aSnapshotID;
    }

    public String getPlayListName()
    {
        return mPlayListName;
    }

    public String getNightlifeUser()
    {
        return mNightlifeUser;
    }

    public int getSongCount()
    {
        return mSongCount;
    }

    public int getMatchedCount()
    {
        return mMatchedCount;
    }

    public long getMatchedTime()
    {
        return mMatchedTime;
    }

    public String getSongIDs()
    {
        // Joins with a bare comma, so the text form round-trips through the string constructor
        // unless an ID itself holds a comma or edge spaces.
        return TextUtils.join(",", mSongIDs);
    }

    public JSONArray getSongIDsAsJSONArray()
    {
        // Serialises the list to JSON text and parses it back, which yields a fresh JSONArray of
        // the IDs.
        return JSONArray.parseArray(JSON.toJSONString(mSongIDs));
    }

    public boolean isOnSystem()
    {
        return mOnSystem;
    }

    /**
     * Only the on-system flag, the system name and the matched count can change after
     * construction.
     */
    public void setIsOnSystem(boolean aOnSystem) {
        mOnSystem = aOnSystem;
    }

    public String getSystemName() {
        return mSystemName;
    }

    public void setSystemName(String aSystemName) {
        mSystemName = aSystemName;
    }

    public void setMatchedCount(int aMatchedCount) {
        mMatchedCount = aMatchedCount;
    }

    public String getSnapshotID()
    {
        return mSnapshotID;
    }
}
