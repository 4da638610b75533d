// Stand-in for com.spotify.protocol.types.Track (Spotify App Remote SDK, which no registry
// serves): the track a player state is about, with its length in ms (0: not known).
package com.spotify.protocol.types;

public class Track {
    public final String uri;
    public final long duration;

    public Track(String uri, long duration) {
        this.uri = uri;
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "Track{uri='" + uri + "', duration=" + duration + "}";
    }
}
