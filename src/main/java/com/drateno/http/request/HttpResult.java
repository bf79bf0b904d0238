/*
 * Carries a parsed response: the what code, success flag and error code fixed at construction,
 * plus the raw body, error message and JSON object that parseResult sets afterwards.
 */
package com.drateno.http.request;

import android.text.TextUtils;

import org.json.JSONObject;

public class HttpResult {
    private int what;
    private boolean success;
    private int errorCode;
    private String errorMsg;
    private String data;
    private JSONObject json;

    public HttpResult(int what, boolean success, int errorCode) {
        this.what = what;
        this.success = success;
        this.errorCode = errorCode;
    }

    public String getData() {
        // An empty body is reported as null, so callers need to check only for null.
        if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            return data;
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public JSONObject getJson() {
        return json;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
