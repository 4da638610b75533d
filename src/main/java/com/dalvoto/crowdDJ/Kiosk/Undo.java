/*
 * Keeps an ordered history of searches so the kiosk can step back to the previous one. addSearch
 * skips a repeat of the newest entry, then lets clearupHistory trim the list by search type before
 * appending. getSearchDetails reads the entry before the newest, and back or removeLastEntry pop
 * the newest. setIgnore and clearHistoryOnNextAdd change how the next adds behave.
 */
package com.dalvoto.crowdDJ.Kiosk;

import com.dalvoto.crowdDJ.Drawable.Popups.SortMenuPopup;
import com.dalvoto.crowdDJ.enums.UndoSearchType;

import java.util.HashSet;
import java.util.List;
import java.util.Vector;

class Undo {
    private boolean mIgnore = false;
    private boolean mClearOnAdd = false;
    /**
     * Oldest entry first; the last element is the current search.
     */
    private List<Data> mHistory = new Vector<>();

    void clearHistory() {
        this.mHistory.clear();
    }

    public void setIgnore(boolean ignore) {
        this.mIgnore = ignore;
    }

    void back() {
        if (!this.mHistory.isEmpty()) {
            this.mHistory.remove(this.mHistory.size() - 1);
        }
    }

    /**
     * Returns the entry before the current one, which is the search to go back to, or null with
     * fewer than two entries.
     */
    Data getSearchDetails() {
        if (this.mHistory.size() <= 1) {
            return null;
        }
        return this.mHistory.get(this.mHistory.size() - 2);
    }

    void addSearch(Data data) {
        if (!canIgnore(data)) {
            // Armed by clearHistoryOnNextAdd. The index stays at 1 in this loop, so it removes
            // every entry after the first, then disarms.
            if (this.mClearOnAdd) {
                for (int i = 1; i < this.mHistory.size(); i = (i - 1) + 1) {
                    this.mHistory.remove(i);
                }
                this.mClearOnAdd = false;
            }
            clearupHistory(data);
            this.mHistory.add(data);
        }
    }

    /**
     * An add is skipped while ignoring is on, or when the newest entry has the same type and the
     * same search text, with two nulls counting as equal. Sort settings and offset are not
     * compared here.
     */
    private boolean canIgnore(Data data) {
        if (this.mIgnore) {
            return true;
        }
        if (this.mHistory.isEmpty()) {
            return false;
        }
        Data last = this.mHistory.get(this.mHistory.size() - 1);
        if (last.mUndoSearchType != data.mUndoSearchType) {
            return false;
        }
        if ((last.mSearch != null || data.mSearch != null) && (last.mSearch == null || !last.mSearch.equals(data.mSearch))) {
            return false;
        }
        return true;
    }

    /**
     * TopTracks empties the history unless the newest entry is a SpotifyButton, and AllSong and
     * Lists go on to the sort check below. Selections, TitleOrArtist and SpotifyButton keep only
     * the first entry. Other types drop the newest entry when it equals the new one, so it is
     * replaced rather than stacked.
     */
    private void clearupHistory(Data data) {
        switch (data.mUndoSearchType) {
            case TopTracks:
                if (!this.mHistory.isEmpty() && this.mHistory.get(this.mHistory.size() - 1).mUndoSearchType != UndoSearchType.SpotifyButton) {
                    clearHistory();
                }
                break;
            case AllSong:
            case Lists:
                break;
            case Selections:
            case TitleOrArtist:
            case SpotifyButton:
                for (int i = 1; i < this.mHistory.size(); i = (i - 1) + 1) {
                    this.mHistory.remove(i);
                }
                return;
            default:
                if (this.mHistory.size() <= 1) {
                    return;
                }
                Data last = this.mHistory.get(this.mHistory.size() - 1);
                if (last == null || !last.equals(data)) {
                    return;
                }
                removeType(data.mUndoSearchType);
                return;
        }

        // clear when the last entry is a list with the same sort settings
        boolean clear = true;
        // An empty history counts as a match. For TopTracks, the newest entry here is either gone
        // or a SpotifyButton, so nothing more is cleared.
        if (!this.mHistory.isEmpty()) {
            Data last = this.mHistory.get(this.mHistory.size() - 1);
            if ((last.mUndoSearchType != UndoSearchType.AllSong && last.mUndoSearchType != UndoSearchType.Lists)
                    || last.mDirection != data.mDirection || last.mMethod != data.mMethod) {
                clear = false;
            }
        }
        if (clear) {
            clearHistory();
        }
    }

    /**
     * Removes the newest entry only if it has the given type.
     */
    private void removeType(UndoSearchType undoSearchType) {
        int size = this.mHistory.size() - 1;
        if (size < 0) {
            return;
        }
        if (this.mHistory.get(size).mUndoSearchType == undoSearchType) {
            this.mHistory.remove(size);
        }
    }

    /**
     * Default stands for an empty history.
     */
    UndoSearchType getLastEntrySearchType() {
        if (this.mHistory.isEmpty()) {
            return UndoSearchType.Default;
        }
        return this.mHistory.get(this.mHistory.size() - 1).mUndoSearchType;
    }

    void removeLastEntry() {
        if (!this.mHistory.isEmpty()) {
            this.mHistory.remove(this.mHistory.size() - 1);
        }
    }

    void clearHistoryOnNextAdd() {
        this.mClearOnAdd = true;
    }

    int getHistoryCount() {
        return this.mHistory.size();
    }

    /**
     * One history entry: search type, search text, paging offset, sort settings and song IDs.
     */
    static class Data {
        String mOffset;
        SortMenuPopup.SortMethod mMethod;
        SortMenuPopup.SortDirection mDirection;
        HashSet<String> mSongIDs;
        String mSearch;
        UndoSearchType mUndoSearchType;

        public Data(UndoSearchType undoSearchType,
                    String search,
                    String offset,
                    SortMenuPopup.SortMethod sortMethod,
                    SortMenuPopup.SortDirection sortDirection,
                    HashSet<String> songIDs) {
            this.mUndoSearchType = undoSearchType;
            this.mSearch = search;
            this.mOffset = offset;
            this.mMethod = sortMethod;
            this.mDirection = sortDirection;
            this.mSongIDs = songIDs;
        }

        /**
         * Compares type, sort method, direction, search text and offset, treating two nulls as
         * equal; the song ID set is not compared.
         */
        public boolean equals(Data data) {
            if (this.mUndoSearchType != data.mUndoSearchType) {
                return false;
            }
            if (this.mMethod != data.mMethod) {
                return false;
            }
            if (this.mDirection != data.mDirection) {
                return false;
            }
            if ((this.mSearch == null && data.mSearch == null) || (this.mSearch != null && this.mSearch.equals(data.mSearch))) {
                return (this.mOffset == null && data.mOffset == null) || (this.mOffset != null && this.mOffset.equals(data.mOffset));
            }
            return false;
        }
    }
}
