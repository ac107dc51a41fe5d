package com.renleren.example;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.os.AsyncResult;
import android.os.Handler;
import android.os.Looper;

import com.android.internal.telephony.PhoneFactory;
import com.renleren.errordetect.ErrorDectectServiceImpl;
import com.renleren.errordetect.IErrorDectectService;
import com.renleren.errordetect.OurErrorDetectManager;
import com.renleren.errordetect.OurErrorDetector;
import com.renleren.parkingmode.IParkingModeService;
import com.renleren.parkingmode.OurParkingMode;
import com.renleren.parkingmode.OurParkingModeManager;
import com.renleren.parkingmode.ParkingModeServiceImpl;
import com.renleren.sdk.bluetooth.OurBluetooth;
import com.renleren.sdk.telephony.OurTelephonyManager;
import com.renleren.sdk.wifi.OurWifiManager;
import com.renleren.stubs.SimStandIn;
import com.renleren.stubs.WifiStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs each job of the SDK once and prints what comes back. Robolectric is the Android host: the
 * first part does system_server's part, the rest uses the SDK as an app would. Run it with
 * `mvn -B -q test -Dtest=SdkExample`; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        // system_server's part: create and register the services; the SIM and Wi-Fi stand-ins.
        ErrorDectectServiceImpl errorDetect = new ErrorDectectServiceImpl(context);
        // Detectors are added to the service before it is published, the same order the tests use.
        errorDetect.registerErrorDetectors();
        ShadowServiceManager.addBinderService(OurErrorDetectManager.ERROR_DETECT_SERVICE,
                IErrorDectectService.class, errorDetect);
        ShadowServiceManager.addBinderService(OurParkingModeManager.PARKING_MODE_SERVICE,
                IParkingModeService.class, new ParkingModeServiceImpl(context));
        // PIN "1234" with three attempts and PUK "87654321"; the SIM section below relies on these
        // values.
        new SimStandIn("1234", "87654321").install();
        WifiStandIn wifi = new WifiStandIn();
        wifi.install();

        System.out.println("== Hardware checks");
        // Each state prints as a Pair whose first value is an ErrorCode ordinal and whose second
        // is the message.
        for (OurErrorDetector.Function func : OurErrorDetector.Function.values()) {
            System.out.println(func + ": " + OurErrorDetector.getFunctionState(func));
        }

        System.out.println("== Long-term check");
        BlockingQueue<String> demo = new LinkedBlockingQueue<>();
        OurErrorDetector.getFunctionAsyncState(OurErrorDetector.FunctionAsync.FUNC_DEMO,
                new OurErrorDetector.MyHandler() {
                    @Override
                    public void onErrorDetectResult(int errorCode, String msg) {
                        demo.add(errorCode + " " + msg);
                    }
                });
        // Waits at most 200 × 100 ms = 20 s. Idling the main looper each round lets the handler's
        // result message run; without it the queue stays empty.
        for (int i = 0; i < 200 && demo.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // poll gives null if the 20 s ran out with no result.
        System.out.println("FUNC_DEMO: " + demo.poll());

        System.out.println("== Parking mode");
        System.out.println("setSensorEnabled(true): " + OurParkingMode.setSensorEnabled(true));
        System.out.println("isSensorEnabled: " + OurParkingMode.isSensorEnabled());
        System.out.println("isSensorWakeup: " + OurParkingMode.isSensorWakeup());

        System.out.println("== Bluetooth");
        OurBluetooth bt = new OurBluetooth(context);
        // The name is set on the platform adapter, so the next line shows OurBluetooth reading it
        // back rather than holding its own copy.
        BluetoothAdapter.getDefaultAdapter().setName("renleren-car");
        System.out.println("name: " + bt.getName());
        BluetoothDevice dev = bt.getBluetoothDevice("00:11:22:33:44:55");
        shadowOf(dev).setCreatedBond(true); // the host's Bluetooth stack accepts the bond
        System.out.println("createBond(" + dev.getAddress() + "): " + bt.createBond(dev));

        System.out.println("== SIM");
        OurTelephonyManager tm = OurTelephonyManager.getInstance(context);
        // Traced through SimStandIn: the wrong PIN leaves [INCORRECT, 2], and the right PIN then
        // restores the count to give [SUCCESS, 3].
        System.out.println("supplyPinReportResult(wrong PIN): " + Arrays.toString(tm.supplyPinReportResult("0000")));
        System.out.println("supplyPinReportResult(right PIN): " + Arrays.toString(tm.supplyPinReportResult("1234")));
        BlockingQueue<AsyncResult> lock = new LinkedBlockingQueue<>();
        // The card checks "1234" against the same PIN counter as supplyPin, and posts its
        // AsyncResult to this main-looper handler.
        tm.setIccLockEnabled(true, "1234", new Handler(Looper.getMainLooper(),
                msg -> lock.add((AsyncResult) msg.obj)).obtainMessage());
        // The reply only reaches the queue once the looper runs; without this idle, poll() returns
        // null and the next line throws.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("setIccLockEnabled(true, right PIN): exception " + lock.poll().exception
                + ", lock enabled " + PhoneFactory.getDefaultPhone().getIccCard().getIccLockEnabled());

        System.out.println("== Hotspot");
        OurWifiManager wm = OurWifiManager.getInstance(context);
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        wm.registerSoftApCallback(new OurWifiManager.OurSoftApCallback() {
            @Override public void onStateChanged(int state, int failureReason) { events.add("onStateChanged " + state); }
            @Override public void onNumClientsChanged(int numClients) { events.add("onNumClientsChanged " + numClients); }
            @Override public void onStaConnected(String mac, int numClients) { events.add("onStaConnected " + mac + " " + numClients); }
            @Override public void onStaDisconnected(String mac, int numClients) { events.add("onStaDisconnected " + mac + " " + numClients); }
        });
        System.out.println("startSoftAp: " + wm.startSoftAp(new WifiConfiguration()) + ", state " + wm.getWifiApState());
        // One station joining yields a connect event and a client-count event of 1.
        wifi.join("02:00:00:00:00:01");
        System.out.println("stopSoftAp: " + wm.stopSoftAp() + ", state " + wm.getWifiApState());
        // The first wait is 5 s; after that the loop stops once a whole second passes with no new
        // event.
        for (String event = events.poll(5, TimeUnit.SECONDS); event != null; event = events.poll(1, TimeUnit.SECONDS)) {
            System.out.println("heard " + event);
        }
    }
}
