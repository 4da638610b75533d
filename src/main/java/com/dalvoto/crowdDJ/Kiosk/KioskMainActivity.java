/*
 * Runs the main screen: it builds the title bar, search, playlist header and list, mini player and
 * drawer, then wires them to the shared session and event manager. A first start with no intent
 * extras that still needs onboarding is sent away before any view exists, and every later
 * lifecycle method then returns early because mKioskSearch stays null. Socket traffic enters
 * through onMessage, goes to Connect and HDMSLiveAPI, and comes back through the listener
 * callbacks below. Those callbacks store state in HDMSLiveSession and Playlist, update the adaptor
 * and header, and post HDMSEvents. The private event listener applies events to the views on the
 * UI thread.
 */
package com.dalvoto.crowdDJ.Kiosk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.Activities.PrivacyActivity;
import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.Drawable.NightlifeToast;
import com.dalvoto.crowdDJ.Drawable.Adaptors.KioskPlayListAdaptor;
import com.dalvoto.crowdDJ.Drawable.PlayListView;
import com.dalvoto.crowdDJ.Drawable.SongTimer;
import com.dalvoto.crowdDJ.Drawable.Popups.AccessWarningPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.AttractScreen;
import com.dalvoto.crowdDJ.Drawable.Popups.ControlsPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.GenericPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.KaraokeNamePopup;
import com.dalvoto.crowdDJ.Drawable.Popups.KioskInformationPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.KioskUnavailablePopup;
import com.dalvoto.crowdDJ.Drawable.Popups.MessageBoardPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.MessageViewPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.MusicPreviewLogin;
import com.dalvoto.crowdDJ.Drawable.Popups.MusicPreviewMiniPlayer;
import com.dalvoto.crowdDJ.Drawable.Popups.ServerSelectionPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.SettingsPasswordPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.ShutdownWarningPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.SpotifyAdPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.SubMenu;
import com.dalvoto.crowdDJ.Drawable.Popups.Welcome;
import com.dalvoto.crowdDJ.Drawable.Popups.ZoneOutRangePopup;
import com.dalvoto.crowdDJ.EventManager.HDMSAccessCodeVerifiedEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSBooleanEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSCreditsEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.EventManager.HDMSFacebookPostEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSIntegerEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSPlayNowEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSRemoveEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSSearchResults;
import com.dalvoto.crowdDJ.EventManager.HDMSShowExpandedView;
import com.dalvoto.crowdDJ.EventManager.HDMSShowWelcomeEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSSystemModeEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSVolumeEvent;
import com.dalvoto.crowdDJ.HDMSLive.Connect;
import com.dalvoto.crowdDJ.HDMSLive.Country;
import com.dalvoto.crowdDJ.HDMSLive.CreditManager;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.Login;
import com.dalvoto.crowdDJ.HDMSLive.MessageRecorder;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.HDMSLiveAPI;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.MessageResender;
import com.dalvoto.crowdDJ.HDMSLive.RecentVenues;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemJSON;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemsListing;
import com.dalvoto.crowdDJ.HDMSLive.WebSocketClass;
import com.dalvoto.crowdDJ.Kiosk.ManagerOptions.ListFragment;
import com.dalvoto.crowdDJ.Kiosk.ManagerOptions.ListManagement;
import com.dalvoto.crowdDJ.MachineSettings;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.Pref;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.Tutorial.TutorialManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The launcher and the main screen: title bar, search, playlist and the drawer menu. It creates
 * and joins the parts nothing else creates, is the WebSocketListener of the connection to the
 * music system and the HDMSLiveListener that stores the server's replies and updates in the
 * session, Playlist and the listing and fires the events the screens wait for.
 */
