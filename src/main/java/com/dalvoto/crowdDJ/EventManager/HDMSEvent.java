/*
 * A base event holding the immutable type tag that HDMSEventManager uses to pick listeners.
 */
package com.dalvoto.crowdDJ.EventManager;

public class HDMSEvent {
	private final HDMSEvents mType;
	
	public HDMSEvent(HDMSEvents type){
		mType=type;
	}
	public HDMSEvents getType(){
		return mType;
	}
}
