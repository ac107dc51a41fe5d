/*
 * Exercises every OurBluetooth call against Robolectric's Bluetooth shadows. Each step first
 * arranges the shadow's state (bonded set, bond outcome, bond state), then checks both the return
 * value and the side effect on the adapter or device.
 */
package com.renleren.sdk.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OurBluetoothTest {

    @Test
    public void adapterAndDeviceCalls() {
        Context context = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        OurBluetooth bt = new OurBluetooth(context);

        adapter.setName("car-unit");
        assertEquals("car-unit", bt.getName());

        BluetoothDevice dev = bt.getBluetoothDevice("00:11:22:33:44:55");
        assertEquals("00:11:22:33:44:55", dev.getAddress());
        // The bonded set comes from the shadow adapter, so OurBluetooth must return that same set.
        shadowOf(adapter).setBondedDevices(Collections.singleton(dev));
        assertEquals(Collections.singleton(dev), bt.getBondedDevices());

        // The shadow's createBond returns this preset value; without it the call would report
        // false.
        shadowOf(dev).setCreatedBond(true);
        assertTrue(bt.createBond(dev));
        // The PIN is stored on the device, where the shadow exposes it for the next check.
        assertTrue(bt.setPin(dev, new byte[] {'1', '2', '3', '4'}));
        assertArrayEquals(new byte[] {'1', '2', '3', '4'}, shadowOf(dev).getPin());

        // Cancelling needs a bond in progress: it succeeds from BOND_BONDING and leaves BOND_NONE,
        // so the second call finds nothing to cancel and returns false.
        shadowOf(dev).setBondState(BluetoothDevice.BOND_BONDING);
        assertTrue(bt.cancelPairingUserInput(dev));
        assertEquals(BluetoothDevice.BOND_NONE, dev.getBondState());
        assertFalse(bt.cancelPairingUserInput(dev));

        assertTrue(bt.setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE));
        assertEquals(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE, adapter.getScanMode());
        // An out-of-range mode such as -5 is refused, and the result is false.
        assertFalse(bt.setScanMode(-5));
    }
}
