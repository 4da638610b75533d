// Stand-in for com.spotify.protocol.types.PlayerState (Spotify App Remote SDK, which no registry
// serves): the track the Spotify app has, the position in it (ms) and whether it is paused. There
// is no Spotify app here, so none is made.
package com.spotify.protocol.types;

public class PlayerState {
    public Track track;
    public boolean isPaused;
    public long playbackPosition;
}
