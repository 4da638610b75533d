/*
 * A SeekBar drawn and touched vertically, with progress rising from bottom to top. onMeasure and
 * onSizeChanged swap width and height before the base class sees them, and onDraw rotates the
 * canvas, so the base horizontal bar lies along the view's height. onTouchEvent replaces the base
 * touch handling. A press must land near the thumb before a drag starts, and a press that barely
 * moves is reported as a click. The change listener is kept here and called by this class. The
 * drawable given to setThumb is kept for the hit test.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.dalvoto.crowdDJ.R;

public class NightlifeVerticalSeekbar extends AppCompatSeekBar {

    /**
     * Held only here and never passed to super, so the base SeekBar does not report changes
     * itself; setProgress and onTouchEvent call it instead.
     */
    private SeekBar.OnSeekBarChangeListener             mListener = null;
    /**
     * Progress gap between the touch point and the thumb at press time. It is subtracted from
     * later touch progress so the thumb keeps its grip point instead of jumping. It is zero
     * outside a drag.
     */
    private int                                         mThumbOffset = 0;
    /**
     * True only while a press has landed near the thumb; it gates dragging and picks which release
     * callback runs.
     */
    private boolean                                     mTouchOk = false;
    private PointF                                      mClickLocation = new PointF();
    /**
     * Set on every press not vetoed by mSeekbarListener. Cleared once a move leaves the isNear
     * radius around mClickLocation.
     */
    private boolean                                     mClick = false;
    private Drawable                                    mNLThumb;
    private NightlifeVerticalSeekbarInterface           mSeekbarListener = null;
    private NightlifeVerticalSeekbarClickInterface      mLongClickListener = null;

    /**
     * onClick can veto a press by returning false. onCancel runs when a press misses the thumb, or
     * when a cancel arrives with no drag. onFailedRelease runs when a missed press is released
     * after moving.
     */
    public interface NightlifeVerticalSeekbarInterface {
        boolean     onClick(NightlifeVerticalSeekbar seekbar);
        void        onCancel(NightlifeVerticalSeekbar seekbar);
        void        onFailedRelease(NightlifeVerticalSeekbar seekbar);
    }

    /**
     * Receives the tap reported on release when the finger stayed within the isNear radius; this
     * fires even when the press missed the thumb.
     */
    public interface NightlifeVerticalSeekbarClickInterface {
        void    onClick(View view);
    }

    public NightlifeVerticalSeekbar(Context context) {
        super(context);
    }

    public NightlifeVerticalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NightlifeVerticalSeekbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Overload taking this class's own click interface, not View.OnClickListener.
     */
    public void setOnClickListener(NightlifeVerticalSeekbarClickInterface longClick) {
        mLongClickListener = longClick;
    }

    /**
     * Kept because onTouchEvent reads this drawable's bounds and intrinsic width for its hit test,
     * so a thumb must be set before touches arrive.
     */
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        mNLThumb = thumb;
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    /**
     * Swaps width and height so the base class sizes its track along the view's height. It is also
     * called with the current size after progress changes, so the base class places the thumb
     * again.
     */
    public void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(h, w, oh, ow);
    }

    /**
     * Reports fromUser as true even for calls from code, since the base class never holds the
     * listener.
     */
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        if (mListener != null) {
            mListener.onProgressChanged(this, progress, true);
        }
    }

    /**
     * Measures with the specs swapped, then swaps the result back: a bar measured as 300 wide by
     * 40 high ends up 40 wide by 300 high.
     */
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Change the color based on enable or disable.
        if (enabled) {
            setProgressBarColor(getResources().getColor(R.color.White));
        }
        else {
            setProgressBarColor(getResources().getColor(R.color.grey));
        }

        // Tint the thumb drawable to match.
        Drawable thumbDrawable = getThumb();

        if (enabled) {
            thumbDrawable.setColorFilter(getResources().getColor(R.color.White), PorterDuff.Mode.SRC_IN);
        }
        else {
            thumbDrawable.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Assumes the progress drawable is a LayerDrawable whose android.R.id.progress layer is a
     * ClipDrawable; any other drawable makes these casts throw.
     */
    private void setProgressBarColor(int color) {
        LayerDrawable drawable = (LayerDrawable) this.getProgressDrawable();

        // Filled
        final ClipDrawable progress = (ClipDrawable) drawable.findDrawableByLayerId(android.R.id.progress);
        progress.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }


    /**
     * Rotating by -90 degrees about the top-left corner alone would put the bar above the view.
     * Translating by -height along the rotated x axis brings it back inside, with the bar's start
     * at the bottom edge.
     */
    protected void onDraw(Canvas c) {
        c.rotate(-90);
        c.translate(-getHeight(),0);

        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar takes no touches, so they pass on.
        if (isEnabled() == false) {
            return false;
        }

        final Rect   bounds = new Rect();
        getDrawingRect(bounds);
        final int    reversedY = bounds.bottom - (int)event.getY();
        // Touch height is measured up from the bottom and scaled to getMax(), then the grip offset
        // is taken off. With max 100 and a 200 px tall bar, a touch at y 50 gives reversedY 150
        // and progress 75 before the offset.
        int          progress = (int)((float)getMax() * ((float)reversedY / (float) bounds.bottom)) - mThumbOffset;

        // Clamped to 0..100 whatever getMax() is.
        if (progress > 100) {
            progress = 100;
        }
        else if (progress < 0) {
            progress = 0;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN : {

                // A listener returning false vetoes the press, and state from the previous gesture
                // stays as it was.
                if (mSeekbarListener != null && mSeekbarListener.onClick(this) == false) {
                    break;
                }

                // Recorded before the hit test, so a tap that misses the thumb still counts as a
                // click on release.
                mClickLocation.set(event.getX(), event.getY());
                mClick = true;

                // check it is within the Y
                mTouchOk = (reversedY >= mNLThumb.getBounds().left - mNLThumb.getIntrinsicWidth()) && (reversedY <= mNLThumb.getBounds().right + mNLThumb.getIntrinsicWidth());

                // check is it within the x
                final int   x = (int)event.getX() - ((bounds.right - bounds.left - (mNLThumb.getBounds().bottom - mNLThumb.getBounds().top)) / 2);

                // Thumb bounds are in the rotated frame. Their left and right run along the track
                // and were compared with reversedY above. Their top and bottom run across it and
                // are compared with x, the touch x shifted so the thumb is centred across the bar.
                // Each range is widened by the thumb's intrinsic width on both sides.
                mTouchOk &= (x >= mNLThumb.getBounds().top - mNLThumb.getIntrinsicWidth()) && (x <= mNLThumb.getBounds().bottom + mNLThumb.getIntrinsicWidth());

                if (!mTouchOk) {

                    if (mSeekbarListener != null) {
                        mSeekbarListener.onCancel(this);
                    }

                    break;
                }

                // Touch progress 50 on a thumb at 45 stores 5, so a later touch reading 60 sets
                // 55.
                mThumbOffset = progress - getProgress();

                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }

                setPressed(true);

                setSelected(true);

                break;
            }
            case MotionEvent.ACTION_MOVE : {

                PointF  movePoint = new PointF(event.getX(), event.getY());

                // Leaving the radius turns the gesture from a tap into a drag for the release
                // logic.
                if (isNear(mClickLocation, movePoint) == false) {
                    mClick = false;
                }

                if (mTouchOk) {
                    setProgress(progress);
                    // Re-runs size handling with the current size so the base class moves the
                    // thumb to the new progress.
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                    if (mListener != null) {
                        mListener.onProgressChanged(this, progress, true);
                    }
                    setPressed(true);
                    setSelected(true);
                }

                break;
            }
            case MotionEvent.ACTION_UP : {

                // A tap takes precedence over a drag.
                if (mClick) {
                    if (mLongClickListener != null) {
                        mLongClickListener.onClick(this);
                    }
                }
                else if (mTouchOk) {
                    if (mListener != null) {
                        mListener.onStopTrackingTouch(this);
                    }
                }
                else {

                    if (mSeekbarListener != null) {
                        mSeekbarListener.onFailedRelease(this);
                    }

                    // Returns before the reset below; mTouchOk is already false on this path.
                    return true;
                }

                setPressed(false);
                setSelected(false);
                mThumbOffset = 0;
                mTouchOk = false;

                break;
            }
            case MotionEvent.ACTION_CANCEL : {

                // A cancel with no drag in progress is reported. One during a drag only clears
                // drag state, without calling onStopTrackingTouch.
                if (mTouchOk == false) {
                    if (mSeekbarListener != null) {
                        mSeekbarListener.onCancel(this);
                    }
                }
                else {
                    setPressed(false);
                    setSelected(false);
                    mThumbOffset = 0;
                    mTouchOk = false;
                }

                break;
            }
            default : {

                // Any other action ends a drag without callbacks.
                if (mTouchOk) {
                    setPressed(false);
                    setSelected(false);
                    mThumbOffset = 0;
                    mTouchOk = false;
                }
                break;
            }
        }

        return true;
    }

    /**
     * Straight-line distance compared with the playlist_5sp dimension in pixels.
     */
    private boolean isNear(PointF origin, PointF touch) {
        PointF  temp = new PointF(origin.x - touch.x, origin.y - touch.y);

        return temp.length() <= (float)getResources().getDimensionPixelSize(R.dimen.playlist_5sp);
    }

    /**
     * For changes from code: sets progress, places the thumb again and notifies mListener.
     */
    public synchronized void setProgressAndThumb(int progress) {
        setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        if (mListener != null) {
            mListener.onProgressChanged(this, progress, true);
        }
    }

    public void setListener(NightlifeVerticalSeekbarInterface listener) {
        mSeekbarListener = listener;
    }
}
