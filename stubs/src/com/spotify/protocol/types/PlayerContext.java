// Stand-in for com.spotify.protocol.types.PlayerContext (Spotify App Remote SDK, which no registry
// serves): what the Spotify app plays from; the stand-in app reports none.
package com.spotify.protocol.types;

public class PlayerContext {
}
