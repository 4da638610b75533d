/*
 * Builds and shows a settings dialog placed at the parent's x position and a given y offset, and
 * fills it with session details: version, zone or IP, user, verification state and Spotify login
 * state. Each clickable row reports to the SubMenuInterface and then closes the menu through
 * dismiss(). While the menu is open, a listener registered with HDMSEventManager keeps the
 * verification and Spotify labels current by posting view updates to the App runnable handler. The
 * listener is removed both by dismiss() and by the dialog's own dismiss callback. onLoadDone
 * separately cross-fades a loaded image into an ImageView.
 */
package com.dalvoto.crowdDJ.Drawable.Popups;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.Drawable.NightlifeToast;
import com.dalvoto.crowdDJ.Drawable.NightlifeTransitionDrawable;
import com.dalvoto.crowdDJ.EventManager.HDMSAccessCodeVerifiedEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSBooleanEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.VersionBuilder;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class SubMenu implements MusicPreviewLogout.MusicPreviewLogoutListener {
    /**
     * Length of the image cross-fade started in onLoadDone, passed to startTransition in
     * milliseconds.
     */
    private static final int gFadeInTime = 250;
    private static final String gKioskLoginText = "LOG IN WITH SPOTIFY";
    private static final String gKioskLogoutText = "LOG OUT OF SPOTIFY";
    private static final String gAppLoginText = "Logged In";
    private static final String gAppLogoutText = "Logged Out";

    public interface SubMenuInterface {
        void onSMSettingsUp();
        void onSMChangeZoneUp(String fromScreen);
        void onSMVerifyUp();
        void onSMSignOutUp();
        void onSMPowerOffUp();
        void onSMDismiss();
        void onSMDiagnostics();
        void onSMHomeUp();
        void onSMMessageLog();
        void onConfigurationUp();
    }

    /**
     * Set to null by dismiss(), so a later dismiss() call skips closing the dialog again.
     */
    private Dialog mMenu;
    private SubMenuInterface mListener;
    /**
     * Kept in a field so that both dismiss paths can unregister the same instance from the shared
     * event manager.
     */
    private final HDMSEventListener mEventListener;
    private final LinearLayout mVerify;
    private TextView mVerified, mSpotifyLogin;

    public SubMenu(View parent, String signOutText, int yOffset, boolean isGuest, SubMenuInterface listener) {
        mListener = listener;
        // The dialog is cancelled by a touch outside it, which still runs the dismiss listener
        // below.
        mMenu = new Dialog(parent.getContext(), R.style.SortWindowTheme);
        mMenu.setCanceledOnTouchOutside(true);

        mMenu.setContentView(R.layout.settings_sub_menu);

        // On devices reporting this model string, the menu background is drawn in a software layer
        // instead of a hardware one.
        if (Build.MODEL.equals("MEP3-MX6DQ")) {
            mMenu.findViewById(R.id.menu_background).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        int[] pos = new int[2];
        parent.getLocationOnScreen(pos);
        WindowManager.LayoutParams params = mMenu.getWindow().getAttributes();

        // The window fills the screen size, but it is anchored top-left at the parent's on-screen
        // x and the caller's yOffset rather than at the parent's own y.
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.height = WindowManager.LayoutParams.FILL_PARENT;
        params.x = pos[0];
        params.y = yOffset;
        params.gravity = Gravity.TOP | Gravity.LEFT;

        mMenu.getWindow().setAttributes(params);

        // Closing by outside touch bypasses dismiss(), so the event listener is removed here as
        // well, and the owner is still told the menu closed.
        mMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                HDMSEventManager.getInstance().removeListener(SubMenu.this.mEventListener);
                if (mListener != null)
                    mListener.onSMDismiss();
            }
        });

        TextView version = (TextView)mMenu.findViewById(R.id.versionText);
        version.setText("Version : " + VersionBuilder.getAppVersion());

        ((TextView)mMenu.findViewById(R.id.connectionText)).setVisibility(View.GONE);

        TextView currentZone = (TextView)mMenu.findViewById(R.id.zone);
        // The guest account has no named zone, so the session IP is shown in place of a zone name.
        if (HDMSLiveSession.getInstance().getUsername().equals("guest")) {
            currentZone.setText(Html.fromHtml("Current: " + "<b>" + HDMSLiveSession.getInstance().getIP() + "</b>"));
        } else {
            currentZone.setText(Html.fromHtml("Current: " + "<b>" + HDMSLiveSession.getInstance().getZoneName() + "</b>"));
        }
        LinearLayout changeZone = (LinearLayout)mMenu.findViewById(R.id.changeMusicZone);

        changeZone.setClickable(true);
        changeZone.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (mListener != null)
                    mListener.onSMChangeZoneUp("sub_menu");
                dismiss();
            }
        });

        // The Verify row is enabled only while the session requires validation; the
        // AccessCodeVerified handler later enables it only while the code is unverified.
        mVerify = (LinearLayout)mMenu.findViewById(R.id.verify);

        mVerify.setClickable(true);
        mVerify.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (mListener != null)
                    mListener.onSMVerifyUp();
                dismiss();
            }
        });
        mVerify.setEnabled(HDMSLiveSession.getInstance().requiresValidation());

        TextView userName = (TextView)mMenu.findViewById(R.id.user);
        String currentUserName = HDMSLiveSession.getInstance().getUsername();
        // The session's default user name is displayed as "Guest"; any other name is shown as is.
        userName.setText(Html.fromHtml("User ID: " + "<b>" + (currentUserName.equals(HDMSLiveSession.getDefaultUserName()) ? "Guest" : currentUserName) + "</b>"));

        LinearLayout signOut = (LinearLayout)mMenu.findViewById(R.id.signOut);
        signOut.setClickable(true);
        signOut.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (mListener != null)
                    mListener.onSMSignOutUp();
                dismiss();
            }
        });

        // grab the menu background, if we click it, go away.
        View bkgd = (View)mMenu.findViewById(R.id.menu_background);
        bkgd.setClickable(true);
        bkgd.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                dismiss();
            }
        });

        mVerified = (TextView)mMenu.findViewById(R.id.verificationText);
        mVerified.setText(HDMSLiveSession.getInstance().isCodeVerified() ? "Verified" : "Unverified");

        // Get our spotify login/out text so we can update it
        mSpotifyLogin = (TextView)mMenu.findViewById(R.id.spotifyLoginText);
        // A login still in progress counts as logged in for the label, so tapping the row then
        // offers logout, not a second login.
        if (MusicPreview.getInstance().isLoggedIn() || MusicPreview.getInstance().isLoggingIn()) {
            if (mSpotifyLogin != null) {
                mSpotifyLogin.setText(gAppLoginText);
            }
        } else {
            if (mSpotifyLogin != null) {
                mSpotifyLogin.setText(gAppLogoutText);
            }
        }

        // Set up listener for spotify connection
        LinearLayout spotify = (LinearLayout) mMenu.findViewById(R.id.spotify_layout);

        spotify.setClickable(true);
        spotify.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                spotifyLogin();
            }
        });

        // Receives only the two event types added below; updates go through
        // App.getRunnableHandler() rather than touching views directly, and an event is dropped if
        // no handler exists.
        mEventListener = new HDMSEventListener() {
            @Override
            public void onEvent(final HDMSEvent event) {
                // Any other event type falls through the switch and is ignored.
                switch (event.getType()) {
                    case AccessCodeVerified: {
                        onAccessCodeVerified((HDMSAccessCodeVerifiedEvent)event);
                    }
                    break;
                    case SpotifyLoggedIn: {
                        onSpotifyLoggedIn((HDMSBooleanEvent) event);
                        break;
                    }
                }
            }

            private void onAccessCodeVerified(final HDMSAccessCodeVerifiedEvent verifiedEvent) {
                //
                // Skip the event if there is no handler to post to.
                //
                if (App.getRunnableHandler() == null)
                    return;
                //
                // Update the views on the handler's thread
                //
                App.getRunnableHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, a verified event sets "Verified" and disables the Verify
                        // row, and an unverified one sets "Unverified" and enables it.
                        if (verifiedEvent.isAccessCodeVerified()) {

                            if (mVerified != null)
                                mVerified.setText("Verified");

                        } else {

                            if (mVerified != null)
                                mVerified.setText("Unverified");
                        }

                        // The row is enabled only while the code is unverified.
                        if (mVerify != null)
                            mVerify.setEnabled(!verifiedEvent.isAccessCodeVerified());
                    }
                });
            }

            private void onSpotifyLoggedIn(final HDMSBooleanEvent loggedInEvent) {
                //
                // Skip the event if there is no handler to post to.
                //
                if (App.getRunnableHandler() == null)
                    return;
                //
                // Update the views on the handler's thread
                //
                App.getRunnableHandler().post(
                        new Runnable() {
                            @Override
                            public void run() {
                                // The boolean payload picks the label: true shows the logged-in
                                // text, false the logged-out text.
                                if (loggedInEvent.getBoolean()) {

                                    if (mSpotifyLogin != null)
                                        mSpotifyLogin.setText(gAppLoginText);

                                } else {

                                    if (mSpotifyLogin != null)
                                        mSpotifyLogin.setText(gAppLogoutText);
                                }
                            }
                        });
            }
        };

        // Subscribes only to these two types before registering with the manager.
        mEventListener.addEvent(HDMSEvents.SpotifyLoggedIn);
        mEventListener.addEvent(HDMSEvents.AccessCodeVerified);

        // The manager keeps this listener until the menu closes and it is removed.
        HDMSEventManager.getInstance().addListener(mEventListener);

        mMenu.show();
    }

    /**
     * Without internet it shows a toast and does nothing else. When logged in or logging in, it
     * opens a logout confirmation that calls back onMPLogout. Otherwise it starts a login. In
     * every case the menu closes afterwards.
     */
    private void spotifyLogin() {
        //
        // Only log in or out of Spotify when we have internet.
        //
        if (MusicPreview.getInstance().hasInternet()) {
            if (MusicPreview.getInstance().isLoggedIn() || MusicPreview.getInstance().isLoggingIn()) {
                MusicPreviewLogout popupLogout = new MusicPreviewLogout(App.getMainActivity().getWindow().getDecorView(), this);
                popupLogout.display();
            } else {
                login();
            }

        } else
            new NightlifeToast(App.getMainActivity(), "Spotify is unavailable at this time.", Toast.LENGTH_LONG);

        // This runs after login() has set the label, because dismiss() clears mSpotifyLogin.
        dismiss();
    }


    /**
     * Scans every interface and stops at the first site-local address on each. A later interface
     * with a site-local address therefore replaces an earlier one, and the result is empty if none
     * is found. A SocketException appends its text to whatever had been found so far.
     */
    private String getIpAddress() {
        String ip = "";
        try {
            Enumeration<NetworkInterface> enumNetworkInterfaces = NetworkInterface
                    .getNetworkInterfaces();
            while (enumNetworkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = enumNetworkInterfaces
                        .nextElement();
                Enumeration<InetAddress> enumInetAddress = networkInterface
                        .getInetAddresses();
                while (enumInetAddress.hasMoreElements()) {
                    InetAddress inetAddress = enumInetAddress
                            .nextElement();

                    if (inetAddress.isSiteLocalAddress()) {
                        ip = inetAddress.getHostAddress();
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
            ip += "Something Wrong! " + e.toString() + "\n";
        }
        return ip;
    }

    /**
     * Returns the first non-loopback address found, formatted with Formatter.formatIpAddress from
     * the address's hashCode(). It returns null when no such address exists or when listing the
     * interfaces throws SocketException.
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements(); ) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr
                            .nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ip = Formatter.formatIpAddress(inetAddress
                                .hashCode());
                        return ip;
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }

    /**
     * Unregisters the event listener, closes the dialog if it is still held, and drops the dialog
     * and Spotify label references so that later label updates skip them. The owner is then told
     * the menu closed.
     */
    public void dismiss() {
        HDMSEventManager.getInstance().removeListener(mEventListener);

        if (mMenu != null)
            mMenu.dismiss();
        mMenu = null;
        mSpotifyLogin=null;
        if (mListener != null)
            mListener.onSMDismiss();
    }

    /**
     * Opens the login window and sets the label optimistically to logged-in before any
     * SpotifyLoggedIn event arrives.
     */
    private void login() {
        MusicPreview.getInstance().openLoginWindow(true);
        if (mSpotifyLogin != null)
            mSpotifyLogin.setText(gAppLoginText);

    }

    @Override
    public void onMPLogout() {
        MusicPreview.getInstance().logOut();
        if (mSpotifyLogin != null)
            mSpotifyLogin.setText(gAppLogoutText);
    }

    /**
     * Casts result to BitmapDrawable, so a null result or a bitmap-less drawable is ignored. The
     * swap runs on the view's thread and is skipped if the bitmap has been recycled by then.
     */
    public void onLoadDone(String url, final Drawable result, final View imageView) {

        if (result != null && ((BitmapDrawable) result).getBitmap() != null) {

            imageView.post(new Runnable() {
                @Override
                public void run() {
                    if (((BitmapDrawable) result).getBitmap().isRecycled() == false) {
                        try {
                            ImageView img = (ImageView) imageView;

                            Drawable[] imgs;

                            // With no current image, the fade starts from a transparent
                            // ColorDrawable(0).
                            if (img.getDrawable() == null) {
                                imgs = new Drawable[]{new ColorDrawable(0), result};
                            } else {
                                Drawable old = img.getDrawable();

                                // If the current image is already a transition, its layer 1 (the
                                // image it was fading to) becomes the starting layer, so the new
                                // transition holds that drawable rather than the whole previous
                                // transition.
                                if (img.getDrawable() instanceof NightlifeTransitionDrawable)
                                    old = ((NightlifeTransitionDrawable) img.getDrawable()).getLayers()[1];

                                imgs = new Drawable[]{old, result};
                            }

                            NightlifeTransitionDrawable trans = new NightlifeTransitionDrawable(imgs);

                            // Cross-fade enabled, so the old layer fades out while the new one
                            // fades in, instead of the new one being drawn over the old.
                            trans.setCrossFadeEnabled(true);

                            // Set the transition image
                            img.setImageDrawable(trans);

                            // Start the transition
                            trans.startTransition(gFadeInTime);
                        } catch (StackOverflowError e) {
                        }
                    }

                }
            });
        }

    }
}
