/*
 * Static pass-throughs to SystemProperties: read an int with a fallback, or set a value.
 */
package com.renleren.enterprise.util;

import android.os.SystemProperties;

public class OurProp {

    public static int getInt(String key, int def) {
        return SystemProperties.getInt(key, def);
    }

    public static void set(String key, String value) {
        SystemProperties.set(key, value);
    }
}
