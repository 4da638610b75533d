/*
 * Handles each broadcast it is registered for by reading the current battery status and posting
 * the charger plug type to the HDMSEventManager singleton as a PowerState integer event.
 */
package com.dalvoto.crowdDJ;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.EventManager.HDMSIntegerEvent;

public class PowerConnectionReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            IntentFilter filter = new IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED);

            // Registering a null receiver returns the last sticky battery intent without
            // subscribing; a null result ends in the caught NullPointerException and no event.
            Intent batteryStatus = context.getApplicationContext().registerReceiver(null, filter);

            // 0 means not plugged in; other values are BatteryManager plug-type constants.
            int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

            HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.PowerState, chargePlug));
        } catch (NullPointerException ignored) {
        }
    }
}
