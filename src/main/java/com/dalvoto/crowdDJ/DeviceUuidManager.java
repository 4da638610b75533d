/*
 * Gives the device one lasting random UUID: the first call creates it and saves it in private
 * preferences, and every later call, in any run, reads the same string back.
 */
package com.dalvoto.crowdDJ;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * One random UUID per device installation, kept in the app's preferences so that it stays the
 * same across starts.
 */
public class DeviceUuidManager
{
    private static final String gPreferences = "device_id";
    private static final String gKey = "device_uuid";

    private final SharedPreferences mPreferences;

    public DeviceUuidManager(Context aContext)
    {
        mPreferences = aContext.getSharedPreferences(gPreferences, Context.MODE_PRIVATE);
    }

    public UUID getDeviceUuid()
    {
        // The lock is on the class rather than the instance, so two managers cannot both find no
        // value and save different UUIDs. commit writes synchronously before the lock is released.
        synchronized (DeviceUuidManager.class)
        {
            String lID = mPreferences.getString(gKey, null);
            if (lID == null)
            {
                lID = UUID.randomUUID().toString();
                mPreferences.edit().putString(gKey, lID).commit();
            }
            return UUID.fromString(lID);
        }
    }
}
