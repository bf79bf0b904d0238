package com.drateno.advert;

/**
 * Outcome of a preload. errorCode 5 means a missing ID, 6 an SDK failure with its own sub code.
 */
public interface ReloadCallback {
    void onReloadFailed(int errorCode, int errorSubCode, String errorMsg, String advertCode);

    void onReloadSucceeded(String advertCode);
}
