package com.drateno.advert;

/**
 * Outcome of a show. Events: 0 closed, 2 clicked, 4 shown, 5 finished (rewarded video).
 */
public interface AdvertCallback {
    void onEvent(int event, String advertCode);

    void onError(int errorCode, String errorMsg, String advertCode);
}
