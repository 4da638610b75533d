/*
 * Plays a GIF decoded from a raw resource through Movie, with a second movie shown while paused.
 * Each draw picks the movie by mPaused and seeks it to the time elapsed since the first draw,
 * modulo its duration. The frame is rendered into an offscreen bitmap, stretched to the view, and
 * another invalidate is scheduled 100 ms later unless animation is stopped.
 * setStopAnimating(false) restarts that loop after a stop.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class NightlifeAnimatedGIF extends View {
    private final Context mContext;

    /**
     * Resource ids of the decoded movies; -1 means none loaded. They let the setters skip decoding
     * the same resource again.
     */
    private int mInputID = -1;
    private Movie mMovie = null;
    private int mPausedInputID = -1;
    private Movie mPausedMovie = null;
    /**
     * Uptime of the first draw, with 0 meaning not started; both movies share it, so switching
     * pause keeps the same clock.
     */
    private long mMovieStart = 0;
    private boolean mPaused = false;
    private boolean mStopAnimating = false;

    public NightlifeAnimatedGIF(Context aContext) {
        super(aContext);
        mContext = aContext;
    }

    public NightlifeAnimatedGIF(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
        mContext = aContext;
    }

    public NightlifeAnimatedGIF(Context aContext, AttributeSet aAttrs, int aDefStyle) {
        super(aContext, aAttrs, aDefStyle);
        mContext = aContext;
    }

    public void setGIF(int aInputID) {
        if(mInputID != aInputID) {
            mMovie = Movie.decodeStream(mContext.getResources().openRawResource(aInputID));
            mInputID = aInputID;
        }
    }

    public void setGIFPaused(int aInputID) {
        if(mPausedInputID != aInputID) {
            mPausedMovie = Movie.decodeStream(mContext.getResources().openRawResource(aInputID));
            mPausedInputID = aInputID;
        }
    }

    @Override
    public void draw(Canvas aCanvas) {
        Movie lMovie;
        if(mPaused) {
            lMovie = mPausedMovie;
        } else {
            lMovie = mMovie;
        }

        // With no movie there is only the default drawing and no follow-up timer, so the frame
        // loop stops until something else invalidates.
        if (lMovie == null) {
            super.draw(aCanvas);
            return;  // Couldn't load the GIF, don't draw it
        }

        long lNow = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {   // first time
            mMovieStart = lNow;
        }
        int lDuration = lMovie.duration();

        // A duration of 0 pins time to 0 and avoids a modulo by zero. E.g. duration 1200 with 2500
        // ms elapsed seeks to 1300 % 1200... 2500 % 1200 = 100 ms.
        lMovie.setTime(lDuration == 0 ? 0 : (int) ((lNow - mMovieStart) % lDuration));
        // Drawn at the movie's native size so drawBitmap can scale it to the view bounds on the
        // next line.
        Bitmap lTempBitmap = Bitmap.createBitmap(lMovie.width(), lMovie.height(), Bitmap.Config.ARGB_8888);

        Canvas lTempCanvas = new Canvas(lTempBitmap);
        lMovie.draw(lTempCanvas, 0,0);
        aCanvas.drawBitmap(lTempBitmap, new Rect(0,0,lMovie.width(),lMovie.height()),new Rect(0,0,getWidth(),getHeight()),null);
        // A stopped view still draws the current frame but schedules nothing, which ends the loop.
        if(mStopAnimating) {
            return;
        }
        // Each draw schedules one more invalidate, giving roughly ten frames a second while
        // running.
        new CountDownTimer(100, 100) { //invalidate after 100ms so the next frame gets drawn
            @Override
            public void onTick(long aMillisUntilFinished) {
            }

            @Override
            public void onFinish() {
                invalidateView();
            }
        }.start();
    }

    private void invalidateView() {
        postInvalidateOnAnimation();
    }

    /**
     * Does not invalidate; the other movie appears at the next scheduled or external draw.
     */
    public void setPaused(boolean aPaused) {
        mPaused = aPaused;
    }

    public void setStopAnimating(boolean aStopAnimating) {
        if(mStopAnimating != aStopAnimating) {
            // Only the stopped-to-running change needs a kick, because stopped draws scheduled no
            // follow-up.
            if(mStopAnimating) { //restart the draw loop once when animating resumes
                new CountDownTimer(100, 100) { //invalidate after 100ms so the next frame gets drawn
                    @Override
                    public void onTick(long aMillisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        invalidateView();
                    }
                }.start();
            }
        }
        mStopAnimating = aStopAnimating;

    }
}
