/*
 * Holds the client's state for one music system zone as a single shared instance: the chosen
 * system and address, who is logged in, and the server's latest replies about that zone. Message
 * handlers pass parsed fastjson replies to the set methods, and each one replaces its field as a
 * whole; UI code reads the state through the getters. Login, alias, system choice, connection mode
 * and API address go to the default SharedPreferences as they change, and loadPreferences reads
 * them back. Network statuses and verified access codes are kept through the app's database
 * helper. Choosing a system or an address clears the verbs and reloads the stored access code,
 * because both depend on the system code, zone and URL.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.DataBase.ValidationCodeEntry;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSLoginErrorEvent;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.HDMSLiveAPI;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.LiveMessage;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.MessageResender;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemJSON;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemsListing;
import com.dalvoto.crowdDJ.LocationService;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.Pref;
import com.dalvoto.crowdDJ.SystemData;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

/**
 * The state of the current session: the chosen system and zone, the login, the connection, and the
 * values the server sends about the zone (verbs, modes, credits, play state, lists, selection sets,
 * search). Registered by App as the LocalBroadcast receiver of location fixes.
 */
public class HDMSLiveSession extends BroadcastReceiver {

    /**
     * Returned by userHasAuthorisation; the constants run from most access to least.
     */
    public enum AuthorisationLevel { FullAccess, SemiAccess, ViewOnly, UnverifiedAccess, NoAccess }
    /** Travels in an Intent as a Serializable, as every enum does. */
    public enum ConnectionMode { Direct, Web }
    /** The ordinal is stored in the database: keep this order. */
    public enum NetworkStatus { Untested, Online, Unavailable, DNS }
    /**
     * Set by setAppMode from the reply's "mode".
     */
    public enum AppMode { Jukebox, DJ }
    /**
     * setDefaultSearch maps the reply's text onto these; any unknown text gives None.
     */
    public enum DefaultSearch { None, AllSongs, LoadedLists }

    /** One list of the music system, from the "lists" reply. */
    public static class SystemLists {
        /**
         * Every text field starts as "", and setMusicLists fills all of them but mName through
         * getText, so only mName can end up null.
         */
        public String mName = "", mFriendlyName = "", mGroup = "", mFileName = "", mDescription = "", mColour = "";
        public String mSpotifyID = "", mSpotifyOwner = "", mType = "";
        /**
         * getMLName finds a list by mSlot; mSlot and mSongCount are 0 when the reply leaves them
         * out.
         */
        public int mSlot, mSongCount, mCurrentCount;
        public boolean mSuggestionList, mLoadable, mProgrammed;
    }

    /**
     * One entry of the "sets" reply; mLists holds list names, which isSelectionList matches
     * against.
     */
    public static class SelectionSet {
        public String mID, mName;
        public List<String> mLists = new Vector<>();
    }

    /**
     * Created eagerly when the class loads; the private constructor makes it the only instance.
     */
    private static final HDMSLiveSession gInstance = new HDMSLiveSession();
    public static HDMSLiveSession getInstance() { return gInstance; }

    private static final String gPort = "9090";
    private static final String gDefaultUserName = "crowddj_default";
    private static final String gDefaultPassword = "crowddj_default";
    private static final String gDefaultLiveURL = "https://live.venue-service.example/api";
    /**
     * ID of the selection set that getDiscoveryList returns.
     */
    private static final String gDiscoveryListID = "discovery";

    // System and zone
    private SystemJSON mSystemJSON = null;
    /**
     * Never null: either mSystemJSON itself or one that setSystem builds, so the zone getters need
     * no null check.
     */
    private SystemJSON mSystem = new SystemJSON();
    private String mURL = "";
    private String mNextAddress = "";
    private String mVersion = "";
    /**
     * Comparable form of mVersion from parseVersion; 0 while no version is known.
     */
    private double mVersionID = 0;
    /**
     * null until getLiveURL first reads it from preferences.
     */
    private String mLiveURL = null;

    // Connection
    private ConnectionMode mConnectionMode = ConnectionMode.Web;
    private boolean mConnected = false;
    private boolean mUserDisconnected = false;
    private boolean mShowNoInternetMessage = true;
    /**
     * null until getSystemStatusMap first loads it from the database.
     */
    private HashMap<String, NetworkStatus> mSystemStatus = null;
    /**
     * add and remove lock on the list itself; getDNSSystems hands out copies.
     */
    private final List<SystemData> mDNSSystems = new Vector<>();
    private final List<SystemData> mDiscoveredSystems = new Vector<>();

    // User
    private String mUsername = null, mPassword = null;
    private String mLastUserName = "", mLastPassword = "";
    /**
     * A Boolean, so that null can mean not yet read from preferences.
     */
    private Boolean mLoggedIn = null;
    private boolean mManager = false, mFullControl = false, mLocalAccessOnly = false, mKeepDisplayOn = false;
    private String mAlias = null;

    // Verbs and validation
    private final HashSet<String> mZoneVerbs = new HashSet<>();
    private final HashSet<String> mSystemVerbs = new HashSet<>();
    /**
     * false after setSystem until setVerbs runs; until then isVerbDisabled answers false for every
     * verb.
     */
    private boolean mVerbsLoaded = false;
    private boolean mRequiresValidation = false;
    /**
     * The code last entered; setCodeVerified stores it with the verified entry.
     */
    private int mAccessCode = 0;
    /**
     * Loaded by loadVerifiedCode for the current system, zone and URL; getVerifiedCode ignores it
     * once it has expired.
     */
    private ValidationCodeEntry mVerifiedCode = null;

