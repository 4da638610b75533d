/*
 * Fifteen plain constants naming search kinds, with no values or behavior.
 */
package com.dalvoto.crowdDJ.enums;

public enum UndoSearchType {
    Default, SpotifyButton, TitleOrArtist, Artist, Title, SpotifyList, List, Lists, Genre, Year, AllSong, ArtistNew, TopTracks, SimilarSongs, Selections
}
