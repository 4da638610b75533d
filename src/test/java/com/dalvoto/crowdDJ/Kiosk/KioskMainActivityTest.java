/*
 * Tests how KioskMainActivity starts and what its menus open, all in one test because App is made
 * once per JVM. Without the privacy flag, or with it set to false, a launch goes to
 * PrivacyActivity. With a login, a system and a socket address from a local HDMSLiveServer, the
 * screen connects and the Country lookup fills in; the drawer's bottom item 2 then starts
 * LoginActivity. With App.mTurnTablet set, the menu button opens a password popup, then a settings
 * dialog whose Verify opens the validation popup.
 */
package com.dalvoto.crowdDJ.Kiosk;

import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.bindLocationService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvoto.crowdDJ.Activities.PrivacyActivity;
import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSShowWelcomeEvent;
import com.dalvoto.crowdDJ.HDMSLive.Country;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.standin.HDMSLiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class KioskMainActivityTest {
    /** App is made once per test JVM, so the screen's start and its menus are one test. */
    @Test
    public void startsWithTheOnboardingThenTheMainScreenAndItsMenus() throws Exception {
        // The live API points at loopback port 9, which this test does not serve, so only the
        // socket address set below leads to a server.
        HDMSLiveSession.getInstance().setLiveURL("http://127.0.0.1:9/api");
        Context context = RuntimeEnvironment.getApplication();
        bindLocationService();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        // First launch with no privacy preference at all.
        KioskMainActivity first = Robolectric.buildActivity(KioskMainActivity.class, launch).setup().get();
        assertEquals(PrivacyActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // The privacy screen accepted but the intro left before its end, which sets the login: the onboarding goes on
        context.getSharedPreferences("privacypolicy", Context.MODE_PRIVATE).edit().putBoolean("NeverRunPrivacy", false).commit();
        KioskMainActivity left = Robolectric.buildActivity(KioskMainActivity.class, launch).setup().get();
        assertEquals(PrivacyActivity.class.getName(), shadowOf(left).getNextStartedActivity().getComponent().getClassName());

        // Once the onboarding has ended the launcher shows this screen; the drawer's Log Out leads to the login
        // A venue typed in by address (the stand-in's, through the socket setting)
        HDMSLiveServer server = HDMSLiveServer.start();
        // The wsa preference holds the socket address the activity connects to, here the local
        // server's.
        context.getSharedPreferences("Kiosk.KioskMainActivity", Context.MODE_PRIVATE).edit().putString("wsa", server.getWebSocketURL()).commit();
        HDMSLiveSession.getInstance().setLogin("dana", "Jukebox!42");
        // Registered with the session before the activity is built, so it can connect during
        // setup.
        HDMSLiveSession.getInstance().setSystem("SIV001", 1, "", "Main Bar", true, "semi_control", "", "The Stand-In Tavern", "4.24", 0, 0, null);
        ActivityController<KioskMainActivity> controller = Robolectric.buildActivity(KioskMainActivity.class, launch).setup();
        KioskMainActivity main = controller.get();
        // connects from the start; the song flags follow the device's country, looked up in the background
        for (int i = 0; i < 100 && !(HDMSLiveSession.getInstance().isConnected() && !Country.getInstance().getCountry().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(HDMSLiveSession.getInstance().isConnected());
        assertFalse(Country.getInstance().getCountry().isEmpty());

        // A venue typed in by address has no listing entry: no welcome waits for one
        HDMSEventManager.getInstance().fireEvent(new HDMSShowWelcomeEvent(0, null));
        // Runs 2 s of main-looper time so that any delayed welcome would already have acted before
        // the drawer is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        main.findViewById(R.id.left_menu_button).performClick();
        ListView bottom = main.findViewById(R.id.left_drawer_bottom);
        // Position and id 2 in the bottom drawer list is the Log Out item.
        bottom.performItemClick(null, 2, 2);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is up before this one stops
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        // The old screen is paused and stopped only after LoginActivity is set up; the server is
        // shut down after that.
        controller.pause().stop();
        server.shutdown();

        // On a kiosk the menu button asks for the settings password and opens the settings menu; its Verify opens the code popup
        App.mTurnTablet = true;
        KioskMainActivity kiosk = Robolectric.buildActivity(KioskMainActivity.class, launch).setup().get();
        kiosk.findViewById(R.id.left_menu_button).performClick();
        ((EditText) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.password)).setText("Jukebox!42");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.okButton).performClick();
        // The settings menu is a Dialog rather than a popup window, so it is found through
        // ShadowDialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.verify).performClick();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.validationButton));
        App.mTurnTablet = false;
    }
}
