/*
 * Runs the kiosk's slide-out navigation drawer, which holds a top list for location, name, server
 * and list options and a bottom list for Spotify actions and log out. Clicks are passed up through
 * the Listener or handled here by opening login, logout and confirmation popups. The drawer is
 * locked closed against swipes and opened or closed only by showMenu, onKeyUp, closeMenu and
 * toggleMenu. Row texts are refreshed once per opening, on the first slide callback. A confirmed
 * copy popup ends in onGPOK, which queues a snapshot event carrying the popup's item number.
 */
package com.dalvoto.crowdDJ.Kiosk;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.Adaptors.MainMenuAdaptor;
import com.dalvoto.crowdDJ.Drawable.Popups.GenericPopup;
import com.dalvoto.crowdDJ.Drawable.Popups.GenericSpotifySubMenu;
import com.dalvoto.crowdDJ.Drawable.Popups.MusicPreviewLogin;
import com.dalvoto.crowdDJ.Drawable.Popups.MusicPreviewLogout;
import com.dalvoto.crowdDJ.Drawable.Popups.SpotifyConnectionPopup;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.Login;
import com.dalvoto.crowdDJ.HDMSLive.WebImageLoader;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.VersionBuilder;

class MainMenu implements MusicPreviewLogout.MusicPreviewLogoutListener, WebImageLoader.WebImageLoaderInterface, MusicPreviewLogin.MusicPreviewLoginListener,
        GenericSpotifySubMenu.Listener, GenericPopup.Listener {
    private final FrameLayout mDrawerMenu;
    private final DrawerLayout mDrawerLayout;
    private final ListView mTopMenu;
    private final ListView mBottomMenu;
    /**
     * Holds the open sub-menu, if any, so that it can be dismissed before another popup opens;
     * onGSMDismiss and onPause set it back to null.
     */
    private GenericSpotifySubMenu mGenericSubMenu = null;
    private final ImageView mMenuImage;
    /**
     * Tracks the drawer's state so that showMenu and onKeyUp don't reopen an open drawer and
     * closeMenu doesn't close a closed one.
     */
    private boolean mDrawerOpen = false;
    private final MainMenuAdaptor mTopDrawerAdaptor;
    private final MainMenuAdaptor mBottomDrawerAdaptor;
    private final MainMenuAdaptor mSnapshotAdaptor;
    /**
     * Set once the row texts are filled for the current opening and cleared when the drawer
     * closes, so the next opening fetches fresh session values.
     */
    private boolean mValuesSet=false;
    private Listener mListener = null;

    interface Listener {
        void onSMChangeZoneUp(String source);
        void onSMSignOutUp();
        void onOpenManagerOptions();
        void onChangeAlias();
        void onServerSelection(View root);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    MainMenu(View root) {
        mDrawerMenu = (FrameLayout) root.findViewById(R.id.left_drawer);
        mDrawerLayout = (DrawerLayout)root.getParent();
        mTopMenu = (ListView) root.findViewById(R.id.left_drawer_menu);
        mBottomMenu = (ListView) root.findViewById(R.id.left_drawer_bottom);

        mMenuImage = (ImageView) root.findViewById(R.id.menu_image);

        mTopDrawerAdaptor = new MainMenuAdaptor(root.getContext());
        mTopDrawerAdaptor.setClickable(true, new MainMenuAdaptor.Listener() {
            @Override
            public void onMMClick(int position) {

                // Positions follow the row order in createTopDrawerList; the drawer closes after
                // any click, even when nothing was called.
                switch (position) {
                case 0:
                    if (mListener != null) {
                        mListener.onSMChangeZoneUp("top_drawer_menu");
                    }
                    break;
                case 1:
                    if (mListener != null) {
                        mListener.onChangeAlias();
                    }
                    break;
                case 2:
                    // Server selection does nothing unless the app is in debug mode; outside debug
                    // mode its row is also hidden when the drawer slides open.
                    if (mListener != null && App.mDebugMode) {
                        mListener.onServerSelection(root);
                    }
                    break;
                case 3:
                    if (mListener != null) mListener.onOpenManagerOptions();

                    break;
                }

                closeMenu();
            }

            @Override
            public void  onMMLongClick(int position) {
                switch (position) {
                case 0:
                    if (App.mUseHapticFeedback) {
                        root.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    }

                    // A long press on the location row refreshes the system list before asking for
                    // a zone change.
                    Login.getInstance().refreshSystemList(true, false);
                    if (mListener != null) {
                        mListener.onSMChangeZoneUp("top_drawer_menu");
                    }
                    closeMenu();

                    break;
                }
            }
        });

        mBottomDrawerAdaptor = new MainMenuAdaptor(root.getContext());
        mSnapshotAdaptor = new MainMenuAdaptor(root.getContext());

        createTopDrawerList();
        mTopMenu.setAdapter(mTopDrawerAdaptor);
        createBottomDrawerList();
        mBottomMenu.setAdapter(mBottomDrawerAdaptor);
        createSnapshotList();
        mSnapshotAdaptor.setClickable(true, new MainMenuAdaptor.Listener() {
            @Override
            public void onMMClick(int position) {

                // Without a Spotify login, shows the login popup instead of the copy confirmation.
                if (!MusicPreview.getInstance().isLoggedIn()) {
                    new MusicPreviewLogin(root, MainMenu.this).display();
                    if (mGenericSubMenu != null) mGenericSubMenu.dismiss();
                    return;
                }
                String message;
                if (mGenericSubMenu != null) mGenericSubMenu.dismiss();
                switch (position) {
                case 0:
                    message = "This will create a Spotify playlist, and copy the 'Coming Up' to it. Do you wish to continue?";
                    break;
                case 1:
                    message = "This will create a Spotify playlist, and copy the 'History' to it. Do you wish to continue?";
                    break;
                default:
                    message = "";
                    break;
                }
                // The popup's item number is the clicked position, so onGPOK gets 0 for "Coming
                // Up" and 1 for "History".
                GenericPopup pop = new GenericPopup(root, position, "Copy to Spotify", message, "COPY", "CANCEL");
                pop.setListener(MainMenu.this);
                pop.display();
            }


            @Override
            public void onMMLongClick(int position) {
            }

        });

        mBottomMenu.setOnItemClickListener(( parent, view, position, id) -> {
            MainMenuAdaptor.Data value = (MainMenuAdaptor.Data) mBottomDrawerAdaptor.getItem(position);
            // Rows disabled by the slide refresh (Copy Playlist during karaoke mode) ignore
            // clicks.
            if (!value.isEnabled()) return;

            // Without a turn tablet the rows are Copy Playlist, Spotify and Log Out at 0 to 2.
            // With a turn tablet only Log Out exists, at position 0: cases 0 and 1 skip their
            // blocks and fall through to case 2, so tapping it still logs out.
            switch (position) {
            case 0:
                // Spotify
                if (!App.mTurnTablet) {
                    if (KioskMainActivity.getActivity() != null)
                        KioskMainActivity.getActivity().logEventOnFirebase("copy_playlist", "bottom_drawer_menu");

                    showSnapshotMenu(root);
                    closeMenu();
                    return;
                }
            case 1:
                // Spotify
                if (!App.mTurnTablet) {
                    if (!MusicPreview.getInstance().isLoggedIn() && !MusicPreview.getInstance().isLoggingIn()) {
                        if (KioskMainActivity.getActivity() != null) {
                            KioskMainActivity.getActivity().logEventOnFirebase("connect_spotify", "bottom_drawer_menu");
                        }

                        onMPLogin();
                        closeMenu();

                    }
                    else {
                        if (KioskMainActivity.getActivity() != null) {
                            KioskMainActivity.getActivity().logEventOnFirebase("disconnect_spotify", "bottom_drawer_menu");
                        }

                        // Inside the lambda "this" is the MainMenu itself, so confirming the
                        // logout popup calls onMPLogout.
                        new MusicPreviewLogout(App.getMainActivity().getWindow().getDecorView(), this).display();
                        closeMenu();
                    }

                    return;
                }
            case 2:
                // Log Out.
                if (mListener != null) {
                    mListener.onSMSignOutUp();
                }
                closeMenu();
                break;
            default:
                closeMenu();
                break;
            }
        });

        TextView versionTextView = (TextView)root.findViewById(R.id.versionText);
        String version = VersionBuilder.getAppVersion();

        if (version != null) {
            versionTextView.setText(root.getResources().getString(R.string.version, version));
        }

        // The toggle is used only for its drawer callbacks, which keep mDrawerOpen and mValuesSet
        // in step with the real drawer.
        mDrawerLayout.setDrawerListener(new ActionBarDrawerToggle(
                App.getMainActivity(),   /* host Activity */
                mDrawerLayout,                        /* DrawerLayout object */
                R.drawable.icon_launcher,  /* nav drawer icon to replace 'Up' caret */
                0,  /* "open drawer" description */
                0  /* "close drawer" description */
        ) {
            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                mDrawerOpen = false;
                mValuesSet = false;
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                mDrawerOpen = true;
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

                // Slide callbacks keep firing during the animation; the flag limits the refresh to
                // the first one per opening.
                if (mValuesSet) return;

                mTopDrawerAdaptor.setText("Change Your Name", 1);
                String sText = "Current: <b>" + HDMSLiveSession.getInstance().getClientName() + " - " + HDMSLiveSession.getInstance().getZoneName() + "</b>";
                mTopDrawerAdaptor.setSubtext(sText, 0);
                // Shows the alias when one is set and the username otherwise; the default username
                // is shown as "crowdDJ" here and as "Guest" in the User ID line.
                String sName = (!HDMSLiveSession.getInstance().isAliasSet()) ? HDMSLiveSession.getInstance().getUsername() : HDMSLiveSession.getInstance().getAlias();

                if (sName.equals(HDMSLiveSession.getDefaultUserName())) {
                    sName = "crowdDJ";
                }
                sText = "Name: <b>" + sName + "</b>";
                mTopDrawerAdaptor.setSubtext(sText, 1);

                if (App.mTurnTablet) {
                    mTopDrawerAdaptor.hideItem(1);                  // Hide change name.
                }

                if (!App.mDebugMode) {
                    mTopDrawerAdaptor.hideItem(2);
                }

                // List Management is always hidden, so its click handler is never reached from the
                // drawer.
                mTopDrawerAdaptor.hideItem(3);

                if (!App.mTurnTablet) {
                    if (!HDMSLiveSession.getInstance().isKaraokeMode()) {
                        mBottomDrawerAdaptor.enableItem(0);
                    }
                    else {
                        mBottomDrawerAdaptor.disableItem(0);
                    }
                    sText = "";
                    String sSpotifyLoginOutText = "Connect Spotify";

                    if (MusicPreview.getInstance().isLoggedIn() || MusicPreview.getInstance().isLoggingIn()) {
                        sText = "Connected: " + MusicPreview.getInstance().getUserName();
                        sSpotifyLoginOutText = "Disconnect Spotify";
                    }

                    mBottomDrawerAdaptor.setText(sSpotifyLoginOutText, 1);
                    mBottomDrawerAdaptor.setSubtext(sText, 1);
                }

                sName = HDMSLiveSession.getInstance().getUsername();

                if (sName.equals(HDMSLiveSession.getDefaultUserName())) {
                    sName = "Guest";
                }
                sText = "User ID: <b>" + sName + "</b>";
                // The User ID belongs to the Log Out row, which is index 0 when there are no
                // Spotify rows and index 2 otherwise.
                mBottomDrawerAdaptor.setSubtext(sText, (App.mTurnTablet) ? 0 : 2);

                mBottomDrawerAdaptor.notifyDataSetChanged();
                mTopDrawerAdaptor.notifyDataSetChanged();
                mValuesSet = true;
            }

        });
        // Swipes can't open the drawer; it opens only through openDrawer calls in this class.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Row order here must match the positions used in the top click handler and in onDrawerSlide.
     */
    void createTopDrawerList() {
        java.util.List<MainMenuAdaptor.Data> data = new java.util.Vector<>();

        data.add(new MainMenuAdaptor.Data(R.drawable.home, "Check in to new Location", "Current: ", R.color.White, R.drawable.button_background_dark, -1, null, true));
        data.add(new MainMenuAdaptor.Data(R.drawable.icon_artist, "Change Alias", "Current: ", R.color.White, R.drawable.button_background_dark, -1, null, true));
        data.add(new MainMenuAdaptor.Data(R.drawable.icon_list, "Server Selection", "", R.color.White, R.drawable.button_background_dark, -1, null, true));
        data.add(new MainMenuAdaptor.Data(R.drawable.icon_list, "List Management", "", R.color.White, R.drawable.button_background_dark, -1, null, true));
        mTopDrawerAdaptor.setItems(data);
    }

    void createBottomDrawerList() {
        java.util.List<MainMenuAdaptor.Data> data = new java.util.Vector<>();

        // Spotify rows are left out on a turn tablet, which moves Log Out to index 0.
        if (!App.mTurnTablet) {
            data.add(new MainMenuAdaptor.Data(R.drawable.spotify_grey, "Copy Playlist", "", R.color.SpotifyGreen, R.drawable.button_background_dark, -1, null, true));
            data.add(new MainMenuAdaptor.Data(R.drawable.spotify_grey, "Spotify Connected", "User: ", R.color.SpotifyGreen, R.drawable.button_background_dark, -1, null, true));
        }

        data.add(new MainMenuAdaptor.Data(R.drawable.icon_logout, "Log Out", "User: ", -1, R.drawable.button_background_dark, -1, null, true));
        mBottomDrawerAdaptor.setItems(data);
    }

    /**
     * Rows 0 and 1 map to the two copy confirmations and then to the SnapshotPlaylist and
     * SnapshotHistory events in onGPOK.
     */
    void createSnapshotList() {
        java.util.List<MainMenuAdaptor.Data> data = new java.util.Vector<>();

        data.add(new MainMenuAdaptor.Data(R.drawable.spotify_history, "Current Playlist", "", R.color.White, R.drawable.button_background_dark, R.color.White, null, false));
        data.add(new MainMenuAdaptor.Data(R.drawable.spotify_playlist, "History", "", R.color.White, R.drawable.button_background_dark, R.color.White, null, false));

        mSnapshotAdaptor.setItems(data);
    }

    void showMenu() {
        if (mDrawerLayout != null && mTopMenu != null) {

            if (!mDrawerOpen) {
                mDrawerLayout.openDrawer(mDrawerMenu);
            }
        }

    }

    /**
     * Only the menu key is handled, and only when the drawer is closed; returns true when the key
     * opened the drawer, and false otherwise so the caller can keep processing it.
     */
    boolean onKeyUp(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (mDrawerLayout != null && mTopMenu != null) {

                if (!mDrawerOpen) {
                    mDrawerLayout.openDrawer(mDrawerMenu);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears the flag before the close animation ends, so a quick second toggleMenu call opens
     * rather than closes again; returns whether a close was started.
     */
    boolean closeMenu() {
        if (mDrawerOpen && mDrawerLayout != null) {
            mDrawerOpen = false;
            mDrawerLayout.closeDrawer(mDrawerMenu);
            return true;
        }
        return false;
    }

    void toggleMenu() {
        if (mDrawerOpen) {
            closeMenu();
        }
        else {
            showMenu();
        }
    }

    @Override
    public void onMPLogout() {
        MusicPreview.getInstance().logOut();
    }

    @Override
    public void onMPLogin() {

        // The connection popup is shown only when the main activity has a focused view to anchor
        // it, but the login window opens either way.
        if (App.getMainActivity() != null) {
            if (App.getMainActivity().getCurrentFocus() != null) {
                new SpotifyConnectionPopup(App.getMainActivity().getCurrentFocus()).display();
            }
        }
        MusicPreview.getInstance().openLoginWindow(true);
    }

    /**
     * Resets to the bundled background first, then loads the welcome banner. An empty URL, a null
     * one or the text "null" keeps the bundled image.
     */
    public void onConnect() {
        mMenuImage.setImageResource(R.drawable.menudrawer_bg);
        String sBannerURL = HDMSLiveSession.getInstance().getWelcomeBranding();

        if (sBannerURL != null && !sBannerURL.isEmpty() && !sBannerURL.equals("null")) {
            WebImageLoader.getInstance().getImage(sBannerURL, mMenuImage, this, false, 0, sBannerURL);
        }
    }
    @Override
    public void onLoadDone(String url, final Drawable image, final View view) {
        // Posts to the view's message queue so the image is set on the UI thread; a null image or
        // one whose bitmap is null leaves the current image in place.
        if (image != null && ((BitmapDrawable) image).getBitmap() != null) {
            view.post(() -> ((ImageView) view).setImageDrawable(image));
        }
    }

    @Override
    public void onFailedToLoad(String url) {

    }

    @Override
    public void onImmediateFind(String sURL, Drawable image, View view) {
        ((ImageView) view).setImageDrawable(image);
    }


    @Override
    public void onGSMDismiss() {
        mGenericSubMenu = null;
    }

    /**
     * Dismisses any open sub-menu so it doesn't outlive the paused screen, and forgets it.
     */
    void onPause() {
        if (mGenericSubMenu != null) {
            mGenericSubMenu.dismiss();
        }
        mGenericSubMenu = null;
    }

    /**
     * Used by the bottom Copy Playlist row; it always passes item 0, so a confirmed copy queues
     * SnapshotPlaylist.
     */
    void showSnapshotMenu(View root) {
        if (!MusicPreview.getInstance().isLoggedIn()) {
            new MusicPreviewLogin(root, this).display();
            if (mGenericSubMenu != null) mGenericSubMenu.dismiss();
            return;
        }
        if (mGenericSubMenu != null) mGenericSubMenu.dismiss();

        GenericPopup pop = new GenericPopup(root, 0, "Copy to Spotify", "This will create a Spotify playlist, and copy 50 songs to it. Do you wish to continue?", "COPY", "CANCEL");
        pop.setListener(MainMenu.this);
        pop.display();
    }

    @Override
    public void onGPOK(int item) {
        HDMSEvent event;

        // Numbers other than 0 and 1 queue nothing.
        switch(item) {
        case 0:
            event = new HDMSEvent(HDMSEvents.SnapshotPlaylist);
            HDMSEventManager.getInstance().addEvent(event);
            break;
        case 1:
            event = new HDMSEvent(HDMSEvents.SnapshotHistory);
            HDMSEventManager.getInstance().addEvent(event);
            break;
        }
    }

    @Override
    public void onGPCancel(int item) {

    }
}
