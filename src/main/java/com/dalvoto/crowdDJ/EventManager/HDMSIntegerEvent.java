/*
 * A generic event that carries one immutable int under whatever event type the caller passes.
 */
package com.dalvoto.crowdDJ.EventManager;

public class HDMSIntegerEvent extends HDMSEvent {
	private final int mInt;
	
	public HDMSIntegerEvent(HDMSEvents id,int integer){
		super(id);
		mInt=integer;
	}
	
	public int getInt(){
		return mInt;
	}
}
