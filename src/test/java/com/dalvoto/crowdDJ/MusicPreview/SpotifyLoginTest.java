/*
 * Drives the Spotify connect screen through two logins and checks, through the app's event
 * manager, that each ends in exactly one login-failed event. The first is a refused login that
 * asks for no token swap. The second is granted with a code, and its token swap cannot reach its
 * host. login() clicks connect, runs the login activity on the intent started for a result and
 * hands its answer back, and idleUntil() runs the main looper until the events arrive.
 */
package com.dalvoto.crowdDJ.MusicPreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvoto.crowdDJ.Activities.SpotifyActivity;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.R;
import com.spotify.sdk.android.auth.AuthorizationResponse;
import com.spotify.sdk.android.auth.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpotifyLoginTest {
    /** Taps "connect" on the Spotify screen and hands the login's answer back to the screen. */
    private static void login(SpotifyActivity aActivity) {
        aActivity.findViewById(R.id.connect_spotify_button).performClick();
        // The intent started by the click; if the click started none this is null and the next
        // line throws.
        ShadowActivity.IntentForResult started = shadowOf(aActivity).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        // Handing back the login's result code and data ends the round trip; without it the screen
        // never learns the answer.
        shadowOf(aActivity).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    private static void idleUntil(List<?> aList, int aSize) throws InterruptedException {
        // Up to 500 passes of 20 ms, about 10 seconds, each running the tasks queued on the main
        // looper; on timeout it returns quietly and the count assertion reports the shortfall.
        for (int i = 0; i < 500 && aList.size() < aSize; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void refusedLoginAndOfflineTokenSwapEndInSpotifyLoginFailed() throws Exception {
        SpotifySaveTest.Offline offline = new SpotifySaveTest.Offline();
        HDMSEventManager manager = HDMSEventManager.getInstance();
        manager.start(); // as App does; this test runs without App
        // A synchronized list, as events may be added from another thread while idleUntil reads
        // its size.
        final List<HDMSEvents> failed = new Vector<>();
        HDMSEventListener listener = new HDMSEventListener() {
            @Override
            public void onEvent(HDMSEvent event) {
                failed.add(event.getType());
            }
        };
        listener.addEvent(HDMSEvents.SpotifyLoginFailed);
        manager.addListener(listener);

        // The stand-in login refuses: no token swap is asked for.
        login(Robolectric.buildActivity(SpotifyActivity.class).setup().get());
        idleUntil(failed, 1);
        assertEquals(1, failed.size());
        assertTrue(offline.mAsked.isEmpty());

        // A login granted with a code goes on to the token swap, which fails offline.
        LoginActivity.respondWith(new AuthorizationResponse.Builder().setType(AuthorizationResponse.Type.CODE).setCode("code1").build());
        login(Robolectric.buildActivity(SpotifyActivity.class).setup().get());
        // The list is never cleared, so the second login's failure is counted as the second entry.
        idleUntil(failed, 2);
        assertEquals(2, failed.size());
        assertTrue(offline.mAsked.contains("api.company.example/papi/spotify/swap/crowddj"));
    }
}
