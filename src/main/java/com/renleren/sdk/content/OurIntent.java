/*
 * Holds the custom broadcast action strings, all under the com.renleren.intent.action prefix, so
 * senders and receivers share one spelling.
 */
package com.renleren.sdk.content;

public class OurIntent {

    /**
     * Intent actions are matched as exact strings, so changing a value stops receivers registered
     * under the old one from matching.
     */
    public static final String ACTION_ACC_OFF = "com.renleren.intent.action.ACC_OFF";
    public static final String ACTION_DVR_SHUTDOWN = "com.renleren.intent.action.DVR_SHUTDOWN";

    public static final String ACTION_STARTUP_NOTIFY = "com.renleren.intent.action.STARTUP_NOTIFY";
    public static final String ACTION_MENU_TRANSITION = "com.renleren.intent.action.MENU_TRANSITION";
    public static final String ACTION_UPDATE_READY_COMPLETED = "com.renleren.intent.action.UPDATE_READY_COMPLETED";
    public static final String ACTION_ECALL_PRESS = "com.renleren.intent.action.ECALL_PRESS";
    public static final String ACTION_BOOT_COMPLETED_ALREADY = "com.renleren.intent.action.BOOT_COMPLETED_ALREADY";
}
