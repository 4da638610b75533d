/*
 * Follows the playlist header while a song plays, with Robolectric's looper paused. It checks the
 * title, the artist, the progress bar's length and position, and the two time labels worked out
 * from that position. It then opens the song's details, turns autoplay off, sees the snapshot
 * button raise a SnapshotHistory event, and mixes to the next song. The last check is that the
 * previous song is marked as played in the adapter's list while the header moves on. The server is
 * kept in a field so the @After hook can shut it down whatever the test's outcome.
 */
package com.dalvoto.crowdDJ.Kiosk;

import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.launchCheckedIn;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.waitFor;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.standin.HDMSLiveServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.atomic.AtomicBoolean;

/** The playlist screen's header and buttons follow the song playing, and the history grows behind it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PlaylistHeaderTest {
    /**
     * Set as the test's first step. It stays null if the server never started, and stop() checks
     * for that.
     */
    private HDMSLiveServer mServer;

    @After
    public void stop() throws Exception {
        // Runs after every test, so the server is closed even when an assertion fails partway.
        if (mServer != null) mServer.shutdown();
    }

    /**
     * Casts the found view to TextView, so pId must name a TextView inside pRoot.
     */
    private static String text(View pRoot, int pId) {
        return ((TextView) pRoot.findViewById(pId)).getText().toString();
    }

    @Test
    public void headerShowsThePlayingSongAndHistoryFollowsIt() throws Exception {
        mServer = HDMSLiveServer.start();
        KioskMainActivity activity = launchCheckedIn(mServer, "dana", "Jukebox!42", "local_ip:'127.0.0.1'");
        HDMSLiveSession session = HDMSLiveSession.getInstance();
        View header = activity.findViewById(R.id.currentSong);
        ProgressBar bar = header.findViewById(R.id.songProgressBar);
        ToggleButton autoPlay = activity.findViewById(R.id.auto_play_button);

        // The song playing, its length and its time, which moves on while it plays
        assertTrue("now playing", waitFor(5, () -> "Golden Hour".equals(text(header, R.id.song_title)) && autoPlay.isChecked()));
        assertEquals("Maya Sol", text(header, R.id.artist));
        // The bar's maximum is the song's length in seconds, and the time labels below are
        // formatted from the bar's progress. For example, 233 is 3:53.
        assertEquals(233, bar.getMax());
        int start = bar.getProgress();
        // At least two seconds of progress must pass, which shows the bar advances while the song
        // plays.
        assertTrue("moving", waitFor(5, () -> bar.getProgress() >= start + 2));
        int played = bar.getProgress();
        // For example, progress 65 gives "1:05" played and 233 - 65 = 168 gives "2:48" remaining.
        assertEquals(String.format("%d:%02d", played / 60, played % 60), text(header, R.id.timePlayed));
        assertEquals(String.format("%d:%02d", (233 - played) / 60, (233 - played) % 60), text(header, R.id.timeRemaining));

        // "More" shows its details
        activity.findViewById(R.id.show_expanded_view_button).performClick();
        assertTrue("details", waitFor(5, () -> activity.findViewById(R.id.expanded_root).getVisibility() == View.VISIBLE
                && "Golden Hour".equals(text(activity.findViewById(R.id.expanded_root), R.id.songTitle))));

        // Autoplay is turned off at the music system, and the button shows its answer
        autoPlay.performClick();
        // Both the session's mode and the button must be off. That way the button reflects the
        // music system's answer, not just its own toggle.
        assertTrue("autoplay off", waitFor(5, () -> !session.isAutoPlayMode() && !autoPlay.isChecked()));

        AtomicBoolean snapshot = new AtomicBoolean();
        // The listener only records that an event arrived. Which events reach it is set by
        // addEvent below.
        HDMSEventListener listener = new HDMSEventListener() {
            @Override
            public void onEvent(HDMSEvent pEvent) {
                snapshot.set(true);
            }
        };
        // The listener is limited to SnapshotHistory before it is registered, so no other event
        // can set the flag.
        listener.addEvent(HDMSEvents.SnapshotHistory);
        HDMSEventManager.getInstance().addListener(listener);
        activity.findViewById(R.id.snapshotHistory).performClick();
        assertTrue("snapshot", waitFor(5, snapshot::get));

        // A mix: the header shows the next song, the one before it is in the history
        activity.findViewById(R.id.mix_button).performClick();
        // Items that are not SongItem are skipped by the instanceof check below.
        Adapter playList = ((ListView) activity.findViewById(R.id.playlistView)).getAdapter();
        // Searches the whole adapter for a played Golden Hour and only then asks the header to
        // show Salt And Sugar. It returns false otherwise, so waitFor keeps polling.
        assertTrue("history", waitFor(5, () -> {
            for (int i = 0; i < playList.getCount(); i++)
                if (playList.getItem(i) instanceof SongItem && ((SongItem) playList.getItem(i)).hasPlayed() && "Golden Hour".equals(((SongItem) playList.getItem(i)).mTitle))
                    return "Salt And Sugar".equals(text(header, R.id.song_title));
            return false;
        }));
    }
}
