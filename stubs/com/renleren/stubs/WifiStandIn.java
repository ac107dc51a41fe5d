/*
 * Stand-in for the Wi-Fi service in system_server, for the hotspot calls alone: startSoftAp turns
 * the AP on and keeps the configuration it was started with, stopSoftAp turns it off,
 * getWifiApEnabledState reports the state, and registered soft-AP callbacks are told each state
 * change and each station that joins or leaves. It is not the Wi-Fi service; every other
 * IWifiManager call keeps its default answer.
 */
package com.renleren.stubs;

import android.net.MacAddress;
import android.net.wifi.ISoftApCallback;
import android.net.wifi.IWifiManager;
import android.net.wifi.SoftApInfo;
import android.net.wifi.SoftApState;
import android.net.wifi.WifiClient;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class WifiStandIn extends IWifiManager.Default {
    private static final String AP_INSTANCE = "wlan0";

    private final Binder binder = new Binder();
    private final SoftApInfo info = new SoftApInfo();
    private final List<ISoftApCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<WifiClient> stations = new ArrayList<>();
    private int state = WifiManager.WIFI_AP_STATE_DISABLED;
    private WifiConfiguration startedConfig;

    public WifiStandIn() {
        binder.attachInterface(this, IWifiManager.class.getName());
        info.setApInstanceIdentifier(AP_INSTANCE);
    }

    /** Registers this as the "wifi" service; do it before OurWifiManager is first used. */
    public void install() {
        ShadowServiceManager.addBinderService("wifi", IWifiManager.class, this);
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    /** The configuration the AP was last started with. */
    public WifiConfiguration getStartedConfig() {
        return startedConfig;
    }

    @Override
    public boolean startSoftAp(WifiConfiguration config, String packageName) throws RemoteException {
        startedConfig = config;
        // Unlike the real Wi-Fi service, this skips WIFI_AP_STATE_ENABLING and reports ENABLED at
        // once; stopSoftAp likewise skips DISABLING. It also checks no caller permission.
        setState(WifiManager.WIFI_AP_STATE_ENABLED);
        notifyStations();
        return true;
    }

    @Override
    public boolean stopSoftAp() throws RemoteException {
        synchronized (stations) {
            stations.clear();
        }
        setState(WifiManager.WIFI_AP_STATE_DISABLED);
        notifyStations();
        return true;
    }

    @Override
    public int getWifiApEnabledState() {
        return state;
    }

    @Override
    public void registerSoftApCallback(ISoftApCallback callback) {
        // The real service tells a new callback the current state and connected clients right
        // away; here it hears nothing until the next change.
        callbacks.add(callback);
    }

    @Override
    public void unregisterSoftApCallback(ISoftApCallback callback) {
        callbacks.remove(callback);
    }

    /** A station joins the AP. */
    public void join(String mac) throws RemoteException {
        synchronized (stations) {
            stations.add(new WifiClient(MacAddress.fromString(mac), AP_INSTANCE));
        }
        notifyStations();
    }

    /** A station leaves the AP. */
    public void leave(String mac) throws RemoteException {
        synchronized (stations) {
            stations.remove(new WifiClient(MacAddress.fromString(mac), AP_INSTANCE));
        }
        notifyStations();
    }

    private void setState(int newState) throws RemoteException {
        state = newState;
        for (ISoftApCallback callback : callbacks) {
            callback.onStateChanged(new SoftApState(newState, 0, null, null));
        }
    }

    /** Tells the callbacks the running AP instance, none when the AP is off, and its stations. */
    private void notifyStations() throws RemoteException {
        Map<String, SoftApInfo> infos = new HashMap<>();
        Map<String, List<WifiClient>> clients = new HashMap<>();
        if (state == WifiManager.WIFI_AP_STATE_ENABLED) {
            infos.put(AP_INSTANCE, info);
            synchronized (stations) {
                clients.put(AP_INSTANCE, new ArrayList<>(stations));
            }
        }
        for (ISoftApCallback callback : callbacks) {
            callback.onConnectedClientsOrInfoChanged(infos, clients, false, false);
        }
    }
}
