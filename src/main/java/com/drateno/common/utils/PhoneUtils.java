package com.drateno.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

/**
 * Phone facts from TelephonyManager and the screen; "" where the platform refuses.
 */
public class PhoneUtils {

    private PhoneUtils() {
    }

    /**
     * Returns the IMEI, or "" when it is unknown or refused.
     */
    @SuppressWarnings("deprecation")
    public static String imei(Context context) {
        try {
            TelephonyManager tm = telephony(context);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the IMSI, or "" when it is unknown or refused.
     */
    public static String imsi(Context context) {
        try {
            TelephonyManager tm = telephony(context);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns whether the screen is large or bigger.
     */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
