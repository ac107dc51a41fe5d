/*
 * Answers hardware health queries over a binder service stub. Each query takes an integer function
 * id and returns a map whose single key is an error-code ordinal and whose value is a message.
 * getLongTermFunctionState looks the id up in a static detector table, which
 * registerErrorDetectors must fill first, and runs the detector it finds. getFunctionState sends
 * the id through an if-chain to a private check. Each check probes the device in one of four ways:
 * it reads sysfs init and error files through getDevErrState, tests whether a sysfs node exists,
 * asks SensorManager for a default sensor, or reads a system property or a GPIO value file whose
 * number comes from a property.
 */
package com.renleren.errordetect;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Log;

import com.renleren.enterprise.util.OurProp;
import com.renleren.errordetect.detector.DemoDetector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Server side of IErrorDectectService. Callers get their answers from the maps it returns; every
 * check runs its file or service access on the calling thread.
 */
public class ErrorDectectServiceImpl extends IErrorDectectService.Stub {

    /**
     * Log tag used only by the GPIO-based checks when they catch an exception.
     */
    private static final String ERROR_DETECTION_TAG = "ErrorDetection";

    /**
     * Used only to reach SensorManager for the accelerometer and gyroscope checks.
     */
    private final Context mContext;
    /**
     * Static, so every instance shares one table. It is keyed by FunctionAsync ordinals, not by
     * the Function ordinals that getFunctionState uses. Hashtable synchronizes each get and put,
     * and a second registration under the same key replaces the earlier detector.
     */
    private static Hashtable<Integer, OurErrorDetectManager.Detector> mHtDetector = new Hashtable<Integer, OurErrorDetectManager.Detector>();

    public ErrorDectectServiceImpl(Context context) {
        super();
        mContext = context;
    }

    /**
     * Must run before getLongTermFunctionState. Until it does, the table is empty and every id,
     * the demo one included, gets the unsupported answer. Calling it again swaps in a new
     * DemoDetector under the same key.
     */
    public void registerErrorDetectors() {
        mHtDetector.put(OurErrorDetector.FunctionAsync.FUNC_DEMO.ordinal(), new DemoDetector());
    }

    /**
     * The caller receives exactly the map that the registered detector's run() returns, so its
     * shape is set by the detector, not by this class.
     */
    @Override
    public Map<Integer, String> getLongTermFunctionState(int func)
    {
        OurErrorDetectManager.Detector detector = mHtDetector.get(func);
        // An id with no registered detector gets a map with the single entry ERR_UNSUPPORTED, the
        // same answer getFunctionState gives for an unknown id.
        if (detector == null) { //not supported
            HashMap<Integer, String> hm = new HashMap<Integer, String>();
            hm.put(OurErrorDetector.ErrorCode.ERR_UNSUPPORTED.ordinal(), "Function not supported.");
            return hm;
        }
        else {
            return detector.run();
        }
    }

