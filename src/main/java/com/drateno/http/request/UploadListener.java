package com.drateno.http.request;

/**
 * Hears the parsed reply of an analytics upload.
 */
public interface UploadListener {
    void onUploadResult(HttpResult result);
}
