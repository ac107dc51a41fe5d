/*
 * Registers the parking-mode service before each test and checks the two client calls. Setting the
 * sensor flag and reading it back must agree. The wakeup answer tracks the
 * "persist.our.parkingmode.wakeup" property.
 */
package com.renleren.parkingmode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemProperties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class ParkingModeTest {

    @Before
    public void registerService() {
        ShadowServiceManager.addBinderService(OurParkingModeManager.PARKING_MODE_SERVICE, IParkingModeService.class,
                new ParkingModeServiceImpl(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void sensorEnabledRoundTrip() {
        // setSensorEnabled returns true on success, and the flag must read back as set for both
        // true and false.
        assertTrue(OurParkingMode.setSensorEnabled(true));
        assertTrue(OurParkingMode.isSensorEnabled());
        assertTrue(OurParkingMode.setSensorEnabled(false));
        assertFalse(OurParkingMode.isSensorEnabled());
    }

    @Test
    public void sensorWakeupFollowsProperty() {
        // "1" reads as wakeup and "0" as none; the property is set directly, bypassing the
        // service.
        SystemProperties.set("persist.our.parkingmode.wakeup", "1");
        assertTrue(OurParkingMode.isSensorWakeup());
        SystemProperties.set("persist.our.parkingmode.wakeup", "0");
        assertFalse(OurParkingMode.isSensorWakeup());
    }
}
