/*
 * Collects analytics records into one JSON array held in a file-backed store and posts that array
 * to a remote endpoint. reportLaunch and reportEvent build records and append them through
 * cacheEvent. uploadCache sends the whole array gzip-compressed, at most about once per five
 * minutes, and remembers the exact string it sent; on a zero error code onUploadResult removes
 * only that snapshot, so records added in the meantime survive. The store, session start time,
 * version strings and last upload time are static and shared. setup must run first: without its
 * activity records are dropped, and without its app key nothing is uploaded.
 */
package com.drateno.analytics.cache;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.drateno.common.utils.AppInfoUtils;
import com.drateno.common.utils.DeviceUtils;
import com.drateno.common.utils.FileCache;
import com.drateno.common.utils.FileUtils;
import com.drateno.common.utils.NetworkUtils;
import com.drateno.common.utils.Logger;
import com.drateno.common.utils.CommonUtils;
import com.drateno.common.utils.PermissionUtils;
import com.drateno.common.utils.PhoneUtils;
import com.drateno.common.utils.SignUtils;
import com.drateno.common.utils.SpUtils;
import com.drateno.http.request.HttpCallback;
import com.drateno.http.request.HttpManager;
import com.drateno.http.request.HttpResult;
import com.drateno.http.request.UploadListener;
import com.drateno.nohttp.RequestMethod;
import com.drateno.onlineconfig.OnlineConfigManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsCache implements UploadListener {
    private static String clientVersion;
    /**
     * Set when an upload is attempted, before the cache is read, so an attempt that finds nothing
     * to send still starts a new five-minute window.
     */
    private static long lastUploadTime;
    /**
     * Set by initCache on each resume and written as the launch record's timestamp.
     */
    private static long startTime;
    private static String sdkVersion;
    private static AnalyticsCache instance;
    /**
     * Store key under which the whole pending array is kept as a single JSON string.
     */
    private static String cacheKey;
    private static FileCache cacheStore;
    private String deviceId;
    private String appKey;
    private Activity mainActivity;
    /**
     * Exact cache string sent by the latest upload; clearCache uses it to tell sent records from
     * newer ones.
     */
    private String uploadedCache = "";

    private AnalyticsCache() {
        deviceId = "";
        appKey = "";
        updateCount = 0;
    }

    /**
     * Created lazily on the first call; this same object is also the listener for launch and timer
     * uploads.
     */
    public static AnalyticsCache getInstance() {
        if (instance == null) {
            instance = new AnalyticsCache();
        }
        return instance;
    }

    /**
     * Rewrites the whole array under the instance lock, shared with clearCache, so concurrent
     * appends from worker threads are serialized. A missing or unparsable stored string starts a
     * new array, so an unreadable cache is replaced rather than extended. Without mainActivity the
     * record is only logged, not stored.
     */
    private synchronized void cacheEvent(JSONObject event) {
        String message;
        if (mainActivity == null) {
            message = "mainActivity\u4e3a\u7a7a ";
        } else {
            if (cacheStore == null) {
                cacheStore = FileCache.of(mainActivity);
            }
            String cacheStr = cacheStore.get(cacheKey);
            JSONArray cacheData;
            if (!TextUtils.isEmpty(cacheStr)) {
                try {
                    cacheData = new JSONArray(cacheStr);
                } catch (JSONException e) {
                    cacheData = new JSONArray();
                }
            } else {
                cacheData = new JSONArray();
            }
            cacheData.put(event);
            cacheStore.put(cacheKey, cacheData.toString());
            message = "drateno\u4e8b\u4ef6\u6570\u636e\u5df2\u6210\u529f\u7f13\u5b58\u81f3\u672c\u5730";
        }
        Logger.log(message);
    }

    /**
     * Removes the uploaded records; those cached while the upload was out stay.
     */
    private synchronized void clearCache() {
        // Removing and then rewriting the key means that when dropSent leaves nothing, the key is
        // absent rather than holding an empty string.
        String rest = CommonUtils.dropSent(cacheStore.get(cacheKey), uploadedCache);
        cacheStore.remove(cacheKey);
        if (!TextUtils.isEmpty(rest)) {
            cacheStore.put(cacheKey, rest);
        }
        Logger.log("\u4e0a\u62a5\u6210\u529f\uff0c\u5220\u9664\u672c\u5730\u7f13\u5b58\u4e8b\u4ef6\u6570\u636e");
    }

    /**
     * Only the call that first creates the store also reads the device id; startTime is refreshed
     * on every call so the next launch record carries this resume's time.
     */
    public void initCache(Activity activity) {
        if (cacheStore == null) {
            cacheStore = FileCache.of(activity);
            deviceId = DeviceUtils.getDeviceId(activity);
        }
        startTime = CommonUtils.now();
    }

    /**
     * Stores the activity and app key that cacheEvent and uploadCache depend on. The online-config
     * SDK version replaces the static default, with "1.0.0" when it is empty. The store is trimmed
     * when FileUtils.size reports more than 10 for the cache directory.
     */
    public void setup(Activity activity, String gameAppKey) {
        mainActivity = activity;
        appKey = gameAppKey;
        if (cacheStore == null) {
            cacheStore = FileCache.of(activity);
            deviceId = DeviceUtils.getDeviceId(activity);
        }
        sdkVersion = OnlineConfigManager.SDK_VERSION;
        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = "1.0.0";
        }
        Logger.i("Drateno SDK Version: " + sdkVersion);
        clientVersion = AppInfoUtils.getVersionName(activity);
        if (FileUtils.size(new File(activity.getCacheDir(), "Yodo1Cache")) > 10 && cacheStore != null) {
            cacheStore.trim();
        }
    }

    /**
     * Builds the launch record for a new session; its terminal block names the previous session
     * and its accumulated duration. The record is cached and an upload is tried at once, still
     * subject to the interval check in uploadCache.
     */
    public void reportLaunch(Context context, String sessionId, String previousSessionId, String duration) {
        JSONObject root = new JSONObject();
        JSONObject launch = new JSONObject();
        String channelStr = "";
        // Channel comes from the saved preference when an activity is set, otherwise from online
        // config.
        if (mainActivity != null) {
            channelStr = SpUtils.getString(mainActivity, "ChannelCode");
        }
        if (TextUtils.isEmpty(channelStr)) {
            channelStr = OnlineConfigManager.channelCode;
        }
        try {
            launch.put("sessionid", sessionId);
            launch.put("timestamp", startTime);
            launch.put("os", "android");
            launch.put("device_id", deviceId);
            launch.put("channel", channelStr);
            launch.put("client_version", clientVersion);
            launch.put("network", NetworkUtils.getNetworkType(context));
            launch.put("os_version", DeviceUtils.getOsVersion());
            launch.put("phone_version", DeviceUtils.getDeviceModel());
            launch.put("device_name", DeviceUtils.deviceName());
            launch.put("bundle_id", AppInfoUtils.getPackageName(context));
            // These four keys are added only when the app holds READ_PHONE_STATE; otherwise they
            // are absent.
            if (PermissionUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                launch.put("mc", DeviceUtils.mobileCode(context));
                launch.put("imsi", PhoneUtils.imsi(context));
                launch.put("imei", PhoneUtils.imei(context));
                launch.put("tab", PhoneUtils.isTablet(context) ? "1" : "0");
            }
            JSONObject terminal = new JSONObject();
            terminal.put("sessionid", previousSessionId);
            terminal.put("duration", TextUtils.isEmpty(duration) ? "0" : duration);
            launch.put("terminal", terminal);
            root.put("launch", launch);
            cacheEvent(root);
            uploadCache(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only caches the record; a later uploadCache call sends it. Entries with null values are left
     * out of event_data, and the session id is read from SessionTracker at call time.
     */
    public void reportEvent(String eventId, HashMap<String, Object> eventData) {
        String channelStr = "";

        if (mainActivity != null) {
            channelStr = SpUtils.getString(mainActivity, "ChannelCode");
        }
        if (TextUtils.isEmpty(channelStr)) {
            channelStr = OnlineConfigManager.channelCode;
        }

        JSONObject event = new JSONObject();
        JSONObject parameterObj = new JSONObject();
        JSONObject parameterData = new JSONObject();

        try {
            for (Map.Entry<String, Object> entry : eventData.entrySet()) {
                if (entry.getValue() != null) {
                    parameterData.put(entry.getKey(), entry.getValue());
                }
            }
            event.put("sessionid", SessionTracker.sessionId);
            event.put("timestamp", CommonUtils.now());
            event.put("device_id", deviceId);
            event.put("eventid", eventId);
            event.put("event_data", parameterData);
            event.put("channel", channelStr);
            event.put("client_version", clientVersion);
            parameterObj.put("event", event);
            cacheEvent(parameterObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the whole pending array in one signed, gzip-compressed POST. Success and failure
     * callbacks both pass the parsed result to the listener, which decides whether to clear the
     * cache.
     */
    public void uploadCache(final UploadListener uploadListener) {
        // Post-increment, so the logged number is the count before this call.
        Logger.log("Yodo1AnalyticsForDrateno   Update \u8c03\u7528\u6b21\u6570  " + (updateCount++));
        // An empty app key, because setup has not run or init found analytics switched off, stops
        // here without touching lastUploadTime.
        if (TextUtils.isEmpty(appKey)) {
            Logger.log("Yodo1AnalyticsForDrateno   appKey\u4e3a\u7a7a   \u4e2d\u6b62\u4e0a\u62a5");
            return;
        }
        Logger.log("\u5f53\u524d\u65f6\u95f4 \uff1a " + CommonUtils.now());
        Logger.log("\u4e0a\u4e00\u6b21\u4e0a\u4f20\u65f6\u95f4\uff1a " + lastUploadTime);
        // The threshold is 297000 ms: with the last upload at 1000, a call at 298000 proceeds and
        // one at 297999 is refused. The margin lets the five-minute timer tick through even if it
        // fires slightly early.
        if (CommonUtils.now() - lastUploadTime >= 300000L - 3000L) {// at most one upload per 5 minutes, with a 3 s margin
            lastUploadTime = CommonUtils.now();
            String cache = cacheStore.get(cacheKey);
            if (!TextUtils.isEmpty(cache)) {
                // Records cached after this snapshot are not in it, so they survive clearCache.
                uploadedCache = cache;
                String timestamp = "" + CommonUtils.now();
                // The key, this timestamp and a fixed suffix are concatenated before signing, e.g.
                // key "abc" with timestamp "123" signs "abc123logupload"; the same timestamp
                // string goes into the payload.
                String sign = SignUtils.sign(appKey + timestamp + "logupload");
                JSONObject payload = new JSONObject();
                try {
                    // Reparsed so that data is sent as a nested array, not a quoted string.
                    JSONArray data = new JSONArray(cache);
                    payload.put("game_appkey", appKey);
                    payload.put("timestamp", timestamp);
                    payload.put("data", data);
                    payload.put("sdk_version", sdkVersion);
                    payload.put("sign", sign);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String submitStr = payload.toString();
                Logger.log("Yodo1AnalyticsForDrateno   Update submitStr  " + submitStr);

                com.drateno.nohttp.rest.e request = com.drateno.nohttp.k.a("https://da.analytics.example/log/event", RequestMethod.POST);
                byte[] compress = null;

                try {
                    compress = CommonUtils.gzip(submitStr);
                    // The length header carries the compressed byte count, not the JSON length.
                    request.a("Content-Length", String.valueOf(compress.length));
                    request.a("Content-Encoding", "gzip");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                request.a(new ByteArrayInputStream(compress), "application/json");
                HttpManager.getInstance().request(0, request, new HttpCallback<String>() {
                    @Override
                    public void onSucceed(int what, com.drateno.nohttp.rest.h<String> response) {
                        HttpResult httpResult = HttpManager.getInstance().parseResult(1, response);
                        uploadListener.onUploadResult(httpResult);
                    }

                    @Override
                    public void onFailed(int what, com.drateno.nohttp.rest.h<String> response) {
                        // Failure takes the same parse-and-listener path, so the outcome is judged
                        // only from the response body.
                        HttpResult httpResult = HttpManager.getInstance().parseResult(1, response);
                        uploadListener.onUploadResult(httpResult);
                    }
                }, false);
            } else {
                Logger.log("Yodo1AnalyticsForDrateno   \u4e0a\u62a5\u6570\u636e\u4e3a\u7a7a   \u4e2d\u6b62\u4e0a\u62a5");
            }
        } else {
            Logger.log("Yodo1AnalyticsForDrateno   5min\u4e0a\u62a5\u4e00\u6b21\u6570\u636e");
        }
    }

    @Override
    public void onUploadResult(HttpResult httpResult) {
        String result = httpResult.getData();
        Logger.log("drateno\u6e38\u620f\u4e8b\u4ef6 \u4e0a\u62a5\u7ed3\u679c\uff1a " + result);
        if (!TextUtils.isEmpty(result)) {
            try {
                if (new JSONObject(result).optInt("error_code") == 0) {
                    Logger.log("drateno\u6e38\u620f\u4e8b\u4ef6 \u4e0a\u62a5\u6210\u529f ");
                    clearCache();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger.log("drateno\u6e38\u620f\u4e8b\u4ef6 \u4e0a\u62a5\u5931\u8d25  \u8fd4\u56de\u6570\u636e\u4e3a\u7a7a ");
        }
    }

    static {
        // Defaults in force until setup runs; setup replaces sdkVersion.
        clientVersion = "";
        sdkVersion = "1.1.1";
        cacheKey = "Yodo1AnCache";
    }
    /**
     * Counts uploadCache calls for logging only; the constructor sets it to zero.
     */
    int updateCount;
}
