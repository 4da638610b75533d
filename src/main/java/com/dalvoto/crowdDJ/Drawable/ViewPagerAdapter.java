/*
 * Serves a fixed list of fragments to a ViewPager by position, with each item id equal to its
 * position and the count taken from the list size. A null entry is replaced by a new blank
 * Fragment. Removing items uses its own transaction and only removes a fragment that is visible.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter
{
    private final List<Fragment> mFragments;
    private FragmentManager mFragmentManager;

    public ViewPagerAdapter(FragmentManager aFragmentManager, List<Fragment> aFragments)
    {
        super(aFragmentManager);
        mFragmentManager = aFragmentManager;
        mFragments = aFragments;
    }

    @Override
    public Fragment getItem(int aPosition)
    {
        // The list must hold at least getCount entries; a null entry yields a new blank Fragment
        // on each call.
        Fragment fragment = mFragments.get(aPosition);
        return fragment != null ? fragment : new Fragment();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // Only a fragment whose position is still in range and that is visible gets removed;
        // otherwise it stays attached to the manager.
        if (position < getCount() && object != null)
        {
            Fragment fragment = (Fragment) object;
            if (fragment.isVisible())
            {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            }
        }
    }

    @Override
    public long getItemId(int aPosition)
    {
        return aPosition;
    }

    @Override
    public int getCount()
    {
        return mFragments.size();
    }
}