    // Modes, credits, play state
    private String mPrimaryMode = "", mAdditiveMode = "";
    private boolean mAutoPlay = false, mJukebox = false, mSystemPaused = false;
    private final HashSet<String> mAvailableModes = new HashSet<>();
    private AppMode mAppMode = AppMode.Jukebox;
    private boolean mHostMode = false, mManualCue = false, mFunctionMode = false;
    private int mMaxCredit = 0, mCreditRefill = 0, mCurrentVolume = 0;
    private double mDefaultRefreshTime = 0;
    private SongItem mPlayState = null;
    private List<SongItem> mPlayList = new Vector<>();
    private List<SongItem> mPlayHistory = new Vector<>();

    // Lists and selection sets
    private final HashMap<String, SystemLists> mMLData = new HashMap<>();
    private List<String> mMLAllLists = new Vector<>();
    private List<String> mMLLoadedLists = new Vector<>();
    private String[] mCategories = new String[0];
    private List<SelectionSet> mSelectionSets = new Vector<>();
    /**
     * Resolved against mSelectionSets on each call, so a new sets reply changes what
     * getCurrentSelectionSet returns.
     */
    private String mCurrentSelectionSetID = null;
    private boolean mSelectionsOnly = false;
    private SelectionSet mProposedSelectionSet = null;

    // Search
    private JSONObject mSearchData = null;
    private String mSearchType = "";
    private DefaultSearch mDefaultSearch = DefaultSearch.None;
    private List<SongItem> mSearchResults = new ArrayList<>();

    // Location
    private boolean mLocationServiceEnabled = false;
    private Location mCurrentLocation = null;

    private HDMSLiveSession() {
    }

    private static SharedPreferences getPreferences() {
        // Goes through the application context, so it works without any activity.
        return PreferenceManager.getDefaultSharedPreferences(App.mApplication.getApplicationContext());
    }

    /** Reads back the login, alias and venue that the last run kept; App does it once a process. */
    public void loadPreferences() {
        SharedPreferences preferences = getPreferences();
        mUsername = preferences.getString(Pref.mUserNamePreference, null);
        mPassword = preferences.getString(Pref.mPasswordPreference, null);
        mLastUserName = preferences.getString(Pref.mLastUserNamePreference, "");
        mLastPassword = preferences.getString(Pref.mLastPasswordPreference, "");
        mAlias = preferences.getString(Pref.mAliasPreference, null);
        // The stored name must match a ConnectionMode constant, because valueOf throws on any
        // other text.
        mConnectionMode = ConnectionMode.valueOf(preferences.getString(Pref.mConnectionModePreference, mConnectionMode.name()));
        // fastjson gives null when nothing is stored; the defaults then stay and no verified code
        // is loaded.
        SystemJSON system = JSON.parseObject(preferences.getString(Pref.mSystemPreference, null), SystemJSON.class);
        if (system != null) {
            mSystem = system;
            // The manual flag brings back a null mSystemJSON, so isManualConnection stays true
            // after a restart.
            mSystemJSON = preferences.getBoolean(Pref.mManualSystemPreference, false) ? null : system;
            mURL = preferences.getString(Pref.mSystemURLPreference, "");
            setVersionText(system.getVersion());
            // Runs last because the code's key is the system, zone and URL just restored.
            loadVerifiedCode();
        }
    }

    //region Location
    /**
     * Takes the location fixes that LocationService broadcasts on "com.dalvoto.crowdDJ.broadcast".
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without a location leaves the last fix in place.
        Location location = intent.getParcelableExtra(LocationService.EXTRA_LOCATION);
        if (location != null) {
            mCurrentLocation = location;
        }
    }

    public boolean hasLocationPermission() {
        Context context = App.mApplication.getApplicationContext();
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void setLocationServiceEnabled(boolean enabled) { mLocationServiceEnabled = enabled; }

    /**
     * Both are needed: a fix kept from before the service was switched off does not count.
     */
    public boolean isCurrentLocationDetected() { return mLocationServiceEnabled && mCurrentLocation != null; }

    /** Metres from the current fix to the given point. */
    public double getDistanceToCurLocation(double latitude, double longitude) {
        // Needs a fix, because mCurrentLocation is read without a check; callers test
        // isCurrentLocationDetected first. distanceBetween writes the metres into result[0].
        float[] result = new float[1];
        Location.distanceBetween(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(), latitude, longitude, result);
        return result[0];
    }
    //endregion

