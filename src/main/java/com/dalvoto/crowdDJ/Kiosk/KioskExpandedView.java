package com.dalvoto.crowdDJ.Kiosk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.Drawable.NightlifeViewPager;
import com.dalvoto.crowdDJ.Drawable.ViewPagerAdapter;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.EventManager.HDMSShowExpandedView;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.HDMSLiveAPI;
import com.dalvoto.crowdDJ.Kiosk.ExpandedView.MainFragment;
import com.dalvoto.crowdDJ.Kiosk.ExpandedView.SearchFragment;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Song details over the main screen when not on a tablet (the tablet uses ExpandedSongPopup).
 * A tapped row posts HDMSShowExpandedView; the song is shown in MainFragment (playlist) or
 * SearchFragment (search results) until closeButton or HideExpandedView closes the view;
 * RestoreExpandedView (the mini player's details) shows the last song again.
 */
public class KioskExpandedView {
    public interface Listener {
        boolean undoIsFinished();
    }

    private final View mView;
    private final NightlifeViewPager mPager;
    private MainFragment mMainFragment = new MainFragment();
    private SearchFragment mSearchFragment = new SearchFragment();
    private Listener mListener = null;
    private HDMSShowExpandedView mLastEvent = null;
    private final HDMSEventListener mEventListener;

    /**
     * The view is added to aParent, which must be in the activity's own layout so that the
     * pager's fragments find their container.
     */
    public KioskExpandedView(ViewGroup aParent) {
        mView = LayoutInflater.from(aParent.getContext()).inflate(R.layout.kiosk_expanded_view_new, aParent, false);
        mView.setVisibility(View.GONE);
        aParent.addView(mView);

        // A recreated activity (after a rotation) gets its pages back from the fragment manager,
        // and the pager shows those rather than new ones
        FragmentManager manager = ((FragmentActivity) aParent.getContext()).getSupportFragmentManager();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof MainFragment)
                mMainFragment = (MainFragment) fragment;
            else if (fragment instanceof SearchFragment)
                mSearchFragment = (SearchFragment) fragment;
        }

        // Page 0 is MusicPreview.Fragments.BAU, page 1 is MusicPreview.Fragments.Search
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(mMainFragment);
        fragments.add(mSearchFragment);
        mPager = mView.findViewById(R.id.contentViewPager);
        mPager.setAdapter(new ViewPagerAdapter(manager, fragments));
        mPager.setAllowSwiping(false);

        mView.findViewById(R.id.closeButton).setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                hide();
                // With no search left to undo, the playlist is shown again.
                if (mListener != null && mListener.undoIsFinished())
                    HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.ShowPlayList));
            }
        });

        HDMSEventListener eventListener = new HDMSEventListener() {
            @Override
            public void onEvent(final HDMSEvent aEvent) {
                // Events arrive on the event manager's thread
                mView.post(() -> {
                    if (aEvent.getType() == HDMSEvents.ShowExpandedView)
                        show((HDMSShowExpandedView) aEvent);
                    else if (aEvent.getType() == HDMSEvents.RestoreExpandedView) {
                        if (mLastEvent != null)
                            show(mLastEvent);
                    }
                    else if (aEvent.getType() == HDMSEvents.HideExpandedView)
                        hide();
                    else
                        handOn(aEvent.getType());
                });
            }
        };
        eventListener.addEvent(HDMSEvents.ShowExpandedView);
        eventListener.addEvent(HDMSEvents.HideExpandedView);
        eventListener.addEvent(HDMSEvents.RestoreExpandedView);
        eventListener.addEvent(HDMSEvents.AddSpotifyIDs);
        eventListener.addEvent(HDMSEvents.PreviewPlay);
        eventListener.addEvent(HDMSEvents.PreviewTime);
        eventListener.addEvent(HDMSEvents.UpdateSearchList);
        eventListener.addEvent(HDMSEvents.Credits);
        HDMSEventManager.getInstance().addListener(eventListener);
        mEventListener = eventListener;
    }

    /** The activity's onDestroy: the event manager lets go of this view. */
    public void onDestroy() {
        HDMSEventManager.getInstance().removeListener(mEventListener);
    }

    public void setListener(Listener aListener) {
        mListener = aListener;
    }

    private void show(HDMSShowExpandedView aEvent) {
        mLastEvent = aEvent;
        if (aEvent.getFragment() == MusicPreview.Fragments.Search) {
            mSearchFragment.onExpand(aEvent);
            mPager.setCurrentItem(1, false);
        }
        else {
            // The host controls are for a user who may play songs, in host mode
            HDMSLiveAPI api = HDMSLiveAPI.getInstance();
            mMainFragment.canUseControls(HDMSLiveSession.getInstance().isHostMode() && api.canPlay(), api.canQueue());
            mMainFragment.onExpand(aEvent);
            mMainFragment.updatePlayButton();
            mMainFragment.updateControls(false);
            mPager.setCurrentItem(0, false);
        }
        mView.setVisibility(View.VISIBLE);
    }

    /** Preview, Spotify id, queue and credit changes go to the fragment showing the last song. */
    private void handOn(HDMSEvents aType) {
        boolean search = mLastEvent != null && mLastEvent.getFragment() == MusicPreview.Fragments.Search;
        if (mLastEvent == null || (search ? mSearchFragment : mMainFragment).getView() == null)
            return;
        if (aType == HDMSEvents.AddSpotifyIDs) {
            if (search)
                mSearchFragment.gotID();
            else
                mMainFragment.gotID();
        }
        else if (search) {
            if (aType == HDMSEvents.UpdateSearchList || aType == HDMSEvents.Credits)
                mSearchFragment.refresh();
        }
        else if (aType == HDMSEvents.PreviewPlay)
            mMainFragment.onPreviewPlay();
        else if (aType == HDMSEvents.PreviewTime)
            mMainFragment.onPreviewTime();
        else
            mMainFragment.refreshQueueButton();
    }

    private void hide() {
        mView.setVisibility(View.GONE);
    }
}
