/*
 * A static facade over OurParkingModeManager that fetches a new manager on every call. A missing
 * service is logged and folded into false, so callers cannot tell an absent service from a
 * disabled or non-waking sensor, or from a failed set.
 */
package com.renleren.parkingmode;

import android.util.Log;

public class OurParkingMode {

    public static boolean setSensorEnabled(boolean en) {
        OurParkingModeManager opmm = OurParkingModeManager.getInstance();
        if (opmm == null) {
            Log.e("ParkingMode", "Error parking mode service not found!!!.");
            return false;
        }

        // Also returns false after a RemoteException, because the manager catches it and logs it.
        return opmm.setSensorEnabled(en);
    }

    public static boolean isSensorEnabled() {
        OurParkingModeManager opmm = OurParkingModeManager.getInstance();
        boolean isEnable = false;
        if (opmm == null) {
            Log.e("ParkingMode", "Error parking mode service not found!!!.");
        }
        else {
            isEnable = opmm.isSensorEnabled();
        }

        return isEnable;
    }

    public static boolean isSensorWakeup() {
        OurParkingModeManager opmm = OurParkingModeManager.getInstance();
        boolean isWakeup = false;
        if (opmm == null) {
            Log.e("ParkingMode", "Error parking mode service not found!!!.");
        }
        else {
            isWakeup = opmm.isSensorWakeup();
        }

        return isWakeup;
    }
}
