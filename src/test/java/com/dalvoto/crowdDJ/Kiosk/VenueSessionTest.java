package com.dalvoto.crowdDJ.Kiosk;

import static com.dalvoto.crowdDJ.HDMSLive.LoginTest.waitFor;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.checkIn;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.find;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.signIn;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.standin.HDMSLiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * From the login screen to a queued song, against the stand-in server, as a guest would: the
 * search step is also the search screen's test (request_zone/songs with the typed text, the
 * reply's songs listed, a tapped result's details in the expanded view).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-xhdpi")
public class VenueSessionTest {
    @Test
    public void guestFindsTheVenueConnectsSearchesAndQueues() throws Exception {
        HDMSLiveServer server = HDMSLiveServer.start();

        // Continue as guest: the main screen opens on the venue finder, which lists the venue
        KioskMainActivity activity = signIn(server, null, null);

        // Check in to its zone: the title bar names it once connected
        checkIn(activity);

        // Search a word once the venue's featured songs are in and every request is answered: the
        // results are the catalogue's songs holding it
        View results = activity.findViewById(R.id.searchResult);
        EditText search = activity.findViewById(R.id.searchText);
        search.setText("golden");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Requiring "Night Drive" to be absent proves the featured list was replaced by the search
        // reply, not merely added to.
        waitFor(() -> texts(results).contains("Golden Thermal") && texts(results).contains("Golden Hour") && !texts(results).contains("Night Drive"));

        // Tap a result: the expanded view shows its details (a TextSwitcher holds its new text in
        // the child it has not yet shown), and its close button shuts it
        View row = find(results, "Golden Thermal");
        // Climbs from the title's TextView to the first ancestor holding the plus button, which is
        // the whole result row.
        while (row.findViewById(R.id.plusButton1) == null)
            row = (View) row.getParent();
        row.findViewById(R.id.expandedView).performClick();
        View expanded = activity.findViewById(R.id.expanded_root);
        // The search is not limited to visible views, because the TextSwitcher's new text sits in
        // a child not yet shown.
        waitFor(() -> expanded.isShown() && find(expanded, "DJ Kestrel", false) != null);
        expanded.findViewById(R.id.closeButton).performClick();
        // The close button hides the view at once, with no waiting.
        assertFalse(expanded.isShown());

        // Queue one: a credit is spent and the playlist opens with the song coming up
        TextView credits = activity.findViewById(R.id.credit_count);
        // A guest starts with 3 credits, and queueing one song must leave 2.
        assertEquals("3", credits.getText().toString());
        row.findViewById(R.id.plusButton1).performClick();
        View playList = activity.findViewById(R.id.playlistView);
        waitFor(() -> texts(playList).contains("Golden Thermal"));
        assertEquals("2", credits.getText().toString());
        server.shutdown();
    }
}
