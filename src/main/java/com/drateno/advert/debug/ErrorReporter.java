/*
 * Collects ad-loading errors on the device and later uploads them in one signed JSON request.
 * recordError turns each error into a JSON entry, skips an advert code and ad type pair already
 * seen in this process, appends the entry to the array stored under updataMsgKey and keeps the
 * newest entry under recentMsgKey. uploadCachedErrors reads that stored array, wraps it with
 * device, app and SDK details and posts it; on success it stores what CommonUtils.dropSent returns
 * for the stored and the sent text. One lazily created instance is held by a nested holder class.
 */
package com.drateno.advert.debug;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.util.OnlineConfigUtils;
import com.drateno.common.utils.AppInfoUtils;
import com.drateno.common.utils.CommonUtils;
import com.drateno.common.utils.DeviceUtils;
import com.drateno.common.utils.Logger;
import com.drateno.common.utils.NetworkUtils;
import com.drateno.common.utils.SignUtils;
import com.drateno.common.utils.SpUtils;
import com.drateno.http.request.HttpCallback;
import com.drateno.http.request.HttpManager;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.k;
import com.drateno.nohttp.rest.e;
import com.drateno.nohttp.rest.h;
import com.drateno.onlineconfig.OnlineConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReporter {

    /**
     * Both keys name SpUtils entries: the first holds the pending error array as JSON text, the
     * second only the newest single entry.
     */
    private final String updataMsgKey = "Yodo1ErrorUpdataMsg";
    private final String recentMsgKey = "Yodo1ErrorRecentMsg";

    /**
     * Held in memory only, so deduplication starts over when the process restarts. errorArray is
     * read back from storage on each record, so it holds only the errors not yet uploaded, and
     * the whole array is rewritten to storage.
     */
    private List<String> reportedKeys = new ArrayList<>();
    private static JSONArray errorArray = new JSONArray();


    /**
     * The holder class is initialized only when getInstance first reads it, so the instance is
     * created lazily and, by JVM class initialization rules, only once even across threads.
     */
    private static class InstanceHolder {
        private static final ErrorReporter instance = new ErrorReporter();
    }

    public static ErrorReporter getInstance() {
        return ErrorReporter.InstanceHolder.instance;
    }

    private ErrorReporter() {
    }

    /**
     * Does nothing when reporting is disabled or nothing is cached. The sent errors are cleared only
     * when the request succeeds, so a failed upload is retried by the next call.
     */
    public void uploadCachedErrors(final Context context, String appKey) {
        if (!OnlineConfigUtils.isErrorReportEnabled()) {
            Logger.info("ErrorCollection 错误信息收集开关关闭，暂停上报");
            return;
        }
        // Captured once and final, so the success handler passes exactly the text that was sent,
        // not whatever storage holds by then.
        final String cachedMsg = SpUtils.getString(context, updataMsgKey);
        if (TextUtils.isEmpty(cachedMsg)) {
            Logger.info("ErrorCollection 本地无缓存信息，暂停上报");
            return;
        }

        // Example: type 1 gives "wifi", 2 gives "4g", 3 gives "2g", and any other value gives
        // "net_error".
        int netWorkType = NetworkUtils.getNetworkType(context);
        String network;
        if (netWorkType == 1) {
            network = "wifi";
        } else if (netWorkType == 2) {
            network = "4g";
        } else if (netWorkType == 3) {
            network = "2g";
        } else {
            network = "net_error";
        }
        Locale locale;
        // getLocales exists from API 24 and returns an ordered list whose first entry is used;
        // older releases only offer the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }

        JSONObject uploadObject = new JSONObject();
        JSONObject dataObject = new JSONObject();
        try {
            // Parsed back into an array so the errors are nested as JSON rather than sent as one
            // quoted string.
            JSONArray errors = new JSONArray(cachedMsg);
            dataObject.put("game_appkey", appKey);
            dataObject.put("device_country_code", locale.getCountry());
            dataObject.put("device_language_code", locale.getLanguage());
            dataObject.put("sdk_type", OnlineConfigManager.SDK_TYPE);
            dataObject.put("sdk_version", OnlineConfigManager.SDK_VERSION);
            dataObject.put("os", "android");
            dataObject.put("os_version", Build.VERSION.RELEASE);
            dataObject.put("device_id", DeviceUtils.getDeviceId(context));
            dataObject.put("device_name", Build.MODEL);
            dataObject.put("network", network);
            dataObject.put("game_version", AppInfoUtils.getVersionName(context));
            dataObject.put("channel", OnlineConfigManager.channelCode);
            dataObject.put("error", errors);

            // The same millisecond value goes into the signed string and the timestamp field; the
            // signed input is "client_ad", then that time, then a fixed suffix.
            long currentTime = System.currentTimeMillis();
            String pre_sign = "client_ad" + currentTime + "YOUR_SIGN_SALT";

            uploadObject.put("record", "client_ad");
            uploadObject.put("sign", SignUtils.sign(pre_sign));
            uploadObject.put("timestamp", currentTime);
            uploadObject.put("data", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String submitStr = uploadObject.toString();
        Logger.info("ErrorCollection  上报信息 submitStr ： " + submitStr);
        e request = k.a("https://api.example/feedback", RequestMethod.POST);

        request.d(submitStr, "text/plain;charset=UTF-8");
        HttpManager.getInstance().request(0, request, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, h<String> response) {
                Logger.info("ErrorCollection  上报结果" + response.b());
                // Storage is read again here rather than reusing cachedMsg, since recordError may
                // have appended entries while the request was running.
                SpUtils.putString(context, updataMsgKey, CommonUtils.dropSent(SpUtils.getString(context, updataMsgKey), cachedMsg));
            }

            @Override
            public void onFailed(int what, h<String> response) {
                Logger.info("ErrorCollection  上报失败");
            }
        }, false);
    }


    /**
     * type_id 1000 缺少参数
     * 同一目标与广告类型只记录一次
     */
    public void recordError(final Context context, String advertCode, final int errorCode, int errorSubCode, String errorDesc, AdvertType advertType) {

        Logger.info("ErrorCollection：  " + advertCode + "  " + errorDesc);

        // The key is advertCode plus ad type, so a second, different error for the same pair is
        // dropped even if errorSubCode or errorDesc differ.
        String errorKey = advertCode + "&" + advertType.name();

        if (reportedKeys.contains(errorKey)) {
            Logger.info("当前上报信息中已经包含此异常信息，重复信息将不再保存");
            return;
        }
        reportedKeys.add(errorKey);
        JSONObject data = new JSONObject();
        try {
            data.put("target", advertCode);
            data.put("time", System.currentTimeMillis());
            // The step fields depend on the ad type alone; a type outside these five leaves them
            // out.
            if (advertType == AdvertType.Interstitial) {
                data.put("step_id", "requestInterstitialAD");
                data.put("step_des", "请求插屏广告");
            } else if (advertType == AdvertType.Video) {
                data.put("step_id", "requestVideoAD");
                data.put("step_des", "请求视频广告");
            } else if (advertType == AdvertType.Banner) {
                data.put("step_id", "requestBannerAD");
                data.put("step_des", "展示Banner广告");
            } else if (advertType == AdvertType.Splash) {
                data.put("step_id", "requestSplashAD");
                data.put("step_des", "展示开屏广告");
            } else if (advertType == AdvertType.Native) {
                data.put("step_id", "requestNativeAD");
                data.put("step_des", "请求原生广告");
            }
            // 6 and 5 are the only errorCode values handled. Any other value stores the entry
            // without type_id, type_des or advice_solver.
            if (errorCode == 6) {
                // Sub code 0 with a description gives 1003. A nonzero sub code with no description
                // gets a generic message. Every other case, including 0 with an empty
                // description, stores the raw values.
                if (errorSubCode == 0 && !TextUtils.isEmpty(errorDesc)) {
                    // Stored as the string "1003", while the branches below store the int sub
                    // code, so type_id can be a string or a number in the JSON.
                    data.put("type_id", "1003");
                    data.put("type_des", errorDesc);
                } else if (errorSubCode != 0 && TextUtils.isEmpty(errorDesc)) {
                    // Example: sub code 42 with an empty description stores type_id 42 with the
                    // generic request-failed text.
                    data.put("type_id", errorSubCode);
                    data.put("type_des", "广告请求失败");
                } else {
                    data.put("type_id", errorSubCode);
                    data.put("type_des", errorDesc);
                }
                data.put("advice_solver", "it");
            } else if (errorCode == 5) {
                data.put("type_id", "1000");
                data.put("type_des", "缺少参数");
                data.put("advice_solver", "ops");
            }
            // The stored array is reloaded before appending, so entries written in an earlier run
            // are kept; an empty store starts from "[]".
            String cachedMsg = SpUtils.getString(context, updataMsgKey);
            errorArray = new JSONArray(TextUtils.isEmpty(cachedMsg) ? "[]" : cachedMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole array is written back, then the new entry alone replaces the previous value
        // under recentMsgKey.
        errorArray.put(data);
        SpUtils.putString(context, updataMsgKey, errorArray.toString());
        SpUtils.putString(context, recentMsgKey, data.toString());

    }
}
