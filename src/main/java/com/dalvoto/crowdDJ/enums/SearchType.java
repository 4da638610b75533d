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
     * Cached once so fromValue does not allocate a fresh array per call; fromValue indexes it by
     * declaration order, so reordering constants changes which value a given int maps to.
     */
    private static final SearchType[] mValues = SearchType.values();

    // Looks up by ordinal; anything out of range falls back to the first value.
    public static SearchType fromValue(int value) {
        if(value >= 0 && mValues.length > value) {
            SearchType foundSearchType = mValues[value];
            if(foundSearchType != null) {
                return foundSearchType;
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
