/*
 * Checks how Spotify saves end when no network reaches Spotify. Four request classes run with one
 * collector, and each must answer "Error 0"; the proxy log must show the API paths they tried.
 * MusicPreview, given a logged-in state and a cached Spotify id for one song, then saves that song
 * to the library and must give the same result and an error status. Offline, shared with
 * SpotifyLoginTest, sends every connection through a proxy on a closed port.
 */
package com.dalvoto.crowdDJ.MusicPreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifyCreatePlayList;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifyDeleteTracks;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifySaveToPlayList;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifySaveTracks;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifyUserPlayLists;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class SpotifySaveTest {
    /** No network to Spotify's hosts: every connection goes to a closed port on 127.0.0.1. */
    static class Offline {
        final List<String> mAsked = new Vector<>();

        Offline() throws IOException {
            final int closedPort;
            // Binding port 0 and closing the socket at once yields a free port with no listener,
            // so connections to it are refused.
            try (ServerSocket socket = new ServerSocket(0)) {
                closedPort = socket.getLocalPort();
            }
            // The default ProxySelector is JVM-wide and stays until replaced, so it holds for
            // every later test in the same JVM; each new Offline replaces the previous one with a
            // fresh log.
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    // Host and path only, without scheme or query: a request for /v1/me/tracks
                    // with a query on api.spotify.com is logged as "api.spotify.com/v1/me/tracks".
                    mAsked.add(uri.getHost() + uri.getPath());
                    // Every URI gets this one HTTP proxy whatever its host, so no connection
                    // leaves the machine.
                    return Arrays.asList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closedPort)));
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
        }
    }

    private static Offline mOffline;

    /** Before the App starts, as it contacts its hosts from onCreate. */
    @BeforeClass
    public static void goOffline() throws IOException {
        mOffline = new Offline();
    }

    private static class Replies implements HttpSpotifySaveTracks.HttpSpotifySaveTracksInterface,
            HttpSpotifySaveToPlayList.HttpSpotifySaveToPlayListInterface,
            HttpSpotifyDeleteTracks.HttpSpotifyDeleteTracksInterface,
            HttpSpotifyCreatePlayList.HttpSpotifyCreatePlayListInterface {
        /**
         * Successful results are prefixed "result " so they can be told apart from error messages
         * in the one list.
         */
        final List<String> mReplies = new Vector<>();

        @Override
        public void HTTPResultCallback(String result) {
            mReplies.add("result " + result);
        }

        @Override
        public void onHTTPError(String message) {
            mReplies.add(message);
        }
    }

    private static void idleUntil(List<String> aList, int aSize) throws InterruptedException {
        // Up to 500 passes of 20 ms, running the main looper's queued tasks on each pass, as in
        // SpotifyLoginTest.
        for (int i = 0; i < 500 && aList.size() < aSize; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void savesToAnUnreachableSpotifyEndInErrorsThatMusicPreviewReports() throws Exception {
        Replies replies = new Replies();
        // execute() returns before any reply; the four replies arrive later, and idleUntil waits
        // for them.
        new HttpSpotifySaveTracks("token", "t1", replies).execute();
        new HttpSpotifySaveToPlayList("token", "user", "list", "spotify:track:t1,spotify:track:t2", replies).execute();
        new HttpSpotifyDeleteTracks("token", "user", "list", new Vector<>(Arrays.asList("t1")), replies).execute();
        new HttpSpotifyCreatePlayList("token", "user", "My crowdDJ Tracks", false, replies).execute();
        idleUntil(replies.mReplies, 4);

        // With four equal replies, the order they arrive in does not matter.
        assertEquals(Arrays.asList("Error 0", "Error 0", "Error 0", "Error 0"), replies.mReplies);
        // containsAll rather than equals, as the log also holds whatever else connected since the
        // App started.
        assertTrue(mOffline.mAsked.containsAll(Arrays.asList("api.spotify.com/v1/me/tracks", "api.spotify.com/v1/users/user/playlists",
                "api.spotify.com/v1/users/user/playlists/list/tracks")));

        // Saving a previewed track to the library, through MusicPreview.
        App.setMainActivity(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        PreferenceManager.getDefaultSharedPreferences(App.mApplication).edit().putBoolean("spotifyLogin", true)
                .putBoolean("spotifyLoginStatus", true).putString("spotifyUserId", "user").putString("Spotify Cred", "token").commit();
        HashMap<String, SpotifyData> ids = new HashMap<>();
        SpotifyData data = new SpotifyData("song.mp3", "t1");
        data.mPreviewURL = "https://p.scdn.co/mp3-preview/t1";
        data.mImageURL = "https://i.scdn.co/image/t1";
        data.mTitle = "Song";
        ids.put("song.mp3", data);
        App.mApplication.mDatabaseSQLHelper.addSpotifyIDs(ids);
        // Polls up to 250 times 20 ms, 5 seconds, until the stored id can be read back.
        for (int i = 0; i < 250 && App.mApplication.mDatabaseSQLHelper.getSpotifyID("song.mp3") == null; i++)
            Thread.sleep(20);
        final MusicPreview preview = MusicPreview.getInstance();
        final List<String> statuses = new Vector<>();
        // Records the status after each change so the error status can be found afterwards.
        preview.setListener(new MusicPreview.MusicPreviewListener() {
            @Override
            public void onStatusChanged(int duration) {
                statuses.add(preview.getStatus());
            }

            @Override
            public void onNeedsSpotifyAccount() {
            }
        });
        preview.onStart();
        SongItem song = new SongItem();
        song.mFileName = "song.mp3";
        // Asks for the song's streaming ids; the loop below waits up to 5 seconds until
        // MusicPreview holds its Spotify data.
        preview.getStreamingIDs(Arrays.asList(song), null);
        for (int i = 0; i < 250 && preview.getSpotifyData("song.mp3") == null; i++)
            Thread.sleep(20);
        final List<String> saved = new Vector<>();
        preview.saveTrack("song.mp3", new HttpSpotifyUserPlayLists.HttpSpotifyUserPlayListsInterface() {
            @Override
            public void HTTPResultCallback(String result) {
                saved.add(result);
            }

            @Override
            public void onHTTPError(String message) {
                saved.add("onHTTPError " + message);
            }
        });
        idleUntil(saved, 1);
        // "Error 0" without a prefix must come through HTTPResultCallback; an onHTTPError call
        // would show as "onHTTPError ..." and fail this check.
        assertEquals(Arrays.asList("Error 0"), saved);
        assertTrue(statuses.contains("Error saving to the Library"));
    }
}
