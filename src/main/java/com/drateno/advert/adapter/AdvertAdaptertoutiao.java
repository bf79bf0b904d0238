/*
 * Adapts one ad SDK (TTAdSdk) to the AdvertAdapter contract for banner, full-screen interstitial,
 * rewarded video and splash ads, with the app id and ad unit ids read from Yodo1OnlineConfigAgent.
 * onCreate sets up the SDK once per process, creates the TTAdNative, starts the only banner
 * request and reads the interstitial settings. Each reload sends an async request, and a shared
 * listener stores the loaded ad in a field and reports to the last ReloadCallback given. Each show
 * plays the held ad once, clears it, and forwards SDK events to the last AdvertCallback as codes 0
 * (close or skip), 2 (click), 4 (show) and 5 (video complete). Before onCreate the ids are empty,
 * so reloads fail with code 5.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.drateno.advert.banner.AdViewLayout;
import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.common.utils.AppInfoUtils;
import com.drateno.common.utils.Logger;

public class AdvertAdaptertoutiao extends AdvertAdapter {

    /**
     * View of the last banner received; it stays null until onBannerAdLoad gets a non-null view,
     * and until then showBanner reports errorMsg.
     */
    private View bannerView;
    /**
     * Gravity value handed to AdViewLayout.addViewWithGravity; 34 is used until setBannerAlign
     * replaces it.
     */
    private int align = 34;

    private AdvertCallback bannerCallback;
    private String banner_id;
    /**
     * Set when onBannerAdLoad receives a non-null ad object, cleared only by removeBanner;
     * hasLoadBanner returns it.
     */
    private boolean isLoaded = false;
    /**
     * Text of the last banner load error, empty until onError runs; showBanner passes it on when
     * there is no view.
     */
    private String errorMsg = "";

    public static final String CHANNEL_CODE = "Toutiao";
    public static final String KEY_APPID = "ad_toutiao_appid";
    public static final String KEY_BANNER_ID = "ad_toutiao_banner_id";

    public static final String KEY_INTERSTITIAL_ID = "ad_toutiao_fullscreenvideo_id";
    private String interstitial_id;

    public static final String KEY_SPLASH_ID = "ad_toutiao_splash_id";
    public static final String KEY_VIDEO_ID = "ad_toutiao_video_id";
    private String video_id;

    /**
     * Set by each showIntersititalAdvert, so interstitial events go to whichever caller showed
     * last.
     */
    private AdvertCallback intersititalCallback;

    /**
     * The shared listeners adLister and rewardAdLister report through these, so a newer reload
     * replaces the callback an older pending request will reach.
     */
    private ReloadCallback reloadInterCallback;
    private ReloadCallback reloadVideoCallback;

    /**
     * 1 for portrait and 2 otherwise, set by initInter and put into the interstitial AdSlot; it
     * stays 0 when no interstitial id is configured.
     */
    private int orientation;

    private AdvertCallback videoCallback;
    /**
     * isCached is set by onRewardVideoCached and isLoading guards against overlapping reward
     * requests; showVideoAdvert resets both.
     */
    private boolean isCached = false;
    private boolean isLoading = false;
    /**
     * The activity's content view, looked up on each showSplashAdvert and used to add and later
     * remove the splash view.
     */
    private FrameLayout mSplashContainer;

    /**
     * Created in onCreate and replaced by showSplashAdvert with one bound to the splash activity;
     * all load calls go through the current one.
     */
    private TTAdNative mTTAdNative;
    //视频广告（头条）
    private TTRewardVideoAd mttRewardVideoAd;
    //插屏广告（头条）
    private TTFullScreenVideoAd mttFullVideoAd;

    /**
     * Static, so it is shared by every adapter instance in the process.
     */
    private static boolean sInit;

    /**
     * Only appId and appName come from the arguments; the remaining options are fixed.
     */
    private static TTAdConfig buildConfig(Context context, String appid) {

        return new TTAdConfig.Builder()
                .appId(appid)//appId
                .useTextureView(true)//使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(AppInfoUtils.getAppName(context))//APP的名字
                .titleBarTheme(1)//落地页主题  0 为白   1 为黑
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(false) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                .directDownloadNetworkType(4) //允许直接下载的网络状态集合
                .supportMultiProcess(false)//是否支持多进程
                .build();
    }

    private static void doInit(Context context) {
        // sInit is static and becomes true only after TTAdSdk.init, so the SDK is set up once per
        // process. An appid missing under all three ad types leaves sInit false, and get() then
        // throws.
        if (!sInit) {
            // Looks under interstitial, then video, then splash config and keeps the first
            // non-empty value; e.g. an empty interstitial appid and a video appid of "x" gives "x"
            // and the splash entry is not read.
            String appidTemp = Yodo1OnlineConfigAgent.getConfigValue(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_APPID);
            if (TextUtils.isEmpty(appidTemp)) {
                appidTemp = Yodo1OnlineConfigAgent.getConfigValue(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_APPID);
            }
            if (TextUtils.isEmpty(appidTemp)) {
                appidTemp = Yodo1OnlineConfigAgent.getConfigValue(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd, CHANNEL_CODE, KEY_APPID);
            }
            if (TextUtils.isEmpty(appidTemp)) {
                Logger.error("今日头条 " + "appid" + " 未设置");
                return;
            }
            // sInit is set only after init returns, so if init throws the flag stays false.
            TTAdSdk.init(context, buildConfig(context, appidTemp));
            sInit = true;
        }
    }

    /**
     * 获取已初始化的 TTAdSdk 管理器
     *
     * @return TTAdManager
     */
    public static TTAdManager get() {
        // Throws unless doInit found an appid. onCreate does not call it then; in
        // showSplashAdvert it becomes onError(3, ...).
        if (!sInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    @Override
    public String getAdvertCode() {
        return CHANNEL_CODE;
    }

    @Override
    public void onCreateApplication(Application app) {

    }

    @Override
    public void onCreate(Activity activity) {
        // The application context is passed, so the SDK setup is not tied to this activity.
        doInit(activity.getApplicationContext());
        // Without an appid nothing is set up, and every reload reports a missing id.
        if (!sInit) {
            return;
        }
        // The video id is read here; the banner and interstitial ids are read by initBanner and
        // initInter.
        video_id = Yodo1OnlineConfigAgent.getConfigValue(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_VIDEO_ID);
        //创建TTAdNative对象
        mTTAdNative = get().createAdNative(activity);

        // initBanner needs mTTAdNative, so it must run after the line above.
        initBanner(activity);
        initInter(activity);

    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void setBannerAlign(Activity activity, int align) {
        // Only stored; it takes effect at the next showBanner, and a banner already on screen
        // keeps its place.
        this.align = align;
        Logger.debug("Toutiao setBannerAlign");
    }

    @Override
    public boolean hasLoadBanner() {
        // Reflects that an ad object arrived; showBanner checks bannerView on its own.
        return isLoaded;
    }

    @Override
    public void removeBanner(Activity activity) {
        // Unlike hideBanner this also clears isLoaded; bannerView is kept, so a later showBanner
        // can add the same view again.
        isLoaded = false;
        if (bannerView != null) {
            AdViewLayout.removeFromParent(activity, bannerView);
        }
    }

    @Override
    public void hideBanner(Activity activity) {
        Logger.debug("Toutiao hideBanner ");
        if (bannerView != null)
            AdViewLayout.removeFromParent(activity, bannerView);
    }

    @Override
    public void showBanner(Activity activity, AdvertCallback callback) {
        // Stored before the id check so the banner's click and show listeners report to the latest
        // caller.
        bannerCallback = callback;
        if (TextUtils.isEmpty(banner_id)) {
            Logger.error("Gdt " + " SDKKey " + " is null");
            callback.onError(0, "SDK_KEY null", getAdvertCode());
            return;
        }
        if (bannerView != null) {
            Logger.debug("Gdt showBanner ");
            AdViewLayout.addViewWithGravity(activity, bannerView, align);
        } else {
            // While the banner request is still pending, errorMsg is still empty and that empty
            // text is sent.
            callback.onError(0, errorMsg, getAdvertCode());
        }
    }

    /**
     * Sends one banner request per onCreate; nothing in this class requests a banner again.
     */
    private void initBanner(final Activity activity) {
        banner_id = Yodo1OnlineConfigAgent.getConfigValue(Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd, CHANNEL_CODE, KEY_BANNER_ID);
        if (TextUtils.isEmpty(banner_id)) {
            Logger.error("Gdt " + " SDKKey " + " is null");
            return;
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(banner_id)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 257)
                .build();
        //加载banner广告
        mTTAdNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
            @Override
            public void onBannerAdLoad(TTBannerAd ad) {
                if (ad == null) {
                    return;
                }
                isLoaded = true;
                //获取banner广告的view
                bannerView = ad.getBannerView();
                if (bannerView == null) {
                    return;
                }

                //设置广告互动监听回调
                ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (bannerCallback != null) {
                            bannerCallback.onEvent(2, getAdvertCode());
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (bannerCallback != null) {
                            bannerCallback.onEvent(4, getAdvertCode());
                        }
                    }
                });
                //设置广告中dislike按钮回调
                ad.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        // Choosing a dislike reason takes the view off screen but leaves isLoaded
                        // true.
                        hideBanner(activity);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                Logger.debug("Toutiao " + " Banner : " + code + "   " + message);
                // Kept for showBanner, which has no other way to learn why no view exists.
                errorMsg = CHANNEL_CODE + " " + " Banner : " + code + "   " + message;
            }
        });
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // True as soon as an ad object is held, without waiting for onFullScreenVideoCached.
        return mttFullVideoAd != null;
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, final ReloadCallback callback) {
        this.reloadInterCallback = callback;
        if (TextUtils.isEmpty(interstitial_id)) {
            Logger.warn("toutiao " + " interstitial_id is null");
            // A missing id fails at once with code 5 and no request is sent.
            reloadInterCallback.onReloadFailed(5, 0, " ", getAdvertCode());
            return;
        }

        // Uses the orientation captured by initInter at onCreate, not the activity's current one.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(interstitial_id)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation)
                .build();
        // adLister is shared, so the result goes to whatever reloadInterCallback holds when the
        // SDK answers.
        mTTAdNative.loadFullScreenVideoAd(adSlot, adLister);
    }

    private void initInter(Activity activity) {
        interstitial_id = Yodo1OnlineConfigAgent.getConfigValue(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_INTERSTITIAL_ID);
        if (TextUtils.isEmpty(interstitial_id)) {
            Logger.warn("toutiao " + " interstitial_id is null");
            return;
        }
        // Read once here, so a later rotation does not change the slot; e.g. ORIENTATION_PORTRAIT
        // gives 1 and landscape gives 2.
        int mOrientation = activity.getResources().getConfiguration().orientation;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            orientation = 1;
        } else {
            //横屏
            orientation = 2;
        }
    }

    @Override
    public void showIntersititalAdvert(Activity activity, final AdvertCallback callback) {
        this.intersititalCallback = callback;
        if (mttFullVideoAd != null) {
            mttFullVideoAd.showFullScreenVideoAd(activity);
            // Cleared right after the show call, so each loaded ad plays once and a new reload is
            // needed for the next one.
            mttFullVideoAd = null;
        } else {
            // Code 2 means no ad was held at show time.
            callback.onError(2, "未成功预加载", getAdvertCode());
        }
    }

    @Override
    public void reloadVideoAdvert(Activity activity, ReloadCallback callback) {
        this.reloadVideoCallback = callback;
        if (TextUtils.isEmpty(video_id)) {
            Logger.warn("toutiao " + " video_id is null");
            reloadVideoCallback.onReloadFailed(5, 0, "", getAdvertCode());
            return;
        }
        // showVideoAdvert and a failed request clear isLoading, so a reload is skipped only while
        // a request is out or an ad is held.
        if (mttRewardVideoAd == null && !isLoading) {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(video_id)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
            //请求广告，调用rewardVideoAd异步请求广告
            mTTAdNative.loadRewardVideoAd(adSlot, rewardAdLister);
            isLoading = true;
        } else {
            Logger.warn("toutiao " + " reloadVideoAdvert " + " 当前正在loading");
        }
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // Both are needed: the ad object from onRewardVideoAdLoad and the local copy signalled by
        // onRewardVideoCached.
        return mttRewardVideoAd != null && isCached;
    }

    @Override
    public void showVideoAdvert(Activity activity, AdvertCallback callback) {
        this.videoCallback = callback;
        if (mttRewardVideoAd != null && isCached) {
            //在获取到广告后展示
            mttRewardVideoAd.showRewardVideoAd(activity);
            mttRewardVideoAd = null;
        } else {
            Logger.warn("AdvertAdaptertoutiao " + "rewardVideoAd" + " 没有广告缓存");
            // If an ad is held but not yet cached it is kept, so a later onRewardVideoCached can
            // still make it showable.
            videoCallback.onError(2, "未成功预加载", getAdvertCode());
        }
        // Reset whether or not the show happened, so the next reload may send a request once no ad
        // is held.
        isCached = false;
        isLoading = false;
    }

    @Override
    public void showSplashAdvert(Activity activity, final AdvertCallback callback) {

        // Read on every call, and doInit below lets a splash run before onCreate has set anything
        // up.
        final String splashId = Yodo1OnlineConfigAgent.getConfigValue(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd, CHANNEL_CODE, KEY_SPLASH_ID);

        doInit(activity);
        if (TextUtils.isEmpty(splashId)) {
            Logger.error("toutiao " + " splash is null");
            // Code 0 is used when no splash id is configured; no request is made.
            callback.onError(0, "toutiao " + " appid is null", getAdvertCode());
            return;
        }
        try {
            // get() throws when the SDK was never set up, which the catch below turns into onError
            // with code 3.
            mTTAdNative = get().createAdNative(activity);
            // The splash view is laid over the activity's content and taken off again when it
            // ends, so the app's own views stay.
            mSplashContainer = activity.findViewById(android.R.id.content);
            //创建广告请求参数AdSlot,具体参数含义参考文档
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(splashId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();

            //加载广告
            mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                @Override
                public void onError(int code, String message) {
                    Logger.error("toutiao " + " splash onError : " + message);
                    // SDK load errors and timeouts both reach the caller as code 3, told apart
                    // only by the message.
                    callback.onError(3, "tt onError : " + message, getAdvertCode());
                }

                @Override
                public void onTimeout() {
                    Logger.error("toutiao " + " splash onTimeout");
                    callback.onError(3, "tt onTimeout ", getAdvertCode());
                }

                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    Logger.debug("tt  初始化开屏广告设置 " + " onSplashAdLoad");

                    //获取广告的view
                    final View view = ad.getSplashView();
                    //将SplashView 添加到ViewGroup中,注意开屏广告view：width >=70%屏幕宽；height >=50%屏幕高（如需点击下载Dialog浮层不被遮挡，开屏广告区域大于60%）
                    mSplashContainer.addView(view);
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            callback.onEvent(2, getAdvertCode());
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            callback.onEvent(4, getAdvertCode());
                        }

                        @Override
                        public void onAdSkip() {
                            // Skip and time-over both remove the view and send event 0, so the
                            // caller sees one kind of end either way.
                            mSplashContainer.removeView(view);
                            callback.onEvent(0, getAdvertCode());
                        }

                        @Override
                        public void onAdTimeOver() {
                            mSplashContainer.removeView(view);
                            callback.onEvent(0, getAdvertCode());
                        }
                    });
                }
            });
        } catch (Exception e) {
            Logger.warn("TT " + " onError " + " " + e.getMessage());
            callback.onError(3, "tt onError : " + e.getMessage(), getAdvertCode());
        }
    }

    //激励视频广告的加载回调
    private TTAdNative.RewardVideoAdListener rewardAdLister = new TTAdNative.RewardVideoAdListener() {

        @Override
        public void onError(int code, String message) {
            Logger.warn("AdvertAdaptertoutiao" + " rewardVideo" + " onError code==" + code + "  message==" + message);
            // Clearing isLoading lets the next reload retry; failure code 6 carries the SDK's own
            // code and message.
            isLoading = false;
            if (reloadVideoCallback != null) {
                reloadVideoCallback.onReloadFailed(6, code, message, getAdvertCode());
            }
        }

        //视频广告素材加载到本地,回调后,视频广告可以进行播放
        @Override
        public void onRewardVideoCached() {
            // Makes videoAdvertIsLoaded true once an ad is also held.
            isCached = true;
            Logger.debug("toutiao" + "  onRewardVideoCached");
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            // Success is reported before mttRewardVideoAd is assigned and before the video is
            // cached, so videoAdvertIsLoaded can still be false right after onReloadSucceeded.
            if (reloadVideoCallback != null) {
                reloadVideoCallback.onReloadSucceeded(getAdvertCode());
            }
            mttRewardVideoAd = ad;

            // Show, close, bar click and completion become events 4, 0, 2 and 5 on the latest
            // videoCallback; the reward check is only logged.
            mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdShow() {
                    Logger.debug("AdvertAdaptertoutiao " + "rewardVideoAd" + " show");
                    if (videoCallback != null) {
                        videoCallback.onEvent(4, getAdvertCode());
                    }
                }

                @Override
                public void onAdClose() {
                    Logger.debug("AdvertAdaptertoutiao " + "rewardVideoAd" + " close");
                    if (videoCallback != null) {
                        videoCallback.onEvent(0, getAdvertCode());
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    if (videoCallback != null) {
                        videoCallback.onEvent(2, getAdvertCode());
                    }
                }

                @Override
                public void onVideoComplete() {
                    Logger.debug("AdvertAdaptertoutiao " + "rewardVideoAd" + " complete");
                    if (videoCallback != null) {
                        videoCallback.onEvent(5, getAdvertCode());
                    }
                }

                @Override
                public void onVideoError() {
                    // Playback errors are only logged and reach no callback.
                    Logger.debug("AdvertAdaptertoutiao " + "rewardVideoAd" + " onVideoError");
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    Logger.debug("AdvertAdaptertoutiao " + "rewardVideoAd" + " verify:" + rewardVerify + " amount:" +
                            rewardAmount + " name:" + rewardName);
                }

                @Override
                public void onSkippedVideo() {

                }
            });
        }
    };

    //插屏全屏广告的回调
    private TTAdNative.FullScreenVideoAdListener adLister = new TTAdNative.FullScreenVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            // Failure code 6 with the SDK's code; mttFullVideoAd is left as it was.
            Logger.warn("toutiao " + "reloadInterstitialAdvert" + " onError code==" + code + "  message==" + message);
            if (reloadInterCallback != null) {
                reloadInterCallback.onReloadFailed(6, code, message, getAdvertCode());
            }
        }

        @Override
        public void onFullScreenVideoCached() {

        }

        //广告加载完回调，不要忘记调用show()来展示广告
        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            // Replaces any ad still held, so only the newest loaded interstitial can be shown.
            mttFullVideoAd = ad;
            mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Logger.debug("头条插屏广告show");
                    if (intersititalCallback != null) {
                        intersititalCallback.onEvent(4, getAdvertCode());
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    Logger.debug("头条插屏广告被点击");
                    if (intersititalCallback != null) {
                        intersititalCallback.onEvent(2, getAdvertCode());
                    }
                }

                @Override
                public void onAdClose() {
                    Logger.debug("头条插屏广告广告关闭");
                    if (intersititalCallback != null) {
                        intersititalCallback.onEvent(0, getAdvertCode());
                    }
                }

                @Override
                public void onVideoComplete() {
                    // Completion and skip are only logged; the caller gets event 0 only from
                    // onAdClose.
                    Logger.debug("头条插屏广告广告播放完成");
                }

                @Override
                public void onSkippedVideo() {
                    Logger.debug("头条插屏广告广告跳过");
                }
            });
            // Reported once the ad is held, so the callback can show it at once.
            if (reloadInterCallback != null) {
                reloadInterCallback.onReloadSucceeded(getAdvertCode());
            }
        }
    };
}
