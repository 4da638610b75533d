/*
 * Starts the kiosk's main activity against a local live server and a local Spotify Web API. It
 * then checks that a playlist link past its due time is made again only once Spotify answers. A
 * refused login leaves the connecting popup on its failure with no tracks fetched, a granted login
 * fetches the linked playlist's tracks once, and a restart after the link time fetches them again.
 * answerSpotify() sends https for the two answered hosts to an embedded HttpServer that logs each
 * path in mAsked, and asked() counts one path.
 */
package com.dalvoto.crowdDJ.MusicPreview;

import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.bindLocationService;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.Kiosk.KioskMainActivity;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.standin.HDMSLiveServer;
import com.spotify.sdk.android.auth.AuthorizationResponse;
import com.spotify.sdk.android.auth.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Vector;
import java.util.function.BiFunction;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SpotifyRelinkTest {
    /**
     * How often this path is asked is how the test counts relinks.
     */
    private static final String gTracks = "/v1/users/user/playlists/pl1/tracks";
    /**
     * Filled by the HttpServer's threads while the test thread counts it, hence a synchronized
     * list.
     */
    private final List<String> mAsked = new Vector<>();
    private HttpServer mSpotify;

    /**
     * Spotify's Web API and token swap answered on 127.0.0.1 by pAnswer, from the method and path
     * asked ("GET /v1/me") and the query or else the body sent, with the body to send (null: 404,
     * an {error:..} 400); https to other hosts meets a closed port, as offline.
     */
    static HttpServer answerSpotify(BiFunction<String, String, String> pAnswer) throws IOException {
        // Port 0 lets the system pick a free port, read back below for the redirect.
        HttpServer spotify = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        spotify.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // The second argument is the query when there is one, else the body: GET
            // /v1/me?market=x gives ("GET /v1/me", "market=x"), and a form POST without a query
            // gives its body text.
            String body = pAnswer.apply(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(),
                    query != null ? query : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A null answer gives 404, text starting "{error:" gives 400 and anything else 200; a
            // length of -1 tells HttpServer that no body follows, which also covers an empty
            // answer.
            exchange.sendResponseHeaders(body == null ? 404 : body.startsWith("{error:") ? 400 : 200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        spotify.start();
        final int port = spotify.getAddress().getPort();
        // The stream handler factory can be set only once in a JVM, and a second call throws an
        // Error, so answerSpotify works once per test JVM; returning null for other protocols
        // leaves them to their default handlers.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL aURL) throws IOException {
                boolean answered = aURL.getHost().equals("api.spotify.com") || aURL.getHost().equals("api.company.example");
                return new URL("http", "127.0.0.1", answered ? port : 9, aURL.getFile()).openConnection();
            }
        });
        return spotify;
    }

    private void answerSpotify() throws IOException {
        mSpotify = answerSpotify((asked, sent) -> {
            // Drops the method, so "POST /papi/spotify/swap/crowddj" is logged and matched as
            // "/papi/spotify/swap/crowddj".
            String path = asked.substring(asked.indexOf(' ') + 1);
            mAsked.add(path);
            // Answers the token swap, the profile, a one-playlist listing and a one-track
            // playlist; any other path gets null and so a 404.
            return path.equals("/papi/spotify/swap/crowddj") ? "{access_token:'token',refresh_token:'again',expires_in:3600}"
                    : path.equals("/v1/me") ? "{id:'user',display_name:'Una',product:'premium'}"
                    : path.equals("/v1/users/user/playlists") ? "{total:1,limit:50,items:[{id:'pl1',name:'Party',owner:{id:'user'},tracks:{total:1}}]}"
                    : path.equals(gTracks) ? "{items:[{track:{id:'4vFxPapMoonParade0001'}}]}" : null;
        });
    }

    private int asked(String aPath) {
        int count = 0;
        // Iterating a copy keeps a request logged meanwhile from breaking the loop with a
        // ConcurrentModificationException.
        for (String path : new Vector<>(mAsked)) if (path.equals(aPath)) count++;
        return count;
    }

    /** The drawer's Spotify item: the connecting popup comes up and the stand-in login answers. */
    private static View connectSpotify(KioskMainActivity aActivity) {
        aActivity.findViewById(R.id.search_icon).performClick();
        // Robolectric's activity reports the focused view only when told it
        shadowOf(aActivity).setCurrentFocus(aActivity.findViewById(R.id.searchText));
        aActivity.findViewById(R.id.left_menu_button).performClick();
        ((ListView) aActivity.findViewById(R.id.left_drawer_bottom)).performItemClick(null, 1, 1);
        // The popup the drawer click just opened, returned so the caller can watch its views after
        // the login answers.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ShadowActivity.IntentForResult started = shadowOf(aActivity).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        shadowOf(aActivity).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        return popup;
    }

    @Test
    public void aRefusedLoginStopsThePopupAndALinkDueIsMadeAgainAfterLoginAndAtAStart() throws Exception {
        answerSpotify();
        HDMSLiveServer server = HDMSLiveServer.start();
        Context context = RuntimeEnvironment.getApplication();
        bindLocationService();
        context.getSharedPreferences("privacypolicy", Context.MODE_PRIVATE).edit().putBoolean("NeverRunPrivacy", false).commit();
        context.getSharedPreferences("Kiosk.KioskMainActivity", Context.MODE_PRIVATE).edit().putString("wsa", server.getWebSocketURL()).commit();
        HDMSLiveSession.getInstance().setLiveURL(server.getLiveURL());
        HDMSLiveSession.getInstance().setLogin("dana", "Jukebox!42");
        HDMSLiveSession.getInstance().setSystem("SIV001", 1, "", "Main Bar", true, "semi_control", "", "The Stand-In Tavern", "4.24", 0, 0, null);
        // Logged out of Spotify, with a playlist linked more than the link time (30 minutes) ago
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("linkedID", "pl1").putString("linkedTitle", "Party")
                .putLong("linkedTime", System.currentTimeMillis() - 1860000).commit();

        // The 1860000 ms written above is 31 minutes, one past the 30-minute link time, so the
        // link is already due when the activity starts.
        ActivityController<KioskMainActivity> controller = Robolectric.buildActivity(KioskMainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
        KioskMainActivity main = controller.get();
        assertTrue("connects", waitFor(10, () -> HDMSLiveSession.getInstance().isConnected()));

        // A refused login: the popup shows its failure and its "Connecting ..." count stops
        View popup = connectSpotify(main);
        // Waits for the failure view rather than asserting at once, as the login's answer reaches
        // the popup through queued work.
        assertTrue("failed", waitFor(10, () -> popup.findViewById(R.id.failed).getVisibility() == View.VISIBLE));
        String shown = ((TextView) popup.findViewById(R.id.connecting)).getText().toString();
        // In paused looper mode the clock moves only when told to; a second passing with the text
        // unchanged shows the count has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(shown, ((TextView) popup.findViewById(R.id.connecting)).getText().toString());
        assertEquals(0, asked(gTracks));

        // A granted login links the playlist again, as it was due at the start: read from Spotify, matched by the venue
        LoginActivity.respondWith(new AuthorizationResponse.Builder().setType(AuthorizationResponse.Type.CODE).setCode("code1").build());
        connectSpotify(main);
        // Both must hold at once: exactly one tracks request and a status starting "Linked to Play
        // List". This checks the relink and its report together.
        assertTrue("relinked after login", waitFor(10, () -> asked(gTracks) == 1 && String.valueOf(MusicPreview.getInstance().getStatus()).startsWith("Linked to Play List")));

        // Back after more than the link time away: the start links it again
        controller.pause().stop();
        // Sets linkedTime back to 31 minutes ago again, so the link is due whatever time the
        // relink after login stored.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("linkedTime", System.currentTimeMillis() - 1860000).commit();
        controller.restart().resume();
        // Two tracks requests in all: one after the login and one at this start.
        assertTrue("relinked at the start", waitFor(10, () -> asked(gTracks) == 2));
        server.shutdown();
        mSpotify.stop(0);
    }
}
