/*
 * A subscriber that names the event types it wants and handles deliveries in onEvent; the manager
 * reads this list only when the listener is added or removed.
 */
package com.dalvoto.crowdDJ.EventManager;

import java.util.List;
import java.util.Vector;

public abstract class HDMSEventListener {
	private List<HDMSEvents> mEvents=new Vector<>();
	
	public void addEvent(HDMSEvents id){
		// Duplicates are kept, so the manager would register this listener twice for that type and
		// deliver each such event to it twice.
		mEvents.add(id);
	}
	public void removeEvent(HDMSEvents id){
		mEvents.remove(id);
	}
	public List<HDMSEvents> getEvents(){
		return mEvents;
	}
	public boolean hasEvent(HDMSEvents id){
		for(HDMSEvents e:mEvents){
			if(e==id){
				return true;
			}
		}
		return false;
	}
	public abstract void onEvent(HDMSEvent event);
}
