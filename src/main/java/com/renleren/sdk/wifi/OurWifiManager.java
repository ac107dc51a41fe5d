package com.renleren.sdk.wifi;

import android.content.Context;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiClient;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerExecutor;
import android.os.HandlerThread;
import android.os.ServiceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * {@link #WIFI_AP_STATE_CHANGED_ACTION} and {@link #WIFI_COUNTRY_CODE_CHANGED_ACTION} are
 * exposed here.
 */
public class OurWifiManager extends WifiManager {

    private static final String TAG = OurWifiManager.class.getSimpleName();

    /**
     * Broadcast intent action indicating that Wi-Fi AP has been enabled, disabled,
     * enabling, disabling, or failed.
     */
    public static final String WIFI_AP_STATE_CHANGED_ACTION =
            "android.net.wifi.WIFI_AP_STATE_CHANGED";

    /**
     * Broadcast intent action indicating that the country code changed.
     * The country code could be empty.
     */
    public static final String WIFI_COUNTRY_CODE_CHANGED_ACTION =
            "android.net.wifi.COUNTRY_CODE_CHANGED";

    /**
     * Wi-Fi AP is disabled.
     */
    public static final int WIFI_AP_STATE_DISABLED = 11;

    private static volatile OurWifiManager sInstance = null;
    /**
     * Looked up once when the class loads and shared by every instance.
     */
    private static IWifiManager sService = IWifiManager.Stub.asInterface(
            ServiceManager.getService(Context.WIFI_SERVICE));
    private static Context sContext = null;

    private ConcurrentHashMap<Integer, OurSoftApCallback> mCallbacks
            = new ConcurrentHashMap<Integer, OurSoftApCallback>();

    private HandlerThread mThread = new HandlerThread("OurWifi");
    private Handler mHandler = null;

    /**
     * Framework soft-AP events arrive on the "OurWifi" thread, not the main looper.
     */
    private OurWifiManager(Context context) {
        super(context, sService, context.getMainLooper());
        // The thread must be started before getLooper, which yields null for a thread that is not
        // running, and the Handler needs a looper.
        mThread.start();
        sContext = context;
        mHandler = new Handler(mThread.getLooper());

        // A single framework callback, registered for the object's lifetime, forwards each event
        // to every entry in mCallbacks.
        ExtendSoftApCallback cb = new ExtendSoftApCallback();
        super.registerSoftApCallback(new HandlerExecutor(mHandler), cb);
    }

    /**
     * The first caller's context is kept, and ct is ignored afterwards.
     */
    public static OurWifiManager getInstance(Context ct){
        if (sInstance == null){
            synchronized (OurWifiManager.class){
                if (sInstance == null) sInstance = new OurWifiManager(ct);
            }
        }
        return sInstance;
    }


    /**
     * Start AccessPoint mode with the specified
     * configuration. If the radio is already running in
     * AP mode, update the new configuration
     * Note that starting in access point mode disables station
     * mode operation
     * @param wifiConfig SSID, security and channel details as
     *        part of WifiConfiguration
     * @return {@code true} if the operation succeeded, {@code false} otherwise
     */
    @Override
    public boolean startSoftAp(WifiConfiguration wifiConfig){
        // Overwrites the caller's apBand with AP_BAND_2GHZ, so any band the caller chose is
        // replaced; startSoft5GAp sets AP_BAND_5GHZ instead.
        wifiConfig.apBand = WifiConfiguration.AP_BAND_2GHZ;
        return super.startSoftAp(wifiConfig);
    }

    public boolean startSoft5GAp(WifiConfiguration wifiConfig) {
        // AP_BAND_5GHZ is the value isWifi5GAp checks for.
        wifiConfig.apBand = WifiConfiguration.AP_BAND_5GHZ;
        return super.startSoftAp(wifiConfig);
    }
    /**
     * Stop SoftAp mode.
     * Note that stopping softAp mode re-enables station mode operation
     * @return {@code true} if the operation succeeded, {@code false} otherwise
     */
    @Override
    public boolean stopSoftAp() {
        return super.stopSoftAp();
    }

    /**
     * Gets the Wi-Fi AP enabled state.
     * @return One of {@link #WIFI_AP_STATE_DISABLED},
     *         {@link #WIFI_AP_STATE_ENABLED}
     * or {@link #WIFI_AP_STATE_FAILED}
     * @see #isWifiApEnabled()
     */
    @Override
    public int getWifiApState() {
        return super.getWifiApState();
    }

    /**
     * Return whether Wi-Fi AP is enabled or disabled.
     * @return {@code true} if Wi-Fi AP is enabled
     * @see #getWifiApState()
     */
    @Override
    public boolean isWifiApEnabled() {
        return super.isWifiApEnabled();
    }

    /**
     * True only for state 11, so enabling, disabling and failed states all give false.
     */
    public boolean isWifiApDisabled(){
        return getWifiApState() == WIFI_AP_STATE_DISABLED;
    }

    /**
     * False when there is no configuration, when apBand is anything but AP_BAND_5GHZ, or on any
     * exception.
     */
    public boolean isWifi5GAp() {
        try {
            WifiConfiguration config = getWifiApConfiguration();
            if (config == null) {
                return false;
            }
            return config.apBand == WifiConfiguration.AP_BAND_5GHZ;
        } catch (Exception e) {
            Log.w(TAG, "Got exception " + e);
        }
        return false;
    }
    /**
     * Gets the Wi-Fi AP Configuration.
     * @return AP details in {@link WifiConfiguration}
     */
    @Override
    public WifiConfiguration getWifiApConfiguration() {
        // On any exception this logs and returns a new empty WifiConfiguration, so it never
        // returns null because of a failure.
        try {
            return super.getWifiApConfiguration();
        } catch (Exception e) {
            Log.w(TAG, "Got exception " + e);
        }
        return new WifiConfiguration();
    }

    /**
     * Sets the Wi-Fi AP Configuration.
     * @return {@code true} if the operation succeeded, {@code false} otherwise
     */
    @Override
    public boolean setWifiApConfiguration(WifiConfiguration wifiConfig) {
       // Mutates the caller's object, forcing AP_BAND_2GHZ the same way startSoftAp does.
       wifiConfig.apBand = WifiConfiguration.AP_BAND_2GHZ;
       return super.setWifiApConfiguration(wifiConfig);
    }

    public boolean setWifi5GApConfiguration(WifiConfiguration wifiConfig) {
        wifiConfig.apBand = WifiConfiguration.AP_BAND_5GHZ;
        return super.setWifiApConfiguration(wifiConfig);
    }

    public class ExtendSoftApCallback implements SoftApCallback {
        private List<WifiClient> mClients = new ArrayList<WifiClient>();

        public ExtendSoftApCallback(){}

        /**
         * The framework reports stations only as the list of connected clients; each station that
         * joined or left, and the new count, are passed on to the forwarders below.
         */
        @Override
        public void onConnectedClientsChanged(List<WifiClient> clients) {
            for (WifiClient client : clients) {
                if (!mClients.contains(client)) onStaConnected(client.getMacAddress().toString(), clients.size());
            }
            for (WifiClient client : mClients) {
                if (!clients.contains(client)) onStaDisconnected(client.getMacAddress().toString(), clients.size());
            }
            mClients = clients;
            onNumClientsChanged(clients.size());
        }

        @Override
        public void onStateChanged(int state, int failureReason) {
            // Only logs; the loop below simply does nothing on an empty map.
            if (mCallbacks.isEmpty()){
                Log.d(TAG, "(onStateChanged)no callbacks from Our");
            }
            // Callbacks run in map iteration order, which is unspecified.
            Iterator<OurSoftApCallback> it = mCallbacks.values().iterator();
            while (it.hasNext()){
                OurSoftApCallback softApCallback = it.next();
                softApCallback.onStateChanged(state, failureReason);
            }
        }

        public void onNumClientsChanged(int numClients) {
            if (mCallbacks.isEmpty()){
                Log.d(TAG, "(onNumClientsChanged)no callbacks from Our");
            }
            Iterator<OurSoftApCallback> it = mCallbacks.values().iterator();
            while (it.hasNext()){
                OurSoftApCallback softApCallback = it.next();
                softApCallback.onNumClientsChanged(numClients);
            }
        }

        public void onStaConnected(String Macaddr, int numClients){
            if (mCallbacks.isEmpty()){
                Log.d(TAG, "(onStaConnected)no callbacks from Our");
            }
            Iterator<OurSoftApCallback> it = mCallbacks.values().iterator();
            while (it.hasNext()){
                OurSoftApCallback softApCallback = it.next();
                softApCallback.onStaConnected(Macaddr, numClients);
            }
        }

        public void onStaDisconnected(String Macaddr, int numClients){
            if (mCallbacks.isEmpty()){
                Log.d(TAG, "(onStaDisconnected)no callbacks from Our");
            }
            Iterator<OurSoftApCallback> it = mCallbacks.values().iterator();
            while (it.hasNext()){
                OurSoftApCallback softApCallback = it.next();
                softApCallback.onStaDisconnected(Macaddr, numClients);
            }
        }
    }

    public interface OurSoftApCallback {
        void onStateChanged(int state, int failureReason);
        void onNumClientsChanged(int numClients);
        void onStaConnected(String Macaddr, int numClients);
        void onStaDisconnected(String Macaddr, int numClients);
    }

    public void registerSoftApCallback(OurSoftApCallback callback) {
        if (callback == null) throw new IllegalArgumentException("callback cannot be null");
        // Keyed by hashCode, so registering the same callback twice keeps one entry, and two
        // callbacks with equal hashCode share a slot where the later one replaces the earlier.
        mCallbacks.put(callback.hashCode(), callback);
    }

    public void unregisterSoftApCallback(OurSoftApCallback callback) {
        if (callback == null) throw new IllegalArgumentException("callback cannot be null");
        Log.v(TAG, "unregisterSoftApCallback: callback=" + callback);
        // Removes whatever is stored under this hashCode; an unregistered callback is a no-op.
        mCallbacks.remove(callback.hashCode());
    }
}
