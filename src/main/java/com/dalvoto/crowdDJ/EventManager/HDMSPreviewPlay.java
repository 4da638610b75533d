/*
 * PreviewPlay event reporting a preview song's artist and name plus whether playback started.
 */
package com.dalvoto.crowdDJ.EventManager;

public class HDMSPreviewPlay extends HDMSEvent {
    private String mSongName;
    private String mArtist;
    private boolean mSongStarted;

    /**
     * Artist comes before name here; both are strings, so swapping them compiles without error.
     */
    public HDMSPreviewPlay(String Artist, String Name, boolean Play){
        super(HDMSEvents.PreviewPlay);
        mArtist = Artist;
        mSongName = Name;
        mSongStarted = Play;
    }

    public String getSongName() {return mSongName;}
    public String getArtist() {return mArtist;}
    public boolean isSongStarted() {return mSongStarted;}
}