    /**
     * func is compared with Function ordinals, so ids from FunctionAsync mean nothing here. An id
     * that matches none, such as -1, falls through to the unsupported answer. Each branch builds a
     * new map on every call; nothing is cached.
     */
    @Override
    public Map<Integer, String> getFunctionState(int func) {
        if (func == OurErrorDetector.Function.FUNC_FAN.ordinal()) {
            return error_detect_fan();
        } else if (func == OurErrorDetector.Function.FUNC_FRONT_CAM.ordinal()) {
            return error_detect_front_cam();
        } else if (func == OurErrorDetector.Function.FUNC_INNER_CAM.ordinal()) {
            return error_detect_inner_cam();
        } else if (func == OurErrorDetector.Function.FUNC_EX_CAM.ordinal()) {
            return error_detect_ex_cam();
        } else if (func == OurErrorDetector.Function.FUNC_PANEL.ordinal()) {
            return error_detect_panel();
        } else if (func == OurErrorDetector.Function.FUNC_ACCELEROMETER.ordinal()) {
            return error_detect_accelerometer();
        } else if (func == OurErrorDetector.Function.FUNC_AUDIO.ordinal()) {
            return error_detect_audio();
        } else if (func == OurErrorDetector.Function.FUNC_BT.ordinal()) {
            return error_detect_bt();
        } else if (func == OurErrorDetector.Function.FUNC_E_CALL_KEY.ordinal()) {
            return error_detect_e_call_key();
        } else if (func == OurErrorDetector.Function.FUNC_E_CALL_LED.ordinal()) {
            return error_detect_e_call_led();
        } else if (func == OurErrorDetector.Function.FUNC_GYRO.ordinal()) {
            return error_detect_gyro();
        } else if (func == OurErrorDetector.Function.FUNC_NFC.ordinal()) {
            return error_detect_nfc();
        } else if (func == OurErrorDetector.Function.FUNC_GPS.ordinal()) {
            return error_detect_gps();
        } else if (func == OurErrorDetector.Function.FUNC_STATUS_GREEN_LED.ordinal()) {
            return error_detect_status_green_led();
        } else if (func == OurErrorDetector.Function.FUNC_STATUS_RED_LED.ordinal()) {
            return error_detect_status_red_led();
        } else if (func == OurErrorDetector.Function.FUNC_TOUCH.ordinal()) {
            return error_detect_touch();
        } else if (func == OurErrorDetector.Function.FUNC_USB.ordinal()) {
            return error_detect_usb();
        } else if (func == OurErrorDetector.Function.FUNC_GPIO_LTE_AUX_CABLE.ordinal()) {
            return error_detect_gpio_lte_aux_cable();
        } else if (func == OurErrorDetector.Function.FUNC_WIFI.ordinal()) {
            return error_detect_wifi();
        } else if (func == OurErrorDetector.Function.FUNC_SDCARD.ordinal()) {
            return error_detect_sdcard();
        } else {
            // Reached for any id outside the Function ordinals listed above.
            HashMap<Integer, String> hm = new HashMap<Integer, String>();
            hm.put(OurErrorDetector.ErrorCode.ERR_UNSUPPORTED.ordinal(), "Function not supported.");
            return hm;
        }
    }

