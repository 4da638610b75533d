/*
 * Checks that a checked-in KioskMainActivity follows the music system served by a local
 * HDMSLiveServer. A second OkHttp WebSocket client, with the same credentials under another
 * request_id, sends request_zone commands whose effects must reach the screen: a queued song, a
 * volume of 25%, and a halt that leaves no current song. Flicks on the playlist adaptor are
 * checked against the session's playlist. A Spotify id mapping must be stored as a favourite list
 * readable over the socket. A wrong password must stop automatic reconnecting.
 */
package com.dalvoto.crowdDJ.Kiosk;

import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.launchCheckedIn;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.waitFor;
import static org.junit.Assert.*;

import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalvoto.crowdDJ.Drawable.Adaptors.KioskPlayListAdaptor;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.HDMSLive.Connect;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.enums.FlickDirection;
import com.dalvoto.crowdDJ.standin.HDMSLiveServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class KioskMainActivityConnectTest {
    private HDMSLiveServer mServer;

    @After
    public void stop() throws Exception {
        if (mServer != null) mServer.shutdown();
    }

    /**
     * True when some SongItem row has exactly this title; rows of other types are skipped and a
     * null adapter never matches.
     */
    private static boolean listShows(Adapter pAdapter, String pTitle) {
        for (int i = 0; pAdapter != null && i < pAdapter.getCount(); i++)
            if (pAdapter.getItem(i) instanceof SongItem && pTitle.equals(((SongItem) pAdapter.getItem(i)).mTitle)) return true;
        return false;
    }

    @Test
    public void connectsAndFollowsTheMusicSystem() throws Exception {
        mServer = HDMSLiveServer.start();
        KioskMainActivity activity = launchCheckedIn(mServer, "dana", "Jukebox!42", "local_ip:'127.0.0.1'");
        HDMSLiveSession session = HDMSLiveSession.getInstance();
        Adapter playList = ((ListView) activity.findViewById(R.id.playlistView)).getAdapter();
        assertTrue("connects", waitFor(5, () -> session.isConnected() && playList.getCount() > 3));

        // Another device queues a song and turns the volume down: the music system's updates reach the screen
        OkHttpClient client = new OkHttpClient();
        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        WebSocket device = client.newWebSocket(new Request.Builder().url(mServer.getWebSocketURL()).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket pSocket, String pText) {
                replies.add(pText);
            }
        });
        // Reused for every command the second client sends.
        String actor = "\"actor\":{\"auth_user\":\"dana\",\"auth_pass\":\"Jukebox!42\",\"request_id\":\"other\"}";
        device.send("{" + actor + ",\"verb\":{\"event_category\":\"request_zone\",\"event\":\"queue\"},\"object\":{\"filename\":\"NL0005\",\"load_method\":\"UP\"}}");
        device.send("{" + actor + ",\"verb\":{\"event_category\":\"request_zone\",\"event\":\"set_volume\"},\"object\":{\"level\":25}}");
        // Matched by title, since the update carries the song for file name NL0005 with that
        // title.
        assertTrue("playlist update", waitFor(5, () -> listShows(playList, "Slow Burn Summer")));
        assertTrue("volume update", waitFor(5, () -> "25%".equals(((TextView) activity.findViewById(R.id.volume_text)).getText().toString())));

        // A song flicked down goes last; one flicked aside, from a server without song ids, is
        // removed by its file name (queued again, the next update shows the music system's count)
        KioskPlayListAdaptor adaptor = (KioskPlayListAdaptor) playList;
        // count is the row total before any flick; first is one row past getFirstPlayListPosition.
        int count = adaptor.getCount(), first = adaptor.getFirstPlayListPosition() + 1;
        String flicked = ((SongItem) adaptor.getItem(first)).mTitle;
        adaptor.onFlick(first, FlickDirection.Down);
        // A down flick moves rather than removes: the row count stays the same and the title ends
        // up last in the session's playlist.
        assertTrue("flick queued", waitFor(5, () -> adaptor.getCount() == count
                && flicked.equals(session.getPlayList().get(session.getPlayList().size() - 1).mTitle)));
        SongItem aside = (SongItem) adaptor.getItem(first);
        // With the unique id emptied, only the file name can identify the song to remove.
        aside.mUniqueID = "";
        adaptor.onFlick(first, FlickDirection.Left);
        // One row fewer, and no song with that file name is left in the session's playlist.
        assertTrue(waitFor(5, () -> adaptor.getCount() == count - 1
                && session.getPlayList().stream().noneMatch(song -> aside.mFileName.equals(song.mFileName))));
        device.send("{" + actor + ",\"verb\":{\"event_category\":\"request_zone\",\"event\":\"queue\"},\"object\":{\"filename\":\"" + aside.mFileName + "\",\"load_method\":\"UP\"}}");
        // Queuing the same file again must bring the count back, showing the list follows the
        // music system's update.
        assertTrue("flick removed", waitFor(5, () -> adaptor.getCount() == count));

        // Halted from elsewhere: the system mode's pause status takes the song playing off the playlist
        device.send("{" + actor + ",\"verb\":{\"event_category\":\"request_zone\",\"event\":\"halt\"},\"object\":{}}");
        device.send("{" + actor + ",\"verb\":{\"event_category\":\"request_zone\",\"event\":\"set_autoplay\"},\"object\":{\"active\":true}}");
        // Paused is seen as no row whose SongItem reports isCurrentSong.
        assertTrue("paused", waitFor(5, () -> {
            for (int i = 0; i < adaptor.getCount(); i++)
                if (adaptor.getItem(i) instanceof SongItem && ((SongItem) adaptor.getItem(i)).isCurrentSong()) return false;
            return true;
        }));

        // The music system's match of a linked Spotify playlist is kept under the link's list name
        activity.onSpotifySongIDs(JSON.parseObject("{mapping:['NL0005','null']}"), JSON.parseObject("{request_id:'pl1'}"));
        assertTrue("linked", waitFor(5, () -> String.valueOf(MusicPreview.getInstance().getStatus()).startsWith("Linked to Play List (pl1)")));
        device.send("{" + actor + ",\"verb\":{\"event_category\":\"request_user\",\"event\":\"favourite_songs\"},\"object\":{\"list\":\""
                + MusicPreview.getSpotifyPlaylistName("pl1") + "\"}}");
        String reply;
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        // Reads replies until one mentions favourite_songs; each poll waits only the time left
        // before the 10 s deadline, and returns null once it has passed, which ends the loop.
        do reply = replies.poll(deadline - System.nanoTime(), TimeUnit.NANOSECONDS); while (reply != null && !reply.contains("favourite_songs"));
        assertTrue("stored", reply != null && reply.contains("NL0005"));
        // 1000 is the normal WebSocket closure code.
        device.close(1000, null);

        // Refused credentials stop the reconnecting
        session.setLogin("dana", "wrong");
        // Triggers a request that goes out with the changed, wrong password.
        activity.onVolumeChanged(30);
        assertTrue("auth_fail", waitFor(5, () -> Connect.getInstance().hasAuthenticationFailed()));
        // After the authentication failure, automatic connection must be turned off.
        assertFalse(Connect.getInstance().isAllowAutoConnect());
    }
}
