/*
 * Runs one checked-in guest through three rules that the music system enforces, in a fixed order.
 * First a queue spends a credit. Then the same song queued again is refused and the credit is
 * kept. Last, a quick jump on the release-date listing is served from the page already loaded.
 * Each step waits on visible text, the credit counter and MessageResender's resend count, so it
 * passes only after the server has answered and nothing is waiting to be resent. All steps share
 * one activity and session, so each one depends on the state the step before it left.
 */
package com.dalvoto.crowdDJ.Kiosk;

import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.launchCheckedIn;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.row;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.texts;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvoto.crowdDJ.Drawable.QuickJumpView;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.MessageResender;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.standin.HDMSLiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The rules the app leaves to the music system (a 4.24 server), as a guest meets them against the
 * stand-in server: the release-date quick jump, the repeat rule on queueing, and the Spotify
 * selection message sent after each queue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h800dp-xhdpi")
public class MusicSystemRulesTest {
    @Test
    public void guestMeetsTheMusicSystemsRules() throws Exception {
        // The server runs locally and is shut down at the end, so any later test starts with a
        // fresh one.
        HDMSLiveServer server = HDMSLiveServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // The default user name is used as both credentials. The option string sets the venue's
        // credits, which is why the counter is expected to start at "3".
        KioskMainActivity activity = launchCheckedIn(server, HDMSLiveSession.getDefaultUserName(), HDMSLiveSession.getDefaultUserName(), "credits_max:3,credits_refill:600");
        HDMSLiveSession session = HDMSLiveSession.getInstance();
        View results = activity.findViewById(R.id.searchResult);
        // A resend count of zero means every message sent during connect and check-in has been
        // answered before any credit is spent.
        assertTrue(waitFor(15, () -> session.isConnected() && texts(results).contains("Last Arrow Home") && MessageResender.getInstance().getResendCount() == 0));

        // Queue: a credit is spent and no access popup follows the Spotify selection message
        TextView credits = activity.findViewById(R.id.credit_count);
        // Read before the click so the drop from 3 to 2 below can be put down to this one queue.
        assertEquals("3", credits.getText().toString());
        row(results, "Last Arrow Home").findViewById(R.id.plusButton1).performClick();
        // This may be null when no popup has ever been shown. The assertion counts null as "no
        // access popup".
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertFalse(popup != null && texts(popup.getContentView()).contains(context.getString(R.string.no_access_to_control_function)));
        View playList = activity.findViewById(R.id.playlistView);
        // The counter only drops after the server accepts the queue, so the wait holds until the
        // row appears and the credit goes from 3 to 2.
        assertTrue(waitFor(15, () -> texts(playList).contains("Last Arrow Home") && MessageResender.getInstance().getResendCount() == 0 && credits.getText().toString().equals("2")));

        // The same song again is refused as already coming up, and the credit comes back
        row(results, "Last Arrow Home").findViewById(R.id.plusButton1).performClick();
        // The newest popup is the refusal for this second click. A counter still at "2" shows the
        // credit taken for the refused queue was given back.
        assertTrue(waitFor(15, () -> texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .contains("This song or artist has been recently selected. Please try again later.") && credits.getText().toString().equals("2")
                && MessageResender.getInstance().getResendCount() == 0));

        // Quick jump on the release-date listing (newest first): its index runs over every year of
        // the catalogue, and touching the oldest, on the loaded page, shows that year's songs
        // without asking the server
        assertTrue(texts(activity.findViewById(R.id.sortMethod)).contains("Sorted by: Release Date"));
        // The index places its keys as it draws; Robolectric's canvas gives text no height, so
        // every key lands on one line and a touch there picks the last, oldest year
        QuickJumpView index = activity.findViewById(R.id.quickSelectLayoutNew);
        // Drawing onto a 50-pixel-wide bitmap of the view's own height is what makes QuickJumpView
        // place its keys. Before that, getPosition has no positions to report.
        index.draw(new Canvas(Bitmap.createBitmap(50, index.getHeight(), Bitmap.Config.ARGB_8888)));
        // Every year from 1967 to 2023 inclusive must have a key. A negative position means the
        // key was not placed.
        for (int year = 1967; year <= 2023; year++)
            assertTrue("year " + year, index.getPosition("" + year) >= 0);
        // The years just outside the catalogue, one on each side, must have no key.
        assertTrue(index.getPosition("1966") < 0 && index.getPosition("2024") < 0);
        float y = index.getPosition("1967");
        // A DOWN then an UP at x=10, on the y that belongs to 1967, make a tap on that key.
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
        // Checked right after the touch: the jump left no message waiting for a resend, consistent
        // with it needing no server request.
        assertEquals(0, MessageResender.getInstance().getResendCount());
        // The list now shows the oldest year's song and no longer the newest one it started with.
        assertTrue(waitFor(15, () -> texts(results).contains("Paper Moon Parade") && !texts(results).contains("Last Arrow Home")));

        // Closes the local server so the next test can start its own.
        server.shutdown();
    }
}
