/*
 * Feeds an expandable list view with grouped rows for one mode at a time. setView or setLists
 * replaces the groups with the non-empty headers of a map, built by the generate methods or by
 * MusicSystemListsSorter. getChildView then picks a row layout and a build method from each item's
 * class. Row controls report back through ListSelectedInterface, while selection-set and discovery
 * changes also go to HDMSLiveSession. The mode and the edit mode are shared state that decide each
 * row's layout and controls. Header pinning and Spotify artwork are served to IOSListView and
 * WebImageLoader through the two implemented interfaces.
 */
package com.dalvoto.crowdDJ.Drawable.Adaptors;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.ListViews.IOSListView;
import com.dalvoto.crowdDJ.Drawable.Popups.SpotifySubMenu;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.RefreshSpotifyList;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.WebImageLoader;
import com.dalvoto.crowdDJ.Kiosk.MusicSystemListsSorter;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifyGetPlayListDetails;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.RequestPiece;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.enums.PinnedStatus;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The grouped list browser of the manager options: the music system's lists (grouped by
 * MusicSystemListsSorter, with a sub-heading for each sub-group), Spotify playlists, imported
 * Spotify lists and selection sets, one group per non-empty header, with a pinned header.
 */
public class ListsAdaptor extends BaseExpandableListAdapter implements IOSListView.PinnedHeaderListener, WebImageLoader.WebImageLoaderInterface {
    /**
     * In the order of ListFragment.Mode, which picks a value here by its ordinal.
     */
    public enum Mode {AllLists, LoadedLists, Spotify, Imported, SelectionSets, None}

    /**
     * Callbacks for row actions. Every call site in this class checks for a null listener first,
     * so without a listener the rows still show but their taps do nothing.
     */
    public interface ListSelectedInterface {
        void onListSearch(String listCreator, boolean listCreatorIsClient, boolean swipeLeft, HDMSLiveSession.SystemLists mapping);
        void onListSelected(String urlString, HDMSLiveSession.SystemLists url, boolean isChecked);
        boolean isSelected(String urlString);
        void onSelectSpotifyList();
        void onListToMusicSystem(Object item, View view, boolean remove, boolean kioskList, boolean complete);
        void onSpotifySearch(String playListID, String username);
        void setSpotifySearchName(String username);
        void onLoadSpotify(MusicPreview.Data data);
        void onSelectionSetSearch(HDMSLiveSession.SelectionSet selectionSet);
        void onListMaintenance();
        void onDiscoveryList(String name, boolean remove);
    }

    /**
     * One header and its rows in order. mItems mixes SubHeading, String, SystemLists,
     * MusicPreview.Data and SelectionSet items, and getChildType tells them apart by class.
     */
    private static class Group {
        final String mHeader;
        final List<Object> mItems = new Vector<>();

        Group(String header) {
            mHeader = header;
        }
    }

    /** A sub-group of the music system's lists: its name, or "group//colour". */
    private static class SubHeading {
        final String mName;

        SubHeading(String name) {
            mName = name;
        }
    }

    // Row layouts, indexed by getChildType.
    private static final int[] gLayouts = {R.layout.lists_subheading, R.layout.list_item_mmnl, R.layout.list_spotify_item, R.layout.list_spotify_item_hostmode, R.layout.selection_item};

    /**
     * Set from outside and handed to setLinkedPlayList by search; while it is unset, null is
     * passed on as it is.
     */
    public HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface mListenerCallback = null;

    private final LayoutInflater mLayoutInflater;
    private final View mView;
    private final List<Group> mGroups = new Vector<>();
    /**
     * configurePinnedHeader reads this, so setListView must be called before any pinned header is
     * configured.
     */
    private IOSListView mListView;
    private ListSelectedInterface mListener = null;
    /**
     * Starts as None, so until setView or setLists sets a mode, no row shows the all-lists
     * checkbox and onListsLoaded rebuilds nothing.
     */
    private Mode mMode = Mode.None;
    /**
     * Read whenever rows are typed and built. Because it changes the row type of Spotify
     * playlists, any change must be followed by notifyDataSetChanged, as setEditMode does.
     */
    private boolean mEditMode = false;
    /**
     * Only the latest refreshed playlist is kept, and mRefreshCallback posts whichever one is held
     * when the answer arrives.
     */
    private MusicPreview.Data mRefreshItem = null;

