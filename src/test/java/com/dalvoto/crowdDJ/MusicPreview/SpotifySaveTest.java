package com.dalvoto.crowdDJ.MusicPreview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifyCreatePlayList;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifyDeleteTracks;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifySaveToPlayList;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifySaveTracks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpotifySaveTest {
    private final List<String> mAsked = new Vector<>();
    private ProxySelector mPrevious;

    /** No network to the Spotify host: every connection goes to a closed port on 127.0.0.1. */
    @Before
    public void refuseConnections() throws IOException {
        final int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        mPrevious = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                mAsked.add(uri.getHost() + uri.getPath());
                return Arrays.asList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closedPort)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    @After
    public void restore() {
        ProxySelector.setDefault(mPrevious);
    }

    private static class Replies implements HttpSpotifySaveTracks.HttpSpotifySaveTracksInterface,
            HttpSpotifySaveToPlayList.HttpSpotifySaveToPlayListInterface,
            HttpSpotifyDeleteTracks.HttpSpotifyDeleteTracksInterface,
            HttpSpotifyCreatePlayList.HttpSpotifyCreatePlayListInterface {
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
        for (int i = 0; i < 500 && aList.size() < aSize; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void saveTasksReportTheUnreachableSpotifyHostAsErrors() throws Exception {
        Replies replies = new Replies();
        new HttpSpotifySaveTracks("token", "t1", replies).execute();
        new HttpSpotifySaveToPlayList("token", "user", "list", "spotify:track:t1,spotify:track:t2", replies).execute();
        new HttpSpotifyDeleteTracks("token", "user", "list", new Vector<>(Arrays.asList("t1")), replies).execute();
        new HttpSpotifyCreatePlayList("token", "user", "My crowdDJ Tracks", false, replies).execute();
        idleUntil(replies.mReplies, 4);

        assertEquals(Arrays.asList("Error 0", "Error 0", "Error 0", "Error 0"), replies.mReplies);
        assertEquals(new TreeSet<>(Arrays.asList("api.spotify.com/v1/me/tracks", "api.spotify.com/v1/users/user/playlists",
                "api.spotify.com/v1/users/user/playlists/list/tracks")), new TreeSet<>(mAsked));
    }
}
