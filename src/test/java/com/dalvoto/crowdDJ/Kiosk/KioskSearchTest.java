package com.dalvoto.crowdDJ.Kiosk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalvoto.crowdDJ.Drawable.Adaptors.KioskSearchAdaptor;
import com.dalvoto.crowdDJ.Drawable.SearchListView;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemJSON;
import com.dalvoto.crowdDJ.LocationService;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.standin.HDMSLiveServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
@LooperMode(LooperMode.Mode.PAUSED)
public class KioskSearchTest {
    private HDMSLiveServer mServer;

    @After
    public void stop() throws Exception {
        if (mServer != null) mServer.shutdown();
    }

    private static boolean waitFor(BooleanSupplier pCondition) throws InterruptedException {
        for (int i = 0; i < 100 && !pCondition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return pCondition.getAsBoolean();
    }

    /** The songs in the search list (its title and "more" rows name no file). */
    private static Set<String> songs(KioskSearchAdaptor pList) {
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < pList.getCount(); i++)
            if (pList.getItem(i).mFileName != null) titles.add(pList.getItem(i).mTitle);
        return titles;
    }

    private static Set<String> texts(View pView, Set<String> pTexts) {
        if (pView instanceof TextView) pTexts.add(((TextView) pView).getText().toString());
        for (int i = 0; pView instanceof ViewGroup && i < ((ViewGroup) pView).getChildCount(); i++)
            texts(((ViewGroup) pView).getChildAt(i), pTexts);
        return pTexts;
    }

    // Text typed into the search box goes to the music system as request_zone/songs; the stand-in
    // filters its catalogue by that text, so only the two titles holding "golden" come back (the
    // karaoke one is outside the song categories asked for). Tapping a result opens its details in
    // the expanded view, and the close button shuts it.
    @Test
    public void typedSearchShowsTheReplyAndATappedSongsDetails() throws Exception {
        mServer = HDMSLiveServer.start();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(context, LocationService.class),
                Robolectric.setupService(LocationService.class).onBind(null));
        context.getSharedPreferences("privacypolicy", Context.MODE_PRIVATE).edit().putBoolean("NeverRunPrivacy", false).commit();
        SystemJSON venue = JSON.parseObject("{system_code:'SIV001',zone:1,zone_name:'Main Bar',access:'semi_control',local_ip:'127.0.0.1',version:'4.24',ws_url:'"
                + mServer.getWebSocketURL() + "'}", SystemJSON.class);
        HDMSLiveSession session = HDMSLiveSession.getInstance();
        session.setLiveURL(mServer.getLiveURL());
        session.setLogin("dana", "Jukebox!42");
        session.setConnectionMode(HDMSLiveSession.ConnectionMode.Web);
        session.setSystem(venue.getSystem_code(), venue.getZone(), venue.getAddress(), venue.getZone_name(), true, venue.getAccess(), "", "", venue.getVersion(), 0, 0, venue);
        KioskMainActivity activity = Robolectric.buildActivity(KioskMainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
        assertTrue("connects", waitFor(session::isConnected));

        EditText search = activity.findViewById(R.id.searchText);
        search.setText("golden");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        KioskSearchAdaptor list = (KioskSearchAdaptor) ((SearchListView) activity.findViewById(R.id.searchResult)).getExpandableListAdapter();
        assertTrue("search results", waitFor(() -> songs(list).equals(Set.of("Golden Hour", "Golden Thermal"))));

        for (int i = 0; i < list.getCount(); i++) {
            SongItem song = list.getItem(i);
            if ("Golden Thermal".equals(song.mTitle)) song.mLayout.findViewById(R.id.expandedView).performClick();
        }
        View expanded = activity.findViewById(R.id.expanded_root);
        assertTrue("details", waitFor(() -> expanded.isShown() && texts(expanded, new HashSet<>()).containsAll(Set.of("Golden Thermal", "DJ Kestrel"))));

        expanded.findViewById(R.id.closeButton).performClick();
        assertFalse(expanded.isShown());
    }
}