    //region System and zone
    /**
     * Selects the system and zone. The arguments are SystemJSON's fields; a manual connection
     * passes no SystemJSON, and the fields are kept in one made from the arguments.
     */
    public void setSystem(String systemCode, int zone, String url, String zoneName, boolean active, String access, String clientCode,
                          String clientName, String version, double longitude, double latitude, SystemJSON system) {
        mSystemJSON = system;
        // A manual connection gets a SystemJSON built from the arguments, so mSystem is never
        // null. longitude and latitude are kept as text.
        if (system == null) {
            system = new SystemJSON();
            system.setSystem_code(systemCode);
            system.setZone(zone);
            system.setZone_name(zoneName);
            system.setActive(active);
            system.setAccess(access);
            system.setClient_code(clientCode);
            system.setClient_name(clientName);
            system.setVersion(version);
            system.setClient_lon(String.valueOf(longitude));
            system.setClient_lat(String.valueOf(latitude));
        }
        mSystem = system;
        mURL = url;
        setVersionText(version);
        // The verbs belonged to the previous zone; they stay cleared until the new zone's verbs
        // reply arrives.
        mVerbsLoaded = false;
        mZoneVerbs.clear();
        mSystemVerbs.clear();
        // Runs after mSystem and mURL are set, because both form the lookup key.
        loadVerifiedCode();
        // The manual flag is true exactly when no listing entry was passed, which lets
        // loadPreferences rebuild mSystemJSON the same way.
        getPreferences().edit().putString(Pref.mSystemPreference, system.serialize()).putString(Pref.mSystemURLPreference, url)
                .putBoolean(Pref.mManualSystemPreference, mSystemJSON == null).apply();
    }

    public SystemJSON getSystemJSON() { return mSystemJSON; }
    public String getSystem() { return mSystem.getSystem_code(); }
    public int getZone() { return mSystem.getZone(); }
    public String getZoneName() { return mSystem.getZone_name(); }
    public String getClientName() { return mSystem.getClient_name(); }
    public String getAccessMode() { return mSystem.getAccess(); }
    /** A zone chosen by its address rather than from the listing. */
    public boolean isManualConnection() { return mSystemJSON == null && !TextUtils.isEmpty(getSystem()); }

    public String getPort() { return gPort; }
    public String getURL() { return mURL; }

    /** Rebuilds the local websocket address from a bare IP, as SystemJSON.getAddress() does. */
    public void setSystemURL(String ip) {
        mURL = "ws://" + ip + ":" + getPort() + "/hl/websocket";
        loadVerifiedCode();
    }

