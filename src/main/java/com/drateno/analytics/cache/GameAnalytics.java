/*
 * Collects analytics events for one shared instance and sends them to a remote events endpoint in
 * batches. initialize reads the on/off switch and keys from online config, restores the session
 * number and, after a one-second delay, sends an init request. A successful init records a launch
 * event and tries an upload. trackEvent only appends to the cached queue, and uploadCachedEvents
 * sends the whole queue once enough time has passed since the last successful upload.
 * onUploadResult receives both init and upload responses, and on an upload success it removes the
 * sent events and restarts the throttle window.
 */
package com.drateno.analytics.cache;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.drateno.common.utils.CommonUtils;
import com.drateno.common.utils.DeviceUtils;
import com.drateno.common.utils.FileCache;
import com.drateno.common.utils.FileUtils;
import com.drateno.common.utils.Logger;
import com.drateno.http.request.HttpCallback;
import com.drateno.http.request.HttpManager;
import com.drateno.http.request.HttpResult;
import com.drateno.http.request.UploadListener;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.k;
import com.drateno.nohttp.rest.e;
import com.drateno.nohttp.rest.h;
import com.drateno.onlineconfig.OnlineConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single instance that queues events as one JSON array in FileCache under cacheKey. The whole
 * array is uploaded in one signed POST.
 */
public class GameAnalytics implements UploadListener {
    private static GameAnalytics instance = null;
    private Activity activity;

    private String userId = "";
    /**
     * Static and defaults to 1. initialize replaces it with the stored session_num, and
     * incrementSessionNum only writes the next value to storage, so the raised number takes effect
     * at the next initialize.
     */
    private static int sessionNum = 1;
    private final long reportIntervalMillis = 1000 * 60 * 5;    //5分钟
    /**
     * Set only when an upload response counts as success, so a failed upload does not restart the
     * throttle window.
     */
    private static long lastReportTime = 0;  //记录上次ga上传的时间戳
    private String initUrl = "";
    private String eventsUrl = "";
    private String payload = "";
    private String gameKey = "";
    private String secretKey = "";
    private static FileCache cacheStore = null;
    private static String cacheKey = "Yodo1GACache";
    /**
     * Exact string sent by the last upload, kept so clearCachedEvents can drop just those events
     * from the queue.
     */
    private String uploadedEvents = "";
    /**
     * Set only by initialize when ga_onoff is "on", and never cleared. While false, caching,
     * uploading, tracking, init requests and session increments all return early.
     */
    private boolean enabled = false;

    private GameAnalytics() {
    }

    public static GameAnalytics getInstance() {
        if (instance == null) {
            instance = new GameAnalytics();
        }
        return instance;
    }

