/*
 * Plays a numbered series of drawables as a frame animation in an ImageView. The constructor loads
 * every frame up front and builds a CountDownTimer. Each tick, the timer picks a frame from the
 * elapsed time. start and cancel control that timer.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.ImageView;

import com.dalvoto.crowdDJ.App;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class AnimatedPicture
{
    private ImageView mView;
    private int mTotalTime;
    private int mFrames;
    private int mFrameTime;

    private List<Drawable> mImages = new Vector<Drawable>();
    private CountDownTimer mTimer;

    public AnimatedPicture(ImageView aView, String aImage, int aTotalTime, int aFrames)
    {
        mView = aView;

        mTotalTime = aTotalTime;
        mFrames = aFrames;

        // The last five characters of aImage must be digits or parseInt throws. For example,
        // spin00003 with 4 frames loads spin00003 through spin00006.
        int lImageNumber = Integer.parseInt(aImage.substring(aImage.length() - 5, aImage.length()));
        String lImagePrefix = aImage.substring(0, aImage.length() - 5);

        for (int i = 0; i < mFrames; ++i)
        {
            String lName = String.format(Locale.US, "%s%05d", lImagePrefix, lImageNumber + i);
            mImages.add(mView.getResources().getDrawable(getResourceID(lName, "drawable")));
        }

        // Integer division. For example, 1000 ms over 30 frames gives 33 ms ticks. A frame count
        // of 0 throws here.
        mFrameTime = mTotalTime / mFrames;

        mTimer = new CountDownTimer(mTotalTime, mFrameTime)
        {
            @Override
            public void onTick(long msUntilFinished)
            {
                // Rounding can give an index of mFrames, one past the end, so the index is
                // clamped to the last frame near the end.
                long lCurrentFrame = (mTotalTime - msUntilFinished)/ mFrameTime;
                if (lCurrentFrame < 0) lCurrentFrame = 0;
                if (lCurrentFrame > mFrames - 1) lCurrentFrame = mFrames - 1;

                mView.setImageDrawable(mImages.get((int)lCurrentFrame));
                mView.invalidate();
            }

            @Override
            public void onFinish()
            {
                // Finishing always leaves the last frame showing, whatever the final tick picked.
                mView.setImageDrawable(mImages.get(mFrames - 1));
                mView.invalidate();
            }
        };

    }

    /**
     * Looks the name up through the main activity's resources, not the view's own. getIdentifier
     * returns 0 for a name that does not exist, and -1 is returned only when the lookup throws.
     */
    private int getResourceID(String name, String type)
    {
        try
        {
            return App.getMainActivity().getResources().getIdentifier(name, type, App.getMainActivity().getPackageName());
        }
        catch (Exception e)
        {
            String lMSG = App.getMainActivity().getPackageName() + "." + name;
            Log.e("Resource Error", e.toString() + "\n" + lMSG);
            return -1;
        }
    }

    public void start()
    {
        if (mTimer != null) mTimer.start();
    }

    public void cancel()
    {
        if (mTimer != null) mTimer.cancel();
    }
}
