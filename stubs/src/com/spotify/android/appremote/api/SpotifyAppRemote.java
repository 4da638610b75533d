// Stand-in for com.spotify.android.appremote.api.SpotifyAppRemote (Spotify App Remote SDK, which
// no registry serves). There is no Spotify app here, so connect reports NotLoggedInException on
// the main thread, unless a test's own call to setConnectedRemote gave it a remote to connect to.
package com.spotify.android.appremote.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.spotify.android.appremote.api.error.NotLoggedInException;

public class SpotifyAppRemote {
    private static SpotifyAppRemote sConnectedRemote = null;

    private final PlayerApi mPlayerApi = new PlayerApi();

    /** A test's own call: later connects succeed with this remote (null: they fail again). */
    public static void setConnectedRemote(SpotifyAppRemote remote) {
        sConnectedRemote = remote;
    }

    public static void connect(Context context, ConnectionParams params, final Connector.ConnectionListener listener) {
        final SpotifyAppRemote remote = sConnectedRemote;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (remote != null) {
                listener.onConnected(remote);
            } else {
                listener.onFailure(new NotLoggedInException("No Spotify app is logged in"));
            }
        });
    }

    /** Nothing to release: no connection to another app is held. */
    public static void disconnect(SpotifyAppRemote remote) {
    }

    public PlayerApi getPlayerApi() {
        return mPlayerApi;
    }
}
