/*
 * Offers two ways to query the detection service through OurErrorDetectManager. getFunctionState
 * blocks and returns an (error code, message) pair. getFunctionAsyncState runs the long-term query
 * on a new thread and delivers the result to a Handler as a Message, with the code in what and the
 * text in obj. Both paths reduce the service's map to one result: ERR_SERVICE_NOT_FOUND when no
 * service is registered, and ERR_UNKNOWN when the map does not hold exactly one entry. Codes
 * travel as enum ordinals, so the order of each enum is part of the contract.
 */
package com.renleren.errordetect;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import java.util.Map;

public class OurErrorDetector {
    /**
     * Ordinals, not names, are sent to the service; for example, FUNC_FAN goes out as 1.
     */
    public enum Function {
        FUNC_E_CALL_KEY,
        FUNC_FAN,
        FUNC_PANEL,
        FUNC_ACCELEROMETER,
        FUNC_GYRO,
        FUNC_BT,
        FUNC_TOUCH,
        FUNC_USB,
        FUNC_AUDIO,
        FUNC_FRONT_CAM,
        FUNC_INNER_CAM,
        FUNC_EX_CAM,
        FUNC_E_CALL_LED,
        FUNC_STATUS_GREEN_LED,
        FUNC_STATUS_RED_LED,
        FUNC_NFC,
        FUNC_GPS,
        FUNC_GPIO_LTE_AUX_CABLE,
        FUNC_WIFI,
        FUNC_SDCARD
    }

    public enum FunctionAsync {
        FUNC_DEMO
    }

    /**
     * ERR_NONE (ordinal 0) marks success, and these ordinals also serve as the Message.what values
     * handed to MyHandler.
     */
    public enum ErrorCode {
        ERR_NONE,
        ERR_GENERAL,
        ERR_DRIVER,
        ERR_HW,
        ERR_NOT_READY,
        ERR_REMOTE,
        ERR_UNSUPPORTED,
        ERR_SERVICE_NOT_FOUND,
        ERR_UNKNOWN
    }

    /**
     * onErrorDetectResult runs on the handler's looper thread; handleMessage calls toString on
     * msg.obj, which DetectThread always fills with a non-null String.
     */
    public static abstract class MyHandler extends Handler {

        public abstract void onErrorDetectResult(int errorCode, String msg);

        @Override
        public void handleMessage(final Message msg) {
            onErrorDetectResult(msg.what, msg.obj.toString());
        }
    }

    private static class DetectThread extends Thread {
        private FunctionAsync mFunc;
        private Handler mHandler;
        public DetectThread(FunctionAsync func, Handler handler) {
            mFunc = func;
            mHandler = handler;
        }

        @Override
        public void run() {
            // Every branch below assigns errorCode, which matters because obtainMessage unboxes it
            // to an int.
            Integer errorCode = null;
            String msg = "";

            OurErrorDetectManager oedm = OurErrorDetectManager.getInstance();
            if (oedm == null) {
                errorCode = ErrorCode.ERR_SERVICE_NOT_FOUND.ordinal();
                msg = "Error detection service not found.";
            } else {
                Map<Integer, String> m = oedm.getLongTermFunctionState(mFunc);
                // A map with zero entries or more than one is treated as no result; with exactly
                // one entry, the loop takes it and breaks.
                if (m.size() == 1) {
                    for (Map.Entry<Integer, String> entry : m.entrySet()) {
                        errorCode = entry.getKey();
                        msg = entry.getValue();
                        break;
                    }
                } else {
                    errorCode = ErrorCode.ERR_UNKNOWN.ordinal();
                    msg = "No result.";
                }
            }

            // Posts to the handler's looper, so the callback never runs on this worker thread.
            mHandler.obtainMessage(errorCode, msg).sendToTarget();
        }
    }

    /**
     * Returns at once; each call starts a new thread and a new service lookup, with no way to
     * cancel.
     */
    public static void getFunctionAsyncState(FunctionAsync func, Handler handler) {
        DetectThread dt = new DetectThread(func, handler);
        dt.start();
    }

    /**
     * Blocks the caller for the binder round trip and reduces the map to a pair in the same way as
     * DetectThread.run.
     */
    public static Pair<Integer,String> getFunctionState(Function func) {
        Integer errorCode = null;
        String msg = "";

        OurErrorDetectManager oedm = OurErrorDetectManager.getInstance();
        if (oedm == null) {
            errorCode = ErrorCode.ERR_SERVICE_NOT_FOUND.ordinal();
            msg = "Error detection service not found.";
        } else {
            Map<Integer, String> m = oedm.getFunctionState(func);
            if (m.size() == 1) {
                for (Map.Entry<Integer, String> entry : m.entrySet()) {
                    errorCode = entry.getKey();
                    msg = entry.getValue();
                    break;
                }
            } else {
                errorCode = ErrorCode.ERR_UNKNOWN.ordinal();
                msg = "No result.";
            }
        }

        return new Pair<Integer,String>(errorCode, msg);
    }
}
