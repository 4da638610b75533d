/*
 * Hosts ListFragment in a bare FragmentActivity that implements its callback interface, with a
 * manager login and three music lists set in the session. The shown list is read as the visible,
 * non-empty texts in view order: group headings, list names and friendly names. A click on a row's
 * checkbox selects that list. A new set of lists followed by OnAllListsLoaded must redraw the rows
 * with the same groups.
 */
package com.dalvoto.crowdDJ.Kiosk.ManagerOptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ListFragmentTest {
    /**
     * Empty callbacks: the test checks only the fragment's rows and selection.
     */
    public static class Host extends FragmentActivity implements ListFragment.ListFragmentInterface {
        @Override
        public void onListFragmentHideParent() {
        }

        @Override
        public void onListFragmentDismiss() {
        }
    }

    /**
     * Three lists: Rock with a friendly name in NIGHTLIFE, Jazz in a custom group with a colour,
     * and Mixed in UNKNOWN with no loadable flag.
     */
    private static final String gLists = "{\"lists\":["
            + "{\"name\":\"Rock\",\"friendly_name\":\"Rock Classics\",\"group\":\"NIGHTLIFE\",\"slot\":1,\"loadable\":true},"
            + "{\"name\":\"Jazz\",\"group\":\"custom\",\"colour\":\"teal\",\"slot\":2,\"loadable\":true},"
            + "{\"name\":\"Mixed\",\"group\":\"UNKNOWN\",\"slot\":3}]}";

    // A manager's view of the system's lists: its own, a custom teal group (a sub-heading in
    // NIGHTLIFE) and an UNKNOWN one, which starts closed as NIGHTLIFE is the section opened. A
    // lists reply while it is open redraws the lists, each group kept open or closed.
    @Test
    public void showsTheListsGroupedAndSelectsOne() {
        // The manager login is processed before the fragment is built.
        HDMSLiveSession.getInstance().onProcessedLogin(JSON.parseObject("{\"manager\":true}"));
        HDMSLiveSession.getInstance().setMusicLists(JSON.parseObject(gLists));

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ListFragment fragment = new ListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // commitNow attaches the fragment; idle then runs what it posted to the paused main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = fragment.getView().findViewById(R.id.listView);
        // No Mixed entry: its UNKNOWN group shows only the heading.
        assertEquals(List.of("UNKNOWN", "NIGHTLIFE", "Rock", "Rock Classics", "custom", "Jazz"), texts(list, new ArrayList<>()));

        // Child 2 comes after the two heading rows.
        View rock = list.getChildAt(2);
        assertFalse(fragment.isSelected("Rock"));
        ((CheckBox) rock.findViewById(R.id.selectedCheckbox)).performClick();
        assertTrue(fragment.isSelected("Rock"));

        // As KioskMainActivity.onUpdateLists does with a reply
        HDMSLiveSession.getInstance().setMusicLists(JSON.parseObject(gLists.replace("Rock", "Pop")));
        HDMSEventManager.getInstance().fireEvent(new HDMSEvent(HDMSEvents.OnAllListsLoaded));
        shadowOf(Looper.getMainLooper()).idle();
        // Same group order and open or closed state after the redraw, and Mixed stays hidden.
        assertEquals(List.of("UNKNOWN", "NIGHTLIFE", "Pop", "Pop Classics", "custom", "Jazz"), texts(list, new ArrayList<>()));
    }

    private static List<String> texts(View view, List<String> texts) {
        // Only shown, non-empty TextViews are collected, so rows of a closed group are left out; a
        // TextView is treated as a leaf and never searched further.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
