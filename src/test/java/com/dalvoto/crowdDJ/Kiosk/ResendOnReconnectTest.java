/*
 * Checks that a song flicked while the music system is down reaches it after the app reconnects.
 * The server is started on a fixed, known-free port so it can be stopped and started again at the
 * same address. While it is down, the song after the first playlist position is flicked down
 * through the adapter. After the restart, the test waits for the session's playlist to end with
 * that song while the row count stays the same, which shows the flick was sent once the connection
 * returned, as a move and not an addition.
 */
package com.dalvoto.crowdDJ.Kiosk;

import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.launchCheckedIn;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.waitFor;
import static org.junit.Assert.*;

import android.widget.ListView;

import com.dalvoto.crowdDJ.Drawable.Adaptors.KioskPlayListAdaptor;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.enums.FlickDirection;
import com.dalvoto.crowdDJ.standin.HDMSLiveServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.net.InetAddress;
import java.net.ServerSocket;

/** A song flicked while the music system is down reaches it once the app has reconnected. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ResendOnReconnectTest {
    /**
     * Set to null once the server has been shut down, so stop() does not close it a second time.
     */
    private HDMSLiveServer mServer;

    @After
    public void stop() throws Exception {
        if (mServer != null) mServer.shutdown();
    }

    @Test
    public void aFlickMadeWhileDownIsSentAfterTheReconnect() throws Exception {
        // A port of its own, so that it can be bound again at once
        int port;
        // Port 0 asks the system for any free loopback port. The socket is closed by the
        // try-with-resources before the server binds that port.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = free.getLocalPort();
        }
        mServer = HDMSLiveServer.start(port);
        KioskMainActivity activity = launchCheckedIn(mServer, "dana", "Jukebox!42", "local_ip:'127.0.0.1'");
        HDMSLiveSession session = HDMSLiveSession.getInstance();
        KioskPlayListAdaptor playList = (KioskPlayListAdaptor) ((ListView) activity.findViewById(R.id.playlistView)).getAdapter();
        // More than three rows means there is a song after the first playlist position to flick.
        assertTrue("connects", waitFor(10, () -> session.isConnected() && playList.getCount() > 3));
        // Kept to show later that the flick moved a song rather than adding one.
        int count = playList.getCount();

        // The music system goes down; a song flicked down meanwhile goes last once it is back
        mServer.shutdown();
        mServer = null;
        // The flick below must happen while the session knows it is disconnected.
        assertTrue("down", waitFor(10, () -> !session.isConnected()));
        // The title is read before the flick, because the flick reorders the adapter.
        String flicked = ((SongItem) playList.getItem(playList.getFirstPlayListPosition() + 1)).mTitle;
        playList.onFlick(playList.getFirstPlayListPosition() + 1, FlickDirection.Down);
        // Same port, so the app reconnects to the address it already knows.
        mServer = HDMSLiveServer.start(port);
        assertTrue("reconnects", waitFor(10, session::isConnected));
        // The list length must be unchanged and its last song must be the flicked one.
        assertTrue("flick sent", waitFor(10, () -> playList.getCount() == count
                && flicked.equals(session.getPlayList().get(session.getPlayList().size() - 1).mTitle)));
    }
}
