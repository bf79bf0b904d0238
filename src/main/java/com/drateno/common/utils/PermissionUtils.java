package com.drateno.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Runtime permission checks and requests.
 */
public class PermissionUtils {

    private static final int REQUEST_CODE = 1;

    private PermissionUtils() {
    }

    /**
     * Returns whether the permission is granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for READ_PHONE_STATE when it is not granted yet.
     */
    public static void requestPermission(Activity activity) {
        if (!hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE);
        }
    }
}
