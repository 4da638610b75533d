/*
 * Follows an account through two simulated restarts. Before any activity starts, the session and
 * connection singletons are pointed at a local server. The first run types an alias at check-in,
 * signs in and picks a venue from the KioskSystemList fragment. newProcess then rebuilds the
 * session from saved preferences. A launch from the package's launch intent must reconnect to the
 * same venue, and the drawer must show the alias. After Log Out and another restart, the launch
 * goes to LoginActivity with the account name filled in, and its diagnostics mark the music system
 * test red.
 */
package com.dalvoto.crowdDJ.Kiosk;

import static com.dalvoto.crowdDJ.HDMSLive.LoginTest.waitFor;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.bindLocationService;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.click;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.dalvoto.crowdDJ.Activities.IntroCheckInActivity;
import com.dalvoto.crowdDJ.HDMSLive.Connect;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.Login;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.standin.HDMSLiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The account, the alias and the venue outlive the process: a second start logs in, goes back to
 * the venue and keeps the alias. After a Log Out the next start shows the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-xhdpi")
public class SessionRestoreTest {
    @Test
    public void aSecondStartLogsInReturnsToTheVenueAndKeepsTheAlias() throws Exception {
        HDMSLiveServer server = HDMSLiveServer.start();
        // Both singletons outlive the activities, so they must point at the local server before
        // anything connects.
        HDMSLiveSession.getInstance().setLiveURL(server.getLiveURL());
        Connect.getInstance().setWebSocketURL(server.getWebSocketURL());
        Context context = RuntimeEnvironment.getApplication();
        bindLocationService();
        // commit writes the preference straight away, so it is stored before the intro activity is
        // built.
        context.getSharedPreferences("privacypolicy", Context.MODE_PRIVATE).edit().putBoolean("NeverRunPrivacy", false).commit();

        // The alias typed at check-in, then the sign in and the venue chosen from the account's list
        IntroCheckInActivity intro = Robolectric.buildActivity(IntroCheckInActivity.class).setup().get();
        ((EditText) intro.findViewById(R.id.user_name)).setText("Kestrel");
        intro.findViewById(R.id.intro_continue_button).performClick();
        // Takes the intent the intro started. The login screen is then built directly instead of
        // from that intent.
        shadowOf(intro).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.uname)).setText("dana");
        ((EditText) login.findViewById(R.id.password)).setText("Jukebox!42");
        login.findViewById(R.id.btnSignIn).performClick();
        // peekNextStartedActivity waits without taking the intent. The next line takes it to build
        // the main activity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        ActivityController<KioskMainActivity> first = Robolectric.buildActivity(KioskMainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        waitFor(() -> first.get().getSupportFragmentManager().findFragmentByTag("KioskSystemList") != null);
        Fragment finder = first.get().getSupportFragmentManager().findFragmentByTag("KioskSystemList");
        // click returns whether it found and clicked the text, so each wait retries until the
        // fragment's list shows it.
        waitFor(() -> finder.getView() != null && click(finder.getView(), "LOCATIONS"));
        waitFor(() -> click(finder.getView(), "Main Bar"));
        waitFor(() -> HDMSLiveSession.getInstance().isConnected());
        // The first activity is torn down fully before the restart is simulated.
        first.pause().stop().destroy();

        newProcess();
        KioskMainActivity main = Robolectric.buildActivity(KioskMainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
        TextView zone = main.findViewById(R.id.zone_name_title_bar);
        // The zone title shows the venue chosen in the first run, restored from the saved
        // preferences.
        waitFor(() -> HDMSLiveSession.getInstance().isConnected() && zone.getText().toString().equals("Main Bar"));

        // The drawer opens (its slide frames run as the screen is drawn) and names the alias
        main.findViewById(R.id.left_menu_button).performClick();
        View screen = main.getWindow().getDecorView();
        // One canvas the size of the screen is reused on each poll.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        waitFor(() -> {
            screen.draw(canvas);
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        assertNotNull(find(drawer, "Name: Kestrel"));

        // Logged out, the next start shows the login screen with the account's name, not its venues
        click(drawer, "Log Out");
        // Log Out starts LoginActivity at once, before any restart.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        newProcess();
        KioskMainActivity last = VenueSteps.launch();
        waitFor(() -> shadowOf(last).peekNextStartedActivity() != null);
        Intent shown = shadowOf(last).getNextStartedActivity();
        // With the account logged out, the launch sends the user to LoginActivity instead of a
        // venue.
        assertEquals(LoginActivity.class.getName(), shown.getComponent().getClassName());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, shown).setup().get();
        // The account name is kept after logging out and is filled in on the login screen.
        assertEquals("dana", ((EditText) again.findViewById(R.id.uname)).getText().toString());
        // Its diagnostics, with no venue to ping, show the music system test failed (red)
        again.findViewById(R.id.diagnosticsButton).performClick();
        ImageView musicSystem = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.music_system);
        waitFor(() -> musicSystem.getColorFilter() != null);
        // The expected filter is built from the StormRed colour and SRC_ATOP mode, so both must
        // match the one set on the icon.
        assertEquals(new PorterDuffColorFilter(again.getColor(R.color.StormRed), PorterDuff.Mode.SRC_ATOP), musicSystem.getColorFilter());
        // Closes the local server once the login screen has been checked.
        server.shutdown();
    }

    /** A new process: App.onCreate makes the session again from the preferences and starts the login afresh. */
    private static void newProcess() throws Exception {
        // The constructor is private, so reflection is used to make a second session that only
        // holds what loadPreferences reads.
        Constructor<HDMSLiveSession> make = HDMSLiveSession.class.getDeclaredConstructor();
        make.setAccessible(true);
        HDMSLiveSession fresh = make.newInstance();
        fresh.loadPreferences();
        // Copies every instance field from the fresh session into the existing singleton. Code
        // holding getInstance() then sees only what the preferences restored. Static fields, the
        // instance itself among them, are left alone.
        for (Field field : HDMSLiveSession.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(HDMSLiveSession.getInstance(), field.get(fresh));
            }
        }
        // Auto login is turned on so the next launch logs in from the saved account, as a real
        // start would.
        Login.getInstance().setAutoLogin(true);
    }
}
