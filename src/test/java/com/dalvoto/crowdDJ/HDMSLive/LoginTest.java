/*
 * Signs in three times through LoginActivity's fields and button against HDMSLiveServer. A wrong
 * password must show the invalid-login toast. The right one must store the password and list the
 * venues. After the venues are cached and the server is shut down, the same login must report the
 * connection failure and still list the cached venues.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemsListing;
import com.dalvoto.crowdDJ.Kiosk.LoginActivity;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.standin.HDMSLiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * LoginActivity's "Sign in" through Login and HttpRequestSystemsList against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /** The HTTP task, the event thread and the database writer run on threads of their own. */
    public static void waitFor(BooleanSupplier pDone) throws InterruptedException {
        // Polls up to 500 rounds, sleeping 10 ms and advancing the main looper 10 ms per round,
        // which is about 5 s in all. The assertion after the loop fails the test if the condition
        // still isn't met.
        for (int i = 0; i < 500 && !pDone.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(pDone.getAsBoolean());
    }

    private static LoginActivity signIn(String pUser, String pPassword) {
        // Each call builds a fresh activity, so the sign-ins share only the session, the database
        // and the SystemsListing instance.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.uname)).setText(pUser);
        ((EditText) activity.findViewById(R.id.password)).setText(pPassword);
        activity.findViewById(R.id.btnSignIn).performClick();
        return activity;
    }

    private static String toast() {
        // Reads the R.id.text view of the latest custom toast. With no toast yet it returns an
        // empty string, so waitFor keeps polling.
        return ShadowToast.getLatestToast() == null ? "" : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void signInListsTheVenuesRefusesAWrongPasswordAndFallsBackToTheCachedVenues() throws Exception {
        HDMSLiveServer server = HDMSLiveServer.start();
        // The session has to point at the server before the first sign-in.
        HDMSLiveSession.getInstance().setLiveURL(server.getLiveURL());

        signIn("dana", "wrong");
        waitFor(() -> toast().equals("Invalid username or password"));

        signIn("dana", "Jukebox!42");
        // The saved login appears only once the database writer has run, so the test waits for it
        // before reading the password.
        waitFor(() -> !App.mApplication.mDatabaseSQLHelper.getUserNames("dana").isEmpty());
        assertEquals("Jukebox!42", App.mApplication.mDatabaseSQLHelper.getUserNames("dana").get(0).getPassword());
        assertEquals("The Stand-In Tavern", SystemsListing.getInstance().getSystems().get("SIV0011").mJSON.getClient_name());

        // The venues kept for the account, then the server goes away
        App.mApplication.mDatabaseSQLHelper.addMusicZoneEntries(SystemsListing.getInstance().getSystemsListing());
        waitFor(() -> !App.mApplication.mDatabaseSQLHelper.getMusicZones("dana").isEmpty());
        server.shutdown();

        signIn("dana", "Jukebox!42");
        waitFor(() -> toast().equals("Failed to connect to Nightlife"));
        // The toast alone doesn't prove the fallback, so the test also waits for the cached venue
        // to be listed again.
        waitFor(() -> SystemsListing.getInstance().getSystems().containsKey("SIV0011"));
        assertEquals("Main Bar", SystemsListing.getInstance().getSystemsListing().get(0).getZone_name());
    }
}
