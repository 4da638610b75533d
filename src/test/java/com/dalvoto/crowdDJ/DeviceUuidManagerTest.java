/*
 * Two separate DeviceUuidManager instances on the same application context must return equal
 * UUIDs, so the value must not depend on the instance that produced it.
 */
package com.dalvoto.crowdDJ;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceUuidManagerTest {
    @Test
    public void deviceUuidStaysTheSameAcrossManagers() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(new DeviceUuidManager(context).getDeviceUuid(), new DeviceUuidManager(context).getDeviceUuid());
    }
}
