/*
 * Adapts an external ad SDK to the AdvertAdapter contract for interstitial, rewarded video and
 * splash ads. onCreate reads the interstitial and video IDs from online config into static fields
 * and hands the two listener fields to the SDK. The reload and show methods check those IDs first,
 * so before onCreate they are empty and reloads fail with code 5. Reload calls store a
 * ReloadCallback and show calls store an AdvertCallback, and the listeners forward SDK events to
 * whichever callback was stored last. Splash ads are built on demand from an ID looked up at each
 * call.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.uniplay.adsdk.InterstitialAd;
import com.uniplay.adsdk.InterstitialAdListener;
import com.uniplay.adsdk.SplashAdListener;
import com.uniplay.adsdk.SplashAdView;
import com.uniplay.adsdk.VideoAd;
import com.uniplay.adsdk.VideoAdListener;
import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.common.utils.Logger;

public class AdvertAdapteruniplay extends AdvertAdapter {

    /**
     * Passed as the source name with interstitial events and errors, and returned by
     * getAdvertCode, so splash and video callbacks carry the same value.
     */
    public static final String CHANNEL_CODE = "Uniplay";

    //RemoteConfig中 key值
    public static final String KEY_Uniplay_INTERSTITIAL_ID = "ad_uniplay_interstitial_id";
    /**
     * Filled by initInter during onCreate and left empty when config has no value; static, so
     * every instance of this adapter shares it.
     */
    public static String INTERSTITIAL_ID = "";
    public static final String KEY_Uniplay_VIDEO_ID = "ad_uniplay_video_id";
    public static String VIDEO_ID = "";
    /**
     * Unlike the other two keys, its value is looked up on each showSplashAdvert call and never
     * kept in a field.
     */
    public static final String KEY_Uniplay_SPLASH_ID = "ad_uniplay_splash_id";


    /**
     * Stays null when the interstitial ID was empty at onCreate; each use checks for null first.
     */
    private InterstitialAd interstitialAd;
    /**
     * Each of these holds the callback from the most recent reload or show call and is replaced by
     * the next one, so SDK events always go to the latest caller.
     */
    private AdvertCallback intersititalCallback;
    private AdvertCallback videoCallback;
    private ReloadCallback reloadInterCallback;
    private ReloadCallback reloadVideoCallback;

    /**
     * Created with the instance, before onCreate hands it to the SDK. Events become fixed numbers
     * on the show callback: close sends 0, show 4 and click 2, the same numbers the splash and
     * video listeners use.
     */
    private InterstitialAdListener adListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialAdClose() {
            Logger.info("uniplay,  onInterstitialAdClose  ");

            if (intersititalCallback != null) {
                intersititalCallback.onEvent(0, CHANNEL_CODE);
            }
        }

        @Override
        public void onInterstitialAdReady() {
            if (reloadInterCallback != null) {
                reloadInterCallback.onReloadSucceeded(getAdvertCode());
            }
        }

        @Override
        public void onInterstitialAdShow() {
            if (intersititalCallback != null) {
                intersititalCallback.onEvent(4, CHANNEL_CODE);
            }
        }

        @Override
        public void onInterstitialAdFailed(String reason) {
            Logger.error("uniplay,  onInterstitialAdFailed ： " + reason);
            // Clearing the flag lets the next reloadInterstitialAdvert call issue a new request
            // instead of returning early.
            hasLoded = false;

            if (reloadInterCallback != null) {
                // Code 6 with sub code 0 and the SDK's reason marks a failed load, unlike code 5
                // with an empty reason, which is sent when no ID is configured.
                reloadInterCallback.onReloadFailed(6, 0, reason, getAdvertCode());
            }
        }

        @Override
        public void onInterstitialAdClick() {
            if (intersititalCallback != null) {
                intersititalCallback.onEvent(2, CHANNEL_CODE);
            }

        }
    };

    /**
     * index stays 0 until the first load has been issued. hasLoded blocks further reloads until a
     * successful show or a failed load clears it.
     */
    private int index = 0;
    private boolean hasLoded = false;

    @Override
    public void onCreate(Activity activity) {
        initInter(activity);//初始化interstitialAd

        initVideo(activity);//初始化videoAd id
    }

    @Override
    public void onCreateApplication(Application application) {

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

    /**
     * 各渠道覆盖判断
     */
    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // False whenever initInter left the field null, for example with no configured
        // interstitial ID; otherwise the SDK object's own answer is returned.
        return interstitialAd != null && interstitialAd.a();
    }

    /**
     * 异步加载插页广告
     */
    @Override
    public void reloadInterstitialAdvert(Activity activity, ReloadCallback callback) {
        // Stored before the checks so a later ready or failed event from the listener reaches this
        // caller.
        reloadInterCallback = callback;
        if (TextUtils.isEmpty(INTERSTITIAL_ID)) {
            Logger.error("Uniplay INTERSTITIAL_ID  null");
            // Reported at once rather than through the listener; hasLoded is left untouched on
            // this path.
            callback.onReloadFailed(5, 0, "", getAdvertCode());

            return;
        }
        // Example: call one loads at once and sets hasLoded; call two returns here; after a show
        // or a failed load clears the flag, call three schedules its load one minute later.
        if (hasLoded) {
            Logger.info("Uniplay  Has loadInterstitialAd");
            return;
        }
        if (interstitialAd != null) {
            // 首次立即加载，之后延迟1分钟再加载
            if (index == 0) {
                interstitialAd.b();
                index = index + 1;
            } else {
                // new Handler() binds to the calling thread's Looper, so this branch needs a
                // thread that has one, such as the main thread.
                // Every reload after the first waits 60000 ms (one minute) before loading, because
                // index never returns to 0.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info("Uniplay  loadInterstitialAd   1min后");
                        interstitialAd.b();
                    }
                }, 60000);
            }
        }
        // Set even when interstitialAd is null, so later reloads return early until a show
        // succeeds or the load fails.
        hasLoded = true;
    }

    /**
     * 展示插页广告
     */
    @Override
    public void showIntersititalAdvert(Activity activity, AdvertCallback callback) {
        intersititalCallback = callback;
        Logger.info("adkit advert uniplay,  call showIntersititalAdvert...");

        if (interstitialAd != null && interstitialAd.a()) {
            interstitialAd.a(activity);
            // Cleared here and on a failed load, so the next reload call can request a new ad.
            hasLoded = false;
        } else {
            // Error code 2 with a not-preloaded message; hasLoded keeps its value on this path.
            callback.onError(2, "未成功预加载", CHANNEL_CODE);
        }
    }

    private void initInter(Activity activity) {
        INTERSTITIAL_ID = Yodo1OnlineConfigAgent.getConfigValue(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_Uniplay_INTERSTITIAL_ID);

        if (TextUtils.isEmpty(INTERSTITIAL_ID)) {
            Logger.error("Uniplay INTERSTITIAL_ID  null");

            return;
        }

        // Built with the activity given to onCreate, and the shared listener is attached before
        // any load is requested.
        interstitialAd = new InterstitialAd(activity, INTERSTITIAL_ID);
        interstitialAd.a(adListener);
    }

    private void initVideo(Activity activity) {
        VIDEO_ID = Yodo1OnlineConfigAgent.getConfigValue(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_Uniplay_VIDEO_ID);

        if (TextUtils.isEmpty(VIDEO_ID)) {
            Logger.error("Uniplay VideoId  null");

            return;
        }
        // Hands the activity, ID and videoAdListener to the SDK's video class; reloadVideoCallback
        // is still null here, so ready or failed events before reloadVideoAdvert reach no caller.
        VideoAd.b().a(activity, VIDEO_ID, videoAdListener);
    }

    @Override
    public void showSplashAdvert(Activity activity, final AdvertCallback callback) {
        String splashId = Yodo1OnlineConfigAgent.getConfigValue(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd, CHANNEL_CODE, KEY_Uniplay_SPLASH_ID);

        if (TextUtils.isEmpty(splashId)) {
            Logger.info("Uniplay SPLASH_ID  NULL");
            callback.onError(0, "Uniplay   splashId  null", getAdvertCode());
            return;
        }
        // android.R.id.content is the platform frame that holds the activity's layout, and it is
        // given to the splash view as its container.
        FrameLayout container = activity.findViewById(android.R.id.content);
        // An exception while building the splash view becomes an error callback with code 3 and
        // the exception message.
        try {
            new SplashAdView(activity, container, splashId, new SplashAdListener() {
                // Splash events use the interstitial numbers: 4 on show, 2 on click, 0 on dismiss;
                // a load failure goes to onError with code 0.
                @Override
                public void onSplashAdShow() {
                    callback.onEvent(4, getAdvertCode());
                }

                @Override
                public void onSplashAdFailed(String reason) {
                    Logger.error("Uniplay onLoadFailed : " + reason);
                    callback.onError(0, "Uniplay   onLoadFailed", getAdvertCode());
                }

                @Override
                public void onSplashAdClick() {
                    callback.onEvent(2, getAdvertCode());
                }

                @Override
                public void onSplashAdDismiss() {
                    callback.onEvent(0, getAdvertCode());
                }

            });
        } catch (Exception e) {
            Logger.info("Uniplay  onError  " + e.getMessage());
            callback.onError(3, "Uniplay onError : " + e.getMessage(), getAdvertCode());
        }
    }

    @Override
    public String getAdvertCode() {
        return CHANNEL_CODE;
    }

    /**
     * Like adListener, created with the instance and passed to the SDK by initVideo. Ready and
     * failed go to the reload callback; start sends 4, completion 5 and close 0 to the show
     * callback.
     */
    private VideoAdListener videoAdListener = new VideoAdListener() {
        @Override
        public void onVideoAdReady() {
            Logger.info("Uniplay  onVideoAdReady");
            if (reloadVideoCallback != null) {
                reloadVideoCallback.onReloadSucceeded(getAdvertCode());
            }
        }

        @Override
        public void onVideoAdFailed(String reason) {
            Logger.error("Uniplay,   onVideoAdFailed. : " + reason);
            if (reloadVideoCallback != null) {
                reloadVideoCallback.onReloadFailed(6, 0, reason, getAdvertCode());
            }
        }

        @Override
        public void onVideoAdProgress(int i, int i1) {

        }

        @Override
        public void onVideoAdComplete() {
            if (videoCallback != null) {
                videoCallback.onEvent(5, getAdvertCode());
            }
        }

        @Override
        public void onVideoAdClose() {
            if (videoCallback != null) {
                videoCallback.onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void onVideoAdStart() {
            if (videoCallback != null) {
                videoCallback.onEvent(4, getAdvertCode());
            }
        }
    };

    /**
     * 是否加载视频广告
     */
    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // Asks the SDK directly and does not check VIDEO_ID first, unlike the show path.
        return VideoAd.b().e();
    }

    @Override
    public void reloadVideoAdvert(Activity activity, ReloadCallback callback) {
        this.reloadVideoCallback = callback;
        Logger.info("Uniplay,   reloadVideoAdvert...");
        if (TextUtils.isEmpty(VIDEO_ID)) {
            callback.onReloadFailed(5, 0, "", getAdvertCode());
            Logger.error("Uniplay VideoId  null");

            return;
        }

        // Each call goes to the SDK at once, with no hasLoded gate or one-minute delay as the
        // interstitial path has.
        VideoAd.b().d();

    }

    /**
     * 展示视频广告
     */
    @Override
    public void showVideoAdvert(Activity activity, AdvertCallback callback) {
        Logger.info("Uniplay,   showVideoAdvert...");
        this.videoCallback = callback;
        // An empty ID and an unready ad both give error code 2 with the same message, so the
        // caller cannot tell them apart by code.
        if (TextUtils.isEmpty(VIDEO_ID)) {
            callback.onError(2, "未成功预加载", CHANNEL_CODE);
            Logger.error("Uniplay VideoId  null");

            return;
        }

        if (VideoAd.b().e()) {
            VideoAd.b().f();
        } else {
            callback.onError(2, "未成功预加载", CHANNEL_CODE);
        }
    }
}
