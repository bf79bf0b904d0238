// Stand-in for the outside HTTP request library (not served by a registry): a small working
// client over java.net.HttpURLConnection.
package com.drateno.nohttp;

import android.content.Context;

/**
 * Client settings: connect and read timeouts in ms and the executor that performs the exchange.
 */
public final class g {

    private final int connectTimeout;
    private final int readTimeout;
    private final n executor;

    private g(Builder builder) {
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        executor = builder.executor != null ? builder.executor : new n();
    }

    public static Builder a(Context context) {
        return new Builder();
    }

    static g defaults() {
        return new Builder().a();
    }

    public int connectTimeout() {
        return connectTimeout;
    }

    public int readTimeout() {
        return readTimeout;
    }

    public n executor() {
        return executor;
    }

    public static final class Builder {
        private int connectTimeout = 10000;
        private int readTimeout = 10000;
        private n executor;

        /** Connect timeout in ms. */
        public Builder a(int ms) {
            connectTimeout = ms;
            return this;
        }

        /** Read timeout in ms. */
        public Builder b(int ms) {
            readTimeout = ms;
            return this;
        }

        /** Network executor. */
        public Builder a(n executor) {
            this.executor = executor;
            return this;
        }

        /** Builds the settings. */
        public g a() {
            return new g(this);
        }
    }
}
