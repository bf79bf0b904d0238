/*
 * Receives splash show outcomes: shown, failed with an AdErrorCode reason, closed or clicked.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

public interface SplashCallback {
    void onSplashShow();

    void onSplashShowFailed(AdErrorCode errorCode);

    void onSplashClosed();

    void onSplashClicked();
}
