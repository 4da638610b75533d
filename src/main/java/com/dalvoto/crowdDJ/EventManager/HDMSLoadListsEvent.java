/*
 * A LoadLists event that carries selected song strings and, from the two-argument constructor, a
 * load method string.
 */
package com.dalvoto.crowdDJ.EventManager;

import java.util.ArrayList;
import java.util.List;

public class HDMSLoadListsEvent extends HDMSEvent {
    private List<String> mSelectedSongs;
    private String mLoadMethod;

    /**
     * With this constructor the load method stays null.
     */
    public HDMSLoadListsEvent(List<String> songs) {
        super(HDMSEvents.LoadLists);
        // The list is copied, so the caller's later changes don't reach listeners; a null list
        // stays null rather than becoming empty, so readers must check for it.
        if (songs != null) {
            mSelectedSongs = new ArrayList<>(songs);
        } else {
            mSelectedSongs = null;
        }
    }

    public HDMSLoadListsEvent(List<String> songs, String method) {
        super(HDMSEvents.LoadLists);
        if (songs != null) {
            mSelectedSongs = new ArrayList<>(songs);
        } else {
            mSelectedSongs = null;
        }
        mLoadMethod = method;
    }

    public List<String> getSelectedSongs() {
        return mSelectedSongs;
    }

    public String getLoadMethod() {
        return mLoadMethod;
    }
}
