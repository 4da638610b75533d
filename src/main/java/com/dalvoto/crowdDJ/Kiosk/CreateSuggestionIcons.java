/*
 * Makes square icons for the suggestion lists on a worker thread and stores them in the database.
 * run() goes through the lists one at a time, asks WebImageLoader for each image, and blocks in
 * pause() until a loader callback or the 30-second CountDownTimer clears mWaitingSearchResponse. A
 * loaded image is padded to a square and saved under a "temp_" key, and the listener is told when
 * the loop ends. cancel() stops the loop before the next list.
 */
package com.dalvoto.crowdDJ.Kiosk;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Looper;
import android.view.View;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.DataBase.PlayListEntry;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.WebImageLoader;

import java.util.HashMap;

public class CreateSuggestionIcons extends Thread implements WebImageLoader.WebImageLoaderInterface {
    public interface Listener {
        void onFinished();
    }

    /**
     * Time in milliseconds to wait for one image before moving to the next list.
     */
    private static final int gSearchTimeOut = 30000;
    private HashMap<String, HDMSLiveSession.SystemLists> mSystemLists;
    private Listener                                    mListener;
    /**
     * Also serves as the wait flag: pause() loops while it is non-null, and the loader callbacks
     * and the timer's onFinish set it to null.
     */
    private CountDownTimer                              mWaitingSearchResponse = null;
    /**
     * Checked once per list, so a load that is under way finishes before the loop stops.
     */
    private boolean                                     mRunning = true;
    /**
     * Written by the loader callbacks and read by run() after pause() returns.
     */
    private Drawable                                    mImage;

    public CreateSuggestionIcons(HashMap<String, HDMSLiveSession.SystemLists> playLists) {
        mSystemLists = new HashMap<>(playLists);
    }

    public void setListener(Listener listener)
    {
        mListener = listener;
    }


    @Override
    public void run() {
        // Gives this worker thread a Looper, which the CountDownTimer created in startTimer needs.
        Looper.prepare();

        for (String key : mSystemLists.keySet()) {
            if (!mRunning) {
                break;
            }
            HDMSLiveSession.SystemLists data = mSystemLists.get(key);
            if (!data.mSuggestionList) {
                continue;
            }

            if (data.mFileName == null || data.mFileName.isEmpty()) {
                continue;
            }

            //skip if already in the database
            if (App.mApplication.mDatabaseSQLHelper.getPlayListEntry("temp_" + data.mFileName) != null) {
                continue;
            }

            // The loader is given the focused view as its container, so lists are skipped while no
            // view has focus.
            if (App.getMainActivity() == null || App.getMainActivity().getCurrentFocus() == null) {
                continue;
            }

            // Cleared before each request, so an image left over from the previous list cannot be
            // saved under this key.
            mImage = null;
            startTimer();
            final String url = data.mFileName;
            WebImageLoader.getInstance().getImage(url, App.getMainActivity().getCurrentFocus(), this, false, 0, null);

            pause();

            if (mImage == null) {
                continue;
            }


            if (App.mApplication.mDatabaseSQLHelper == null || App.getMainActivity() == null) {
                continue;
            }

            final Resources res = App.getMainActivity().getResources();
            // The loaded drawable must be a BitmapDrawable, otherwise this cast throws
            // ClassCastException.
            mImage = new BitmapDrawable(res, createSquaredBitmap(((BitmapDrawable) mImage).getBitmap()));
            App.mApplication.mDatabaseSQLHelper.addPlayListEntry(new PlayListEntry(0, "temp_" + data.mFileName, "", mImage));
        }

        final Listener listener = mListener;
        if (listener != null) {
            listener.onFinished();
        }
    }

    /**
     * Pads the bitmap to a square of its longer side on black, centred; a 200x100 image becomes
     * 200x200, drawn at (0, 50).
     */
    private static Bitmap createSquaredBitmap(Bitmap bitmap) {
        int size = Math.max(bitmap.getWidth(), bitmap.getHeight());
        Bitmap squaredBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(squaredBitmap);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2, (size - bitmap.getHeight()) / 2, null);

        return squaredBitmap;
    }


    /**
     * Polls every 100 ms; an interrupt is logged and the wait goes on.
     */
    private void pause() {
        while (mWaitingSearchResponse != null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The timer is built on this thread but started on the UI thread; the field is checked again
     * there, because a callback may already have cleared it.
     */
    private void startTimer()
    {
        cancelTimer();
        mWaitingSearchResponse = new CountDownTimer(gSearchTimeOut, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                mWaitingSearchResponse = null;
            }
        };

        if (App.getMainActivity() == null) {
            return;
        }
        App.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mWaitingSearchResponse != null) {
                        mWaitingSearchResponse.start();
                    }
                }catch (NullPointerException ignored) { }
            }
        });
    }

    private void cancelTimer() {
        // The field is read into a local once, so a callback or the timer clearing it at the same
        // moment cannot cause a null call.
        final CountDownTimer timer = mWaitingSearchResponse;
        if (timer != null)
            timer.cancel();
        mWaitingSearchResponse = null;
    }

    /**
     * Clearing the listener means onFinished is not called; run() copies the listener to a local
     * before its check, for the same reason.
     */
    public void cancel() {
        mRunning = false;
        mListener = null;
    }

    @Override
    public void onLoadDone(String url, Drawable image, View container) {
        mImage = image;
        cancelTimer();
    }

    @Override
    public void onImmediateFind(String url, Drawable image, View container) {
        mImage = image;
        cancelTimer();
    }

    @Override
    public void onFailedToLoad(String url) {
        mImage = null;
        cancelTimer();
    }
}
