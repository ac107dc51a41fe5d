/*
 * Wraps the binder service registered as error_detect. Requests go out as enum ordinals, and each
 * result comes back as a map from error-code ordinal to message. getInstance looks the binder up
 * again on every call and returns null when it is absent, so callers must check for null. A
 * RemoteException never reaches callers: it becomes a one-entry map keyed by ERR_REMOTE.
 */
package com.renleren.errordetect;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class OurErrorDetectManager {
    public static final String TAG = "ErrorDetection";
    public static final String ERROR_DETECT_SERVICE = "error_detect";

    /**
     * Set once per instance, and the constructor guarantees it is non-null.
     */
    private final IErrorDectectService service;

    /**
     * A unit of work whose run result has the same shape as the service results: an error-code
     * ordinal mapped to a message.
     */
    public interface Detector {
        Map<Integer, String> run();
    }

    private OurErrorDetectManager(IBinder b) {
        service = IErrorDectectService.Stub.asInterface(b);
        if (service == null) {
            throw new IllegalStateException("Failed to find IErrorDectectService by name [" + ERROR_DETECT_SERVICE + "]");
        }
    }

    static public OurErrorDetectManager getInstance() {
        IBinder b = ServiceManager.getService(ERROR_DETECT_SERVICE);
        if (b == null) {
            Log.w(TAG, "No such service [" + ERROR_DETECT_SERVICE + "]");
            return null;
        }
        return new OurErrorDetectManager(b);
    }

    public Map<Integer, String> getLongTermFunctionState(OurErrorDetector.FunctionAsync func) {
        try {
            // Only func.ordinal() crosses the binder, so the service and FunctionAsync must
            // declare their values in the same order.
            return service.getLongTermFunctionState(func.ordinal());
        } catch (RemoteException e) {
            Log.e(TAG, e.toString());
            HashMap<Integer, String> hm = new HashMap<Integer, String>();
            // ERR_REMOTE's ordinal is 5 in ErrorCode's declared order, so reordering that enum
            // changes the key callers see.
            hm.put(OurErrorDetector.ErrorCode.ERR_REMOTE.ordinal(), e.toString());
            return hm;
        }
    }

    public Map<Integer, String> getFunctionState(OurErrorDetector.Function func) {
        try {
            return service.getFunctionState(func.ordinal());
        } catch (RemoteException e) {
            Log.e(TAG, e.toString());
            HashMap<Integer, String> hm = new HashMap<Integer, String>();
            hm.put(OurErrorDetector.ErrorCode.ERR_REMOTE.ordinal(), e.toString());
            return hm;
        }
    }
}
