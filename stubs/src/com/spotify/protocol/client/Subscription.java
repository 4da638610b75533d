// Stand-in for com.spotify.protocol.client.Subscription (Spotify App Remote SDK, which no
// registry serves): a stream of events from the Spotify app to one callback.
package com.spotify.protocol.client;

public class Subscription<T> {
    public interface EventCallback<T> {
        void onEvent(T data);
    }

    private EventCallback<T> mEventCallback;

    public Subscription<T> setEventCallback(EventCallback<T> callback) {
        mEventCallback = callback;
        return this;
    }

    /** Hands an event from the (stand-in) Spotify app to the callback. */
    public void deliver(T data) {
        if (mEventCallback != null) {
            mEventCallback.onEvent(data);
        }
    }
}
