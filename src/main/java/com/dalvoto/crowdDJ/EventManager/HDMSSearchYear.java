/*
 * SearchYear event holding a year as an unparsed string.
 */
package com.dalvoto.crowdDJ.EventManager;

public class HDMSSearchYear extends HDMSEvent {
    private String mYear;

    public HDMSSearchYear(String year) {
        super(HDMSEvents.SearchYear);
        mYear = year;
    }

    public String getYear(){return mYear;}
}
