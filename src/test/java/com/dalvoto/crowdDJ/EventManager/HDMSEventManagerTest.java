/*
 * Registers one listener for PowerState with HDMSEventManager and fires three integer events. The
 * first is PowerState 2, which must arrive. The second is Credits 7, a type the listener never
 * registered for. The third is PowerState 3, sent after the listener was removed for that type.
 * Only 2 may be recorded.
 */
package com.dalvoto.crowdDJ.EventManager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HDMSEventManagerTest {
    @Test
    public void firedEventReachesOnlyListenersOfItsTypeUntilRemoved() {
        HDMSEventManager manager = HDMSEventManager.getInstance();
        List<Integer> received = new ArrayList<>();
        HDMSEventListener listener = new HDMSEventListener() {
            @Override
            public void onEvent(HDMSEvent event) {
                received.add(((HDMSIntegerEvent) event).getInt());
            }
        };
        listener.addEvent(HDMSEvents.PowerState);
        manager.addListener(listener);

        manager.fireEvent(new HDMSIntegerEvent(HDMSEvents.PowerState, 2));
        manager.fireEvent(new HDMSIntegerEvent(HDMSEvents.Credits, 7));
        // Removal is per event type, so the listener is unsubscribed from PowerState alone.
        manager.removeListener(listener, HDMSEvents.PowerState);
        manager.fireEvent(new HDMSIntegerEvent(HDMSEvents.PowerState, 3));

        assertEquals(List.of(2), received);
    }
}
