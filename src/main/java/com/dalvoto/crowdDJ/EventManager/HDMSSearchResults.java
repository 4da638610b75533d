/*
 * SearchDataReceived event pairing a fastjson JSONObject of results with a string naming the
 * search type.
 */
package com.dalvoto.crowdDJ.EventManager;

import com.alibaba.fastjson.JSONObject;

public class HDMSSearchResults extends HDMSEvent {
    /**
     * The JSONObject is held by reference, so every receiver shares the same mutable object.
     */
    private JSONObject mSearchData;
    private final String mSearchType;

    public HDMSSearchResults(JSONObject data, String searchType){
        super(HDMSEvents.SearchDataReceived);
        mSearchData = data;
        mSearchType = searchType;
    }

    public String getSearchType() {return mSearchType;}

    public JSONObject getSearchData() {return mSearchData;}
}