    /**
     * Joins values with ":" and adds no trailing separator: [3, "win"] gives "3:win", a single
     * value gives just that value, and an empty list gives "".
     */
    private String joinValues(ArrayList<Object> list) {
        String outputString = "";
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                outputString = outputString + list.get(i);
            } else {
                outputString = outputString + list.get(i) + ":";
            }
        }
        return outputString;
    }

    /**
     * Stops quietly unless GA is enabled and the keys, payload and initUrl are all set, so it only
     * sends after configureUrls has run.
     */
    private void sendInitRequest(final Activity activity, final UploadListener callback) {
        if (!enabled){
            return;
        }
        if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(secretKey)) {
            Logger.debug("GA统计在线参数获取失败！");
            return;
        }
        if (TextUtils.isEmpty(payload)) {
            Logger.debug("GA submitStr is null");
            return;
        }
        if (TextUtils.isEmpty(initUrl)) {
            Logger.debug("GA initializeUrl is null");
            return;
        }
        Logger.debug("call Yodo1AnalyticsForGA上传初始化数据---- ga_appkey=" + gameKey);

        e httpRequest = k.a(initUrl, RequestMethod.POST);
        httpRequest.a("Content-Length", String.valueOf(payload.getBytes().length));
        // The Authorization value is CommonUtils.sign over the same default-charset bytes that the
        // Content-Length value counts, so the body must not change after these lines.
        httpRequest.a("Authorization", CommonUtils.sign(secretKey, payload.getBytes()));
        httpRequest.e(payload);
        /**发起请求*/
        HttpManager.getInstance().request(0, httpRequest, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, h<String> response) {
                HttpResult httpResult = HttpManager.getInstance().parseResult(1, response);
                callback.onUploadResult(httpResult);

                // Only a successful init triggers the launch event; on failure the result is just
                // passed to the callback and nothing is queued.
                sendLaunchEvent(activity);
            }

            @Override
            public void onFailed(int what, h<String> response) {
                HttpResult httpResult = HttpManager.getInstance().parseResult(1, response);
                callback.onUploadResult(httpResult);
            }
        }, false);
    }

    private void sendLaunchEvent(Context context) {
        String callerPrefix = OnlineConfigManager.eventTag;
        JSONObject payloadDictionary = new JSONObject();
        try {
            payloadDictionary.put("category", "design");
            payloadDictionary.put("device", DeviceUtils.getDeviceModel());
            payloadDictionary.put("v", 2);
            payloadDictionary.put("user_id", userId);
            payloadDictionary.put("client_ts", CommonUtils.now());
            payloadDictionary.put("sdk_version", "rest api v2");
            payloadDictionary.put("os_version", "android " + DeviceUtils.getOsVersion());
            payloadDictionary.put("manufacturer", Build.MANUFACTURER);
            payloadDictionary.put("platform", "android");
            String uuid = UUID.randomUUID().toString();
            for (int i = 0; i < 10; i++) {
                uuid = UUID.randomUUID().toString();
            }
            payloadDictionary.put("session_id", uuid);
            payloadDictionary.put("session_num", sessionNum);

            String eventId = "launchtime" + ":" + CommonUtils.now() + ":" + callerPrefix;
            payloadDictionary.put("event_id", eventId);
            // The event is queued before the upload so it goes out in the same batch, still
            // subject to the upload's throttle and checks.
            cacheEvent(payloadDictionary);
            uploadCachedEvents(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the sandbox host when isDevelopment is true and the production host otherwise, then
     * derives the init and events URLs as base/gameKey/init and base/gameKey/events. initialize
     * always passes false.
     */
    private void configureUrls(String gameKey, String secretKey, boolean isDevelopment) {
        String baseAddress = "sandbox-api.gameanalytics.com";
        if (!isDevelopment) {
            baseAddress = "api.analytics.example";
        }
        String version = "v2";
        baseAddress = "https://" + baseAddress + "/" + version;
        payload = "{\"platform\": \"android\", \"sdk_version\": \"rest api v2\", \"os_version\": \"android " + Build.VERSION.SDK_INT + "\"}";
        initUrl = baseAddress + "/" + gameKey + "/init";
        eventsUrl = baseAddress + "/" + gameKey + "/events";
    }

    /**
     * Appends one event to the JSON array stored under cacheKey and writes the whole array back.
     * It is synchronized with clearCachedEvents, so an append cannot fall between that method's
     * read and its write.
     */
    private synchronized void cacheEvent(JSONObject payloadObject) {
        if (!enabled){
            Logger.debug("GA close");
            return;
        }
        if (cacheStore == null) {
            cacheStore = FileCache.of(activity);
        }
        if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(secretKey)) {
            Logger.debug("GA统计在线参数获取失败！");
            return;
        }

        String oldCacheJSONStr = cacheStore.get(cacheKey);
        JSONArray oldCacheJSONArray;
        if (!(TextUtils.isEmpty(oldCacheJSONStr))) {
            try {
                oldCacheJSONArray = new JSONArray(oldCacheJSONStr);
            } catch (JSONException jsonException) {
                oldCacheJSONArray = new JSONArray();
            }
        } else {
            oldCacheJSONArray = new JSONArray();
        }
        oldCacheJSONArray.put(payloadObject);
        cacheStore.put(cacheKey, oldCacheJSONArray.toString());

        Logger.debug("GA事件数据已成功缓存至本地");
    }

    /**
     * Removes the events that were sent; those queued while the upload was out stay.
     */
    private synchronized void clearCachedEvents() {
        // If nothing is left after dropping the sent events, the key stays removed, so the next
        // upload sees an empty cache and stops.
        String rest = CommonUtils.dropSent(cacheStore.get(cacheKey), uploadedEvents);
        cacheStore.remove(cacheKey);
        if (!TextUtils.isEmpty(rest)) {
            cacheStore.put(cacheKey, rest);
        }

        Logger.debug("GA上报成功，删除本地缓存事件数据");
    }

    /**
     * GA入口
     */
    public void initialize(final Activity activity) {
        this.activity = activity;
        // An empty ga_onoff leaves GA off and skips all setup. Any value other than "on" still
        // loads keys and storage but leaves enabled false, so the delayed init request returns
        // early.
        String gaOnOff = OnlineConfigManager.getInstance().getValue("ga_onoff", "");
        if (TextUtils.isEmpty(gaOnOff)) {
            Logger.debug("ga_OnOff未设置，GA默认关闭");
            return;
        } else if (gaOnOff.equals("on")) {
            enabled = true;
        }
        gameKey = OnlineConfigManager.getInstance().getValue("Platform_GA_GameKey", "");
        secretKey = OnlineConfigManager.getInstance().getValue("Platform_GA_SecretKey", "");
        if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(secretKey)) {
            Logger.debug("GA统计在线参数获取失败！");
            return;
        }
        // userId is set only together with creating the store, here or in setupStorage; if the
        // store already exists, userId keeps its current value.
        if (cacheStore == null) {
            cacheStore = FileCache.of(activity);
            userId = DeviceUtils.getDeviceId(activity);
        }
        // When FileUtils.size reports more than 10 for the Yodo1Cache directory in the app cache
        // dir, the store is trimmed before it is read.
        long dirSize = FileUtils.size(new File(activity.getCacheDir(), "Yodo1Cache"));
        if (dirSize > 10) {
            if (cacheStore != null) {
                cacheStore.trim();
            }
        }
        if (cacheStore.get("session_num") != null) {
            // A stored session_num that is not an integer makes parseInt throw
            // NumberFormatException out of initialize.
            sessionNum = Integer.parseInt(cacheStore.get("session_num"));
        }
        configureUrls(gameKey, secretKey, false);

        // Handler() binds to the calling thread's Looper, so initialize must be called from a
        // thread that has one, such as the main thread. The init request goes out one second
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendInitRequest(activity, GameAnalytics.this);
            }
        }, 1000);
    }

    public void uploadCachedEvents(final UploadListener callback) {
        if (!enabled){
            Logger.debug("GA close");
            return;
        }
        if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(secretKey)) {
            Logger.debug("GA统计在线参数获取失败！");
            return;
        }
        if (TextUtils.isEmpty(eventsUrl)) {
            Logger.debug("GA eventsUrl is null!");
            return;
        }
        //判断时间间隔，大于5分钟则可以上报
        if (CommonUtils.now()-lastReportTime<297000){
            Logger.debug("Yodo1AnalyticsForGA   5min上报一次数据");
            return;
        }
        String submitStr = cacheStore.get(cacheKey);
        if (TextUtils.isEmpty(submitStr)) {
            Logger.debug("Yodo1AnalyticsForGA  Cache is null  terminate report");
            return;
        }
        // The sent snapshot is kept so that only these events are cleared on success, even if
        // trackEvent appends more before the response arrives.
        uploadedEvents = submitStr;
        e httpRequest = k.a(eventsUrl, RequestMethod.POST);
        httpRequest.a("Content-Length", String.valueOf(submitStr.getBytes().length));
        httpRequest.a("Authorization", CommonUtils.sign(secretKey, submitStr.getBytes()));
        httpRequest.e(submitStr);

        /**发起请求*/
        HttpManager.getInstance().request(0, httpRequest, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, h<String> response) {
                HttpResult httpResult = HttpManager.getInstance().parseResult(1, response);
                callback.onUploadResult(httpResult);
            }

            @Override
            public void onFailed(int what, h<String> response) {
                HttpResult httpResult = HttpManager.getInstance().parseResult(1, response);
                callback.onUploadResult(httpResult);
            }
        }, false);
    }

    @Override
    public void onUploadResult(HttpResult result) {
        String data = result.getData();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject resultObject = new JSONObject(data);
                // An empty JSON object marks an events upload success. Any other object is read as
                // an init response, where enabled true means init succeeded. Only the upload
                // branch clears the cache and restarts the throttle.
                boolean isSuccess = resultObject.toString().equals("{}");
                if (isSuccess) {
                    Logger.debug("GA eventUpload success ");
                    clearCachedEvents();    //数据上传成功，删除缓存中发送成功的事件
                    lastReportTime = CommonUtils.now();
                } else {
                    isSuccess = resultObject.optBoolean("enabled");
                    if (isSuccess) {
                        Logger.debug("GA init success ");
                    } else {
                        Logger.debug("GA failed ");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger.debug("GA failed for null ");
        }
    }

    /**
     * 统计事件
     */
    public void trackEvent(String caller, HashMap<String, Object> params) {
        if (!enabled){
            Logger.debug("GA close");
            return;
        }
        if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(secretKey)) {
            Logger.debug("GA统计在线参数获取失败！");
            return;
        }
        // The event is only queued here and is sent by a later uploadCachedEvents call, such as
        // the one that follows a launch event.
        JSONObject payloadDictionary = new JSONObject();

        try {
            payloadDictionary.put("category", "design");
            payloadDictionary.put("device", DeviceUtils.getDeviceModel());
            payloadDictionary.put("v", 2);
            payloadDictionary.put("user_id", userId);
            payloadDictionary.put("client_ts", CommonUtils.now());
            payloadDictionary.put("sdk_version", "rest api v2");
            payloadDictionary.put("os_version", "android " + DeviceUtils.getOsVersion());
            payloadDictionary.put("manufacturer", Build.MANUFACTURER);
            payloadDictionary.put("platform", "android");
            String uuid = UUID.randomUUID().toString();
            for (int i = 0; i < 10; i++) {
                uuid = UUID.randomUUID().toString();
            }
            payloadDictionary.put("session_id", uuid);
            payloadDictionary.put("session_num", sessionNum);
            ArrayList<Object> arrayList = new ArrayList<Object>();
            Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                Object value = entry.getValue();
                // Null values and the String "" are skipped. HashMap iteration order is
                // unspecified, so the order of values in event_id can vary. Example: caller
                // "level" with values "3" and "win" gives "level:3:win" or "level:win:3", and with
                // no usable values it stays "level".
                if (null != value) {
                    if (!(value.equals(""))) {
                        arrayList.add(value);
                    }
                }
            }
            String tempStr = joinValues(arrayList);    //GA规范，里面的event_id用冒号分隔，类似这种gameAnalytics.design('eventName:value1:value2')
            if (!TextUtils.isEmpty(tempStr)) {
                caller = caller + ":" + tempStr;
            }

            Logger.debug("GA，event_id==" + caller);

            payloadDictionary.put("event_id", caller);
            cacheEvent(payloadDictionary);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void incrementSessionNum() {
        if (!enabled){
            return;
        }
        if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(secretKey)) {

            Logger.debug("GA统计在线参数获取失败！");
            return;
        }
        // Writes sessionNum plus 1 without changing the static field, so repeated calls before the
        // next initialize all store the same value.
        cacheStore.put("session_num", String.valueOf(sessionNum + 1));
    }

    public void setupStorage(final Activity activity) {
        if (cacheStore == null) {
            cacheStore = FileCache.of(activity);
            userId = DeviceUtils.getDeviceId(activity);
        }
    }
}
