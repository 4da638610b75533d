/*
 * Records three messages through a MessageRecorder backed by the default shared preferences, waits
 * for its background save, then opens MessageViewPopup on the activity's content view and reads
 * its message list through the adapter. The objectData and ping check boxes act as filters on that
 * adapter. With both unchecked, only the one non-ping message shows, stripped of its object. With
 * both checked, all three show with the object. Unchecking ping again leaves one row.
 * App.mRecordMessages is static, so it is set before recording and cleared at the end for later
 * tests in the same JVM.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.Popups.MessageViewPopup;
import com.dalvoto.crowdDJ.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MessageViewPopupTest {
    // The message log shows the recorded traffic, its pings only while their box is checked and
    // the "object" of a message only while that box is.
    @Test
    public void listsRecordedMessagesAndHidesPings() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        App.mRecordMessages = true;
        MessageRecorder recorder = new MessageRecorder(PreferenceManager.getDefaultSharedPreferences(activity));
        recorder.setRecordMessages(true);
        // Only this entry is saved with true as the second argument, and it is the one row left
        // whenever pings are hidden.
        recorder.saveOutgoingMessage("{\"verb\":{\"event\":\"volume\"},\"object\":{\"level\":5}}", true);
        recorder.saveOutgoingMessage("PING 1", false);
        recorder.saveIncomingMessage("PONG 1", false);
        // Saved on the recorder's own thread
        for (int i = 0; i < 100 && (recorder.load() == null || recorder.load().size() < 3); i++) {
            Thread.sleep(20);
        }

        new MessageViewPopup(activity.findViewById(android.R.id.content)).display();
        PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView messages = window.getContentView().findViewById(R.id.messageList);
        ListAdapter rows = messages.getAdapter();
        assertEquals(1, rows.getCount());
        String text = ((TextView) rows.getView(0, null, messages).findViewById(R.id.message)).getText().toString();
        // The object member is left out while the objectData box is unchecked.
        assertEquals("{\"verb\":{\"event\":\"volume\"}}", text);

        ((CheckBox) window.getContentView().findViewById(R.id.objectData)).performClick();
        ((CheckBox) window.getContentView().findViewById(R.id.ping)).performClick();
        // Both boxes are now checked, so the two ping entries are listed too and the first row
        // carries the whole JSON, object included.
        assertEquals(3, rows.getCount());
        text = ((TextView) rows.getView(0, null, messages).findViewById(R.id.message)).getText().toString();
        assertTrue(text.contains("\"level\":5"));

        ((CheckBox) window.getContentView().findViewById(R.id.ping)).performClick();
        assertEquals(1, rows.getCount());
        App.mRecordMessages = false;
    }
}
