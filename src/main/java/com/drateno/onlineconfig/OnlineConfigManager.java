/*
 * Holds the game's online config. init sends the app key through HttpManager. A reply whose parsed
 * error code is 0 replaces the in-memory params, copies ChannelCode and EventTag into public
 * static fields, and stores the test-device flag and source in SpUtils. Every outcome goes to the
 * single callback from setCallback: code 0 with the reply data on success, or the error code with
 * "" otherwise. Until a success arrives, getValue answers its default for every key.
 */
package com.drateno.onlineconfig;

import android.content.Context;

import com.drateno.common.utils.Logger;
import com.drateno.common.utils.SpUtils;
import com.drateno.http.request.HttpCallback;
import com.drateno.http.request.HttpManager;
import com.drateno.http.request.HttpResult;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.k;
import com.drateno.nohttp.rest.e;
import com.drateno.nohttp.rest.h;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the game's online config once per start and keeps its params in memory.
 */
public class OnlineConfigManager {
    public static final String SDK_TYPE = "android_ads";
    public static final String SDK_VERSION = "1.0.0";
    /**
     * Stays "" until a successful reply, or when the reply has no ChannelCode.
     */
    public static String channelCode = "";
    public static String eventTag = "";

    private static OnlineConfigManager instance;
    /**
     * Starts empty, so getValue returns its default before the reply and after a failure.
     */
    private JSONObject params = new JSONObject();
    /**
     * Only one listener is kept; set it before init's reply arrives, or that result is not heard.
     */
    private OnlineConfigCallback callback;

    public static synchronized OnlineConfigManager getInstance() {
        if (instance == null) {
            instance = new OnlineConfigManager();
        }
        return instance;
    }

    /**
     * Posts the app key to the config server. The reply reaches the callback set by setCallback.
     */
    public void init(final Context context, String appKey) {
        // HttpManager needs the context before the request below is sent.
        HttpManager.getInstance().init(context);
        JSONObject body = new JSONObject();
        try {
            body.put("game_appkey", appKey);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        e<String> request = k.a("https://api.example/config", RequestMethod.POST);
        request.e(body.toString());
        HttpManager.getInstance().request(0, request, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, h<String> response) {
                HttpResult result = HttpManager.getInstance().parseResult(what, response);
                // A transport success can still carry a nonzero error code; the earlier params are
                // then kept.
                if (result.getErrorCode() != 0) {
                    Logger.w("OnlineConfig, request failed, errorCode = " + result.getErrorCode());
                    deliver(result.getErrorCode(), "");
                    return;
                }
                // The whole reply replaces params, so keys missing from it are gone afterwards.
                params = result.getJson();
                channelCode = getValue("ChannelCode", "");
                eventTag = getValue("EventTag", "");
                // Only the exact text "on" sets true; "ON", a missing key or any other value
                // stores false.
                SpUtils.putBoolean(context, "OnlineConfigParams_TestDevice", "on".equals(getValue("TestDevice", "off")));
                SpUtils.putString(context, "OnlineConfigParams_TestDeviceSource", getValue("TestDeviceSource", ""));
                // Delivered last, so the callback already sees the new statics and stored prefs.
                deliver(0, result.getData());
            }

            @Override
            public void onFailed(int what, h<String> response) {
                HttpResult result = HttpManager.getInstance().parseResult(what, response);
                Logger.w("OnlineConfig, request failed, errorCode = " + result.getErrorCode());
                deliver(result.getErrorCode(), "");
            }
        }, false);
    }

    private void deliver(int code, String result) {
        // With no callback set, the result is dropped.
        if (callback != null) {
            callback.onResult(code, result);
        }
    }

    public void setCallback(OnlineConfigCallback callback) {
        this.callback = callback;
    }

    /**
     * The param's value as text (an object param as its JSON text), or defaultValue when absent.
     */
    public String getValue(String key, String defaultValue) {
        // A number param comes back as text too, e.g. 30 becomes "30".
        return params.optString(key, defaultValue);
    }
}
