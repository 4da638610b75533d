/*
 * Shows that a search turned away because the on-site code is unverified is held, not lost. The
 * server's requires_validation flag is set before the guest checks in, so the first request is
 * already refused. Once the code is accepted in the validation popup, that same search's results
 * appear, and a later search replaces them. The popup is found as the application's latest popup
 * window, so the test depends on the search's refusal being the newest one shown.
 */
package com.dalvoto.crowdDJ.Kiosk;

import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.launchCheckedIn;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.texts;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.standin.HDMSLiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** A search refused while the venue's on-site code is unverified is answered once the code is verified, when the venue asks for it from check-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-xhdpi")
public class OnSiteCodeSearchTest {
    @Test
    public void aRefusedSearchIsAnsweredOnceTheCodeIsVerified() throws Exception {
        HDMSLiveServer server = HDMSLiveServer.start();
        // ReflectionHelpers reaches the server's private mData JSON so the flag is in force before
        // check-in sends its first request.
        ReflectionHelpers.<JSONObject>getField(server, "mData").put("requires_validation", true);
        KioskMainActivity activity = launchCheckedIn(server, "guest", "guest", "credits_max:3");
        View results = activity.findViewById(R.id.searchResult);
        // The featured songs are turned away, and so is a search: each asks to verify the code
        assertTrue("featured", waitFor(15, () -> HDMSLiveSession.getInstance().isConnected() && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        EditText search = activity.findViewById(R.id.searchText);
        search.setText("golden");
        // IME_ACTION_SEARCH starts the search the way the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The popup's content view is kept so the same view can be checked later for the verified
        // message.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue("refused", waitFor(5, () -> texts(popup).contains("Please verify your location")));
        ((EditText) popup.findViewById(R.id.validation_edit_text)).setText("4321");
        popup.findViewById(R.id.validationButton).performClick();

        // Verified: that search is listed, and a new one runs
        assertTrue("answered", waitFor(10, () -> texts(popup).contains("Access Code Verified") && texts(results).contains("Golden Thermal")));
        search.setText("night");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The new results must replace the old ones, not be added to them.
        assertTrue("searches", waitFor(10, () -> texts(results).contains("Night Drive") && !texts(results).contains("Golden Thermal")));
        server.shutdown();
    }
}
