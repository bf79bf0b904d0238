/*
 * Implements every ad callback interface and appends one short word per call to calls, in the
 * order the calls arrive, so a test can compare the whole sequence. All ad kinds share the same
 * words. Failures add the error code's string form, and video closes add the reward flag.
 */
package com.drateno;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Every callback a game can get, written down in order as short words.
 */
public class Recorder implements InterstitialCallback, VideoCallback, BannerCallback, NativeCallback, SplashCallback {
    /**
     * All callback kinds share this one list, so one Recorder passed to several shows mixes their
     * entries.
     */
    public final List<String> calls = new ArrayList<>();

    /**
     * This is an exact-entry match, so a failure must be looked up as "failed " followed by its
     * code.
     */
    public boolean has(String call) {
        return calls.contains(call);
    }

    public void onInterstitialShowSucceeded() { calls.add("shown"); }
    public void onInterstitialShowFailed(AdErrorCode errorCode) { calls.add("failed " + errorCode); }
    public void onInterstitialClicked() { calls.add("clicked"); }
    public void onInterstitialClosed() { calls.add("closed"); }
    public void onVideoShow() { calls.add("shown"); }
    public void onVideoShowFailed(AdErrorCode errorCode) { calls.add("failed " + errorCode); }
    /**
     * Video is the only close with a suffix, "closed true" or "closed false", so a check for plain
     * "closed" will not match it.
     */
    public void onVideoClosed(boolean rewarded) { calls.add("closed " + rewarded); }
    public void onVideoClicked() { calls.add("clicked"); }
    public void onBannerShow() { calls.add("shown"); }
    public void onBannerShowFailed(AdErrorCode errorCode) { calls.add("failed " + errorCode); }
    public void onBannerClosed() { calls.add("closed"); }
    public void onBannerClicked() { calls.add("clicked"); }
    public void onNativeShow() { calls.add("shown"); }
    public void onNativeShowFailed(AdErrorCode errorCode) { calls.add("failed " + errorCode); }
    public void onNativeClosed() { calls.add("closed"); }
    public void onNativeClicked() { calls.add("clicked"); }
    public void onSplashShow() { calls.add("shown"); }
    public void onSplashShowFailed(AdErrorCode errorCode) { calls.add("failed " + errorCode); }
    public void onSplashClosed() { calls.add("closed"); }
    public void onSplashClicked() { calls.add("clicked"); }
}
