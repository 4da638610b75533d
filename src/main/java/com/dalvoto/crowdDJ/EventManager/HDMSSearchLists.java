package com.dalvoto.crowdDJ.EventManager;

import java.util.List;
import java.util.Vector;

/**
 * SearchLists event carrying a list of integers.
 */
public class HDMSSearchLists extends HDMSEvent {
    private List<Integer> mLists;

    public HDMSSearchLists(List<Integer> lists){
        super(HDMSEvents.SearchLists);
        // Copying into a Vector detaches it from the caller's list; a null argument throws
        // NullPointerException.
        mLists = new Vector<>(lists);

    }

    public List<Integer> getLists() {return mLists;}
}
