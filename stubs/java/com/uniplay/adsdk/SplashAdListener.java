// Stand-in for the Uniplay ad SDK's SplashAdListener (an outside ad service that can't be had here): the events a splash ad reports.
package com.uniplay.adsdk;

public interface SplashAdListener {

    void onSplashAdShow();

    void onSplashAdFailed(String reason);

    void onSplashAdClick();

    void onSplashAdDismiss();
}
