// Stand-in for com.spotify.android.appremote.api.PlayerApi (Spotify App Remote SDK, which no
// registry serves): the stand-in Spotify app's player. It plays nothing and knows no track lengths;
// it keeps the track, position and paused flag the commands set and reports each change to the
// player-state subscriptions on the main thread, as the app does.
package com.spotify.android.appremote.api;

import android.os.Handler;
import android.os.Looper;

import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.Empty;
import com.spotify.protocol.types.PlayerContext;
import com.spotify.protocol.types.PlayerState;
import com.spotify.protocol.types.Track;

import java.util.List;
import java.util.Vector;

public class PlayerApi {
    private final List<Subscription<PlayerState>> mStateSubscriptions = new Vector<>();
    private PlayerState mState = new PlayerState(null, true, 0);

    PlayerApi() {
    }

    public Subscription<PlayerState> subscribeToPlayerState() {
        Subscription<PlayerState> subscription = new Subscription<>();
        mStateSubscriptions.add(subscription);
        return subscription;
    }

    public Subscription<PlayerContext> subscribeToPlayerContext() {
        return new Subscription<>();
    }

    public CallResult<Empty> play(String uri) {
        return setState(new PlayerState(new Track(uri, 0), false, 0));
    }

    public CallResult<Empty> pause() {
        return setState(new PlayerState(mState.track, true, mState.playbackPosition));
    }

    public CallResult<Empty> resume() {
        return setState(new PlayerState(mState.track, mState.track == null, mState.playbackPosition));
    }

    public CallResult<Empty> seekTo(long positionMs) {
        return setState(new PlayerState(mState.track, mState.isPaused, positionMs));
    }

    private CallResult<Empty> setState(final PlayerState state) {
        mState = state;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Subscription<PlayerState> subscription : mStateSubscriptions) {
                subscription.deliver(state);
            }
        });
        return new CallResult<>(new Empty());
    }
}
