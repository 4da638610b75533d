/*
 * Drives a checked-in kiosk screen under Robolectric against a local server, which each test
 * starts and the @After method shuts down. The test walks one song's expanded details through
 * several stages. It shows them in host mode and checks that a drag turns no page. It closes them
 * and restores them from the mini player, then hides the host controls after a guest login. It
 * shares a search result's picture and then recreates the activity. The stages run in order and
 * share the session singleton, the server and the `next` position, so each stage relies on state
 * the earlier ones left.
 */
package com.dalvoto.crowdDJ.Kiosk;

import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.launchCheckedIn;
import static com.dalvoto.crowdDJ.Kiosk.VenueSteps.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.dalvoto.crowdDJ.Drawable.Adaptors.KioskPlayListAdaptor;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.MessageResender;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.standin.HDMSLiveServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class KioskExpandedViewTest {
    private HDMSLiveServer mServer;

    @After
    public void stop() throws Exception {
        // Null when HDMSLiveServer.start() threw before the assignment, so there is nothing to
        // stop.
        if (mServer != null) mServer.shutdown();
    }

    @Test
    public void showsHostControlsRestoresAndSharesTheSong() throws Exception {
        mServer = HDMSLiveServer.start();
        Context context = RuntimeEnvironment.getApplication();
        KioskMainActivity activity = launchCheckedIn(mServer, "dana", "Jukebox!42", "local_ip:'127.0.0.1'");
        HDMSLiveSession session = HDMSLiveSession.getInstance();
        ListView playListView = activity.findViewById(R.id.playlistView);
        KioskPlayListAdaptor playList = (KioskPlayListAdaptor) playListView.getAdapter();
        // Later steps read playlist entry first+1 and search result index 3, so the list must be
        // filled, not just connected, before going on.
        assertTrue("connects", waitFor(5, () -> session.isConnected() && playList.getCount() > 3 && session.areVerbsLoaded()));

        // In host mode the manager's song details show the host controls
        activity.onAppMode(JSON.parseObject("{mode:'jukebox',host:true}"));
        // The position after the first playlist entry; if getFirstPlayListPosition() is 2, next is
        // 3. It is reused after the rotation, so the rotated list must also grow past it.
        int next = playList.getFirstPlayListPosition() + 1;
        playList.getView(next, null, playListView).findViewById(R.id.expandedView).performClick();
        ViewPager pager = activity.findViewById(R.id.contentViewPager);
        // The pager's parent is the expanded panel whose visibility the close button and the mini
        // player's details button toggle.
        View expanded = (View) pager.getParent();
        assertTrue("host controls", waitFor(5, () -> expanded.getVisibility() == View.VISIBLE && pager.findViewById(R.id.host_controls) != null
                && pager.findViewById(R.id.host_controls).getVisibility() == View.VISIBLE));
        // Saved so the restore step can prove the same song came back.
        CharSequence title = ((TextView) pager.findViewById(R.id.songTitle)).getText();
        // Swiping is off in the details: a drag across them turns no page
        for (int i = 0; i < 4; i++)
            pager.dispatchTouchEvent(MotionEvent.obtain(0, i * 100, i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 300 - i * 100, 300, 0));
        // The loop sends down, two moves and up at x 300, 200, 100 and 0 over 300 ms, a leftward
        // drag. waitFor returning false means the page never left 0 within one second.
        assertFalse("turned", waitFor(1, () -> pager.getCurrentItem() != 0));

        // Closed, then the mini player's details bring the same song back
        activity.findViewById(R.id.closeButton).performClick();
        assertTrue(waitFor(5, () -> expanded.getVisibility() == View.GONE));
        activity.findViewById(R.id.previewBackground).findViewById(R.id.details).performClick();
        assertTrue("restored", waitFor(5, () -> expanded.getVisibility() == View.VISIBLE));
        assertEquals(title, ((TextView) pager.findViewById(R.id.songTitle)).getText());

        // A guest, who may not play songs, gets none
        session.setLogin("guest", "guest");
        // Both verb messages are sent again so the session reloads its verbs under the guest
        // login, after which "play" reads as disabled.
        MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_Verbs, null);
        MessageResender.getInstance().sendMessage(MessageResender.MessageType.RS_Verbs, null);
        assertTrue(waitFor(5, () -> session.isVerbDisabled("play")));
        // The same entry is opened again so the pager rebuilds its details with the guest's verbs.
        playList.getView(next, null, playListView).findViewById(R.id.expandedView).performClick();
        assertTrue("no host controls", waitFor(5, () -> pager.findViewById(R.id.host_controls).getVisibility() == View.GONE));

        // A search result's Share, then Facebook: the picture goes to the share sheet, aimed at the Facebook app
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Installing the package makes Facebook visible through the package manager, so the share
        // path can target it.
        shadowOf(context.getPackageManager()).installPackage(facebook);
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // Whatever the share code writes to image "/1" under the external media URI lands in
        // picture. The size check at the end proves the picture was written.
        shadowOf(context.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), picture);
        ListView results = activity.findViewById(R.id.searchResult);
        assertTrue(waitFor(5, () -> results.getAdapter().getCount() > 3));
        results.getAdapter().getView(3, null, results).findViewById(R.id.expandedView).performClick();
        // A search result's details open on pager page 1, not page 0.
        assertTrue(waitFor(5, () -> pager.getCurrentItem() == 1));
        pager.findViewById(R.id.share).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.facebook).performClick();
        assertTrue("shared", waitFor(5, () -> shadowOf(activity).peekNextStartedActivity() != null));
        // The started activity carries the real send intent inside EXTRA_INTENT, so the test
        // unwraps it before checking action, type and package.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("com.facebook.katana", send.getPackage());
        assertTrue(picture.size() > 0);

        // A rotated screen builds its views again, and the old ones stop listening
        HashMap<HDMSEvents, List<HDMSEventListener>> listeners = ReflectionHelpers.getField(HDMSEventManager.getInstance(), "mEventListeners");
        // Heard by the details, the mini player and the search results alone
        HDMSEvents[] events = {HDMSEvents.ShowExpandedView, HDMSEvents.ShowMiniPlayer, HDMSEvents.Delete};
        List<Integer> before = new ArrayList<>(), after = new ArrayList<>();
        // Listener counts are read from the event manager's private map before the rotation.
        for (HDMSEvents event : events) before.add(listeners.get(event).size());
        KioskMainActivity rotated = Robolectric.buildActivity(KioskMainActivity.class, activity.getIntent()).setup().recreate().get();
        // Less the rotated screen's own new views
        for (HDMSEvents event : events) after.add(listeners.get(event).size() - 1);
        assertEquals(before, after);
        // Its details show the song tapped
        ListView rotatedList = rotated.findViewById(R.id.playlistView);
        // The recreated list fills again from the session, so the test waits until position next
        // exists before tapping it.
        assertTrue(waitFor(5, () -> rotatedList.getAdapter().getCount() > next));
        ((KioskPlayListAdaptor) rotatedList.getAdapter()).getView(next, null, rotatedList).findViewById(R.id.expandedView).performClick();
        ViewPager rotatedPager = rotated.findViewById(R.id.contentViewPager);
        assertTrue("details after a rotation", waitFor(5, () -> rotatedPager.findViewById(R.id.songTitle) != null
                && ((TextView) rotatedPager.findViewById(R.id.songTitle)).getText().length() > 0));
    }
}
