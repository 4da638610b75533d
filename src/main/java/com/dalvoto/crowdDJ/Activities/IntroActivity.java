/*
 * Runs a three-page onboarding pager built from ImageFragments, with a row of dot indicators that
 * follows the visible page. mCurrentPage is the shared position: swiping updates it through
 * onPageSelected, and the continue button advances it through onContinueClicked. Going past the
 * third page, or tapping skip, calls runActivity. That resets the live session to the default
 * login and an empty system, then opens the Spotify screen.
 */
package com.dalvoto.crowdDJ.Activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalvoto.crowdDJ.Drawable.NightlifeViewPager;
import com.dalvoto.crowdDJ.Drawable.ViewPagerAdapter;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.R;

import java.util.List;
import java.util.Vector;

public class IntroActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener,
                                                                ImageFragment.Listener
{
    /**
     * One constant per pager page plus a final done state; ordinals match pager positions 0 to 2,
     * and done (ordinal 3) means the intro is finished.
     */
    private enum Page {
        one,
        two,
        three,
        done
    }

    private Page mCurrentPage = Page.one;
    private PagerAdapter mIntroAdaptor;
    private LinearLayout mPageIndicator;
    private NightlifeViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_background);
        mPageIndicator = findViewById(R.id.page_indicator);
        List<Fragment> fragments = new Vector<>();
        ImageFragment imageFragment1 = new ImageFragment();
        imageFragment1.setBackgroundResource(R.drawable.intro_1);
        imageFragment1.setTitle("Search For A Track");
        imageFragment1.setBody(getString(R.string.search_bar_find_favourite_tracks));
        imageFragment1.setListener(this);
        fragments.add(imageFragment1);

        ImageFragment imageFragment2 = new ImageFragment();
        imageFragment2.setBackgroundResource(R.drawable.intro_2);
        imageFragment2.setTitle("Search Your Spotify");
        imageFragment2.setBody(getString(R.string.connect_search_spotify_playlists));
        imageFragment2.setListener(this);
        fragments.add(imageFragment2);

        ImageFragment imageFragment3 = new ImageFragment();
        imageFragment3.setBackgroundResource(R.drawable.intro_3);
        imageFragment3.setTitle("Select Your Song");
        imageFragment3.setBody(getString(R.string.hit_plus_song_queue));
        imageFragment3.setImageResource(R.drawable.control_add);
        imageFragment3.setListener(this);
        // The last page has no skip button, so continue is its only exit.
        imageFragment3.hideSkipButton();
        fragments.add(imageFragment3);

        mIntroAdaptor = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager = findViewById(R.id.contentViewPager);
        mViewPager.setAdapter(mIntroAdaptor);
        // This activity is also the fragments' Listener, so both page changes and button taps come
        // back here.
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setAllowSwiping(true);
        createPageIndicatorDots();
    }

    private void createPageIndicatorDots() {
        // Creates one dot per adapter page, which gives three dots for the three fragments.
        for (int i = 0; i < mIntroAdaptor.getCount(); i++) {
            createDot(i);
        }
    }

    /**
     * Dot 0 starts white because the first page shows first, and the others start grey; each dot
     * after the first gets a left margin equal to its own size, so the dots sit one dot-width
     * apart.
     */
    private void createDot(int number) {
        ImageView imageView = new ImageView(getBaseContext());
        int size = imageView.getResources().getDimensionPixelSize(R.dimen.playlist_10sp);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(size, size);
        if (number != 0) {
            linearParams.setMargins(size, 0, 0, 0);
        }
        imageView.setLayoutParams(linearParams);
        imageView.setImageResource(R.drawable.dot);
        imageView.setColorFilter(number == 0 ? imageView.getResources().getColor(R.color.White) :
                                                                                 imageView.getResources().getColor(R.color.grey_light_2));
        mPageIndicator.addView(imageView);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps mCurrentPage in step with swipes, then recolours the dots so only the one at the
        // selected index is white; for example, position 1 whitens the second dot.
        mCurrentPage = Page.values()[position];
        for (int i = 0; i < mPageIndicator.getChildCount(); i++) {
            ImageView view = (ImageView) mPageIndicator.getChildAt(i);
            view.setColorFilter(i == mCurrentPage.ordinal() ? view.getResources().getColor(R.color.White) :
                                                              view.getResources().getColor(R.color.grey_light_2));
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onContinueClicked() {
        // Guard so that a repeat call after the intro has finished does not index past the end of
        // the enum.
        if (mCurrentPage == Page.done) {
            return;
        }
        // Steps to the next page; from three (ordinal 2) this gives done (ordinal 3), which
        // triggers runActivity below.
        mCurrentPage = Page.values()[mCurrentPage.ordinal() + 1];
        mViewPager.setCurrentItem(mCurrentPage.ordinal());

        switch (mCurrentPage) {
            case done:
                runActivity();
                break;

            default:
                break;
        }
    }

    @Override
    public void runActivity() {
        // Before leaving, clears the status, restores the default credentials, marks the session
        // logged out and sets an empty system with id -1 and zero coordinates.
        HDMSLiveSession.getInstance().clearSystemStatus();
        HDMSLiveSession.getInstance().setLogin(HDMSLiveSession.getDefaultUserName(),
                                               HDMSLiveSession.getDefaultPassword());
        HDMSLiveSession.getInstance().setLoggedIn(false);
        HDMSLiveSession.getInstance().setSystem("", -1, "", "", false, "", "", "", "", 0d, 0d, null);

        startActivity(new Intent(this, SpotifyActivity.class));
        finish();
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }
}
