/*
 * Builds IntroActivity through its full lifecycle and recreates it the way a configuration change
 * would. It then checks that the restored ViewPager still holds the first page's text and that
 * pressing Continue on that page moves the pager to item 1.
 */
package com.dalvoto.crowdDJ.Activities;

import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.row;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.dalvoto.crowdDJ.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The intro pager, turned by a rotation: its pages keep their text, and Continue still turns them. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    @Test
    public void afterARotationThePagesKeepTheirTextAndContinueTurnsThem() {
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        controller.recreate();
        // Runs the work queued on the main looper during recreation, so the pager is rebuilt
        // before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = controller.get().findViewById(R.id.contentViewPager);
        assertTrue(texts(pager).contains("Search For A Track"));
        // row finds the page view that shows the given text, so the click goes to that page's own
        // Continue button.
        row(pager, "Search For A Track").findViewById(R.id.continueButton).performClick();
        assertEquals(1, pager.getCurrentItem());
    }
}
