/*
 * Runs as a worker thread that links each playlist in turn through MusicPreview.setLinkedPlayList
 * and waits for one to finish before starting the next. run polls every 100 ms, first for the live
 * session connection and then for mContinue. The HTTP callback sets mContinue when a result for
 * the current playlist ID arrives or when it gives up. After an error, a new thread waits for the
 * session to reconnect and resubmits, up to a limit tracked in mAttempts. Real failures are
 * counted for getFailures, and onMSLCompleted fires after the loop.
 */
package com.dalvoto.crowdDJ.MusicPreview;

import android.os.Looper;
import android.util.Log;

import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifyGetPlayListDetails;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.RequestPiece;

import java.util.List;
import java.util.Vector;

class MatchSpotifyLists extends Thread
{
    private static final String TAG = "MatchSpotifyLists";


    private List<MusicPreview.Data> mPlayLists;
    private boolean                 mRunning;
    private int                     mAttempts        = 0;
    /**
     * Acts as the handshake between the callback, which sets it, and run, which clears it for each
     * playlist and waits for it.
     */
    private boolean                 mContinue        = true;
    private int                     mFailures        = 0;
    private MusicPreview.Data       mCurrentData;

    private MatchSpotifyListsInterface mListener;

    public interface MatchSpotifyListsInterface
    {
        void onMSLCompleted();
    }

    private HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface mCallback = new HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface()
    {
        @Override
        public void HTTPResultCallback(List<RequestPiece> resultPieces, boolean complete)
        {
            // Only a result whose first piece is the current playlist ID releases the wait; any
            // other result is ignored, so run keeps waiting.
            if ((resultPieces != null) && (resultPieces.get(0).mData.equals(mCurrentData.mPlayListID)))
            {
                Log.e(TAG,"Process Next");
                mContinue = true;

                HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.SpotifyListMatched));
            }
        }

        @Override
        public void onHTTPError(final String error)
        {
            // Gives up once mAttempts exceeds 5, when the thread has been cancelled, or when the
            // error is "<id> no results". Because mAttempts starts at 0 and rises with each retry,
            // a playlist gets the first request plus up to six retries.
            if ((mAttempts > 5) || (mRunning == false) || (error.equals(mCurrentData.mPlayListID + " no results")))
            {
                Log.e(TAG,"Failed");
                mContinue = true;

                // An error containing a zero total, or a "no results" error, moves on without
                // adding to mFailures.
                if (!error.contains(" \"total\" : 0"))  // An empty result doesn't count as a failure
                {
                    if (!error.equals(mCurrentData.mPlayListID + " no results"))
                    {
                        mFailures++;
                    }
                }
            }
            else
            {
                Log.e(TAG,"Retrying");
                // The retry runs on its own thread, which waits in 500 ms steps for the live
                // session to reconnect, so the callback itself does not block.
                Thread t = new Thread()
                {
                    @Override
                    public void run()
                    {
                        super.run();
                        while(HDMSLiveSession.getInstance().isConnected() == false)
                        {
                            try
                            {
                                sleep(500);
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        }

                        mAttempts++;
                        Log.e(TAG,"Retrying " + mAttempts);
                        MusicPreview.getInstance().setLinkedPlayList(mCurrentData.mName, mCurrentData.mPlayListID, mCallback, true);
                    }
                };
                t.start();
            }
        }

        @Override
        public void onPercentComplete(float percent)
        {

        }
    };


    public MatchSpotifyLists(List<MusicPreview.Data> playLists)
    {
        // The list is copied into a Vector, so later changes to the caller's list do not affect
        // the iteration.
        mPlayLists = new Vector<>(playLists);
    }

    public int getFailures()
    {
        return mFailures;
    }

    @Override
    public void run()
    {
        Looper.prepare();
        mRunning = true;

        Log.e(TAG, "Started *********************");

        for (MusicPreview.Data pl : mPlayLists)
        {
            while(! HDMSLiveSession.getInstance().isConnected())
            {
                sleep(100);
            }

            // Cancellation is checked only between playlists, after the wait for a connection.
            if(!mRunning)
            {
                break;
            }

            sleep(250);

            // Resetting these for each playlist gives every playlist its own retry count and makes
            // the wait below block until the callback releases it.
            mAttempts = 0;
            mContinue = false;
            mCurrentData = pl;
            MusicPreview.getInstance().setLinkedPlayList(mCurrentData.mName, mCurrentData.mPlayListID, mCallback, true);

            // This wait has no timeout; it ends only when the callback sets mContinue.
            while (!mContinue)
            {
                sleep(100);
            }
        }

        Log.e(TAG,"Done");

        if (mListener != null)
        {
            mListener.onMSLCompleted();
        }
    }

    private void sleep(int milliseconds)
    {
        try
        {
            Thread.sleep(milliseconds);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    public void setListener(MatchSpotifyListsInterface listener)
    {
        mListener = listener;
    }

    /**
     * Stops the loop before the next playlist, and makes the next error for the current playlist
     * give up instead of retrying.
     */
    public void cancel()
    {
        mRunning = false;
    }
}
