/*
 * Plain holder for one cached zone row, filled through the no-argument constructor and the
 * setters. The zone is kept as text, and only the id and the zone have getters.
 */
package com.dalvoto.crowdDJ.DataBase;

/**
 * Holds one cached zone of table HDMSMusicZones: id, user name and the zone as SystemJSON text.
 */
public class MusicZoneEntry
{
    private int mID;
    private String mName;
    private String mMusicZone;

    public MusicZoneEntry() {}

    public int getID() {
        return mID;
    }

    public void setID(int mID) {
        this.mID = mID;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getMusicZone() {
        return mMusicZone;
    }

    public void setMusicZone(String mMusicZone) {
        this.mMusicZone = mMusicZone;
    }
}
