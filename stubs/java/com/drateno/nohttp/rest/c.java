// Stand-in for the outside HTTP request library (not served by a registry): a small working
// client over java.net.HttpURLConnection.
package com.drateno.nohttp.rest;

/**
 * Request listener, called on the main looper: onStart, then onSucceed or onFailed, then onFinish.
 */
public interface c<T> {
    void onStart(int what);

    void onSucceed(int what, h<T> response);

    void onFailed(int what, h<T> response);

    void onFinish(int what);
}
