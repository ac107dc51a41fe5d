/*
 * A client wrapper for the binder service registered as parking_mode, built like
 * OurErrorDetectManager. getInstance returns null when the service is not registered, and each
 * method turns a RemoteException into a logged false.
 */
package com.renleren.parkingmode;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

public class OurParkingModeManager {
    public static final String TAG = "ParkingMode";
    public static final String PARKING_MODE_SERVICE = "parking_mode";

    private final IParkingModeService service;

    private OurParkingModeManager(IBinder b) {
        // If asInterface returns null, the constructor throws instead of keeping a null proxy, so
        // every instance has a usable service.
        service = IParkingModeService.Stub.asInterface(b);
        if (service == null) {
            throw new IllegalStateException("Failed to find IParkingModeService by name [" + PARKING_MODE_SERVICE + "]");
        }
    }

    static public OurParkingModeManager getInstance() {
        IBinder b = ServiceManager.getService(PARKING_MODE_SERVICE);
        if (b == null) {
            Log.w(TAG, "No such service [" + PARKING_MODE_SERVICE + "]");
            return null;
        }
        return new OurParkingModeManager(b);
    }

    public boolean setSensorEnabled(boolean en) {
        try {
            service.setSensorEnabled(en);
            // True only means the binder call returned without a RemoteException.
            return true;
        } catch (RemoteException e) {
            Log.e(TAG, e.toString());
        }
        return false;
    }

    public boolean isSensorEnabled() {
        try {
            return service.isSensorEnabled();
        } catch (RemoteException e) {
            Log.e(TAG, e.toString());
        }
        return false;
    }

    /**
     * False is both a possible remote answer and the failure value, so the two cannot be told
     * apart.
     */
    public boolean isSensorWakeup() {
        try {
            return service.isSensorWakeup();
        } catch (RemoteException e) {
            Log.e(TAG, e.toString());
        }
        return false;
    }
}
