package com.dalvoto.crowdDJ.Kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalvoto.crowdDJ.Drawable.QuickJumpView;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.MessageResender;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemJSON;
import com.dalvoto.crowdDJ.LocationService;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.standin.HDMSLiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The rules the app leaves to the music system (a 4.24 server), as a guest meets them against the
 * stand-in server: the release-date quick jump, the repeat rule on queueing, and the Spotify
 * selection message sent after each queue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h800dp-xhdpi")
public class MusicSystemRulesTest {
    /** The server, the event thread and the database writer run on threads of their own. */
    private static void waitFor(BooleanSupplier pDone) throws InterruptedException {
        for (int i = 0; i < 300 && !pDone.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(pDone.getAsBoolean());
    }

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

    private static View row(View pList, String pTitle) {
        for (int i = 0; pList instanceof ViewGroup && i < ((ViewGroup) pList).getChildCount(); i++)
            if (texts(((ViewGroup) pList).getChildAt(i)).contains(pTitle))
                return ((ViewGroup) pList).getChildAt(i);
        return null;
    }

    @Test
    public void guestMeetsTheMusicSystemsRules() throws Exception {
        HDMSLiveServer server = HDMSLiveServer.start();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(context, LocationService.class),
                Robolectric.setupService(LocationService.class).onBind(null));
        context.getSharedPreferences("privacypolicy", Context.MODE_PRIVATE).edit().putBoolean("NeverRunPrivacy", false).commit();
        SystemJSON venue = JSON.parseObject("{system_code:'SIV001',zone:1,zone_name:'Main Bar',client_name:'The Stand-In Tavern',active:true,access:'semi_control',version:'4.24',credits_max:3,credits_refill:600,ws_url:'"
                + server.getWebSocketURL() + "'}", SystemJSON.class);
        HDMSLiveSession session = HDMSLiveSession.getInstance();
        session.setLiveURL(server.getLiveURL());
        session.setLogin(HDMSLiveSession.getDefaultUserName(), HDMSLiveSession.getDefaultUserName());
        session.setConnectionMode(HDMSLiveSession.ConnectionMode.Web);
        session.setSystem(venue.getSystem_code(), venue.getZone(), venue.getAddress(), venue.getZone_name(), true, venue.getAccess(), "", venue.getClient_name(), venue.getVersion(), 0, 0, venue);
        KioskMainActivity activity = Robolectric.buildActivity(KioskMainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
        View results = activity.findViewById(R.id.searchResult);
        waitFor(() -> session.isConnected() && texts(results).contains("Featured Songs") && MessageResender.getInstance().getResendCount() == 0);

        // Queue: a credit is spent and no access popup follows the Spotify selection message
        TextView credits = activity.findViewById(R.id.credit_count);
        assertEquals("3", credits.getText().toString());
        row(results, "Last Arrow Home").findViewById(R.id.plusButton1).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertFalse(popup != null && texts(popup.getContentView()).contains(context.getString(R.string.no_access_to_control_function)));
        View playList = activity.findViewById(R.id.playlistView);
        waitFor(() -> texts(playList).contains("Last Arrow Home") && MessageResender.getInstance().getResendCount() == 0 && credits.getText().toString().equals("2"));

        // The same song again is refused as already coming up, and the credit comes back
        row(results, "Last Arrow Home").findViewById(R.id.plusButton1).performClick();
        waitFor(() -> texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .contains("This song or artist has been recently selected. Please try again later.") && credits.getText().toString().equals("2"));

        // Quick jump on the release-date listing (newest first): its index runs over every year of
        // the catalogue, and touching the oldest shows that year's songs
        assertTrue(texts(activity.findViewById(R.id.sortMethod)).contains("Sorted by: Release Date"));
        // The index places its keys as it draws; Robolectric's canvas gives text no height, so
        // every key lands on one line and a touch there picks the last, oldest year
        QuickJumpView index = activity.findViewById(R.id.quickSelectLayoutNew);
        index.draw(new Canvas(Bitmap.createBitmap(50, index.getHeight(), Bitmap.Config.ARGB_8888)));
        for (int year = 1967; year <= 2023; year++)
            assertTrue("year " + year, index.getPosition("" + year) >= 0);
        assertTrue(index.getPosition("1966") < 0 && index.getPosition("2024") < 0);
        float y = index.getPosition("1967");
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
        waitFor(() -> texts(results).contains("Paper Moon Parade") && !texts(results).contains("Last Arrow Home"));

        server.shutdown();
    }
}
