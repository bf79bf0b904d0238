// Stand-in for the outside HTTP request library (not served by a registry): a small working
// client over java.net.HttpURLConnection.
package com.drateno.nohttp;

import com.drateno.nohttp.rest.e;

import java.nio.charset.StandardCharsets;

/**
 * Entry point: settings, request queues and requests.
 */
public final class k {

    private static volatile g settings;

    private k() {
    }

    public static void a(g config) {
        settings = config;
    }

    /** A request queue with the given number of worker threads. */
    public static com.drateno.nohttp.rest.g a(int threads) {
        g config = settings != null ? settings : g.defaults();
        return new com.drateno.nohttp.rest.g(threads, config);
    }

    /** A request whose reply body is read as UTF-8 text. */
    public static e<String> a(String url, RequestMethod method) {
        return new e<String>(url, method) {
            @Override
            protected String parse(byte[] body) {
                return new String(body, StandardCharsets.UTF_8);
            }
        };
    }
}
