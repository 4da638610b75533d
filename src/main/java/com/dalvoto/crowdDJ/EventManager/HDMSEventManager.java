/*
 * A single process-wide event bus. The thread's run loop delivers events queued by addEvent in
 * batches every 50 ms, while fireEvent delivers at once on the caller's thread. Both pick
 * listeners by event type and call onEvent while holding the lock on the listener map. getInstance
 * does not start the thread; recreate starts the new instance's thread and carries the listeners
 * over.
 */
package com.dalvoto.crowdDJ.EventManager;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class HDMSEventManager extends Thread {
	private static HDMSEventManager _instance=null;
	/**
	 * The field is volatile, so a setRunning(false) call from another thread ends the loop after
	 * its current pass.
	 */
	private volatile boolean mRunning=true;
	private final List<HDMSEvent> mEvents=new Vector<>();
	private final HashMap<HDMSEvents,List<HDMSEventListener>> mEventListeners=new HashMap<>();
	
	public static HDMSEventManager getInstance(){
		if(_instance==null){
			_instance=new HDMSEventManager();
		}
		return _instance;
	}
	@Override
	public void run() {
		while(mRunning){
			try {
				// The sleep sets the batch period; an interrupt is printed and the loop continues,
				// so only setRunning(false) stops it.
				Thread.sleep(50);
				synchronized(mEventListeners) {
					// The size is read once to fix the batch: with 3 queued, indexes 0 to 2 are
					// delivered even if a listener posts a fourth.
					int count = mEvents.size();
					for (int i = 0; i < count; i++) {
						HDMSEvent event = mEvents.get(i);
						List<HDMSEventListener> listeners = mEventListeners.get(event.getType());
						if (listeners != null) {
							for (int j = 0; j < listeners.size(); j++) {
								listeners.get(j).onEvent(event);
							}
						}
					}
					// Only the delivered events are removed; events added during delivery wait
					// for the next pass. The Vector's own lock keeps an event added meanwhile from
					// changing it between the sub list's making and its clearing.
					synchronized(mEvents) {
						mEvents.subList(0, count).clear();
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	public void setRunning(boolean running) {
		mRunning=running;
	}
	public void addEvent(HDMSEvent event){
		mEvents.add(event);
	}
	
	public void addListener(HDMSEventListener listener){
		if(mEventListeners==null){
			return;
		}
		synchronized(mEventListeners){
			// The listener is appended to the list for each type it declares, and a list is
			// created on first use; there is no duplicate check, so adding it twice doubles
			// delivery.
			List<HDMSEvents> events=listener.getEvents();
			for(HDMSEvents id:events){
				List<HDMSEventListener> listeners=mEventListeners.get(id);
				if(listeners==null){
					listeners=new Vector<>();
					mEventListeners.put(id, listeners);
				}
				listeners.add(listener);
			}
		}
	}
	/**
	 * Removes the listener only from the types it declares now; types it dropped from its own list
	 * after being added stay registered.
	 */
	public void removeListener(HDMSEventListener listener){
		if(mEventListeners==null){
			return;
		}
		if(listener!=null) {
			synchronized (mEventListeners) {
				List<HDMSEvents> events = listener.getEvents();
				for (HDMSEvents id : events) {
					List<HDMSEventListener> listeners = mEventListeners.get(id);
					if (listeners != null) {
						listeners.remove(listener);
					}
				}
			}
		}
	}
	/**
	 * Unregisters one type only if the listener still declares it, and drops that type from the
	 * listener's own list too; the break is needed because removeEvent changes the Vector being
	 * iterated.
	 */
	public void removeListener(HDMSEventListener listener,HDMSEvents event){
		if(mEventListeners==null){
			return;
		}
		if(listener!=null) {
			synchronized (mEventListeners) {
				List<HDMSEvents> events = listener.getEvents();
				for (HDMSEvents id : events) {
					if (id == event) {
						List<HDMSEventListener> listeners = mEventListeners.get(id);
						if (listeners != null) {
							listeners.remove(listener);
						}
						listener.removeEvent(event);
						break;
					}
				}
			}
		}
	}
	public void fireEvent(HDMSEvent event) {
		List<HDMSEventListener> listeners=mEventListeners.get(event.getType());
		if(listeners==null){
			return;
		}
		synchronized(mEventListeners) {
			for (int j = 0; j < listeners.size(); j++) {
				listeners.get(j).onEvent(event);
			}
		}
	}
	/**
	 * Starts a fresh manager keeping the old listeners; queued events in the old one are lost and
	 * the old thread is stopped.
	 */
	public static void recreate() {
		HDMSEventManager old=_instance;
		_instance=new HDMSEventManager();
		_instance.setRunning(true);
		if(old!=null){
			old.setRunning(false);
			_instance.mEventListeners.putAll(old.mEventListeners);
		}
		_instance.start();
	}
}
