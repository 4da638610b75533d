/*
 * A NightlifeListView that paints a pinned header over its rows. After each layout the header
 * listener decides whether the header for the first visible position is gone, fixed at the top or
 * pushed up by the next row. dispatchDraw then paints a white backing and the header above the
 * children. It also runs a pull-down gesture through its own touch listener. Once the list sits at
 * the adaptor's first playlist position, a downward drag past a minimum distance and time enters a
 * breaking phase, and its progress and result go to a BreakListener.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.Adaptors.KioskPlayListAdaptor;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.enums.PinnedStatus;

public class PlayListView extends NightlifeListView implements NightlifeListView.OnTouchListener {

    /**
     * Milliseconds from the first tracked move before the minimum-distance check may pass.
     */
    private static final int                    gMinTouchTime = 100;
    private static float                        gMinDistance;
    private static float                        gBreakingDistance;
    private View                                mHeaderView;
    private CountDownTimer                      mTouchTimer;
    private int                                 mHeaderViewWidth;
    private int                                 mHeaderViewHeight;
    private boolean                             mHeaderViewVisible;
    private int                                 mPadding = 0;
    private View                                mBlankView;
    /**
     * Phase of the pull gesture; only onTouch and processTouch change it.
     */
    private RevealState                         mState = RevealState.Invalid;
    private PointF                              mTouchPoint = new PointF();
    /**
     * Set once the breaking distance is reached; keeps the rest of the same gesture's moves
     * consumed.
     */
    private boolean                             mBrokenThisTouch = false;
    /**
     * True from a down seen with a BreakListener attached until the next up.
     */
    private boolean                             mDownCalled = false;
    private BreakListener                       mBreakListener = null;
    private KioskPlayListAdaptor                mPlayListAdaptor = null;
    private PinnedHeaderListener                mHeaderListener;
    /**
     * Dimension resource id for the header height. It must be set before measuring when a header
     * is present, since onMeasure resolves it.
     */
    private int                                 mHeightDimension;

    /**
     * getPinnedHeaderState picks how the header shows for a list position; configurePinnedHeader
     * fills the header and receives an alpha from 0 to 255.
     */
    public interface PinnedHeaderListener {
        PinnedStatus  getPinnedHeaderState(int position);
        void configurePinnedHeader(View header, int position, int alpha);
    }

    /**
     * Callbacks in gesture order: start check on the first move, ratio of the minimum distance,
     * passing it, breaking ratio from 0 upward, then broken or cancelled.
     */
    public interface BreakListener {
        void onStartCheck();
        void onMinDistanceCheck(float ratio);
        void onPassedMinDistance();
        void onBreaking(float ratio);
        void onBroken();
        void onCancel();
    }

    public PlayListView(Context context) {
        super(context);
        init(context);
    }

    public PlayListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setHeightDimension(int heightDimension) {
        mHeightDimension = heightDimension;
    }

    /**
     * One-argument overload: it leaves the list's own padding alone and only insets the pinned
     * header inside its white backing.
     */
    public void setPadding(int padding) {
        mPadding = padding;
    }

    private void init(Context context) {
        // Both distances are static, so all instances share them, and each construction rereads
        // them from its own resources.
        gMinDistance = (float)context.getResources().getDimensionPixelSize(R.dimen.playlist_20sp);
        gBreakingDistance = (float)context.getResources().getDimensionPixelSize(R.dimen.playlist_130sp);
        setTouchListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);

        // Exact class match, so a subclass of KioskPlayListAdaptor is not kept. Without a kept
        // adaptor the pull gesture never gets past its start check.
        if (adapter.getClass().equals(KioskPlayListAdaptor.class)) {
            mPlayListAdaptor = (KioskPlayListAdaptor) adapter;
        }
    }

    public void setPinnedHeaderView (PinnedHeaderListener headerListener,  View view) {
        mHeaderListener = headerListener;
        mHeaderView = view;
        // Laid over the full header box behind the inset header, so the padding around the header
        // shows white rather than rows.
        mBlankView = new View(getContext());
        mBlankView.setBackgroundResource(R.color.White);

        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    public void setBreakListener(BreakListener breakListener) {
        mBreakListener = breakListener;
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null)
        {
            mHeaderViewWidth = getMeasuredWidth();
            // Header width follows the list; its height comes from the resource set through
            // setHeightDimension.
            mHeaderViewHeight = mHeaderView.getResources().getDimensionPixelSize(mHeightDimension);
        }
    }

    @Override
    protected void onLayout (boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeaderView != null)
        {
            // With width 400, height 60 and padding 4, the header sits at (4, 4, 396, 56) and the
            // backing at (0, 0, 400, 60).
            mHeaderView.layout(mPadding, mPadding, mHeaderViewWidth - mPadding, mHeaderViewHeight - mPadding);
            mBlankView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    public void configureHeaderView(int position)
    {
        if (mHeaderView == null)
        {
            return;
        }

        // Relies on mHeaderListener, which setPinnedHeaderView sets together with the header.
        PinnedStatus    state = mHeaderListener.getPinnedHeaderState(position);
        switch (state)
        {
            case Gone:
            {
                mHeaderViewVisible = false;
                break;
            }

            case Visible:
            {
                mHeaderListener.configurePinnedHeader (mHeaderView, position, 255);
                // Lays out again only when an earlier AnimateUp left the header shifted.
                if (mHeaderView.getTop() != mPadding)
                {
                    mHeaderView.layout(mPadding, mPadding, mHeaderViewWidth - mPadding, mHeaderViewHeight - mPadding);
                    mBlankView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);

                }

                mHeaderViewVisible = true;
                break;
            }

            case AnimateUp:
            {
                int     offset;
                int     height = mHeaderView.getHeight();
                int     alpha = 255;

                // Needs at least one visible child. When the first row's bottom is above the
                // header's height, the header shifts up by the gap and fades in step. A header 52
                // high with that bottom at 39 gives offset -13 and alpha 255 * 39 / 52 = 191.
                int     bottomPos = getChildAt(0).getBottom();
                if (bottomPos < height)
                {
                    offset = bottomPos - height;
                    alpha = (255 * (height + offset)) / height;
                }
                else
                {
                    offset = 0;
                }

                mHeaderListener.configurePinnedHeader (mHeaderView, position, alpha);
                if (mHeaderView.getTop() != (mPadding + offset))
                {
                    mHeaderView.layout(mPadding, mPadding + offset, mHeaderViewWidth - mPadding, mHeaderViewHeight + offset - mPadding);
                    mBlankView.layout(0, offset, mHeaderViewWidth, mHeaderViewHeight + offset);
                }

                mHeaderViewVisible = true;

                break;
            }
        }
    }

    @Override
    protected void dispatchDraw (Canvas canvas)
    {
        super.dispatchDraw(canvas);
        // Drawn after the rows so the header covers them; the backing goes first so it sits under
        // the header.
        if (mHeaderViewVisible)
        {
            drawChild(canvas, mBlankView, getDrawingTime());
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // The result is handed back to NightlifeListView's call of this touch listener.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN: {
                // Without a BreakListener the gesture never arms, so moves are left alone.
                if (mBreakListener != null)
                {
                    mDownCalled = true;
                    mBrokenThisTouch = false;
                    mState = RevealState.CheckAtStart;
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            {
                mDownCalled = false;
                // Releasing mid-break cancels. A Broken state is left as it is until the next down
                // resets it.
                if (mState == RevealState.Breaking)
                {
                    mState = RevealState.Invalid;
                    if (mBreakListener != null)
                    {
                        mBreakListener.onCancel();
                    }
                }
                break;
            }

            case MotionEvent.ACTION_MOVE:
            {
                // Moves are processed only after a down has armed the gesture.
                if (mDownCalled && mBreakListener != null)
                {
                    return processTouch(event);
                }
            }
        }

        return false;
    }

    /**
     * Replaces any running timer with a fresh one. mTouchTimer returns to null when it ends, which
     * is what MinDistanceCheck waits for.
     */
    private void startTouchTimer()
    {
        if (mTouchTimer != null)
        {
            mTouchTimer.cancel();
        }

        mTouchTimer = new CountDownTimer(gMinTouchTime, gMinTouchTime) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                mTouchTimer = null;
            }
        }.start();
    }

    /**
     * Invalid: not tracking. CheckAtStart: waiting for the first move. MinDistanceCheck: measuring
     * the initial pull. Breaking: measuring toward the breaking distance. Broken: breaking
     * distance reached.
     */
    private enum RevealState {
        Invalid,
        CheckAtStart,
        MinDistanceCheck,
        Breaking,
        Broken
    }

    private boolean processTouch(MotionEvent event)
    {
        switch (mState)
        {
            case CheckAtStart:
            {
                // The start point is retaken on each move until the list sits at the adaptor's
                // first playlist position, so distance counts from where that first held.
                mTouchPoint.set(event.getX(), event.getY());
                if (mPlayListAdaptor != null && getFirstVisiblePosition() == mPlayListAdaptor.getFirstPlayListPosition())
                {
                    startTouchTimer();
                    mState = RevealState.MinDistanceCheck;
                }

                if (mBreakListener != null)
                {
                    mBreakListener.onStartCheck();
                }

                return (mState == RevealState.MinDistanceCheck);
            }

            case MinDistanceCheck:
            {
                // Positive for a downward drag. The ratio passed on is not clamped and goes
                // negative for upward moves.
                float       distanceY = event.getY() - mTouchPoint.y;
                if (mBreakListener != null)
                {
                    mBreakListener.onMinDistanceCheck(distanceY / gMinDistance);
                }

                // Both the distance and the expired timer are needed. Moving the start point down
                // by distanceY makes the breaking phase measure from here.
                if (distanceY >= gMinDistance && mTouchTimer == null)
                {
                    mState = RevealState.Breaking;
                    mTouchPoint.y += distanceY;
                    if (mBreakListener != null)
                    {
                        mBreakListener.onPassedMinDistance();
                    }
                }

                // Consumes the event only while the finger is below the start point.
                return (distanceY > 0.0f);
            }

            case Breaking:
            {
                float       distanceY = event.getY() - mTouchPoint.y;
                float       ratio = distanceY / gBreakingDistance;
                // Allows a small upward slack. With a breaking distance of 260 px, 20 px up gives
                // -0.077 and only skips onBreaking, while 30 px up gives -0.115 and cancels.
                if (ratio < -0.1)
                {
                    mState = RevealState.Invalid;

                    if (mBreakListener != null)
                    {
                        mBreakListener.onCancel();
                    }
                }
                else if (mBreakListener != null && ratio >= 0.0f)
                {
                    mBreakListener.onBreaking(ratio);
                }

                // Reaching the full breaking distance ends the gesture as broken; this phase
                // consumes every move either way.
                if (distanceY >= gBreakingDistance)
                {
                    Log.e(App.gDebugString, "broken");
                    mBrokenThisTouch = true;
                    mState = RevealState.Broken;
                    if (mBreakListener != null)
                    {
                        mBreakListener.onBroken();
                    }
                }
                return true;
            }
        }
        // In Broken or Invalid, a move is consumed only if this gesture broke.
        return mBrokenThisTouch;
    }

    /**
     * Exposes the protected scroll offset through a public method of a supertype.
     */
    @Override
    public int getVerticalScrollOffset()
    {
        return computeVerticalScrollOffset();
    }
}
