/*
 * Checks the error-detect client against a real service registered under its binder name before
 * each test. Each hardware check is driven by host state: a system property for Bluetooth,
 * Robolectric's SensorManager for the accelerometer, and nothing at all for fan and NFC. One test
 * hides the service to see the not-found answer. Another waits on the asynchronous demo check by
 * idling the main looper.
 */
package com.renleren.errordetect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemProperties;
import android.util.Pair;

import com.renleren.errordetect.OurErrorDetector.ErrorCode;
import com.renleren.errordetect.OurErrorDetector.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class ErrorDetectTest {
    private Context context;

    @Before
    public void registerService() {
        context = RuntimeEnvironment.getApplication();
        ErrorDectectServiceImpl service = new ErrorDectectServiceImpl(context);
        service.registerErrorDetectors();
        ShadowServiceManager.addBinderService(OurErrorDetectManager.ERROR_DETECT_SERVICE,
                IErrorDectectService.class, service);
    }

    /**
     * The service answers with ErrorCode ordinals, not enum values, so reordering ErrorCode
     * changes every expected number here.
     */
    private static void assertState(Function func, ErrorCode code, String msg) {
        Pair<Integer, String> state = OurErrorDetector.getFunctionState(func);
        assertEquals(Integer.valueOf(code.ordinal()), state.first);
        assertEquals(msg, state.second);
    }

    @Test
    public void bluetoothStatusProperty() {
        // The property maps 1 to ERR_NONE, -1 to ERR_HW and 0 to ERR_NOT_READY; any other value,
        // such as 7, gives ERR_UNKNOWN.
        SystemProperties.set("rw.our.bluetooth.error_status", "1");
        assertState(Function.FUNC_BT, ErrorCode.ERR_NONE, "Bluetooth pass");
        SystemProperties.set("rw.our.bluetooth.error_status", "-1");
        assertState(Function.FUNC_BT, ErrorCode.ERR_HW, "Bluetooth fail");
        SystemProperties.set("rw.our.bluetooth.error_status", "0");
        assertState(Function.FUNC_BT, ErrorCode.ERR_NOT_READY, "Bluetooth need enable");
        SystemProperties.set("rw.our.bluetooth.error_status", "7");
        assertState(Function.FUNC_BT, ErrorCode.ERR_UNKNOWN, "Bluetooth unknow status");
    }

    @Test
    public void accelerometerPresence() {
        // A fresh Robolectric SensorManager has no accelerometer, so the first answer is ERR_HW;
        // adding one through the shadow turns it into ERR_NONE.
        assertState(Function.FUNC_ACCELEROMETER, ErrorCode.ERR_HW, "Accelerometer sensor fail");
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        assertState(Function.FUNC_ACCELEROMETER, ErrorCode.ERR_NONE, "Accelerometer sensor pass");
    }

    @Test
    public void absentNodesAndUnsetPins() {
        assertState(Function.FUNC_FAN, ErrorCode.ERR_HW, "Fan init fail");
        // On the bare host the fan reports a hardware fault, while NFC reports that the check is
        // unsupported rather than failed.
        assertState(Function.FUNC_NFC, ErrorCode.ERR_UNSUPPORTED, "NFC antenna detection is not supported");
    }

    @Test
    public void noServiceRegistered() {
        // With the service marked unavailable, the client reports ERR_SERVICE_NOT_FOUND instead of
        // throwing. The finally block restores availability even if the assertion fails.
        ShadowServiceManager.setServiceAvailability(OurErrorDetectManager.ERROR_DETECT_SERVICE, false);
        try {
            assertState(Function.FUNC_BT, ErrorCode.ERR_SERVICE_NOT_FOUND, "Error detection service not found.");
        } finally {
            ShadowServiceManager.setServiceAvailability(OurErrorDetectManager.ERROR_DETECT_SERVICE, true);
        }
    }

    @Test
    public void longTermDemoCheck() throws InterruptedException {
        final Pair<?, ?>[] result = new Pair<?, ?>[1];
        OurErrorDetector.getFunctionAsyncState(OurErrorDetector.FunctionAsync.FUNC_DEMO,
                new OurErrorDetector.MyHandler() {
                    @Override
                    public void onErrorDetectResult(int errorCode, String msg) {
                        result[0] = new Pair<>(errorCode, msg);
                    }
                });
        // Same wait as the example: up to 20 s, idling the main looper so the result message can
        // run.
        long deadline = System.currentTimeMillis() + 20000;
        while (result[0] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Pair equality compares both fields, so a null result (a timeout) fails here too.
        assertEquals(new Pair<>(ErrorCode.ERR_NONE.ordinal(), "Hello World..."), result[0]);
    }
}
