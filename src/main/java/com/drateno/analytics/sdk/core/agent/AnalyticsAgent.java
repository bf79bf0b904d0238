package com.drateno.analytics.sdk.core.agent;

import android.app.Activity;

import com.drateno.analytics.cache.SessionTracker;

import java.util.HashMap;

/**
 * Joins the ad events to the analytics session tracker.
 */
public class AnalyticsAgent {

    /**
     * Starts tracking and the first session, with its launch record and upload timer.
     */
    public static void init(Activity activity, String appKey) {
        SessionTracker.getInstance().init(activity, appKey);
        SessionTracker.getInstance().onResume(activity);
    }

    public static void record(String event, String advertCode, String result) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("advert_code", advertCode);
        eventData.put("result", result);
        SessionTracker.getInstance().trackEvent(event, eventData);
    }
}
