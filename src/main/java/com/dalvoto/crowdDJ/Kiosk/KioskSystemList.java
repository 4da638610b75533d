/*
 * Shows a full-screen dialog for choosing a music system, with a list and a map. Systems come from
 * the SystemsListing singleton and HDMSLiveSession; a search box, three tabs (map, locations,
 * history) and map marker clicks filter them into mAdaptor, or into mKioskAdaptor when that
 * adaptor exists. Map clusters come back through onListFinished after drawUsingSphereTree asks
 * SystemsListing for spheres at the current zoom and camera bounds. Events from HDMSEventManager,
 * discovery callbacks (onSuccess, onFail, onCompleted) and IP lookups (onAC*) update the list and
 * the shared ConnectionStatus overlay. onCreateView builds the views and registers the event
 * listener, onSaveInstanceState removes the map fragment, and onResume adds a new one.
 */
package com.dalvoto.crowdDJ.Kiosk;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.ConnectionStatus;
import com.dalvoto.crowdDJ.DataBase.RecentVenueEntry;
import com.dalvoto.crowdDJ.Drawable.Adaptors.KioskSystemListAdaptor;
import com.dalvoto.crowdDJ.Drawable.Adaptors.SystemListAdaptor;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.Drawable.NightlifeToast;
import com.dalvoto.crowdDJ.Drawable.NightlifeToggleButton;
import com.dalvoto.crowdDJ.Drawable.Popups.GenericPopup;
import com.dalvoto.crowdDJ.Drawable.ScrollListView;
import com.dalvoto.crowdDJ.Drawable.Tab;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.EventManager.HDMSIntegerEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSMoveMapEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSShowWelcomeEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSUserConnectEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSUserDisconnectEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSUserSelected;
import com.dalvoto.crowdDJ.GoogleMap.MapWrapperLayout;
import com.dalvoto.crowdDJ.GoogleMap.Sphere;
import com.dalvoto.crowdDJ.GoogleMap.SphereTree;
import com.dalvoto.crowdDJ.HDMSLive.AttemptConnectionFromIP;
import com.dalvoto.crowdDJ.HDMSLive.Connect;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.Login;
import com.dalvoto.crowdDJ.HDMSLive.RecentVenues;
import com.dalvoto.crowdDJ.HDMSLive.SystemDiscoveryTask;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemJSON;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemsListing;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.SystemData;
import com.dalvoto.crowdDJ.enums.SystemListMode;

import java.util.List;
import java.util.Vector;

