/*
 * Wraps one ad SDK's banner, interstitial, rewarded video and splash formats behind the
 * AdvertAdapter lifecycle, and turns SDK listener events into AdvertCallback events and
 * ReloadCallback results. onCreate must run first: it reads IDs from online config into static
 * fields, builds the full-screen container that hosts interstitials, fixes the interstitial size
 * from the current orientation and starts the banner load. Interstitials and videos follow a
 * reload-then-show order. A reload call creates a fresh SDK ad object, the listener sets the
 * loaded flags, and the show call checks those flags before displaying. The splash format is
 * self-contained and reads its own config on each call.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.drateno.advert.banner.AdViewLayout;
import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.common.utils.Logger;
import com.drateno.onlineconfig.OnlineConfigManager;

import java.util.List;

public class AdvertAdaptergdt extends AdvertAdapter {

    public static final String CHANNEL_CODE = "gdt";
    public static final String KEY_Gdt_APP_ID = "ad_gdt_app_id";
    public static final String KEY_Gdt_SPLASH_ID = "ad_gdt_splash_id";
    public static final String KEY_Gdt_BANNER_ID = "ad_gdt_banner_id";
    public static final String KEY_Gdt_INTERSTITIAL_ID = "ad_gdt_interstitial_id";
    public static final String KEY_Gdt_INTERSTITIAL_CLOSE = "ad_gdt_interstitial_close";
    public static final String KEY_Gdt_INTERSTITIAL_CONTROL = "ad_gdt_interstitial_control";
    public static final String KEY_Gdt_VIDEO_ID = "ad_gdt_video_id";
    public static final String KEY_SPLASH_fetchDelay = "splashads_fetchdelay";
    /**
     * These IDs are static, so every instance shares them. onCreate overwrites them, and
     * showSplashAdvert overwrites APP_ID again with the splash-section value.
     */
    public static String APP_ID = "";
    public static String BANNERL_ID = "";
    public static String INTERSTITIAL_ID = "";
    public static String VIDEO_ID = "";
    /**
     * Set by the interstitial listener on load and cleared on failure, on each reload and after
     * every showIntersititalAdvert call. interstitialAdvertIsLoaded returns this flag directly.
     */
    private boolean isLoaded = false;
    /**
     * Kept only to be passed to AdViewLayout.addViewWithGravity on the next showBanner.
     */
    private int align = 34;
    private int refreshTime = 15;
    private boolean isBannerLoaded = false;
    private String errorMsg = "";
    private BannerView bv;

    private AdvertCallback callback;
    private AdvertCallback intersititalCallback;
    private AdvertCallback bannerCallback;
    private AdvertCallback videoCallback;

    private RelativeLayout container;

    private ADSize adSize;
    private NativeExpressAD nativeExpressAD;
    /**
     * Interstitial listener, shared by every NativeExpressAD that reloadInterstitialAdvert
     * creates. It sends code 0 to intersititalCallback on close, 2 on click and 4 on exposure.
     */
    private NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {

        // 请求广告后的得到的回调
        @Override
        public void onADLoaded(List<NativeExpressADView> adList) {
            isLoaded = true;

            Logger.debug("Advert, Gdt Interstitial onADReceive ... ");
            // Frees the view from an earlier load before the field is replaced, so only one loaded
            // interstitial view is held at a time.
            if (nativeExpressADView != null) {
                nativeExpressADView.destroy();
            }

            // Makes the container visible and empty again, since onADClosed hides it.
            // showIntersititalAdvert can then add the new view without stacking it on an old one.
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            // Only the first ad is kept, which matches the single ad requested by loadAD(1).
            nativeExpressADView = adList.get(0);
            // Reported once the view is kept, so the callback can show it at once.
            if (reloadInterCallback != null) {
                reloadInterCallback.onReloadSucceeded(getAdvertCode());
            }
        }

        @Override
        public void onRenderSuccess(NativeExpressADView adView) {

        }

        // 广告页面被关闭的时候回调
        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            Logger.debug("Advert Gdt onAdClose ...");

            // Clears and hides the overlay only when it holds a view, so a close with an already
            // empty container leaves visibility as it is.
            if (container != null && container.getChildCount() > 0) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }

            if (intersititalCallback != null) intersititalCallback.onEvent(0, getAdvertCode());
        }

        @Override
        public void onRenderFail(NativeExpressADView adView) {

        }

        //用户点击广告的时候回调
        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
            if (intersititalCallback != null) intersititalCallback.onEvent(2, getAdvertCode());
        }

        //广告离开应用的时候回调
        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

        }

        // 广告视图展示的时候回调
        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            Logger.debug("Advert Gdt onADOpened ...");
            if (intersititalCallback != null) intersititalCallback.onEvent(4, getAdvertCode());
        }


        //请求失败时回调
        @Override
        public void onNoAD(AdError adError) {
            // Failure reaches the reload caller with code 6 plus the SDK's own error code and
            // message.
            isLoaded = false;
            if (reloadInterCallback != null)
                reloadInterCallback.onReloadFailed(6, adError.getErrorCode(), adError.getErrorMsg(), getAdvertCode());
            Logger.info("Advert, Gdt Interstitial onNoAD ... " + adError.getErrorMsg());
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView adView) {

        }

        //全屏 广告关闭的 时候回调
        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

        }



    };

    /**
     * Holds the last loaded interstitial view until the next successful load or onDestroy destroys
     * it.
     */
    private NativeExpressADView nativeExpressADView;

    @Override
    public boolean hasLoadBanner() {
        return isBannerLoaded;
    }

    private ReloadCallback reloadInterCallback;

    @Override
    public void onCreate(Activity activity) {
        INTERSTITIAL_ID = Yodo1OnlineConfigAgent.getConfigValue(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_Gdt_INTERSTITIAL_ID);
        APP_ID = Yodo1OnlineConfigAgent.getConfigValue(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_Gdt_APP_ID);
        VIDEO_ID = Yodo1OnlineConfigAgent.getConfigValue(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_Gdt_VIDEO_ID);
        BANNERL_ID = Yodo1OnlineConfigAgent.getConfigValue(Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd, CHANNEL_CODE, KEY_Gdt_BANNER_ID);
        // The config value must parse as an integer, or Integer.valueOf throws
        // NumberFormatException. It is read once here and handed to the banner's setRefresh.
        refreshTime = Integer.valueOf(OnlineConfigManager.getInstance().getValue("Platform_AdsRefreshInterval", "15"));

        // APP_ID is looked up under the interstitial section first, then video, then banner. The
        // first non-empty value wins.
        if (TextUtils.isEmpty(APP_ID)) {
            APP_ID = Yodo1OnlineConfigAgent.getConfigValue(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_Gdt_APP_ID);
        }
        if (TextUtils.isEmpty(APP_ID)) {
            APP_ID = Yodo1OnlineConfigAgent.getConfigValue(Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd, CHANNEL_CODE, KEY_Gdt_APP_ID);
        }

        // Full-size centered overlay on the activity's content root. It stays in the hierarchy for
        // the adapter's lifetime and is only emptied or hidden.
        FrameLayout rootView = activity.findViewById(android.R.id.content);
        container = new RelativeLayout(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        container.setLayoutParams(params);
        rootView.addView(container);


        // Size is chosen once here. Portrait uses full width, and other orientations use a fixed
        // width of 340. A later rotation does not change adSize, which reloadInterstitialAdvert
        // and showIntersititalAdvert both use.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.debug("Advert, showIntersititalAdvert , Gdt   竖屏广告");
            adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        } else {
            Logger.debug("Advert, showIntersititalAdvert , Gdt   横屏广告");
            adSize = new ADSize(340, ADSize.AUTO_HEIGHT);
        }

        initBanner(activity);
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Only the interstitial view is released here. The banner is released through
        // removeBanner.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
    }

    @Override
    public void onCreateApplication(Application app) {

    }

    private void initBanner(Activity activity) {
        // Skipped only when both the app ID and banner ID are empty. With either one present, a
        // BannerView is built.
        if (TextUtils.isEmpty(APP_ID) && TextUtils.isEmpty(BANNERL_ID)) {
            Logger.error("Gdt  SDKKey  is null");
            return;
        }
        // The banner is built once, and later calls keep the existing instance. removeBanner sets
        // it back to null.
        if (bv == null) {
            bv = new BannerView(activity, com.qq.e.ads.banner.ADSize.BANNER, APP_ID, BANNERL_ID);
            bv.setRefresh(refreshTime);

            bv.setADListener(new AbstractBannerADListener() {

                @Override
                public void onADReceiv() {
                    Logger.debug("Gdt onADReceiv ");
                    // Load success and failure both send event 3 to the callback stored by the
                    // last showBanner. Only isBannerLoaded tells the two apart.
                    isBannerLoaded = true;
                    if (callback != null) callback.onEvent(3, getAdvertCode());
                }

                @Override
                public void onNoAD(AdError adError) {
                    Logger.debug("Gdt onNoAD ");
                    isBannerLoaded = false;
                    // Before any showBanner call, callback is still null, so these events are
                    // dropped.
                    if (callback != null) callback.onEvent(3, getAdvertCode());
                }
            });

            bv.loadAD();

        }
    }

    @Override
    public void removeBanner(Activity activity) {
        // Cleared before the view goes, so a later showBanner reports an error instead of adding a
        // destroyed view.
        isBannerLoaded = false;
        if (bv != null) {
            AdViewLayout.removeFromParent(activity, bv);
            bv.destroy();
            bv = null;
        }
    }

    @Override
    public void showBanner(Activity activity, AdvertCallback callback) {
        this.callback = callback;

        if (TextUtils.isEmpty(APP_ID) && TextUtils.isEmpty(BANNERL_ID)) {
            Logger.error("Gdt  SDKKey  is null");
            callback.onError(0, "SDK_KEY null", getAdvertCode());
            return;
        }

        // Shows only what initBanner already loaded; nothing is fetched here. When the load has
        // not completed, the caller gets onError with code 0.
        if (isBannerLoaded) {
            Logger.debug("Gdt showBanner ");

            AdViewLayout.addViewWithGravity(activity, bv, align);

            callback.onEvent(4, getAdvertCode());
        } else {
            callback.onError(0, errorMsg, getAdvertCode());
        }

    }

    @Override
    public void hideBanner(Activity activity) {
        Logger.debug("Gdt hideBanner ");
        // Only detaches the view. The BannerView and isBannerLoaded are left as they are, so
        // showBanner can add it again.
        if (bv != null) {

            AdViewLayout.removeFromParent(activity, bv);
        }
    }

    @Override
    public void setBannerAlign(Activity activity, int align) {
        // Takes effect on the next showBanner; a banner already on screen keeps its position.
        this.align = align;
        Logger.debug("Gdt setBannerAlign");
    }

    @Override
    public void showIntersititalAdvert(Activity activity, AdvertCallback callback) {
        Logger.debug("Advert, showIntersititalAdvert , Gdt");

        this.intersititalCallback = callback;

        // Needs both a loaded view and the flag.
        if (nativeExpressADView != null && isLoaded) {
            nativeExpressADView.setAdSize(adSize);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            nativeExpressADView.setLayoutParams(params);

            // The view is added first and rendered afterwards. The SDK then draws into a view that
            // is already in the overlay.
            container.addView(nativeExpressADView);

            nativeExpressADView.render();
        } else {
            if (intersititalCallback != null) {
                intersititalCallback.onError(2, "未成功预加载", getAdvertCode());
            }
        }
        // Runs on both branches, so each loaded ad can be shown at most once. A new
        // reloadInterstitialAdvert is needed before the next show.
        isLoaded = false;
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return isLoaded;
    }

    private ReloadCallback reloadVideoCallback;

    @Override
    public void reloadInterstitialAdvert(Activity activity, ReloadCallback callback) {
        // Cleared before the ID check, so a failed or pending reload never reports the previous ad
        // as loaded.
        isLoaded = false;
        this.reloadInterCallback = callback;
        // Reports code 5 only when both IDs are empty. With just one of them set, the SDK request
        // still goes out.
        if (TextUtils.isEmpty(INTERSTITIAL_ID) && TextUtils.isEmpty(APP_ID)) {
            Logger.info("GDT appid或者插屏ID为空 ");
            callback.onReloadFailed(5, 0, "", getAdvertCode());
            return;
        }

        // A new SDK object is built on every reload with the adSize fixed in onCreate. onCreate
        // must therefore have run first.
        nativeExpressAD = new NativeExpressAD(activity, adSize, APP_ID, INTERSTITIAL_ID, adListener);
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build()
        );
        nativeExpressAD.loadAD(1);
    }

    // ----------------------------- 视频 ---------------------------------------------------------------------------------------------------------------
    private RewardVideoAD rewardVideoAD;
    /**
     * adLoaded is set when the ad data arrives, and videoCached when the video file is ready.
     * videoAdvertIsLoaded needs both.
     */
    private boolean adLoaded;// 广告是否加载成功
    private boolean videoCached;//视频资源是否缓存成功
    private RewardVideoADListener videoListener = new RewardVideoADListener() {
        @Override
        public void onADLoad() {
            adLoaded = true;

            Logger.debug("GDT onADLoad ");
        }

        @Override
        public void onVideoCached() {
            videoCached = true;
            Logger.debug("GDT onVideoCached ");

            // Success is reported to the reload caller only on caching, not on onADLoad. A caller
            // waiting on the reload therefore hears back only once the video can play.
            if (reloadVideoCallback != null) reloadVideoCallback.onReloadSucceeded(getAdvertCode());
        }

        @Override
        public void onADShow() {
            Logger.debug("GDT onADShow ");
            // The last showVideoAdvert caller receives 4 when shown, 5 on reward, 2 on click and 0
            // on close.
            if (videoCallback != null) videoCallback.onEvent(4, getAdvertCode());
        }

        @Override
        public void onADExpose() {
            Logger.debug("GDT onADExpose ");
        }

        @Override
        public void onReward() {
            Logger.debug("GDT onReward ");
            if (videoCallback != null) videoCallback.onEvent(5, getAdvertCode());
        }

        @Override
        public void onADClick() {
            Logger.debug("GDT onADClick ");
            if (videoCallback != null) videoCallback.onEvent(2, getAdvertCode());

        }

        @Override
        public void onVideoComplete() {
            Logger.debug("GDT onVideoComplete ");
        }

        @Override
        public void onADClose() {
            Logger.debug("GDT onADClose ");
            if (videoCallback != null) videoCallback.onEvent(0, getAdvertCode());
        }

        @Override
        public void onError(AdError error) {
            Logger.info("GDT Error = " + error.getErrorMsg());
            // Load and playback errors both pass through here. They go only to the reload callback
            // with code 6 and the SDK's error details, not to videoCallback.
            if (reloadVideoCallback != null)
                reloadVideoCallback.onReloadFailed(6, error.getErrorCode(), error.getErrorMsg(), getAdvertCode());
        }
    };

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return videoCached && adLoaded;
    }

    @Override
    public void reloadVideoAdvert(Activity activity, ReloadCallback callback) {
        this.reloadVideoCallback = callback;

        if (TextUtils.isEmpty(VIDEO_ID) && TextUtils.isEmpty(APP_ID)) {
            Logger.info("GDT appid或者视频ID为空 ");
            callback.onReloadFailed(5, 0, "", getAdvertCode());
            return;
        }
        Logger.debug("GDT reloadVideoAdvert ");
        rewardVideoAD = new RewardVideoAD(activity, APP_ID, VIDEO_ID, videoListener);
        // Flags are reset before loadAD, so videoAdvertIsLoaded returns false while the new
        // request is pending.
        adLoaded = false;
        videoCached = false;
        rewardVideoAD.loadAD();
    }

    @Override
    public void showVideoAdvert(Activity activity, AdvertCallback callback) {
        this.videoCallback = callback;

        Logger.debug("GDT showVideoAdvert ");

        // The show path checks adLoaded but not videoCached.
        if (adLoaded && rewardVideoAD != null) {
            if (!rewardVideoAD.hasShown()) {
                long delta = 1000;// 过期时间预留 1s 缓冲
                // Shows only while at least one second remains before expiry. For example, with an
                // expire timestamp of 60000, showAD runs while elapsedRealtime is below 59000 and
                // reports the expired error from then on.
                if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - delta)) {
                    rewardVideoAD.showAD();
                } else {
                    videoCallback.onError(2, "激励视频广告已过期，请再次请求广告后进行广告展示！", getAdvertCode());
                }
            } else {
                //此条广告已经展示过，请再次请求广告后进行广告展示！
                videoCallback.onError(2, "此条广告已经展示过，请再次请求广告后进行广告展示！", getAdvertCode());
            }
        } else {
            videoCallback.onError(2, "成功加载广告后再进行广告展示", getAdvertCode());
        }
    }

    public static String SPLASH_ID = "";
    private int fetchDelay = 3000;

    @Override
    public void showSplashAdvert(Activity activity, AdvertCallback callback) {
        // Config is read on every splash call rather than in onCreate. The splash can therefore
        // run before onCreate, and it replaces the shared APP_ID.
        SPLASH_ID = Yodo1OnlineConfigAgent.getConfigValue(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd, CHANNEL_CODE, KEY_Gdt_SPLASH_ID);
        APP_ID = Yodo1OnlineConfigAgent.getConfigValue(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd, CHANNEL_CODE, KEY_Gdt_APP_ID);

        String fetchDelayString = OnlineConfigManager.getInstance().getValue("Platform_SplashAdShowTime", "3");

        try {
            // The config holds seconds and is scaled to milliseconds, so "3" gives 3000. A
            // non-numeric value falls back to 3000.
            fetchDelay = Integer.valueOf(fetchDelayString)*1000;
        } catch ( NumberFormatException e){
            fetchDelay = 3000;
            Logger.error("fetchDelay 数据异常");
        }

        // Like the other formats, the splash is refused only when both IDs are empty.
        if (TextUtils.isEmpty(APP_ID) && TextUtils.isEmpty(SPLASH_ID)) {
            Logger.info("GDT appid为空  不展示开屏广告");
            callback.onError(0, "gdt  appid is null", getAdvertCode());
            return;
        }

        Logger.info("gdt  splash  show");


        ViewGroup rootDecorView = activity.findViewById(android.R.id.content);

        // The listener captures this call's callback. It sends 0 on dismiss, 4 on present, 2 on
        // click and an error with code 3 when no ad is returned.
        SplashADListener adListener = new SplashADListener() {
            @Override
            public void onADDismissed() {
                callback.onEvent(0, getAdvertCode());
            }

            @Override
            public void onNoAD(AdError error) {
                Logger.info("gdt  splash  onNoAD : " + error.getErrorCode());
                callback.onError(3, error.getErrorMsg(), getAdvertCode());
            }

            @Override
            public void onADPresent() {
                callback.onEvent(4, getAdvertCode());
            }

            @Override
            public void onADClicked() {
                callback.onEvent(2, getAdvertCode());
            }

            @Override
            public void onADTick(long millisUntilFinished) {

            }

            @Override
            public void onADExposure() {

            }

        };

        // The SplashAD object is not stored anywhere. No further calls are made on it, so the
        // splash is followed only through the listener's events.
        new SplashAD(activity, rootDecorView, APP_ID, SPLASH_ID, adListener, fetchDelay);
    }
}