    /**
     * Returns true only when the file exists and its whole content equals "Pass" or "OK",
     * case-sensitive. A missing file, an empty file or a read error all give false.
     */
    private boolean getDevErrState(String path) {
        String devState = "";
        File f = new File(path);
        if (f.exists())
        {
            FileReader fr = null;
            BufferedReader br = null;
            try {
                fr = new FileReader(path);
                br = new BufferedReader(fr);
                // readLine strips line endings and the loop joins lines with no separator. A file
                // holding "OK" plus a newline becomes "OK" and passes, while "OK" then "OK" on two
                // lines becomes "OKOK" and fails.
                String temp = br.readLine();
                while (temp != null) {
                    devState += temp;
                    temp = br.readLine();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fr != null) {
                    try {
                        fr.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Trailing spaces or different case, such as "ok", do not match and count as a failure.
        return devState.equals("Pass") || devState.equals("OK");
    }
    /**
     * Combines two files. If init does not read Pass or OK, the result is ERR_HW no matter what
     * the error file holds. If init passes, the error file must also read Pass or OK to give
     * ERR_NONE; otherwise the result is ERR_GENERAL.
     */
    private HashMap<Integer, String> error_detect_front_cam() {
        HashMap<Integer, String> hm = new HashMap<Integer, String>();
        String camInitpath = "/sys/class/error_detect/cam_sensor0/init";
        String camErrpath = "/sys/class/error_detect/cam_csiphy0/error";
        // Both files are read even when init fails; the error-file result is then ignored.
        boolean initState = getDevErrState(camInitpath);
        boolean errState = getDevErrState(camErrpath);
        if (initState) {
            if (errState) {
                hm.put(OurErrorDetector.ErrorCode.ERR_NONE.ordinal(), "");
            } else {
                hm.put(OurErrorDetector.ErrorCode.ERR_GENERAL.ordinal(), "Front camera physical layer fail");
            }
        } else {
            hm.put(OurErrorDetector.ErrorCode.ERR_HW.ordinal(), "Front camera init fail");
        }
        return hm;
    }

    /**
     * Same two-file rule as the front camera, but sensor1 is paired with csiphy2, not csiphy1.
     * Changing one path without the other would check a mismatched pair.
     */
    private HashMap<Integer, String> error_detect_inner_cam() {
        HashMap<Integer, String> hm = new HashMap<Integer, String>();
        String camInitpath = "/sys/class/error_detect/cam_sensor1/init";
        String camErrpath = "/sys/class/error_detect/cam_csiphy2/error";
        boolean initState = getDevErrState(camInitpath);
        boolean errState = getDevErrState(camErrpath);
        if (initState) {
            if (errState) {
                hm.put(OurErrorDetector.ErrorCode.ERR_NONE.ordinal(), "");
            } else {
                hm.put(OurErrorDetector.ErrorCode.ERR_GENERAL.ordinal(), "Inner camera physical layer fail");
            }
        } else {
            hm.put(OurErrorDetector.ErrorCode.ERR_HW.ordinal(), "Inner camera init fail");
        }
        return hm;
    }

    /**
     * Same rule again, with sensor2 paired with csiphy1.
     */
    private HashMap<Integer, String> error_detect_ex_cam() {
        HashMap<Integer, String> hm = new HashMap<Integer, String>();
        String camInitpath = "/sys/class/error_detect/cam_sensor2/init";
        String camErrpath = "/sys/class/error_detect/cam_csiphy1/error";
        boolean initState = getDevErrState(camInitpath);
        boolean errState  = getDevErrState(camErrpath);
        if (initState) {
            if (errState) {
                hm.put(OurErrorDetector.ErrorCode.ERR_NONE.ordinal(), "");
            } else {
                hm.put(OurErrorDetector.ErrorCode.ERR_GENERAL.ordinal(), "External camera physical layer fail");
            }
        } else {
            hm.put(OurErrorDetector.ErrorCode.ERR_HW.ordinal(), "External camera init fail");
        }
        return hm;
    }

    /**
     * Panel init and error both come from the mdss_dsi_panel directory. A failing error file is
     * reported as a control failure, ERR_GENERAL, rather than ERR_HW.
     */
    private HashMap<Integer, String> error_detect_panel() {
        HashMap<Integer, String> hm = new HashMap<Integer, String>();
        String panelInitpath = "/sys/class/error_detect/mdss_dsi_panel/init";
        String panelErrpath = "/sys/class/error_detect/mdss_dsi_panel/error";
        boolean initState = getDevErrState(panelInitpath);
        boolean errState  = getDevErrState(panelErrpath);
        if (initState) {
            if (errState) {
                hm.put(OurErrorDetector.ErrorCode.ERR_NONE.ordinal(), "");
            } else {
                hm.put(OurErrorDetector.ErrorCode.ERR_GENERAL.ordinal(), "Panel control fail");
            }
        } else {
            hm.put(OurErrorDetector.ErrorCode.ERR_HW.ordinal(), "Panel init fail");
        }
        return hm;
    }

    /**
     * Same init and error rule. When init passes but the error file does not read Pass or OK, the
     * result is ERR_GENERAL with an rpm message.
     */
    private HashMap<Integer, String> error_detect_fan() {
        HashMap<Integer, String> hm = new HashMap<Integer, String>();
        String fanInitpath = "/sys/class/error_detect/fan/init";
        String fanErrpath = "/sys/class/error_detect/fan/error";
        boolean initState = getDevErrState(fanInitpath);
        boolean errState  = getDevErrState(fanErrpath);
        if (initState) {
            if (errState) {
                hm.put(OurErrorDetector.ErrorCode.ERR_NONE.ordinal(), "");
            } else {
                hm.put(OurErrorDetector.ErrorCode.ERR_GENERAL.ordinal(), "Fan rpm abnormal");
            }
        } else {
            hm.put(OurErrorDetector.ErrorCode.ERR_HW.ordinal(), "Fan init fail");
        }
        return hm;
    }

    /**
     * Only checks that the system reports a default accelerometer; no readings are taken. A null
     * SensorManager and a missing sensor both map to ERR_HW, told apart only by the message.
     */
    private HashMap<Integer, String> error_detect_accelerometer(){
        HashMap<Integer, String> hm = new HashMap<Integer, String>();
        SensorManager sm = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (sm == null) {
            hm.put(OurErrorDetector.ErrorCode.ERR_HW.ordinal(), "Get sensor service fail");
            return hm;
        }
        // getDefaultSensor returns null when the device has no sensor of this type.
        Sensor accel = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accel != null) {
            hm.put(OurErrorDetector.ErrorCode.ERR_NONE.ordinal(), "Accelerometer sensor pass");
        } else {
            hm.put(OurErrorDetector.ErrorCode.ERR_HW.ordinal(), "Accelerometer sensor fail");
        }
        return hm;
    }

    /**
     * Same presence-only check as the accelerometer, for TYPE_GYROSCOPE.
     */
    private HashMap<Integer, String> error_detect_gyro() {
        HashMap<Integer, String> hm = new HashMap<Integer, String>();
        SensorManager sm = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (sm == null) {
            hm.put(OurErrorDetector.ErrorCode.ERR_HW.ordinal(), "Get sensor service fail");
            return hm;
        }
        Sensor gyro = sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (gyro != null) {
            hm.put(OurErrorDetector.ErrorCode.ERR_NONE.ordinal(), "Gyroscope sensor pass");
        } else {
            hm.put(OurErrorDetector.ErrorCode.ERR_HW.ordinal(), "Gyroscope sensor fail");
        }
        return hm;
    }

    /**
     * Status comes from an integer system property. When the property is unset, the default 0
     * applies, so the result is ERR_NOT_READY, not a failure.
     */
    private HashMap<Integer, String> error_detect_bt() {
        HashMap<Integer, String> hm = new HashMap<Integer, String>();
        int bt_status = OurProp.getInt("rw.our.bluetooth.error_status", 0);
        // -1 gives ERR_HW, 0 gives ERR_NOT_READY and 1 gives ERR_NONE. Any other value, for
        // example 2, gives ERR_UNKNOWN.
        switch (bt_status) {
            case -1: //bt fail
                hm.put(OurErrorDetector.ErrorCode.ERR_HW.ordinal(), "Bluetooth fail");
                break;
            case 0: //bt need enable
                hm.put(OurErrorDetector.ErrorCode.ERR_NOT_READY.ordinal(), "Bluetooth need enable");
                break;
            case 1:
                hm.put(OurErrorDetector.ErrorCode.ERR_NONE.ordinal(), "Bluetooth pass");
                break;
            default: //bt unknown status
                hm.put(OurErrorDetector.ErrorCode.ERR_UNKNOWN.ordinal(), "Bluetooth unknow status");
                break;
        }
        return hm;
    }

    /**
     * Only the presence of the touch controller's firmware-version node is checked; its content is
     * not read. A missing node gives ERR_UNSUPPORTED, not a hardware error.
     */
    private HashMap<Integer, String> error_detect_touch() {
        HashMap<Integer, String> hm = new HashMap<Integer, String>();
        String path = "/sys/bus/i2c/devices/3-0038/fts_fw_version";
        File f = new File(path);
        if (f.exists()) {
            hm.put(OurErrorDetector.ErrorCode.ERR_NONE.ordinal(), "");
        } else {
            hm.put(OurErrorDetector.ErrorCode.ERR_UNSUPPORTED.ordinal(), "Touch not supported");
        }
        return hm;
    }

    /**
     * Presence of the USB controller's mode node is taken as proof that USB initialized. A missing
     * node gives ERR_DRIVER.
     */
    private HashMap<Integer, String> error_detect_usb() {
        HashMap<Integer, String> hm = new HashMap<Integer, String>();
        String path = "/sys/devices/platform/soc/7000000.ssusb/mode";
        File f = new File(path);
        if (f.exists()) {
            hm.put(OurErrorDetector.ErrorCode.ERR_NONE.ordinal(), "");
        } else {
            hm.put(OurErrorDetector.ErrorCode.ERR_DRIVER.ordinal(), "USB initialize failed");
        }
        return hm;
    }

    /**
     * Presence-only check. The init_success node is not read, so an existing file passes whatever
     * it contains.
     */
    private HashMap<Integer, String> error_detect_e_call_key() {
        HashMap<Integer, String> hm = new HashMap<Integer, String>();
        String path = "/sys/devices/platform/soc/soc:gpio_keys/init_success";
        File f = new File(path);
        if (f.exists()) {
            hm.put(OurErrorDetector.ErrorCode.ERR_NONE.ordinal(), "e-call key pass");
        } else {
            hm.put(OurErrorDetector.ErrorCode.ERR_HW.ordinal(), "e-call key fail");
        }
        return hm;
    }

    /**
     * Presence of the sound-card directory counts as a pass. Absence gives ERR_HW, even though the
     * message says the feature is not supported.
     */
    private HashMap<Integer, String> error_detect_audio() {
        HashMap<Integer, String> hm = new HashMap<Integer, String>();
        String path = "/sys/kernel/debug/asoc/msm8953-snd-card-mtp";
        File f = new File(path);
        if (f.exists()) {
            hm.put(OurErrorDetector.ErrorCode.ERR_NONE.ordinal(), "Audio Codec initial pass");
        } else {
            hm.put(OurErrorDetector.ErrorCode.ERR_HW.ordinal(), "Audio not supported");
        }
        return hm;
    }

    /**
     * Same presence-only rule as the e-call key, on the gpio-leds node.
     */
    private HashMap<Integer, String> error_detect_e_call_led() {
        HashMap<Integer, String> hm = new HashMap<Integer, String>();
        String path = "/sys/devices/platform/soc/soc:gpio-leds/init_success";
        File f = new File(path);
        if (f.exists()) {
            hm.put(OurErrorDetector.ErrorCode.ERR_NONE.ordinal(), "e-call led pass");
        } else {
            hm.put(OurErrorDetector.ErrorCode.ERR_HW.ordinal(), "e-call led fail");
        }
        return hm;
    }

    /**
     * Presence-only check on the LED node at offset a300; the red LED uses a100 under the same
     * parent.
     */
    private HashMap<Integer, String> error_detect_status_green_led() {
        HashMap<Integer, String> hm = new HashMap<Integer, String>();
        String path = "/sys/devices/platform/soc/200f000.qcom,spmi/spmi-0/spmi0-02/200f000.qcom,spmi:qcom,pmi8950@2:qcom,leds@a300/init_success";
        File f = new File(path);
        if (f.exists()) {
            hm.put(OurErrorDetector.ErrorCode.ERR_NONE.ordinal(), "status green led pass");
        } else {
            hm.put(OurErrorDetector.ErrorCode.ERR_HW.ordinal(), "staus green led fail");
        }
        return hm;
    }

    /**
     * Same as the green LED check but on the a100 node.
     */
    private HashMap<Integer, String> error_detect_status_red_led() {
        HashMap<Integer, String> hm = new HashMap<Integer, String>();
        String path = "/sys/devices/platform/soc/200f000.qcom,spmi/spmi-0/spmi0-02/200f000.qcom,spmi:qcom,pmi8950@2:qcom,leds@a100/init_success";
        File f = new File(path);
        if (f.exists()) {
            hm.put(OurErrorDetector.ErrorCode.ERR_NONE.ordinal(), "status red led pass");
        } else {
            hm.put(OurErrorDetector.ErrorCode.ERR_HW.ordinal(), "status red led fail");
        }
        return hm;
    }

    /**
     * The GPIO number comes from a property. A value of 0 means no pin is configured, so the check
     * reports ERR_UNSUPPORTED without opening the gpio0 path built below.
     */
    private HashMap<Integer, String> error_detect_nfc() {
        HashMap<Integer, String> hm = new HashMap<Integer, String>();
        FileInputStream in = null;
        int pin = OurProp.getInt("ro.our.gt.nfc_antenna_detect", 0);
        String path = "/sys/class/gpio/gpio" + pin + "/value";
        try {
            File f = new File(path);
            // A configured pin whose value file is missing is also reported as unsupported, not as
            // a hardware fault.
            if (pin != 0 && f.exists()) {
                in = new FileInputStream(f);
                // read() returns only the first byte, and 49 is ASCII '1'. For NFC, '1' means the
                // antenna is present, so "0" or an empty file, where read() gives -1, counts as
                // not detected.
                boolean state = in.read() == 49; //'1' if detected
                if (state) {
                    hm.put(OurErrorDetector.ErrorCode.ERR_NONE.ordinal(), "NFC antenna is detected");
                } else {
                    hm.put(OurErrorDetector.ErrorCode.ERR_HW.ordinal(), "NFC antenna is not detected");
                }
            } else {
                hm.put(OurErrorDetector.ErrorCode.ERR_UNSUPPORTED.ordinal(), "NFC antenna detection is not supported");
            }
        } catch (Exception e) {
            Log.e(ERROR_DETECTION_TAG, e.toString());
            hm.put(OurErrorDetector.ErrorCode.ERR_UNKNOWN.ordinal(), e.toString());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                Log.e(ERROR_DETECTION_TAG, e.toString());
            }
        }
        return hm;
    }

    /**
     * Same property-driven GPIO read as NFC, but with the opposite polarity.
     */
    private HashMap<Integer, String> error_detect_gps() {
        HashMap<Integer, String> hm = new HashMap<Integer, String>();
        FileInputStream in = null;
        int pin = OurProp.getInt("ro.our.gt.gps_antenna_detect", 0);
        String path = "/sys/class/gpio/gpio" + pin + "/value";
        try {
            File f = new File(path);
            if (pin != 0 && f.exists()) {
                in = new FileInputStream(f);
                // Here '1' means the antenna is absent. Any other first byte, including '0' or the
                // -1 that read() gives for an empty file, is reported as detected.
                boolean state = in.read() == 49; // '1' if not detected
                if (!state) {
                    hm.put(OurErrorDetector.ErrorCode.ERR_NONE.ordinal(), "GPS antenna is detected");
                } else {
                    hm.put(OurErrorDetector.ErrorCode.ERR_HW.ordinal(), "GPS antenna is not detected");
                }
            } else {
                hm.put(OurErrorDetector.ErrorCode.ERR_UNSUPPORTED.ordinal(), "GPS antenna detection is not supported");
            }
        } catch (Exception e) {
            Log.e(ERROR_DETECTION_TAG, e.toString());
            hm.put(OurErrorDetector.ErrorCode.ERR_UNKNOWN.ordinal(), e.toString());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                Log.e(ERROR_DETECTION_TAG, e.toString());
            }
        }
        return hm;
    }

    /**
     * Unlike the NFC, GPS and WiFi checks, there is no pin != 0 guard. An unset property, which
     * defaults to 0, makes the path point at gpio0's value file, and that file is read if it
     * exists.
     */
    private HashMap<Integer, String> error_detect_gpio_lte_aux_cable() {
        HashMap<Integer, String> hm = new HashMap<Integer, String>();
        FileInputStream in = null;
        int pin = OurProp.getInt("ro.our.gt.lte_aux_antenna_detect", 0);
        String path = "/sys/class/gpio/gpio" + pin + "/value"; //lte aux cable
        try {
            File f = new File(path);
            if (f.exists()) {
                in = new FileInputStream(f);
                int gpio_status = Character.getNumericValue((char)in.read());
                switch (gpio_status) {
                    case 0: //pass
                        hm.put(OurErrorDetector.ErrorCode.ERR_NONE.ordinal(), "GPIO for LTE aux antenna jump cable - pass");
                        break;
                    case 1: //fail
                        hm.put(OurErrorDetector.ErrorCode.ERR_HW.ordinal(), "GPIO for LTE aux antenna jump cable - fail");
                        break;
                    default: //unknow status
                        hm.put(OurErrorDetector.ErrorCode.ERR_UNKNOWN.ordinal(), "GPIO for LTE aux antenna jump cable - unknow status");
                        break;
                }
            } else {
                // A missing value file is treated as not ready rather than as a hardware fault.
                // The message is the same whatever pin was configured.
                hm.put(OurErrorDetector.ErrorCode.ERR_NOT_READY.ordinal(), "GPIO for LTE aux antenna jump cable - GPIO63 is NOT ready");
            }
        } catch (Exception e) {
            Log.e(ERROR_DETECTION_TAG, e.toString());
            hm.put(OurErrorDetector.ErrorCode.ERR_UNKNOWN.ordinal(), e.toString());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                Log.e(ERROR_DETECTION_TAG, e.toString());
            }
        }
        return hm;
    }

