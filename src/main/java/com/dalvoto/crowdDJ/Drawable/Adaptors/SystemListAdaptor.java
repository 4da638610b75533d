/*
 * Feeds an Android list with rows built from SystemJSON listings and from zones discovered over
 * DNS: a header row for each client, followed by that client's zone rows. setSystems or
 * setSystemsSortedBy sort the source list and build rows into mDisplaySystemsList, then copy them
 * into mMasterList. checkZoneVisibility then rebuilds the display list from the master by network
 * status, and search narrows what is left by the lowercased search words. getView picks a layout
 * from each row's mPosition sentinel and mIsZone flag. Taps raise map, connect and disconnect
 * events through HDMSEventManager or call the Listener, and venue images arrive through the
 * WebImageLoader callbacks implemented here.
 */
package com.dalvoto.crowdDJ.Drawable.Adaptors;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.Drawable.NightlifeToast;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSMoveMapEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSShowWelcomeEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSUserConnectEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSUserDisconnectEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSUserSelected;
import com.dalvoto.crowdDJ.GoogleMap.VenueComparator;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession.ConnectionMode;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession.NetworkStatus;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemJSON;
import com.dalvoto.crowdDJ.HDMSLive.WebImageLoader;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.SystemData;
import com.dalvoto.crowdDJ.enums.SystemListMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * mMasterList holds every row of the last build and mDisplaySystemsList the subset that passed
 * checkZoneVisibility and search; getCount, getItem and getView read only the latter.
 */
