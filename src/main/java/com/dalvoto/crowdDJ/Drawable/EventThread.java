/*
 * Runs a looping schedule on its own thread: each event's startEvent is called once its start
 * offset in milliseconds has passed since the previous event fired, or since construction for the
 * first, and the index wraps so the schedule repeats until cancel.
 */
package com.dalvoto.crowdDJ.Drawable;

import java.util.List;

public class EventThread extends Thread {

    private List<Event> mEvents;
    private boolean     mRunning = true;
    private long        mStartTime = System.currentTimeMillis();
    private int         mCurrentEvent = 0;

    public abstract static class Event {
        private int mStartOffset = 0;

        public Event(int aStartOffset) {
            mStartOffset = aStartOffset;
        }

        public int getStartOffset() {
            return mStartOffset;
        }

        public abstract void startEvent();
    }

    public EventThread(List<Event> aEvents) {
        mEvents = aEvents;
    }

    /**
     * Polls every 100 ms, so an event can fire up to about 100 ms after its offset; startEvent
     * runs on this thread.
     */
    public void run() {
        while( mRunning ) {
            try {
                Thread.sleep(100);

                if( ! mRunning ) {
                    continue;
                }

                Event anEvent = mEvents.get(mCurrentEvent);
                if( anEvent == null ) {
                    continue;
                }

                long now = System.currentTimeMillis();
                if( now - mStartTime >= anEvent.getStartOffset() ) {
                    anEvent.startEvent();

                    mStartTime = now;
                    mCurrentEvent = (mCurrentEvent + 1) % mEvents.size();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void cancel() {
        mRunning = false;
    }
}
