/*
 * Receives a request's outcome along with the what code it was queued under.
 */
package com.drateno.http.request;

import com.drateno.nohttp.rest.h;

public interface HttpCallback<T> {
    void onSucceed(int what, h<T> response);
    void onFailed(int what, h<T> response);
}
