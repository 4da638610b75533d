/*
 * A ChangeScreen event that names the MusicPreview fragment to show, fixed at construction and
 * read through getScreen.
 */
package com.dalvoto.crowdDJ.EventManager;

import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;

class HDMSChangeScreen extends HDMSEvent {
	private MusicPreview.Fragments mType;
	 
	public HDMSChangeScreen(MusicPreview.Fragments type) {
		super(HDMSEvents.ChangeScreen);
		mType=type;
	}
	public MusicPreview.Fragments getScreen(){
		return mType;
	}
}
