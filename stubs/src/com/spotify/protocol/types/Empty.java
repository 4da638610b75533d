// Stand-in for com.spotify.protocol.types.Empty (Spotify App Remote SDK, which no registry
// serves): the result of a player command that returns nothing.
package com.spotify.protocol.types;

public class Empty {
}
