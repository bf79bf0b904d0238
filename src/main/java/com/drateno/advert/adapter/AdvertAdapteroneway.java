/*
 * Bridges the Oneway SDK into the AdvertAdapter contract for interstitial and rewarded ads, both
 * keyed by a single publish ID. onCreate reads that ID from online configuration, initialises and
 * configures the SDK, then registers one listener per format with the SDK's static ad classes. The
 * reload methods only record the callback, and they report failure when the ID is empty; readiness
 * then arrives through each listener's onAdReady or onSdkError. Show and IsLoaded calls query the
 * static isReady of each format and are refused while the ID is empty.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.common.utils.Logger;

import mobi.oneway.export.Ad.OWInterstitialAd;
import mobi.oneway.export.Ad.OWRewardedAd;
import mobi.oneway.export.Ad.OnewaySdk;
import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public class AdvertAdapteroneway extends AdvertAdapter {


    public static final String CHANNEL_CODE = "Oneway";
    /**
     * Static and shared by all instances; written in onCreate and read by every reload, show and
     * IsLoaded call as the sign that setup ran, so an empty value short-circuits them.
     */
    public static String PUBLISH_ID = "";
    public static final String KEY_ONEWAY_PUBLISH_ID = "ad_oneway_publish_id";

    /**
     * Listeners are created in onCreate only after a publish ID was found, so on the early return
     * they stay null and are never registered.
     */
    private OWRewardedAdListener rewardedAdListener;
    /**
     * Each callback field holds the latest one passed to the matching reload or show method; the
     * listeners forward to it and skip it while null.
     */
    private ReloadCallback reloadInterCallback;
    private ReloadCallback reloadVideoCallback;

    private AdvertCallback videoCallback;
    private AdvertCallback intersititalCallback;
    private OWInterstitialAdListener interstitialAdListener;

    @Override
    public String getAdvertCode() {
        return CHANNEL_CODE;
    }

    @Override
    public void onCreate(Activity activity) {
        // The video configuration is checked first; the interstitial one is consulted only when
        // that gives an empty ID.
        PUBLISH_ID = Yodo1OnlineConfigAgent.getConfigValue(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, getAdvertCode(), KEY_ONEWAY_PUBLISH_ID);
        if (TextUtils.isEmpty(PUBLISH_ID)) {
            PUBLISH_ID = Yodo1OnlineConfigAgent.getConfigValue(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, getAdvertCode(), KEY_ONEWAY_PUBLISH_ID);
        }

        if (TextUtils.isEmpty(PUBLISH_ID)) {
            Logger.error("AdvertAdapterOneway, video PUBLISH_ID is null");
            return;
        }

        // init runs before configure, and both run before the per-format init calls below receive
        // their listeners.
        OnewaySdk.init(activity);
        OnewaySdk.configure(activity, PUBLISH_ID);

        // Load results go to reloadInterCallback and playback events to intersititalCallback;
        // onAdFinish is empty, so interstitials send no completion event, and onAdClose sends
        // event 0 whatever the close type.
        interstitialAdListener = new OWInterstitialAdListener() {

            @Override
            public void onAdReady() {
                Logger.warn("oneway onAdReady");
                if (reloadInterCallback!=null)
                    reloadInterCallback.onReloadSucceeded(getAdvertCode());
            }

            @Override
            public void onSdkError(OnewaySdkError onewaySdkError, String message) {
                // The enum constant's name is put into the failure message next to the SDK's text,
                // so the caller sees which SDK error occurred.
                String msg = onewaySdkError.name();
                Logger.warn("oneway onSdkError : " + msg + "  " + message);
                if (reloadInterCallback != null){
                    reloadInterCallback.onReloadFailed(6,0,"SDKError： " + msg + "  " + message,getAdvertCode());
                }
            }

            @Override
            public void onAdShow(String s) {
                if (intersititalCallback != null){
                    intersititalCallback.onEvent(4,getAdvertCode());
                }
            }

            @Override
            public void onAdClick(String s) {
                if (intersititalCallback != null){
                    intersititalCallback.onEvent(2,getAdvertCode());
                }
            }

            @Override
            public void onAdClose(String s, OnewayAdCloseType onewayAdCloseType) {
                if (intersititalCallback != null){
                    intersititalCallback.onEvent(0,getAdvertCode());
                }
            }

            @Override
            public void onAdFinish(String s, OnewayAdCloseType onewayAdCloseType, String s1) {

            }
        };

        OWInterstitialAd.init(activity, interstitialAdListener);

        // Same routing as the interstitial listener but to the video callbacks, and event 5 comes
        // from onAdFinish rather than onAdClose.
        rewardedAdListener = new OWRewardedAdListener() {

            @Override
            public void onAdReady() {
                Logger.info("AdvertAdapterOnyway.onAdReady");
                if (reloadVideoCallback != null){
                    reloadVideoCallback.onReloadSucceeded(getAdvertCode());
                }
            }

            @Override
            public void onSdkError(OnewaySdkError onewaySdkError, String message) {
                String msg = onewaySdkError.name();
                Logger.warn("AdvertAdapterOnyway.onSdkError : " + message);
                if (reloadVideoCallback != null){
                    reloadVideoCallback.onReloadFailed(6,0,"SDKError： " + msg + "  " + message,getAdvertCode());
                }
            }

            @Override
            public void onAdShow(String s) {
                Logger.info("AdvertAdapterOnyway.onAdShow");
                if (videoCallback != null){
                    videoCallback.onEvent(4,getAdvertCode());
                }
            }

            @Override
            public void onAdClick(String s) {
                if (videoCallback != null){
                    videoCallback.onEvent(2,getAdvertCode());
                }
            }

            @Override
            public void onAdClose(String s, OnewayAdCloseType onewayAdCloseType) {
                Logger.info("AdvertAdapterOnyway.onAdClose : " + s);
                if (videoCallback != null)
                {
                    videoCallback.onEvent(0,getAdvertCode());
                }
            }

            @Override
            public void onAdFinish(String placementId, OnewayAdCloseType onewayAdCloseType, String s2) {
                String msg = onewayAdCloseType.name();
                Logger.info("AdvertAdapterOnyway.onAdFinish : " + placementId + " type : " + msg + "  " + s2);
                // Only a completed view earns the reward.
                if (videoCallback != null && onewayAdCloseType == OnewayAdCloseType.COMPLETED){
                    videoCallback.onEvent(5,getAdvertCode());
                }
            }
        };


        OWRewardedAd.init(activity,rewardedAdListener);
    }

    @Override
    public void onCreateApplication(Application application) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    /**
     * Starts no load itself; with a publish ID it only stores the callback, which then receives
     * onReloadSucceeded from onAdReady or onReloadFailed from onSdkError. An empty ID fails at
     * once with code 5 and an empty message.
     */
    @Override
    public void reloadInterstitialAdvert(Activity activity, ReloadCallback reloadCallback) {
        this.reloadInterCallback = reloadCallback;
        if (TextUtils.isEmpty(PUBLISH_ID)) {
            reloadCallback.onReloadFailed(5,0,"",getAdvertCode());
        }
    }

    /**
     * Same flow as the interstitial reload, with the callback routed to the rewarded listener and
     * a warning logged on an empty ID.
     */
    @Override
    public void reloadVideoAdvert(Activity activity, ReloadCallback reloadCallback) {
        this.reloadVideoCallback = reloadCallback;
        if (TextUtils.isEmpty(PUBLISH_ID)) {
            Logger.warn("AdvertAdapterOneway, video PUBLISH_ID is null");
            reloadCallback.onReloadFailed(5,0,"",getAdvertCode());
        }
    }

    /**
     * Refuses with code 2 when the ID is empty or the SDK has nothing ready; the ID test comes
     * first, so isReady is never queried when setup did not run.
     */
    @Override
    public void showIntersititalAdvert(Activity activity, AdvertCallback intersititalCallback) {
        this.intersititalCallback = intersititalCallback;

        if (!TextUtils.isEmpty(PUBLISH_ID) && OWInterstitialAd.isReady()) {
            OWInterstitialAd.show(activity);

        } else {
            this.intersititalCallback.onError(2,"未成功预加载",getAdvertCode());
        }
    }

    /**
     * Same gate as the interstitial show, also failing with code 2.
     */
    @Override
    public void showVideoAdvert(Activity activity, AdvertCallback videoCallback) {
        this.videoCallback = videoCallback;
        if (!TextUtils.isEmpty(PUBLISH_ID) && OWRewardedAd.isReady())
            OWRewardedAd.show(activity);
        else {
            this.videoCallback.onError(2,"未成功预加载",getAdvertCode());
        }

    }

    /**
     * Returns false without querying the SDK when setup never ran; otherwise the SDK's static
     * readiness for interstitials decides.
     */
    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        if (TextUtils.isEmpty(PUBLISH_ID)) return false;
        return OWInterstitialAd.isReady();
    }

    /**
     * Same rule as the interstitial check, applied to the rewarded format.
     */
    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        if (TextUtils.isEmpty(PUBLISH_ID)) return false;
        return OWRewardedAd.isReady();
    }
}
