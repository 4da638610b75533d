/*
 * A DataBaseSearch event that bundles every parameter of one query: mode and text, primary and
 * secondary sort keys, a start position and result length, an offset string, filters, an id and a
 * list name. The constructor stores every value as given, and getters expose them without any
 * checks or defaults.
 */
package com.dalvoto.crowdDJ.EventManager;

import java.util.List;

public class HDMSDataBaseSearch extends HDMSEvent {

    /**
     * A sort key paired with a direction string; both fields are public and can be changed after
     * construction.
     */
    public static class SearchMode {
        public SearchMode(String key, String direction) {
            mKey = key;
            mDirection = direction;
        }

        public String mKey;
        public String mDirection;
    }

    private String mSearchMode;
    private String mSearchText;
    private SearchMode mPrimarySort;
    private SearchMode mSecondarySort;
    private int mStartPosition;
    private int mResultLength;
    private String mOffset;
    private boolean mSearchModeExact;
    private boolean mSingleYearSearch;
    private List<String> mFilters;
    private int mSearchID;
    private String mList;

    /**
     * The parameters take singleYearSearch before searchModeExact, the reverse of the field order,
     * so callers that pass these two booleans by position must follow this parameter order.
     */
    public HDMSDataBaseSearch(String searchMode, String searchText, SearchMode primarySort, SearchMode secondarySort, int startPosition, int resultLength, String offset, boolean singleYearSearch, boolean searchModeExact,List<String> filters, int searchID, String list) {
        super(HDMSEvents.DataBaseSearch);
        mSearchMode = searchMode;
        mSearchText = searchText;
        mPrimarySort = primarySort;
        mSecondarySort = secondarySort;
        mStartPosition = startPosition;
        mResultLength = resultLength;
        mOffset = offset;
        mSingleYearSearch = singleYearSearch;
        mSearchModeExact=searchModeExact;
        // The filters list is kept by reference rather than copied, so a caller that changes it
        // after posting changes what listeners see.
        mFilters=filters;
        mSearchID=searchID;
        mList=list;
    }

    public String getSearchMode() {
        return mSearchMode;
    }

    public String getSearchText() {
        return mSearchText;
    }

    public int getStartPosition() {
        return mStartPosition;
    }

    public int getResultLength() {
        return mResultLength;
    }

    public String getOffset() {
        return mOffset;
    }

    public SearchMode getPrimarySort() {
        return mPrimarySort;
    }

    public SearchMode getSecondarySort() {
        return mSecondarySort;
    }

    public boolean isSingleYearSearch() {
        return mSingleYearSearch;
    }
    public boolean isSearchModeExact(){
        return mSearchModeExact;
    }
    public List<String> getFilters(){
        return mFilters;
    }
    public int getSearchID(){
        return mSearchID;
    }
    public String getList(){
        return mList;
    }
}
