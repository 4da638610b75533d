package com.dalvoto.crowdDJ.MusicPreview;

import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.idle;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.launchCheckedIn;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.row;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.texts;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.EventManager.HDMSToastEvent;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.Kiosk.KioskMainActivity;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.standin.HDMSLiveServer;
import com.spotify.sdk.android.auth.AuthorizationResponse;
import com.spotify.sdk.android.auth.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Copy to Spotify from the playlist screen, with Spotify's Web API and token swap answered on 127.0.0.1. A class of its
 * own, as SpotifyRelinkTest's: the https handler can be set once a process, and MusicPreview keeps its login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public class SpotifyCopyTest {
    /**
     * Every request as "METHOD path", appended from the server's threads, hence the Vector.
     */
    private final List<String> mAsked = new Vector<>();
    /**
     * The body of the latest POST per "METHOD path", except the one that creates a playlist.
     */
    private final Map<String, String> mPosted = new ConcurrentHashMap<>();
    /**
     * Track ids asked for by GET /v1/tracks, in request order.
     */
    private final List<String> mFetched = new Vector<>();
    /**
     * Bodies answered with 400 because an id in them was malformed.
     */
    private final List<String> mRefused = new Vector<>();
    /**
     * The user's playlists. The test starts with one, "st", holding two tracks, and each
     * playlist-creating POST adds one.
     */
    private final JSONArray mLists = JSON.parseArray("[{id:'st',name:'The Stand-In Tavern',owner:{id:'user'},tracks:{total:2}}]");

    /**
     * The user's playlists (one made by a POST to them), their tracks, library and tracks' albums; a malformed track id or
     * URI is refused (400), as by Spotify. https to other hosts meets a closed port.
     */
    private void answerSpotify() throws IOException {
        SpotifyRelinkTest.answerSpotify((asked, sent) -> {
            mAsked.add(asked);
            if (asked.equals("POST /v1/users/user/playlists"))
                mLists.add(JSON.parseObject("{id:'sth',owner:{id:'user'},tracks:{total:0}}").fluentPut("name", JSON.parseObject(sent).getString("name")));
            else if (asked.startsWith("POST"))
                mPosted.put(asked, sent);
            // The track ids asked for (ids=a,b) or added ({"uris":["spotify:track:a"]}): each is base62, of a track id's length
            List<String> ids = Arrays.asList(sent.replaceAll("ids=|\\{\"uris\":|spotify:track:|[\\[\\]\"}]", "").split(","));
            boolean tracks = asked.equals("GET /v1/tracks") || asked.startsWith("POST /v1/users/user/playlists/");
            // A valid id is 21 or 22 letters and digits, like "3rTdSaltAndSugar00011" (21). "old1"
            // or an empty id list fails the check.
            if (tracks && !ids.stream().allMatch(id -> id.matches("\\p{Alnum}{21,22}"))) {
                mRefused.add(sent);
                return "{error:{status:400,message:'invalid id'}}";
            }
            if (asked.equals("GET /v1/tracks")) {
                // Each id gets a track with an album image URL built from that id, in the order
                // asked.
                mFetched.addAll(ids);
                JSONArray found = new JSONArray();
                for (String id : ids)
                    found.add(JSON.parseObject("{album:{images:[{url:'https://i.scdn.example/" + id + "'}]}}").fluentPut("id", id));
                return new JSONObject().fluentPut("tracks", found).toJSONString();
            }
            // The token swap grants a token for 3600 seconds, and the user is "user" with premium.
            // The library holds one track. The "st" playlist holds two tracks. Other GETs get null
            // and other POSTs get "{}".
            return asked.endsWith("/swap/crowddj") ? "{access_token:'token',refresh_token:'again',expires_in:3600}"
                    : asked.equals("GET /v1/me") ? "{id:'user',display_name:'Una',product:'premium'}"
                    : asked.equals("GET /v1/me/tracks") ? "{total:1,limit:50,items:[{track:{id:'4vFxPapMoonParade0001'}}]}"
                    : asked.equals("GET /v1/users/user/playlists") ? new JSONObject().fluentPut("total", mLists.size()).fluentPut("limit", 50).fluentPut("items", mLists).toJSONString()
                    : asked.equals("GET /v1/users/user/playlists/st/tracks") ? "{items:[{track:{id:'old1'}},{track:{id:'old2'}}]}"
                    : asked.startsWith("GET") ? null : "{}";
        });
    }

    @Test
    public void theCopyButtonsAskToConnectThenCopyTheVenueSongsByTheirSpotifyIds() throws Exception {
        answerSpotify();
        HDMSLiveServer server = HDMSLiveServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Logged out of Spotify, with the library linked more than the link time (30 minutes) ago
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("linkedID", "Music Library").putString("linkedTitle", "Music Library")
                .putLong("linkedTime", System.currentTimeMillis() - 1860000).commit();
        KioskMainActivity main = launchCheckedIn(server, "dana", "Jukebox!42", "local_ip:'127.0.0.1'");
        HDMSLiveSession session = HDMSLiveSession.getInstance();
        List<String> shown = new Vector<>();
        // The listener only subscribes to Toast events, so every event it gets can be cast to
        // HDMSToastEvent.
        HDMSEventListener messages = new HDMSEventListener() {
            @Override
            public void onEvent(HDMSEvent pEvent) {
                shown.add(((HDMSToastEvent) pEvent).getText());
            }
        };
        messages.addEvent(HDMSEvents.Toast);
        HDMSEventManager.getInstance().addListener(messages);
        View results = main.findViewById(R.id.searchResult);
        // The venue's playlist has 4 songs before anything is queued.
        assertTrue("listed", waitFor(10, () -> session.getPlayList().size() == 4 && texts(results).contains("Last Arrow Home")));
        // Golden Thermal, which Spotify does not match, is queued
        EditText search = main.findViewById(R.id.searchText);
        search.setText("golden");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue("found", waitFor(10, () -> texts(results).contains("Golden Thermal")));
        row(results, "Golden Thermal").findViewById(R.id.plusButton1).performClick();
        View playList = main.findViewById(R.id.playlistView);
        assertTrue("queued", waitFor(10, () -> texts(playList).contains("Golden Thermal")));

        // With no Spotify user each Copy button asks to connect; Yes opens Spotify's login, which is granted
        for (int button : new int[]{R.id.snapshotPlaylist, R.id.snapshotHistory}) {
            // Keeps the popup shown before the click, so only a new popup with a Yes button counts
            // as the prompt.
            PopupWindow before = shadowOf(app).getLatestPopupWindow();
            main.findViewById(button).performClick();
            assertTrue("asks to connect", waitFor(5, () -> shadowOf(app).getLatestPopupWindow() != before
                    && shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.yesButton) != null));
        }
        // Sets the code that Spotify's LoginActivity returns when it is built below.
        LoginActivity.respondWith(new AuthorizationResponse.Builder().setType(AuthorizationResponse.Type.CODE).setCode("code1").build());
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.yesButton).performClick();
        // Robolectric only records the started activity. The test builds LoginActivity from that
        // intent and feeds its result back to the main activity by hand.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        shadowOf(main).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        // The library is linked again, then the user's playlists are fetched
        assertTrue("relinked, playlists", waitFor(10, () -> mAsked.contains("GET /v1/me/tracks") && MusicPreview.getInstance().hasUserPlayLists()));

        // The songs listed get their Spotify ids: a song's details offer similar songs
        row(results, "Golden Hour").findViewById(R.id.expandedView).performClick();
        assertTrue("similar songs", waitFor(10, () -> main.findViewById(R.id.recommendations) != null && main.findViewById(R.id.recommendations).isEnabled()));
        main.findViewById(R.id.closeButton).performClick();
        // The matched songs' tracks are fetched, with no unmatched song's id in the request
        assertTrue("tracks", waitFor(10, () -> mFetched.contains("3rTdSaltAndSugar00011")));
        assertEquals("[]", mRefused.toString());

        // Coming up, each song's details offer its own preview: not the unmatched one's, then the matched one's
        View pager = main.findViewById(R.id.contentViewPager);
        for (String song : new String[]{"Golden Thermal", "Salt And Sugar"}) {
            row(playList, song).findViewById(R.id.expandedView).performClick();
            assertTrue(song, waitFor(5, () -> ((TextView) pager.findViewById(R.id.songTitle)).getText().toString().equals(song)));
            // The preview is enabled only for the matched Salt And Sugar, not for the unmatched
            // Golden Thermal.
            assertEquals(song, song.equals("Salt And Sugar"), pager.findViewById(R.id.songPreview).isEnabled());
            main.findViewById(R.id.closeButton).performClick();
        }

        // Coming up, copied over the existing playlist's tracks
        main.findViewById(R.id.snapshotPlaylist).performClick();
        assertTrue("copied", waitFor(10, () -> shown.contains("Saved Tracks to Playlist")));
        // The existing "st" playlist receives the four matched songs' URIs in this order, with no
        // entry for Golden Thermal.
        assertEquals("{\"uris\":[\"spotify:track:6mSlGoldenHour0000004\",\"spotify:track:3rTdSaltAndSugar00011\",\"spotify:track:8lPkStreetlightSer020\",\"spotify:track:9cHtSapphireNights027\"]}",
                mPosted.get("POST /v1/users/user/playlists/st/tracks"));

        // After a mix the history, into a new playlist, with no error after the save
        main.findViewById(R.id.mix_button).performClick();
        // The mix moves one song into the play history.
        assertTrue("history", waitFor(10, () -> session.getPlayHistory().size() == 1));
        shown.clear();
        main.findViewById(R.id.snapshotHistory).performClick();
        assertTrue("history copied", waitFor(10, () -> shown.contains("Saved Tracks to Playlist")));
        // The history goes into the newly created "sth" playlist as a single Golden Hour URI.
        assertEquals("{\"uris\":[\"spotify:track:6mSlGoldenHour0000004\"]}", mPosted.get("POST /v1/users/user/playlists/sth/tracks"));
        // Gives a late error toast a second to show before checking that none came.
        idle(1000);
        assertFalse(shown.toString(), shown.contains("Error creating Playlist") || shown.contains("Error getting Playlists"));

        // The search screen's Spotify button lists the user's playlists
        main.findViewById(R.id.spotifySearchButton).performClick();
        // The new playlist was named after the venue plus " History", and the Spotify button lists
        // it among the user's playlists.
        assertTrue("playlists listed", waitFor(5, () -> texts(results).contains("The Stand-In Tavern History")));
        server.shutdown();
    }
}
