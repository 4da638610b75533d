/*
 * Package-private event tagged PopulateSearch bundling four search filters and a page number, so
 * only classes in this package can use the type.
 */
package com.dalvoto.crowdDJ.EventManager;

class HDMSPopulateSearchEvent extends HDMSEvent {
    private String mTitle;
    private String mArtist;
    private String mGenre;
    private String mReleased;
    /**
     * Page is a plain int with no bounds check; the base it counts from is left to the receiver.
     */
    private int mPage;

    public HDMSPopulateSearchEvent(String title, String artist, String genre, String released, int page) {
        super(HDMSEvents.PopulateSearch);
        mTitle = title;
        mArtist = artist;
        mGenre = genre;
        mReleased = released;
        mPage = page;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getArtist() {
        return mArtist;
    }

    public String getGenre() {
        return mGenre;
    }

    public String getReleased() {
        return mReleased;
    }

    public int getPage() {
        return mPage;
    }
}