public class SystemListAdaptor extends BaseAdapter implements
        WebImageLoader.WebImageLoaderInterface {
    private LayoutInflater mLayoutInflater;
    /**
     * Rows currently shown. setSystems, setSystemsSortedBy, checkZoneVisibility, search and
     * clearList all clear and refill it, so a position handed to getView is valid only until the
     * next rebuild.
     */
    private List<Data> mDisplaySystemsList;
    /**
     * Kept lowercased by setSystems and setSystemsSortedBy so search can compare it with
     * lowercased row text; the tap on the "More ..." row passes it back into setSystems.
     */
    private String mSearchString = "";
    /**
     * When null, a tap on the checked-in zone is not treated as a back press and falls through to
     * the branch that tests mID.
     */
    private Listener mListener = null;
    /**
     * Read by useMargins, which gives margins only to row 1 while this is false; both notify
     * overrides set it back to true.
     */
    private boolean mContinuous = true;
    /**
     * A dimension resource id, not a pixel value; it is turned into pixels with
     * getDimensionPixelSize wherever a gap is needed.
     */
    private static final int gMargin = R.dimen.playlist_15sp;
    /**
     * Only consulted by checkZoneVisibility, where Online zones count as visible in Normal mode
     * only.
     */
    private SystemListMode mSystemListMode = SystemListMode.Normal;
    /**
     * Unfiltered rows of the last build; checkZoneVisibility and search lock on this list while
     * they rebuild the display list.
     */
    private final List<Data> mMasterList = new Vector<Data>();
    /**
     * The list passed to the constructor, which sortList may already have sorted in place; the
     * "More ..." tap rebuilds from it with zones shown.
     */
    private final List<SystemJSON> mSystemsMainList;

    /**
     * Starts from App.mTurnTablet; setSystems resets it from that flag on every call, while
     * setSystemsSortedBy sets it from the logged-in user name.
     */
    private boolean mShowOffline = App.mTurnTablet;
    /**
     * Last sort flag given to setSystems, reused by the "More ..." tap and by setSystemsSortedBy
     * when it has no reference system.
     */
    private boolean mSort = true;

    /**
     * Callback for taps; onBackPressed is called when the zone the session is already checked into
     * is tapped.
     */
    public interface Listener {
        void onPressed(Data data);

        void onBackPressed();
    }

    public void setListener(Listener aNewListener) {
        this.mListener = aNewListener;
    }

    /**
     * Only stores the mode; the shown rows change at the next checkZoneVisibility, which reads it.
     */
    public void setMode(SystemListMode aListMode) {
        Log.e("List Mode", "New " + aListMode + " old " + this.mSystemListMode);
        this.mSystemListMode = aListMode;
    }

    /**
     * One list row. mIsZone false marks a client header, true a zone row, including the "More ..."
     * row. mID is the index into the source list for listed zones, the zone number for discovered
     * ones and -1 for "More ...". mPosition picks the layout in getView.
     */
    public static class Data {
        public Data(String aText, boolean aIsZone, boolean aIsOnline,
                String aVersion, int aEditID, String aClient,
                SystemJSON aSystem, double lDistance, int position) {
            this.mText = aText;
            this.mVersion = aVersion;
            this.mIsZone = aIsZone;
            this.mIsOnline = aIsOnline;
            this.mID = aEditID;
            this.mClient = aClient;
            this.mSystem = aSystem;
            // Rows without a system, such as headers of discovered clients and the "More ..." row,
            // get zone 0.
            this.mZone = (aSystem != null) ? aSystem.getZone() : 0;
            this.mDistance = lDistance;
            this.mPosition = position;
            // Copied at construction, so clearing the flag on the SystemJSON afterwards, as
            // setSystems does, leaves this row's value unchanged.
            foundByDns = (aSystem != null) ? aSystem.isFoundByDns() : false;
        }

        public String mText;
        String mVersion;
        boolean mIsZone;
        boolean mIsOnline;
        public int mID;
        public String mClient;
        public SystemJSON mSystem;
        int mZone;
        double mDistance;
        int mPosition;
        boolean foundByDns;
    }

    /**
     * Sorts aSystemList in place when the current location is known, keeps a reference to it and
     * builds the first rows with zones hidden, an empty search and no discovered systems.
     */
    public SystemListAdaptor(Context aContext, List<SystemJSON> aSystemList) {
        this.mLayoutInflater = (LayoutInflater) aContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mDisplaySystemsList = new ArrayList<Data>();
        sortList(aSystemList);
        mSystemsMainList = aSystemList;
        setSystems(aSystemList, false, mShowOffline, mSort, mSearchString, null);
    }

    /**
     * Shortens a version to major.minor as a float. "2.15.3" is cut at the second dot to "2.15",
     * and "3" has no dot and is returned as is. Null, empty, any text containing "null" and
     * anything that fails to parse give "Never connected"; "2." has nothing after the dot, so
     * substring throws and the catch answers.
     */
    private String getVersionString(String aVersion) {
        if (aVersion == null || aVersion.isEmpty() || aVersion.contains("null"))
            return "Never connected";
        int _first = aVersion.indexOf(".");
        int _second = aVersion.indexOf(".", _first + 1);
        if (_first < 0)
            return aVersion;
        try {
            float _version;
            // With only one dot, _second is -1, so the else branch keeps the major part and the
            // first digit after the dot.
            if (_second > _first) {
                _version = Float.parseFloat(aVersion.substring(0, _second));
            } else
                _version = Float.parseFloat(aVersion.substring(0, _first + 2));

            // Concatenating the float drops trailing zeros, so "2.10.4" is parsed as 2.1 and shows
            // as "2.1".
            return "" + _version;
        } catch (Exception e) {
            return "Never connected";
        }
    }

    @Override
    public int getCount() {
        return this.mDisplaySystemsList.size();
    }

    @Override
    public Object getItem(int aPosition) {
        return this.mDisplaySystemsList.get(aPosition);
    }

    @Override
    public long getItemId(int aPosition) {
        // The id is the row position, so it is not stable across rebuilds of the list.
        return aPosition;
    }

    @Override
    public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
        final Data lSystem = this.mDisplaySystemsList.get(aPosition);
        View lView;
        // Rows with mPosition -101 or -100 use the current-system layout and -2 the
        // nearest-location layout. The builders give headers -2 only when zones are hidden, so in
        // that mode the single shown header renders as the nearest venue.
        if (lSystem.mPosition == -101 || lSystem.mPosition == -100) {
            lView = setCurrentView(aConvertView, lSystem, aParent);
        } else if (lSystem.mPosition == -2) {
            lView = setClosestView(aConvertView, lSystem, aParent);

        } else {
            lView = setViews(aConvertView, lSystem, aPosition, aParent);
        }

        return lView;
    }

    /**
     * Fills the nearest-location card. A recycled view is reused only when its root id is
     * textBackgroundCurrent, the id shared with setCurrentView's layout, so views from the zone or
     * venue layouts are never bound here. Tapping anywhere on the card queues an HDMSMoveMapEvent
     * for the row's system.
     */
    private View setClosestView(View aConvertView, final Data aSystem,
            ViewGroup aParent) {
        View lView;
        if (aConvertView == null
                || aConvertView.getId() != R.id.textBackgroundCurrent) {
            lView = this.mLayoutInflater.inflate(R.layout.system_current_item,
                    aParent, false);
        } else
            lView = aConvertView;
        lView.setClickable(true);
        lView.setOnClickListener(new NightlifeOnClickListener() {
            public void onClick(View v) {
                super.onClick(v);
                HDMSEventManager.getInstance().addEvent(
                        new HDMSMoveMapEvent(aSystem.mSystem));
            }
        });

        TextView lNearestLocation = ((TextView) lView.findViewById(R.id.title));
        lNearestLocation.setText(R.string.nearest_location);
        ((TextView) lView.findViewById(R.id.system)).setText(aSystem.mClient);
        TextView lDistance = ((TextView) lView.findViewById(R.id.distance));
        // mDistance is divided by 1000 and printed with one decimal, so 1534 shows "Distance 1.5
        // km"; rows built with -1 hide the text but keep its space, since INVISIBLE is used rather
        // than GONE.
        if (aSystem.mDistance > -1) {
            lDistance.setVisibility(View.VISIBLE);
            lDistance.setText(String.format(Locale.ENGLISH, "Distance %.01f km",
                    (float) aSystem.mDistance / 1000f));
            lDistance.setTextColor(lDistance.getResources().getColor(
                    R.color.true_black));
        } else {
            lDistance.setVisibility(View.INVISIBLE);
        }
        return lView;
    }

    /**
     * Same binding as setClosestView, except that the title text is not set here.
     */
    private View setCurrentView(View aConvertView, final Data aSystem,
            ViewGroup aParent) {
        View lView;
        if (aConvertView == null
                || aConvertView.getId() != R.id.textBackgroundCurrent) {
            lView = this.mLayoutInflater.inflate(R.layout.system_current_item,
                    aParent, false);
        } else
            lView = aConvertView;
        lView.setClickable(true);
        lView.setOnClickListener(new NightlifeOnClickListener() {
            public void onClick(View v) {
                super.onClick(v);
                HDMSEventManager.getInstance().addEvent(
                        new HDMSMoveMapEvent(aSystem.mSystem));
            }
        });

        ((TextView) lView.findViewById(R.id.system)).setText(aSystem.mClient);
        TextView lDistance = ((TextView) lView.findViewById(R.id.distance));
        if (aSystem.mDistance > -1) {
            lDistance.setVisibility(View.VISIBLE);
            lDistance.setText(String.format(Locale.ENGLISH, "Distance %.01f km",
                    (float) aSystem.mDistance / 1000f));
            lDistance.setTextColor(lDistance.getResources().getColor(
                    R.color.true_black));
        } else {
            lDistance.setVisibility(View.INVISIBLE);
        }
        return lView;
    }

    /**
     * Picks the layout by row type: zone rows use system_list_item_cdj and headers
     * system_venue_item. Each reuses aConvertView only when its root id matches that layout, then
     * hands off to the zone or client binder.
     */
    private View setViews(View aConvertView, final Data aSystem,
            int aPosition, ViewGroup aParent) {
        View lView;
        if (aSystem.mIsZone) {
            if (aConvertView == null
                    || aConvertView.getId() != R.id.textBackground) {
                lView = this.mLayoutInflater.inflate(
                        R.layout.system_list_item_cdj, aParent, false);
            } else
                lView = aConvertView;
        } else {
            if (aConvertView == null
                    || aConvertView.getId() != R.id.textBackgroundVenue) {
                lView = this.mLayoutInflater.inflate(
                        R.layout.system_venue_item, aParent, false);
            } else
                lView = aConvertView;
        }
        if (aSystem.mIsZone) {
            setZoneView(aSystem, lView, aPosition);
        } else {
            setClientView(aSystem, lView, aPosition);
        }

        return lView;
    }

    /**
     * Binds a client header: name, gap, branding image, map button and distance.
     */
    private void setClientView(final Data aSystem, View lView, int aPosition) {
        ((TextView) lView.findViewById(R.id.title)).setText(aSystem.mText);
        View lBackground = lView.findViewById(R.id.textBackgroundVenue);
        LinearLayout.LayoutParams _layoutParams = (LinearLayout.LayoutParams) lBackground
                .getLayoutParams();
        int lGap = 0;
        // Only row 0 gets the gap, on left, top and right; every header keeps a zero bottom
        // margin.
        if (aPosition == 0)
            lGap = lView.getResources().getDimensionPixelSize(gMargin);
        _layoutParams.setMargins(lGap, lGap, lGap, 0);
        lBackground.setLayoutParams(_layoutParams);
        ImageView lClientImage = (ImageView) lView
                .findViewById(R.id.venueImage);

        String lURL = null;
        if (aSystem.mSystem != null)
            lURL = aSystem.mSystem.getClient_branding_bg_main();
        // The literal text "null" is treated like a missing URL, and those headers show the
        // launcher icon. Otherwise the loader reports back through onImmediateFind or onLoadDone
        // with this adapter as the callback.
        if (lURL != null && !lURL.isEmpty() && !lURL.equals("null")) {
            WebImageLoader.getInstance().getImage(lURL, lClientImage, this,
                    false, 0, lURL);
        } else {
            lClientImage.setImageResource(R.drawable.icon_launcher);
        }
        Button lShowOnMap = (Button) lView.findViewById(R.id.showMap);
        lShowOnMap.setOnClickListener(new NightlifeOnClickListener() {
            public void onClick(View aView) {
                super.onClick(aView);
                HDMSEventManager.getInstance().addEvent(
                        new HDMSMoveMapEvent(aSystem.mSystem));
            }
        });
        // Headers of discovered clients carry no system, and listed clients found by DNS carry
        // foundByDns. Both, like systems with a guest, get the help icon and a disabled map
        // button.
        boolean _findable = (aSystem.mSystem != null && aSystem.mSystem.hasGuest() == false && aSystem.foundByDns == false);
        if (_findable)
            ((ImageView) lView.findViewById(R.id.mapImage))
                    .setImageResource(R.drawable.location_icon);
        else {
            ((ImageView) lView.findViewById(R.id.mapImage))
                    .setImageResource(R.drawable.help_direct);
        }
        lShowOnMap.setEnabled(_findable);

        TextView lDistance = ((TextView) lView.findViewById(R.id.distance));
        // Listed headers carry the distance written by setDistances; discovered headers carry 0
        // and so show "Distance 0.0 km".
        if (aSystem.mDistance > -1) {
            lDistance.setText(String.format(Locale.ENGLISH, "Distance %.01f km",
                    (float) aSystem.mDistance / 1000f));
        } else {
            lDistance.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds a zone row, including the "More ..." row, which is typed as a zone. It sets the tick,
     * margins and status label, plus a click handler whose action depends on check-in state and
     * mID.
     */
    private void setZoneView(final Data aSystem, View lView,
            final int aPosition) {
        // Checked in means connected to this exact client name, system code and zone; the "More
        // ..." row has no system and is never checked.
        final boolean lChecked = aSystem.mSystem != null && isCheckedInSystem(aSystem.mClient,
                aSystem.mSystem.getSystem_code(), aSystem.mZone);
        View lBackground = lView.findViewById(R.id.textBackground);

        LinearLayout.LayoutParams _layoutParams = (LinearLayout.LayoutParams) lBackground
                .getLayoutParams();
        int lLeftGap = 0;
        if (useMargins(aPosition, aSystem)) {
            lLeftGap = lView.getResources().getDimensionPixelSize(gMargin);
        }

        // The bottom gap goes only on a margined row whose next row belongs to another client, or
        // that is the last row, so a run of one client's zones shares a single gap below its last
        // zone. With rows zone A1, zone A2, header B, A1 gets no bottom gap and A2 gets one.
        int lBottomGap = 0;
        if (lLeftGap > 0) {
            int lPositon = aPosition + 1;
            if (lPositon < mDisplaySystemsList.size()) {
                Data _data = mDisplaySystemsList.get(lPositon);
                if (_data.mClient.equals(aSystem.mClient)) {
                    lBottomGap = 0;
                } else
                    lBottomGap = lLeftGap;
            } else
                lBottomGap = lLeftGap;
        }
        _layoutParams.setMargins(lLeftGap, 0, lLeftGap, lBottomGap);
        lBackground.setLayoutParams(_layoutParams);
        ImageView lTick = (ImageView) lView.findViewById(R.id.tick);
        // Hidden first, because a recycled view may still show the tick of another zone.
        lTick.setVisibility(View.GONE);
        if (lChecked) {
            lTick.setVisibility(View.VISIBLE);
            lTick.setColorFilter((HDMSLiveSession.getInstance().isConnected()) ? lTick
                    .getResources().getColor(R.color.StormGreen)
                    : lTick.getResources().getColor(R.color.StormRed));
        }
        ((TextView) lView.findViewById(R.id.zoneName)).setText(aSystem.mText);
        TextView lVersion = (TextView) lView.findViewById(R.id.versionText);
        // Tapping the zone that is already checked in goes back instead of reconnecting
        boolean lGoBack = false;
        // A row counts as offline when it is not online and its system is missing or not reported
        // as DNS by the session. A zone seen by DNS therefore gets the green label even when its
        // listing is inactive, and the "More ..." row always takes the offline label.
        if (!aSystem.mIsOnline
                && (aSystem.mSystem == null || HDMSLiveSession.getInstance().getSystemStatus(
                        aSystem.mSystem.getSystem_code()) != NetworkStatus.DNS)) {
            lVersion.setText(R.string.offline);
            lVersion.setBackgroundResource(R.drawable.button_background_grey);
        } else {
            lVersion.setBackgroundResource(R.drawable.button_background_green);
            if (isCheckedInSystem(aSystem.mClient,
                    aSystem.mSystem.getSystem_code(), aSystem.mZone)) {
                lVersion.setText(R.string.checked_in);
                lVersion.setBackgroundResource(R.drawable.button_background_blue);
                lGoBack = true;
            } else {
                lVersion.setText(R.string.check_in);
            }
        }
        // Copied to a final local so the click handler uses the check-in state from bind time, not
        // from tap time.
        final boolean finalChecked = lGoBack;
        lBackground.setOnClickListener(new NightlifeOnClickListener() {
            public void onClick(View aView) {
                // Three outcomes: the checked-in zone goes back through the listener, a zone with
                // mID of 0 or more connects, and the "More ..." row, whose mID is -1, rebuilds the
                // list with every client's zones.
                if (finalChecked && mListener != null) {
                    mListener.onBackPressed();
                } else if (aSystem.mID >= 0) {
                    // Offline zones refuse the tap with a toast unless App.mTurnTablet is set; in
                    // that case the connect path runs even for offline zones.
                    if (!aSystem.mIsOnline
                            && HDMSLiveSession.getInstance().getSystemStatus(
                                    aSystem.mSystem.getSystem_code()) != NetworkStatus.DNS
                            && !App.mTurnTablet) {
                        // App.mUseMessageBoard is cleared only while the toast is created and
                        // shown, then restored to its previous value.
                        boolean _old = App.mUseMessageBoard;
                        App.mUseMessageBoard = false;
                        new NightlifeToast(App.getMainActivity(),
                                "System is offline, please select another venue.",
                                Toast.LENGTH_LONG).show();
                        App.mUseMessageBoard = _old;
                        return;
                    } else {
                        // A guest session restores the stored login before switching systems.
                        if (HDMSLiveSession.getInstance().isGuestAccount())
                            HDMSLiveSession.getInstance()
                                    .restoreLoginDetails();
                        // Direct mode is used when the session sees the system through DNS, is
                        // limited to local access, or the system has a guest; otherwise Web mode
                        // is used.
                        if (HDMSLiveSession.getInstance().getSystemStatus(
                                aSystem.mSystem.getSystem_code()) == NetworkStatus.DNS
                                || HDMSLiveSession.getInstance()
                                        .isLocalAccessOnly()
                                || aSystem.mSystem.hasGuest()) {
                            HDMSLiveSession.getInstance().setConnectionMode(
                                    ConnectionMode.Direct);
                        } else
                            HDMSLiveSession.getInstance().setConnectionMode(
                                    ConnectionMode.Web);
                        // The current session is marked disconnected and the disconnect event
                        // fired before the selection and connect events for the new system; the
                        // welcome event is queued with addEvent last.
                        HDMSLiveSession.getInstance().setUserDisconnected(true);
                        HDMSEventManager.getInstance().fireEvent(
                                new HDMSUserDisconnectEvent(true));
                        HDMSEventManager.getInstance().fireEvent(
                                new HDMSUserSelected(aSystem.mSystem));
                        HDMSEventManager.getInstance().fireEvent(
                                new HDMSUserConnectEvent(aSystem.mSystem));
                        HDMSEventManager.getInstance().addEvent(
                                new HDMSShowWelcomeEvent(0, aSystem.mSystem));
                    }
                } else {
                    // Zones are forced on and the DNS systems come from the session; setSystems
                    // already notifies, so the extra call only repeats that and resets
                    // mContinuous.
                    setSystems(mSystemsMainList, true, mShowOffline, mSort,
                            mSearchString, HDMSLiveSession.getInstance()
                                    .getDNSSystems());
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * All four must match; a session that is not connected makes every row unchecked without
     * reading the other values.
     */
    private boolean isCheckedInSystem(String aClient, String aSystem, int aZone) {
        return (HDMSLiveSession.getInstance().isConnected()
                && HDMSLiveSession.getInstance().getClientName()
                        .equals(aClient)
                && HDMSLiveSession.getInstance().getSystem().equals(aSystem) && HDMSLiveSession
                .getInstance().getZone() == aZone);
    }

    /**
     * Try to identify, if we should apply margins
     */
    private boolean useMargins(int aPosition, Data aSystem) {
        // With no rows, or while mContinuous is false, only row 1 gets margins.
        if (mDisplaySystemsList.isEmpty() || !mContinuous) {
            return aPosition == 1;
        }

        Data _first = mDisplaySystemsList.get(0);
        Data _previous = null;
        if (aPosition > 0) {
            _previous = mDisplaySystemsList.get(aPosition - 1);
        }
        // Only rows 0 to 9 qualify. A row gets margins when its client matches row 0's, or when
        // its client is empty and it is row 1 or follows a zone with an empty client, which covers
        // unnamed zones under the "Discovered Zones" header. With header A, zone A, header B, zone
        // B, zone A gets margins and zone B does not.
        return (aPosition < 10)
                && (((aSystem.mClient.isEmpty())
                        && ((aPosition == 1) || (_previous != null
                                && _previous.mClient.isEmpty() && _previous.mIsZone)) || _first.mClient
                            .equals(aSystem.mClient)));
    }

    /**
     * Sort the systems by distance and move the checked-in system to the top
     */
    private void sortList(List<SystemJSON> aSystems) {
        // Without a detected location the list keeps its order and its old distances.
        if (aSystems == null
                || !HDMSLiveSession.getInstance().isCurrentLocationDetected()) {
            return;
        }
        setDistances(aSystems);
        Collections.sort(aSystems, new VenueComparator());
        // Done after sorting, so the checked-in system stays first whatever its distance.
        moveCurrentCheckedSystemJSONToTop(aSystems);

    }

    private void setDistances(List<SystemJSON> aSystems) {
        if (aSystems != null) {
            for (SystemJSON lSystem : aSystems) {
                // Each system's distance to the current location is stored truncated to an int;
                // the views divide it by 1000 to show km.
                lSystem.setDistanceToLocation((int) HDMSLiveSession
                        .getInstance().getDistanceToCurLocation(
                                lSystem.getLatitude(), lSystem.getLongitude()));
            }
        }
    }

    /**
     * Display the list of systems, with headers
     */
    public void setSystems(List<SystemJSON> aSystems, boolean aShowZones,
            boolean aShowOffline, boolean aSort, String aSearchString,
            List<SystemData> aDNSSystems) {
        // Lowercased here and kept even when the method returns early below.
        mSearchString = aSearchString.toLowerCase();
        mShowOffline = App.mTurnTablet;
        // With nothing to show from either source, the previous rows stay on screen unchanged.
        if ((aSystems == null || aSystems.isEmpty())
                && (aDNSSystems == null || aDNSSystems.isEmpty())) {
            return;
        }
        // A search shows all zones, so matches inside any client can be found, not only in the
        // first one.
        if (!mSearchString.isEmpty())
            aShowZones = true;
        mSort = aSort;
        // Sorting also moves the checked-in system first; without sorting only the distances are
        // refreshed.
        if (aSort) {
            sortList(aSystems);
        } else
            setDistances(aSystems);
        mDisplaySystemsList.clear();

        String lClientName = "";
        int lStatus = 0;
        boolean lClient = true;
        // Header sentinel for getView: -2 draws the nearest-location card when zones are hidden,
        // and -1 the normal venue header.
        int position = -2;
        if (aShowZones)
            position = -1;

        // Merges DNS results into the listing. When a discovered system code matches a listed
        // system, every listed system of that client is flagged as found by DNS and the entry is
        // removed from the caller's aDNSSystems, with i stepped back because removal shifts the
        // next entry into this index. For discovered S1 and S9 and a listed client with S1 and S2,
        // both S1 and S2 are flagged and only S9 remains.
        if (aSystems != null && !aSystems.isEmpty() && aDNSSystems != null
                && !aDNSSystems.isEmpty()) {
            for (int i = 0; i < aDNSSystems.size(); i++) {
                SystemData _data = aDNSSystems.get(i);
                boolean _remove = false;
                for (SystemJSON lData : aSystems) {
                    if (_data.mSystemCode.equals(lData.getSystem_code())) {
                        String _clientCode = lData.getClient_code();
                        for (SystemJSON lData2 : aSystems) {
                            if (_clientCode.equals(lData2.getClient_code())) {
                                lData2.setFoundByDnsStatus(true);
                                _remove = true;
                            }
                        }
                        break;
                    }
                }
                if (_remove) {
                    aDNSSystems.remove(i);
                    i--;
                }
            }
        }
        if (aSystems != null) {
            int i = 0;
            int lCount = 0;
            int lDNSStart = 0;
            for (SystemJSON lData : aSystems) {
                // Only active systems and systems flagged above become rows.
                if (lData.isActive() || lData.isFoundByDns()) {
                    // A header is added each time the client name differs from the previous
                    // system's, so a client gets one header only when its systems are adjacent in
                    // aSystems.
                    if (!lData.getClient_name().equals(lClientName)) {
                        // With zones hidden, reaching the second client stops all further rows,
                        // leaving only the first client's header and zones; lStatus still counts
                        // every client for the "More ..." decision.
                        if (!aShowZones && !lClientName.isEmpty())
                            lClient = false;
                        lClientName = lData.getClient_name();
                        if (lClient) {
                            // Clients found by DNS are inserted at index 0, with their zones after
                            // them at lDNSStart, which places them above the listed clients; a
                            // later DNS client lands above an earlier one.
                            if (lData.isFoundByDns()) {
                                mDisplaySystemsList.add(
                                        0,
                                        new Data(lClientName, false, false, "",
                                                0, lClientName, lData, lData
                                                        .getDistanceToLocation(),
                                                position));
                                lDNSStart = 1;
                            } else
                                mDisplaySystemsList.add(new Data(lClientName,
                                        false, false, "", 0, lClientName, lData,
                                        lData.getDistanceToLocation(), position));
                        }
                        lStatus++;
                    }
                    if (lClient) {
                        if (lData.isFoundByDns()) {
                            // Zone rows get distance -1 so no distance is drawn, their index in
                            // aSystems as mID and a running count as mPosition.
                            mDisplaySystemsList.add(lDNSStart,
                                    new Data(lData.getZone_name(), true,
                                            lData.isActive(),
                                            getVersionString(lData.getVersion()),
                                            i, lClientName, lData, -1, ++lCount));
                            // Cleared on the listing, so the next merge must set the flag again;
                            // the Data row has already copied it.
                            lData.setFoundByDnsStatus(false);

                            lDNSStart++;
                        } else
                            mDisplaySystemsList.add(new Data(lData
                                    .getZone_name(), true, lData.isActive(),
                                    getVersionString(lData.getVersion()), i,
                                    lClientName, lData, -1, ++lCount));
                    }

                }
                i++;
            }
        } else {
            lClientName = "";
            lStatus = 0;
        }
        // SystemComparator keeps every row in its order, except that the zones of one system are
        // gathered at the first of them and ordered by zone number.
        if (mDisplaySystemsList.size() > 1)
            Collections.sort(mDisplaySystemsList, new SystemComparator());
        // Named discovered clients are inserted from index 0 first, then the unnamed zones with
        // their "Discovered Zones" header are inserted from index 0 again. The final order is
        // unnamed zones, named discovered clients, then everything built above.
        if (aDNSSystems != null && !aDNSSystems.isEmpty()) {
            addDNSSystems(aDNSSystems, true);

            addDNSSystems(aDNSSystems, false);
        }

        // The master list is the unfiltered source that checkZoneVisibility rebuilds
        // mDisplaySystemsList from, and search then filters the rows that it kept. The list must
        // be filled before they run.
        synchronized (this.mMasterList) {
            mMasterList.clear();
            mMasterList.addAll(mDisplaySystemsList);
        }
        checkZoneVisibility();
        // Appended after checkZoneVisibility, so it is always the last row. It is typed as a zone
        // with mID -1, so setZoneView binds it and a tap expands the list.
        if (!aShowZones && lStatus > 1) {
            mDisplaySystemsList.add(new Data("More ...", true, false, "", -1,
                    lClientName, null, -1, -1));
            // The row is added to the master list too, so that a later checkZoneVisibility keeps
            // it.
            mMasterList.add(mDisplaySystemsList.get(mDisplaySystemsList.size() - 1));
        }

        // search narrows the rows checkZoneVisibility kept, and then the view is told to redraw.
        search();
        notifyDataSetChanged();
    }

    /**
     * Inserts discovered zones at the top. With aZonesOnly true, only entries that have a client
     * name are used, grouped under a header per name; with false, only unnamed entries are used,
     * under one "Discovered Zones" header. lFistUnordered is the next insertion index, so rows
     * keep the order of aDNSSystems.
     */
    private void addDNSSystems(List<SystemData> aDNSSystems, boolean aZonesOnly) {
        try {
            int lFistUnordered = 0;
            String lClientName = "";
            for (SystemData lData : aDNSSystems) {
                if (aZonesOnly && lData.mClientName.isEmpty() || !aZonesOnly
                        && !lData.mClientName.isEmpty())
                    continue;
                if (!aZonesOnly) {
                    if (lFistUnordered == 0) {
                        mDisplaySystemsList
                                .add(0,
                                        new Data("Discovered Zones", false,
                                                false, "", 0, "Discovered Zones",
                                                null, 0, 0));
                        lFistUnordered++;
                    }
                } else {
                    // A header is added whenever the name changes between consecutive entries, so
                    // repeated names that are not adjacent get another header.
                    if (!lClientName.equals(lData.mClientName)) {
                        mDisplaySystemsList.add(lFistUnordered, new Data(
                                lData.mClientName, false, false, "", 0,
                                lData.mClientName, null, 0, 0));
                        lFistUnordered++;
                        lClientName = lData.mClientName;
                    }
                }
                // The entry is turned into a SystemJSON through a fastjson round trip, so the row
                // exposes the same getters as listed systems, such as the system code and local IP
                // that search and the click handler read.
                JSONObject _map = new JSONObject();
                _map.put("local_ip", lData.mIPAddress);
                _map.put("zone_name", lData.mZoneName);
                _map.put("system", lData.mSystemCode);
                _map.put("client_name", lData.mClientName);
                _map.put("version", lData.mVersion);
                _map.put("zone", (int) lData.mZone);
                _map.put("Guest", "Only");
                SystemJSON lDNSSystem = JSON.parseObject(
                        JSON.toJSONString(_map), SystemJSON.class);

                // Discovered rows are always online, use the zone number as mID and have distance
                // 0.
                mDisplaySystemsList.add(
                        lFistUnordered,
                        new Data(lData.mZoneName, true, true, lData.mVersion,
                                lData.mZone, lData.mClientName, lDNSSystem, 0,
                                0));
                lFistUnordered++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Display the list of systems, with headers, sorted by distance to the
     * first system of aSortedSystem
     */
    public void setSystemsSortedBy(List<SystemJSON> aSortedSystem,
            List<SystemJSON> aSystems, boolean aShowZones, boolean aShowOffline,
            String aSearchString, List<SystemData> aDNSSystems) {
        // Without a reference system, falls back to setSystems with the stored sort flag.
        if (aSortedSystem.isEmpty()) {
            setSystems(aSystems, aShowZones, aShowOffline, mSort, aSearchString,
                    aDNSSystems);
            return;
        }
        SystemJSON aSortBy = aSortedSystem.get(0);
        mSearchString = aSearchString.toLowerCase();
        // Offline systems count as shown for any user other than the default one, though the loop
        // below filters by aShowOffline.
        mShowOffline = !HDMSLiveSession.getInstance().getUsername()
                .equals(HDMSLiveSession.getDefaultUserName());
        // Returns after storing the search string and offline flag, leaving the rows unchanged.
        if (aSystems == null)
            return;

        if (!mSearchString.isEmpty())
            aShowZones = true;

        sortListBy(aSystems, aSortBy);

        // True when the session holds a non-empty system code.
        boolean lCurrent = (HDMSLiveSession.getInstance().getSystem() == null || HDMSLiveSession
                .getInstance().getSystem().isEmpty()) ? false : true;
        mDisplaySystemsList.clear();

        String lClientName = "";
        int lStatus = 0;
        boolean lClient = true;
        int position = -2;
        if (aShowZones)
            position = -1;
        int i = 0;
        int lCount = 0;
        for (SystemJSON lData : aSystems) {
            // Unlike setSystems, inactive systems are included when aShowOffline is set, and DNS
            // flags are not consulted.
            if (lData.isActive() || aShowOffline) {
                boolean lCurrentVenue = false;
                // Systems of the client the session is on are skipped entirely unless aShowOffline
                // is set, so the current venue is left out of the list.
                if (lCurrent
                        && lData.getClient_name().equals(
                                HDMSLiveSession.getInstance().getClientName()))
                    lCurrentVenue = true;
                if (!lData.getClient_name().equals(lClientName)
                        && (aShowOffline || !lCurrentVenue)) {
                    if (!aShowZones && !lClientName.isEmpty())
                        lClient = false;
                    lClientName = lData.getClient_name();
                    if (lClient) {
                        mDisplaySystemsList.add(new Data(lClientName, false,
                                false, "", 0, lClientName, lData,
                                lData.getDistanceToLocation(), position));
                    }
                    lStatus++;
                }
                if (lClient && (aShowOffline || !lCurrentVenue)) {
                    mDisplaySystemsList.add(new Data(lData.getZone_name(),
                            true, lData.isActive(),
                            getVersionString(lData.getVersion()), i,
                            lClientName, lData, -1, ++lCount));
                }
            }
            i++;
        }
        if (mDisplaySystemsList.size() > 1)
            Collections.sort(mDisplaySystemsList, new SystemComparator());

        synchronized (this.mMasterList) {
            mMasterList.clear();
            mMasterList.addAll(mDisplaySystemsList);
        }
        checkZoneVisibility();
        if (!aShowZones && lStatus > 1) {
            mDisplaySystemsList.add(new Data("More ...", true, false, "", -1,
                    lClientName, null, -1, -1));
            mMasterList.add(mDisplaySystemsList.get(mDisplaySystemsList.size() - 1));
        }

        // As in setSystems, the change is notified after search() has rebuilt the rows.
        search();
        notifyDataSetChanged();
    }

    /**
     * Sort the systems by their distance to aSortBy
     */
    private void sortListBy(List<SystemJSON> aSystems, SystemJSON aSortBy) {
        // Needs a detected location even though distances are measured from aSortBy, not from the
        // current position. The stored distance of every system is overwritten with its distance
        // from aSortBy, and no check-in move follows.
        if (aSystems == null
                || !HDMSLiveSession.getInstance().isCurrentLocationDetected()) {
            return;
        }
        for (SystemJSON lSystem : aSystems) {
            lSystem.setDistanceToLocation(distanceToLocation(lSystem,
                    aSortBy));
        }
        Collections.sort(aSystems, new VenueComparator());
    }

    /**
     * Straight-line distance in meters between the two systems' coordinates, from
     * Location.distanceTo.
     */
    private float distanceToLocation(SystemJSON lSystem, SystemJSON aSortBy) {
        Location _HDMS = new Location("");
        _HDMS.setLatitude(lSystem.getLatitude());
        _HDMS.setLongitude(lSystem.getLongitude());
        Location _current = new Location("");
        _current.setLatitude(aSortBy.getLatitude());
        _current.setLongitude(aSortBy.getLongitude());
        return _HDMS.distanceTo(_current);
    }

    /**
     * Compares by the network status the session reports for each system code, asking the session
     * again on every comparison.
     */
    private void moveDNSToTop(List<SystemJSON> aSystems) {
        Collections.sort(aSystems, new Comparator<SystemJSON>() {
            @Override
            public int compare(SystemJSON aLeft, SystemJSON aRight) {
                NetworkStatus _statusLeft = HDMSLiveSession.getInstance()
                        .getSystemStatus(aLeft.getSystem_code());
                NetworkStatus _statusRight = HDMSLiveSession.getInstance()
                        .getSystemStatus(aRight.getSystem_code());
                if (_statusLeft == NetworkStatus.DNS
                        && _statusRight == NetworkStatus.DNS)
                    return 0;
                if (_statusRight == NetworkStatus.DNS)
                    return -1;
                return 1;
            }
        });
    }

    /**
     * Moves the first checked-in row to index 0. If none is found, lPosition ends at the list size
     * and nothing moves, and a match at index 0 is already in place. A match at index 3 is removed
     * and reinserted at 0, shifting rows 0 to 2 down by one.
     */
    private void moveCurrentCheckedSystemToTop() {
        int lPosition = 0;
        Data _checkedData = null;
        for (Data lData : mDisplaySystemsList) {
            if (lData.mSystem != null
                    && isCheckedInSystem(lData.mClient,
                            lData.mSystem.getSystem_code(), lData.mZone)) {
                _checkedData = lData;
                break;
            }
            lPosition++;
        }
        if (lPosition > 0 && lPosition < mDisplaySystemsList.size()) {
            mDisplaySystemsList.remove(lPosition);
            mDisplaySystemsList.add(0, _checkedData);
        }
    }

    /**
     * Same move on the source list, used by sortList after sorting so the checked-in system leads
     * before rows are built.
     */
    private void moveCurrentCheckedSystemJSONToTop(List<SystemJSON> aList) {
        int lPosition = 0;
        SystemJSON _checkedData = null;
        for (SystemJSON l_SystemJSON : aList) {
            if (isCheckedInSystem(l_SystemJSON.getClient_name(),
                    l_SystemJSON.getSystem_code(), l_SystemJSON.getZone())) {
                _checkedData = l_SystemJSON;
                break;
            }
            lPosition++;
        }
        if (lPosition > 0 && lPosition < aList.size()) {
            aList.remove(lPosition);
            aList.add(0, _checkedData);
        }
    }

    /**
     * mOrder snapshots the display list when the comparator is created, before Collections.sort
     * starts moving rows, so anchors are read from the unsorted order.
     */
    private class SystemComparator implements Comparator<Data> {
        private final List<Data> mOrder = new ArrayList<Data>(mDisplaySystemsList);

        @Override
        public int compare(Data aLeft, Data aRight) {
            // Rows compare by the position of their anchor, so the client grouping is kept.
            // Zones of the same system share an anchor and compare by zone number.
            int lLeft = anchor(aLeft);
            int lRight = anchor(aRight);
            if (lLeft != lRight)
                return (lLeft < lRight) ? -1 : 1;
            if (aLeft.mZone != aRight.mZone)
                return Clamp(aLeft.mZone - aRight.mZone);
            return 0;
        }

        /**
         * A header's anchor is its own index; a zone's anchor is the index of the first earlier
         * zone with the same client and system code. Data does not override equals, so indexOf
         * finds the row by identity. Header H, S1 zone 2, S2 zone 1, S1 zone 1 give anchors 0, 1,
         * 2, 1 and sort to H, S1 zone 1, S1 zone 2, S2 zone 1.
         */
        private int anchor(Data aData) {
            int lIndex = mOrder.indexOf(aData);
            if (!aData.mIsZone)
                return lIndex;
            for (int i = 0; i < lIndex; i++) {
                Data lOther = mOrder.get(i);
                if (lOther.mIsZone && lOther.mClient.equals(aData.mClient)
                        && lOther.mSystem.getSystem_code().equals(
                                aData.mSystem.getSystem_code()))
                    return i;
            }
            return lIndex;
        }

        /**
         * Turns a non-zero zone difference into -1 or 1; it is only called when the zones differ.
         */
        private int Clamp(int value) {
            return (value <= -1) ? -1 : 1;
        }
    }

    /**
     * Rebuilds the display list from mMasterList. A header is held back and added just before its
     * first kept zone, so clients with no kept zones disappear, and zones before any header are
     * dropped. Filtering applies only in Direct mode with more than 10 master rows: a zone with a
     * system then stays when its status is DNS or Untested, or Online in Normal mode.
     */
    public void checkZoneVisibility() {
        synchronized (this.mMasterList) {
            mDisplaySystemsList.clear();
            boolean lContinue = false;
            Data lHeader = null;
            String lClientName = null;
            // Ten rows or fewer are always shown in full.
            boolean show_all = mMasterList.size() <= 10;
            for (int i = 0; i < mMasterList.size(); i++) {
                Data lData = mMasterList.get(i);
                if (!lData.mIsZone) {
                    lHeader = lData;
                    lClientName = lHeader.mText;
                    continue;
                }
                lContinue = false;
                if (lClientName != null) {
                    if (HDMSLiveSession.getInstance().getConnectionMode() == ConnectionMode.Direct) {
                        if (lData != null && lData.mSystem != null) {
                            if (!show_all) {
                                NetworkStatus _status = HDMSLiveSession
                                        .getInstance().getSystemStatus(
                                                lData.mSystem
                                                        .getSystem_code());
                                if ((_status == NetworkStatus.Online && mSystemListMode == SystemListMode.Normal))
                                    lContinue = true;
                                else if (_status == NetworkStatus.DNS)
                                    lContinue = true;
                                else if (_status == NetworkStatus.Untested)
                                    lContinue = true;
                            } else {
                                lContinue = true;
                            }
                        } else {
                            lContinue = true;
                        }

                    } else {
                        lContinue = true;
                    }

                    if (lContinue) {
                        if (lHeader != null)
                            mDisplaySystemsList.add(lHeader);
                        mDisplaySystemsList.add(lData);
                        lHeader = null;
                    }
                }
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Keeps only rows whose system the session reports as DNS; headers without a system and rows
     * without a system code are removed. The index advances only past kept rows, because removal
     * shifts the next row into place. mMasterList is left intact, so checkZoneVisibility can bring
     * the rows back.
     */
    public void clearList() {
        int i = 0;
        while (i < mDisplaySystemsList.size()) {
            Data lData = mDisplaySystemsList.get(i);
            SystemJSON aSystem = lData.mSystem;
            if (aSystem == null || aSystem.getSystem_code() == null) {
                mDisplaySystemsList.remove(i);
                continue;
            }
            if (HDMSLiveSession.getInstance().getSystemStatus(
                    aSystem.getSystem_code()) == NetworkStatus.DNS)
                ++i;
            else
                mDisplaySystemsList.remove(i);
        }
        notifyDataSetChanged();
    }

    /**
     * Filters the rows already on display by every word of mSearchString. A header whose name
     * contains all the words keeps all its zones. Otherwise a zone stays when its name contains
     * all the words, when its system code does (tablet only), or when its local IP contains any
     * one word. For example, "main bar" keeps every zone under a header named "Main Street Bar".
     */
    private void search() {
        synchronized (this.mMasterList) {
            String[] parts = mSearchString.split("\\s+");
            // A search of only whitespace splits into no words, and the rows are left as they
            // were.
            if (parts.length == 0) {
                return;
            }
            List<Data> lVisible = new ArrayList<Data>(mDisplaySystemsList);
            mDisplaySystemsList.clear();
            Data lHeader = null;
            String lClientName = null;
            for (int i = 0; i < lVisible.size(); i++) {
                Data lData = lVisible.get(i);
                if (!lData.mIsZone) {
                    lHeader = lData;
                    lClientName = containsSearchText(parts, lData.mText
                            .toLowerCase()) ? lData.mText
                            : null;
                    continue;
                } else if (!(lClientName != null
                        || containsSearchText(parts, lData.mText.toLowerCase())
                        || systemCodeContains(parts, lData.mSystem
                                .getSystem_code().toLowerCase()) || containsIPAddress(
                            parts, lData.mSystem.getLocal_ip())))
                    continue;

                if (lHeader != null)
                    mDisplaySystemsList.add(lHeader);
                mDisplaySystemsList.add(lData);
                lHeader = null;
            }
        }
    }

    /**
     * Any single word is enough here, unlike the name and code checks, which need all words.
     */
    private boolean containsIPAddress(String[] search_parts, String aCompare) {
        for (String s : search_parts) {
            if (aCompare.contains(s))
                return true;
        }
        return false;
    }

    /**
     * Only App.mTurnTablet matches on system code, and all words must be found.
     */
    private boolean systemCodeContains(String[] search_parts, String aCompare) {
        if (!App.mTurnTablet)
            return false;
        int final_length = 0;

        for (String s : search_parts) {
            if (aCompare.contains(s))
                ++final_length;
        }
        return (final_length == search_parts.length);
    }

    /**
     * Counts matching words and succeeds only when every word matched.
     */
    private boolean containsSearchText(String[] search_parts, String aCompare) {
        int final_length = 0;
        for (String s : search_parts) {
            if (aCompare.contains(s))
                ++final_length;
        }
        return (final_length == search_parts.length);
    }

    @Override
    public void onFailedToLoad(String aImageURL) {
    }

    /**
     * The image is set on the view's thread through post. The recycled state is checked again
     * inside the Runnable because it can change between this callback and the posted run.
     */
    @Override
    public void onLoadDone(String aImageURL, final Drawable result,
            final View imageView) {
        if (result != null
                && ((BitmapDrawable) result).getBitmap() != null) {

            imageView.post(new Runnable() {
                public void run() {
                    if (!((BitmapDrawable) result).getBitmap().isRecycled())
                        ((ImageView) imageView).setImageDrawable(result);
                }
            });
        }
    }

    /**
     * A cached image is applied at once, unless its bitmap is missing or recycled.
     */
    @Override
    public void onImmediateFind(String aImageURL, Drawable aDrawable, View aView) {
        if (aDrawable != null) {
            BitmapDrawable _drawable = (BitmapDrawable) aDrawable;
            if (_drawable.getBitmap() != null
                    && !_drawable.getBitmap().isRecycled()) {
                ((ImageView) aView).setImageDrawable(aDrawable);
            }
        }
    }

    /**
     * Besides notifying observers, resets mContinuous so useMargins applies its full rule on the
     * next bind.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mContinuous = true;
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
        mContinuous = true;
    }

}
