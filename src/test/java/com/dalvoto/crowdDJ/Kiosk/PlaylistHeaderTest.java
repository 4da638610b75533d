package com.dalvoto.crowdDJ.Kiosk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemJSON;
import com.dalvoto.crowdDJ.LocationService;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.standin.HDMSLiveServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** The playlist screen's header and buttons follow the song playing, and the history grows behind it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PlaylistHeaderTest {
    private HDMSLiveServer mServer;

    @After
    public void stop() throws Exception {
        if (mServer != null) mServer.shutdown();
    }

    private static boolean waitFor(BooleanSupplier pCondition) throws InterruptedException {
        for (int i = 0; i < 100 && !pCondition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return pCondition.getAsBoolean();
    }

    private static String text(View pRoot, int pId) {
        return ((TextView) pRoot.findViewById(pId)).getText().toString();
    }

    @Test
    public void headerShowsThePlayingSongAndHistoryFollowsIt() throws Exception {
        mServer = HDMSLiveServer.start();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(context, LocationService.class),
                Robolectric.setupService(LocationService.class).onBind(null));
        context.getSharedPreferences("privacypolicy", Context.MODE_PRIVATE).edit().putBoolean("NeverRunPrivacy", false).commit();
        SystemJSON venue = JSON.parseObject("{system_code:'SIV001',zone:1,zone_name:'Main Bar',client_name:'The Stand-In Tavern',active:true,access:'semi_control',local_ip:'127.0.0.1',version:'4.24',ws_url:'"
                + mServer.getWebSocketURL() + "'}", SystemJSON.class);
        HDMSLiveSession session = HDMSLiveSession.getInstance();
        session.setLiveURL(mServer.getLiveURL());
        session.setLogin("dana", "Jukebox!42");
        session.setConnectionMode(HDMSLiveSession.ConnectionMode.Web);
        session.setSystem(venue.getSystem_code(), venue.getZone(), venue.getAddress(), venue.getZone_name(), true, venue.getAccess(), "", venue.getClient_name(), venue.getVersion(), 0, 0, venue);

        KioskMainActivity activity = Robolectric.buildActivity(KioskMainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
        View header = activity.findViewById(R.id.currentSong);
        ProgressBar bar = header.findViewById(R.id.songProgressBar);
        ToggleButton autoPlay = activity.findViewById(R.id.auto_play_button);

        // The song playing, its length and its time, which moves on while it plays
        assertTrue("now playing", waitFor(() -> "Golden Hour".equals(text(header, R.id.song_title)) && autoPlay.isChecked()));
        assertEquals("Maya Sol", text(header, R.id.artist));
        assertEquals(233, bar.getMax());
        int start = bar.getProgress();
        assertTrue("moving", waitFor(() -> bar.getProgress() >= start + 2));
        int played = bar.getProgress();
        assertEquals(String.format("%d:%02d", played / 60, played % 60), text(header, R.id.timePlayed));
        assertEquals(String.format("%d:%02d", (233 - played) / 60, (233 - played) % 60), text(header, R.id.timeRemaining));

        // "More" shows its details
        activity.findViewById(R.id.show_expanded_view_button).performClick();
        assertTrue("details", waitFor(() -> activity.findViewById(R.id.expanded_root).getVisibility() == View.VISIBLE
                && "Golden Hour".equals(text(activity.findViewById(R.id.expanded_root), R.id.songTitle))));

        // Autoplay is turned off at the music system, and the button shows its answer
        autoPlay.performClick();
        assertTrue("autoplay off", waitFor(() -> !session.isAutoPlayMode() && !autoPlay.isChecked()));

        AtomicBoolean snapshot = new AtomicBoolean();
        HDMSEventListener listener = new HDMSEventListener() {
            @Override
            public void onEvent(HDMSEvent pEvent) {
                snapshot.set(true);
            }
        };
        listener.addEvent(HDMSEvents.SnapshotHistory);
        HDMSEventManager.getInstance().addListener(listener);
        activity.findViewById(R.id.snapshotHistory).performClick();
        assertTrue("snapshot", waitFor(snapshot::get));

        // A mix: the header shows the next song, the one before it is in the history
        activity.findViewById(R.id.mix_button).performClick();
        Adapter playList = ((ListView) activity.findViewById(R.id.playlistView)).getAdapter();
        assertTrue("history", waitFor(() -> {
            for (int i = 0; i < playList.getCount(); i++)
                if (playList.getItem(i) instanceof SongItem && ((SongItem) playList.getItem(i)).hasPlayed() && "Golden Hour".equals(((SongItem) playList.getItem(i)).mTitle))
                    return "Salt And Sugar".equals(text(header, R.id.song_title));
            return false;
        }));
    }
}
