package com.dalvoto.crowdDJ.Kiosk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dalvoto.crowdDJ.Drawable.Adaptors.KioskPlayListAdaptor;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemJSON;
import com.dalvoto.crowdDJ.LocationService;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.enums.FlickDirection;
import com.dalvoto.crowdDJ.standin.HDMSLiveServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** A song flicked while the music system is down reaches it once the app has reconnected. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ResendOnReconnectTest {
    private HDMSLiveServer mServer;

    @After
    public void stop() throws Exception {
        if (mServer != null) mServer.shutdown();
    }

    private static boolean waitFor(BooleanSupplier pCondition) throws InterruptedException {
        for (int i = 0; i < 200 && !pCondition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return pCondition.getAsBoolean();
    }

    @Test
    public void aFlickMadeWhileDownIsSentAfterTheReconnect() throws Exception {
        // A port of its own, so that it can be bound again at once
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = free.getLocalPort();
        }
        mServer = HDMSLiveServer.start(port);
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
        KioskPlayListAdaptor playList = (KioskPlayListAdaptor) ((ListView) activity.findViewById(R.id.playlistView)).getAdapter();
        assertTrue("connects", waitFor(() -> session.isConnected() && playList.getCount() > 3));
        int count = playList.getCount();

        // The music system goes down; a song flicked down meanwhile is queued last once it is back
        mServer.shutdown();
        mServer = null;
        assertTrue("down", waitFor(() -> !session.isConnected()));
        playList.onFlick(playList.getFirstPlayListPosition() + 1, FlickDirection.Down);
        mServer = HDMSLiveServer.start(port);
        assertTrue("reconnects", waitFor(session::isConnected));
        assertTrue("flick sent", waitFor(() -> playList.getCount() == count + 1));
    }
}
