/*
 * Reports an ad event with AdvertCode, Result and Type values to an analytics helper loaded by
 * reflection, which makes that helper an optional dependency.
 */
package com.drateno.advert.util;

import android.content.Context;

import com.drateno.common.utils.Logger;

import java.util.HashMap;
import java.util.Map;

//Appsflyer统计接口
public class AppsflyerReporter
{
    public static void reportEvent(Context context, String eventName, String advertCode, String result, String advertType)
    {
        Logger.debug("Yodo1AnalyticsForAppsflyer  AF_Event");

        Map<String, String> eventValue = new HashMap<>();
        eventValue.put("AdvertCode", advertCode);
        eventValue.put("Result", result);
        eventValue.put("Type",advertType);

        try
        {
            // Any failure here is caught and only logged at debug level, whether the class or the
            // eventAppsflyer method is absent or the call throws.
            Class clazz = Class.forName("com.drateno.android.sdk.helper.Yodo1AnalyticsHelper");
            clazz.getMethod("eventAppsflyer", String.class, Map.class).invoke(clazz.newInstance(), eventName, eventValue);
        }
        catch (Exception e)
        {
            Logger.debug("Drateno 没有引入Appsflyer统计");
        }
    }
}
