package com.drateno.common.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device facts: the SDK's device id, OS version, model, name and operator code.
 */
public class DeviceUtils {

    private static final String DEVICE_ID_KEY = "YDEVICEID";

    private DeviceUtils() {
    }

    /**
     * Returns the device id: a random UUID made on first use and kept in SpUtils under YDEVICEID.
     */
    public static synchronized String getDeviceId(Context context) {
        String deviceId = SpUtils.getString(context, DEVICE_ID_KEY);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            SpUtils.putString(context, DEVICE_ID_KEY, deviceId);
        }
        return deviceId;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String deviceName() {
        return Build.DEVICE;
    }

    /**
     * Returns the SIM operator code (MCC+MNC), or "" when it is unknown or refused.
     */
    public static String mobileCode(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String code = tm == null ? null : tm.getSimOperator();
            return code == null ? "" : code;
        } catch (Exception e) {
            return "";
        }
    }
}
