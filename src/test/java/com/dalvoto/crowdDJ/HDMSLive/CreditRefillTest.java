/*
 * Drives a signed-in, checked-in kiosk against HDMSLiveServer through one credit cycle. Queueing a
 * song spends one of three credits and starts the title-bar countdown. Queueing the same song
 * again is refused, its credit is returned so the count stays at 2, and the countdown keeps
 * running. The main looper is then advanced one second at a time for 620 seconds. At second 580
 * the count must still be 2, and by the end it must be back at 3.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import static com.dalvoto.crowdDJ.HDMSLive.LoginTest.waitFor;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.checkIn;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.idle;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.row;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.signIn;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.dalvoto.crowdDJ.Kiosk.KioskMainActivity;
import com.dalvoto.crowdDJ.Kiosk.VenueSteps;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.standin.HDMSLiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * A spent credit comes back once the venue's refill time (600 s at the stand-in) has passed, also
 * when a queue the venue refused gave its own credit back meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-xhdpi")
public class CreditRefillTest {
    @Test
    public void aSpentCreditComesBackAfterTheRefillTime() throws Exception {
        HDMSLiveServer server = HDMSLiveServer.start();
        KioskMainActivity activity = signIn(server, null, null);
        checkIn(activity);
        TextView credits = activity.findViewById(R.id.credit_count);
        TextView timer = activity.findViewById(R.id.credit_timer);
        assertEquals("3", credits.getText().toString());
        // Full credits: no countdown, not even one started while the venue's limits came in
        assertEquals("", timer.getText().toString());

        row(activity.findViewById(R.id.searchResult), "Last Arrow Home").findViewById(R.id.plusButton1).performClick();
        // waitFor keeps idling the main looper while the request completes elsewhere, until the
        // queued title shows in the playlist.
        waitFor(() -> texts(activity.findViewById(R.id.playlistView)).contains("Last Arrow Home"));
        assertEquals("2", credits.getText().toString());
        // The title bar counts down to the next credit; the clock moves on a second at a time
        idle(2000);
        assertFalse(timer.getText().toString().isEmpty());
        // The same song again is refused as already coming up: that credit comes back and the countdown goes on
        row(activity.findViewById(R.id.searchResult), "Last Arrow Home").findViewById(R.id.plusButton1).performClick();
        // Both conditions are waited on together, the refusal text and a count of exactly 2. A
        // refund that never came would leave 1, and a lost refusal would leave no popup.
        waitFor(() -> texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains(
                "This song or artist has been recently selected. Please try again later.") && credits.getText().toString().equals("2"));
        String shown = timer.getText().toString();
        // The countdown text must still change after the refusal, which shows the timer was not
        // stopped or reset to empty.
        assertTrue(VenueSteps.waitFor(5, () -> !timer.getText().toString().equals(shown)));
        // Each simulated second, the short real sleep gives threads other than the main looper a
        // chance to run. Second 580 lies before the refill time and 620 lies after it.
        for (int second = 0; second < 620; second++) {
            Thread.sleep(3);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (second == 580)
                assertEquals("2", credits.getText().toString());
        }
        assertEquals("3", credits.getText().toString());
        server.shutdown();
    }
}
