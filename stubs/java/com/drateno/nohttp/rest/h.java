// Stand-in for the outside HTTP request library (not served by a registry): a small working
// client over java.net.HttpURLConnection.
package com.drateno.nohttp.rest;

/**
 * A response: the parsed reply body, or null when the exchange failed.
 */
public class h<T> {

    private final T body;

    h(T body) {
        this.body = body;
    }

    public T b() {
        return body;
    }
}
