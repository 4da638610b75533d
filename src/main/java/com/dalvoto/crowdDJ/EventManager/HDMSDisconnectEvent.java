/*
 * A Disconnect event that carries one immutable message string for its listeners.
 */
package com.dalvoto.crowdDJ.EventManager;

class HDMSDisconnectEvent extends HDMSEvent {
	private final String mMessage;

	public HDMSDisconnectEvent(String message) {
		super(HDMSEvents.Disconnect);
		mMessage=message;
	}
	public String getMessage() {
		return mMessage;
	}
}
