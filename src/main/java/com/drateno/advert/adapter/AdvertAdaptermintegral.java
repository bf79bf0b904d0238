/*
 * Bridges the Mintegral SDK into the AdvertAdapter contract for two formats: interstitial video
 * and rewarded video. onCreate reads the app ID and key from online configuration and initialises
 * the SDK. It then builds one handler per format from that format's unit ID. A format whose unit
 * ID is missing keeps a null handler, and every later call checks for that. Reload and show calls
 * store the caller's callback in a field before touching the handler, and the two SDK listeners
 * forward load results and playback events to whichever callbacks were stored most recently.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.common.utils.Logger;

import java.util.Map;

public class AdvertAdaptermintegral extends AdvertAdapter {

    /**
     * Channel name returned by getAdvertCode and passed as the channel to every configuration
     * lookup; every callback sent to the caller also carries it.
     */
    public static final String CHANNEL_CODE = "mintegral";

    /**
     * App ID and key are read under the video type first, with the interstitial type as fallback,
     * while each unit ID is read only under its own format's type.
     */
    public static final String KEY_MINTEGRAL_APP_ID = "ad_mintegral_appid";
    public static final String KEY_MINTEGRAL_APP_KEY = "ad_mintegral_appkey";
    public static final String KEY_MINTEGRAL_InterstitialUnitId = "ad_mintegral_interstitialUnitId";
    public static final String KEY_MINTEGRAL_RewardUnitId = "ad_mintegral_rewardUnitId";

    /**
     * Static, so one value is shared by all instances; initVideo overwrites it on every call, even
     * with an empty value when the key is absent.
     */
    public static String RewardUnitId = "";

    /**
     * These handlers stay null when onCreate returned early or the format's unit ID was empty;
     * reload, show and the IsLoaded checks treat null as not available.
     */
    private MTGInterstitialVideoHandler mMtgInterstitalVideoHandler;
    private MTGRewardVideoHandler mMvRewardVideoHandler;

    /**
     * Set by the reload methods and read by the listeners, so a load result goes to the callback
     * from the latest reload of that format; while still null, the listeners skip them.
     */
    private ReloadCallback reloadInterCallback;//插屏视频
    private ReloadCallback reloadVideoCallback;//激励视频


    /**
     * Set by the show methods; playback events from the listeners go to the last one passed in and
     * are dropped while the field is null.
     */
    private AdvertCallback intersititalCallback;//插屏视频
    private AdvertCallback videoCallback;//激励视频

    @Override
    public String getAdvertCode() {
        return CHANNEL_CODE;
    }

    @Override
    public void onCreate(Activity activity) {
        String mAppID = Yodo1OnlineConfigAgent.getConfigValue(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_MINTEGRAL_APP_ID);
        String mAppKey = Yodo1OnlineConfigAgent.getConfigValue(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_MINTEGRAL_APP_KEY);

        // Fall back to the interstitial configuration when the video one has no keys
        if (TextUtils.isEmpty(mAppID) && TextUtils.isEmpty(mAppKey)) {
            mAppID = Yodo1OnlineConfigAgent.getConfigValue(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_MINTEGRAL_APP_ID);
            mAppKey = Yodo1OnlineConfigAgent.getConfigValue(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_MINTEGRAL_APP_KEY);
        }

        // Gives up only when both values are empty; if just one of ID or key is found, the SDK is
        // still initialised with the other empty. Returning here leaves both handlers null, so
        // later reloads fail with code 5.
        if (TextUtils.isEmpty(mAppID) && TextUtils.isEmpty(mAppKey))
        {
            Logger.error("Mobvista  key未获取到");
            return;
        }

        Logger.info("Mintegral  AppID:  " + mAppID);
        Logger.info("Mintegral  AppKey:  " + mAppKey);

        // SDK init runs before initInter and initVideo, so the handlers are created only after the
        // configuration map has been passed in.
        MIntegralSDK mIntegralSDK = MIntegralSDKFactory.getMIntegralSDK();
        Map<String, String> configurationMap = mIntegralSDK.getMTGConfigurationMap(mAppID, mAppKey);
        mIntegralSDK.init(configurationMap, activity.getApplication());

        initInter(activity);
        initVideo(activity);
    }

    @Override
    public void onCreateApplication(Application application) {
    }

    /**
     * Creates the interstitial handler and attaches the shared listener; an empty unit ID leaves
     * the handler null.
     */
    private void initInter(Activity activity){//插屏视频
           String InterstitialUnitId = Yodo1OnlineConfigAgent.getConfigValue(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_MINTEGRAL_InterstitialUnitId);
        if (TextUtils.isEmpty(InterstitialUnitId)) {
            Logger.warn("Mintegral  InterstitialVideoUnitId未获取到");
            return;
        }

        Logger.info("Mintegral  InterstitialVideo  UniteId :  " + InterstitialUnitId);
        mMtgInterstitalVideoHandler = new MTGInterstitialVideoHandler(activity, InterstitialUnitId);
        mMtgInterstitalVideoHandler.setInterstitialVideoListener(interstitialVideoListener);
    }


    /**
     * Forwards interstitial load results to reloadInterCallback and playback events to
     * intersititalCallback. onVideoLoadSuccess, not onLoadSuccess, is reported as a successful
     * reload, and onAdClose sends event 0 whether or not the view was completed.
     */
    private InterstitialVideoListener interstitialVideoListener = new InterstitialVideoListener() {
        @Override
        public void onLoadSuccess(String s) {
            Logger.info("Mintegral  onLoadSuccess");
        }

        @Override
        public void onVideoLoadSuccess(String s) {
            Logger.info("Mintegral  onVideoLoadSuccess");
            if (reloadInterCallback!= null)
            {
                reloadInterCallback.onReloadSucceeded(getAdvertCode());
            }
        }

        @Override
        public void onVideoLoadFail(String errorMsg) {
            Logger.info("Mintegral  onInterstitialVideoLoadFail ： " + errorMsg);
            if (reloadInterCallback != null)
            {
                reloadInterCallback.onReloadFailed(6,0," 错误信息：" + errorMsg,getAdvertCode());
            }
        }

        @Override
        public void onAdShow() {
            Logger.info("Mintegral  onAdShow");
            if (intersititalCallback != null)
            {
                intersititalCallback.onEvent(4,getAdvertCode());
            }
        }

        @Override
        public void onAdClose(boolean isCompleteView) {
            Logger.info("Mintegral  onAdClose :" + isCompleteView);
            if (intersititalCallback != null)
            {
                intersititalCallback.onEvent(0,getAdvertCode());
            }
        }

        @Override
        public void onShowFail(String errorMsg) {
            Logger.warn("Mintegral  onShowFail=" + errorMsg);
            if (intersititalCallback != null)
            {
                intersititalCallback.onError(0,errorMsg,getAdvertCode());
            }
        }

        @Override
        public void onVideoAdClicked(String s) {
            Logger.info("Mintegral  onVideoAdClicked");
            if (intersititalCallback != null)
            {
                intersititalCallback.onEvent(2,getAdvertCode());
            }
        }

        @Override
        public void onVideoComplete(String s) {
        }

        @Override
        public void onEndcardShow(String s) {

        }
    };

    /**
     * Unlike initInter, this method is public and writes the static RewardUnitId instead of a
     * local; calling it again replaces the handler, and the listener still routes to the same
     * callback fields.
     */
    public void initVideo(Activity activity){//视频
          RewardUnitId = Yodo1OnlineConfigAgent.getConfigValue(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_MINTEGRAL_RewardUnitId);
        if (TextUtils.isEmpty(RewardUnitId)) {
            Logger.warn("Mintegral  RewardUnitId未获取到");
            return;
        }

        Logger.info("Mintegral  RewardVideo  UniteId :  " + RewardUnitId);
        mMvRewardVideoHandler = new MTGRewardVideoHandler(activity, RewardUnitId);
        mMvRewardVideoHandler.setRewardVideoListener(rewardVideoListener);
    }


    /**
     * Mirrors the interstitial listener for rewarded video, but also sends event 5 from
     * onVideoComplete; onAdClose sends event 0 regardless of isCompleteView, and the reward name
     * and amount are only logged.
     */
    private RewardVideoListener rewardVideoListener = new RewardVideoListener() {
        @Override
        public void onLoadSuccess(String s) {
            Logger.info("Mintegral  onLoadSuccess");

        }

        @Override
        public void onVideoLoadSuccess(String s) {
            Logger.info("Mintegral  onVideoLoadSuccess");
            if (reloadVideoCallback != null){
                reloadVideoCallback.onReloadSucceeded(getAdvertCode());
            }
        }

        @Override
        public void onVideoLoadFail(String errorMsg) {
            Logger.info("Mintegral  onVideoLoadFail ："+ errorMsg);
            if (reloadVideoCallback != null)
                reloadVideoCallback.onReloadFailed(6,0," 错误信息："+ errorMsg,getAdvertCode());
        }

        @Override
        public void onAdShow() {
            Logger.info("Mintegral  onAdShow");
            if (videoCallback != null){
                videoCallback.onEvent(4,getAdvertCode());
            }

        }

        @Override
        public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
            Logger.info("Mintegral  reward info :RewardName:  " + rewardName + "  RewardAmout: " + rewardAmount + "  isCompleteView:   " + isCompleteView);
            if (videoCallback != null){
                videoCallback.onEvent(0,getAdvertCode());
            }
        }

        @Override
        public void onShowFail(String errorMsg) {
            Logger.info("Mintegral  onShowFail="+ errorMsg);
            if (videoCallback != null){
                videoCallback.onError(0,errorMsg,getAdvertCode());
            }

        }

        @Override
        public void onVideoAdClicked(String s) {
            Logger.info("Mintegral  onVideoAdClicked");
            if (videoCallback != null){
                videoCallback.onEvent(2,getAdvertCode());
            }

        }

        @Override
        public void onVideoComplete(String s) {
            if (videoCallback != null){
                videoCallback.onEvent(5,getAdvertCode());
            }
        }


        @Override
        public void onEndcardShow(String s) {

        }
    };


    @Override
    public void validateAdsAdapter(Activity activity) {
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
     * Stores the callback before calling load so the listener already has it when the result
     * arrives; with no handler it fails at once with code 5.
     */
    @Override
    public void reloadInterstitialAdvert(Activity activity, ReloadCallback reloadCallback) {
        Logger.info("Mintegral reloadInterstitialAdvert");
        this.reloadInterCallback = reloadCallback;
        if (mMtgInterstitalVideoHandler != null)
            mMtgInterstitalVideoHandler.load();
        else
        {
            reloadCallback.onReloadFailed(5,0,"APPID 为空",getAdvertCode());
        }
    }

    @Override
    public void reloadVideoAdvert(Activity activity, ReloadCallback reloadCallback) {
        this.reloadVideoCallback = reloadCallback;
        Logger.info("Mintegral   reloadVideoAdvert");
        if (mMvRewardVideoHandler != null) {
            mMvRewardVideoHandler.load();
        }else
        {
            reloadCallback.onReloadFailed(5,0,"APPID 为空",getAdvertCode());
        }
    }

    /**
     * Shows only when the handler exists and reports ready; otherwise it sends onError with code 2
     * to the passed callback and starts no load. For example, with a missing unit ID the handler
     * is null, isReady is never called, and the error is sent immediately.
     */
    @Override
    public void showIntersititalAdvert(Activity activity, AdvertCallback intersititalCallback) {
        this.intersititalCallback = intersititalCallback;
        Logger.info("Mintegral showIntersititalAdvert");
        if (mMtgInterstitalVideoHandler != null && mMtgInterstitalVideoHandler.isReady()) {
            mMtgInterstitalVideoHandler.show();

        } else {
            intersititalCallback.onError(2,"未成功预加载",getAdvertCode());
        }
    }

    /**
     * Same gate as the interstitial path, but the not-ready error uses code 0 instead of 2.
     */
    @Override
    public void showVideoAdvert(Activity activity, AdvertCallback videoCallback) {
        this.videoCallback = videoCallback;
        Logger.info("Mintegral  showVideoAdvert");
        if (mMvRewardVideoHandler != null && mMvRewardVideoHandler.isReady()) {
            mMvRewardVideoHandler.show("1");
        } else {
            videoCallback.onError(0,"未成功预加载",getAdvertCode());
        }


    }

    /**
     * Both IsLoaded checks use the same null-and-ready test as the show methods, so true here
     * means the matching show call will reach the SDK.
     */
    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
       return mMtgInterstitalVideoHandler != null && mMtgInterstitalVideoHandler.isReady();
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return mMvRewardVideoHandler != null && mMvRewardVideoHandler.isReady();
    }


}