    public String getIP() {
        try {
            // An empty or unparsable mURL gives null: URI returns no host for the first, and the
            // catch handles the second.
            return new URI(mURL).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    public void setNextSystem(int index, String address) { mNextAddress = address; }
    public String getNextAddress() { return mNextAddress; }

    /** A system was found at a new address: patch the stored listing. */
    public void updateSystemDetails(String system, String ip, int zone) {
        SystemsListing.getInstance().updateRawSystemData(system, ip, zone);
    }

    public String getWelcomeBranding() { return SystemsListing.getInstance().getWelcomeBranding(getSystem(), getZone()); }
    public String getClientBrandingIcon() { return SystemsListing.getInstance().getClientBrandingIcon(getSystem(), getZone()); }

    public String getLiveURL() {
        // Read once, then cached; setLiveURL updates the cache and the preference together.
        if (mLiveURL == null) {
            mLiveURL = getPreferences().getString(Pref.mAPIAddressPreference, gDefaultLiveURL);
        }
        return mLiveURL;
    }

    public void setLiveURL(String url) {
        mLiveURL = url;
        getPreferences().edit().putString(Pref.mAPIAddressPreference, url).apply();
    }

    public boolean isLocalAccessOnly() { return mLocalAccessOnly; }
    public boolean isKeepDisplayOn() { return mKeepDisplayOn; }
    //endregion

    //region Version
    public String getVersion() { return mVersion; }
    public double getVersionID() { return mVersionID; }

    /**
     * Takes the version from a message's actor; returns true once a version is known.
     */
    public boolean setVersion(JSONObject actor) {
        // A missing actor or version returns false and leaves the known version unchanged.
        if (actor == null || actor.getString("version") == null) {
            return false;
        }
        setVersionText(actor.getString("version"));
        // Text that does not parse is still kept as mVersion, but it gives 0 and so returns false.
        return mVersionID > 0;
    }

    public void checkVersionChanged(JSONObject actor) {
        // Unlike setVersion, this needs a non-null actor; a missing version is ignored.
        String version = actor.getString("version");
        if (version != null && !version.equals(mVersion)) {
            Log.i(App.gDebugString, "Version changed from " + mVersion + " to " + version);
            setVersionText(version);
        }
    }

    private void setVersionText(String version) {
        // null becomes "", which parseVersion turns into 0.
        mVersion = version == null ? "" : version;
        mVersionID = parseVersion(mVersion);
    }

    /**
     * The number used to compare server versions: major.minor of "major.minor.build", so
     * "3.98.1507" gives 3.98 and "3.919.2" gives 3.919. Text that is no version gives 0.
     */
    private static double parseVersion(String version) {
        // "7" has no dot and parses whole as 7.0; "3.98.1507" has its second dot at 4 and gives
        // "3.98"; text such as "beta" throws and gives 0.
        int first = version.indexOf('.');
        int second = first < 0 ? -1 : version.indexOf('.', first + 1);
        try {
            return Double.parseDouble(second < 0 ? version : version.substring(0, second));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    //endregion

    //region Connection and network status
    public ConnectionMode getConnectionMode() { return mConnectionMode; }
    public void setConnectionMode(ConnectionMode mode) {
        mConnectionMode = mode;
        // Stored by name, which loadPreferences turns back into the constant.
        getPreferences().edit().putString(Pref.mConnectionModePreference, mode.name()).apply();
    }
    public boolean isConnected() { return mConnected; }
    public void setConnected(boolean connected) { mConnected = connected; }
    public boolean isUserDisconnected() { return mUserDisconnected; }
    public void setUserDisconnected(boolean disconnected) { mUserDisconnected = disconnected; }
    public boolean shouldShowNoInternetMessage() { return mShowNoInternetMessage; }
    public void showNoInternetMessage(boolean show) { mShowNoInternetMessage = show; }

    /**
     * synchronized so that two threads can't both load the map; a database that returns null gives
     * an empty map.
     */
    private synchronized HashMap<String, NetworkStatus> getSystemStatusMap() {
        if (mSystemStatus == null) {
            mSystemStatus = App.mApplication.mDatabaseSQLHelper.getSystemStatusList();
            if (mSystemStatus == null) {
                mSystemStatus = new HashMap<>();
            }
        }
        return mSystemStatus;
    }

    public NetworkStatus getSystemStatus(String systemCode) {
        NetworkStatus status = getSystemStatusMap().get(systemCode);
        // A system never tested reads as Untested.
        return status == null ? NetworkStatus.Untested : status;
    }

    public void setSystemStatus(String systemCode, NetworkStatus status) { getSystemStatusMap().put(systemCode, status); }

    /**
     * The helper gets a copy, so later changes in memory don't reach it.
     */
    public void saveSystemStatus() { App.mApplication.mDatabaseSQLHelper.addSystemStatusList(new HashMap<>(getSystemStatusMap())); }

    public void clearSystemStatus() {
        // Clears memory and database together, so the lazy load can't bring old entries back.
        getSystemStatusMap().clear();
        App.mApplication.mDatabaseSQLHelper.clearAllSystemStatusEntries();
    }

    /** Forgets the tested statuses before a new discovery run; systems seen by mDNS stay. */
    public void clearSystemNetworkStatus() { getSystemStatusMap().values().removeIf(status -> status != NetworkStatus.DNS); }

    public void addDNSSystem(String ip, String code, int zone, String zoneName, String clientName, String version) {
        SystemData data = new SystemData(ip, code, zone, zoneName, clientName, version);
        synchronized (mDNSSystems) {
            mDNSSystems.remove(data);
            mDNSSystems.add(data);
        }
    }

    /** Drops the systems of a removed mDNS service, whose name is the system code or client name. */
    public void removeDNSSystem(String serviceName) {
        synchronized (mDNSSystems) {
            // A service whose name is either the system code or the client name removes every
            // matching entry.
            mDNSSystems.removeIf(data -> serviceName.equals(data.mSystemCode) || serviceName.equals(data.mClientName));
        }
    }

    public void clearDNSSystems() { mDNSSystems.clear(); }
    /**
     * A copy, so callers can iterate while discovery threads add or remove systems.
     */
    public List<SystemData> getDNSSystems() { return new Vector<>(mDNSSystems); }

    public void addDiscoveredSystem(String ip, String code, int zone) { mDiscoveredSystems.add(new SystemData(ip, code, zone)); }
    public void clearDiscoveredSystems() { mDiscoveredSystems.clear(); }
    //endregion

    //region User and login
    public static String getDefaultUserName() { return gDefaultUserName; }
    public static String getDefaultPassword() { return gDefaultPassword; }

    /**
     * The "guest" login of discovered systems keeps the last real account, which
     * restoreLoginDetails brings back. Access codes verified under another user are forgotten.
     */
    public void setLogin(String username, String password) {
        // The first login (no user yet) and a login as the same user keep the stored codes; any
        // other user wipes every stored code.
        if (mUsername != null && !mUsername.equals(username)) {
            App.mApplication.mDatabaseSQLHelper.resetAccessCodes();
            mVerifiedCode = null;
        }
        mUsername = username;
        mPassword = password;
        // "guest" in any case is not remembered, so restoreLoginDetails can go back to the last
        // real account.
        if (!"guest".equalsIgnoreCase(username)) {
            mLastUserName = username;
            mLastPassword = password;
        }
        // Saves all four values, so the last real account survives a restart even during a guest
        // session.
        saveLogin();
    }

    private void saveLogin() {
        getPreferences().edit().putString(Pref.mUserNamePreference, mUsername).putString(Pref.mPasswordPreference, mPassword)
                .putString(Pref.mLastUserNamePreference, mLastUserName).putString(Pref.mLastPasswordPreference, mLastPassword).apply();
    }

    public String getUsername() { return mUsername; }
    public String getPassword() { return mPassword; }
    public String getLastUserName() { return mLastUserName; }
    public String getLastPassword() { return mLastPassword; }

    public void restoreLoginDetails() {
        // Without a real account ever used there is nothing to restore, and the current login
        // stays.
        if (!mLastUserName.isEmpty()) {
            mUsername = mLastUserName;
            mPassword = mLastPassword;
            saveLogin();
        }
    }

    /**
     * Both the built-in default account and a "guest" login count as guests.
     */
    public boolean isGuestAccount() { return gDefaultUserName.equals(mUsername) || "guest".equalsIgnoreCase(mUsername); }

    public boolean isLoggedIn() {
        // Read once from preferences; after that only setLoggedIn changes it.
        if (mLoggedIn == null) {
            mLoggedIn = getPreferences().getBoolean(Pref.mAuthenticationPreference, false);
        }
        return mLoggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        mLoggedIn = loggedIn;
        getPreferences().edit().putBoolean(Pref.mAuthenticationPreference, loggedIn).apply();
    }

    public void setLoginError(HDMSLoginErrorEvent.LoginError error) {
        // Only reports the error, through the event manager; no session state changes here.
        HDMSEventManager.getInstance().addEvent(new HDMSLoginErrorEvent(error));
    }

    /** A login from the stored listing carries no user details: the user flags stay as they were. */
    public void onProcessedLogin() {
    }

    /** The login reply: its user flags. */
    public void onProcessedLogin(JSONObject userObject) {
        // Missing flags read as false, so a reply without them takes all rights away.
        mManager = userObject.getBooleanValue("manager");
        mFullControl = userObject.getBooleanValue("full_control");
        mLocalAccessOnly = userObject.getBooleanValue("local_only");
        mKeepDisplayOn = userObject.getBooleanValue("keep_display_on");
    }

    public boolean isManager() { return mManager; }
    public boolean hasFullControl() { return mFullControl; }

    public void setAlias(String alias) {
        mAlias = alias;
        getPreferences().edit().putString(Pref.mAliasPreference, alias).apply();
    }
    public String getAlias() { return mAlias; }
    public boolean isAliasSet() { return mAlias != null && !mAlias.isEmpty(); }
    /**
     * Falls back to the username, which can itself be null before any login.
     */
    public String getAliasEvenUnset() { return isAliasSet() ? mAlias : mUsername; }
    //endregion

    //region Verbs, authorisation and on-site validation
    /**
     * The zone's verbs (the "verbs" reply and set_device_permissions): "verbs" lists the verbs this
     * user may use, "requires_validation" says the venue wants its on-site code first.
     */
    public void setVerbs(JSONObject object) {
        // The set is replaced, not merged. A reply without "verbs" leaves it empty while
        // mVerbsLoaded becomes true, so every verb missing from the system verbs is then disabled.
        mZoneVerbs.clear();
        addAll(mZoneVerbs, object.getJSONArray("verbs"));
        mRequiresValidation = object.getBooleanValue("requires_validation");
        mVerbsLoaded = true;
    }

    /** The system's verbs: "verbs" lists the system verbs this user may use. */
    public void setSystemVerbs(JSONObject object) {
        mSystemVerbs.clear();
        addAll(mSystemVerbs, object.getJSONArray("verbs"));
    }

    public boolean areVerbsLoaded() { return mVerbsLoaded; }

    /** Until the verbs arrive nothing is disabled. */
    public boolean isVerbDisabled(String verb) {
        // A verb is allowed when either the zone set or the system set holds it.
        return mVerbsLoaded && !mZoneVerbs.contains(verb) && !mSystemVerbs.contains(verb);
    }

    /**
     * A verb the server granted is FullAccess, or UnverifiedAccess while the venue's on-site code
     * is still unverified. Any other verb (all of them until the verbs arrive) is ViewOnly in a
     * "view_only" zone, SemiAccess in a "semi_control" zone and NoAccess otherwise.
     */
    public AuthorisationLevel userHasAuthorisation(String verb) {
        // Example: a granted verb in a zone that wants validation without a verified code gives
        // UnverifiedAccess; a verb that isn't granted in a "semi_control" zone gives SemiAccess.
        if (mVerbsLoaded && !isVerbDisabled(verb)) {
            return requiresValidation() && !isCodeVerified() ? AuthorisationLevel.UnverifiedAccess : AuthorisationLevel.FullAccess;
        }
        if ("view_only".equals(getAccessMode())) return AuthorisationLevel.ViewOnly;
        return "semi_control".equals(getAccessMode()) ? AuthorisationLevel.SemiAccess : AuthorisationLevel.NoAccess;
    }

    public boolean requiresValidation() { return mRequiresValidation; }

    public void setAccessCode(int code) { mAccessCode = code; }
    public int getAccessCode() { return mAccessCode; }

    /**
     * The verify_onsite_access_code reply: a code expiry above 0 (seconds) verifies the code sent,
     * which is kept until it expires; what the check turned away while unverified is sent again.
     */
    public void setCodeVerified(int codeExpiry) {
        if (codeExpiry > 0) {
            // Keyed by system code plus zone: system "ABC" in zone 2 gives "ABC2". An expiry of
            // 600 s gives now + 600000 ms. Multiplying by 1000L keeps a large expiry from
            // overflowing int.
            mVerifiedCode = new ValidationCodeEntry(0, getSystem() + getZone(), getURL(), System.currentTimeMillis() + codeExpiry * 1000L, mAccessCode);
            App.mApplication.mDatabaseSQLHelper.addAccessCodeEntry(mVerifiedCode);
            // Runs after mVerifiedCode is set, so isCodeVerified is already true when the held
            // messages go out. An expiry of 0 or less changes nothing.
            LiveMessage.sendTurnedAway();
        }
    }

    public boolean isCodeVerified() { return isAutoVerified(); }

    /** The code stored for this zone and address, read once whenever either changes. */
    private void loadVerifiedCode() {
        // null when this zone and address have no stored code.
        mVerifiedCode = App.mApplication.mDatabaseSQLHelper.getAccessCodeEntry(getSystem() + getZone(), getURL());
    }

    private ValidationCodeEntry getVerifiedCode() {
        ValidationCodeEntry entry = mVerifiedCode;
        // An expired entry stays in the field but is treated as absent; a later setCodeVerified
        // replaces it.
        return entry != null && entry.getDate() > System.currentTimeMillis() ? entry : null;
    }

    /** A code verified earlier for this zone that has not expired is sent again. */
    public boolean isAutoVerified() { return getVerifiedCode() != null; }

    public int getAutoVerifyCode() {
        ValidationCodeEntry entry = getVerifiedCode();
        // 0 means there is no code to send.
        return entry == null ? 0 : entry.getAccessCode();
    }
    //endregion

    //region Modes
    /**
     * The zone's system mode: "primary", "additive", "autoplay", "juke" and "pause_status" (empty
     * while playing, e.g. "stopped" once halted from here or elsewhere).
     */
    public void setSystemMode(JSONObject object) {
        // The primary mode goes through getText, so isKaraokeMode can call contains without a null
        // check; the additive mode is taken as-is and may be null.
        mPrimaryMode = getText(object, "primary");
        mAdditiveMode = object.getString("additive");
        mAutoPlay = object.getBooleanValue("autoplay");
        mJukebox = object.getBooleanValue("juke");
        // Any non-empty status, not only "stopped", counts as paused.
        mSystemPaused = !TextUtils.isEmpty(object.getString("pause_status"));
    }

    /** The zone's available system modes: "modes". */
    public void setAvailableSystemModes(JSONObject object) {
        mAvailableModes.clear();
        addAll(mAvailableModes, object.getJSONArray("modes"));
    }

    public String getPrimaryMode() { return mPrimaryMode; }
    public String getAdditiveMode() { return mAdditiveMode; }
    public boolean isAutoPlayMode() { return mAutoPlay; }
    public boolean isKaraokeMode() { return mPrimaryMode.contains("karaoke"); }
    public boolean isJukeboxEnabled() { return mJukebox; }
    public boolean isModeAvailable(String mode) { return mAvailableModes.contains(mode); }

    /** The zone's app mode: "mode" ("dj" or "jukebox") and "host". */
    public void setAppMode(JSONObject object) {
        // Anything but "dj" in any case, a missing mode included, gives Jukebox.
        mAppMode = "dj".equalsIgnoreCase(object.getString("mode")) ? AppMode.DJ : AppMode.Jukebox;
        mHostMode = object.getBooleanValue("host");
    }

    public AppMode getAppMode() { return mAppMode; }
    public boolean isHostMode() { return mHostMode; }

    /** The global manual cue and function mode replies: "active". */
    public void setManualCue(JSONObject object) { mManualCue = object.getBooleanValue("active"); }
    public boolean isManualCue() { return mManualCue; }
    public void setFunctionMode(JSONObject object) { mFunctionMode = object.getBooleanValue("active"); }
    public boolean isFunctionMode() { return mFunctionMode; }

    /** Halt (true) and resume (false). */
    public void setSystemPaused(boolean paused) { mSystemPaused = paused; }
    public boolean isSystemPaused() { return mSystemPaused; }
    public boolean isPlaying() { return !mSystemPaused; }
    //endregion

    //region Credits and volume
    /** The zone's credit limits: "credits_max" and "credits_refill" (seconds). */
    public void setCreditLimits(JSONObject object) {
        // Missing values read as 0.
        mMaxCredit = object.getIntValue("credits_max");
        mCreditRefill = object.getIntValue("credits_refill");
    }

    public int getMaxCredit() { return mMaxCredit; }
    public int getCreditRefill() { return mCreditRefill; }
    public void setDefaultRefreshTime(double time) { mDefaultRefreshTime = time; }
    public double getDefaultRefreshTime() { return mDefaultRefreshTime; }

    /** The zone's volume: "level". */
    public void setCurrentVolume(JSONObject object) { mCurrentVolume = object.getIntValue("level"); }
    public int getCurrentVolume() { return mCurrentVolume; }
    //endregion

    //region Play state and playlist
    /** The zone's play state: the playing "song", or none. */
    public void setPlayState(JSONObject object) {
        JSONObject song = object.getJSONObject("song");
        // A reply without "song" clears the play state to null.
        mPlayState = song == null ? null : new SongItem(song);
    }

    /** The playlist: "songs". */
    public void setPlayList(JSONObject object) { mPlayList = getSongs(object); }

    /** The play history: "songs". */
    public void setPlayHistory(JSONObject object) { mPlayHistory = getSongs(object); }

    private static List<SongItem> getSongs(JSONObject object) {
        List<SongItem> songs = new Vector<>();
        JSONArray array = object.getJSONArray("songs");
        // A missing "songs" array gives an empty list rather than null.
        for (int i = 0; array != null && i < array.size(); i++) {
            songs.add(new SongItem(array.getJSONObject(i)));
        }
        return songs;
    }

    public SongItem getPlayState() { return mPlayState; }
    public List<SongItem> getPlayList() { return mPlayList; }
    public List<SongItem> getPlayHistory() { return mPlayHistory; }

    /**
     * The load method to send: a song users added keeps its own, any other (and a new song) gets
     * this app's: "DJ" in host mode, else "UP".
     */
    public String loadMethod(String current) {
        // Example: "FJ" is kept; "UL" or null becomes "DJ" in host mode, otherwise "UP".
        return current != null && isUserLoadedList(current) ? current : (mHostMode ? "DJ" : "UP");
    }

    /** Songs users added: "$", "FJ", "DJ" or any code with a "U" but "UL". */
    public boolean isUserLoadedList(String loadMethod) {
        // "UP" holds a "U" and counts; "UL" and "AL" do not.
        return loadMethod != null && (loadMethod.equals("$") || loadMethod.equals("FJ") || loadMethod.equals("DJ")
                || (loadMethod.contains("U") && !loadMethod.equals("UL")));
    }

    public boolean isHostSong(String loadMethod) { return "DJ".equals(loadMethod); }
    //endregion

    //region Music lists, categories and selection sets
    /** The system's lists: "lists", each with its name, slot and details. */
    public void setMusicLists(JSONObject object) {
        List<String> names = new Vector<>();
        // The lock is held for the whole rebuild, so getMLData and getMLName never see a
        // half-filled map; the name list is swapped in afterwards.
        synchronized (mMLData) {
            mMLData.clear();
            JSONArray array = object.getJSONArray("lists");
            for (int i = 0; array != null && i < array.size(); i++) {
                JSONObject json = array.getJSONObject(i);
                SystemLists list = new SystemLists();
                list.mName = json.getString("name");
                list.mFriendlyName = getText(json, "friendly_name");
                list.mGroup = getText(json, "group");
                list.mFileName = getText(json, "file_name");
                list.mDescription = getText(json, "description");
                list.mColour = getText(json, "colour");
                list.mType = getText(json, "type");
                // The limit 2 splits only at the first colon: "abc:owner:x" gives ID "abc" and
                // owner "owner:x"; text without a colon gives owner "".
                String[] spotify = getText(json, "spotify_list_id").split(":", 2);
                list.mSpotifyID = spotify[0];
                list.mSpotifyOwner = spotify.length > 1 ? spotify[1] : "";
                list.mSlot = json.getIntValue("slot");
                list.mSongCount = json.getIntValue("song_count");
                list.mSuggestionList = json.getBooleanValue("suggestion");
                list.mLoadable = json.getBooleanValue("loadable");
                list.mProgrammed = json.getBooleanValue("programmed");
                // Two lists with the same name keep only the later one in the map, while both
                // names stay in the name list.
                mMLData.put(list.mName, list);
                names.add(list.mName);
            }
        }
        // A new list is assigned, so a list handed out earlier does not change under its reader.
        mMLAllLists = names;
    }

    private static String getText(JSONObject json, String key) {
        String text = json.getString(key);
        // Turns a missing or null value into "", so callers can use string methods on it.
        return text == null ? "" : text;
    }

    /** The lists loaded in the zone: "list_names". */
    public void setLoadedMusicLists(JSONObject object) {
        List<String> names = new Vector<>();
        addAll(names, object.getJSONArray("list_names"));
        // Replaced as a whole, like mMLAllLists.
        mMLLoadedLists = names;
    }

    private static void addAll(Collection<String> list, JSONArray array) {
        for (int i = 0; array != null && i < array.size(); i++) {
            list.add(array.getString(i));
        }
    }

    public List<String> getMLAllLists() { return mMLAllLists; }
    public List<String> getMLLoadedLists() { return mMLLoadedLists; }
    public SystemLists getMLData(String name) { synchronized (mMLData) { return mMLData.get(name); } }

    /** The name of the list in a slot, or "" when no list has it. */
    public String getMLName(int slot) {
        synchronized (mMLData) {
            // When several lists share a slot, which one wins depends on HashMap order.
            for (SystemLists list : mMLData.values()) {
                if (list.mSlot == slot) return list.mName;
            }
        }
        return "";
    }

    public String getMLFriendlyListName(String name) {
        SystemLists list = getMLData(name);
        return list == null ? "" : list.mFriendlyName;
    }

    /** The system's song categories: "categories". */
    public void setCategories(JSONObject object) {
        List<String> categories = new Vector<>();
        addAll(categories, object.getJSONArray("categories"));
        // Kept as an array; a missing "categories" gives an empty array.
        mCategories = categories.toArray(new String[0]);
    }

    public String[] getCategories() { return mCategories; }

    /** The system's selection sets: "sets", each with "id", "name" and "lists". */
    public void setSelectionSets(JSONObject object) {
        List<SelectionSet> sets = new Vector<>();
        JSONArray array = object.getJSONArray("sets");
        for (int i = 0; array != null && i < array.size(); i++) {
            JSONObject json = array.getJSONObject(i);
            SelectionSet set = new SelectionSet();
            set.mID = json.getString("id");
            set.mName = json.getString("name");
            addAll(set.mLists, json.getJSONArray("lists"));
            sets.add(set);
        }
        mSelectionSets = sets;
    }

    /** The zone's selection set: "set_id" and "selections_only". */
    public void setCurrentSelectionSet(JSONObject object) {
        mCurrentSelectionSetID = object.getString("set_id");
        mSelectionsOnly = object.getBooleanValue("selections_only");
    }

    public List<SelectionSet> getSelectionSets() { return mSelectionSets; }

    private SelectionSet getSelectionSet(String id) {
        for (SelectionSet set : mSelectionSets) {
            // A null ID matches no set, so getCurrentSelectionSet is null before any set_id
            // arrives.
            if (set.mID != null && set.mID.equals(id)) return set;
        }
        return null;
    }

    public SelectionSet getCurrentSelectionSet() { return getSelectionSet(mCurrentSelectionSetID); }
    public SelectionSet getDiscoveryList() { return getSelectionSet(gDiscoveryListID); }
    public boolean isSelectionsOnly() { return mSelectionsOnly; }

    public boolean isSelectionList(String listName) {
        SelectionSet set = getCurrentSelectionSet();
        // false when there is no current set or the name is not in it.
        return set != null && set.mLists.contains(listName);
    }

    public SelectionSet getProposedSelectionSet() { return mProposedSelectionSet; }
    public void setProposedSelectionSet(SelectionSet set) { mProposedSelectionSet = set; }
    //endregion

    //region Search
    /** A search reply and the ID of the request it answers. */
    public void setSearchData(JSONObject data, String searchType) {
        mSearchData = data;
        // null becomes "", so isNewSearchRequest can call endsWith safely.
        mSearchType = searchType == null ? "" : searchType;
    }

    public JSONObject getSearchData() { return mSearchData; }
    public String getSearchType() { return mSearchType; }

    /** The request ID ends in "<count>,<flag>": the flag says whether the search asked for a new result set. */
    public boolean isNewSearchRequest() { return mSearchType.endsWith(",true"); }

    public void setSearchResults(List<SongItem> results) { mSearchResults = results; }
    public List<SongItem> getSearchResults() { return mSearchResults; }

    /** Marks the song as removed, or not, in the current results. */
    public void addStrikeThrough(String title, String artist, boolean remove) {
        // Every matching result is marked, not just the first; title and artist must be non-null
        // and match exactly.
        for (SongItem song : mSearchResults) {
            if (title.equals(song.mTitle) && artist.equals(song.mArtist)) {
                song.mRemoved = remove;
            }
        }
    }

    /** The zone's default search: "search" ("all_songs", "loaded_lists" or none). */
    public void setDefaultSearch(JSONObject object) {
        String search = getText(object, "search");
        // A missing value becomes "" through getText and so gives None.
        mDefaultSearch = search.equals("all_songs") ? DefaultSearch.AllSongs
                : search.equals("loaded_lists") ? DefaultSearch.LoadedLists : DefaultSearch.None;
    }

    public DefaultSearch getDefaultSearch() { return mDefaultSearch; }
    //endregion

    //region Spotify and text helpers
    /** The spotify_list_id of a list made from a Spotify playlist: "<playlist id>:<owner id>". */
    public static String generateSpotifyID(MusicPreview.Data data) {
        // Builds the "<playlist id>:<owner id>" format that setMusicLists splits again at the
        // first colon.
        return data.mPlayListID + ":" + data.mCreatorName;
    }

    /**
     * The server's match of a linked Spotify list (request ID = the playlist ID): "mapping" holds
     * the music system's file name for each song, or "null". The matched songs are stored on the
     * server under the link's list name, which searches of the linked list filter on.
     */
    public void saveLinkedSpotifyList(JSONObject object, String requestId) {
        List<String> songs = new Vector<>();
        JSONArray mapping = object.getJSONArray("mapping");
        for (int i = 0; mapping != null && i < mapping.size(); i++) {
            String song = mapping.getString(i);
            // Unmatched songs, null entries or the text "null", are skipped, so only real file
            // names are sent.
            if (song != null && !song.equals("null")) songs.add(song);
        }
        // The resender takes its arguments as one list: the songs, the linked list's name from the
        // request ID, and a listener.
        MessageResender.getInstance().sendMessage(MessageResender.MessageType.S_AddFavouriteSongs, new ArrayList<>(Arrays.asList(songs,
                MusicPreview.getSpotifyPlaylistName(requestId), new HDMSLiveAPI.UserFavouriteSongsListener() {
                    @Override
                    public void userFavouriteSongsCallback(JSONObject jsonObject) { }

                    @Override
                    public void userRemoveFavouriteSongsCallback(JSONObject jsonObject) { }

                    @Override
                    public void userAddFavouriteSongsCallback(JSONObject jsonObject) { MusicPreview.getInstance().linked(songs, requestId); }
                })));
    }

    /** "Artist feat. Other", "Artist & Other", "Artist, Other" and "Artist / Other" give "Artist". */
    public static String getFirstArtist(String artist) {
        if (artist == null) return null;
        // Case-insensitive, and splits only at the first separator. "feat", "ft", "vs", "&", "x"
        // and "/" need spaces around them, but a comma doesn't. "A feat. B" and "A, B" both give
        // "A".
        return artist.split("(?i)\\s+(feat\\.?|ft\\.?|featuring|vs\\.?|&|x|/)\\s+|\\s*,\\s*", 2)[0].trim();
    }

    /** The year of a release date such as "1985-06-01"; "" when it has none. */
    public static String updateYearText(String released, boolean animate) {
        // The first four characters must all be digits: "85-06-01" gives "" because "85-0" fails
        // the check.
        if (released == null || released.length() < 4 || !released.substring(0, 4).matches("\\d{4}")) return "";
        return released.substring(0, 4);
    }
    //endregion
}
