/*
 * SearchTitle event carrying one title string, stored as given with no checks.
 */
package com.dalvoto.crowdDJ.EventManager;

public class HDMSSearchTitle extends HDMSEvent {
    private String mTitle;

    public HDMSSearchTitle(String title) {
        super(HDMSEvents.SearchTitle);
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
