/*
 * Reads the active network through ConnectivityManager and reduces it to a boolean or a small type
 * code. Both public methods share activeNetwork, which turns a missing service or a thrown
 * exception into null. Callers therefore see "no network" rather than an error.
 */
package com.drateno.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state through ConnectivityManager.
 */
public class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * Returns whether there is a connected network.
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        // A network that is present but still connecting counts as unavailable.
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * Returns 1 for Wi-Fi, 2 for 4G (LTE), 3 for 2G, and 0 for anything else or no network.
     */
    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Wi-Fi is checked first, so it wins whatever the mobile radio is doing.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            // Ethernet, Bluetooth and other non-mobile links give 0, the same as no network.
            return 0;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 2;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 3;
            // Mobile subtypes not listed, such as UMTS, HSPA or NR, also give 0.
            default:
                return 0;
        }
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork(Context context) {
        // A SecurityException, for example, ends up as null here.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
