package com.drateno.common.utils;

import android.util.Log;

/**
 * The SDK's log lines, written to {@link Log} under one tag. Nothing is written until
 * {@link #setEnabled(boolean)} turns it on (Yodo1Advert.setOnLog).
 */
public class Logger {

    private static final String TAG = "Drateno";

    private static volatile boolean enabled = false;

    private Logger() {
    }

    /**
     * Turns the log on or off; it is off by default.
     */
    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void v(String msg) {
        if (enabled) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (enabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (enabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (enabled) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (enabled) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void info(String msg) {
        i(msg);
    }

    public static void warn(String msg) {
        w(msg);
    }

    public static void error(String msg) {
        e(msg);
    }

    public static void log(String msg) {
        d(msg);
    }
}
