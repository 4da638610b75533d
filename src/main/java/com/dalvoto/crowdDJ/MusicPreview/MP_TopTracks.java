/*
 * Collects the user's top track identifiers into an ordered set and posts a TopTracks event when
 * they are ready. getTopTracks clears the set, then uses useCachedData to choose between the kiosk
 * activity's preferences and a request through HttpSpotifyMyTopTracks. Results from that request
 * are written back by saveData as a comma-joined string, together with the fetch time and the user
 * ID, so a later call can reuse them. Access to the set is synchronized on the set itself. The
 * matched count is stored separately through topTrackResults.
 */
package com.dalvoto.crowdDJ.MusicPreview;

import android.content.SharedPreferences;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.Kiosk.KioskMainActivity;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifyMyTopTracks;

import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class MP_TopTracks
{
    /**
     * Preference keys for the joined track list, the fetch timestamp in milliseconds and the user
     * the list belongs to.
     */
    private static final String gTopTracksData = "TopTracksData";
    private static final String gLastFetch     = "TopTracksDate";
    private static final String gUser          = "TopTracksUser";

    private Listener mListener = null;

    private int mTopTracksMatched      = 0;           // Used to store the number of top tracks that matched
    /**
     * A LinkedHashSet keeps tracks in the order they arrived and drops duplicates.
     */
    private final LinkedHashSet<String> mTopTracks = new LinkedHashSet<>();
    private SpotifyImageGenerator       mImageGenerator;

    public interface Listener
    {
        void onTopTracksError(String error);
    }

    public void setListener(Listener listener)
    {
        mListener = listener;
    }

    /*
      Public Methods
     */
    public MP_TopTracks()
    {
        mImageGenerator = new SpotifyImageGenerator();
    }

    public void reset()
    {
        synchronized (mTopTracks)
        {
            mTopTracks.clear();
        }
        mTopTracksMatched = 0;
    }

    public void getTopTracks(String token)
    {
        // Clearing first means cached or fetched tracks never mix with those from an earlier call.
        reset();

        if (useCachedData())
        {
            getCachedData(token);
        }
        else
        {
            retrieveFromSpotify(token);
        }
    }

    /**
     * Returns true only when the main activity is a KioskMainActivity, a fetch time is stored,
     * that time is at most 24 hours (86,400,000 ms) old, and the stored user matches the current
     * user ID. For example, a list saved 23 hours ago for the same user is reused, while one saved
     * 25 hours ago is fetched again.
     */
    private boolean useCachedData()
    {
        if (App.getMainActivity() != null)
        {
            if (App.getMainActivity() instanceof KioskMainActivity)
            {
                SharedPreferences preferences = ((KioskMainActivity)App.getMainActivity()).getPreferences();
                long dateOfLastImport = preferences.getLong(gLastFetch, -1);
                if (dateOfLastImport != -1)
                {
                    Date currentDate = new Date();
                    Date lastFetch = new Date(dateOfLastImport);
                    long timeSinceLastImport = currentDate.getTime() - lastFetch.getTime();

                    if (timeSinceLastImport <= (24 * 60 * 60 * 1000))
                    {
                        return MusicPreview.getInstance().getUserID().equals(preferences.getString(gUser, ""));
                    }
                }
            }
        }

        return false;
    }

    /**
     * Splits the stored string on commas into the set; an empty string adds nothing. If the stored
     * value is not a String, the ClassCastException falls back to a network fetch. The TopTracks
     * event is posted after the block in either case.
     */
    private void getCachedData(String token)
    {
        synchronized (mTopTracks)
        {
            SharedPreferences preferences = ((KioskMainActivity)App.getMainActivity()).getPreferences();
            try
            {
                String topTracksString = preferences.getString(gTopTracksData, "");

                if (!topTracksString.isEmpty())
                {
                    String[] topTracks = topTracksString.split(",");
                    mTopTracks.addAll(Arrays.asList(topTracks));
                }
            }
            catch (ClassCastException e)
            {
                retrieveFromSpotify(token);
            }
        }

        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.TopTracks));
    }

    private void saveData()
    {
        // An empty set is never written, so the existing cache is kept.
        if (!mTopTracks.isEmpty())
        {
            if (App.getMainActivity() != null)
            {
                if (App.getMainActivity() instanceof KioskMainActivity)
                {
                    SharedPreferences.Editor editor = ((KioskMainActivity) App.getMainActivity()).getPreferences().edit();

                    synchronized (mTopTracks)
                    {
                        // Joins the tracks with commas and no trailing separator; for example, the
                        // set a, b, c becomes "a,b,c", the form getCachedData splits.
                        StringBuilder allTracks = new StringBuilder();
                        final Iterator<String> iterator = mTopTracks.iterator();
                        for (; iterator.hasNext(); )
                        {
                            allTracks.append(iterator.next());

                            if (iterator.hasNext())
                            {
                                allTracks.append(",");
                            }
                        }

                        editor.putString(gTopTracksData, allTracks.toString());
                    }

                    Date currentDate = new Date();
                    editor.putLong(gLastFetch, currentDate.getTime());
                    editor.putString(gUser, MusicPreview.getInstance().getUserID());
                    editor.apply();
                }
            }
        }
    }

    /**
     * On success it adds the songs, posts the TopTracks event, caches the list and builds a
     * "TopTracks" image from the image URLs. Errors go to the listener only if one is set.
     */
    private void retrieveFromSpotify(String token)
    {
        HttpSpotifyMyTopTracks.getMyTopTracks(token, new HttpSpotifyMyTopTracks.TopListener()
        {
            @Override
            public void onHTTPResultCallback(List<String> songs, List<String> images)
            {
                mTopTracks.addAll(songs);
                HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.TopTracks));

                saveData();

                mImageGenerator.createImage(images, "TopTracks");
            }

            @Override
            public void onHTTPError(String error)
            {
                if (mListener != null)
                {
                    mListener.onTopTracksError(error);
                }
            }
        });
    }

    /**
     * Returns the live set, not a copy; the lock covers only the return itself.
     */
    public LinkedHashSet<String> getTracks()
    {
        synchronized (mTopTracks)
        {
            return mTopTracks;
        }
    }

    public void topTrackResults(int matched)
    {
        mTopTracksMatched = matched;
    }

    public int topTracksMatchedCount()
    {
        return mTopTracksMatched;
    }
}
