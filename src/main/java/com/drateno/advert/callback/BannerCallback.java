/*
 * Receives banner show outcomes: shown, failed with an AdErrorCode reason, closed or clicked.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

public interface BannerCallback {
    void onBannerShow();

    void onBannerShowFailed(AdErrorCode errorCode);

    void onBannerClosed();

    void onBannerClicked();
}