    // Held here, as MusicPreview keeps only a weak reference to it.
    private final HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface mRefreshCallback = new HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface() {
        @Override
        public void HTTPResultCallback(List<RequestPiece> result, boolean isLocal) {
            // The playlist is matched again; ListFragment pushes it again if it is on the system.
            HDMSEventManager.getInstance().addEvent(new RefreshSpotifyList(mRefreshItem));
        }

        @Override
        public void onHTTPError(String result) {
        }

        @Override
        public void onPercentComplete(float percent) {
        }
    };

    public ListsAdaptor(Context context, View view) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = view;
        // Reads the session's manager flag now. Nothing here watches for a role change, so
        // setEditMode must be called again if the role changes.
        setEditMode();
    }

    public void setListener(ListSelectedInterface listener) {
        mListener = listener;
    }

    public void setListView(IOSListView listView) {
        mListView = listView;
    }

    /**
     * Managers get the rows that change the music system; anyone else (host mode) the Spotify rows
     * that load a playlist.
     */
    public void setEditMode() {
        mEditMode = HDMSLiveSession.getInstance().isManager();
        notifyDataSetChanged();
    }

    /**
     * The system's lists have changed: the views drawn from them are built again. ListFragment
     * redraws the Spotify lists itself and the selection sets on their own events.
     */
    public void onListsLoaded() {
        HDMSLiveSession session = HDMSLiveSession.getInstance();
        // In the Spotify, SelectionSets and None modes nothing is rebuilt. Passing mMode back
        // keeps the current mode, and the new groups appear once the caller notifies the view,
        // because setLists does not.
        if (mMode == Mode.AllLists || mMode == Mode.LoadedLists) {
            List<String> lists = (mMode == Mode.AllLists) ? session.getMLAllLists() : session.getMLLoadedLists();
            setLists(MusicSystemListsSorter.generateLists(lists, false), null, mMode, false);
        } else if (mMode == Mode.Imported) {
            setView(generateImportedLists(session.getMLAllLists()), mMode);
        }
    }

    /** The Spotify playlists of the logged-in user, owned (or shared) and followed. */
    public LinkedHashMap<String, LinkedHashMap<String, Object>> generateSpotifyLists(List<String> lists) {
        LinkedHashMap<String, LinkedHashMap<String, Object>> result = new LinkedHashMap<>();
        LinkedHashMap<String, Object> own = new LinkedHashMap<>(), followed = new LinkedHashMap<>();
        List<String> ownIDs = MusicPreview.getInstance().getUserPlayLists();

        // The loop walks a copy rather than MusicPreview's live list. Each playlist lands in
        // exactly one map, keyed by playlist ID, so a repeated ID keeps its first position but
        // holds the last data.
        for (MusicPreview.Data data : new Vector<>(MusicPreview.getInstance().getAllPlayLists())) {
            (ownIDs.contains(data.mPlayListID) ? own : followed).put(data.mPlayListID, data);
        }
        // Both headers are always put, even when empty. setView drops an empty one, so a user with
        // only followed playlists sees a single group with no header.
        result.put("My Playlists", own);
        result.put("Followed Playlists", followed);

        return result;
    }

    /** The music system's lists made from Spotify playlists. */
    public LinkedHashMap<String, LinkedHashMap<String, Object>> generateImportedLists(List<String> lists) {
        LinkedHashMap<String, LinkedHashMap<String, Object>> result = new LinkedHashMap<>();
        LinkedHashMap<String, Object> imported = new LinkedHashMap<>();

        // Names with no session data, and lists whose group is not Spotify (compared ignoring
        // case), are skipped. Rows are keyed by list name.
        for (String name : new Vector<>(lists)) {
            HDMSLiveSession.SystemLists data = HDMSLiveSession.getInstance().getMLData(name);
            if (data != null && data.mGroup.equalsIgnoreCase("Spotify")) {
                imported.put(name, data);
            }
        }
        result.put("Imported Spotify Lists", imported);

        return result;
    }

    /** The system's selection sets, but the discovery list, which the list rows set. */
    public LinkedHashMap<String, LinkedHashMap<String, Object>> generateSelectionsContent() {
        LinkedHashMap<String, LinkedHashMap<String, Object>> result = new LinkedHashMap<>();
        LinkedHashMap<String, Object> selections = new LinkedHashMap<>();
        HDMSLiveSession.SelectionSet discoveries = HDMSLiveSession.getInstance().getDiscoveryList();

        for (HDMSLiveSession.SelectionSet set : HDMSLiveSession.getInstance().getSelectionSets()) {
            // The comparison is by reference, so only the very object the session returns as its
            // discovery list is left out; a null discovery list leaves every set in.
            if (set != discoveries) {
                // Rows are keyed by set ID, so two sets sharing an ID give one row.
                selections.put(set.mID, set);
            }
        }
        result.put("crowdDJ Selections", selections);

        return result;
    }

    /** One group for each header with content, its values as rows. */
    public void setView(LinkedHashMap<String, LinkedHashMap<String, Object>> lists, Mode mode) {
        mMode = mode;
        // The old groups are dropped before the new ones are added, and a null map leaves no
        // groups. Like setLists, this does not notify the view.
        mGroups.clear();

        if (lists != null) {
            for (Map.Entry<String, LinkedHashMap<String, Object>> entry : lists.entrySet()) {
                // Empty headers are skipped, so group positions count only the headers that are
                // shown.
                if (!entry.getValue().isEmpty()) {
                    Group group = new Group(entry.getKey());
                    group.mItems.addAll(entry.getValue().values());
                    mGroups.add(group);
                }
            }
        }
    }

    /**
     * One group for each header with content; a sub-group named other than its group gets a
     * sub-heading above its lists. ListFragment opens and closes the groups.
     */
    public void setLists(LinkedHashMap<String, TreeMap<String, List<Object>>> lists, Vector<String> defaultOpenLists, Mode mode, boolean dragMode) {
        mMode = mode;
        mGroups.clear();

        if (lists != null) {
            for (Map.Entry<String, TreeMap<String, List<Object>>> entry : lists.entrySet()) {
                if (!entry.getValue().isEmpty()) {
                    Group group = new Group(entry.getKey());
                    for (Map.Entry<String, List<Object>> subGroup : entry.getValue().entrySet()) {
                        // Sub-groups come in the TreeMap's key order. Example: in group "Rock",
                        // sub-groups "Rock" and "Rock Classics//red" give the first one's lists
                        // with no heading, followed by a "Rock Classics//red" heading and its
                        // lists.
                        if (!subGroup.getKey().equals(entry.getKey())) {
                            group.mItems.add(new SubHeading(subGroup.getKey()));
                        }
                        group.mItems.addAll(subGroup.getValue());
                    }
                    mGroups.add(group);
                }
            }
        }
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group position past the end yields 0 rows rather than an exception; getChild has no
        // such guard.
        return groupPosition < mGroups.size() ? mGroups.get(groupPosition).mItems.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).mItems.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child IDs repeat across groups, and hasStableIds is false, so the view does not use
        // these IDs to track rows.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Whole rows are not selectable; each row's own buttons and boxes take the taps.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A single group goes without a header.
        if (getGroupCount() < 2) {
            return mLayoutInflater.inflate(R.layout.list_header_hidden, parent, false);
        }

        // convertView is never reused for headers, since it may hold either the hidden or the full
        // header layout.
        View view = mLayoutInflater.inflate(R.layout.lists_header, parent, false);
        ((TextView) view.findViewById(R.id.header)).setText(mGroups.get(groupPosition).mHeader);
        // The arrow is turned 180 degrees while the group is open.
        view.findViewById(R.id.expandArrow).setRotation(isExpanded ? 180.0F : 0.0F);

        return view;
    }

    @Override
    public int getChildTypeCount() {
        // There is one view type per entry in gLayouts, so a recycled row always has the layout
        // its type needs.
        return gLayouts.length;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        Object item = getChild(groupPosition, childPosition);

        // The order of these tests matters. SystemLists, and Spotify Data in edit mode, share type
        // 2, the Spotify item layout. Host-mode Data gets type 3, and anything left is taken as a
        // SelectionSet, type 4. The type is an index into gLayouts.
        if (item instanceof SubHeading) {
            return 0;
        } else if (item instanceof String) {
            return 1;
        } else if (item instanceof HDMSLiveSession.SystemLists || (item instanceof MusicPreview.Data && mEditMode)) {
            return 2;
        } else if (item instanceof MusicPreview.Data) {
            return 3;
        }
        return 4;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        int type = getChildType(groupPosition, childPosition);
        Object item = getChild(groupPosition, childPosition);

        if (convertView == null) {
            // The list view hands back only views of the same child type, so a recycled
            // convertView already has the layout this type needs.
            convertView = mLayoutInflater.inflate(gLayouts[type], parent, false);
        }

        // These branches test classes in the same order as getChildType, so the layout inflated
        // for each type has the views its build method looks up.
        if (item instanceof SubHeading) {
            buildSubHeading(convertView, ((SubHeading) item).mName);
        } else if (item instanceof String) {
            buildList(convertView, (String) item);
        } else if (item instanceof HDMSLiveSession.SystemLists) {
            buildImported(convertView, (HDMSLiveSession.SystemLists) item);
        } else if (item instanceof MusicPreview.Data) {
            buildSpotify(convertView, (MusicPreview.Data) item);
        } else {
            buildSelection(convertView, (HDMSLiveSession.SelectionSet) item);
        }

        return convertView;
    }

    /** The sub-group's name, on its list colour (hdmsRed for "red") where it has one. */
    private void buildSubHeading(View view, String name) {
        // Splits at the first "//" only. Example: "Chill//red" gives the text "Chill" and the
        // colour name "hdmsRed"; plain "Chill" has no colour part and no background.
        String[] parts = name.split("//", 2);
        ((TextView) view.findViewById(R.id.text)).setText(parts[0]);

        int colour = 0;
        if (parts.length > 1 && !parts[1].isEmpty()) {
            // Only the first letter of the colour part is upper-cased, so "RED" and "red" both
            // become "hdmsRed".
            String colourName = "hdms" + parts[1].substring(0, 1).toUpperCase() + parts[1].substring(1).toLowerCase();
            colour = view.getResources().getIdentifier(colourName, "color", view.getContext().getPackageName());
        }
        // An unknown colour name gives identifier 0, and resource 0 clears the background, so a
        // recycled sub-heading never keeps an earlier row's colour.
        view.setBackgroundResource(colour);
    }

    /**
     * A music system list: checked for loading (all lists only), loaded in the zone (tick),
     * discoverable on crowdDJ (toggled by the icon, managers only) and searched by the arrow.
     */
    private void buildList(View view, final String name) {
        // This may be null for a name the session has no data for. The row then shows only the
        // name, and the discovery icon is hidden because an empty name is passed.
        final HDMSLiveSession.SystemLists data = HDMSLiveSession.getInstance().getMLData(name);

        setText(view, R.id.listName, name);
        setText(view, R.id.friendlyName, data == null ? "" : data.mFriendlyName);
        setText(view, R.id.listDescription, data == null ? "" : data.mDescription);

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.selectedCheckbox);
        // The listener is cleared before setChecked; otherwise restoring a recycled row's state
        // would fire onListSelected as if the user had tapped the box.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(mListener != null && mListener.isSelected(name));
        checkBox.setVisibility(mMode == Mode.AllLists ? View.VISIBLE : View.GONE);
        checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            if (mListener != null) {
                mListener.onListSelected(name, data, isChecked);
            }
        });

        // The tick shows when the name is among the session's loaded lists.
        view.findViewById(R.id.connectedIcon).setVisibility(HDMSLiveSession.getInstance().getMLLoadedLists().contains(name) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.onSystem).setVisibility(View.GONE);
        // In edit mode the icon also toggles discovery; otherwise it shows only on lists that are
        // already discoverable.
        setDiscovery(view.findViewById(R.id.crowdDJSearchable), data == null ? "" : name, mEditMode);

        view.findViewById(R.id.searchList).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onListSearch(name, false, false, data);
            }
        });
    }

    /** A list imported from Spotify: searched by a tap, changed from the sub-menu. */
    private void buildImported(View view, final HDMSLiveSession.SystemLists data) {
        // An empty friendly name falls back to the list's own name.
        final String title = data.mFriendlyName.isEmpty() ? data.mName : data.mFriendlyName;

        setText(view, R.id.playlistName, title);
        setText(view, R.id.listDescription, data.mDescription);
        setText(view, R.id.listID, data.mName);
        view.findViewById(R.id.onSystem).setVisibility(View.VISIBLE);
        // toggle is false here, so imported rows change discovery only through the sub-menu.
        setDiscovery(view.findViewById(R.id.crowdDJSearchable), data.mName, false);

        view.findViewById(R.id.textBackground).setOnClickListener(v -> search(data));
        view.findViewById(R.id.subMenu).setOnClickListener(v -> showSubMenu(v, data, data.mName, data.mSpotifyID, title, data.mDescription));
    }

    /**
     * A Spotify playlist, searched by a tap. A manager changes it on the music system from the
     * sub-menu; in host mode it is loaded as the playlist.
     */
    private void buildSpotify(View view, final MusicPreview.Data data) {
        // An empty result means the playlist is not on the music system. It then hides the list
        // ID, the on-system tick and the discovery icon, and showSubMenu treats the list as not on
        // the system.
        final String systemName = MusicPreview.isSpotifyListOnMusicSystem(data.getCreatorName(), data.getDisplayName(), data.mPlayListID);

        setText(view, R.id.playlistName, data.mName);
        setText(view, R.id.listDescription, "by " + data.getDisplayName());
        setText(view, R.id.listID, systemName);

        if (mEditMode) {
            view.findViewById(R.id.onSystem).setVisibility(systemName.isEmpty() ? View.GONE : View.VISIBLE);
            setDiscovery(view.findViewById(R.id.crowdDJSearchable), systemName, false);
            view.findViewById(R.id.subMenu).setOnClickListener(v -> showSubMenu(v, data, systemName, data.mPlayListID, data.mName, data.getDisplayName()));
        } else {
            ImageView image = (ImageView) view.findViewById(R.id.listImage);
            // The blank art goes in first and the tag holds the wanted URL. A recycled image view
            // therefore shows no old artwork, and onImmediateFind ignores a late answer for
            // another URL.
            image.setImageResource(R.drawable.albumart_blank);
            image.setTag(data.mImageURL);
            // Without a URL the blank art stays.
            if (data.mImageURL != null) {
                WebImageLoader.getInstance().getSpotifyImage(data.mImageURL, image, this);
            }
            view.findViewById(R.id.loadButton).setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onLoadSpotify(data);
                }
            });
        }

        view.findViewById(R.id.textBackground).setOnClickListener(v -> search(data));
    }

    /**
     * A selection set: checked to be the one the set button sends, ticked when it is the zone's,
     * searched by the arrow.
     */
    private void buildSelection(View view, final HDMSLiveSession.SelectionSet set) {
        // Example: with lists "a" and "b", where "a" has friendly name "Rock" and 40 songs and "b"
        // has no session data, the row shows "Rock, b" and "40 songs".
        StringBuilder names = new StringBuilder();
        int songs = 0;
        for (String name : set.mLists) {
            HDMSLiveSession.SystemLists data = HDMSLiveSession.getInstance().getMLData(name);
            names.append(names.length() > 0 ? ", " : "").append(data == null || data.mFriendlyName.isEmpty() ? name : data.mFriendlyName);
            songs += (data == null) ? 0 : data.mSongCount;
        }

        setText(view, R.id.listName, set.mName);
        setText(view, R.id.listDescription, names.toString());
        setText(view, R.id.songCount, songs + " songs");
        // Compared by reference with the session's current set.
        view.findViewById(R.id.connectedIcon).setVisibility(set == HDMSLiveSession.getInstance().getCurrentSelectionSet() ? View.VISIBLE : View.GONE);

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.selectedCheckbox);
        // Cleared first, so restoring a recycled box does not change the proposed set.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(set == HDMSLiveSession.getInstance().getProposedSelectionSet());
        checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            // Checking a set proposes it, and unchecking clears the proposal. The refresh unchecks
            // the box of any set proposed earlier, so at most one box shows checked.
            HDMSLiveSession.getInstance().setProposedSelectionSet(isChecked ? set : null);
            notifyDataSetChanged();
        });

        view.findViewById(R.id.searchList).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onSelectionSetSearch(set);
            }
        });
    }

    private static void setText(View view, int id, String text) {
        TextView textView = (TextView) view.findViewById(id);
        textView.setText(text);
        // A null or empty text hides its view, so a row drops any line it has nothing for.
        textView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private static boolean isDiscovery(String name) {
        HDMSLiveSession.SelectionSet discoveries = HDMSLiveSession.getInstance().getDiscoveryList();
        // False when the session has no discovery list.
        return discoveries != null && discoveries.mLists.contains(name);
    }

    /**
     * The crowdDJ icon: bright for a discovery list, faint for another system list, hidden without
     * a name or a discovery list; a tap on it adds or removes the list when toggle is set.
     */
    private void setDiscovery(View icon, final String name, boolean toggle) {
        final boolean discovery = isDiscovery(name);
        // Example: a list on the discovery list shows at full strength. With toggle set, a list
        // that is not on it shows at a quarter alpha and can be tapped to add; without toggle it
        // is hidden.
        boolean shown = !name.isEmpty() && HDMSLiveSession.getInstance().getDiscoveryList() != null && (discovery || toggle);

        icon.setVisibility(shown ? View.VISIBLE : View.GONE);
        icon.setAlpha(discovery ? 1.0F : 0.25F);
        // There is no listener when the icon is hidden or not toggleable, so a recycled icon keeps
        // no old tap. discovery is captured at build time and passed as the remove flag, so a tap
        // on a bright icon asks for removal.
        icon.setOnClickListener(!shown || !toggle ? null : v -> {
            if (mListener != null) {
                mListener.onDiscoveryList(name, discovery);
            }
        });
    }

    /**
     * A Spotify playlist is linked and then searched (ListFragment follows the link through
     * mListenerCallback, which hands back the playlist ID); an imported list is searched by slot.
     */
    private void search(Object item) {
        if (mListener == null) {
            return;
        }

        if (item instanceof MusicPreview.Data) {
            MusicPreview.Data data = (MusicPreview.Data) item;
            mListener.onSpotifySearch(data.mPlayListID, data.mPlayListID);
            MusicPreview.getInstance().setLinkedPlayList(data.mName, data.mPlayListID, mListenerCallback, false);
        } else {
            HDMSLiveSession.SystemLists data = (HDMSLiveSession.SystemLists) item;
            mListener.onListSearch(data.mDescription, false, false, data);
        }
    }

    private void showSubMenu(View anchor, final Object item, final String systemName, String spotifyID, String title, String author) {
        // Both flags are fixed when the menu opens, and the listener below captures them.
        final boolean inMusicSystem = !systemName.isEmpty();
        final boolean searchable = isDiscovery(systemName);

        // The stored database row for this Spotify ID and the session's user goes to the menu
        // along with the flags.
        SpotifySubMenu subMenu = new SpotifySubMenu(anchor, item, inMusicSystem, searchable, searchable, title, author,
                App.mApplication.mDatabaseSQLHelper.getSpotifyList(spotifyID, HDMSLiveSession.getInstance().getUsername()));
        subMenu.setListener(new SpotifySubMenu.Listener() {
            @Override
            public void onMakeSearchable(Object object) {
                if (mListener == null) {
                    return;
                }

                // A list not yet on the system goes there as a kiosk list.
                if (!inMusicSystem) {
                    mListener.onListToMusicSystem(object, mView, false, true, true);
                } else if (HDMSLiveSession.getInstance().getDiscoveryList() != null) {
                    // Otherwise it toggles discovery, with the remove flag set to whether the list
                    // was discoverable when the menu opened. With no discovery list, the tap does
                    // nothing.
                    mListener.onDiscoveryList(systemName, searchable);
                }
            }

            @Override
            public void onRefresh(Object object, View view) {
                // Spotify rows carry their own Data, while imported rows are looked up by their
                // stored Spotify ID.
                MusicPreview.Data data = (object instanceof MusicPreview.Data) ? (MusicPreview.Data) object : MusicPreview.getInstance().getPlayListDetailsByID(((HDMSLiveSession.SystemLists) object).mSpotifyID);

                // An imported list that is not one of the user's playlists cannot be read again.
                if (data != null) {
                    mRefreshItem = data;
                    MusicPreview.getInstance().setLinkedPlayList(data.mName, data.mPlayListID, mRefreshCallback, true);
                }
            }

            @Override
            public void onSearch(Object object) {
                search(object);
            }

            @Override
            public void onAddToMusicSystem(Object object) {
                if (mListener != null) {
                    // inMusicSystem is passed as the remove flag, so a list already on the system
                    // is taken off and one not there is added, as a non-kiosk list.
                    mListener.onListToMusicSystem(object, mView, inMusicSystem, false, true);
                }
            }
        });
        subMenu.display();
    }

    @Override
    public PinnedStatus getPinnedHeaderState(int groupPosition, int nextPosition) {
        // As the group headers, the pinned one is shown only with two groups or more.
        if (mGroups.size() >= 2 && groupPosition >= 0 && groupPosition < mGroups.size()) {
            // With two or more groups, a top group that differs from the next visible one makes
            // the header animate up as the next header arrives; when they are equal, the header
            // stays steady.
            return (groupPosition != nextPosition) ? PinnedStatus.AnimateUp : PinnedStatus.Visible;
        }

        // Fewer than two groups, or a position outside them such as -1, hides the pinned header.
        return PinnedStatus.Gone;
    }

    @Override
    public void configurePinnedHeader(View v, final int position, int alpha) {
        ((TextView) v.findViewById(R.id.header)).setText(mGroups.get(position).mHeader);
        // Needs setListView to have been called first.
        v.findViewById(R.id.expandArrow).setRotation(mListView.isGroupExpanded(position) ? 180.0F : 0.0F);

        // position is captured, so the click listener is set again each time the header is
        // configured for another group.
        v.setOnClickListener(view -> {
            if (mListView.isGroupExpanded(position)) {
                mListView.collapseGroup(position);
            } else {
                mListView.expandGroup(position);
            }
        });
    }

    /** Only a host-mode row's image is asked for; it is set if the row still shows that image. */
    @Override
    public void onLoadDone(final String image, final Drawable result, final View view) {
        // Posted to the view, so the image is set on the UI thread whatever thread the loader
        // answers on.
        view.post(() -> onImmediateFind(image, result, view));
    }

    @Override
    public void onImmediateFind(String image, Drawable result, View view) {
        // The tag check drops an answer for a row that has since been recycled to another
        // playlist's URL.
        if (image.equals(view.getTag())) {
            ((ImageView) view).setImageDrawable(result);
        }
    }

    @Override
    public void onFailedToLoad(String image) {
    }
}