    /**
     * Same pattern as the GPS check: pin 0 or a missing file means unsupported, and a first byte
     * of '1' means the antenna is absent.
     */
    private HashMap<Integer, String> error_detect_wifi() {
        HashMap<Integer, String> hm = new HashMap<Integer, String>();
        FileInputStream in = null;
        int pin = OurProp.getInt("ro.our.gt.wifi_antenna_detect", 0);
        String path = "/sys/class/gpio/gpio" + pin + "/value";
        try {
            File f = new File(path);
            if (pin != 0 && f.exists()) {
                in = new FileInputStream(f);
                // 49 is ASCII '1'. Any other first byte, including '0' or -1 from an empty file,
                // is reported as detected.
                boolean state = in.read() == 49; //'1' if not detected
                if (!state) {
                    hm.put(OurErrorDetector.ErrorCode.ERR_NONE.ordinal(), "WiFi antenna is detected");
                } else {
                    hm.put(OurErrorDetector.ErrorCode.ERR_HW.ordinal(), "WiFi antenna is not detected");
                }
            } else {
                hm.put(OurErrorDetector.ErrorCode.ERR_UNSUPPORTED.ordinal(), "WiFi antenna detection is not supported");
            }
        } catch (Exception e) {
            Log.e(ERROR_DETECTION_TAG, e.toString());
            hm.put(OurErrorDetector.ErrorCode.ERR_UNKNOWN.ordinal(), e.toString());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                Log.e(ERROR_DETECTION_TAG, e.toString());
            }
        }
        return hm;
    }

    /**
     * Checks for the dev node of the first partition on mmcblk1. A card with no first partition is
     * therefore reported as ERR_DRIVER, just like a missing card.
     */
    private HashMap<Integer, String> error_detect_sdcard() {
        HashMap<Integer, String> hm = new HashMap<Integer, String>();
        String path = "/sys/block/mmcblk1/mmcblk1p1/dev";
        File f = new File(path);
        if (f.exists()) {
            hm.put(OurErrorDetector.ErrorCode.ERR_NONE.ordinal(), "SD Card initialize pass");
        } else {
            hm.put(OurErrorDetector.ErrorCode.ERR_DRIVER.ordinal(), "SD Card initialize fail");
        }
        return hm;
    }
}
