/*
 * Holds one shared request queue: init sets it up once from a context, request enqueues work on
 * the main thread with a listener that relays results to an HttpCallback, and parseResult turns a
 * string response body into an HttpResult by reading its error_code field. init must run before
 * request or cancelAll, because requestQueue stays null until then.
 */
package com.drateno.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.drateno.nohttp.k;
import com.drateno.nohttp.n;
import com.drateno.nohttp.rest.g;
import com.drateno.nohttp.rest.h;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager {

    private static HttpManager instance;

    private g requestQueue;
    private Object lock = new Object();
    private boolean initialized = false;

    private static Context context;

    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public HttpResult parseResult(int what, h<String> response) {
        String data = response.b();
        // 10102 remains when the body is empty or is not valid JSON, and errorMsg then stays null.
        int errorCode = 10102;
        String errorMsg = null;
        boolean success = false;

        JSONObject json = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject dataObj = new JSONObject(data);
                // Example: {"error_code":5,"error_msg":"x"} gives code 5 and failure, while a body
                // with no error_code counts as success with code 0 and the parsed JSON attached.
                if (dataObj.optInt("error_code") != 0) {
                    errorCode = dataObj.getInt("error_code");
                    errorMsg = dataObj.optString("error_msg");
                } else {
                    json = new JSONObject(data);
                    errorCode = 0;
                    success = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        HttpResult result = new HttpResult(what, success, errorCode);
        result.setData(data);
        result.setErrorMsg(errorMsg);
        if (success){
            result.setJson(json);
        }
        return result;
    }

    public <T> void request(final int what, final com.drateno.nohttp.rest.e<T> request, final HttpCallback<T> callback, boolean block) {
        // Posting to the main looper means the enqueue runs on the main thread and only after
        // request has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                requestQueue.a(what, request, new HttpResponseListener(context, request, callback));
            }
        });
    }

    public void init(Context context){
        // Only the first call takes effect; later calls keep the first context, which is static
        // and handed to every listener.
        if (!initialized){
            this.context = context;
            Log.d("drateno-games-sdk","Yodo1HttpManageInit");
            k.a(com.drateno.nohttp.g.a(context)
                    .a(30000)
                    .b(30000)
                    .a(new n())
                    .a());
            requestQueue = k.a(1);
            initialized = true;
        }
    }

    public void cancelAll(){
        requestQueue.a(lock);
        requestQueue.b();
    }
}
