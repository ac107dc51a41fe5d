/*
 * The server side of the parking mode binder interface. It stores the enabled flag in a persistent
 * property and reads both the enabled and wakeup flags back from properties.
 */
package com.renleren.parkingmode;

import android.content.Context;

import com.renleren.enterprise.util.OurProp;

public class ParkingModeServiceImpl extends IParkingModeService.Stub {
    private final Context mContext;

    public ParkingModeServiceImpl(Context context) {
        mContext = context;
    }

    @Override
    public void setSensorEnabled(boolean en) {
        if (en) {
            OurProp.set("persist.our.parkingmode.enabled", "1");
        }
        else {
            OurProp.set("persist.our.parkingmode.enabled", "0");
        }
    }

    @Override
    public boolean isSensorEnabled() {
        // Only the exact value 1 counts as true; an unset property defaults to 0, and any other
        // number also reads as false.
        int val = OurProp.getInt("persist.our.parkingmode.enabled", 0);
        if (val == 1) return true;

        return false;
    }

    @Override
    public boolean isSensorWakeup() {
        int val = OurProp.getInt("persist.our.parkingmode.wakeup", 0);
        if (val == 1) return true;

        return false;
    }
}
