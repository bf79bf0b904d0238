/*
 * Receives native ad show outcomes: shown, failed with an AdErrorCode reason, closed or clicked.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

public interface NativeCallback {
    void onNativeShow();

    void onNativeShowFailed(AdErrorCode errorCode);

    void onNativeClosed();

    void onNativeClicked();
}
