package com.renleren.parkingmode;

import android.util.Log;

public class OurParkingMode {

    public static boolean setSensorEnabled(boolean en) {
        OurParkingModeManager oedm = OurParkingModeManager.getInstance();
        if (oedm == null) {
            Log.e("ParkingMode", "Error parking mode service not found!!!.");
            return false;
        }

        return oedm.setSensorEnabled(en);
    }

    public static boolean isSensorEnabled() {
        OurParkingModeManager oedm = OurParkingModeManager.getInstance();
        boolean isEnable = false;
        if (oedm == null) {
            Log.e("ParkingMode", "Error parking mode service not found!!!.");
        }
        else {
            isEnable = oedm.isSensorEnabled();
        }

        return isEnable;
    }

    public static boolean isSensorWakeup() {
        OurParkingModeManager oedm = OurParkingModeManager.getInstance();
        boolean isWakeup = false;
        if (oedm == null) {
            Log.e("ParkingMode", "Error parking mode service not found!!!.");
        }
        else {
            isWakeup = oedm.isSensorWakeup();
        }

        return isWakeup;
    }
}
