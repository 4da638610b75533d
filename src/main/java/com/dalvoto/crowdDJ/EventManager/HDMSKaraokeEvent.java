package com.dalvoto.crowdDJ.EventManager;

/**
 * Reports a change of karaoke mode.
 */
class HDMSKaraokeEvent extends HDMSEvent {
	private boolean mKaraokeMode;
	
	public HDMSKaraokeEvent(boolean karaokeMode) {
		super(HDMSEvents.KaraokeModeChanged);
		mKaraokeMode=karaokeMode;
	}
	public boolean isKaraokeMode() {
		return mKaraokeMode;
	}
}
