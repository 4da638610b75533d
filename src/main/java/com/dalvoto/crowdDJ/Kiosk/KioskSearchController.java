/*
 * Static helpers for the kiosk search screens. They normalise release years, pick which music-list
 * ids and category filters a search may use, map sort methods and playlist-creation states to
 * keys, icons and messages, and test touches against view bounds. Every method reads its arguments
 * or the shared session singletons and keeps no state of its own.
 */
package com.dalvoto.crowdDJ.Kiosk;

import android.util.Log;
import android.view.View;

import com.dalvoto.crowdDJ.Drawable.Popups.SortMenuPopup;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;

public class KioskSearchController {

    /**
     * Only five-character values are rewritten; the last two characters are read as a two-digit
     * year. For example "xxx07" gives 7, which is below 50, so the result is "2007", while "xxx85"
     * gives "1985". Any other length comes back unchanged. Non-digits in those two places throw
     * NumberFormatException.
     */
    public static String getFixedYear(String year) {
        if(year.length() == 5) {                                                // five-character values carry a two-digit year at the end
            int yearInt = Integer.parseInt(year.substring(3, 5));
            if(yearInt < 50) {
                year = Integer.toString(yearInt + 2000);
            } else {
                year = Integer.toString(yearInt + 1900);
            }
        }
        return year;
    }

    /**
     * Keeps input order and duplicates. An id is dropped when the session has no data for its
     * name, when the session is selections-only and the name is not a selection list, when its
     * group is "negative" in any case, or when it is one of the reserved names below.
     */
    public static List<Integer> getCulledBadLists(List<Integer> lists) {
        List<Integer> culledLists = new Vector<>();
        for(int i = 0; i < lists.size(); i++) {
            HDMSLiveSession mSession = HDMSLiveSession.getInstance();
            String listName  = mSession.getMLName(lists.get(i));
            HDMSLiveSession.SystemLists list = mSession.getMLData(listName);                                                                // make sure this genre should be added
            if(list != null
                    && (HDMSLiveSession.getInstance().isSelectionsOnly() ? HDMSLiveSession.getInstance().isSelectionList(listName) : true)  // check for the selection lists
                    && !list.mGroup.equalsIgnoreCase("negative")
                    && !listName.equals("DELETED")
                    && !listName.equals("TAGGED")
                    && !listName.equals("HIDDEN")
                    && !listName.equals("CULL"))
                culledLists.add(lists.get(i));
        }
        return culledLists;
    }

    // filter based on the type of search we are performing
    public static List<String> getFilters(KioskSearch.FilterType type) {
        // Any type other than Karaoke or Songs leaves this null, and the method returns null
        // rather than an empty list.
        List<String> filters = null;
        switch(type) {
            case Karaoke:
                filters = new ArrayList<>(2);
                filters.add("KARAOKE");
                filters.add("LYRICVIDEO");
                break;

            case Songs:
                filters = new ArrayList<>();
                // Songs uses every session category except the three excluded below, compared
                // without regard to case.
                String[] categories = HDMSLiveSession.getInstance().getCategories();
                for(String category : categories) {
                    if(!(category.equalsIgnoreCase("VISUALS") || category.equalsIgnoreCase("KARAOKE") || category.equalsIgnoreCase("SPARE 3")))    // filter out categories that shouldn't be used in Kiosk search
                        filters.add(category);
                }
                break;
        }

        if(filters != null && !filters.isEmpty())
            Log.e("FILTERS", "For the search: " + filters.size());
        else
            Log.e("NO FILTERS", "For the search");

        return filters;

    }

    /**
     * Parses only the first four characters, so "1985-06" gives 1985. Null, strings shorter than
     * four characters ("85") and non-numeric prefixes all give 0.
     */
    public static int getYearMinMax(String s) {
        if(s != null) {
            try {
                String replaced = s.substring(0, 4);
                return Integer.parseInt(replaced);
            }catch (NumberFormatException | ArrayIndexOutOfBoundsException | StringIndexOutOfBoundsException e) {
            }
        }
        return 0;
    }

    /**
     * Year and Featured both key on the release sort key, with null mapped to "". Artist and Title
     * return the item's field as stored, which may be null.
     */
    public static String getStoreOffset(SortMenuPopup.SortMethod method, SongItem item) {
        switch (method) {
            case Artist:
                return item.mArtist;

            case Year:
                return item.mReleasedSortKey == null ? "" : item.mReleasedSortKey;

            case Title:
                return item.mTitle;

            case Featured:
                return item.mReleasedSortKey == null ? "" :  item.mReleasedSortKey;
        }

        return "";
    }

    /**
     * Year and Featured share the release icon. Any other method falls back to the list icon.
     */
    public static int getSortImage(SortMenuPopup.SortMethod method) {
        switch(method) {
            case Artist:
                return R.drawable.icon_artist;

            case Year:
                return R.drawable.icon_release;

            case Title:
                return R.drawable.icon_music_notes;

            case Featured:
                return R.drawable.icon_release;
        }
        return R.drawable.lm_list;
    }

    /**
     * Both edges are inclusive, and the view is measured in screen coordinates, so x and y must be
     * screen coordinates too. For example, a 50x30 view placed at (100,200) accepts x from 100 to
     * 150 and y from 200 to 230.
     */
    public static boolean isWithinBounds(View v, float x, float y) {
        if (v == null) return false;

        //Checks whether the touch lies inside the bounds of the given view.
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        int width = v.getWidth();
        int height = v.getHeight();

        int w = location[0];
        int h = location[1];

        return x >= w && x <= w + width && y >= h && y <= h + height;
    }

    /**
     * Inserting each track at index 0 reverses whatever iteration order the returned set has. The
     * LinkedHashSet then keeps that reversed order and drops nothing, because the source is
     * already a set.
     */
    public static HashSet<String> reverseTopTracks() {
        // reverse the top tracks
        List<String> list = new ArrayList<>();
        HashSet<String> recentTracks= MusicPreview.getInstance().getTopTracks();
        for(String track : recentTracks)
            list.add(0, track);

        return new LinkedHashSet<>(list);
    }

    /**
     * States with no message listed here produce an empty string.
     */
    public static String getCreatePlaylistStateMessage(CreatePlaylist.State state) {
        switch(state) {
            case GetRecommendations:
                return "Finding Similar Songs";
            case GeneratePlaylist:
                return "Creating a Playlist";
            case GetListDetails:
                return"Retrieving playlist details";
            case MatchToMusicSystem:
                return "Processing Songs";
        }
        return "";
    }
}
