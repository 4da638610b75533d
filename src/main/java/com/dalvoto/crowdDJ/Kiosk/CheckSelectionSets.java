/*
 * Counts, in kiosk builds, how many songs each system music list would return, by sending one
 * filtered zone-song request per list and storing each reply's count in that list's mCurrentCount.
 * The thread registers itself as the search listener and sends requests strictly one at a time:
 * mPause is set before each request and cleared by onSearchResults, and the loop polls it before
 * moving on. cancel() can end the pass early. Either way the search listener is removed and
 * onFinished is called on whatever setListener supplied before start().
 */
package com.dalvoto.crowdDJ.Kiosk;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.HDMSLiveAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

class CheckSelectionSets extends Thread
        implements
            HDMSLiveAPI.SearchListener
{
    private CheckSelectionSetsInterface mListener;
    /**
     * Key of the list whose request is in flight; onSearchResults writes the reply count to this
     * key, so it must stay unchanged until the reply arrives.
     */
    private String mCurrentSearch;

    private boolean mRunning = false;
    /**
     * Handshake flag between run and onSearchResults: true means a reply is still awaited.
     */
    private boolean mPause = false;

    interface CheckSelectionSetsInterface
    {
        void onFinished();
    }

    /**
     * Delay in milliseconds before the pass begins.
     */
    private static final int gStartingPause = 2500;

    public void setListener(CheckSelectionSetsInterface listener)
    {
        mListener = listener;
    }

    public void run()
    {
        // Outside kiosk builds the thread ends at once and onFinished is never called.
        if (!App.mIsKioskApp)
        {
            return;
        }

        try
        {
            Thread.sleep(gStartingPause);
        }
        catch (InterruptedException e1)
        {
            e1.printStackTrace();
        }

        Log.e("Test", "Started *********************");
        mRunning = true;
        // Servers below 3.95 only get suggestion lists checked, and isEnabled accepts every list
        // for them.
        boolean oldVersion = HDMSLiveSession.getInstance().getVersionID() < 3.95;

        HDMSLiveAPI.getInstance().setSearchListener(this);

        // A Vector copy of all list keys, so the loop walks a snapshot taken at this point.
        List<String> mLists = new Vector<String>(HDMSLiveSession.getInstance().getMLAllLists());
        Log.e("Test", "List Count " + mLists.size());

        for (int list = 0; list < mLists.size(); list++)
        {
            // =============================================
            // Check to see if we are paused

            int waitCount = 0;
            // Polls every 100 ms for the previous reply and gives up after 300 polls (about 30 s);
            // the flag is then cleared either way so the next list proceeds.
            while (mPause && waitCount < 300)
            {
                waitCount++;
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            mPause = false;

            // =============================================
            // Check for null

            mCurrentSearch = mLists.get(list);
            // A null key ends run immediately, before the final wait, the listener removal and
            // onFinished.
            if (mCurrentSearch == null)
            {
                return;
            }

            Log.e("Test", "List " + mCurrentSearch);

            HDMSLiveSession.SystemLists systemList = HDMSLiveSession.getInstance().getMLData(mCurrentSearch);

            // Once cancel() has cleared mRunning every remaining list is skipped, so the loop
            // drains quickly to the finishing code.
            if (!mRunning || systemList == null)
            {
                continue;
            }

            // =============================================
            // Older versions only check suggestion lists

            if (!(systemList.mSuggestionList || !oldVersion))
            {
                // Reached only for a non-suggestion list on a server below 3.95; e.g. version 3.9
                // skips it here, while version 3.95 never skips at this point.
                continue;
            }

            // =============================================
            // If the list is not enabled set zero

            if (!isEnabled(mCurrentSearch))
            {
                Log.e("Test", "List " + mCurrentSearch + " Not enabled");
                // A disabled list gets a count of zero without any request being sent.
                HDMSLiveSession.getInstance().getMLData(mCurrentSearch).mCurrentCount = 0;
                continue;
            }

            // =============================================
            // Get the categories

            ArrayList<String> categories = new ArrayList<String>();

            for (String current_category : HDMSLiveSession.getInstance().getCategories())
            {
                // VISUALS is the one category left out of the filter; every other category is
                // sent.
                if (current_category.equals("VISUALS"))
                {
                    Log.e("Test", "List " + mCurrentSearch + " Visual List");
                    continue;
                }
                    // =============================================
                    // Add a category
                categories.add(current_category);
            }

            // =============================================
            // Get the zone type.

            List<Integer> mCurrentType = new Vector<Integer>();
            // The list's slot is the only zone type; a slot of 5 is sent as the text "[5]".
            mCurrentType.add(systemList.mSlot);

            Log.e("Test", "List " + mCurrentSearch + " Testing " + systemList.mSlot);
            // Set before sending so the next iteration, or the final wait, blocks until
            // onSearchResults answers.
            mPause = true;

            // The 80087322 argument matches the token onSearchResults looks for in the session
            // search type, which is how replies to this pass are told apart from other searches.
            HDMSLiveAPI.getInstance().requestZone_songs("filter_music_list", mCurrentType.toString(), "released",
                    "desc", "Title", "asc", 0, 100, "", false, true, categories, 80087322, "",
                    null, true, false, null, null);
        }

        mRunning = false;

        int timeOut = 0;
        // Gives the last request the same 30 s to be answered before the listener is detached.
        while (mPause && timeOut < 300)
        {
            timeOut++;
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                // Do nothing
            }
        }
        Log.e("Test", "Done");
        HDMSLiveAPI.getInstance().setSearchListener(null);

        if (mListener != null)
        {
            mListener.onFinished();
        }
    }

    /**
     * For servers at 3.95 or newer a list is enabled only if its key appears in the discovery
     * list's mLists, found by a linear scan with equals.
     */
    private boolean isEnabled(String theKey)
    {
        if (HDMSLiveSession.getInstance().getVersionID() < 3.95)
        {
            return true;
        }

        for (String current : HDMSLiveSession.getInstance().getDiscoveryList().mLists)
        {
            if (theKey.equals(current))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Clearing mPause as well releases any wait at once, so a cancelled run still reaches
     * onFinished promptly.
     */
    public void cancel()
    {
        mRunning = false;
        mPause = false;
    }

    @Override
    public void onSearchResults(JSONObject jsonObjectSearch)
    {
        if (!HDMSLiveSession.getInstance().getSearchType().contains("80087322"))
        {
            return;
        }

        // fastjson's getIntValue yields 0 when "count" is absent, so a reply without it records
        // zero.
        int mSearchResultCount = jsonObjectSearch.getIntValue("count");
        HDMSLiveSession.getInstance().getMLData(mCurrentSearch).mCurrentCount = mSearchResultCount;
        Log.e("Test", mCurrentSearch + " Completed - " + mSearchResultCount);
        // Releases the loop to send the next request.
        mPause = false;
    }
}
