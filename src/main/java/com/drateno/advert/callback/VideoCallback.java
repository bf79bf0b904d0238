/*
 * Receives video show outcomes, with a boolean on close and an AdErrorCode on failure.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

public interface VideoCallback {
    void onVideoShow();

    void onVideoShowFailed(AdErrorCode errorCode);

    void onVideoClosed(boolean rewarded);

    void onVideoClicked();
}
