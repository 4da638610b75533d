/*
 * Lays out a PlayListView holding six songs in a frame 480 by 2000 pixels. It then drags the row
 * after the first playlist position two rows down with synthetic touch events, and expects exactly
 * one onDrop call with the source and target positions. The events arrive in this order: down on
 * the row's centre, a click on its grip bar, a move to the target's centre, then up. The list must
 * take that sequence as a single drag.
 */
package com.dalvoto.crowdDJ.Drawable;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.dalvoto.crowdDJ.Drawable.Adaptors.KioskPlayListAdaptor;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayListDragTest {
    @Test
    public void rowDraggedByItsGripBarReachesOnDropWithItsPositions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayListView list = new PlayListView(activity);
        List<String> drops = new ArrayList<>();
        // The override does not call super, so a drop is only recorded as "from>to".
        KioskPlayListAdaptor adaptor = new KioskPlayListAdaptor(activity, list) {
            @Override
            public void onDrop(int from, int to) {
                drops.add(from + ">" + to);
            }
        };
        List<SongItem> songs = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            SongItem song = new SongItem();
            song.mTitle = "Title " + i;
            song.mArtist = "Artist " + i;
            song.mLoadMethod = "UL";
            songs.add(song);
        }
        adaptor.setPlayList(songs, 0, true);
        list.setAdapter(adaptor);
        activity.setContentView(list);
        // An explicit measure and layout give the list real child views with positions. The 2000
        // px height is tall enough that the target row, two below the dragged one, exists as a
        // child.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);

        int from = adaptor.getFirstPlayListPosition() + 1;
        // getChildAt counts from the first visible position, not from the adapter start. With
        // first playlist position p, the dragged row is p+1, the target is p+3, and the expected
        // record is "(p+1)>(p+3)".
        View row = list.getChildAt(from - list.getFirstVisiblePosition());
        View target = list.getChildAt(from + 2 - list.getFirstVisiblePosition());
        // Both touches aim at a row's vertical centre, at x 10.
        float y = row.getTop() + row.getHeight() / 2f;
        float toY = target.getTop() + target.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        row.findViewById(R.id.gripBar).performClick();
        // The event times of 0, 300 and 600 ms space the move and the release apart.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_MOVE, 10, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, 10, toY, 0));

        assertEquals(List.of(from + ">" + (from + 2)), drops);
    }
}
