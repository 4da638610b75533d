/*
 * Turns touches on this view into taps, drags or flicks, and reports them to a listener or replays
 * them to registered views. A down stores a copy of the event and the raw start position. Moving
 * more than 10 px makes the gesture a drag: the listener gets onStart, then onMove with the
 * horizontal offset from the start. On up, a drag ends in onFlick or onFinish, depending on the
 * velocity tracker. A gesture that never moved far enough is a tap: its down and up are replayed
 * to the first registered view under the touch. mDownEvent being non-null is the shared marker
 * that the gesture is still a tap.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.dalvoto.crowdDJ.enums.FlickDirection;

import java.util.List;
import java.util.Vector;

public class MusicPreviewSwipeOverlay extends View {
    /**
     * Used twice: as the units for computeCurrentVelocity (1000 gives pixels per second) and as
     * the speed a flick must exceed. So a flick needs more than 1000 px/s along its dominant axis.
     */
    private static final int mFlickThreshold = 1000;

    /**
     * Targets for replayed taps, checked in insertion order; only the first whose screen rect
     * contains the point gets the event.
     */
    private List<View> mViews = new Vector<>();
    /**
     * Copy of the down event while the gesture is still a tap; it is nulled once movement passes
     * the slop, and that null state sends the up through the drag branch.
     */
    private MotionEvent mDownEvent = null;
    /**
     * Copy of the up event, kept until the posted runnable replays it after the down.
     */
    private MotionEvent mUpEvent = null;
    private int mActivePointerId = -1;
    /**
     * Raw screen X/Y of the down; onMove and onFinish offsets are measured from index 0.
     */
    private float[] mInitialPosition = new float[2];

    private VelocityTracker mVelocityTracker;
    private FlickDirection mDirection = FlickDirection.None;

    private MusicPreviewSwipeOverlayListener mListener;

    /**
     * onStart receives the local-coordinate X delta at the moment the slop is crossed; onMove and
     * onFinish receive the raw-X offset from the down position.
     */
    public interface MusicPreviewSwipeOverlayListener {
        void onStart(float aTouchX);
        void onMove(float aTouchX);
        void onFinish(float aTouchX);
        void onFlick(FlickDirection aDirection);
    }

    public MusicPreviewSwipeOverlay(Context aContext) {
        super(aContext);
        init();
    }

    public MusicPreviewSwipeOverlay(Context aContext, AttributeSet aAttributeSet) {
        super(aContext, aAttributeSet);
        init();
    }

    public MusicPreviewSwipeOverlay(Context aContext, AttributeSet aAttributeSet, int aDefaultStyleAttribute) {
        super(aContext, aAttributeSet, aDefaultStyleAttribute);
        init();
    }

    public void setListener(MusicPreviewSwipeOverlayListener aListener) { mListener = aListener; }

    @Override
    public boolean onTouchEvent(MotionEvent aUIEvent) {
        // Masking strips the pointer index bits, so secondary-pointer actions arrive as their own
        // codes and fall into the default branch, which resets the gesture.
        final int lAction = aUIEvent.getAction() & MotionEvent.ACTION_MASK;
        boolean lBubbleEvent = true;
        switch(lAction) {
            case MotionEvent.ACTION_DOWN:
                // A copy is taken because the system may recycle the passed event after dispatch,
                // and this one is replayed later.
                mDownEvent = MotionEvent.obtain(aUIEvent);
                mActivePointerId = aUIEvent.getPointerId(0);
                mInitialPosition[0] = mDownEvent.getRawX();
                mInitialPosition[1] = mDownEvent.getRawY();
                // A new tracker is started for each gesture; the down itself is not added, only
                // move samples.
                mVelocityTracker = VelocityTracker.obtain();
                break;
            case MotionEvent.ACTION_MOVE:
                // Covers moves that arrive after the default branch cleared the tracker, so
                // velocity can still be measured.
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                mVelocityTracker.addMovement(aUIEvent);
                if (mDownEvent != null) {
                    // Reads coordinates from the finger that went down, not from whichever pointer
                    // is first in a multi-touch event.
                    final int lMovePointerIndex = aUIEvent.findPointerIndex(mActivePointerId);
                    float lDX = aUIEvent.getX(lMovePointerIndex) - mDownEvent.getX();
                    float lDY = aUIEvent.getY(lMovePointerIndex) - mDownEvent.getY();
                    // Manhattan distance over 10 px starts a drag, e.g. dx 6, dy 5 gives 11. dx 4,
                    // dy 4 gives 8 and stays a tap. The move that crosses the slop only triggers
                    // onStart; onMove begins with the next move.
                    if (Math.abs(lDX) + Math.abs(lDY) > 10) {
                        mDownEvent = null;
                        if (mListener != null) {
                            mListener.onStart(lDX);
                        }
                    }
                    break;
                }
                // E.g. a down at raw X 200 and a move at raw X 350 report an offset of 150.
                float lInitialPositionOffset = aUIEvent.getRawX() - mInitialPosition[0];
                if (mListener != null) {
                    mListener.onMove(lInitialPositionOffset);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mDownEvent != null) {
                    mUpEvent = MotionEvent.obtain(aUIEvent);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            fireTouchEvent(mUpEvent);
                            mUpEvent = null;
                        }
                    });
                    lBubbleEvent = false;
                } else {
                    // isFlick recycles the tracker and sets mDirection, so it must be called once
                    // per gesture, before mDirection is read.
                    if (isFlick()) {
                        if (mListener != null) {
                            mListener.onFlick(mDirection);
                        }
                    } else {
                        float lDeltaPosition = aUIEvent.getRawX() - mInitialPosition[0];
                        if (mListener != null) {
                            mListener.onFinish(lDeltaPosition);
                        }
                    }
                    lBubbleEvent = true;
                }
                // For a tap this replays the stored down; for a drag mDownEvent is null and
                // fireTouchEvent returns at once.
                fireTouchEvent(mDownEvent);
                mDownEvent = null;

                // After isFlick the tracker is already null, so this only releases it on the tap
                // path.
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                }
                mVelocityTracker = null;
                break;
            // Resets everything; a later up then takes the drag branch because mDownEvent is null.
            default:
                mDownEvent = null;
                mUpEvent = null;
                mActivePointerId = -1;
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                }
                mVelocityTracker = null;
                break;
        }
        return lBubbleEvent;
    }

    /**
     * Hit-tests in screen coordinates, comparing the event's raw position with each view's
     * on-screen location.
     */
    private void fireTouchEvent(MotionEvent aUIEvent) {
        if(aUIEvent == null) { // already handled as a swipe or flick
            return;
        }
        for (View lMessageHolderView : mViews) {
            int[] lLocation = new int[2];
            lMessageHolderView.getLocationOnScreen(lLocation);
            Rect lMessageHolderRect;
            // For a view turned past 90 degrees, the reported location is treated as its
            // bottom-right corner. E.g. location (500, 800) with size 100x50 gives the rect (400,
            // 750)-(500, 800).
            if (lMessageHolderView.getRotation() > 90) {
                lMessageHolderRect = new Rect(lLocation[0] - lMessageHolderView.getWidth(), lLocation[1] - lMessageHolderView.getHeight(), lLocation[0], lLocation[1]);
            } else {
                lMessageHolderRect = new Rect(lLocation[0], lLocation[1], lLocation[0] + lMessageHolderView.getWidth(), lLocation[1] + lMessageHolderView.getHeight());
            }
            if (lMessageHolderRect.contains((int) aUIEvent.getRawX(), (int) aUIEvent.getRawY())) {
                lMessageHolderView.onTouchEvent(aUIEvent);
                return;
            }
        }
    }

    public void addTouchEventView(View aView) {
        mViews.add(aView);
    }

    public void clearTouchEventViews() {
        mViews.clear();
    }

    private void init() {

    }
    
    /**
     * Picks the axis with the larger speed, then its sign. E.g. vx -1500, vy 300 gives Left; vx
     * 800, vy 200 gives None, because 800 is not above 1000. Returns false with no tracker, such
     * as for an up that followed no move.
     */
    private boolean isFlick() {
        if(mVelocityTracker == null) {
            return false;
        }
        mVelocityTracker.computeCurrentVelocity(mFlickThreshold);
        float lVelocityX = mVelocityTracker.getXVelocity();
        float lVelocityY = mVelocityTracker.getYVelocity();
        mDirection = FlickDirection.None;
        if(Math.abs(lVelocityY) > Math.abs(lVelocityX)) {
            if(lVelocityY > mFlickThreshold) {
                mDirection = FlickDirection.Down;
            } else if(lVelocityY < -mFlickThreshold) {
                mDirection = FlickDirection.Up;
            }
        } else {
            if(lVelocityX > mFlickThreshold) {
                mDirection = FlickDirection.Right;
            } else if(lVelocityX < -mFlickThreshold) {
                mDirection = FlickDirection.Left;
            }
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
        }
        mVelocityTracker = null;
        return mDirection != FlickDirection.None;
    }
}
