// Stand-in for the helper module that forwards events to Appsflyer (an outside analytics service that can't be had here): events are only logged.
package com.drateno.android.sdk.helper;

import android.util.Log;

import java.util.Map;

public class Yodo1AnalyticsHelper {

    private static final String TAG = "Yodo1AnalyticsHelper";

    public Yodo1AnalyticsHelper() {
    }

    public void eventAppsflyer(String eventName, Map eventValues) {
        Log.i(TAG, "eventAppsflyer " + eventName + " " + eventValues);
    }
}