public class KioskMainActivity extends AppCompatActivity implements WebSocketClass.WebSocketListener, HDMSLiveAPI.HDMSLiveListener,
        MainMenu.Listener, SubMenu.SubMenuInterface, KioskSystemList.KioskSystemListListener, KioskSearch.KioskSearchListener,
        ListFragment.ListFragmentInterface, PlayerFragmentVolumeControl.VolumeControlInterface,
        KioskPlayListAdaptor.KioskPlayListAdaptorListener, PlayListView.BreakListener, MusicPreview.MusicPreviewListener,
        SettingsPasswordPopup.SettingsPasswordPopupListener {

    /**
     * Set in onCreate only after the onboarding gate has passed. It is cleared in onDestroy only
     * while it still points at that instance, so a newer activity's value survives an older one's
     * destroy.
     */
    public static KioskMainActivity mActivity = null;
    /**
     * Static so it outlives the instance. onStop sets it and the next onStart reads and clears it,
     * which triggers one Login.checkRefresh per return from the background.
     */
    public static boolean mAppStopped = false;

    /** The state asked for on every connect; the resender repeats each until it is answered. */
    private static final MessageResender.MessageType[] gConnectRequests = {
            MessageResender.MessageType.RS_ControlSubscribe, MessageResender.MessageType.RZ_Verbs, MessageResender.MessageType.RS_Verbs,
            MessageResender.MessageType.RS_AvailableCategories, MessageResender.MessageType.RS_Lists, MessageResender.MessageType.RZ_MusicList,
            MessageResender.MessageType.RS_SelectionSets, MessageResender.MessageType.RZ_SelectionSet, MessageResender.MessageType.RZ_SystemMode,
            MessageResender.MessageType.RZ_AvailableSystemModes, MessageResender.MessageType.RZ_AppMode, MessageResender.MessageType.RZ_CreditLimits,
            MessageResender.MessageType.RZ_DefaultAppSearch, MessageResender.MessageType.RZ_Volume, MessageResender.MessageType.RZ_PlayState,
            MessageResender.MessageType.RZ_PlayList, MessageResender.MessageType.RZ_PlayHistory, MessageResender.MessageType.RZ_GlobalManualCue,
            MessageResender.MessageType.RZ_FunctionMode, MessageResender.MessageType.RZ_Branding};

    /**
     * Bound to the main looper in onCreate and handed to App. Socket callbacks post through it so
     * their view changes run on the UI thread.
     */
    private Handler mRunHandler;
    private RelativeLayout mMainView;
    /**
     * Starts GONE in createViews. It is shown or hidden by the ShowPlayList and HidePlayList
     * events, by Back, and on connect when App.mShowPlayListOnConnect is set.
     */
    private View mPlayListScreen;
    /**
     * The playlist header row. Its window position is also reported to the adaptor by
     * getBottomOfCurrentSongView.
     */
    private View mCurrentSong;
    private TextView mSongTitle;
    private TextView mArtist;
    private TextView mTimePlayed;
    private TextView mTimeRemaining;
    /**
     * The max is the playing song's length and the progress is the time played. showSongTime
     * derives both text labels from these two values, and followSongTime derives the time left
     * from them.
     */
    private SeekBar mSongProgressBar;
    /**
     * At most one timer runs. followSongTime always cancels the old one before it may start a new
     * one, and onDestroy cancels whatever is left.
     */
    private SongTimer mSongTimer = null;
    /**
     * Mirrors the system's autoplay state. Its check mark is set from the session in onSystemMode
     * and on each tap, never from the tap alone.
     */
    private ToggleButton mAutoPlay;
    private TextView mCreditCount;
    /**
     * Shows the remaining credit time as minutes and seconds, or nothing once that time is zero or
     * less.
     */
    private TextView mCreditTimer;
    private TextView mClientName;
    private TextView mZoneName;
    private View mClientZoneLayout;
    private View mNetworkIndicator;
    private MainMenu mMainMenu;
    private KioskSearch mKioskSearch;
    private PlayerFragmentVolumeControl mVolumeControl;
    private PlayListView mPlayListView;
    private KioskPlayListAdaptor mPlayListAdaptor;
    private MessageBoardPopup mMessageBoard;
    private KioskExpandedView mExpandedView;
    private MusicPreviewMiniPlayer mMiniPlayer;
    /**
     * Non-null while the system finder dialog is up. showSystemList refuses to open a second one,
     * and onZoneDismiss clears the field.
     */
    private KioskSystemList mSystemList = null;
    /**
     * Created lazily by onOpenManagerOptions. Its own listener removes its view and nulls the
     * field, so the next request builds a fresh one.
     */
    private ListManagement mListManagement = null;
    /**
     * Guards against stacking unavailable popups. The field is cleared by the popup's listener or
     * by onSystemOnline.
     */
    private KioskUnavailablePopup mUnavailablePopup = null;
    /**
     * Non-null while the attract screen is showing. Its dismissal callback nulls it, which lets a
     * later timeout show it again.
     */
    private AttractScreen mAttractScreen = null;
    /**
     * Null when the device is not a kiosk, while the activity is paused, and after the timer has
     * fired.
     */
    private CountDownTimer mAttractTimer = null;
    /**
     * The one network discovery thread allowed at a time. It is only read and written inside the
     * two synchronized methods below.
     */
    private Thread mDiscoveryTask = null;
    /**
     * Stays null when onCreate left early for onboarding. onDestroy therefore checks it before
     * unregistering.
     */
    private HDMSEventListener mEventListener;

    /**
     * Returns null before an instance has passed the onboarding gate and after that instance is
     * destroyed.
     */
    public static KioskMainActivity getActivity() {
        return mActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A start from the launcher runs the onboarding chain until its privacy screen has been
        // accepted and its intro's end has set the default login; the chain comes back here with
        // "showSystems".
        if (getIntent().getExtras() == null && (App.mShowPrivacy || App.mAlwaysRunIntro || HDMSLiveSession.getInstance().getUsername() == null
                || getSharedPreferences("privacypolicy", MODE_PRIVATE).getBoolean("NeverRunPrivacy", true))) {
            // The activity finishes before setContentView, so no views, listeners or fields are
            // set up for this instance.
            startActivity(new Intent(this, PrivacyActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_kiosk_main);
        // Assigned only after the gate, so an instance that was redirected to onboarding never
        // becomes the shared activity.
        mActivity = this;
        // Created before anything that needs it. App and the socket callbacks use this handler to
        // reach the UI thread.
        mRunHandler = new Handler(getMainLooper());
        App.setMainActivity(this);
        App.setRunnableHandler(mRunHandler);
        // The song flags are those of the device's country (location, SIM or locale), looked up
        // off the UI thread; the search redraws them once it is known
        new Thread(() -> {
            // CountrySet is posted only after setCountry returns, so listeners that react to it
            // read the new value.
            Country.getInstance().setCountry(Country.getInstance().getCountry(this));
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.CountrySet));
        }, "Country").start();

        // LoginActivity hands over the account and the connection mode
        if (getIntent().getStringExtra("username") != null) {
            // Applied only when a username extra is present. The password extra is passed on as
            // given, which is null when it is absent.
            HDMSLiveSession.getInstance().setLogin(getIntent().getStringExtra("username"), getIntent().getStringExtra("password"));
        }
        // The serialized extra is cast to ConnectionMode. Without it, the session keeps the mode
        // it already had.
        if (getIntent().getSerializableExtra("connection") != null) {
            HDMSLiveSession.getInstance().setConnectionMode((HDMSLiveSession.ConnectionMode) getIntent().getSerializableExtra("connection"));
        }

        // Must run before the preference loads and createEventListener. Those read mKioskSearch
        // and the header views that this call creates.
        createViews();

        // The traffic log (its "record" switch is kept in these preferences)
        new MessageRecorder(getPreferences());
        // Reads the same activity preferences that savePreferences writes back on every pause.
        Connect.getInstance().loadPreferences(getPreferences());
        App.mApplication.mLoadedOnce = true;
        mKioskSearch.loadPreferences(getPreferences());
        MusicPreview.getInstance().setListener(this);
        // The AdvancedSearch tutorial state is loaded here from the activity preferences.
        // onConnect starts that tutorial on each connect.
        TutorialManager.getInstance().loadTutorials(this, TutorialManager.Tutorials.AdvancedSearch.name(), getPreferences());
        // The credit counter listens from here on, so it hears the connection's events
        CreditManager.getInstance();
        // Registered after the views exist, because every case in the switch touches a view or
        // mKioskSearch.
        createEventListener();

        // Connect listens from onStart: its ConnectStart is sent once the screen is up
        mRunHandler.post(() -> { if (!Login.getInstance().startAutoLogin()) showLogin(); });
        // The finder opens here, synchronously, before the posted auto-login runs. A missing
        // showSystems extra does not equal "false", so a start with no extra and no stored system
        // opens the finder without a back button.
        if (!"false".equals(getIntent().getStringExtra("showSystems")) && TextUtils.isEmpty(HDMSLiveSession.getInstance().getSystem())) {
            showSystemList(false);
        }
    }

    /**
     * The title bar, the search screen and over it the playlist screen (shown and hidden by the
     * ShowPlayList and HidePlayList events) go into the drawer's main view, the mini player below
     * its bottom edge.
     */
    private void createViews() {
        mMainView = findViewById(R.id.mainView);
        // Each layout is inflated against mMainView but not attached. This gives it
        // RelativeLayout.LayoutParams, which the casts below rely on to add rules and the negative
        // bottom margin.
        View titleBar = getLayoutInflater().inflate(R.layout.jukebox_titlebar, mMainView, false);
        View search = getLayoutInflater().inflate(R.layout.activity_kiosk_search, mMainView, false);
        View playList = getLayoutInflater().inflate(R.layout.activity_kiosk_playlist, mMainView, false);
        View miniPlayer = getLayoutInflater().inflate(R.layout.music_preview_mini_player, mMainView, false);
        ((RelativeLayout.LayoutParams) search.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.titlebar);
        ((RelativeLayout.LayoutParams) playList.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.titlebar);
        ((RelativeLayout.LayoutParams) miniPlayer.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ((RelativeLayout.LayoutParams) miniPlayer.getLayoutParams()).bottomMargin = -getResources().getDimensionPixelSize(R.dimen.playlist_55sp);
        // Hidden until a ShowPlayList event, Back handling or a connect with
        // App.mShowPlayListOnConnect makes it visible.
        playList.setVisibility(View.GONE);
        // The order of adding sets the drawing order. The playlist covers the search, the mini
        // player sits above both, and the expanded view added later in this method is drawn on
        // top.
        mMainView.addView(titleBar);
        mMainView.addView(search);
        mMainView.addView(playList);
        mMainView.addView(miniPlayer);

        mCreditCount = titleBar.findViewById(R.id.credit_count);
        mCreditTimer = titleBar.findViewById(R.id.credit_timer);
        mClientName = titleBar.findViewById(R.id.client_name_title_bar);
        mZoneName = titleBar.findViewById(R.id.zone_name_title_bar);
        mClientZoneLayout = titleBar.findViewById(R.id.client_zone_layout);
        mNetworkIndicator = titleBar.findViewById(R.id.networkIndicator);
        // On a kiosk the menu button opens the password-protected settings menu, elsewhere the drawer
        setOnClick(titleBar, R.id.left_menu_button, v -> {
            if (App.mTurnTablet)
                new SettingsPasswordPopup(mMainView, this, v).display();
            else
                mMainMenu.toggleMenu();
        });
        // The image is shown by updateTitleBar only while the venue requires validation and the
        // code is not yet verified. Tapping it offers verification at the UnverifiedAccess level.
        setOnClick(titleBar, R.id.wrong_location_img, v -> new ZoneOutRangePopup(v, HDMSLiveSession.AuthorisationLevel.UnverifiedAccess).display());

        mPlayListScreen = playList;
        mCurrentSong = playList.findViewById(R.id.currentSong);
        mSongTitle = mCurrentSong.findViewById(R.id.song_title);
        mArtist = mCurrentSong.findViewById(R.id.artist);
        mTimePlayed = mCurrentSong.findViewById(R.id.timePlayed);
        mTimeRemaining = mCurrentSong.findViewById(R.id.timeRemaining);
        mSongProgressBar = mCurrentSong.findViewById(R.id.songProgressBar);
        mAutoPlay = playList.findViewById(R.id.auto_play_button);
        // The header's arrow and "More" show the playing song's details
        View.OnClickListener details = v -> {
            SongItem song = HDMSLiveSession.getInstance().getPlayState();
            // Does nothing when nothing is playing. Otherwise the song's list position is passed
            // along and the details page opens on page BAU, which is the main fragment.
            if (song != null)
                HDMSEventManager.getInstance().addEvent(new HDMSShowExpandedView(song, song.mListPosition, MusicPreview.Fragments.BAU, 0, false));
        };
        setOnClick(mCurrentSong, R.id.expandedView, details);
        setOnClick(playList, R.id.show_expanded_view_button, details);
        // The button shows the system's autoplay: a tap asks for the other state, which the system's answer shows
        setOnClick(playList, R.id.auto_play_button, v -> {
            // The toggle has already flipped locally, so it is reset to the session's state. For
            // example, with autoplay on the button stays checked, a request to turn it off is
            // sent, and onSystemMode unchecks the button once the system answers.
            mAutoPlay.setChecked(HDMSLiveSession.getInstance().isAutoPlayMode());
            HDMSLiveAPI.getInstance().requestZone_setAutoPlay(!HDMSLiveSession.getInstance().isAutoPlayMode(), null);
        });
        setOnClick(playList, R.id.snapshotPlaylist, v -> HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.SnapshotPlaylist)));
        setOnClick(playList, R.id.snapshotHistory, v -> HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.SnapshotHistory)));
        View list = playList.findViewById(R.id.playlist);
        // Shows or collapses the list below the header; each tap flips it between VISIBLE and
        // GONE.
        setOnClick(playList, R.id.expand_button, v -> list.setVisibility(list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        setOnClick(playList, R.id.volume_control, v -> new ControlsPopup(v).display());
        // Each transport button sends one zone request with no callback. The header and buttons
        // change only when the system's replies arrive.
        setOnClick(playList, R.id.mix_button, v -> HDMSLiveAPI.getInstance().requestZone_mix(null));
        setOnClick(playList, R.id.pause_button, v -> HDMSLiveAPI.getInstance().requestZone_halt(true, null));
        setOnClick(playList, R.id.resume_button, v -> HDMSLiveAPI.getInstance().requestZone_resume(null));
        setOnClick(playList, R.id.stop_button, v -> HDMSLiveAPI.getInstance().requestZone_stop(null));
        setOnClick(playList, R.id.recue_button, v -> HDMSLiveAPI.getInstance().requestZone_recue(null));
        setOnClick(playList, R.id.snapshotButton, v -> mMainMenu.showSnapshotMenu(v));

        // The drawer and search are built before the expanded view, because the expanded view's
        // close button asks mKioskSearch whether the search undo is finished.
        mMainMenu = new MainMenu(findViewById(R.id.left_drawer));
        mMainMenu.setListener(this);
        mKioskSearch = new KioskSearch(search);
        mKioskSearch.setListener(this);
        // Added to mMainView after the other children, so it covers them. It also reuses any pager
        // fragments that the support fragment manager restored.
        mExpandedView = new KioskExpandedView(mMainView);
        mExpandedView.setListener(mKioskSearch);
        // Starts at the session's stored volume. onUpdateVolume moves it when the system reports a
        // change.
        mVolumeControl = new PlayerFragmentVolumeControl(playList, HDMSLiveSession.getInstance().getCurrentVolume());
        mVolumeControl.setListener(this);
        mPlayListView = playList.findViewById(R.id.playlistView);
        // The adaptor must have its listener set before it is attached to the view. The pinned
        // header inflated last uses the adaptor for its contents.
        mPlayListAdaptor = new KioskPlayListAdaptor(this, mPlayListView);
        mPlayListAdaptor.setListener(this);
        mPlayListView.setAdapter(mPlayListAdaptor);
        mPlayListView.setBreakListener(this);
        mPlayListView.setHeightDimension(R.dimen.playlist_40sp);
        mPlayListView.setPinnedHeaderView(mPlayListAdaptor, getLayoutInflater().inflate(R.layout.playlist_item_header, mPlayListView, false));
        mMiniPlayer = new MusicPreviewMiniPlayer((ViewGroup) miniPlayer);
        mMessageBoard = new MessageBoardPopup(mMainView);
        // Runs last because it reads the title bar labels and wrong_location_img looked up above.
        updateTitleBar();
    }

    /**
     * The id must exist inside pRoot's view tree. The NightlifeOnClickListener base onClick runs
     * before the given listener.
     */
    private void setOnClick(View pRoot, int pId, View.OnClickListener pListener) {
        pRoot.findViewById(pId).setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                pListener.onClick(v);
            }
        });
    }

    /**
     * Events come in on the event manager's thread; the screen is changed on the UI thread.
     */
    private void createEventListener() {
        // One listener serves every event type registered below. Each event is handled inside
        // runOnUiThread, so the switch never touches views from the event manager's thread.
        mEventListener = new HDMSEventListener() {
            @Override
            public void onEvent(HDMSEvent pEvent) {
                runOnUiThread(() -> {
                    switch (pEvent.getType()) {
                    case ShowWelcome:
                        // A venue was picked: the finder closes and Welcome connects to it
                        if (mSystemList != null)
                            mSystemList.dismiss();
                        // Most pickers send no system: the one chosen is the session's by now
                        // (none for a manual address, which ConnectStart connects by itself)
                        HDMSShowWelcomeEvent welcome = (HDMSShowWelcomeEvent) pEvent;
                        // A system carried on the event takes precedence. If neither the event nor
                        // the session has one, no Welcome popup is shown.
                        SystemJSON system = welcome.getSystemJSON() != null ? welcome.getSystemJSON() : HDMSLiveSession.getInstance().getSystemJSON();
                        if (system != null)
                            new Welcome(welcome.getSystemCount(), system).display();
                        break;
                    case ShowPlayList:
                    case HidePlayList:
                        // One case serves both events: ShowPlayList makes the screen VISIBLE, and
                        // HidePlayList makes it GONE.
                        mPlayListScreen.setVisibility(pEvent.getType() == HDMSEvents.ShowPlayList ? View.VISIBLE : View.GONE);
                        break;
                    case Credits:
                        // The new credit count arrives as the integer of an HDMSIntegerEvent.
                        mCreditCount.setText(String.valueOf(((HDMSIntegerEvent) pEvent).getInt()));
                        break;
                    case UpdatedCreditTimer:
                        long seconds = CreditManager.getInstance().getRemainingTime();
                        // For example, 125 seconds shows "2:05". Zero or a negative time clears
                        // the text.
                        mCreditTimer.setText(seconds > 0 ? String.format("%d:%02d", seconds / 60, seconds % 60) : "");
                        break;
                    case NoSystemToConnect:
                        // The finder opens with its back button shown. If a finder is already
                        // open, the call does nothing.
                        showSystemList(true);
                        break;
                    case SavePreferences:
                        savePreferences();
                        break;
                    case PlayNow:
                        // A song flicked in the playlist: queued last, or played next
                        HDMSPlayNowEvent play = (HDMSPlayNowEvent) pEvent;
                        // The parameters go to the resender in a fixed order: file name, the
                        // play-now flag, the load method, then the ambient flag.
                        MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_PlayNow,
                                new ArrayList<>(Arrays.asList(play.getFileName(), play.getPlayNow(), play.getLoadMethod(), play.isAmbient())));
                        break;
                    case Remove:
                        // Sends only the file name, with no callback. The playlist changes once
                        // the system's next playlist update arrives.
                        HDMSLiveAPI.getInstance().requestZone_remove(((HDMSRemoveEvent) pEvent).getFileName(), null);
                        break;
                    case FacebookPost:
                        sharePicture((HDMSFacebookPostEvent) pEvent);
                        break;
                    case UpdatedVerbs:
                    case AccessCodeVerified:
                        updateTitleBar();
                        break;
                    case SnapshotPlaylist:
                    case SnapshotHistory:
                        // "Copy to Spotify": up to 50 songs coming up or played, into a playlist of
                        // the venue's name that shows its branding
                        if (!MusicPreview.getInstance().isLoggedIn()) {
                            // The login popup replaces the copy. The copy does not run by itself
                            // after the login succeeds, so the user must ask again.
                            new MusicPreviewLogin(mPlayListScreen, mMainMenu).display();
                            break;
                        }
                        boolean history = pEvent.getType() == HDMSEvents.SnapshotHistory;
                        List<SongItem> songs = history ? HDMSLiveSession.getInstance().getPlayHistory() : HDMSLiveSession.getInstance().getPlayList();
                        // The playlist is named after the venue's client name, with " History"
                        // added for the history. subList caps the copy at 50, so 30 songs copy all
                        // 30 and 80 copy the first 50; an empty list gives an empty copy.
                        MusicPreview.getInstance().saveToPlaylist(HDMSLiveSession.getInstance().getClientName() + (history ? " History" : ""),
                                songs.subList(0, Math.min(50, songs.size())), false, true, null);
                        break;
                    }
                });
            }
        };
        // Registers one type for each case in the switch above. A new case needs a matching
        // addEvent line here.
        mEventListener.addEvent(HDMSEvents.ShowWelcome);
        mEventListener.addEvent(HDMSEvents.ShowPlayList);
        mEventListener.addEvent(HDMSEvents.HidePlayList);
        mEventListener.addEvent(HDMSEvents.Credits);
        mEventListener.addEvent(HDMSEvents.UpdatedCreditTimer);
        mEventListener.addEvent(HDMSEvents.NoSystemToConnect);
        mEventListener.addEvent(HDMSEvents.SavePreferences);
        mEventListener.addEvent(HDMSEvents.PlayNow);
        mEventListener.addEvent(HDMSEvents.Remove);
        mEventListener.addEvent(HDMSEvents.FacebookPost);
        mEventListener.addEvent(HDMSEvents.UpdatedVerbs);
        mEventListener.addEvent(HDMSEvents.AccessCodeVerified);
        mEventListener.addEvent(HDMSEvents.SnapshotPlaylist);
        mEventListener.addEvent(HDMSEvents.SnapshotHistory);
        HDMSEventManager.getInstance().addListener(mEventListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Nothing was set up when the first run went on to the onboarding
        if (mKioskSearch == null)
            return;
        // Back from the background: the listing is refreshed when it is over an hour old
        if (mAppStopped) {
            mAppStopped = false;
            // Runs once for each return from the background, because mAppStopped is cleared on the
            // line before.
            Login.getInstance().checkRefresh();
        }
        // These calls repeat on every start. Each start is balanced in onStop, where the adaptor
        // and message board listeners are removed again.
        MachineSettings.getInstance().appIsActive();
        Connect.getInstance().onStart();
        MusicPreview.getInstance().onStart();
        mKioskSearch.onStart();
        mPlayListAdaptor.addEventListeners();
        mMessageBoard.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mKioskSearch == null)
            return;
        // Set again on each resume because another activity may have taken the slot. onStop
        // compares against this value to decide whether to disable search.
        App.setMainActivity(this);
        // Binding on each resume routes the API callbacks and socket events to this instance.
        HDMSLiveAPI.getInstance().bindListener(this);
        Connect.getInstance().bindWS(this);
        Connect.getInstance().onResume();
        MusicPreview.getInstance().onResume();
        mKioskSearch.onResume();
        // Started on resume and cancelled in onPause, so the countdown only runs while the screen
        // is in front.
        startAttractTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mKioskSearch == null)
            return;
        // Saved on every pause, so the Connect and search settings that onCreate reloads are
        // current even if the process is killed afterwards.
        savePreferences();
        Connect.getInstance().onPause();
        MusicPreview.getInstance().onPause();
        mKioskSearch.onPause();
        mMainMenu.onPause();
        mPlayListAdaptor.onPause();
        // Dropping the timer here stops an attract screen from coming up over a paused activity.
        if (mAttractTimer != null)
            mAttractTimer.cancel();
        mAttractTimer = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mKioskSearch == null)
            return;
        // Read by the next onStart to trigger a refresh of the listing.
        mAppStopped = true;
        // After Log Out the login screen is already the main activity
        if (App.getMainActivity() == this)
            MachineSettings.getInstance().disableSearch();
        MusicPreview.getInstance().onStop();
        mKioskSearch.onStop();
        // Balances the addEventListeners call in onStart, so the playlist stops hearing events
        // while the activity is stopped.
        mPlayListAdaptor.removeEventListeners();
        mMessageBoard.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the event manager from calling views that are gone.
        if (mEventListener != null)
            HDMSEventManager.getInstance().removeListener(mEventListener);
        if (mSongTimer != null)
            mSongTimer.cancel();
        // A non-null search means createViews ran, so the expanded view and mini player exist as
        // well.
        if (mKioskSearch != null) {
            mKioskSearch.onDestroy();
            mExpandedView.onDestroy();
            mMiniPlayer.onDestroy();
        }
        // Only the instance that is still the shared activity shuts down MusicPreview and clears
        // the static field.
        if (mActivity == this) {
            MusicPreview.getInstance().onDestroy();
            mActivity = null;
        }
        App.clearMainActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The Spotify logins opened from this screen answer here.
        MusicPreview.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mKioskSearch.onLowMemory();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of each gesture goes to the search. The event is still dispatched
        // normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
            mKioskSearch.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu may consume the key first; otherwise the default handling runs.
        return mMainMenu.onKeyUp(keyCode) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer, then the playlist, then undoes searches; the main screen stays
        if (mMainMenu.closeMenu())
            return;
        // A visible playlist is hidden first. Only when it is already hidden does Back go to the
        // search's undo.
        if (mPlayListScreen.getVisibility() == View.VISIBLE)
            mPlayListScreen.setVisibility(View.GONE);
        else
            mKioskSearch.onBackPressed();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch or key that reaches the activity restarts the countdown from its full
        // length.
        startAttractTimer();
    }

    /**
     * On a kiosk the attract screen comes up after a spell without a touch while connected.
     */
    private void startAttractTimer() {
        // Any running countdown is dropped first. The field stays null on a device that is not a
        // kiosk.
        if (mAttractTimer != null)
            mAttractTimer.cancel();
        mAttractTimer = null;
        if (!App.mTurnTablet)
            return;
        // The interval equals the length, so onTick does nothing useful; only onFinish matters,
        // after App.gResetToDefaultTime milliseconds.
        mAttractTimer = new CountDownTimer(App.gResetToDefaultTime, App.gResetToDefaultTime) {
            @Override
            public void onTick(long millisUntilFinished) { }

            @Override
            public void onFinish() {
                mAttractTimer = null;
                // When the screen is already up or the session is offline, nothing happens. The
                // timer is not restarted until the next interaction or resume.
                if (mAttractScreen == null && HDMSLiveSession.getInstance().isConnected()) {
                    // The dismissal callback nulls the field so that a later timeout can show the
                    // screen again.
                    mAttractScreen = new AttractScreen(mMainView, () -> mAttractScreen = null);
                    mAttractScreen.display();
                    HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.AttractScreen));
                }
            }
        }.start();
    }

    private void savePreferences() {
        // Also runs on the SavePreferences event. Both parts write to the activity preferences
        // that onCreate reads.
        Connect.getInstance().savePreferences(getPreferences());
        mKioskSearch.savePreferences(getPreferences());
    }

    /**
     * The playlist screen's header: the playing song, the time it has played by the music system's
     * clock (the update's time less the song's start) and the time it has left.
     */
    private void updateCurrentSong(SongItem pSong, JSONObject pTime) {
        // With no song, both labels are blank and the bar's max is 0, so the time shows 0:00
        // played and 0:00 left.
        mSongTitle.setText(pSong == null ? "" : pSong.mTitle);
        mArtist.setText(pSong == null ? "" : pSong.mArtist);
        mSongProgressBar.setMax(pSong == null ? 0 : pSong.mSongLength);
        long played = 0;
        try {
            // Both times are parsed with the same pattern and the default time zone, so any zone
            // offset cancels in the difference. For example, an update time of 20:03:10 and a
            // start time of 20:00:00 give 190 seconds.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            // A missing song, a missing time or a bad date throws, and the catch leaves played at
            // 0.
            played = (format.parse(pTime.getString("time")).getTime() - format.parse(pSong.mTimePlayed).getTime()) / 1000;
        } catch (Exception e) {
            // No song, or no start time: nothing played yet
        }
        // The value is clamped to 0 through the song's length. With a length of 180, 190 seconds
        // shows 180, and a negative difference from clock skew shows 0.
        showSongTime((int) Math.max(0, Math.min(played, mSongProgressBar.getMax())));
        followSongTime();
    }

    private void showSongTime(int pPlayed) {
        // For example, with a length of 200 and 75 seconds played, the labels read "1:15" played
        // and "2:05" left.
        int left = mSongProgressBar.getMax() - pPlayed;
        mSongProgressBar.setProgress(pPlayed);
        // Locale.ENGLISH keeps ASCII digits and the colon format on any device locale.
        mTimePlayed.setText(String.format(Locale.ENGLISH, "%d:%02d", pPlayed / 60, pPlayed % 60));
        mTimeRemaining.setText(String.format(Locale.ENGLISH, "%d:%02d", left / 60, left % 60));
    }

    /** While the system plays, the header's time and bar move on each second up to the song's end. */
    private void followSongTime() {
        // The old timer is always stopped first, so a halt or stop freezes the bar where it is.
        if (mSongTimer != null)
            mSongTimer.cancel();
        mSongTimer = null;
        int left = mSongProgressBar.getMax() - mSongProgressBar.getProgress();
        // No timer starts when no time is left or the session says the system is not playing.
        if (left <= 0 || !HDMSLiveSession.getInstance().isPlaying())
            return;
        mSongTimer = new SongTimer(left, mSongProgressBar, new SongTimer.SongTimerInterface() {
            @Override
            public void onFinish(ProgressBar aProgressBar) {
                // At the end, the bar is full and the labels read the whole length played and 0:00
                // left.
                showSongTime(aProgressBar.getMax());
            }

            @Override
            public void onTick(long millisUntilFinished, ProgressBar aProgressBar) {
                // The remaining milliseconds are rounded up to whole seconds. For example, 64,300
                // ms left of a 200-second song gives 65 seconds left, which shows 135 seconds
                // played.
                showSongTime(aProgressBar.getMax() - (int) ((millisUntilFinished + 999) / 1000));
            }
        });
        mSongTimer.start();
    }

    private void updateTitleBar() {
        mClientName.setText(HDMSLiveSession.getInstance().getClientName());
        mZoneName.setText(HDMSLiveSession.getInstance().getZoneName());
        // The indicator is visible only while the session is not connected.
        mNetworkIndicator.setVisibility(HDMSLiveSession.getInstance().isConnected() ? View.GONE : View.VISIBLE);
        // Until the venue's on-site code is verified (its popup offers the verification)
        findViewById(R.id.wrong_location_img).setVisibility(HDMSLiveSession.getInstance().requiresValidation()
                && !HDMSLiveSession.getInstance().isCodeVerified() ? View.VISIBLE : View.GONE);
    }

    /** The share sheet gets the picture, aimed at the Facebook app when one is installed. */
    private void sharePicture(HDMSFacebookPostEvent pPost) {
        // The bitmap is written to the shared image store under the song's title and artist. On
        // failure insertImage returns null, and the method ends without showing anything.
        String image = MediaStore.Images.Media.insertImage(getContentResolver(), pPost.getBitmap(), pPost.getItem().mTitle, pPost.getItem().mArtist);
        if (image == null)
            return;
        // setPackage limits the chooser to the package named by the post. The chooser title is
        // left null.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(image)).setPackage(pPost.getPackageName());
        startActivity(Intent.createChooser(send, null));
    }

    private void showSystemList(boolean pShowBack) {
        // Only one finder dialog is shown at a time; it is cleared again in onZoneDismiss.
        if (mSystemList != null)
            return;
        mSystemList = new KioskSystemList();
        mSystemList.setListener(this);
        mSystemList.showBackButton(pShowBack);
        // The dialog is shown through the support fragment manager under a fixed tag.
        mSystemList.show(getSupportFragmentManager(), "KioskSystemList");
    }

    private void showLogin() {
        // This activity finishes, so the login screen replaces it rather than stacking on top. The
        // custom transition is applied to that swap.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }

    //region Called by the rest of the app

    /** The activity's own preferences (Connect, search, tutorials, Spotify and search timing). */
    public SharedPreferences getPreferences() {
        // The activity's own private preferences file, which is separate from the default shared
        // preferences used for the password.
        return getPreferences(MODE_PRIVATE);
    }

    /** There is no analytics SDK in the app: like LoginActivity's, the event is only built. */
    public void logEventOnFirebase(String pName, String pUiElement) {
        Bundle params = new Bundle();
        params.putString("ui_element", pUiElement);
    }

    @Override
    public Handler getRunHandler() {
        return mRunHandler;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /** One network discovery at a time: a second task is refused until the first is cleared. */
    public synchronized boolean setDiscoveryTask(Thread pTask) {
        // Calling again with the same thread succeeds. For example, with task A set, A returns
        // true and B returns false until clearDiscoveryTask(A) runs.
        if (mDiscoveryTask != null && mDiscoveryTask != pTask)
            return false;
        mDiscoveryTask = pTask;
        return true;
    }

    public synchronized void clearDiscoveryTask(Thread pTask) {
        // Only the owning task can clear the slot. A clear from any other thread leaves the
        // current task in place.
        if (mDiscoveryTask == pTask)
            mDiscoveryTask = null;
    }

    public void highlightClientZoneLayout(boolean pHighlight) {
        // A resource of 0 removes the red border.
        mClientZoneLayout.setBackgroundResource(pHighlight ? R.drawable.border_rounded_red : 0);
    }

    /** True when the user has full access to the verb; otherwise the access warning is shown. */
    public boolean hasFullAuthorisationOrWarning(String pVerb) {
        // Returns at once. The warning is posted to the UI thread, so callers on any thread get
        // false without waiting for the popup.
        HDMSLiveSession.AuthorisationLevel level = HDMSLiveSession.getInstance().userHasAuthorisation(pVerb);
        if (level == HDMSLiveSession.AuthorisationLevel.FullAccess)
            return true;
        runOnUiThread(() -> showAccessWarningPopup(level));
        return false;
    }

    public void showAccessWarningPopup(HDMSLiveSession.AuthorisationLevel pLevel) {
        new AccessWarningPopup(mMainView, pLevel).display();
    }
    //endregion

    //region Menus: MainMenu.Listener, SubMenu.SubMenuInterface, SettingsPasswordPopupListener

    @Override
    public void onSMChangeZoneUp(String pSource) {
        logEventOnFirebase("change_zone", pSource);
        // The finder opens with its back button, so the user can return to the current venue.
        showSystemList(true);
    }

    /** Signs out of the account and the venue and goes back to the login screen. */
    @Override
    public void onSMSignOutUp() {
        // The steps run in order on the UI thread: disconnect first, then mark the session logged
        // out, drop the stored password, reset the venue, and leave for the login screen.
        runOnUiThread(() -> {
            Connect.getInstance().onDisconnect(true, false);
            HDMSLiveSession.getInstance().setLoggedIn(false);
            // With no password kept, the next start shows the login screen too (the account name stays)
            PreferenceManager.getDefaultSharedPreferences(this).edit().remove(Pref.mPasswordPreference).apply();
            // The stored venue is reset with empty values, so the next start finds no system.
            HDMSLiveSession.getInstance().setSystem("", -1, "", "", false, "", "", "", "", 0d, 0d, null);
            showLogin();
        });
    }

    @Override
    public void onOpenManagerOptions() {
        // Reuses the open manager window rather than creating a second one.
        if (mListManagement == null) {
            mListManagement = new ListManagement(mMainView);
            mListManagement.setListener(view -> {
                mMainView.removeView(view);
                mListManagement = null;
            });
        }
        mListManagement.display();
    }

    @Override
    public void onChangeAlias() {
        KaraokeNamePopup popup = new KaraokeNamePopup(mMainView);
        popup.setListener(new KaraokeNamePopup.Listener() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onNameEntered(String pName) {
                // Only an entered name is stored; dismissing the popup leaves the alias as it was.
                HDMSLiveSession.getInstance().setAlias(pName);
            }
        });
        popup.display();
    }

    @Override
    public void onServerSelection(View pRoot) {
        // The listing is refreshed in full and without a radius, on the main handler, after the
        // popup reports the change.
        ServerSelectionPopup popup = new ServerSelectionPopup(pRoot);
        // A new live server means a new listing for the account, asked for once the popup has set
        // the new URL
        popup.setListener(() -> mRunHandler.post(() -> refreshSystemList(true, false)));
        popup.display();
    }

    /** The kiosk's settings password was given: the settings menu opens under the title bar. */
    @Override
    public void onSuccess(View pShowSubMenu, String pPassword) {
        // The settings sub-menu opens just below the title bar's bottom edge. The guest flag is
        // passed so the sub-menu can tell guest accounts apart.
        new SubMenu(pShowSubMenu, "Sign Out", findViewById(R.id.titlebar).getBottom(), HDMSLiveSession.getInstance().isGuestAccount(), this);
    }

    @Override
    public void dismiss() { }

    @Override
    public void onSMSettingsUp() {
        // Opens the device's own settings screen.
        startActivity(new Intent(Settings.ACTION_SETTINGS));
    }

    @Override
    public void onSMVerifyUp() {
        showAccessWarningPopup(HDMSLiveSession.AuthorisationLevel.UnverifiedAccess);
    }

    @Override
    public void onSMPowerOffUp() {
        ShutdownWarningPopup popup = new ShutdownWarningPopup(mMainView, true);
        // finishAffinity closes this activity and every activity below it in the task when the
        // shutdown is confirmed.
        popup.setListener(shutdown -> finishAffinity());
        popup.show();
    }

    @Override
    public void onSMDismiss() { }

    @Override
    public void onSMDiagnostics() {
        new KioskInformationPopup(mMainView).display();
    }

    @Override
    public void onSMHomeUp() {
        // Sends the user to the home screen without finishing this activity.
        startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onSMMessageLog() {
        new MessageViewPopup(mMainView).display();
    }

    @Override
    public void onConfigurationUp() {
        // Opens the same server selection as the drawer, anchored on the main view.
        onServerSelection(mMainView);
    }
    //endregion

    //region KioskSystemList.KioskSystemListListener

    @Override
    public void onZoneDismiss() {
        // Clears the guard so that showSystemList can open the finder again.
        mSystemList = null;
    }

    @Override
    public void onShowback() {
        if (mSystemList != null)
            mSystemList.dismiss();
    }

    @Override
    public void onShowLogin() {
        showLogin();
    }

    @Override
    public void refreshSystemList(boolean pFullListing, boolean pUseRadius) {
        // Passes the request to Login, which asks for the listing.
        Login.getInstance().refreshSystemList(pFullListing, pUseRadius);
    }

    @Override
    public void onBack() { }
    //endregion

    //region Search, list management, volume, playlist and preview listeners

    @Override
    public void onSearchTextHasFocus() {
        // Focusing the search closes the drawer so the keyboard and results are not covered.
        mMainMenu.closeMenu();
    }

    @Override
    public void onSearchKeyPressed() {
        // Typing on the soft keyboard is no user interaction for the activity
        startAttractTimer();
    }

    @Override
    public void onListFragmentHideParent() {
        // Both calls do nothing when no manager window is open.
        if (mListManagement != null)
            mListManagement.minimise();
    }

    @Override
    public void onListFragmentDismiss() {
        if (mListManagement != null)
            mListManagement.dismiss();
    }

    @Override
    public void onVolumeChanged(int pNewVolume) {
        // Only the request is sent here. The slider's level is set again when onUpdateVolume
        // brings the system's answer.
        HDMSLiveAPI.getInstance().requestZone_setVolume(pNewVolume, null);
    }

    @Override
    public void scrollUp() { }

    @Override
    public void scrollDown() { }

    @Override
    public void onScrollStopped() { }

    @Override
    public void onPlayListState(int pScrollBarState) { }

    @Override
    public int getBottomOfCurrentSongView() {
        // Reports the header's bottom edge in window coordinates. For example, a header at y 300
        // with a height of 120 returns 420.
        int[] position = new int[2];
        mCurrentSong.getLocationInWindow(position);
        return position[1] + mCurrentSong.getHeight();
    }

    @Override
    public void onStartCheck() { }

    @Override
    public void onMinDistanceCheck(float pRatio) { }

    @Override
    public void onPassedMinDistance() { }

    @Override
    public void onBreaking(float pRatio) { }

    /** The playlist was pulled down past its start: the history above it is shown. */
    @Override
    public void onBroken() {
        // Scrolls the list to its first row, where the history begins.
        mPlayListView.setSelection(0);
    }

    @Override
    public void onCancel() { }

    @Override
    public void onStatusChanged(int pDuration) {
        // A duration of -1 shows nothing. Any other value shows the current status as a short
        // toast on the UI thread.
        if (pDuration > -1)
            runOnUiThread(() -> new NightlifeToast(this, MusicPreview.getInstance().getStatus(), Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onNeedsSpotifyAccount() {
        // Shown on the UI thread, so the callback may come from any thread.
        runOnUiThread(() -> new SpotifyAdPopup(mMainView, null).display());
    }
    //endregion

    //region WebSocketClass.WebSocketListener

    /**
     * Connected to the music system: subscribe to its updates and ask for its state.
     */
    @Override
    public void onConnect(boolean pConnected, WebSocketClass pSocket) {
        // Marked connected before the requests go out, so code that reads the session during the
        // replies sees a live connection.
        HDMSLiveSession.getInstance().setConnected(true);
        // A connection the user chose starts afresh; after a drop, what went unanswered is sent
        // again beside the state asked for anew
        boolean chosen = HDMSLiveSession.getInstance().isUserDisconnected();
        // Reset here, so a later drop is treated as a drop and its unanswered messages are resent.
        HDMSLiveSession.getInstance().setUserDisconnected(false);
        Connect.getInstance().successfulConnection();
        // A chosen connection discards everything still waiting. A reconnect resends what is
        // pending, given the connect list that the loop below sends anyway.
        if (chosen)
            MessageResender.getInstance().clearList();
        else
            MessageResender.getInstance().resendPending(Arrays.asList(gConnectRequests));
        // Every request in gConnectRequests goes out on every connect, in array order, starting
        // with the control subscription.
        for (MessageResender.MessageType type : gConnectRequests)
            MessageResender.getInstance().sendMessage(type, null);
        // Only a venue that has listing data is recorded among the recent venues.
        if (HDMSLiveSession.getInstance().getSystemJSON() != null)
            RecentVenues.getInstance().onConnect();
        mMainMenu.onConnect();
        updateTitleBar();
        if (App.mShowPlayListOnConnect)
            mPlayListScreen.setVisibility(View.VISIBLE);
        // Three connection events are posted in this order, for listeners that wait on different
        // ones.
        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.ConnectionSuccess));
        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.ConnectionCompleted));
        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.ConnectionDone));
        // The AdvancedSearch tutorial is started over the main view on every connect.
        TutorialManager.getInstance().startTutorial(TutorialManager.Tutorials.AdvancedSearch, mMainView);
    }

    /**
     * The socket closed or failed: Connect reconnects while auto connecting is allowed.
     */
    @Override
    public void onDisconnect(int pCode, String pReason, WebSocketClass pSocket) {
        // Posted to the main handler, so the session flag and the title bar change on the UI
        // thread.
        mRunHandler.post(() -> {
            HDMSLiveSession.getInstance().setConnected(false);
            Connect.getInstance().onDisconnect();
            updateTitleBar();
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.Disconnected));
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.Disconnect));
        });
    }

    @Override
    public void onError(String pError, WebSocketClass pSocket) {
        // Errors are handled exactly like a close, with code -1.
        onDisconnect(-1, pError, pSocket);
    }

    @Override
    public void onTimerOut(String pError, WebSocketClass pSocket) {
        // A timeout takes the same path as an error, also with code -1.
        onDisconnect(-1, pError, pSocket);
    }

    @Override
    public void onMessage(String pData, WebSocketClass pSocket) {
        // Connect sees each raw message first. The API parser then calls back the listener methods
        // below.
        Connect.getInstance().onMessage(pData);
        HDMSLiveAPI.getInstance().processMessage(pData);
    }
    //endregion

    //region HDMSLiveAPI.HDMSLiveListener

    @Override
    public void messageReceived(String pType, String pOwner, JSONObject pActor, JSONObject pTimestamp) {
        // Each message's timestamp updates the stored difference between this device's clock and
        // the system's clock.
        if (pTimestamp != null)
            MachineSettings.getInstance().setTimeDifference(pTimestamp);
    }

    @Override
    public void onAccessCodeVerification(int pCodeExpiry) {
        HDMSLiveSession.getInstance().setCodeVerified(pCodeExpiry);
        // The posted event carries the verified state as the session now reports it, after the
        // expiry has been applied.
        HDMSEventManager.getInstance().addEvent(new HDMSAccessCodeVerifiedEvent(HDMSLiveSession.getInstance().isCodeVerified()));
    }

    /** The venue asks its kiosks to show the on-site access code. */
    @Override
    public void onDisplayOnsiteAccessCode(JSONObject pOut) {
        // The code is shown in a plain popup with a single OK button.
        new GenericPopup(mMainView, 0, getString(R.string.display_code), pOut.getString("code"), "OK", null).display();
    }

    @Override
    public void onHDMSError(String pCode, String pError, JSONObject pReason, JSONObject pTimestamp) {
        // The credit manager gets the reason, and Connect gets the error code to act on.
        CreditManager.getInstance().onError(pCode, pReason);
        Connect.getInstance().onHDMSError(pCode);
    }

    @Override
    public void onVerbs(JSONObject pVerbs, JSONObject pTimestamp) {
        HDMSLiveSession.getInstance().setVerbs(pVerbs);
        // UpdatedVerbs makes this activity's listener redraw the title bar with the new access
        // rights.
        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.UpdatedVerbs));
    }

    @Override
    public void onSystemVerbs(JSONObject pVerbs, JSONObject pTimestamp) {
        HDMSLiveSession.getInstance().setSystemVerbs(pVerbs);
        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.UpdatedVerbs));
    }

    @Override
    public void onUpdateDevicePermissions(JSONObject pOut) {
        // Device permissions are stored as user verbs, with no timestamp.
        onVerbs(pOut, null);
    }

    @Override
    public void onAvailableCategories(JSONObject pParams) {
        HDMSLiveSession.getInstance().setCategories(pParams);
    }

    @Override
    public void onDetails(JSONObject pParams) { }

    @Override
    public void onRemove(JSONObject pRemoveItem) { }

    @Override
    public void onSetRemoved(JSONObject pRemovedArray, JSONObject pTimeStamp) { }

    /** A page of songs (or artists); the search ID is the request ID the reply carries. */
    @Override
    public void onSearchResult(JSONObject pArray, JSONObject pSearchInfo) {
        // The page is stored under the reply's request id. Listeners then receive it together with
        // the session's current search type.
        HDMSLiveSession.getInstance().setSearchData(pArray, pSearchInfo.getString("request_id"));
        HDMSEventManager.getInstance().addEvent(new HDMSSearchResults(pArray, HDMSLiveSession.getInstance().getSearchType()));
    }

    @Override
    public void onSearchResultArtist(JSONObject pArray, JSONObject pArtistInfo) {
        // Artist results take the same path as song results.
        onSearchResult(pArray, pArtistInfo);
    }

    @Override
    public void onUpdatePlayState(JSONObject pVerb, JSONObject pPlayState, JSONObject pTime) {
        // The previous song is read before setPlayState replaces it, so the two can be compared.
        SongItem previous = HDMSLiveSession.getInstance().getPlayState();
        HDMSLiveSession.getInstance().setPlayState(pPlayState);
        SongItem song = HDMSLiveSession.getInstance().getPlayState();
        if (song != null) {
            // The new song is flagged as current before Playlist and the adaptor receive it.
            song.setCurrentSong(true);
            Playlist.getInstance().setPlayState(song);
        }
        // Another song plays: the one before it has gone into the history
        if (previous != null && (song == null || !TextUtils.equals(previous.mFileName, song.mFileName) || !TextUtils.equals(previous.mTimePlayed, song.mTimePlayed)))
            MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_PlayHistory, null);
        // The playlist rows and the header both move to the new song.
        mPlayListAdaptor.setPlayState(song);
        mPlayListAdaptor.notifyDataSetChanged();
        updateCurrentSong(song, pTime);
        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.PlayState));
    }

    @Override
    public void onUpdateLists(JSONObject pOut) {
        HDMSLiveSession.getInstance().setMusicLists(pOut);
        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.OnAllListsLoaded));
    }

    @Override
    public void onUpdateMusicList(JSONObject pOut) {
        HDMSLiveSession.getInstance().setLoadedMusicLists(pOut);
        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.OnSongListsLoaded));
    }

    /** The playlist: the song at its start is the one playing, the rest are coming up. */
    @Override
    public void onUpdatePlayList(JSONObject pOut) {
        HDMSLiveSession.getInstance().setPlayList(pOut);
        List<SongItem> songs = HDMSLiveSession.getInstance().getPlayList();
        Playlist.getInstance().setPlayList(songs);
        // Streaming ids are looked up again for each update so that new songs get them.
        MusicPreview.getInstance().getStreamingIDs(songs, null);
        // The list is given from position 0, with the song at the start being the one playing.
        mPlayListAdaptor.setPlayList(songs, 0, true);
        mPlayListAdaptor.notifyDataSetChanged();
        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.PlayList));
    }

    @Override
    public void onUpdatePlayHistory(JSONObject pOut) {
        HDMSLiveSession.getInstance().setPlayHistory(pOut);
        List<SongItem> songs = HDMSLiveSession.getInstance().getPlayHistory();
        // The history goes to both the adaptor and Playlist before the list redraws.
        mPlayListAdaptor.setHistory(songs);
        Playlist.getInstance().setHistory(songs);
        MusicPreview.getInstance().getStreamingIDs(songs, null);
        mPlayListAdaptor.notifyDataSetChanged();
        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.PlayHistory));
    }

    @Override
    public void onUpdateState(JSONObject pState, JSONObject pTime) { }

    /** pResponse: a reply to this app's volume request rather than an update from elsewhere. */
    @Override
    public void onUpdateVolume(JSONObject pVerb, JSONObject pVolume, boolean pResponse) {
        HDMSLiveSession.getInstance().setCurrentVolume(pVolume);
        // The slider receives both the level and whether it answers this app's own request.
        mVolumeControl.updateLevel(pResponse, HDMSLiveSession.getInstance().getCurrentVolume());
        HDMSEventManager.getInstance().addEvent(new HDMSVolumeEvent(HDMSLiveSession.getInstance().getCurrentVolume(), pResponse));
    }

    @Override
    public void onSystemOffline() {
        // The listing marks the current zone offline. Only one unavailable popup is shown, however
        // many offline notices arrive.
        SystemsListing.getInstance().setZoneOnline(HDMSLiveSession.getInstance().getSystem(), HDMSLiveSession.getInstance().getZone(), false);
        if (mUnavailablePopup == null) {
            mUnavailablePopup = new KioskUnavailablePopup(mMainView);
            mUnavailablePopup.setListener(() -> mUnavailablePopup = null);
            mUnavailablePopup.display();
        }
    }

    @Override
    public void onSystemOnline() {
        SystemsListing.getInstance().setZoneOnline(HDMSLiveSession.getInstance().getSystem(), HDMSLiveSession.getInstance().getZone(), true);
        // The zone is marked online and any open unavailable popup is closed.
        if (mUnavailablePopup != null)
            mUnavailablePopup.dismiss();
        mUnavailablePopup = null;
    }

    @Override
    public void onHDMSResume() {
        HDMSLiveSession.getInstance().setSystemPaused(false);
        mPlayListAdaptor.setSystemMode();
        // followSongTime checks the playing state again, so the header's clock restarts or freezes
        // together with the system.
        followSongTime();
    }

    @Override
    public void onHDMSHalt() {
        HDMSLiveSession.getInstance().setSystemPaused(true);
        mPlayListAdaptor.setSystemMode();
        followSongTime();
    }

    @Override
    public void onSetZoneName(JSONObject pName) {
        String name = SystemsListing.getInstance().onSetZoneName(HDMSLiveSession.getInstance().getSystem(), HDMSLiveSession.getInstance().getZone(), pName);
        // An empty name from the listing leaves the label unchanged.
        if (!name.isEmpty())
            mZoneName.setText(name);
    }

    @Override
    public void onPlay(JSONObject pOut, JSONObject pTimestamp) { }

    @Override
    public void onAppMode(JSONObject pAppMode) {
        HDMSLiveSession.getInstance().setAppMode(pAppMode);
        // The adaptor's host mode is updated before the redraw and the two mode events.
        mPlayListAdaptor.setHostMode(HDMSLiveSession.getInstance().isHostMode());
        mPlayListAdaptor.notifyDataSetChanged();
        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.AppMode));
        HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.HostMode, 0));
    }

    /** The request ID of a queue reply is the file name, or "last: " and the file name. */
    @Override
    public void onSongQueued(JSONObject pTarget) {
        // The credit manager matches the queue reply by its request id.
        CreditManager.getInstance().onSongQueued(pTarget.getString("request_id"));
        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.ScrollToNewest));
    }

    @Override
    public void onScheduledActions(JSONObject pOut) { }

    /** A listing of systems: their entries (and branding) replace the known ones. */
    @Override
    public void onSystemListing(JSONObject pArray) {
        JSONArray systems = pArray.getJSONArray("systems");
        // A reply with no systems array skips the loop, but Branding is still posted.
        for (int i = 0; systems != null && i < systems.size(); i++) {
            SystemJSON system = systems.getObject(i, SystemJSON.class);
            // Each entry replaces the listing's record under its system code and zone.
            SystemsListing.getInstance().replaceSystem(system.getSystem_code(), system.getZone(), system);
        }
        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.Branding));
    }

    /** The music system's match of a linked Spotify playlist. */
    @Override
    public void onSpotifySongIDs(JSONObject pOut, JSONObject pTarget) {
        MusicPreview.getInstance().saveLinkedSpotifyList(pOut, pTarget);
    }

    @Override
    public void onGlobalManualCue(JSONObject pOut) {
        HDMSLiveSession.getInstance().setManualCue(pOut);
        // A manual cue change redraws the playlist from the session's current list.
        mPlayListAdaptor.setPlayList(HDMSLiveSession.getInstance().getPlayList(), 0, true);
        mPlayListAdaptor.notifyDataSetChanged();
    }

    @Override
    public void onDJPro_PlayState(JSONObject pOut) { }

    @Override
    public void onSelectionSets(JSONObject pOut) {
        HDMSLiveSession.getInstance().setSelectionSets(pOut);
        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.SelectionSets));
    }

    @Override
    public void onSelectionSet(JSONObject pOut) {
        HDMSLiveSession.getInstance().setCurrentSelectionSet(pOut);
        // The event carries true, alongside the newly stored selection set.
        HDMSEventManager.getInstance().addEvent(new HDMSBooleanEvent(HDMSEvents.SelectionSet, true));
    }

    @Override
    public void onMusicListsUpdated() { }

    @Override
    public void onDefaultAppSearch(JSONObject pOut) {
        HDMSLiveSession.getInstance().setDefaultSearch(pOut);
        // The event carries false, alongside the stored default search.
        HDMSEventManager.getInstance().addEvent(new HDMSBooleanEvent(HDMSEvents.DefaultSearch, false));
    }

    @Override
    public void onVideoState(JSONObject pOut) { }

    @Override
    public void onAvailSystemMode(JSONObject pOut) {
        // Stores the modes the system offers and posts SystemModesUpdated.
        HDMSLiveSession.getInstance().setAvailableSystemModes(pOut);
        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.SystemModesUpdated));
    }

    @Override
    public void onSystemMode(JSONObject pOut) {
        HDMSLiveSession session = HDMSLiveSession.getInstance();
        // Stores the mode, updates the adaptor's host and system modes, resets the autoplay check
        // and re-checks the clock before the event goes out.
        session.setSystemMode(pOut);
        mPlayListAdaptor.setHostMode(session.isHostMode());
        mPlayListAdaptor.setSystemMode();
        mAutoPlay.setChecked(session.isAutoPlayMode());
        followSongTime();
        // Empty or missing additive mode and pause status are sent as "". A missing force flag
        // reads as false.
        HDMSEventManager.getInstance().addEvent(new HDMSSystemModeEvent(session.getPrimaryMode(), TextUtils.isEmpty(session.getAdditiveMode()) ? "" : session.getAdditiveMode(),
                TextUtils.isEmpty(pOut.getString("pause_status")) ? "" : pOut.getString("pause_status"), pOut.getBooleanValue("force"), session.isAutoPlayMode()));
    }

    @Override
    public void onAvailableVideoModes(JSONObject pOut) { }

    /** pReset: the reply to this app's "send credits"; pIgnore: the reply to its own limits. */
    @Override
    public void onCreditLimits(JSONObject pOut, boolean pReset, boolean pIgnore) {
        HDMSLiveSession.getInstance().setCreditLimits(pOut);
        // The reset flag travels with the event. The ignore flag is not used here.
        HDMSEventManager.getInstance().addEvent(new HDMSCreditsEvent(pOut, pReset));
    }

    @Override
    public void onListsSampleSong(JSONObject pOut) { }

    @Override
    public void onFunctionSession(JSONObject pOut) { }

    @Override
    public void onFunctionMode(JSONObject pOut) {
        // Stored only; no event is posted for it.
        HDMSLiveSession.getInstance().setFunctionMode(pOut);
    }

    @Override
    public void pong(String pMsg) {
        // Connect handles the keep-alive reply.
        Connect.getInstance().pong(pMsg);
    }
    //endregion
}
