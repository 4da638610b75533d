// Stand-in for com.spotify.protocol.types.PlayerState (Spotify App Remote SDK, which no registry
// serves): the track the Spotify app has, the position in it (ms) and whether it is paused.
package com.spotify.protocol.types;

public class PlayerState {
    public final Track track;
    public final boolean isPaused;
    public final long playbackPosition;

    public PlayerState(Track track, boolean isPaused, long playbackPosition) {
        this.track = track;
        this.isPaused = isPaused;
        this.playbackPosition = playbackPosition;
    }

    @Override
    public String toString() {
        return "PlayerState{track=" + track + ", isPaused=" + isPaused + ", playbackPosition=" + playbackPosition + "}";
    }
}
