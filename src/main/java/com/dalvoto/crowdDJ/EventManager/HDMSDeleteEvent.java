/*
 * A Delete event that names one song by file name, title and artist, with flags for the current
 * song and for removal, all set at construction.
 */
package com.dalvoto.crowdDJ.EventManager;

public class HDMSDeleteEvent extends HDMSEvent {
	private final String mFileName;
	private final boolean mCurrentSong;
	private String mTitle;
	private String mArtist;
	private boolean mRemove;
	
	/**
	 * The two booleans come last, currentSong before remove, after the three strings.
	 */
	public HDMSDeleteEvent(String fileName,String title,String artist,boolean currentSong,boolean remove){
		super(HDMSEvents.Delete);
		mFileName=fileName;
		mCurrentSong=currentSong;
		mTitle=title;
		mArtist=artist;
		mRemove=remove;
	}
	
	public String getFileName(){
		return mFileName;
	}
	public boolean isCurrentSong(){
		return mCurrentSong;
	}
	public String getTitle(){
		return mTitle;
	}
	public String getArtist(){
		return mArtist;
	}
	public boolean isRemove(){
		return mRemove;
	}
}
