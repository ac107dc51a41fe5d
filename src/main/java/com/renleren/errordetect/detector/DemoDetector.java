/*
 * Simulates a slow detector: run blocks its calling thread for five seconds, then always reports
 * ERR_NONE (ordinal 0) with a fixed message.
 */
package com.renleren.errordetect.detector;

import android.util.Log;

import com.renleren.errordetect.OurErrorDetectManager;
import com.renleren.errordetect.OurErrorDetector;

import java.util.HashMap;
import java.util.Map;

public class DemoDetector implements OurErrorDetectManager.Detector {
    private static final String TAG = "DemoDetector";

    @Override
    public Map<Integer, String> run() {
        try {
            Log.d(TAG, "run() - start long job...");
            Thread.sleep(5000);
            Log.d(TAG, "run() - after long job...");
        } catch (Exception e) {
            Log.d(TAG, "Exception :" + e);
        }
        HashMap<Integer, String> hm = new HashMap<Integer, String>();
        hm.put(OurErrorDetector.ErrorCode.ERR_NONE.ordinal(), "Hello World...");
        return hm;
    }
}
