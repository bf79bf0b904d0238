/*
 * Static entry point that forwards each game call to the AdvertHelper singleton. The exceptions
 * are the log switch, which goes to Logger, and the mobile-data flag, which is kept in a public
 * static field for other code to read.
 */
package com.drateno.advert.open;

import android.app.Activity;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.debug.AdvertHelper;
import com.drateno.common.utils.Logger;

/**
 * The library's entry for games written in Java; the Unity bridge calls it too.
 */
public class Yodo1Advert {
    /**
     * When false, videos are preloaded on Wi-Fi only.
     */
    public static boolean loadAdForTypeMobile = false;

    public static void initSDK(Activity activity, String appKey) {
        AdvertHelper.getInstance().init(activity, appKey);
    }

    public static void setOnLog(boolean isLog) {
        Logger.setEnabled(isLog);
    }

    public static void setLoadAdForMobile(boolean isLoad) {
        // Only sets the field; ad loading that is already under way is not touched here.
        loadAdForTypeMobile = isLoad;
    }

    public static void showInterstitial(Activity activity, InterstitialCallback callback) {
        // Interstitials go through the helper's channel-based show, which picks the network
        // itself.
        AdvertHelper.getInstance().showInterstitialByChannel(activity, callback);
    }

    public static void showVideo(Activity activity, VideoCallback callback) {
        AdvertHelper.getInstance().showVideoAd(activity, callback);
    }

    public static void ShowBanner(Activity activity, BannerCallback callback) {
        AdvertHelper.getInstance().showBannerAd(activity, callback);
    }

    public static void HideBanner(Activity activity) {
        // Hiding maps to the helper's disableBanner, not to an adapter's hideBanner.
        AdvertHelper.getInstance().disableBanner(activity);
    }
}
