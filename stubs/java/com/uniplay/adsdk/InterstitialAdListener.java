// Stand-in for the Uniplay ad SDK's InterstitialAdListener (an outside ad service that can't be had here): the events an interstitial reports.
package com.uniplay.adsdk;

public interface InterstitialAdListener {

    void onInterstitialAdClose();

    void onInterstitialAdReady();

    void onInterstitialAdShow();

    void onInterstitialAdFailed(String reason);

    void onInterstitialAdClick();
}
