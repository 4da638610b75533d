/*
 * Extends ScrollListView with touch hooks that dispatchTouchEvent runs before the list sees an
 * event. A drag in progress takes every event. Otherwise the registered OnTouchListener may
 * consume it, and only then does the list dispatch it normally. Outside code starts a drag by
 * calling startDrag during a gesture; it finds the row from the ACTION_DOWN point that
 * dispatchTouchEvent saved, so it only works within that same gesture. While dragging, dragTouch
 * moves the row by translation, reports positions to the adapter, and on release chooses a flick,
 * a drop on a row or a cancelled drop. setDisableScroll keeps the list from stealing touches from
 * its children.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;

import com.dalvoto.crowdDJ.enums.FlickDirection;

/**
 * The app's list: passes every touch to its own touch listener first, lets a row's grip bar stop
 * the list scrolling, and drags a row (started by startDrag) to a drop or a flick, reported to an
 * adapter that is a DragAndDropListener.
 */
public class NightlifeListView extends ScrollListView {

    /**
     * Returning true consumes the event before the list or any row sees it.
     */
    public interface OnTouchListener {
        boolean onTouch(MotionEvent event);
    }

    /**
     * Used only when the adapter implements it. onStopDrag always comes before onDrop or onFlick,
     * and it also follows a refusal from isDraggable.
     */
    public interface DragAndDropListener {
        void onStartDrag(View aDraggedView, int aPosition);
        /**
         * aY is the finger's y, aPosition is the row under the dragged row's centre
         * (INVALID_POSITION over no row), and aOffset is the centre's distance from the finger.
         */
        void onDrag(int aFrom, int aY, int aPosition, float aOffset);
        void onStopDrag(View aDraggedView, int aPosition);
        void onDrop(int aFrom, int aTo);
        void onFlick(int aFrom, FlickDirection aDirection);
        boolean isDraggable(int aPosition);
    }

    public interface NightlifeListViewListener {
        void onSizeChange(NightlifeListView aList, int aWidth, int aHeight);
    }

    private OnTouchListener mTouchListener = null;
    private DragAndDropListener mDragListener = null;
    /**
     * Any non-null view stops interception; the view itself is never read.
     */
    private View mDisableScroll = null;
    /**
     * Non-null exactly while a drag runs, and always set and cleared together with mDragFrom.
     */
    private View mDragView = null;
    private int mDragFrom = INVALID_POSITION;
    private float mDragOffset;
    /**
     * Point of the latest ACTION_DOWN, used to find the dragged row and as the origin of its
     * translation.
     */
    private float mDownX, mDownY;
    /**
     * Obtained fresh in startDrag and recycled on release, so it exists only during a drag.
     */
    private VelocityTracker mVelocity;

    public NightlifeListView(Context context) {
        super(context);
    }

    public NightlifeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NightlifeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTouchListener(OnTouchListener aListener) {
        mTouchListener = aListener;
    }

    public void setDisableScroll(View aView) {
        mDisableScroll = aView;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter that is not a DragAndDropListener turns dragging off, because startDrag then
        // returns early.
        mDragListener = adapter instanceof DragAndDropListener ? (DragAndDropListener) adapter : null;
    }

    /**
     * Starts dragging the row under the touch that is going on; called while a row's grip bar is
     * moved.
     */
    public void startDrag() {
        // With no row at the down point this gives INVALID_POSITION, getChildAt gets a negative
        // index and returns null, and the check below ends the call.
        int lPosition = pointToPosition((int) mDownX, (int) mDownY);
        View lView = getChildAt(lPosition - getFirstVisiblePosition());
        if (mDragListener == null || lView == null) return;
        if (!mDragListener.isDraggable(lPosition)) {
            // Lets the adapter clear what it set when it asked for the drag.
            mDragListener.onStopDrag(lView, lPosition);
            return;
        }
        mDragFrom = lPosition;
        mDragView = lView;
        // The dragged row's centre keeps this distance from the finger.
        mDragOffset = lView.getTop() + lView.getHeight() / 2f - mDownY;
        mVelocity = VelocityTracker.obtain();
        mDragListener.onStartDrag(lView, lPosition);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false while a grip view is set leaves the touch with the child, so the list
        // never starts a scroll.
        return mDisableScroll == null && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // During a drag no event reaches the rows or the touch listener.
        if (mDragView != null) {
            dragTouch(event);
            return true;
        }
        // Only the down point is kept, so startDrag, called later in the gesture, still knows
        // where it began.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        }
        if (mTouchListener != null && mTouchListener.onTouch(event)) {
            return true;
        }
        boolean lResult = super.dispatchTouchEvent(event);
        if (mDragView != null) {
            // The drag started in this event: the row under the finger lets go of the touch.
            MotionEvent lCancel = MotionEvent.obtain(event);
            lCancel.setAction(MotionEvent.ACTION_CANCEL);
            // Sent through super so it bypasses the drag check above and reaches the children.
            super.dispatchTouchEvent(lCancel);
            lCancel.recycle();
        }
        return lResult;
    }

    private void dragTouch(MotionEvent event) {
        // Every event, the release included, feeds the velocity used for the flick test.
        mVelocity.addMovement(event);
        float lY = event.getY();
        // The dragged row slides under the finger: it is back in its place while the row under
        // its centre is found, so that row is never the dragged one itself.
        mDragView.setTranslationY(0);
        // The target comes from the row's centre, finger y plus mDragOffset, not from the finger
        // itself.
        int lTo = pointToPosition((int) event.getX(), (int) (lY + mDragOffset));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Offset from mDownY, so the row moves exactly as far as the finger has moved
                // since the down.
                mDragView.setTranslationY(lY - mDownY);
                mDragListener.onDrag(mDragFrom, (int) lY, lTo, mDragOffset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                View lView = mDragView;
                int lFrom = mDragFrom;
                // The drag state is cleared before any callback, so a listener that touches the
                // list sees no drag running.
                mDragView = null;
                mDragFrom = INVALID_POSITION;
                lView.setTranslationY(0);
                // 1000 makes the velocities pixels per second.
                mVelocity.computeCurrentVelocity(1000);
                float lVX = mVelocity.getXVelocity();
                float lVY = mVelocity.getYVelocity();
                mVelocity.recycle();
                mDragListener.onStopDrag(lView, lFrom);
                // A fast release flicks the row in the direction it was thrown; otherwise it
                // drops on the row under its centre.
                float lFlick = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity() / 4f;
                // A cancel never flicks; it reports a drop on no row.
                if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    mDragListener.onDrop(lFrom, INVALID_POSITION);
                } else if (Math.max(Math.abs(lVX), Math.abs(lVY)) > lFlick) {
                    // The faster axis picks the direction: vx −3000 and vy 1000 give Left.
                    mDragListener.onFlick(lFrom, Math.abs(lVX) > Math.abs(lVY)
                            ? (lVX > 0 ? FlickDirection.Right : FlickDirection.Left)
                            : (lVY > 0 ? FlickDirection.Down : FlickDirection.Up));
                } else {
                    // lTo is INVALID_POSITION when the centre lies over no row.
                    mDragListener.onDrop(lFrom, lTo);
                }
                break;
        }
    }
}
