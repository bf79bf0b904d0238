package com.drateno.onlineconfig;

/**
 * Hears the online config request: code 0 and the reply on success, the error code and "" on
 * failure.
 */
public interface OnlineConfigCallback {
    void onResult(int code, String result);
}
