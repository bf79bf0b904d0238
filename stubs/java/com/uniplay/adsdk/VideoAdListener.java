// Stand-in for the Uniplay ad SDK's VideoAdListener (an outside ad service that can't be had here): the events a video reports.
package com.uniplay.adsdk;

public interface VideoAdListener {

    void onVideoAdReady();

    void onVideoAdFailed(String reason);

    void onVideoAdProgress(int position, int duration);

    void onVideoAdComplete();

    void onVideoAdClose();

    void onVideoAdStart();
}
