// Stand-in for com.spotify.android.appremote.api.SpotifyAppRemote (Spotify App Remote SDK, which
// no registry serves). There is no Spotify app here, so connect reports NotLoggedInException on
// the main thread.
package com.spotify.android.appremote.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.spotify.android.appremote.api.error.NotLoggedInException;

public class SpotifyAppRemote {
    private final PlayerApi mPlayerApi = new PlayerApi();

    public static void connect(Context context, ConnectionParams params, final Connector.ConnectionListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(new NotLoggedInException("No Spotify app is logged in")));
    }

    /** Nothing to release: no connection to another app is held. */
    public static void disconnect(SpotifyAppRemote remote) {
    }

    public PlayerApi getPlayerApi() {
        return mPlayerApi;
    }
}
