package com.dalvoto.crowdDJ.Kiosk;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.dalvoto.crowdDJ.HDMSLive.Connect;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.LoginTest;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.MessageResender;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemJSON;
import com.dalvoto.crowdDJ.LocationService;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.standin.HDMSLiveServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Steps a user takes against the stand-in: sign in, find the venue, check in, read and tap the screen. */
public class VenueSteps {
    /** Signs in (as guest when pUser is null) and opens the venue finder on its listed venues. */
    public static KioskMainActivity signIn(HDMSLiveServer pServer, String pUser, String pPassword) throws Exception {
        HDMSLiveSession.getInstance().setLiveURL(pServer.getLiveURL());
        Connect.getInstance().setWebSocketURL(pServer.getWebSocketURL());
        bindLocationService();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        if (pUser == null) {
            login.findViewById(R.id.btnDefaultUser).performClick();
        } else {
            ((EditText) login.findViewById(R.id.uname)).setText(pUser);
            ((EditText) login.findViewById(R.id.password)).setText(pPassword);
            login.findViewById(R.id.btnSignIn).performClick();
        }
        // The login activity starts the main screen only after its sign-in completes, so this
        // waits for that intent.
        LoginTest.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        KioskMainActivity activity = Robolectric.buildActivity(KioskMainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // The finder fragment and its view appear asynchronously. click returns false until the
        // "LOCATIONS" tab is found and tapped, so the wait keeps retrying the tap.
        LoginTest.waitFor(() -> finder(activity) != null && finder(activity).getView() != null && click(finder(activity).getView(), "LOCATIONS"));
        LoginTest.waitFor(() -> texts(finder(activity).getView()).contains("The Stand-In Tavern"));
        return activity;
    }

    /** As Android would, the host runs the service App binds to. */
    public static void bindLocationService() {
        // From here on, Robolectric hands this binder to any bindService call for LocationService.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), LocationService.class), Robolectric.setupService(LocationService.class).onBind(null));
    }

    /** Opens the app from its launcher after the onboarding: the privacy policy agreed to, the intro's default login unless one is set. */
    public static KioskMainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        bindLocationService();
        // Uses commit, which writes synchronously, so the value is in place when the activity
        // reads it during setup.
        context.getSharedPreferences("privacypolicy", Context.MODE_PRIVATE).edit().putBoolean("NeverRunPrivacy", false).commit();
        // A login already on the session is kept; only a missing one is replaced by the default.
        if (HDMSLiveSession.getInstance().getUsername() == null)
            HDMSLiveSession.getInstance().setLogin(HDMSLiveSession.getDefaultUserName(), HDMSLiveSession.getDefaultPassword());
        return Robolectric.buildActivity(KioskMainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
    }

    /** Checks the session in as pUser to the stand-in's venue, whose listing also holds pTerms, and opens the app from its launcher. */
    public static KioskMainActivity launchCheckedIn(HDMSLiveServer pServer, String pUser, String pPassword, String pTerms) {
        SystemJSON venue = JSON.parseObject("{system_code:'SIV001',zone:1,zone_name:'Main Bar',client_name:'The Stand-In Tavern',active:true,access:'semi_control',version:'4.24',"
                + pTerms + ",ws_url:'" + pServer.getWebSocketURL() + "'}", SystemJSON.class);
        HDMSLiveSession session = HDMSLiveSession.getInstance();
        session.setLiveURL(pServer.getLiveURL());
        session.setLogin(pUser, pPassword);
        session.setConnectionMode(HDMSLiveSession.ConnectionMode.Web);
        // The session is fully set before launch, so the main screen opens already checked in to
        // this venue.
        session.setSystem(venue.getSystem_code(), venue.getZone(), venue.getAddress(), venue.getZone_name(), true, venue.getAccess(), "", venue.getClient_name(), venue.getVersion(), 0, 0, venue);
        return launch();
    }

    public static Fragment finder(KioskMainActivity pActivity) {
        // Returns null until the fragment has been added under that tag.
        return pActivity.getSupportFragmentManager().findFragmentByTag("KioskSystemList");
    }

    /** Checks in to the listed zone and waits until every request of the connection is answered. */
    public static void checkIn(KioskMainActivity pActivity) throws Exception {
        click(finder(pActivity).getView(), "Main Bar");
        TextView zone = pActivity.findViewById(R.id.zone_name_title_bar);
        LoginTest.waitFor(() -> zone.getText().toString().equals("Main Bar") && HDMSLiveSession.getInstance().isConnected());
        // The featured songs, newest first (a second page of them may follow, scrolled past the header)
        LoginTest.waitFor(() -> texts(pActivity.findViewById(R.id.searchResult)).contains("Last Arrow Home") && MessageResender.getInstance().getResendCount() == 0);
        // After the first quiet moment it idles a second and waits again, so requests sent late
        // are answered too.
        idle(1000);
        LoginTest.waitFor(() -> MessageResender.getInstance().getResendCount() == 0);
    }

    /** Lets the main looper run for pMillis while the socket and event threads work. */
    public static void idle(int pMillis) throws InterruptedException {
        // Runs pMillis / 10 steps of 10 ms of real sleep plus 10 ms of looper time. For example,
        // 2000 gives 200 steps, and anything under 10 gives none.
        for (int i = 0; i < pMillis / 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Lets the main looper run in 50 ms steps while the socket and event threads work, for pSeconds at most: whether pCondition holds. */
    public static boolean waitFor(int pSeconds, BooleanSupplier pCondition) throws InterruptedException {
        // Runs at most pSeconds * 20 steps of 50 ms, so 5 gives up to 100 steps. The condition is
        // checked before each step, and a final check is returned instead of throwing.
        for (int i = 0; i < pSeconds * 20 && !pCondition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return pCondition.getAsBoolean();
    }

    /**
     * Collects texts depth-first from visible views only, so a hidden parent hides its whole
     * subtree. Empty TextViews are skipped.
     */
    public static List<String> texts(View pView) {
        List<String> texts = new ArrayList<>();
        if (pView.getVisibility() == View.VISIBLE) {
            if (pView instanceof TextView && ((TextView) pView).getText().length() > 0)
                texts.add(((TextView) pView).getText().toString());
            for (int i = 0; pView instanceof ViewGroup && i < ((ViewGroup) pView).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) pView).getChildAt(i)));
        }
        return texts;
    }

    public static View find(View pView, String pText) {
        return find(pView, pText, true);
    }

    /**
     * Returns the first TextView in depth-first order whose whole text equals pText. With
     * pVisibleOnly false it also searches hidden views.
     */
    public static View find(View pView, String pText, boolean pVisibleOnly) {
        if (pVisibleOnly && pView.getVisibility() != View.VISIBLE)
            return null;
        if (pView instanceof TextView && pText.contentEquals(((TextView) pView).getText()))
            return pView;
        for (int i = 0; pView instanceof ViewGroup && i < ((ViewGroup) pView).getChildCount(); i++) {
            View found = find(((ViewGroup) pView).getChildAt(i), pText, pVisibleOnly);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The row of pList that shows pText. */
    public static View row(View pList, String pText) {
        // Climbs from the matching text to the ancestor that is a direct child of pList, giving
        // the whole row. It returns null when the text is not found.
        View view = find(pList, pText);
        while (view != null && view.getParent() != pList)
            view = (View) view.getParent();
        return view;
    }

    private static View clickable(View pView) {
        // Returns the view itself or the first descendant, depth-first, that has a click listener.
        if (pView.hasOnClickListeners())
            return pView;
        for (int i = 0; pView instanceof ViewGroup && i < ((ViewGroup) pView).getChildCount(); i++) {
            View found = clickable(((ViewGroup) pView).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    /** Taps the text: the list row holding it, else the nearest clickable view around it. */
    public static boolean click(View pRoot, String pText) {
        // Walks up from the found text. A row inside an AdapterView gets an item click at its
        // position, so the list's item listener fires. Otherwise the first clickable view in the
        // current ancestor's subtree is clicked, which may be a sibling of the text. Returns false
        // when the text is not found.
        for (View view = find(pRoot, pText); view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                return list.performItemClick(view, list.getPositionForView(view), 0);
            }
            if (clickable(view) != null)
                return clickable(view).performClick();
        }
        return false;
    }
}
