/*
 * SearchDecade event holding the decade as an unparsed year string read back by getYear.
 */
package com.dalvoto.crowdDJ.EventManager;

public class HDMSSearchDecade extends HDMSEvent {
    private String mYear;

    public HDMSSearchDecade(String year) {
        super(HDMSEvents.SearchDecade);
        mYear = year;
    }

    public String getYear(){return mYear;}
}
