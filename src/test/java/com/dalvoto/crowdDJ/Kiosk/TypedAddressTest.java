package com.dalvoto.crowdDJ.Kiosk;

import static com.dalvoto.crowdDJ.HDMSLive.LoginTest.waitFor;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.finder;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.idle;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.standin.HDMSLiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Random;

/**
 * A venue address typed in the finder (the app probes it on the music system's port 9090): a
 * wrong one tells of its failure, a right one connects without. The right one is a loopback
 * address whose port 9090 is passed on to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-xhdpi")
public class TypedAddressTest {
    /**
     * Copies one direction of a connection on its own thread until end of stream, then closes both
     * streams. Any exception just ends the thread. Calling it once per direction gives a two-way
     * relay.
     */
    private static void pass(InputStream pIn, OutputStream pOut) {
        new Thread(() -> {
            try (InputStream in = pIn; OutputStream out = pOut) {
                in.transferTo(out);
            } catch (Exception ignored) {
            }
        }).start();
    }

    private static String toast() {
        // Returns the empty string when no toast has been shown since the last reset, so callers
        // can compare without a null check.
        return ShadowToast.getLatestToast() == null ? "" : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    /**
     * Needs the finder fragment's view to exist already, which signIn waits for.
     */
    private static void type(KioskMainActivity pActivity, String pAddress) {
        View view = finder(pActivity).getView();
        ((EditText) view.findViewById(R.id.search)).setText(pAddress);
        view.findViewById(R.id.searchButton).performClick();
    }

    @Test
    public void aWrongAddressFailsAndARightOneConnects() throws Exception {
        HDMSLiveServer server = HDMSLiveServer.start();
        // Keeps the digits between the last ':' and the '/' after them, so a live URL ending
        // ":41234/x/" gives 41234.
        int port = Integer.parseInt(server.getLiveURL().replaceAll(".*:(\\d+)/.*", "$1"));
        Random random = new Random();
        String address = "127.0." + (1 + random.nextInt(250)) + "." + (2 + random.nextInt(250));
        // Binds port 9090 on that one loopback address only, with a backlog of 50, and throws if
        // the port is taken there.
        ServerSocket relay = new ServerSocket(9090, 50, InetAddress.getByName(address));
        new Thread(() -> {
            try {
                while (true) {
                    Socket app = relay.accept(), standIn = new Socket("127.0.0.1", port);
                    pass(app.getInputStream(), standIn.getOutputStream());
                    pass(standIn.getInputStream(), app.getOutputStream());
                }
            } catch (Exception ignored) {
            }
        }).start();
        KioskMainActivity activity = signIn(server, null, null);

        // Nothing listens there: told at once, and the next address is tried too
        for (String wrong : new String[]{"127.0.0.0", "127.255.255.254"}) {
            // Clearing the last toast means the wait below can only be met by this attempt's
            // failure.
            ShadowToast.reset();
            type(activity, wrong);
            waitFor(() -> toast().equals("Failed to find a Music System"));
        }

        ShadowToast.reset();
        type(activity, address);
        TextView zone = activity.findViewById(R.id.zone_name_title_bar);
        // A typed address connects directly, so the title bar shows "Direct Connection Only"
        // instead of a zone name.
        waitFor(() -> zone.getText().toString().equals("Direct Connection Only") && HDMSLiveSession.getInstance().isConnected());
        // Gives a late failure toast two seconds to show before asserting that none came.
        idle(2000);
        assertNotEquals("Failed to find a Music System", toast());
        assertEquals("ws://" + address + ":9090/hl/websocket", HDMSLiveSession.getInstance().getURL());
        relay.close();
        server.shutdown();
    }
}
