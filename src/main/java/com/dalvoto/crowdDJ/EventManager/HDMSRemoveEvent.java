/*
 * Remove event naming a file and whether it is the current song; both fields are final and fixed
 * at construction.
 */
package com.dalvoto.crowdDJ.EventManager;

public class HDMSRemoveEvent extends HDMSEvent{
    private final String mFileName;
    private final boolean mCurrentSong;

    public HDMSRemoveEvent(String fileName, boolean isCurrentSong)
    {
        super(HDMSEvents.Remove);
        mFileName = fileName;
        mCurrentSong = isCurrentSong;
    }

    public String getFileName() {
        return mFileName;
    }

    public boolean isCurrentSong() {
        return mCurrentSong;
    }
}
