// Stand-in for com.spotify.protocol.types.Track (Spotify App Remote SDK, which no registry
// serves): the track a player state is about, with its length in ms.
package com.spotify.protocol.types;

public class Track {
    public String uri;
    public long duration;
}
