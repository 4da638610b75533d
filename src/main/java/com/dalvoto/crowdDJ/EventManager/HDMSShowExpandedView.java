/*
 * ShowExpandedView event describing a song to show expanded, its position, a search size, the
 * originating fragment, a default view and a Spotify flag.
 */
package com.dalvoto.crowdDJ.EventManager;

import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;

public class HDMSShowExpandedView extends HDMSEvent {
    private SongItem mItem;
    private int mPosition;
    private MusicPreview.Fragments mFragment;
    private int mSearchSize;
    private boolean mSpotify;
    private int mDefaultView;

    /**
     * This five-argument form sets the default view to -1, which sets it apart from calls through
     * the six-argument form.
     */
    public HDMSShowExpandedView(SongItem item, int position, MusicPreview.Fragments fragment, int searchSize, boolean spotify) {
        super(HDMSEvents.ShowExpandedView);
        // Builds a new SongItem from the given one, so the event holds a different instance from
        // the caller's.
        mItem = new SongItem(item);
        mPosition = position;
        mFragment = fragment;
        mSearchSize = searchSize;
        mDefaultView = -1;
        mSpotify = spotify;
    }

    /**
     * Same as the other constructor but with an explicit default view; note defaultView comes
     * before spotify in the argument order.
     */
    public HDMSShowExpandedView(SongItem item, int position, MusicPreview.Fragments fragment, int searchSize, int defaultView, boolean spotify) {
        super(HDMSEvents.ShowExpandedView);
        mItem = new SongItem(item);
        mPosition = position;
        mFragment = fragment;
        mSearchSize = searchSize;
        mDefaultView = defaultView;
        mSpotify = spotify;
    }

    public SongItem getItem()
    {
        return mItem;
    }

    public int getPosition()
    {
        return mPosition;
    }

    public MusicPreview.Fragments getFragment()
    {
        return mFragment;
    }

    public int getDefaultView()
    {
        return mDefaultView;
    }

    public int getSearchSize() {
        return mSearchSize;
    }

    public boolean isSpotify() {
        return mSpotify;
    }
}
