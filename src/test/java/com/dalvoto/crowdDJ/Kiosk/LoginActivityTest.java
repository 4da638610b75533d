/*
 * Builds LoginActivity with a saved login and drives its three kiosk buttons through their popups.
 * A wrong settings password shows the invalid text and starts nothing. The saved password on
 * settings starts the system settings, and the same password on home starts a home-category
 * intent. Diagnostics opens a popup showing the kiosk version.
 */
package com.dalvoto.crowdDJ.Kiosk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginActivityTest {
    /**
     * Reads from the latest popup window, so it must follow the click that opened that popup.
     */
    private static View popupView(int pId) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(pId);
    }

    /** The login screen's kiosk buttons: settings and home ask for the settings password, diagnostics shows the kiosk's details. */
    @Test
    public void kioskButtonsAskThePasswordAndShowDiagnostics() {
        HDMSLiveSession.getInstance().setLogin("dana", "Jukebox!42");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();

        login.findViewById(R.id.settingsButton).performClick();
        ((EditText) popupView(R.id.password)).setText("wrong");
        popupView(R.id.okButton).performClick();
        // Alpha 1 means the invalid message is fully shown; a delta of 0 demands exactly 1.
        assertEquals(1f, popupView(R.id.invalidText).getAlpha(), 0f);
        // One second of main-looper time, so any delayed launch would already have happened before
        // checking that none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(login).getNextStartedActivity());
        ((EditText) popupView(R.id.password)).setText("Jukebox!42");
        popupView(R.id.okButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The password accepted is the one given to setLogin.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());

        login.findViewById(R.id.homeButton).performClick();
        ((EditText) popupView(R.id.password)).setText("Jukebox!42");
        popupView(R.id.okButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(login).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        login.findViewById(R.id.diagnosticsButton).performClick();
        assertNotNull(popupView(R.id.kiosk_version));
    }
}
