// Stand-in for com.spotify.android.appremote.api.Connector (Spotify App Remote SDK, which no
// registry serves): holds the listener told how a connection to the Spotify app ended.
package com.spotify.android.appremote.api;

public interface Connector {
    interface ConnectionListener {
        void onConnected(SpotifyAppRemote spotifyAppRemote);

        void onFailure(Throwable error);
    }
}
