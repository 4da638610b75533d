/*
 * TrackSong event giving a song position, a file name and which way to search from that position.
 */
package com.dalvoto.crowdDJ.EventManager;

public class HDMSTrackSongEvent extends HDMSEvent {
    /**
     * Only two directions exist, but the constructor does not check for null, so a direction may
     * be absent.
     */
    public enum SearchDirection
    {
        TowardsStart,
        TowardsEnd
    }

    private int mSongPosition;
    private String mFileName;
    private SearchDirection mDirection;

    public HDMSTrackSongEvent(int songPosition, String fileName, SearchDirection direction)
    {
        super (HDMSEvents.TrackSong);
        mSongPosition = songPosition;
        mFileName = fileName;
        mDirection = direction;
    }

    public int getSongPosition() {return mSongPosition;}
    public String getFileName() {return mFileName;}
    public SearchDirection getDirection() {return mDirection;}
}
