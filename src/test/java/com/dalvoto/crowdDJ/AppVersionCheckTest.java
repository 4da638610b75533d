/*
 * Runs AppVersionValidator against minimum versions served from memory. A JVM-wide URL handler
 * answers every https request with status 200 and the current contents of minimum[0]. The listener
 * records each result, so runs with 0.9, 1.0 followed by a newline, and 1.1 must give true, true,
 * false. A second validator then uses App as its listener and must show the update popup. Pressing
 * that popup's yes button must start a store intent for this package in a new task.
 */
package com.dalvoto.crowdDJ;

import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The update check against this app's version, 1.0: the version host (a fixed https address that
 * can't be had) is served here by the test's own https handler with the minimum version file.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppVersionCheckTest {
    @Test
    public void aHigherSectionMeetsTheMinimumAndTheUpdatePopupOpensTheStore() throws Exception {
        // A one-element array lets the anonymous connection read each new value the test assigns
        // between runs.
        String[] minimum = {"0.9"};
        // java.net.URL accepts this factory only once per JVM. Returning null for any protocol
        // other than https leaves those protocols to the default handlers.
        URL.setURLStreamHandlerFactory(pProtocol -> !pProtocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL pUrl) {
                return new HttpURLConnection(pUrl) {
                    public void connect() { }
                    public void disconnect() { }
                    public boolean usingProxy() { return false; }
                    public int getResponseCode() { return HTTP_OK; }
                    // Content-Length always matches the bytes served, and every other header reads
                    // as absent.
                    public String getHeaderField(String pName) { return pName.equals("Content-Length") ? "" + minimum[0].length() : null; }
                    public InputStream getInputStream() { return new ByteArrayInputStream(minimum[0].getBytes()); }
                };
            }
        });
        List<Boolean> checks = new ArrayList<>();
        AppVersionValidator validator = new AppVersionValidator();
        validator.setListener(new AppVersionValidator.Listener() {
            public void onVersionChecked(boolean pValid) { checks.add(pValid); }
            public void onVersionCheckError() { }
        });
        validator.run();
        // The trailing newline must not break parsing. The result must still be true, because 1.0
        // meets the app's own 1.0.
        minimum[0] = "1.0\n";
        validator.run();
        // A minimum above 1.0 is the only case expected to report false.
        minimum[0] = "1.1";
        validator.run();
        assertEquals(List.of(true, true, false), checks);

        // Out of date on the main screen: the popup's OK opens the store page
        Context context = RuntimeEnvironment.getApplication();
        HDMSLiveSession.getInstance().setLiveURL("http://127.0.0.1:9/api");
        launch();
        AppVersionValidator update = new AppVersionValidator();
        update.setListener((App) context);
        update.run();
        // The looper is paused, so it is advanced three seconds here to let the popup from the
        // check appear before the button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.yesButton).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + context.getPackageName(), store.getDataString());
        // FLAG_ACTIVITY_NEW_TASK must be set because the store intent is started from the App,
        // which is a non-activity context.
        assertNotEquals(0, store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
