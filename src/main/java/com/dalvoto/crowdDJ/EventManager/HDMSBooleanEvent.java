/*
 * A generic event that carries one immutable boolean under whatever event type the caller passes.
 */
package com.dalvoto.crowdDJ.EventManager;

public class HDMSBooleanEvent extends HDMSEvent {
	private final boolean mBoolean;
	
	public HDMSBooleanEvent(HDMSEvents id,boolean b){
		super(id);
		mBoolean=b;
	}
	
	public boolean getBoolean(){
		return mBoolean;
	}
}
