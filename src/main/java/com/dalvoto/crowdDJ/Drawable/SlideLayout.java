/*
 * Turns a FrameLayout holding a back (secondary) view and a front (main) view into a row that the
 * user drags to the right to show what lies behind. onTouchEvent records the start point and
 * enters Check, then Slide once the finger travels far enough. moveWindows keeps the views under
 * the finger and picks LockButton or Open from the drag distance. On release, done chooses target
 * positions for the state and animate eases the views there with a CountDownTimer; Open also
 * collapses the row and reports onDelete. A locked row slides back by itself after gVisibleTime
 * unless a new touch arrives first.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.graphics.PointF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.GestureDetectorCompat;

import com.dalvoto.crowdDJ.R;

public class SlideLayout extends FrameLayout
{
    /**
     * Gesture phases: None is idle, Check is pressed but not yet moved far enough to slide, Slide
     * is a drag, LockButton is a drag past the lock view's width, and Open is a drag past half the
     * secondary view's width.
     */
    enum State
    {
        None,
        Check,
        Slide,
        LockButton,
        Open
    }

    /**
     * Animation length in milliseconds; animate also divides by it to get progress.
     */
    protected static final int gAnimationTime = 250;
    /**
     * How long, in milliseconds, a row left in LockButton stays open without a new touch.
     */
    protected static final int gVisibleTime   = 5000;

    private GestureDetectorCompat mGestureDetector;

    protected View mMainView      = null,
                   mSecondaryView = null,
                   mLockView      = null;

    /**
     * (-1,-1) means no gesture has started; setStartPos only records a point while a coordinate is
     * negative, and done resets it.
     */
    protected PointF mStartPos = new PointF(-1,-1);

    protected int mMinMoveDistance  = 0,
                  mMinTouchDistance = 0;

    /**
     * Main view x at the start of the current drag, so a drag that begins from the locked position
     * continues from there instead of jumping to 0.
     */
    private float  mXOffset = 0;
    /**
     * Row height cached on the first animation; the collapse shrinks from this value.
     */
    protected int  mHeight  = -1;
    private State mState = State.None;

    /**
     * mAnimating blocks new animations, new start points and touch interception; mDelete makes the
     * running animation collapse the row and fire onDelete.
     */
    private boolean mAnimating = false,
                    mDelete    = false;

    protected boolean mAllowSlide = true;

    private CountDownTimer mVisibleTimer = null;

    private Listener mListener = null;

    /**
     * onTouch sees every event before it is handled, onOpen and onReleased fire from done,
     * onDelete fires after the collapse animation, and setLocked reports after each done whether
     * the row ended in LockButton.
     */
    public interface Listener
    {
        void onTouch(SlideLayout aLayout, MotionEvent event);
        void onOpen(SlideLayout aVideoOverView);
        void onDelete(SlideLayout aVideoOverView);
        void onReleased(SlideLayout aVideoOverView);
        void setLocked(SlideLayout aLayout, boolean aLocked);
    }

    private final GestureDetector.OnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener()
    {
        @Override
        public boolean onDown(MotionEvent e)
        {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1,MotionEvent e2, float distanceX, float distanceY)
        {
            // While sliding is allowed, asks the parent (for example a scrolling list) not to take
            // over the gesture once it turns into a scroll.
            if(getParent() != null)
            {
                getParent().requestDisallowInterceptTouchEvent(mAllowSlide);
            }
            return false;
        }
    };

    /////////////////////////////////////////////////////////////////////////////////
    // Constructor
    /////////////////////////////////////////////////////////////////////////////////

    public SlideLayout(Context context)
    {
        super(context);
        init(context, null);
    }

    public SlideLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public SlideLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public void setLockView(View aLockView)    { mLockView = aLockView; }
    protected void setState(State aState)      { mState    = aState;    }
    public State getState()                    { return mState;         }
    public void setMainView(View aView)        { mMainView = aView;     }
    public void setListener(Listener aListener){ mListener = aListener; }

    private void init(Context context, AttributeSet attrs)
    {
        mGestureDetector  = new GestureDetectorCompat(context, mGestureListener);
        mMinMoveDistance  = getResources().getDimensionPixelSize(R.dimen.playlist_10sp);
        mMinTouchDistance = getResources().getDimensionPixelSize(R.dimen.playlist_5sp);
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Touch behaviour
    /////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if(mListener != null) mListener.onTouch(SlideLayout.this, event);

        mGestureDetector.onTouchEvent(event);

        // Raw screen coordinates truncated to whole pixels; screen coordinates are used because
        // the main view itself moves during the drag.
        float lXPos = (int)event.getRawX();
        float lYPos = (int)event.getRawY();

        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                setStartPos(lXPos,lYPos);
                break;
            }

            case MotionEvent.ACTION_MOVE:
            {
                // setStartPos keeps the first recorded point, so calling it on every MOVE only
                // fills in a start point when none was set on DOWN.
                setStartPos(lXPos,lYPos);
                checkForSlide(lXPos);
                moveWindows(lXPos,lYPos);
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                // done reads mState to choose the final positions, so the state is cleared only
                // afterwards.
                done(lXPos,lYPos, gAnimationTime);
                mState = State.None;
                break;
            }
        }

        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        float lXPos = (int) event.getRawX();
        float lYPos = (int) event.getRawY();

        // Takes over any touch over the main view while no animation runs, so child views there do
        // not get the gesture and this layout drives the drag.
        return !mAnimating && isPointInsideView(lXPos, lYPos, mMainView);
    }

    private boolean isPointInsideView(float x, float y, View view)
    {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int l = location[0];
        int t = location[1];
        return x > l && x < l + view.getWidth() &&
                y > t && y < t + view.getHeight();
    }

    private void setStartPos(float aX, float aY)
    {
        // Keeps the first point of a gesture; also ignored during an animation.
        if(mStartPos.x >= 0 && mStartPos.y >= 0 || mAnimating) return;

        mStartPos.set(aX, aY);

        mState = State.Check;

        // A new touch stops the pending auto-close of a locked row.
        cancelVisibleTimer();
    }

    private void checkForSlide(float aX)
    {
        // Only horizontal travel counts: with mMinMoveDistance 20 px and a start at x=100, a move
        // to 121 enters Slide while a move to 115 stays in Check. Also requires mAllowSlide.
        if(mState == State.Check && mAllowSlide && Math.abs(mStartPos.x - aX) > mMinMoveDistance)
        {
            mState   = State.Slide;
            mXOffset = mMainView.getX();
        }
    }

    public void resetView()
    {
        // Forcing Slide sends done through its default branch, animating everything back to the
        // closed position.
        mState = State.Slide;
        done(0,0,gAnimationTime);
    }

    private void moveWindows(float aX, float aY)
    {
        if(mState == State.Slide || mState == State.LockButton || mState == State.Open)
        {
            // Example: start x 100, offset 0, finger at 180 gives 80; a 200 px secondary view then
            // sits at -120, and with a 60 px lock view 80 > 60 moves the lock view to 200 - 80 =
            // 120 and the state to LockButton. A finger at 320 gives 220, past half of 200, so the
            // state becomes Open.
            float lXDiff = aX - mStartPos.x + mXOffset;
            if(lXDiff >= 0.0f)
            {
                mMainView.setX(lXDiff);

                if(mSecondaryView != null)
                {
                    mSecondaryView.setX(-mSecondaryView.getMeasuredWidth() + lXDiff);

                    if(mLockView != null)
                    {
                        // Past its own width the lock view moves left as the row opens; otherwise
                        // it stays pinned with its right edge at the secondary view's right edge.
                        if(lXDiff > mLockView.getMeasuredWidth()) mLockView.setX(mSecondaryView.getMeasuredWidth() - lXDiff);
                        else mLockView.setX(mSecondaryView.getMeasuredWidth() - mLockView.getMeasuredWidth());
                    }

                }

                if(mSecondaryView != null && lXDiff > mSecondaryView.getMeasuredWidth() * 0.5f)
                {
                    mState = State.Open;
                }
                else if(mState == State.Open) mState = State.Slide;
                else if(mLockView != null && lXDiff > mLockView.getMeasuredWidth())
                {
                    if(mState != State.Open) mState = State.LockButton;
                }
                else mState = State.Slide;
            }
            else adjustPositions();
        }
    }

    /**
     * Snaps everything to the closed layout when a drag goes left of zero, and forgets the offset
     * so the next drag starts from 0.
     */
    private void adjustPositions()
    {
        mXOffset = 0;
        mMainView.setX(0);

        if(mSecondaryView != null) mSecondaryView.setX(-mSecondaryView.getMeasuredWidth());
        if(mLockView != null) mLockView.setX(0);
    }

    protected void done(float aX, float aY, int aAnimationTime)
    {
        // Targets default to the closed layout, with the main view and lock view at 0.
        float lMainViewTargetX      = 0,
              lSecondViewTargetX    = 0,
              lLockViewTargetX      = 0;

        switch(mState)
        {
            case LockButton:
                // Parks the main view at the lock view's width and keeps that as the offset for
                // the next drag; the visible timer closes the row later.
                lMainViewTargetX = mLockView.getMeasuredWidth();
                mXOffset = lMainViewTargetX;

                startVisibleTimer();
                break;

            case Open:
                // Slides the main view its full width to the right; mDelete makes animate collapse
                // the row as well.
                lMainViewTargetX = mMainView.getMeasuredWidth();
                mDelete          = true;

                if(mListener != null) mListener.onOpen(SlideLayout.this);
                break;

            case Check:
            {
                // Pressed and released without sliding, a move under mMinTouchDistance counts as a
                // tap. This case has no break and falls through, so the row also returns to
                // closed.
                if(Math.abs(mStartPos.x - aX) < mMinTouchDistance)
                {
                    if(mListener != null) mListener.onReleased(SlideLayout.this);
                }
            }
            case None:
            case Slide:
            default:
            {
                mXOffset = 0;
                // Hides the secondary view to the left by the main view's width.
                lSecondViewTargetX = -mMainView.getMeasuredWidth();
                break;
            }
        }

        animate(lMainViewTargetX,lSecondViewTargetX,lLockViewTargetX, aAnimationTime);

        if(mListener != null) mListener.setLocked(SlideLayout.this, mState == State.LockButton);

        // Lets the next gesture record a fresh start point.
        mStartPos.set(-1, -1);

        // Once cleared, checkForSlide no longer turns Check into Slide and onScroll stops asking
        // the parent to hold off, for as long as mAllowSlide stays false.
        mAllowSlide = false;
    }

    /**
     * Reads and moves all three views, so main, secondary and lock views must all be set; a call
     * made while another animation runs is dropped.
     */
    private void animate(final float aMainTargetX, final float aSecondaryTargetX, final float aLockViewTargetX, int aDuration)
    {
        if(mAnimating) return;
        mAnimating = true;

        final float lMainX        = mMainView.getX(),
                    lLockX        = mLockView.getX(),
                    lSecondaryX   = mSecondaryView.getX(),
                    lMainXDiff    = aMainTargetX - lMainX,
                    lLockXDiff    = aLockViewTargetX - lLockX,
                    lSecondaryDiff = aSecondaryTargetX - lSecondaryX;

        if(mHeight <= 0) mHeight = getMeasuredHeight();

        // Ticks about every 16 ms, roughly once per frame.
        new CountDownTimer(aDuration, 16)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                // Progress runs from 0 to 1: with 125 ms left of 250 it is 0.5, so each view sits
                // halfway between its start and its target.
                float lTime = 1.0f - (float)millisUntilFinished/(float) gAnimationTime;

                mMainView.setX(lMainX + lMainXDiff * lTime);
                mSecondaryView.setX(lSecondaryX + lSecondaryDiff * lTime);
                mLockView.setX(lLockX + lLockXDiff * lTime);

                if(mDelete)
                {
                    FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) mMainView.getLayoutParams();
                    // Shrinks the height linearly; at progress 0.5 a 120 px row is 60 px high.
                    lParams.height = (int)(mHeight * (1.0f - lTime));
                    mMainView.setLayoutParams(lParams);

                    lParams = (FrameLayout.LayoutParams) mSecondaryView.getLayoutParams();
                    lParams.height = (int)(mHeight * (1.0f - lTime));
                    mSecondaryView.setLayoutParams(lParams);
                }
            }

            @Override
            public void onFinish()
            {
                // Ticks can stop short of the end, so the exact targets are set here.
                mMainView.setX(aMainTargetX);
                mSecondaryView.setX(aSecondaryTargetX);
                mLockView.setX(aLockViewTargetX);

                if(mDelete)
                {
                    FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) mMainView.getLayoutParams();
                    lParams.height = 0;
                    mMainView.setLayoutParams(lParams);

                    lParams = (FrameLayout.LayoutParams) mSecondaryView.getLayoutParams();
                    lParams.height = 0;
                    mSecondaryView.setLayoutParams(lParams);

                    // onDelete fires only after both views reach zero height.
                    if(mListener != null) mListener.onDelete(SlideLayout.this);

                    mDelete = false;
                }

                mAnimating = false;

                // Slide ends as None; LockButton and Open are kept after the animation.
                if(mState == State.Slide) mState = State.None;
            }
        }.start();
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Lifecycle
    /////////////////////////////////////////////////////////////////////////////////


    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // With two or more children the first is the secondary view drawn behind and the second is
        // the main view on top; a single child is only the main view.
        if(getChildCount() >= 2)
        {
            mSecondaryView = getChildAt(0);
            mMainView      = getChildAt(1);
        }
        else if(getChildCount() == 1) mMainView = getChildAt(0);
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Visible check (no interaction for x amount of seconds)
    /////////////////////////////////////////////////////////////////////////////////

    private void cancelVisibleTimer()
    {
        if(mVisibleTimer != null)
        {
            mVisibleTimer.cancel();
        }

        mVisibleTimer = null;
    }

    private void startVisibleTimer()
    {
        // A running timer is left alone, so repeated locks do not restart the countdown.
        if(mVisibleTimer != null) return;

        // The interval equals the duration, so only onFinish does any work.
        mVisibleTimer = new CountDownTimer(gVisibleTime, gVisibleTime)
        {
            @Override
            public void onTick(long l){}
            @Override
            public void onFinish()
            {
                // Same sequence as resetView, then the state is cleared because no finger is down.
                mState = State.Slide;
                done(0,0,gAnimationTime);

                mState = State.None;
            }
        }.start();
    }
}
