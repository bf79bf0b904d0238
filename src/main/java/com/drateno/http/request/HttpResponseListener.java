/*
 * Forwards onSucceed and onFailed, with their what code and response, to an HttpCallback; onStart
 * and onFinish do nothing.
 */
package com.drateno.http.request;

import android.content.Context;

import com.drateno.nohttp.rest.h;

public class HttpResponseListener<T> implements com.drateno.nohttp.rest.c<T> {

    private HttpCallback<T> callback;
    private com.drateno.nohttp.rest.e<?> request;

    public HttpResponseListener(Context context, com.drateno.nohttp.rest.e<?> request, HttpCallback<T> callback) {
        // The context argument is not kept; only the request and the callback are stored.
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, h<T> response) {
        // A null callback is allowed, and the result is then dropped.
        if (callback != null) {
            callback.onSucceed(what, response);
        }
    }

    @Override
    public void onFailed(int what, h<T> response) {
        if (callback != null) {
            callback.onFailed(what, response);
        }
    }

    @Override
    public void onFinish(int what) {

    }
}
