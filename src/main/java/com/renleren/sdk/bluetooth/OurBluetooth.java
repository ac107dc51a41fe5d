/*
 * A thin wrapper that forwards calls to the platform BluetoothAdapter and BluetoothDevice. The
 * adapter is fetched lazily from the context's BluetoothManager and cached for later calls. The
 * device-level methods act directly on the device passed in and never touch the adapter.
 */
package com.renleren.sdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;

import java.util.Set;

public class OurBluetooth {

    private BluetoothAdapter mAdapter = null;
    private Context mContext = null;

    public OurBluetooth(Context ct) {
        mContext = ct;
    }

    private BluetoothAdapter getBluetoothAdapter() {
        if (mAdapter == null) {
            // The result is cached only when non-null; if the lookup yields null, the next call
            // repeats it.
            mAdapter = ((BluetoothManager)mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        }

        return mAdapter;
    }

    public String getName() {
        return getBluetoothAdapter().getName();
    }

    public String getAddress() {
        return getBluetoothAdapter().getAddress();
    }

    public Set<BluetoothDevice> getBondedDevices() {
        return getBluetoothAdapter().getBondedDevices();
    }

    public BluetoothDevice getBluetoothDevice(String addr) {
        // getRemoteDevice throws IllegalArgumentException for a string that is not a valid
        // Bluetooth address.
        return getBluetoothAdapter().getRemoteDevice(addr);
    }

    public boolean createBond(BluetoothDevice dev) {
        return dev.createBond();
    }

    public boolean createBond(BluetoothDevice dev, int transport) {
        return dev.createBond(transport);
    }

    public boolean removeBond(BluetoothDevice dev) {
        return dev.removeBond();
    }

    public boolean setPin(BluetoothDevice dev, byte[] pin) {
        return dev.setPin(pin);
    }

    public boolean isConnected(BluetoothDevice dev) {
        return dev.isConnected();
    }

    /**
     * Makes the same call as cancelBondProcess: dismissing pending pairing input is done here by
     * cancelling the whole bond process.
     */
    public boolean cancelPairingUserInput(BluetoothDevice dev) {
        return dev.cancelBondProcess();
    }

    public boolean cancelBondProcess(BluetoothDevice dev) {
        return dev.cancelBondProcess();
    }

    public boolean setScanMode(int mode) {
        // The adapter's setScanMode returns a status code, and only BluetoothStatusCodes.SUCCESS
        // maps to true.
        return getBluetoothAdapter().setScanMode(mode) == BluetoothStatusCodes.SUCCESS;
    }
}
