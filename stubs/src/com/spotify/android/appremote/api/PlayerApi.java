// Stand-in for com.spotify.android.appremote.api.PlayerApi (Spotify App Remote SDK, which no
// registry serves): the Spotify app's player. No remote connects here, so it plays nothing: each
// command answers at once with an empty result and no player state or context is reported.
package com.spotify.android.appremote.api;

import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.Empty;
import com.spotify.protocol.types.PlayerContext;
import com.spotify.protocol.types.PlayerState;

public class PlayerApi {
    PlayerApi() {
    }

    public Subscription<PlayerState> subscribeToPlayerState() {
        return new Subscription<>();
    }

    public Subscription<PlayerContext> subscribeToPlayerContext() {
        return new Subscription<>();
    }

    public CallResult<Empty> play(String uri) {
        return new CallResult<>(new Empty());
    }

    public CallResult<Empty> pause() {
        return new CallResult<>(new Empty());
    }

    public CallResult<Empty> resume() {
        return new CallResult<>(new Empty());
    }

    public CallResult<Empty> seekTo(long positionMs) {
        return new CallResult<>(new Empty());
    }
}
