/*
 * Turns a press-and-hold on a view into a down callback, a series of repeated down callbacks and a
 * final up callback. ACTION_DOWN calls onDownAction at once and schedules handlerRunnable after
 * the initial interval. The runnable then reschedules itself every normal interval. ACTION_UP or
 * ACTION_CANCEL removes it and reports whether any repeat happened.
 */
package com.dalvoto.crowdDJ.Kiosk;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class RepeatListener implements View.OnTouchListener {
    /**
     * Created with the no-argument Handler constructor, so it posts to the Looper of the thread
     * that builds the listener.
     */
    private Handler mHandler = new Handler();
    private int mInitialInterval;
    private final int mNormalInterval;
    private boolean mHasRepeated = false;
    private ActionInterface mActionListener;
    private View downView;

    /**
     * Rejects a null callback and negative intervals. For example, with initial 500 and normal
     * 100, a 750 ms hold gives the first down call at 0 ms and repeats at 500, 600 and 700 ms. It
     * ends with an up call where hasRepeated is true.
     */
    public RepeatListener(int initialInterval, int normalInterval, ActionInterface actionInterface) {
        if (actionInterface == null) {
            throw new IllegalArgumentException("null runnable");
        } else if (initialInterval < 0 || normalInterval < 0) {
            throw new IllegalArgumentException("negative interval");
        } else {
            this.mInitialInterval = initialInterval;
            this.mNormalInterval = normalInterval;
            this.mActionListener = actionInterface;
        }
    }

    private Runnable handlerRunnable = new Runnable() {
        @Override
        public void run() {
            // Rescheduling before the callback keeps the period steady; the chain ends only when
            // onTouch removes it.
            mHandler.postDelayed(this, mNormalInterval);
            mHasRepeated = true;
            mActionListener.onDownAction(downView, mHasRepeated);
        }
    };

    public boolean hasRepeated() {
        return mHasRepeated;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHandler.removeCallbacks(handlerRunnable);
                downView = view;
                downView.setPressed(false);
                downView = null;
                mActionListener.onUpAction(view, mHasRepeated);
                return true;
            case MotionEvent.ACTION_DOWN:
                // Dropping any pending repeat first keeps a second down from running two chains at
                // once.
                mHandler.removeCallbacks(handlerRunnable);
                mHandler.postDelayed(handlerRunnable, (long) mInitialInterval);
                downView = view;
                downView.setPressed(true);
                mHasRepeated = false;
                mActionListener.onDownAction(view, mHasRepeated);
                return true;
        }
        // Moves and other actions are not consumed.
        return false;
    }

    public interface ActionInterface {
        void onDownAction(View view, boolean hasRepeated);

        void onUpAction(View view, boolean hasRepeated);
    }
}
