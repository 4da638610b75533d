/*
 * Signs a manager in, opens the playlist and puts the venue into host mode. It then moves songs by
 * dragging, by the expanded view's buttons, by flicks and by play now. After each move it waits
 * until the playlist held by HDMSLiveSession has the expected order. The helpers build touch
 * sequences on the ListView: a DOWN at a row's centre, a click on its grip bar, MOVE events, then
 * an UP. drag spreads its events over 900 ms, while flick covers its distance in 40 ms. Each step
 * starts from the order the step before it left, so the expected lists only hold in this order.
 */
package com.dalvoto.crowdDJ.Kiosk;

import static com.dalvoto.crowdDJ.HDMSLive.LoginTest.waitFor;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.checkIn;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.idle;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.row;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.signIn;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.texts;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.standin.HDMSLiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A manager reorders the playlist of a venue in host mode: a song dragged by its grip bar onto
 * another row's place, or moved a place by the expanded view's buttons, lands there at the
 * stand-in, and the app's list follows; a song flicked up (play next) or down (to the end), or
 * played now from its details, moves there rather than being added again. The expanded view's
 * Search artist then searches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-xhdpi")
public class PlayListMoveTest {
    /** The play list as the stand-in last sent it: the song playing, then the songs coming up. */
    private static List<String> playList() {
        // The first title is the song playing, so the expected lists begin with it until play now
        // replaces it.
        List<String> titles = new ArrayList<>();
        for (SongItem song : HDMSLiveSession.getInstance().getPlayList())
            titles.add(song.mTitle);
        return titles;
    }

    private static void drag(ListView pList, String pSong, String pOnto) {
        // Positions come from getTop and getHeight, so both rows must already be laid out in the
        // list.
        View row = row(pList, pSong), target = row(pList, pOnto);
        // The vertical centre of each row, e.g. a row with top 200 and height 100 gives y = 250.
        float y = row.getTop() + row.getHeight() / 2f, toY = target.getTop() + target.getHeight() / 2f;
        pList.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        // The grip bar is clicked between the DOWN and the first MOVE, as a finger pressing the
        // bar would start the drag.
        row.findViewById(R.id.gripBar).performClick();
        // One MOVE halfway at 300 ms, one on the target at 600 ms, and the UP at 900 ms. The slow
        // pace is what separates a drag from a flick.
        pList.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_MOVE, 10, (y + toY) / 2, 0));
        pList.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_MOVE, 10, toY, 0));
        pList.dispatchTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    /** Throws a row by its grip bar pBy pixels up or down, fast enough to flick it. */
    private static void flick(ListView pList, String pSong, float pBy) {
        View row = row(pList, pSong);
        float y = row.getTop() + row.getHeight() / 2f;
        pList.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        row.findViewById(R.id.gripBar).performClick();
        // With pBy = -300 the row moves to y - 150 at 10 ms, reaches y - 300 at 30 ms and is
        // released at 40 ms.
        pList.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y + pBy / 2, 0));
        pList.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_MOVE, 10, y + pBy, 0));
        pList.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 10, y + pBy, 0));
    }

    @Test
    public void aSongDraggedOrMovedLandsInItsPlace() throws Exception {
        HDMSLiveServer server = HDMSLiveServer.start();
        KioskMainActivity activity = signIn(server, "dana", "Jukebox!42");
        checkIn(activity);
        // Posting ShowPlayList through the event manager opens the playlist screen. The idle lets
        // the list lay out its rows.
        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.ShowPlayList));
        idle(1000);
        ListView list = activity.findViewById(R.id.playlistView);
        waitFor(() -> playList().equals(List.of("Golden Hour", "Salt And Sugar", "Streetlight Serenade", "Sapphire Nights")));
        // The venue goes into host mode (update_zone/set_app_mode, which the stand-in never changes): the rows show their grip bars at once
        activity.onAppMode(JSON.parseObject("{\"mode\":\"jukebox\",\"host\":true}"));
        // The check uses VenueSteps.waitFor with a one-second limit, because the grip bars are
        // expected at once.
        assertTrue(VenueSteps.waitFor(1, () -> row(list, "Salt And Sugar").findViewById(R.id.gripBar).isShown()));

        // The second song dropped on the last row's place goes to the end. Dragging it back onto
        // Streetlight Serenade then restores the starting order.
        drag(list, "Salt And Sugar", "Sapphire Nights");
        waitFor(() -> playList().equals(List.of("Golden Hour", "Streetlight Serenade", "Sapphire Nights", "Salt And Sugar")));
        drag(list, "Salt And Sugar", "Streetlight Serenade");
        waitFor(() -> playList().equals(List.of("Golden Hour", "Salt And Sugar", "Streetlight Serenade", "Sapphire Nights")));
        // Besides the session's list, the rows on screen must follow the new order too.
        waitFor(() -> texts(list).indexOf("Salt And Sugar") < texts(list).indexOf("Streetlight Serenade"));

        // The expanded view opens on Salt And Sugar. By the expected lists, lastButton moves it
        // down one place and addButton moves it back up one.
        row(list, "Salt And Sugar").findViewById(R.id.expandedView).performClick();
        waitFor(() -> activity.findViewById(R.id.expanded_root).isShown());
        activity.findViewById(R.id.lastButton).performClick();
        waitFor(() -> playList().equals(List.of("Golden Hour", "Streetlight Serenade", "Salt And Sugar", "Sapphire Nights")));
        activity.findViewById(R.id.addButton).performClick();
        waitFor(() -> playList().equals(List.of("Golden Hour", "Salt And Sugar", "Streetlight Serenade", "Sapphire Nights")));

        // A song flicked up plays next, one flicked down goes to the end, and one played now from
        // its details plays: each moves, and is on the list once
        flick(list, "Sapphire Nights", -300);
        waitFor(() -> playList().equals(List.of("Golden Hour", "Sapphire Nights", "Salt And Sugar", "Streetlight Serenade")));
        // +300 throws Salt And Sugar down, putting it last.
        flick(list, "Salt And Sugar", 300);
        waitFor(() -> playList().equals(List.of("Golden Hour", "Sapphire Nights", "Streetlight Serenade", "Salt And Sugar")));
        row(list, "Streetlight Serenade").findViewById(R.id.expandedView).performClick();
        waitFor(() -> texts(activity.findViewById(R.id.expanded_root)).contains("Streetlight Serenade"));
        // Play now makes Streetlight Serenade the song playing. Golden Hour, the song playing
        // before, drops out, so three titles remain.
        activity.findViewById(R.id.playButton).performClick();
        List<String> songs = List.of("Streetlight Serenade", "Sapphire Nights", "Salt And Sugar");
        // Filtering the screen's texts down to the three titles checks that each appears once and
        // in this order. A copy added instead of moved would break the equality.
        waitFor(() -> playList().equals(songs) && texts(list).stream().filter(songs::contains).collect(Collectors.toList()).equals(songs));
        // Search artist lists the artist's songs, the details closed over them
        row(list, "Salt And Sugar").findViewById(R.id.expandedView).performClick();
        waitFor(() -> texts(activity.findViewById(R.id.expanded_root)).contains("Salt And Sugar"));
        activity.findViewById(R.id.searchArtist).performClick();
        // The wait needs both things: the artist's song is listed, and the details view is hidden.
        waitFor(() -> texts(activity.findViewById(R.id.searchResult)).contains("Lighthouse Song") && !activity.findViewById(R.id.expanded_root).isShown());
        // Closes the local server once every move has been checked.
        server.shutdown();
    }
}
