package com.dalvoto.crowdDJ.Kiosk;

import static com.dalvoto.crowdDJ.HDMSLive.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalvoto.crowdDJ.HDMSLive.Connect;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.MessageResender;
import com.dalvoto.crowdDJ.LocationService;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.standin.HDMSLiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * From the login screen to a queued song, against the stand-in server, as a guest would: the
 * search step is also the search screen's test (request_zone/songs with the typed text, the
 * reply's songs listed, a tapped result's details in the expanded view).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-xhdpi")
public class VenueSessionTest {
    private static List<String> texts(View pView) {
        List<String> texts = new ArrayList<>();
        if (pView.getVisibility() == View.VISIBLE) {
            if (pView instanceof TextView && ((TextView) pView).getText().length() > 0)
                texts.add(((TextView) pView).getText().toString());
            for (int i = 0; pView instanceof ViewGroup && i < ((ViewGroup) pView).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) pView).getChildAt(i)));
        }
        return texts;
    }

    private static View find(View pView, String pText) {
        return find(pView, pText, true);
    }

    private static View find(View pView, String pText, boolean pVisibleOnly) {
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

    private static View clickable(View pView) {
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
    private static boolean click(View pRoot, String pText) {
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

    @Test
    public void guestFindsTheVenueConnectsSearchesAndQueues() throws Exception {
        HDMSLiveServer server = HDMSLiveServer.start();
        HDMSLiveSession.getInstance().setLiveURL(server.getLiveURL());
        Connect.getInstance().setWebSocketURL(server.getWebSocketURL());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), LocationService.class), Robolectric.setupService(LocationService.class).onBind(null));

        // Continue as guest: the main screen opens on the venue finder, which lists the venue
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnDefaultUser).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        KioskMainActivity activity = Robolectric.buildActivity(KioskMainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("KioskSystemList") != null);
        Fragment finder = activity.getSupportFragmentManager().findFragmentByTag("KioskSystemList");
        waitFor(() -> finder.getView() != null && click(finder.getView(), "LOCATIONS"));
        waitFor(() -> texts(finder.getView()).contains("The Stand-In Tavern"));

        // Check in to its zone: the title bar names it once connected
        click(finder.getView(), "Main Bar");
        TextView zone = activity.findViewById(R.id.zone_name_title_bar);
        waitFor(() -> zone.getText().toString().equals("Main Bar") && HDMSLiveSession.getInstance().isConnected());

        // Search a word once the venue's featured songs are in and every request is answered: the
        // results are the catalogue's songs holding it
        View results = activity.findViewById(R.id.searchResult);
        waitFor(() -> texts(results).contains("Featured Songs") && MessageResender.getInstance().getResendCount() == 0);
        EditText search = activity.findViewById(R.id.searchText);
        search.setText("golden");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> texts(results).contains("Golden Thermal") && texts(results).contains("Golden Hour") && !texts(results).contains("Night Drive"));

        // Tap a result: the expanded view shows its details (a TextSwitcher holds its new text in
        // the child it has not yet shown), and its close button shuts it
        View row = find(results, "Golden Thermal");
        while (row.findViewById(R.id.plusButton1) == null)
            row = (View) row.getParent();
        row.findViewById(R.id.expandedView).performClick();
        View expanded = activity.findViewById(R.id.expanded_root);
        waitFor(() -> expanded.isShown() && find(expanded, "DJ Kestrel", false) != null);
        expanded.findViewById(R.id.closeButton).performClick();
        assertFalse(expanded.isShown());

        // Queue one: a credit is spent and the playlist opens with the song coming up
        TextView credits = activity.findViewById(R.id.credit_count);
        assertEquals("3", credits.getText().toString());
        row.findViewById(R.id.plusButton1).performClick();
        View playList = activity.findViewById(R.id.playlistView);
        waitFor(() -> texts(playList).contains("Golden Thermal"));
        assertEquals("2", credits.getText().toString());
        server.shutdown();
    }
}