public class KioskSystemList extends DialogFragment implements NightlifeToggleButton.NightlifeToggleButtonInterface, SystemDiscoveryTask.SystemDiscoveryTaskListener, MapWrapperLayout.OnDragListener, SphereTree.SphereTreeListener, ConnectionStatus.ConnectionStatusInterface, GenericPopup.Listener,
        KioskSystemListAdaptor.Listener, SystemListAdaptor.Listener, AttemptConnectionFromIP.Listener, OnMapReadyCallback
{
    //region Classes and Interfaces

    private class MapMarker
    {
        LatLng mPosition;
        int mCount;
        Marker mMarker;
        boolean mOnLine;

        MapMarker(LatLng pos, int venueCount, Marker marker, boolean onLine)
        {
            mPosition = pos;
            mCount = venueCount;
            mMarker = marker;
            mOnLine = onLine;
        }

        /**
         * Matches on exact latitude, longitude and venue count together. A cluster at the same
         * spot whose count changes from 3 to 4 therefore gets a new marker, and the old one only
         * stays hidden.
         */
        boolean isSameAs(Sphere sphere)
        {
            return mPosition.latitude == sphere.getPosition().latitude && mPosition.longitude == sphere.getPosition().longitude && mCount == sphere.getVenueCount();
        }
    }

    //endregion Classes and Interfaces

    //region Constants and Variables
    private static final int gAnimationTime = 300;
    /**
     * Hint restored whenever the list goes back to distance order from the user's position.
     */
    private static final String gDefaultHintText = "Nearest to Me";

    /**
     * Root of the inflated layout. Many UI updates are posted to it so they run on its thread.
     */
    private RelativeLayout mView;
    private boolean mReturnToLogin = false;
    private boolean mShowBackButton = true;
    /**
     * Set while state is changed in code so that onChecked and the search box watcher ignore the
     * change.
     */
    private boolean mIgnore = false;
    private NightlifeToggleButton mConnectionMode;
    /**
     * True means the Connect button connects straight to mLastConnection. False, set when the
     * direct test fails, means the button starts network discovery instead.
     */
    private boolean mConnectMode = true;
    /**
     * Chooses which tab showLocations and refreshSystemList reopen: true for locations, false for
     * history.
     */
    private boolean mShowLocations = true;
    /**
     * Set by setCheckSystemStatus and cleared after every refreshSystemList pass.
     */
    private boolean mCheckSystemStatus = false;
    private KioskSystemListListener mListener = null;
    private SystemJSON mLastConnection;
    /**
     * Zone codes that answered during discovery. When it is not empty, onCompleted saves the
     * system status.
     */
    private List<String> mConnectableSystems = new Vector<>();
    /**
     * Non-null only while the fragment's own discovery runs. onSuccess and onFail skip their
     * progress updates when it is null.
     */
    private SystemDiscoveryTask mSystemDiscoveryTask = null;
    /**
     * Cancelled and cleared in both onCompleted and onCSIDismiss.
     */
    private CountDownTimer mTimer = null;
    private Location mLastLocation;
    private ScrollListView mSystemList;
    private SystemListAdaptor mAdaptor;
    private KioskSystemListAdaptor mKioskAdaptor;
    private FrameLayout mSystemLayout;
    private HDMSEventListener mEventListener;
    private SupportMapFragment mMapView;
    private GoogleMap mGoogleMap = null;
    /**
     * Starts at 16 and follows the camera. When it differs from a new camera zoom, every marker is
     * rebuilt.
     */
    private float mZoomLevel = 16;
    /**
     * Snapshot of the listing. While it is null, setupMapMarkers does nothing.
     */
    private List<SystemJSON> mSystemsList = null;
    /**
     * True until the camera has been centred once on the user, or a marker is clicked. While true,
     * location changes redraw the map.
     */
    private boolean mUpdateMap = true;
    /**
     * When false, the next camera change keeps the old mCameraBounds. The camera listener then
     * sets it back to true, so one suppression covers one camera move.
     */
    private boolean mUpdateCameraBounds = true;
    /**
     * Bounds given to getSpheres until the first camera change stores the visible region.
     */
    private LatLngBounds mCameraBounds = new LatLngBounds(new LatLng(-180, -90), new LatLng(180, 90));
    /**
     * Lets showClosestVenue run its body once only.
     */
    private boolean mInitial = true;
    /**
     * With mSystemCount, gives the discovery progress percentage. Any mSystemCount above
     * mTotalCount stops the overlay from being shown again.
     */
    private int mTotalCount = 0;
    private int mSystemCount = 0;
    /**
     * True while a DNS refresh is pending, so that bursts of DNSUpdated events collapse into one
     * refresh plus one trailing refresh.
     */
    private boolean mSorting = false;
    private Tab mMapTab = null;
    private Tab mLocationTab = null;
    private Tab mHistoryTab = null;
    private EditText mSearch;
    private ImageButton mSearchSystemsButton;

    private EditText mSearchView;
    private ImageButton mResetButton;
    /**
     * Current search hint. Marker clicks and the history tab change it.
     */
    private String mHint = gDefaultHintText;
    private LatLng mCurrentLocation;
    /**
     * Marker drawn with a highlight ring. resetCurrentMarker redraws it plainly and clears this
     * field.
     */
    private MapMarker mCurrentMarker = null;
    /**
     * Drawing objects reused by every getCustomBitmapDescriptor call instead of being allocated
     * per icon.
     */
    private RectF m_targetRect = new RectF();
    private Rect mBounds = new Rect();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaint_border = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Non-null while an IP lookup is running. It blocks a second attemptConnection and is cleared
     * in onACCompleted.
     */
    private AttemptConnectionFromIP mAttemptConnection = null;
    /**
     * Every marker added to the map. It is cleared whenever the map is cleared, because the
     * markers it holds no longer exist on the map.
     */
    private List<MapMarker> mMapMarkers = new Vector<>();
    /**
     * Non-null while the list slides off or onto the screen. showSystemList and hideSystemList
     * check these to avoid starting the same animation twice.
     */
    private CountDownTimer mHideTimer;
    private CountDownTimer mShowTimer;
    private MapWrapperLayout mMapWrapper;
    //endregion

    //region Member Functions
    public void setListener(KioskSystemListListener listener)
    {
        mListener = listener;
    }

    void setLastKnownLocation(Location lastLocation)
    {
        mLastLocation = lastLocation;
    }

    /**
     * Builds a dialog with no title that fills the window. The back key tells the listener through
     * onBack, then dismisses the dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Android requires window features to be requested before content is set, so this must
        // come before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(relativeLayout);
        // ARGB colour of black at alpha 0x20, so the activity behind shows through faintly dimmed.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x20000000));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    if (null != mListener)
                        mListener.onBack();
                    dismiss();
                    // Returning true consumes the back key, so the dialog's default cancel does
                    // not also run.
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    /**
     * Order matters: the layout is inflated first, because onCreateCrowdDJ finds its widgets in
     * mView, and createListeners posts on mView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = (RelativeLayout) inflater.inflate(R.layout.system_list_popup_cdj, container, false);

        onCreateCrowdDJ();

        // The shared status overlay is hidden so it does not cover the list when it opens.
        ConnectionStatus.getInstance().hide();

        ImageView arrow = mView.findViewById(R.id.imgBackArrow);
        Drawable source = ResourcesCompat.getDrawable(mView.getResources(), R.drawable.arrow, null);
        source.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        arrow.setImageDrawable(source);
        RelativeLayout back = mView.findViewById(R.id.back);
        // mShowBackButton decides whether the back control is visible and whether onBackPressed
        // tells the listener.
        back.setVisibility(mShowBackButton ? View.VISIBLE : View.INVISIBLE);
        back.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                super.onClick(v);

                onBackPressed();
            }
        });
        createListeners();

        // With a kiosk adaptor, the list is refilled from the current listing with an empty
        // search.
        if (null != mKioskAdaptor)
            mKioskAdaptor.setSystems(SystemsListing.getInstance().getSystemsListing(), true, false, "");

        return mView;
    }

    private void createListeners()
    {
        // One listener handles every event this fragment subscribes to. It is removed in dismiss
        // and in onDestroyView.
        mEventListener = new HDMSEventListener()
        {
            @Override
            public void onEvent(HDMSEvent event)
            {
                switch (event.getType())
                {
                    case DNSUpdated:
                        onDNSUpdated();
                        // Set after the call, so the first DNSUpdated of a burst gets through.
                        // Example: event A posts a refresh and sets mSorting. Events arriving
                        // during the next 100 ms return early. Then the delayed runnable clears
                        // mSorting and refreshes once more, and that last pass finds mSorting
                        // false and stops.
                        mSorting = true;
                        break;

                    case WelcomeShown:
                        // mIPAddress may still be null here; hideKeyboard does nothing in that
                        // case.
                        hideKeyboard(mIPAddress);
                        break;

                    case LoginResults:
                    case LoginError:
                        // A successful or failed login can change the listing, so the snapshot and
                        // the list are rebuilt.
                        refreshSystemList();
                        break;

                    case MoveMap:
                        onMoveMap((HDMSMoveMapEvent) event);
                        break;

                    case NetworkDiscoveryMode:
                        onNetworkDiscoveryMode((HDMSIntegerEvent) event);
                        break;
                }
            }

            // The event's integer is either a negative control code or, when positive, the total
            // number of systems being searched. The overlay is updated on the app's handler.
            private void onNetworkDiscoveryMode(final HDMSIntegerEvent event)
            {
                if (null == App.getRunnableHandler())
                {
                    return;
                }

                App.getRunnableHandler().post(() ->
                {
                    switch (event.getInt())
                    {
                        // Leave the counts unchanged.
                        case -101:
                            break;

                        // Stop discovery and close the status.
                        case -100:
                            Connect.getInstance().setAllowDiscovery(false);

                            HDMSLiveSession.getInstance().setUserDisconnected(false);
                            ConnectionStatus.getInstance().clear(true);
                            // Pushing the count past the total makes the check at the end skip
                            // showing the overlay again.
                            mSystemCount = mTotalCount + 1;

                            if (null != App.getRunnableHandler())
                            {
                                // Only the NetworkDiscoveryMode subscription is dropped, after 500
                                // ms, so events still queued for it arrive first. The other
                                // subscriptions stay.
                                App.getRunnableHandler().postDelayed(() -> HDMSEventManager.getInstance().removeListener(mEventListener, HDMSEvents.NetworkDiscoveryMode), 500);
                            }

                            break;

                        // Close the status and show the welcome screen.
                        case -2:
                            ConnectionStatus.getInstance().clear(true);
                            mSystemCount = mTotalCount + 1;
                            HDMSEventManager.getInstance().addEvent(new HDMSShowWelcomeEvent(0, null));
                            break;

                        // Restart the count.
                        case -1:
                            mSystemCount = 0;
                            // Restarts progress at 0 out of 256 until an event brings the real
                            // total.
                            mTotalCount = 256;
                            break;

                        // Handle discovering a single system.
                        default:
                            mSystemCount++;
                            // Example: with mSystemCount at 3 and an event carrying 10, the count
                            // becomes 4 of 10 and the overlay reads 40%.
                            mTotalCount = event.getInt();
                            break;
                    }

                    // The overlay is shown while the count has not passed the total. The
                    // touch-to-cancel path reaches onCSIDismiss through the listener set here.
                    if (mSystemCount <= mTotalCount)
                    {
                        ConnectionStatus.getInstance().setListener(KioskSystemList.this);
                        ConnectionStatus.getInstance().setCancelable(true);
                        // The ratio is computed as a float and then truncated: 1 of 3 shows 33%.
                        ConnectionStatus.getInstance().show(App.getMainActivity(), ("Finding system, please wait ...\n" + (int) ((float) mSystemCount / (float) mTotalCount * 100) + "%\n Touch screen to cancel."), true);
                    }
                });
            }

            // Centres the map on the event's system at zoom 16 or closer. mUpdateCameraBounds is
            // set so the resulting camera move stores the new visible region. If the map tab is
            // not selected, a click on it selects it.
            private void onMoveMap(final HDMSMoveMapEvent event)
            {
                mView.post(() ->
                {
                    if (null == event.getSystem()) return;
                    if (mZoomLevel < 16) mZoomLevel = 16;
                    LatLng pt = new LatLng(event.getSystem().getLatitude(), event.getSystem().getLongitude());
                    if (null != mGoogleMap)
                    {
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pt, mZoomLevel));
                    }
                    mUpdateCameraBounds = true;
                    if (!mMapTab.isSelected())
                        mMapTab.performClick();
                });
            }

            // Refreshes the list from the listing on the handler. An event that arrives while a
            // refresh is pending is dropped because of the mSorting check.
            private void onDNSUpdated()
            {
                if (null == App.getRunnableHandler())
                {
                    return;
                }

                if (mSorting)
                {
                    return;
                }

                App.getRunnableHandler().post(() ->
                {
                    // The kiosk adaptor takes priority. Otherwise mAdaptor is filled and also
                    // given the DNS systems from the session.
                    if (null != mKioskAdaptor)
                    {
                        mKioskAdaptor.setSystems(SystemsListing.getInstance().getSystemsListing(), true, false, "");
                        mKioskAdaptor.notifyDataSetChanged();
                    }
                    else
                    {
                        mAdaptor.setSystems(SystemsListing.getInstance().getSystemsListing(), true, false, true, "", HDMSLiveSession.getInstance().getDNSSystems());
                        mAdaptor.notifyDataSetChanged();
                    }

                    // mSorting is set by the caller after this runnable was posted. One follow-up
                    // refresh is scheduled 100 ms later so that listing changes made during the
                    // burst are shown.
                    if (mSorting)
                    {
                        if (null == App.getRunnableHandler())
                        {
                            // No handler to post to, reset here.
                            mSorting = false;
                            return;
                        }

                        App.getRunnableHandler().postDelayed(() ->
                        {
                            mSorting = false;
                            onDNSUpdated();
                        }, 100);
                    }
                    Log.e("SL", "DNSUpdated");
                });
            }
        };

        // The subscriptions made here; NetworkDiscoveryMode is added later, only by
        // createListener.
        mEventListener.addEvent(HDMSEvents.DNSUpdated);
        mEventListener.addEvent(HDMSEvents.WelcomeShown);
        mEventListener.addEvent(HDMSEvents.LoginResults);
        mEventListener.addEvent(HDMSEvents.LoginError);
        mEventListener.addEvent(HDMSEvents.MoveMap);
        HDMSEventManager.getInstance().addListener(mEventListener);

        // Announces that the list is visible 200 ms after the view is built.
        mView.postDelayed(() ->
        {
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.SystemListShown));
        }, 200);
    }

    /**
     * Sets up the list adaptor, the search box, the tabs, the reset button and the map fragment.
     * It is called once from onCreateView.
     */
    private void onCreateCrowdDJ()
    {
        // The adaptor starts with no systems; the first tab click fills it.
        mAdaptor = new SystemListAdaptor(mView.getContext(), null);
        mAdaptor.setListener(this);
        mSystemList = ((ScrollListView) mView.findViewById(R.id.listView));
        mSystemList.setAdapter(mAdaptor);
        mSystemLayout = mView.findViewById(R.id.listLayout);

        mSearchView = mView.findViewById(R.id.search);
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent event)
            {
                // IME actions can arrive with a null event, and then this returns false. Only an
                // Enter key event runs the search.
                if (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                {
                    // The locations tab click first resets the list with an empty filter.
                    // performSearch then applies the typed text on top of that.
                    mLocationTab.performClick();
                    performSearch();
                    return true;
                }
                return false;
            }
        });
        mSearchView.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Guard for text changes made by code while mIgnore is set.
                if (mIgnore)
                {
                    return;
                }

                // Switching to the locations tab slides the list in. The text stays, and the list
                // is then filtered by it.
                mLocationTab.performClick();

                String search = s.toString();
                if (null != mAdaptor)
                {
                    mAdaptor.setSystems(SystemsListing.getInstance().getSystemsListing(), true, true, true, search, HDMSLiveSession.getInstance().getDNSSystems());
                    mAdaptor.notifyDataSetChanged();
                }
                Log.e("SL", "onTextChanged");
            }
        });
        ImageButton searchButton = mView.findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                super.onClick(v);
                performSearch();
            }
        });

        createTabs();

        mResetButton = mView.findViewById(R.id.resetButton);
        mResetButton.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                super.onClick(v);

                // Clears the highlight, the hint and the text. The empty text fires the watcher,
                // which filters with an empty string, and the tab click then rebuilds the full
                // list.
                resetCurrentMarker();
                mHint = gDefaultHintText;
                mSearchView.setHint(mHint);
                mSearchView.setText("");
                mLocationTab.performClick();
            }
        });

        // Registers for listing callbacks such as onFinishedParsing. onPause clears this and
        // onResume sets it again.
        SystemsListing.getInstance().setListener(this);
        // A snapshot is taken only when systems already exist. If it is skipped, mSystemsList
        // stays null until refreshSystemList, and markers are not drawn before then.
        if (!SystemsListing.getInstance().getSystems().isEmpty())
            mSystemsList = new Vector<>(SystemsListing.getInstance().getSystemsListing());

        mMapWrapper = mView.findViewById(R.id.map_container);
        mMapView = SupportMapFragment.newInstance();
        // The map is added as a child fragment, so it is managed with this dialog's lifecycle.
        // onMapReady arrives later through getMapAsync.
        getChildFragmentManager().beginTransaction().add(R.id.map_container, mMapView).commit();
        mMapView.getMapAsync(this);
        MapsInitializer.initialize(mView.getContext());
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        setupGoogleMaps(googleMap);
    }

    /**
     * Scans every marker for the smallest distance to the position and returns null when there are
     * no markers.
     */
    private MapMarker findMarkerByPosition(LatLng position)
    {
        float minDistance = Float.MAX_VALUE;
        float distance;
        MapMarker minMarker = null;
        for (MapMarker mapMarker : mMapMarkers)
        {
            distance = distanceToLocation(mapMarker.mPosition, position);
            if (distance < minDistance)
            {
                minDistance = distance;
                minMarker = mapMarker;
            }
        }
        return minMarker;
    }

    /**
     * Distance in metres, found by wrapping both points in Location objects with an empty provider
     * name.
     */
    private float distanceToLocation(LatLng position1, LatLng position2)
    {
        Location loc1 = new Location("");
        loc1.setLatitude(position1.latitude);
        loc1.setLongitude(position1.longitude);
        Location loc2 = new Location("");
        loc2.setLatitude(position2.latitude);
        loc2.setLongitude(position2.longitude);
        return loc1.distanceTo(loc2);
    }

    /**
     * Wires up the three tabs. Each click selects its own tab and deselects the other two, so only
     * one is selected at a time.
     */
    private void createTabs()
    {
        mMapTab = new Tab((RelativeLayout) mView.findViewById(R.id.mapTab));
        mMapTab.setText("MAP");
        mMapTab.setIconResource(R.drawable.location_icon_activity);
        mMapTab.setImageTint(R.color.White, R.color.true_black);
        mMapTab.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                super.onClick(v);

                // The first click on the map tab only selects it. A click while it is already
                // selected slides the list away so the map shows, and switches the hint to name
                // search.
                if (!mMapTab.isSelected())
                    mMapTab.setSelected(true);
                else
                {
                    hideSystemList();
                    mSearchView.setHint("Venue Name");
                }
                mLocationTab.setSelected(false);
                mHistoryTab.setSelected(false);
            }
        });

        mLocationTab = new Tab((RelativeLayout) mView.findViewById(R.id.locationsTab));
        mLocationTab.setSelected(true);
        mLocationTab.setText("LOCATIONS");
        mLocationTab.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                super.onClick(v);

                // Recorded before showing, so that refreshSystemList and onResume reopen this tab.
                mShowLocations = true;
                if (!mLocationTab.isSelected())
                    mLocationTab.setSelected(true);
                displayVenueList();
                mMapTab.setSelected(false);
                mHistoryTab.setSelected(false);
            }
        });

        mHistoryTab = new Tab((RelativeLayout) mView.findViewById(R.id.currentTab));
        mHistoryTab.setText("HISTORY");
        mHistoryTab.setIconResource(R.drawable.outline_history_black_24dp);
        mHistoryTab.setImageTint(R.color.White, R.color.true_black);
        mHistoryTab.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                super.onClick(v);

                mShowLocations = false;
                if (!mHistoryTab.isSelected())
                    mHistoryTab.setSelected(true);
                displayVenueHistory();
                mMapTab.setSelected(false);
                mLocationTab.setSelected(false);
            }
        });
    }

    /**
     * Refills the list from the whole listing with an empty filter, clears the marker highlight,
     * restores the default hint and slides the list in.
     */
    private void displayVenueList()
    {
        List<SystemData> _DNSSystems = HDMSLiveSession.getInstance().getDNSSystems();
        mAdaptor.setSystems(SystemsListing.getInstance().getSystemsListing(), true, true, true, "", _DNSSystems);
        mAdaptor.notifyDataSetChanged();
        Log.e("SL", "displayVenueList");
        resetCurrentMarker();
        mHint = gDefaultHintText;
        mSearchView.setHint(gDefaultHintText);
        showSystemList();
    }

    /**
     * Shows recently visited venues. With no history, a toast is shown and the list and hint are
     * left as they were.
     */
    private void displayVenueHistory()
    {
        List<RecentVenueEntry> recentVenues = RecentVenues.getInstance().getVenues();
        if (null == recentVenues || recentVenues.isEmpty())
        {
            // The message board flag is switched off just for this toast, then restored, so the
            // toast shows as a normal toast.
            boolean showMessageBar = App.mUseMessageBoard;
            App.mUseMessageBoard = false;
            new NightlifeToast(getActivity(), "You have not checked in to any venues.", Toast.LENGTH_LONG).show();
            App.mUseMessageBoard = showMessageBar;
        }
        else
        {
            // Each history entry is swapped for the current listing's entry when one matches, so
            // online status comes from the listing rather than the stored copy.
            List<SystemJSON> recentSystems = new Vector<>();
            for (RecentVenueEntry entry : recentVenues)
                recentSystems.add(updateOnlineStatus(entry.getVenue()));
            mAdaptor.setSystems(recentSystems, true, true, false, "", null);
            Log.e("SL", "displayVenueHistory");
            showSystemList();
            resetCurrentMarker();
            mHint = "Most Recently Visited";
            mSearchView.setHint("Most Recently Visited");
        }
    }

    /**
     * A match needs both zone name and system code to be equal. If nothing matches, the stored
     * entry is returned unchanged.
     */
    private SystemJSON updateOnlineStatus(SystemJSON recent)
    {
        for (SystemJSON system : SystemsListing.getInstance().getSystemsListing())
            if (system.getZone_name().equals(recent.getZone_name()) && system.getSystem_code().equals(recent.getSystem_code()))
                return system;
        return recent;
    }

    /**
     * Builds the kiosk list and the last-connection panel, the system search with its confirm
     * popup, the connection mode toggle and the refresh button.
     */
    private void onCreateKiosk()
    {
        mKioskAdaptor = new KioskSystemListAdaptor(mView.getContext(), SystemsListing.getInstance().getSystemsListing());
        // Starts in DNSOnly mode. The first text typed in the search box switches it to Normal.
        mKioskAdaptor.setMode(SystemListMode.DNSOnly);
        mKioskAdaptor.setListener(this);
        ListView systemList = mView.findViewById(R.id.listView);
        systemList.setAdapter(mKioskAdaptor);

        // mClient being null means the last-connection panel has not been built yet.
        if (null == mClient)
            createLastConnection();

        mSearch = mView.findViewById(R.id.search_systems);
        mSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String search = s.toString();
                if (null != mKioskAdaptor)
                {
                    mKioskAdaptor.setMode(SystemListMode.Normal);
                    mKioskAdaptor.setSystems(SystemsListing.getInstance().getSystemsListing(), true, true, search);
                }
                else
                {
                    mAdaptor.setSystems(SystemsListing.getInstance().getSystemsListing(), true, true, true, search, HDMSLiveSession.getInstance().getDNSSystems());
                    mAdaptor.notifyDataSetChanged();
                }
                Log.e("SL", "afterTextChanged");
            }
        });
        mSearchSystemsButton = mView.findViewById(R.id.searchSystemsButton);
        mSearchSystemsButton.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                super.onClick(v);

                // Popup id 2 leads to the "clear status and re-check" branch of onGPOK.
                GenericPopup popup = new GenericPopup(getView(), 2, "Find Systems", "Are you sure you wish to search all systems. This is a slow process.", "SEARCH", "CANCEL");
                popup.setListener(KioskSystemList.this);
                popup.display();
            }
        });
        // From session version 3.98 up, the search button is disabled and given a maximum width of
        // 0 so it takes no space.
        if (HDMSLiveSession.getInstance().getVersionID() >= 3.98)
        {
            mSearchSystemsButton.setEnabled(false);
            mSearchSystemsButton.setMaxWidth(0);
        }

        TextView connectText = mView.findViewById(R.id.connectText);
        mConnectionMode = mView.findViewById(R.id.connectionMode);
        // mIgnore is held around setChecked so onChecked does not take this for a user toggle and
        // flip the session mode.
        mIgnore = true;
        mConnectionMode.setChecked(HDMSLiveSession.getInstance().getConnectionMode() == HDMSLiveSession.ConnectionMode.Direct);
        mConnectionMode.setListener(this);
        mIgnore = false;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mConnectionMode.getLayoutParams();
        // The toggle gets a width of 0, and its label is hidden, for the default user name or for
        // accounts with local access only.
        params.width = HDMSLiveSession.getDefaultUserName().equals(HDMSLiveSession.getInstance().getUsername()) || HDMSLiveSession.getInstance().isLocalAccessOnly() ? 0 : RelativeLayout.LayoutParams.WRAP_CONTENT;
        mConnectionMode.setLayoutParams(params);
        connectText.setVisibility(HDMSLiveSession.getDefaultUserName().equals(HDMSLiveSession.getInstance().getUsername()) || HDMSLiveSession.getInstance().isLocalAccessOnly() ? View.GONE : View.VISIBLE);
        ImageButton refreshButton = mView.findViewById(R.id.refreshButton);
        refreshButton.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                super.onClick(v);

                // Popup id 1 leads to a full listing refresh in onGPOK.
                GenericPopup popup = new GenericPopup(getView(), 1, "Fetch Systems Listing", "Are you sure you wish to get the list of systems again. This requires an internet connection.", "YES", "NO");
                popup.setListener(KioskSystemList.this);
                popup.display();
            }
        });
    }

    /**
     * Re-snapshots the listing at once, then rebuilds the list on the view's thread. Without a
     * kiosk adaptor, this reopens whichever tab mShowLocations names.
     */
    private void refreshSystemList()
    {
        mSystemsList = new Vector<>(SystemsListing.getInstance().getSystemsListing());
        mView.post(() ->
        {
            if (null != mKioskAdaptor)
            {
                mKioskAdaptor.setSystems(SystemsListing.getInstance().getSystemsListing(), true, false, "");
                mKioskAdaptor.notifyDataSetChanged();
            }
            else
            {
                showLocations(mShowLocations);
            }
            mCheckSystemStatus = false;
        });
    }

    /**
     * Filters the list by the search text. If nothing matches and the text splits on dots into
     * four parts, it is tried as an address. Java's split drops trailing empty parts, so text
     * ending in a dot after three numbers gives only three parts and is not tried.
     */
    private void performSearch()
    {
        hideKeyboard(mSearchView);
        String search = mSearchView.getText().toString();
        mAdaptor.setSystems(SystemsListing.getInstance().getSystemsListing(), true, false, true, search, HDMSLiveSession.getInstance().getDNSSystems());
        mAdaptor.notifyDataSetChanged();
        Log.e("SL", "performSearch");
        // Stops the next camera change from replacing the stored bounds.
        mUpdateCameraBounds = false;
        String[] ipParts = search.split("\\.");
        if (0 == mAdaptor.getCount() && 4 == ipParts.length)
        {
            attemptConnection(search);
        }
    }

    /**
     * Only one lookup runs at a time; a second request while one is pending is ignored. Results
     * come back through onACSuccess, onACFail and onACCompleted.
     */
    private void attemptConnection(String search)
    {
        if (null != mAttemptConnection)
            return;

        mAttemptConnection = new AttemptConnectionFromIP(search);
        mAttemptConnection.setListener(this);
        mAttemptConnection.start();
        ConnectionStatus.getInstance().show(App.getMainActivity(), "Retrieving System Details");
    }

    @Override
    public void onActivityCreated(Bundle arg0)
    {
        // Detach the retained view from its old parent before it is added again.
        View retainView = getView();
        if (retainView != null && retainView.getParent() != null)
            ((ViewGroup) retainView.getParent()).removeView(retainView);
        // Any IllegalStateException from the base setup is swallowed, so the view can still be put
        // into the dialog below.
        try
        {
            super.onActivityCreated(arg0);
        }
        catch (IllegalStateException ex)
        {
            // Ignored.
        }
        // The fragment library gives the dialog its view before this call, not in it.
        if (retainView != null && retainView.getParent() == null && getDialog() != null)
            getDialog().setContentView(retainView);
    }

    /**
     * Passing false makes onBackPressed send the user to login. Passing true leaves mReturnToLogin
     * as it was.
     */
    void showBackButton(boolean showBackButton)
    {
        mShowBackButton = true;
        if (!showBackButton)
            mReturnToLogin = true;
    }

    void setCheckSystemStatus(boolean checkSystemStatus)
    {
        mCheckSystemStatus = checkSystemStatus;
    }

    /**
     * Clears the shared status overlay first. The listener is told only while the back button is
     * enabled, and mReturnToLogin picks login or the previous page.
     */
    @Override
    public void onBackPressed()
    {
        ConnectionStatus.getInstance().hide();
        ConnectionStatus.getInstance().clear(true);

        if (mShowBackButton && null != mListener)
        {
            if (mReturnToLogin)
                mListener.onShowLogin();
            else
                mListener.onShowback();
        }
    }

    void setReturnToLogin(boolean returnToLogin)
    {
        mReturnToLogin = returnToLogin;
    }

    /**
     * The keyboard is hidden before super.dismiss while the field still has a window token.
     * Afterwards the events are unsubscribed and discovery is allowed again.
     */
    @Override
    public void dismiss()
    {
        hideKeyboard(mSearchView);
        super.dismiss();
        HDMSEventManager.getInstance().removeListener(mEventListener);
        Connect.getInstance().setAllowDiscovery(true);
    }

    /**
     * Unsubscribes here as well, so events stop even when the view is destroyed without dismiss.
     */
    @Override
    public void onDestroyView()
    {
        HDMSEventManager.getInstance().removeListener(mEventListener);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);

        if (null != mListener)
            mListener.onZoneDismiss();
    }

    /**
     * Returns true for every press; the mode change itself happens in onChecked.
     */
    @Override
    public boolean onClick(ToggleButton toggleButton)
    {
        return true;
    }

    /**
     * Flips the session's mode whatever the Checked argument says: Web becomes Direct, and any
     * other mode becomes Web. The list then re-checks which zones to show, and the last connection
     * is tested again.
     */
    @Override
    public void onChecked(ToggleButton toggleButton, boolean Checked)
    {
        if (mIgnore)
        {
            return;
        }

        if (HDMSLiveSession.getInstance().getConnectionMode() == HDMSLiveSession.ConnectionMode.Web)
            HDMSLiveSession.getInstance().setConnectionMode(HDMSLiveSession.ConnectionMode.Direct);
        else
            HDMSLiveSession.getInstance().setConnectionMode(HDMSLiveSession.ConnectionMode.Web);

        mView.post(() ->
        {
            if (null != mKioskAdaptor)
            {
                mKioskAdaptor.checkZoneVisibility();
                mKioskAdaptor.notifyDataSetChanged();
            }
            else
            {
                mAdaptor.checkZoneVisibility();
                mAdaptor.notifyDataSetChanged();
            }
            Log.e("SL", "onChecked");

            testLastConnection();
        });
    }

    /**
     * The code and its online status are recorded even when no task is held. The overlay update
     * runs only while mSystemDiscoveryTask is set.
     */
    @Override
    public void onSuccess(String zoneCode)
    {
        mConnectableSystems.add(zoneCode);
        HDMSLiveSession.getInstance().setSystemStatus(zoneCode, HDMSLiveSession.NetworkStatus.Online);

        if (null == App.getRunnableHandler() || null == mSystemDiscoveryTask)
        {
            return;
        }

        App.getRunnableHandler().post(() ->
        {
            if (null != mKioskAdaptor)
            {
                mKioskAdaptor.checkZoneVisibility();
            }
            else
            {
                mAdaptor.checkZoneVisibility();
            }

            // Checked again on the handler because onCompleted or onCSIDismiss may have cleared
            // the task after this was posted.
            if (null != mSystemDiscoveryTask)
            {
                ConnectionStatus.getInstance().setCancelable(true);
                // Example: with 3 of 10 systems tested, it reads "Testing systems, please wait 3
                // of 10".
                ConnectionStatus.getInstance().show(App.getMainActivity(), "Testing systems, please wait " + mSystemDiscoveryTask.getTestedSystemsCount() + " of " + mSystemDiscoveryTask.getSystemCount() + "\nTouch screen to cancel.", true);
            }
        });
    }

    /**
     * Marks the zone Unavailable. The UI work matches onSuccess, and it runs only while a
     * discovery task is held.
     */
    @Override
    public void onFail(String zoneCode)
    {
        HDMSLiveSession.getInstance().setSystemStatus(zoneCode, HDMSLiveSession.NetworkStatus.Unavailable);

        if (null == App.getRunnableHandler() || null == mSystemDiscoveryTask)
        {
            return;
        }

        App.getRunnableHandler().post(() ->
        {
            if (null != mKioskAdaptor)
            {
                mKioskAdaptor.checkZoneVisibility();
            }
            else
            {
                mAdaptor.checkZoneVisibility();
            }

            if (null != mSystemDiscoveryTask)
            {
                ConnectionStatus.getInstance().setCancelable(true);
                ConnectionStatus.getInstance().show(App.getMainActivity(), "Testing systems, please wait " + mSystemDiscoveryTask.getTestedSystemsCount() + " of " + mSystemDiscoveryTask.getSystemCount() + "\nTouch screen to cancel.", true);
            }
        });
    }

    /**
     * Ends a discovery run: drops the task and timer and clears the overlay on the handler. Status
     * is saved only if at least one zone answered, then zone visibility is re-checked.
     */
    @Override
    public void onCompleted()
    {
        mSystemDiscoveryTask = null;

        if (null != mTimer)
            mTimer.cancel();
        mTimer = null;

        if (null == App.getRunnableHandler())
        {
            Log.e("KioskSystemList", "Failed to clear Connection Status.");
        }
        else
        {
            // Without a handler the overlay cannot be cleared from here, and that is only logged.
            App.getRunnableHandler().post(() -> ConnectionStatus.getInstance().clear(true));
        }

        if (mConnectableSystems.size() > 0)
            HDMSLiveSession.getInstance().saveSystemStatus();

        if (null == App.getRunnableHandler())
        {
            return;
        }

        App.getRunnableHandler().post(() ->
        {
            if (null != mKioskAdaptor)
            {
                mKioskAdaptor.checkZoneVisibility();
            }
            else
            {
                mAdaptor.checkZoneVisibility();
            }
        });
    }

    /**
     * Runs when the overlay is touched to cancel, and also before every popup confirm. It stops
     * network discovery, cancels any running discovery task and timer, and drops the
     * NetworkDiscoveryMode subscription.
     */
    @Override
    public void onCSIDismiss()
    {
        HDMSEventManager.getInstance().removeListener(mEventListener, HDMSEvents.NetworkDiscoveryMode);
        Connect.getInstance().setAllowDiscovery(false);
        Connect.getInstance().clearNetworkDiscovery();

        if (null != mSystemDiscoveryTask)
            mSystemDiscoveryTask.cancel();
        mSystemDiscoveryTask = null;

        if (null != mTimer)
            mTimer.cancel();
        mTimer = null;
    }

    /**
     * Does nothing when there is no main activity or no field, so it can be called before the
     * panel exists.
     */
    private void hideKeyboard(EditText editText)
    {
        if (App.getMainActivity() != null && editText != null)
        {
            InputMethodManager imm = (InputMethodManager) App.getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * onSaveInstanceState may have removed the map fragment and set mMapView to null. In that case
     * a fresh map is added, and the old map and marker references are dropped because they belong
     * to the removed map.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if (null == mMapView && null != mView)
        {
            mGoogleMap = null;
            mMapMarkers.clear();
            mCurrentMarker = null;
            mMapView = SupportMapFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.map_container, mMapView).commit();
            mMapView.getMapAsync(this);
        }

        if (null != mSearchView)
        {
            // Focus is moved to the root so the search field does not raise the keyboard when the
            // dialog returns.
            mView.post(() ->
            {
                mView.setFocusable(true);
                mView.requestFocus();
                hideKeyboard(mSearchView);
            });
        }

        SystemsListing.getInstance().setListener(this);
        // Clicking the stored tab repopulates the list. The SavePreferences event is then queued.
        showLocations(mShowLocations);
        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.SavePreferences));
    }

    /**
     * Configures only the first map it is given. The camera starts at the last known location.
     * Without fine or coarse location permission the method returns here, before the location,
     * camera and marker listeners are attached.
     */
    private void setupGoogleMaps(GoogleMap googleMap)
    {
        if (null == mGoogleMap)
        {
            if (null != googleMap)
            {
                mGoogleMap = googleMap;
                if (null != mLastLocation)
                {
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()), mZoomLevel));
                }

                final String permission = Manifest.permission.ACCESS_FINE_LOCATION;
                if (ActivityCompat.checkSelfPermission(App.getMainActivity(), permission) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(App.getMainActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    return;

                mGoogleMap.setMyLocationEnabled(true);
                // The my-location button resets the list to distance order. Returning false lets
                // the map also run its default centring on the user.
                mGoogleMap.setOnMyLocationButtonClickListener(() ->
                {
                    mHint = gDefaultHintText;
                    resetCurrentMarker();
                    mAdaptor.setSystems(SystemsListing.getInstance().getSystemsListing(), true, false, true, "", HDMSLiveSession.getInstance().getDNSSystems());
                    mAdaptor.notifyDataSetChanged();
                    Log.e("SL", "onLocation");
                    return false;
                });

                // Acts only while mUpdateMap is true. It stores the user's position and rebuilds
                // all markers; onFinishedParsing then centres on it and clears the flag.
                mGoogleMap.setOnMyLocationChangeListener(location ->
                {
                    if (!mUpdateMap)
                    {
                        return;
                    }

                    mGoogleMap.clear();
                    mMapMarkers.clear();
                    mCurrentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                    showClosestVenue();
                    setupMapMarkers();
                });

                // Stores the visible region unless one move was suppressed. When zoom changes, the
                // map is cleared and markers are rebuilt, because clusters depend on zoom. New
                // spheres are requested on every move.
                mGoogleMap.setOnCameraChangeListener(cameraPosition ->
                {
                    if (mUpdateCameraBounds)
                    {
                        mCameraBounds = mGoogleMap.getProjection().getVisibleRegion().latLngBounds;
                    }
                    mUpdateCameraBounds = true;
                    if (cameraPosition.zoom != mZoomLevel)
                    {
                        mZoomLevel = cameraPosition.zoom;
                        mGoogleMap.clear();
                        mMapMarkers.clear();
                        showClosestVenue();
                        setupMapMarkers();
                    }
                    drawUsingSphereTree();
                });

                mGoogleMap.setOnMapClickListener(latLng ->
                {
                });

                // Returning true consumes the click, so the map's default info window and camera
                // move do not happen. The list shows systems near the marker at the current zoom,
                // and the marker is drawn highlighted.
                mGoogleMap.setOnMarkerClickListener(marker ->
                {
                    // Stops later location updates and this camera move from overriding what the
                    // user picked.
                    mUpdateMap = false;
                    mUpdateCameraBounds = false;
                    Log.e("Map", "setOnMarkerClickListener");
                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), mZoomLevel));
                    mLocationTab.performClick();
                    List<SystemJSON> systems = SystemsListing.getInstance().getSystems(marker.getPosition(), mZoomLevel);
                    if (null != systems && !systems.isEmpty())
                    {
                        if (null != mKioskAdaptor)
                        {
                            mKioskAdaptor.setSystems(systems, true, false, "");
                            mKioskAdaptor.notifyDataSetChanged();
                        }
                        else
                        {
                            // The first system returned names the hint, for example "Nearest to"
                            // followed by that system's client name.
                            mHint = "Nearest to " + systems.get(0).getClient_name();
                            mSearchView.setHint(mHint);
                            mAdaptor.setSystemsSortedBy(systems, SystemsListing.getInstance().getSystemsListing(), true, true, "", HDMSLiveSession.getInstance().getDNSSystems());
                            mAdaptor.notifyDataSetChanged();
                            Log.e("SL", "marker");
                        }
                    }
                    // The previous highlight is cleared before the new marker is found and
                    // highlighted.
                    resetCurrentMarker();
                    mCurrentMarker = findMarker(marker);
                    if (null != mCurrentMarker && null != marker)
                    {
                        marker.setIcon(getCustomBitmapDescriptor(mCurrentMarker.mOnLine ? R.drawable.ic_merged_green : R.drawable.ic_merged_red, "" + mCurrentMarker.mCount, true));
                    }
                    return true;
                });
                mMapWrapper.setOnDragListener(this);
                setupMapMarkers();
            }
        }
    }

    /**
     * Finds the stored wrapper whose map marker equals the clicked one, or returns null.
     */
    private MapMarker findMarker(Marker marker)
    {
        for (MapMarker mapMarker : mMapMarkers)
            if (mapMarker.mMarker.equals(marker))
                return mapMarker;
        return null;
    }

    /**
     * Redraws the highlighted marker without its ring. Exceptions from setIcon are ignored so the
     * field is still cleared.
     */
    private void resetCurrentMarker()
    {
        if (null != mCurrentMarker && null != mCurrentMarker.mMarker)
            try
            {
                mCurrentMarker.mMarker.setIcon(getCustomBitmapDescriptor(mCurrentMarker.mOnLine ? R.drawable.ic_merged_green : R.drawable.ic_merged_red, "" + mCurrentMarker.mCount, false));
            }
            catch (IllegalArgumentException | NullPointerException ignored)
            {

            }
        mCurrentMarker = null;
    }

    /**
     * Slides the list in from the left over 300 ms, with ticks every 16 ms. Nothing happens while
     * it is already sliding in or is fully on screen (x of 0 or more). Example: with 150 ms left,
     * x is minus half the screen width.
     */
    private void showSystemList()
    {
        if (null != mShowTimer || 0 <= mSystemLayout.getX())
        {
            return;
        }
        if (null != mHideTimer)
            mHideTimer.cancel();
        mHideTimer = null;
        if (null != mSystemList)
        {
            // Posted so the list scrolls back to its first row after the adaptor change is laid
            // out.
            mSystemList.post(() -> mSystemList.setSelection(0));
        }
        DisplayMetrics metrics = new DisplayMetrics();
        App.getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int width = metrics.widthPixels;
        mShowTimer = new CountDownTimer(gAnimationTime, 16)
        {
            @Override
            public void onTick(long tick)
            {
                mSystemLayout.setX(-(width * ((float) tick / (float) gAnimationTime)));
            }

            @Override
            public void onFinish()
            {
                mShowTimer = null;
                mSystemLayout.setX(0);
            }
        };
        mShowTimer.start();
    }

    /**
     * Slides the list off to the left. Nothing happens while a hide runs or the list already sits
     * left of 0. Example: with 150 ms left, x is minus half the width; at the end, x is minus the
     * full width.
     */
    private void hideSystemList()
    {
        if (null != mHideTimer || 0 > mSystemLayout.getX())
        {
            return;
        }
        // A running show is cancelled so the two animations do not both move the layout.
        if (null != mShowTimer)
            mShowTimer.cancel();
        mShowTimer = null;
        DisplayMetrics metrics = new DisplayMetrics();
        App.getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int width = metrics.widthPixels;
        mHideTimer = new CountDownTimer(gAnimationTime, 16)
        {
            @Override
            public void onTick(long tick)
            {
                mSystemLayout.setX(-(width * (1.0f - ((float) tick / (float) gAnimationTime))));
            }

            @Override
            public void onFinish()
            {
                mShowTimer = null;
                mSystemLayout.setX(-width);
            }
        };
        mHideTimer.start();
    }

    /**
     * Listing callbacks stop while paused, and a pending IP lookup is cancelled.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        SystemsListing.getInstance().setListener(null);
        if (null != mAttemptConnection)
            mAttemptConnection.cancel();
    }

    /**
     * Runs once, on the first location fix or zoom change. The kiosk list is always refilled.
     * mAdaptor is refilled only when the list is off-screen and not sliding in, so a list the user
     * is viewing is not replaced.
     */
    private void showClosestVenue()
    {
        if (!mInitial)
        {
            return;
        }
        mInitial = false;

        if (null != mKioskAdaptor)
        {
            mKioskAdaptor.setSystems(SystemsListing.getInstance().getSystemsListing(), false, false, "");
            mKioskAdaptor.notifyDataSetChanged();
        }
        else if (null == mShowTimer && mSystemLayout.getX() < 0)
        {
            mAdaptor.setSystems(SystemsListing.getInstance().getSystemsListing(), true, false, true, "", HDMSLiveSession.getInstance().getDNSSystems());
            mAdaptor.notifyDataSetChanged();
        }

        Log.e("SL", "showClosestVenue");
        // Keeps the bounds from being replaced by the camera move that follows.
        mUpdateCameraBounds = false;
    }

    private void setupMapMarkers()
    {
        if (null == mSystemsList)
        {
            return;
        }
        onFinishedParsing();
    }

    /**
     * Removes the map fragment before the state is saved and sets mMapView to null, which tells
     * onResume to build a new map.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (null != mMapView)
        {
            try
            {
                Fragment fragment = (getChildFragmentManager().findFragmentById(mMapView.getId()));
                // The map fragment is removed before state is saved, so it is not restored as a
                // duplicate child. A fresh one is added in onCreateCrowdDJ or onResume.
                if (null != fragment)
                    getChildFragmentManager().beginTransaction().remove(fragment).commit();
            }
            catch (IllegalStateException ex)
            {
                // Nothing to handle, allow flow to continue.
            }
            // Set to null even if the removal failed, so onResume always adds a fresh map.
            mMapView = null;
        }
    }

    /**
     * Asks for fresh spheres. The first time both the user's position and the map exist, the
     * camera is centred on the user at zoom 16, and further automatic centring is turned off.
     */
    @Override
    public void onFinishedParsing()
    {
        if (null == App.getRunnableHandler())
        {
            return;
        }
        App.getRunnableHandler().post(() ->
        {
            drawUsingSphereTree();
            if (mUpdateMap)
            {
                if ((mCurrentLocation != null) && (null != mGoogleMap))
                {
                    mZoomLevel = 16;
                    mUpdateCameraBounds = true;
                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mCurrentLocation, mZoomLevel));
                    mUpdateMap = false;

                    if (null == App.getRunnableHandler())
                    {
                        return;
                    }

                    // Read back the zoom level the map actually applied.
                    App.getRunnableHandler().postDelayed(() ->
                    {
                        // The zoom the map actually applied can differ from 16, so it is read back
                        // after the animation has had 500 ms.
                        mZoomLevel = mGoogleMap.getCameraPosition().zoom;
                    }, 500);
                }
            }
        });
    }

    /**
     * Hides every existing marker, then shows the stored one for each sphere or creates a new one.
     * Markers are never removed here, only hidden, so repeated clusters reuse their markers.
     */
    @Override
    public void onListFinished(List<Sphere> list)
    {
        if (list == null || null == App.getRunnableHandler() || null == mGoogleMap)
        {
            return;
        }
        App.getRunnableHandler().post(() ->
        {
            for (MapMarker mapMarker : mMapMarkers)
            {
                mapMarker.mMarker.setVisible(false);
            }

            for (Sphere sphere : list)
            {
                MapMarker mapMarker = isMapMarkerCreated(sphere);
                if (null != mapMarker)
                {
                    mapMarker.mMarker.setVisible(true);
                }
                else
                {
                    createMapMarker(sphere);
                }
            }
        });
    }

    /**
     * Linear search for a stored marker with the same position and count; returns the first match
     * or null.
     */
    private MapMarker isMapMarkerCreated(Sphere sphere)
    {
        for (MapMarker mapMarker : mMapMarkers)
        {
            if (mapMarker.isSameAs(sphere))
            {
                return mapMarker;
            }
        }
        return null;
    }

    /**
     * Green icon for online clusters and red otherwise, labelled with the venue count. The new
     * marker is stored so later sphere lists can reuse it.
     */
    private void createMapMarker(Sphere sphere)
    {
        boolean online = sphere.isOnline();
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(sphere.getPosition());
        markerOptions.icon(getCustomBitmapDescriptor(online ? R.drawable.ic_merged_green : R.drawable.ic_merged_red, "" + sphere.getVenueCount(), false));
        markerOptions.anchor(0.5f, 0.5f); // Centre the icon on the position
        Marker marker = mGoogleMap.addMarker(markerOptions);
        mMapMarkers.add(new MapMarker(sphere.getPosition(), sphere.getVenueCount(), marker, online));
    }

    /**
     * The answer comes back asynchronously through onListFinished.
     */
    private void drawUsingSphereTree()
    {
        SystemsListing.getInstance().getSpheres(mZoomLevel, mCameraBounds);
    }

    /**
     * Builds a marker icon from a drawable, with an optional count badge and highlight ring. A
     * count of "1" without a highlight returns the bare icon. Any exception makes it return null.
     */
    private BitmapDescriptor getCustomBitmapDescriptor(int resourceId, String text, boolean highlight)
    {
        BitmapDescriptor descriptor = null;
        try
        {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
            // Decoded resources may be immutable, so a mutable ARGB_8888 copy is made.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            boolean skipText = text.equals("1");
            if (skipText && !highlight)
            {
                return BitmapDescriptorFactory.fromBitmap(bitmap);
            }
            float border_size = (float) (App.getMainActivity().getResources().getDimensionPixelSize(R.dimen.playlist_10sp));
            float stroke_size = (float) (highlight ? App.getMainActivity().getResources().getDimensionPixelSize(R.dimen.playlist_1sp) * 2 : 0);
            // Example: a 40 px bitmap with a 10 px border and a 2 px highlight stroke gives a rect
            // from 8 to 52. Without the highlight the stroke is 0, and the rect runs from 10 to
            // 50.
            m_targetRect.set(border_size - stroke_size, border_size - stroke_size, bitmap.getWidth() + border_size + stroke_size, bitmap.getHeight() + border_size + stroke_size);

            // The canvas is the bitmap plus a border on each side plus one stroke. In the example
            // above it is 40 + 20 + 2 = 62 px.
            Bitmap bmp = Bitmap.createBitmap((int) (bitmap.getWidth() + 2 * border_size + stroke_size), (int) (bitmap.getHeight() + 2 * border_size + stroke_size), bitmap.getConfig());
            Canvas canvas = new Canvas(bmp);

            canvas.drawColor(Color.TRANSPARENT);
            mPaint_border.setColor(App.getMainActivity().getResources().getColor(R.color.StormGreen));
            if (highlight)
            {
                // Corner radii of 48% of the size make the ring nearly round. The rect is then
                // shrunk back so the icon is drawn inside the ring.
                canvas.drawRoundRect(m_targetRect, m_targetRect.width() * 0.48f, m_targetRect.height() * 0.48f, mPaint_border);
                m_targetRect.set(border_size, border_size, bitmap.getWidth() + border_size, bitmap.getHeight() + border_size);
            }
            canvas.drawBitmap(bitmap, null, m_targetRect, null);

            if (!skipText)
            {
                mPaint.setColor(App.getMainActivity().getResources().getColor(R.color.White));
                // The text size follows the canvas width: a 62 px canvas gives about 17.7 px text.
                mPaint.setTextSize((float) bmp.getWidth() / 3.5f);
                mPaint.setFakeBoldText(true);
                mPaint.getTextBounds(text, 0, text.length(), mBounds);
                Canvas bmpCanvas = new Canvas(bmp);
                // The text sits at 49% of the free width and 77% of the free height, moved back by
                // half a stroke so it stays put when the ring widens the canvas.
                float x = (bmp.getWidth() - mBounds.width()) * 0.49f - stroke_size * 0.5f;
                float y = (bmp.getHeight() - mBounds.height()) * 0.77f - stroke_size * 0.5f;
                // Rounded badge behind the text, sized from the measured text bounds and the
                // border.
                RectF textBorder = new RectF(x - border_size * 0.25f, y - bmp.getHeight() * 0.24f, x + mBounds.width() + border_size * 0.4f, y + border_size * 0.2f);
                bmpCanvas.drawRoundRect(textBorder, border_size, border_size, mPaint_border);
                bmpCanvas.drawText(text, x, y, mPaint);
            }
            descriptor = BitmapDescriptorFactory.fromBitmap(bmp);
        }
        catch (Exception ignored)
        {
        }
        return descriptor;
    }

    /**
     * Dragging the map slides the list away so the map can be seen.
     */
    @Override
    public void onDrag(MotionEvent motionEvent)
    {
        hideSystemList();
    }

    @Override
    public void show(FragmentManager manager, String tag)
    {
        super.show(manager, tag);
    }

    //endregion Member Functions

    //region Kiosk Specific

    private TextView mClient = null;
    /**
     * Widgets of the last-connection panel. They stay null until createLastConnection runs.
     */
    private TextView mZone;
    private EditText mIPAddress;
    private Button mConnect;

    /**
     * Binds the panel and sets up the address field's filters. The field starts disabled; only a
     * failed direct test turns it on.
     */
    private void createLastConnection()
    {
        mClient = mView.findViewById(R.id.clientName);
        mZone = mView.findViewById(R.id.zoneName);

        mIPAddress = mView.findViewById(R.id.ipAddress);
        mIPAddress.setEnabled(false);
        createLocalIPFilters();

        mConnect = mView.findViewById(R.id.connect);
        mConnect.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                super.onClick(v);

                // A typed address replaces the listing's address and the last connection's local
                // IP before connecting. An empty field keeps the stored address.
                if (mIPAddress.getText().length() > 0 && null != mLastConnection)
                {
                    String ipAddress = mIPAddress.getText().toString();
                    SystemsListing.getInstance().setIPAddress(ipAddress);
                    mLastConnection.setLocal_ip(ipAddress);
                }

                // The current session is marked and announced as disconnected before either path
                // starts a new one.
                HDMSLiveSession.getInstance().setUserDisconnected(true);
                HDMSEventManager.getInstance().fireEvent(new HDMSUserDisconnectEvent(true));
                // In connect mode, the selected system is announced, connected and the welcome
                // screen queued. Otherwise discovery is forced, with progress reported through
                // NetworkDiscoveryMode events.
                if (mConnectMode)
                {
                    HDMSEventManager.getInstance().fireEvent(new HDMSUserSelected(mLastConnection));
                    HDMSEventManager.getInstance().fireEvent(new HDMSUserConnectEvent(mLastConnection));

                    HDMSEventManager.getInstance().addEvent(new HDMSShowWelcomeEvent(0, null));
                }
                else
                {
                    Connect.getInstance().setURL(HDMSLiveSession.getInstance().getURL());

                    // For the creation of the System Connection Status dialog.
                    createListener();

                    Connect.getInstance().setAllowAutoConnect(true);
                    Connect.getInstance().setAllowDiscovery(true); // Enable discovery mode.
                    Connect.getInstance().forceDiscoveryMode();
                    Connect.getInstance().attemptAutoConnect();
                }
            }
        });
        updateText();
    }

    /**
     * Fills the panel from mLastConnection and sets connect mode back to true. In Direct mode, the
     * button is disabled with "Testing Connection" until testLastConnection's listener reports a
     * result. With no last connection the button stays disabled.
     */
    private void updateText()
    {
        if (null == mClient)
        {
            return;
        }

        mConnectMode = true;
        if (null != mLastConnection)
        {
            mClient.setText(mLastConnection.getClient_name());
            mZone.setText(mLastConnection.getZone_name());
            mIPAddress.setHint(mLastConnection.getLocal_ip());
            mIPAddress.setText("");
            if (HDMSLiveSession.getInstance().getConnectionMode() == HDMSLiveSession.ConnectionMode.Direct)
            {
                mConnect.setEnabled(false);
                mConnect.setText("Testing\nConnection");
            }
            else
            {
                mConnect.setEnabled(true);
                mConnect.setText(R.string.connect);
            }
        }
        else
        {
            mClient.setText(R.string.never_connected);
            mZone.setText("");
            mIPAddress.setHint("");
            mIPAddress.setText("");
            mConnect.setEnabled(false);
            mConnect.setText(R.string.connect);
        }
    }

    /**
     * Zeroes the progress counts and subscribes to NetworkDiscoveryMode. The -100 code or
     * onCSIDismiss drops that subscription again.
     */
    private void createListener()
    {
        // This will increment until it is equal or greater to the count.
        mTotalCount = 0;
        mSystemCount = 0;
        mEventListener.addEvent(HDMSEvents.NetworkDiscoveryMode);
    }

    /**
     * Any running discovery is stopped first. Id 1 refetches the listing behind a cancellable
     * overlay. Id 2 switches the kiosk list to Normal, clears saved system status, redraws, and
     * re-checks zone visibility.
     */
    @Override
    public void onGPOK(int id)
    {
        onCSIDismiss();
        switch (id)
        {
            case 1:
                if (null != mListener)
                {
                    if (null != App.getRunnableHandler())
                    {
                        App.getRunnableHandler().post(() ->
                        {
                            ConnectionStatus.getInstance().setListener(() ->
                            {
                                Login.getInstance().cancelRefreshSystemList();
                            });
                            ConnectionStatus.getInstance().setCancelable(true);
                            ConnectionStatus.getInstance().show(App.getMainActivity(), "Retrieving System List\nTouch screen to cancel.", true);
                        });
                    }
                    // Arguments match the interface's checkDNS and switchConnection parameters.
                    mListener.refreshSystemList(true, false);
                }
                break;

            case 2:
                if (null != mKioskAdaptor)
                    mKioskAdaptor.setMode(SystemListMode.Normal);
                HDMSLiveSession.getInstance().clearSystemStatus();
                refreshDisplay();
                if (null != mKioskAdaptor)
                    mKioskAdaptor.checkZoneVisibility();
                else
                    mAdaptor.checkZoneVisibility();
                break;
        }
    }

    @Override
    public void onGPCancel(int id)
    {
    }

    /**
     * Redraws the list from the listing on the view's thread, and does nothing before the view
     * exists.
     */
    private void refreshDisplay()
    {
        if (null == mView)
        {
            return;
        }

        mView.post(() ->
        {
            if (null != mKioskAdaptor)
            {
                mKioskAdaptor.setSystems(SystemsListing.getInstance().getSystemsListing(), true, false, "");
                mKioskAdaptor.notifyDataSetChanged();
            }
            else
            {
                mAdaptor.setSystems(SystemsListing.getInstance().getSystemsListing(), true, false, true, "", HDMSLiveSession.getInstance().getDNSSystems());
                mAdaptor.notifyDataSetChanged();
            }
            Log.e("SL", "refreshDisplay");
        });
    }

    /**
     * The filter builds the text as it would look after the edit. Returning "" drops the edit, and
     * returning null accepts it. Deletions (end not greater than start) always pass. The pattern
     * allows up to four dot-separated numbers from 0 to 255, without leading zeros, with an empty
     * last part allowed after a dot: "10.0." passes, while "256" and "01" are dropped.
     */
    private void createLocalIPFilters()
    {
        mIPAddress.setFilters(new InputFilter[]{
                (source, start, end, desc, dstart, dend) ->
                {
                    if (end > start)
                    {
                        String desc_string = desc.toString();
                        String result = desc_string.substring(0, dstart) + source.subSequence(start, end) + desc_string.substring(dend);
                        if (!result.matches("^([1-9]?\\d|1\\d\\d|2[0-4]\\d|25[0-5])(\\.([1-9]?\\d|1\\d\\d|2[0-4]\\d|25[0-5]|$)){0,3}$"))
                            return "";
                        String[] split = result.split("\\.");
                        // Each non-empty part is also parsed and checked against 255. split drops
                        // the trailing empty part, so "10.0." checks only 10 and 0.
                        for (String attempt : split)
                            if (Integer.parseInt(attempt) > 255)
                                return "";
                    }
                    return null;
                }
        });
        mIPAddress.addTextChangedListener(new TextWatcher()
        {
            int lastCount = 0;
            boolean deleting = false;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                // An edit that inserts nothing (i2 of 0) counts as a deletion, so no dot is added
                // while the user erases.
                deleting = i2 <= 0;
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // A dot is appended when the last part can't take another digit: three digits, a
                // lone "0", or two digits starting above 2. Example: "45" becomes "45." but "19"
                // does not. After a fourth part, the filter rejects the extra dot.
                if (!deleting)
                {
                    String working = editable.toString();
                    String[] split = working.split("\\.");
                    String last = split[split.length - 1];
                    if (last.length() == 3 || last.equalsIgnoreCase("0") || (last.length() == 2 && Character.getNumericValue(last.charAt(0)) > 2))
                        editable.append('.');
                }
            }
        });
    }

    /**
     * In Direct mode with a selected system, only that system is probed through its own one-entry
     * discovery task, so the fragment's progress callbacks are not used. Success shows a green
     * Connect. Failure shows a red Find, switches connect mode off and opens the address field.
     * Otherwise the panel goes back to a green Connect.
     */
    private void testLastConnection()
    {
        if (null != mLastConnection && HDMSLiveSession.getInstance().getConnectionMode() == HDMSLiveSession.ConnectionMode.Direct)
        {
            if (null != mIPAddress)
                mIPAddress.setEnabled(false);

            hideKeyboard(mIPAddress);

            List<SystemJSON> systems = new Vector<>();
            systems.add(mLastConnection);
            mSystemDiscoveryTask = new SystemDiscoveryTask(systems);
            mSystemDiscoveryTask.setClearStatus(false);
            mSystemDiscoveryTask.setListener(new SystemDiscoveryTask.SystemDiscoveryTaskListener()
            {
                @Override
                public void onSuccess(String zoneCode)
                {
                    // These listener callbacks touch views directly.
                    mConnect.setEnabled(true);
                    mConnect.setBackgroundResource(R.drawable.button_background_green);
                    mConnect.setText(R.string.connect);
                    mConnectMode = true;
                    mIPAddress.setEnabled(false);
                    hideKeyboard(mIPAddress);
                }

                @Override
                public void onFail(String zoneCode)
                {
                    mConnect.setEnabled(true);
                    mConnect.setBackgroundResource(R.drawable.button_background_red);
                    mConnect.setText(R.string.find);
                    mConnectMode = false;
                    mIPAddress.setEnabled(true);
                }

                @Override
                public void onCompleted()
                {
                    // Clearing the task here also makes the fragment's own onSuccess and onFail
                    // skip their overlay updates.
                    mSystemDiscoveryTask = null;
                }
            });
            mSystemDiscoveryTask.start();
        }
        else
        {
            mConnectMode = true;
            if (null != mIPAddress)
                mIPAddress.setEnabled(false);

            if (null != mConnect)
            {
                if (null != mLastConnection)
                    mConnect.setEnabled(true);

                mConnect.setBackgroundResource(R.drawable.button_background_green);
                mConnect.setText(R.string.connect);
            }
        }
    }

    /**
     * Stores the choice and clicks the matching tab, which repopulates the list. Before the tabs
     * exist, only the choice is stored.
     */
    void showLocations(boolean showLocations)
    {
        mShowLocations = showLocations;
        if (null != mLocationTab)
            if (showLocations)
                mLocationTab.performClick();
            else
                mHistoryTab.performClick();
    }

    @Override
    public void onPressed(SystemListAdaptor.Data line)
    {

    }

    /**
     * Builds a websocket URL from the system's local IP and the session port, stores the selection
     * in the session and saves preferences. It then starts the test, and updateText shows the
     * panel, with "Testing Connection" in Direct mode until the test reports.
     */
    @Override
    public void onPressed(KioskSystemListAdaptor.Data line)
    {
        mLastConnection = line.mSystem;
        String url = "ws://" + mLastConnection.getLocal_ip() + ":" + HDMSLiveSession.getInstance().getPort() + "/hl/websocket";
        HDMSLiveSession.getInstance().setSystem(mLastConnection.getSystem_code(), mLastConnection.getZone(), url, mLastConnection.getZone_name(), mLastConnection.isActive(), mLastConnection.getAccess(), mLastConnection.getClient_code(), mLastConnection.getClient_name(), mLastConnection.getVersion(), mLastConnection.getLongitude(), mLastConnection.getLatitude(), mLastConnection);
        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.SavePreferences));
        testLastConnection();
        updateText();
    }

    /**
     * The found code must match a system code in the listing, or a toast is shown and nothing else
     * happens. Otherwise the session switches to Direct mode with the found URL and code, and the
     * connect start and welcome events are queued.
     */
    @Override
    public void onACSuccess(String address, String code)
    {
        if (!userHasAccess(code))
        {
            boolean showMessageBar = App.mUseMessageBoard;
            App.mUseMessageBoard = false;
            new NightlifeToast(App.getMainActivity(), "You do not have permission to use this system", Toast.LENGTH_LONG).show();
            App.mUseMessageBoard = showMessageBar;
            return;
        }

        String url = "ws://" + address + ":" + HDMSLiveSession.getInstance().getPort() + "/hl/websocket";
        HDMSLiveSession.getInstance().setConnectionMode(HDMSLiveSession.ConnectionMode.Direct);
        HDMSLiveSession.getInstance().setNextSystem(-1, url);
        // The session entry is built only from the lookup result, with fixed labels, view-only
        // access and zero coordinates, since there is no listing entry for it.
        HDMSLiveSession.getInstance().setSystem(code, 1, url, "Direct Connection Only", true, "view_only", "", "Enter Manual IP", "", 0.0, 0.0, null);
        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.ConnectStart));
        HDMSEventManager.getInstance().addEvent(new HDMSShowWelcomeEvent(0, null));
        ConnectionStatus.getInstance().hide();
    }

    @Override
    public void onACFail(String zoneCode)
    {
        // Hides the overlay and shows the failure as a toast, with the message board flag restored
        // afterwards.
        ConnectionStatus.getInstance().hide();
        boolean showMessageBar = App.mUseMessageBoard;
        App.mUseMessageBoard = false;
        new NightlifeToast(App.getMainActivity(), "Failed to find a Music System", Toast.LENGTH_LONG).show();
        App.mUseMessageBoard = showMessageBar;
    }

    @Override
    public void onACCompleted()
    {
        // Clearing the reference allows the next attemptConnection to run.
        ConnectionStatus.getInstance().hide();
        mAttemptConnection = null;
    }

    /**
     * True when any listed system has the same system code. An empty listing gives false.
     */
    private boolean userHasAccess(String code)
    {
        for (SystemJSON system : SystemsListing.getInstance().getSystemsListing())
        {
            if (system.getSystem_code().equals(code))
            {
                return true;
            }
        }
        return false;
    }
    //endregion Kiosk Specific

    //region KioskSystemListListener Interface

    public interface KioskSystemListListener
    {
        /**
         * Handle the system list being dismissed.
         */
        void onZoneDismiss();

        /**
         * Handle start back page action.
         */
        void onShowback();

        /**
         * Handle start login dialog action.
         */
        void onShowLogin();

        /**
         * Handle refresh the system list.
         */
        void refreshSystemList(boolean checkDNS, boolean switchConnection);

        /**
         * Handle the back button press.
         */
        void onBack();
    }
    //endregion
}
