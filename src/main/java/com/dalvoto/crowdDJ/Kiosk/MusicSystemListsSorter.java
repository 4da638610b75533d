/*
 * Sorts the music system's list names into a two-level menu: fixed top-level groups, each holding
 * a sorted map from sub-menu name to list names. Each name is looked up in the live session to
 * find its group, whether it can be loaded and its colour, and lists that aren't prioritized are
 * kept only in drag mode. Groups without their own top-level key are filed under NIGHTLIFE, with
 * the colour added to the sub-menu name. Each sub-list is finally ordered by its display name.
 */
package com.dalvoto.crowdDJ.Kiosk;

import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.TreeMap;

public class MusicSystemListsSorter {
    private static final String gSpotifyList = "My Spotify Tracks";

    /**
     * Returns null for a null or empty input, so callers must handle a missing menu.
     */
    public static LinkedHashMap<String, TreeMap<String, java.util.List<Object>>> generateLists(java.util.List<String> sList, boolean dragMode) {
        if (sList == null || sList.isEmpty()) return null;

        // Insertion order fixes the top-level order: Spotify, UNKNOWN, NIGHTLIFE, Karaoke,
        // Picking, Ambient, Library. Every key is present even when its map stays empty.
        LinkedHashMap<String, TreeMap<String, java.util.List<Object>>> submenus = new LinkedHashMap<>(5);
        boolean isSpotify = false;

        // Step 1 - build up the submenus of the lists.
        String sMenuToUse = "";
        submenus.put("Spotify", new TreeMap<>());

        submenus.put("UNKNOWN", new TreeMap<String, java.util.List<Object>>());
        submenus.put("NIGHTLIFE", new TreeMap<String, java.util.List<Object>>());
        submenus.put("Karaoke", new TreeMap<String, java.util.List<Object>>());
        submenus.put("Picking", new TreeMap<String, java.util.List<Object>>());
        submenus.put("Ambient", new TreeMap<String, java.util.List<Object>>());

        // Our library.
        submenus.put("Library", new TreeMap<String, java.util.List<Object>>());

        // Iterates over a copy, so the caller's list isn't walked directly.
        java.util.Iterator<String> tagIt = new java.util.Vector<>(sList).iterator();

        while (tagIt.hasNext()) {
            String sName = tagIt.next();
            HDMSLiveSession.SystemLists tag = HDMSLiveSession.getInstance().getMLData(sName);
            java.util.List<Object> list;
            boolean prioritize = false;
            isSpotify = false;
            sMenuToUse = "";

            // The Spotify list goes into UNKNOWN.
            if (sName.equals(gSpotifyList)) {
                isSpotify = true;
                sMenuToUse = "UNKNOWN";
            }

            if (tag == null && !isSpotify) continue;

            if (isSpotify && MusicPreview.getInstance().isLoggedIn()) prioritize = true;

            // From session version 3.97 the Spotify decision rests only on the list's group, which
            // must equal "Spotify" exactly; the special list name no longer counts.
            if (HDMSLiveSession.getInstance().getVersionID() >= 3.97) {
                prioritize = false;
                isSpotify = false;
                sMenuToUse = "";

                // We have passed tag group, only Set it to Spotify, never unknown.
                isSpotify = tag.mGroup.equals("Spotify");

                if (isSpotify) {
                    sMenuToUse = tag.mGroup;
                    prioritize = true;
                }

            }

            if (!isSpotify) {
                boolean unknownsOnly = false, stayAway = false, ambient = false, karaoke = false, black_list = false, library = false, ours = false;

                unknownsOnly = tag.mGroup.equalsIgnoreCase("UNKNOWN");
                stayAway = tag.mGroup.equalsIgnoreCase("negative");

                if (sName.equalsIgnoreCase("DELETED") || sName.equalsIgnoreCase("TAGGED") || sName.equalsIgnoreCase("HIDDEN") ||
                        sName.equals("CULL"))
                    black_list = true;

                ours = (tag.mGroup.equalsIgnoreCase("custom"));
                library = tag.mGroup.equalsIgnoreCase("library");

                karaoke = (tag.mGroup.equalsIgnoreCase("KARAOKE") || sName.toUpperCase().contains("KARAOKE"));
                ambient = (tag.mGroup.equalsIgnoreCase("ambient") || tag.mGroup.equalsIgnoreCase("user ambient"));

                // A list is prioritized when it is loadable or in the UNKNOWN group, unless it is
                // negative, has one of the blacklisted names, or is ambient or karaoke. For
                // example, an ambient list is never prioritized, so it is dropped unless dragMode
                // is set.
                prioritize = (tag.mLoadable || unknownsOnly) && !stayAway && !black_list && !ambient && !karaoke;

                if (karaoke) {
                    sMenuToUse = "Karaoke";
                }
                else if (prioritize || ours || ambient || library) {
                    sMenuToUse = tag.mGroup;
                }
                else {
                    sMenuToUse = "Picking";
                }
            }

            if (prioritize || dragMode) {
                // Top-level keys are matched with their exact case, so a group not spelt like a
                // key falls through. For example, group "custom" with colour "red" is stored in
                // NIGHTLIFE under "custom//red".
                TreeMap<String, java.util.List<Object>> map = submenus.get(sMenuToUse);

                if (map == null) {
                    map = submenus.get("NIGHTLIFE");
                    sMenuToUse += "//" + tag.mColour;
                }

                list = map.get(sMenuToUse);

                if (list == null) {
                    map.put(sMenuToUse, new java.util.Vector<>());
                    list = map.get(sMenuToUse);
                }

                list.add(sName);
            }
        }

        // Sort every submenu by display name.
        java.util.Iterator<String> dit = submenus.keySet().iterator();

        while (dit.hasNext()) {
            String sName = dit.next();

            TreeMap<String, java.util.List<Object>> menu = submenus.get(sName);
            java.util.Iterator<String> menuit = menu.keySet().iterator();

            while (menuit.hasNext()) {
                String sSubMenutName = menuit.next();
                java.util.List<Object> sublist = menu.get(sSubMenutName);

                Collections.sort(sublist, new Comparator<Object>() {
                    @Override
                    public int compare(Object object, Object object2) {
                        // Compare the friendly names, falling back to the list names.
                        HDMSLiveSession.SystemLists sl1 = HDMSLiveSession.getInstance().getMLData((String) object);
                        HDMSLiveSession.SystemLists sl2 = HDMSLiveSession.getInstance().getMLData((String) object2);

                        // Names with no session data compare as equal, so their order relative to
                        // other entries isn't defined.
                        if (sl1 == null || sl2 == null) return 0;

                        String sName1 = (sl1.mFriendlyName != null && !sl1.mFriendlyName.isEmpty()) ? sl1.mFriendlyName : sl1.mName;
                        String sName2 = (sl2.mFriendlyName != null && !sl2.mFriendlyName.isEmpty()) ? sl2.mFriendlyName : sl2.mName;
                        return sName1.compareTo(sName2);
                    }
                });
            }
        }

        return submenus;
    }
}
