/*
 * Runs in native graphics mode, so text has real height and the index's keys get separate
 * positions. It signs in and checks in, then checks the venue image is drawn through the view's
 * draw listener. It presses the sort button three times, expecting Title, Artist and Release Date
 * in turn. Under Artist it checks the newest-first order within an artist, and under Title it
 * jumps to a letter. Finally it checks the release-date order and asks for a year that is not on a
 * loaded page.
 */
package com.dalvoto.crowdDJ.Kiosk;

import static com.dalvoto.crowdDJ.HDMSLive.LoginTest.waitFor;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.checkIn;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.idle;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.signIn;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.texts;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dalvoto.crowdDJ.Drawable.CrossFadeImageView;
import com.dalvoto.crowdDJ.Drawable.QuickJumpView;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.standin.HDMSLiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The search screen at the stand-in: the zone's search branding fills the venue image, the sort
 * button's second press (Title, Artist, Release Date) lists each artist's songs newest first, and
 * its third lists the songs newest first; the index (its keys placed as native graphics draw their
 * text) jumps to the key touched and stays there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchSortAndVenueImageTest {
    /** Touches the key of the index: pSong comes to the top of the list and stays there. */
    private static void jump(QuickJumpView pIndex, String pKey, AbsListView pList, String pSong) throws Exception {
        // Drawing the index onto a 50-pixel-wide bitmap of its own height lays out its keys, so
        // getPosition has a y to return.
        pIndex.draw(new Canvas(Bitmap.createBitmap(50, pIndex.getHeight(), Bitmap.Config.ARGB_8888)));
        float y = pIndex.getPosition(pKey);
        pIndex.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        pIndex.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
        // After the wait, a one-second idle and a second check catch a list that reached pSong and
        // was then moved away again.
        VenueSteps.waitFor(5, () -> top(pList).equals(pSong));
        idle(1000);
        assertEquals(pSong, top(pList));
    }

    private static String top(AbsListView pList) {
        // The first text in the first visible row, or "" when the list has no children, so the
        // comparisons never see null.
        return pList.getChildCount() == 0 ? "" : texts(pList.getChildAt(0)).stream().findFirst().orElse("");
    }

    @Test
    public void theVenueImageLoadsAndTheReleaseDateSortSearches() throws Exception {
        HDMSLiveServer server = HDMSLiveServer.start();
        KioskMainActivity activity = signIn(server, null, null);
        checkIn(activity);

        // The branding image served by the stand-in is drawn in the venue image
        CrossFadeImageView venue = activity.findViewById(R.id.imgVenuePic);
        List<String> drawn = new ArrayList<>();
        // Each draw of the venue image adds an entry. Drawing again on every poll until one lands
        // shows the image was loaded and drawn.
        venue.setListener(pBounds -> drawn.add("image"));
        waitFor(() -> {
            venue.draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
            return !drawn.isEmpty();
        });

        AbsListView results = activity.findViewById(R.id.searchResult);
        QuickJumpView index = activity.findViewById(R.id.quickSelectLayoutNew);
        TextView label = activity.findViewById(R.id.sortMethod);
        // The labels give the order each press is expected to move through, starting from the sort
        // shown at check-in.
        for (String sort : new String[]{"Sorted by: Song Title", "Sorted by: Artist Name", "Sorted by: Release Date"}) {
            activity.findViewById(R.id.sort_button).performClick();
            waitFor(() -> label.getText().toString().equals(sort));
            idle(1000);
            // By artist, each artist's songs come newest first (the sort's second key, released desc)
            List<String> rows = texts(results);
            if (sort.equals("Sorted by: Artist Name"))
                assertEquals(List.of("Sapphire Nights", "Cobalt Hearts", "2021", "Indigo", "Cobalt Hearts", "2020", "Blue Hour"),
                        rows.subList(rows.indexOf("Sapphire Nights"), rows.indexOf("Sapphire Nights") + 7));
            // The title's first letter: the list opens at its first song, below the header
            if (sort.endsWith("Title"))
                jump(index, "h", results, "Harbour Lights");
        }
        // Newest first (artist order listed Last Arrow Home among Silver Arrow's songs)
        List<String> songs = texts(results);
        // Under Release Date the 2023 song, Last Arrow Home by Silver Arrow, comes before Night
        // Drive from 2022.
        assertEquals(List.of("Last Arrow Home", "Silver Arrow", "2023", "Night Drive", "Lumen Park", "2022"),
                songs.subList(songs.indexOf("Last Arrow Home"), songs.indexOf("Last Arrow Home") + 6));
        // A year the index finds on no loaded page (its jump point -1) is asked of the venue: its
        // song stays at the top (the page before it, loaded above, does not start the list over)
        ((KioskSearch) ReflectionHelpers.getField(activity, "mKioskSearch")).onNumberFinished(-1, "2008");
        VenueSteps.waitFor(5, () -> top(results).equals("Quiver"));
        idle(1000);
        // Checked again after the idle, so loading the page above must not scroll the list away
        // from Quiver.
        assertEquals("Quiver", top(results));
        // Closes the local server now that every sort and jump has been checked.
        server.shutdown();
    }
}
