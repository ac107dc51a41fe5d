package com.renleren.sdk.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.renleren.stubs.WifiStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OurWifiManagerTest {
    /** OurWifiManager looks the service up once, so one stand-in serves every test. */
    private static WifiStandIn wifi;
    private OurWifiManager wm;

    @Before
    public void setUp() {
        if (wifi == null) {
            wifi = new WifiStandIn();
            wifi.install();
        }
        wm = OurWifiManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void hotspotStartAndStop() {
        WifiConfiguration config = new WifiConfiguration();
        config.apBand = WifiConfiguration.AP_BAND_5GHZ;
        assertTrue(wm.startSoftAp(config));
        assertEquals(WifiConfiguration.AP_BAND_2GHZ, wifi.getStartedConfig().apBand);
        assertEquals(WifiManager.WIFI_AP_STATE_ENABLED, wm.getWifiApState());
        assertTrue(wm.isWifiApEnabled());
        assertFalse(wm.isWifiApDisabled());

        assertTrue(wm.stopSoftAp());
        assertFalse(wm.isWifiApEnabled());
        assertTrue(wm.isWifiApDisabled());

        // startSoft5GAp sets the 5 GHz band itself on a default configuration.
        assertTrue(wm.startSoft5GAp(new WifiConfiguration()));
        assertEquals(WifiConfiguration.AP_BAND_5GHZ, wifi.getStartedConfig().apBand);
        assertTrue(wm.isWifiApEnabled());
        assertTrue(wm.stopSoftAp());
    }

    @Test
    public void apConfigurationBand() {
        // Saving a configuration through the 5G or the plain setter decides what isWifi5GAp
        // reports afterwards.
        assertTrue(wm.setWifi5GApConfiguration(new WifiConfiguration()));
        assertTrue(wm.isWifi5GAp());
        assertTrue(wm.setWifiApConfiguration(new WifiConfiguration()));
        assertFalse(wm.isWifi5GAp());
    }

    private static class Recorder implements OurWifiManager.OurSoftApCallback {
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        @Override public void onStateChanged(int state, int failureReason) { events.add("state " + state); }
        @Override public void onNumClientsChanged(int numClients) { events.add("num " + numClients); }
        @Override public void onStaConnected(String mac, int numClients) { events.add("join " + mac + " " + numClients); }
        @Override public void onStaDisconnected(String mac, int numClients) { events.add("leave " + mac + " " + numClients); }

        /**
         * Each expected event gets up to 5 s; a timeout polls null and fails the assertEquals, and
         * an unexpected event fails it by arriving out of order.
         */
        void expect(String... expected) throws InterruptedException {
            for (String event : expected) {
                assertEquals(event, events.poll(5, TimeUnit.SECONDS));
            }
        }
    }

    @Test
    public void callbackEvents() throws Exception {
        Recorder recorder = new Recorder();
        wm.registerSoftApCallback(recorder);
        wm.startSoftAp(new WifiConfiguration());
        // 13 is WIFI_AP_STATE_ENABLED. The next expected event is the join, so a start with no
        // stations must queue no client event.
        recorder.expect("state 13");
        wifi.join("02:00:00:00:00:01");
        recorder.expect("join 02:00:00:00:00:01 1", "num 1");
        wifi.join("02:00:00:00:00:02");
        recorder.expect("join 02:00:00:00:00:02 2", "num 2");
        wifi.leave("02:00:00:00:00:01");
        recorder.expect("leave 02:00:00:00:00:01 1", "num 1");
        wm.stopSoftAp();
        // Stopping sends the state change (11, WIFI_AP_STATE_DISABLED) first. It then sends an
        // empty client list, which reports the remaining station as leaving, with 0 clients.
        recorder.expect("state 11", "leave 02:00:00:00:00:02 0", "num 0");

        wm.unregisterSoftApCallback(recorder);
        Recorder other = new Recorder();
        wm.registerSoftApCallback(other);
        wm.startSoftAp(new WifiConfiguration());
        other.expect("state 13");
        wm.stopSoftAp();
        other.expect("state 11");
        wm.unregisterSoftApCallback(other);
        // The first recorder heard nothing after it was unregistered, though the AP changed state
        // twice.
        assertEquals(0, recorder.events.size());
    }

    @Test
    public void registerDuringEvent() throws Exception {
        Recorder late = new Recorder();
        // hashCodes 1 and 2 make first come before second in the map.
        Recorder first = new Recorder() {
            @Override public int hashCode() { return 1; }
            @Override public void onStateChanged(int state, int failureReason) {
                // Registers a new callback while a state event is still being delivered.
                wm.registerSoftApCallback(late);
            }
        };
        Recorder second = new Recorder() {
            @Override public int hashCode() { return 2; }
        };
        wm.registerSoftApCallback(first);
        wm.registerSoftApCallback(second);
        wm.startSoftAp(new WifiConfiguration());
        // second must still get its event after first registered late in the middle of the same
        // dispatch.
        second.expect("state 13");
        wm.stopSoftAp();
        second.expect("state 11");
        wm.unregisterSoftApCallback(first);
        wm.unregisterSoftApCallback(second);
        wm.unregisterSoftApCallback(late);
    }
}
