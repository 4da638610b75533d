// Stand-in for com.spotify.protocol.client.ErrorCallback (Spotify App Remote SDK, which no
// registry serves): told when a call to the Spotify app fails.
package com.spotify.protocol.client;

public interface ErrorCallback {
    void onError(Throwable error);
}
