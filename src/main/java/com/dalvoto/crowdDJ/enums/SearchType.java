package com.dalvoto.crowdDJ.enums;

public enum SearchType {

    None(-1),
    SongAndArtist(0),
    AllSongs(1),
    Artist(2),
    Song(3),
    Year(4),
    Genre(5),
    List(6),
    Spotify(7),
    TopTracks(8),
    Recommendations(9),
    SpotifyFile(10);

    /**
     * Cached once so fromValue does not allocate a fresh array per call; fromValue scans it for
     * the constant whose stored value matches.
     */
    private static final SearchType[] mValues = SearchType.values();

    // Looks up by stored value; anything unmatched falls back to the first value.
    public static SearchType fromValue(int value) {
        for(SearchType searchType : mValues) {
            if(searchType.mValue == value) {
                return searchType;
            }
        }

        // The first declared constant is None, so out-of-range input yields None.
        return mValues[0];
    }

    /**
     * This is a separate number from the ordinal: None carries -1 but sits at index 0.
     */
    private int mValue;
    private SearchType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
