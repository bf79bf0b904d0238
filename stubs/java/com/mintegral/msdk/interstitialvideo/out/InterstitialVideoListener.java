// Stand-in for the Mintegral ad SDK's InterstitialVideoListener (an outside ad service that can't be had here): the events an interstitial video reports.
package com.mintegral.msdk.interstitialvideo.out;

public interface InterstitialVideoListener {

    void onLoadSuccess(String unitId);

    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String message);

    void onAdShow();

    void onAdClose(boolean isCompleteView);

    void onShowFail(String message);

    void onVideoAdClicked(String unitId);

    void onVideoComplete(String unitId);

    void onEndcardShow(String unitId);
}
