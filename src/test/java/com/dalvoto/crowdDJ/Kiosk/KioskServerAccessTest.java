/*
 * Starts KioskMainActivity as a guest connected through the socket address of a local
 * HDMSLiveServer, with the live API pointed at a closed port. Device permissions that require
 * validation must show the wrong-location sign. Entering a code through the sign's popups must
 * hide it again. In debug mode, the drawer's server selection then points the live URL and the
 * socket at the local server, after which SystemsListing must hold systems from it.
 */
package com.dalvoto.crowdDJ.Kiosk;

import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.launch;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemsListing;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.standin.HDMSLiveServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class KioskServerAccessTest {
    private HDMSLiveServer mServer;

    @After
    public void stop() throws Exception {
        if (mServer != null) mServer.shutdown();
    }

    /**
     * Reads from the most recently opened popup window, so it must be called after the click that
     * opens the wanted popup.
     */
    private static View popupView(int pId) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(pId);
    }

    @Test
    public void signsAnUnverifiedCodeAndListsFromTheServerSelected() throws Exception {
        mServer = HDMSLiveServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // A venue typed in by address (the stand-in's socket); the live server is closed
        context.getSharedPreferences("Kiosk.KioskMainActivity", Context.MODE_PRIVATE).edit().putString("wsa", mServer.getWebSocketURL()).commit();
        HDMSLiveSession session = HDMSLiveSession.getInstance();
        session.setLiveURL("http://127.0.0.1:9/api");
        session.setLogin("guest", "guest");
        session.setSystem("SIV001", 1, "", "Main Bar", true, "semi_control", "", "The Stand-In Tavern", "4.24", 0, 0, null);

        KioskMainActivity activity = launch();
        View sign = activity.findViewById(R.id.wrong_location_img);
        assertTrue("connects", waitFor(5, () -> session.isConnected() && session.areVerbsLoaded()));
        // The stand-in's venue asks for no on-site code; once it does (its device permissions),
        // the sign shows until the code is verified through the sign's own popups
        assertEquals(View.GONE, sign.getVisibility());
        // requires_validation true, together with both on-site access code verbs, must make the
        // sign appear.
        activity.onUpdateDevicePermissions(JSON.parseObject("{verbs:['queue','verify_onsite_access_code','display_onsite_access_code'],requires_validation:true}"));
        assertTrue("unverified", waitFor(5, () -> sign.getVisibility() == View.VISIBLE));
        sign.performClick();
        // This button opens the validation popup, which then becomes the latest one and is read as
        // code.
        popupView(R.id.display_access_code_button).performClick();
        PopupWindow code = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) code.getContentView().findViewById(R.id.validation_edit_text)).setText("4321");
        code.getContentView().findViewById(R.id.validationButton).performClick();
        assertTrue("verified", waitFor(5, () -> sign.getVisibility() == View.GONE));

        // Debug server selection: the listing is asked for at the live URL given
        App.mDebugMode = true;
        activity.findViewById(R.id.left_menu_button).performClick();
        ListView top = activity.findViewById(R.id.left_drawer_menu);
        // The view at position 2 of the top drawer list is built and clicked directly; it opens
        // the server selection popup.
        top.getAdapter().getView(2, null, top).performClick();
        ((EditText) popupView(R.id.api_address_edit_text)).setText(mServer.getLiveURL());
        ((EditText) popupView(R.id.utopia_address_edit_text)).setText(mServer.getWebSocketURL());
        popupView(R.id.server_selection_yes_button).performClick();
        // A non-empty listing shows the listing request went to the live URL typed in.
        assertTrue("listed", waitFor(5, () -> SystemsListing.getInstance().getSystems().size() > 0));
    }
}
