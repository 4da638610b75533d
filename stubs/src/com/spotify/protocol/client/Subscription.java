// Stand-in for com.spotify.protocol.client.Subscription (Spotify App Remote SDK, which no
// registry serves): a stream of events from the Spotify app to one callback; there is no Spotify
// app here, so no event comes.
package com.spotify.protocol.client;

public class Subscription<T> {
    public interface EventCallback<T> {
        void onEvent(T data);
    }

    public Subscription<T> setEventCallback(EventCallback<T> callback) {
        return this;
    }
}
