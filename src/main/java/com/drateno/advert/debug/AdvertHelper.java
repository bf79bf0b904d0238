/*
 * Routes ad requests for the interstitial, video, banner, native and splash formats to channel
 * adapters, which are looked up by advert code in AdapterFactory. init stores the app key and then
 * waits for the online config result. Only when that result arrives does it build each format's
 * play list from the online config, then create and preload the adapters. Each public show call
 * starts at the head of its play list, and a stateful callback moves on to the next code after
 * every error. Completed shows feed recordShowEnd, which reorders the list by configured share and
 * play cap. Banners also rotate on a timer that bannerStopped and bannerRotation control, and
 * splash order carries across launches through shared preferences.
 */
package com.drateno.advert.debug;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.factory.AdapterFactory;
import com.drateno.advert.onlineconfig.OnlineConfigItem;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.util.AppsflyerReporter;
import com.drateno.advert.util.OnlineConfigUtils;
import com.drateno.analytics.sdk.core.agent.AnalyticsAgent;
import com.drateno.common.utils.Logger;
import com.drateno.common.utils.NetworkUtils;
import com.drateno.common.utils.PermissionUtils;
import com.drateno.core.utils.PrivacyInfo;
import com.drateno.common.utils.SpUtils;
import com.drateno.onlineconfig.OnlineConfigCallback;
import com.drateno.onlineconfig.OnlineConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * All play-list, counter and rotation state lives in this one instance, and getInstance is the
 * only synchronized method.
 */
public class AdvertHelper {
    private static AdvertHelper instance;
    /**
     * Set by setPrivacy2 and handed to every adapter in initChannels, so it only reaches the
     * adapters if it is set before the online config result arrives.
     */
    private PrivacyInfo privacy;

    /**
     * One configured entry of a play list. percentage is the entry's share normalized to 0..1, or
     * -1 when configured as -1 or empty. maxPlayCount is a cap on shows, with -1 meaning no cap.
     * order is 1-based. playCount is only ever incremented, by recordShowEnd.
     */
    public class PlayItem {
        public String advertCode;
        public int order;
        public int playCount = 0;
        public int maxPlayCount;
        public float percentage;
    }

    /**
     * Ordered interstitial play list in which index 0 is tried first. recordShowEnd rebuilds it
     * after each completed show, and entries that reach their play cap are dropped from it.
     */
    private ArrayList<String> interstitialCodes = new ArrayList<String>();
    /**
     * Configured interstitial entries with their shares, caps and per-code counts. Unlike
     * interstitialCodes it is never reordered or shrunk, so capped entries stay here.
     */
    private ArrayList<PlayItem> interstitialAds = new ArrayList<PlayItem>();
    /**
     * Completed interstitial shows across all codes, used as the denominator of each entry's
     * played share in sortAdvertList.
     */
    private int interstitialPlayCount = 0;
    /**
     * Epoch millisecond time of the last interstitial display event. It is 0 until then, so on the
     * first call the measured gap is the full current epoch time.
     */
    private long lastInterstitialShowTime = 0;
    /**
     * Display time of the last native ad, used the same way as lastInterstitialShowTime for the
     * native interval check.
     */
    private long lastNativeShowTime = 0;

    /**
     * Video play list, rebuilt by recordShowEnd when event 5 reports a finished video.
     */
    private ArrayList<String> videoCodes = new ArrayList<>();
    private ArrayList<PlayItem> videoAds = new ArrayList<PlayItem>();

    /**
     * Banner play list, which drives rotation order and tells hideBanner, removeBannerAd and
     * setBannerAlign which adapters to act on.
     */
    private ArrayList<String> bannerCodes = new ArrayList<>();
    private ArrayList<PlayItem> bannerAds = new ArrayList<PlayItem>();
    /**
     * Native play list and its configured entries, with the same roles as the interstitial pair.
     */
    private ArrayList<String> nativeCodes = new ArrayList<String>();
    private ArrayList<PlayItem> nativeAds = new ArrayList<PlayItem>();

    /**
     * Splash codes in display order, filled by buildSplashPlayList. recordShowEnd never touches
     * this list.
     */
    private ArrayList<String> splashCodes = new ArrayList<String>();

    /**
     * Per-format totals that loadAdvertPlayList zeroes and recordShowEnd raises by one per
     * completed show.
     */
    private int videoPlayCount = 0;
    private int bannerPlayCount = 0;
    private int nativePlayCount = 0;

    /**
     * Set on the first loadAdvertPlayList call, even one that returns early, so the lists are
     * filled at most once.
     */
    private boolean playlistLoaded = false;

    /**
     * Total splash displays, read from preferences when the splash list is built. The display
     * handler in showSplashAd writes this value plus one back.
     */
    private int splashAllTimes = 0;

    /**
     * Set before the online config result arrives and never cleared, so a second init is ignored
     * even if the first never got a result.
     */
    private boolean initialized = false;

    /**
     * Set by an ad close, closeBanner or disableBanner and cleared by showBannerAd. A pending
     * rotation timer checks it and stops when it is set.
     */
    private boolean bannerStopped = false;
    /**
     * Incremented by each showBannerAd call. A rotation callback keeps the value it started with
     * and stops once the two differ.
     */
    private int bannerRotation = 0;

    private AdvertHelper() {
    }

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls share one
     * instance.
     */
    public static synchronized AdvertHelper getInstance() {
        if (instance == null) {
            instance = new AdvertHelper();
        }
        return instance;
    }

    /**
     * 设置隐私配置，初始化时传给各广告适配器
     */
    public void setPrivacy2(PrivacyInfo info) {
        this.privacy = info;
    }

    /**
     * Shows one native ad through the adapter for advertCode and translates that adapter's
     * callbacks for the caller. Events 2 and 4 pass straight through. Event 0 is forwarded,
     * counted by recordShowEnd and followed by a preload. The adapter call is posted to the UI
     * thread, so its callbacks arrive after this method returns.
     */
    private void showNativeByChannel(final Activity activity, String advertCode, float left, float top, float right, float bottom, final AdvertCallback callback) {
        // An empty code fails at once with code 0 and an empty advert code, before any adapter
        // lookup takes place.
        if (TextUtils.isEmpty(advertCode)) {
            Logger.i("Yodo1AdvertHelper, show error, 传入的advertCode为空");
            callback.onError(0, "advertCode为空", "");
            return;
        }
        // The adapter is resolved once here and captured by the callbacks, so the preload after a
        // close or an error goes to this same adapter.
        final AdvertAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.showNativeAdvert(activity, left, top, right, bottom, new AdvertCallback() {
                        @Override
                        public void onEvent(int event, String advertCode) {
                            Logger.d("Yodo1AdvertHelper, showNativeAdvert callback, event = " + event);
                            // Events other than 0, 2 and 4 are dropped here and never reach the
                            // caller.
                            switch (event) {
                                case 2:
                                case 4:
                                    callback.onEvent(event, advertCode);
                                    break;
                                case 0:
                                    callback.onEvent(event, advertCode);
                                    // The show is counted before the preload, so the reordered
                                    // native list already reflects it.
                                    recordShowEnd(AdvertType.Native, advertCode);
                                    reloadNativeAd(adapter, activity, advertCode);
                                    break;
                            }
                        }

                        @Override
                        public void onError(int errorId, String msg, String advertCode) {
                            Logger.w("Yodo1AdvertHelper, showNativeAdvert [" + advertCode + "]原生广告展示失败, 错误原因可能为: errorMsg: " + msg + ", errorCode = " + errorId);
                            // Whatever code the adapter reports, the caller sees 2. The public
                            // native show uses onError only to advance to the next code.
                            callback.onError(2, msg, advertCode);
                            reloadNativeAd(adapter, activity, advertCode);
                        }
                    });
                }
            });

        } else {
            Logger.e("Yodo1AdvertHelper, error, advertCode为" + advertCode + "的广告没有引入");
            // A missing adapter is reported synchronously, so the caller's failover runs inside
            // this call.
            callback.onError(2, advertCode + "的广告没有引入", advertCode);
        }
    }

    /**
     * Shows one banner and turns the adapter's display event into two events for the caller: 6
     * right away, and 4 once interval milliseconds have passed. That delayed 4 drives
     * showBannerAd's rotation. Close (0) and click (2) pass through, and other events are dropped.
     * A code that isBannerLoaded rejects fails with code 0 without being shown, so the caller's
     * error path picks the next code.
     */
    private void showBannerByChannel(final Activity activity, String advertCode, final long interval, final AdvertCallback callback) {
        Logger.d("Yodo1AdvertHelper, showBannerAdByChannel call ..." + advertCode);
        if (TextUtils.isEmpty(advertCode)) {
            Logger.i("Yodo1AdvertHelper, showBannerAdByChannel error, ad code is null.");
            callback.onError(0, "advertCode为空", "");
            return;
        }
        // The attempt is recorded before the loaded check, so failed attempts are counted too.
        AnalyticsAgent.record("BannerAdShowChannel", advertCode, "");

        // isBannerLoaded is also false when no adapter is registered for the code, so a missing
        // adapter takes the preload-failure branch below.
        if (isBannerLoaded(advertCode)) {
            final AdvertAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);
            if (null != adapter) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.showBanner(activity, new AdvertCallback() {
                            @Override
                            public void onEvent(int event, String advertCode) {
                                Logger.d("Yodo1AdvertHelper, showBannerAdByChannel callback, eventCode = " + event + ", advertCode = " + advertCode);
                                switch (event) {
                                    case 0:
                                        callback.onEvent(0, advertCode);
                                        break;
                                    case 2:
                                        callback.onEvent(2, advertCode);
                                        break;
                                    case 4:
                                        // 展示成功：立即回调 6，切换时间过后回调 4 以轮换下一个 Banner
                                        recordShowEnd(AdvertType.Banner, advertCode);
                                        callback.onEvent(6, advertCode);
                                        Logger.d("Yodo1AdvertHelper, showBannerAdByChannel 切换时间 = " + interval);
                                        // new Handler() binds to the looper of the thread that
                                        // delivers the adapter event. The delayed 4 fires even if
                                        // the banner has since been closed, and showBannerAd's
                                        // rotation check then discards it.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.onEvent(4, advertCode);
                                            }
                                        }, interval);
                                        break;
                                }
                            }

                            @Override
                            public void onError(int event, String msg, String advertCode) {
                                Logger.d("Yodo1AdvertHelper, showBannerAdByChannel [" + advertCode + "] Banner广告展示失败, 错误原因可能为: " + msg + ", errorCode = " + event);
                                // All banner errors reach the caller as code 0. showBannerAd
                                // ignores the code and only moves on to the next entry.
                                callback.onError(0, msg, advertCode);
                            }
                        });
                    }
                });
            } else {
                Logger.d("Yodo1AdvertHelper, showBannerAdByChannel error, advertCode为" + advertCode + "的广告没有引入");
                callback.onError(0, "广告没有引入", advertCode);
            }
        } else {
            Logger.d("Yodo1AdvertHelper, showBannerAdByChannel [" + advertCode + "] Banner广告展示失败, 错误原因为预加载失败 ");
            callback.onError(0, "预加载失败", advertCode);
        }
    }

    /**
     * Shows one interstitial through the adapter for advertCode, calling the adapter on the
     * current thread rather than posting to the UI thread. Every event is forwarded first. On
     * event 0 the show is counted and the same adapter is asked to preload. Errors are forwarded
     * unchanged and also trigger a preload, and both an exception from the adapter's show call and
     * a missing adapter surface as error 11, so the caller's failover still runs.
     */
    private void showInterstitialByChannel(final Activity activity, final String advertCode, final AdvertCallback callback) {
        Logger.d("Yodo1AdvertHelper, showInterstitialAdByChannel call ...");
        final AdvertAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);
        if (null != adapter) {
            try {
                adapter.showIntersititalAdvert(activity, new AdvertCallback() {
                    @Override
                    public void onEvent(int event, String advertCode) {
                        Logger.d("Yodo1AdvertHelper, showInterstitialAdByChannel callback, event = " + event + ", advertCode = " + advertCode);
                        callback.onEvent(event, advertCode);

                        switch (event) {
                            case 0:
                                Logger.d("Yodo1AdvertHelper, showInterstitialAdByChannel 播放完成，预加载下一次，当前展示广告为: " + advertCode);
                                recordShowEnd(AdvertType.Interstitial, advertCode);
                                reloadInterstitialAd(adapter, activity, advertCode);
                                break;
                        }
                    }

                    @Override
                    public void onError(int event, String msg, String advertCode) {
                        Logger.d("Yodo1AdvertHelper, showInterstitialAdByChannel [" + advertCode + "]插屏广告展示失败, 错误原因可能为: " + msg + ", errorCode = " + event);
                        callback.onError(event, msg, advertCode);
                        reloadInterstitialAd(adapter, activity, advertCode);
                    }
                });
            } catch (final Exception e) {
                callback.onError(11, "try catch", advertCode);
            }
        } else {
            Logger.d("Yodo1AdvertHelper, error, advertCode为" + advertCode + "的广告没有引入");
            callback.onError(11, "advertPlugin is null", advertCode);
        }
    }

    /**
     * Fills one format's PlayItem list and code list from the online config in configured order,
     * so the play list matches config order before any show. When the format's switch is off
     * nothing is added, and that format's show calls then fail with the no-list code. Entries are
     * appended to the existing lists, and loadAdvertPlayList's flag keeps this method from running
     * twice. A share or cap that does not parse as a number makes Float.valueOf or Integer.valueOf
     * throw NumberFormatException.
     */
    private void initAdvertList(Context context, Yodo1OnlineConfigAgent.AdvertType type) {
        Logger.d("Yodo1AdvertHelper, initAdvertList call ...");
        boolean enabled = OnlineConfigUtils.isAdvertEnabled(type);
        if (!enabled) {
            Logger.d("Yodo1AdvertHelper, 初始化[" + type + "]广告开关关闭  不再初始化");
            return;
        }

        List<OnlineConfigItem> list = Yodo1OnlineConfigAgent.getAdvertList(type);
        ArrayList<String> playList;

        ArrayList<PlayItem> items;
        // Only the four list-based formats are handled here. The splash type falls to default,
        // because buildSplashPlayList builds that list separately.
        switch (type) {
            case Platform_InterstitialAd:
                items = interstitialAds;
                playList = interstitialCodes;
                break;
            case Platform_VideoAd:
                items = videoAds;
                playList = videoCodes;
                break;
            case Platform_BannerAd:
                items = bannerAds;
                playList = bannerCodes;
                break;
            case Platform_NativeAd:
                items = nativeAds;
                playList = nativeCodes;
                break;
            default:
                Logger.i("Yodo1AdvertHelper, 初始化播放列表异常， 传入的AdvertType不正确, advertType: " + type);
                return;
        }

        // Sum of the numeric shares only. Shares of "-1" or empty are left out, so they don't
        // dilute the weighted entries.
        float total = 0;
        for (int i = 0; i < list.size(); i++) {
            String percentage = list.get(i).getPercentage();
            if (!TextUtils.isEmpty(percentage) && !percentage.equals("-1")) {
                total += Float.valueOf(percentage);
            }
        }

        for (int i = 0; i < list.size(); i++) {
            PlayItem item = new PlayItem();
            item.advertCode = list.get(i).getAdvertCode();
            item.order = i + 1;
            // A cap of -1 means unlimited in sortAdvertList, and an empty cap string throws here.
            item.maxPlayCount = Integer.valueOf(list.get(i).getMaxPlayCount());

            // Example: shares "30", "20", "-1" give a total of 50 and normalized shares 0.6, 0.4
            // and -1. An empty share counts as -1.
            float ratio = TextUtils.isEmpty(list.get(i).getPercentage()) ? -1 : Float.valueOf(list.get(i).getPercentage());
            if (ratio != -1) {
                item.percentage = ratio / total;
                Logger.d("Yodo1AdvertHelper, ratio: " + ratio + ", total: " + total);
            } else {
                item.percentage = -1;
            }
            Logger.d("Yodo1AdvertHelper, bean: " + item.advertCode + ", percentage: " + item.percentage);
            items.add(item);
            // items.get(i) is the item just added because both lists start empty and this method
            // runs only once per format, so index i lines up in both.
            playList.add(items.get(i).advertCode);
            Logger.d("Yodo1AdvertHelper, 初始化[" + type + "]播放列表, 序列" + (i + 1) + ":" + playList.get(i));
        }

        boolean testDevice = OnlineConfigUtils.isTestDevice(context);
        // On a test device with nothing configured and no ad source set, a single "drateno" entry is
        // added. It has no play cap, and its percentage stays 0, so sorting always keeps it at the
        // front.
        if (testDevice && (null == playList || playList.size() == 0)) {
            String advertSource = Yodo1OnlineConfigAgent.getAdvertSource(type);
            if (null == advertSource) {
                PlayItem drateno = new PlayItem();
                drateno.advertCode = "drateno";
                drateno.order = 1;
                drateno.maxPlayCount = -1;
                playList.add(drateno.advertCode);
                items.add(drateno);
            }
        }
        Logger.d("Yodo1AdvertHelper, 初始化[" + type + "]播放列表：" + playList.toString());
    }


    /**
     * 内部打点占位，当前为空实现
     */
    private void placeholder(Context activity, String eventKey, String eventLabel) {

    }

    /**
     * Counts one completed show for a format. It raises the format total and the playCount of each
     * entry whose code equals the lowercased advertCode, then lets sortAdvertList rebuild that
     * format's play list. The total is raised before sorting, so sortAdvertList always divides by
     * at least 1. Splash and any other type return without touching any state. Example: with
     * interstitial entries a and b, when a finishes its first show the total becomes 1 and
     * a.playCount becomes 1, then the list is re-sorted.
     */
    private void recordShowEnd(AdvertType type, String advertCode) {
        Logger.d("Yodo1AdvertHelper, showEnd call ...");
        advertCode = advertCode.toLowerCase();
        int playCount;
        ArrayList<PlayItem> list;
        ArrayList<String> playList;
        if (type == AdvertType.Interstitial) {
            interstitialPlayCount++;
            Logger.d("Yodo1AdvertHelper, Interstitial总共播放了" + interstitialPlayCount + "次");
            for (int i = 0; i < interstitialAds.size(); i++) {
                if (!TextUtils.isEmpty(interstitialAds.get(i).advertCode) && interstitialAds.get(i).advertCode.equals(advertCode)) {
                    interstitialAds.get(i).playCount++;
                    Logger.d("Yodo1AdvertHelper, 当前[" + advertCode + "]播放了" + interstitialAds.get(i).playCount + "次");
                }
            }
            list = interstitialAds;
            playList = interstitialCodes;
            playCount = interstitialPlayCount;
        } else if (type == AdvertType.Video) {
            videoPlayCount++;
            Logger.d("Yodo1AdvertHelper, Video总共播放了" + videoPlayCount + "次");
            for (int i = 0; i < videoAds.size(); i++) {
                if (!TextUtils.isEmpty(videoAds.get(i).advertCode) && videoAds.get(i).advertCode.equals(advertCode)) {
                    videoAds.get(i).playCount++;
                    Logger.d("Yodo1AdvertHelper, 当前[" + advertCode + "]播放了" + videoAds.get(i).playCount + "次");
                }
            }
            list = videoAds;
            playList = videoCodes;
            playCount = videoPlayCount;
        } else if (type == AdvertType.Banner) {
            bannerPlayCount++;
            Logger.d("Yodo1AdvertHelper, Banner总共播放了" + bannerPlayCount + "次");
            for (int i = 0; i < bannerAds.size(); i++) {
                if (bannerAds.get(i).advertCode.equals(advertCode)) {
                    bannerAds.get(i).playCount++;
                    Logger.d("Yodo1AdvertHelper, 当前[" + advertCode + "]播放了" + bannerAds.get(i).playCount + "次");
                }
            }
            list = bannerAds;
            playList = bannerCodes;
            playCount = bannerPlayCount;
        } else if (type == AdvertType.Native) {
            nativePlayCount++;
            Logger.d("Yodo1AdvertHelper, Native总共播放了" + nativePlayCount + "次");
            for (int i = 0; i < nativeAds.size(); i++) {
                if (nativeAds.get(i).advertCode.equals(advertCode)) {
                    nativeAds.get(i).playCount++;
                    Logger.d("Yodo1AdvertHelper, 当前[" + advertCode + "]播放了" + nativeAds.get(i).playCount + "次");
                }
            }
            list = nativeAds;
            playList = nativeCodes;
            playCount = nativePlayCount;
        } else {
            return;
        }
        // The format's total is passed rather than the list size, so each entry's played share is
        // measured against every completed show of that format.
        sortAdvertList(list, playList, playCount);
    }

    /**
     * Rebuilds playList in place from list. Entries that reached their play cap are dropped.
     * Entries with a 0 share go first. Weighted entries still under their target share follow,
     * then the rest.
     */
    private void sortAdvertList(ArrayList<PlayItem> list, ArrayList<String> playList, int totalPlayCount) {
        Logger.d("Yodo1AdvertHelper, sortAdvert call ...");

        // The list object is cleared and refilled rather than replaced, so the field the caller
        // passed in holds the new order.
        if (null != playList) {
            playList.clear();
        } else {
            playList = new ArrayList<>();
        }

        List<String> back = new ArrayList<>();//已达到目标比例的广告，放到列表末尾
        List<String> exceed = new ArrayList<>();//新建一个超过最大播放次数的广告列表
        List<PlayItem> beans = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PlayItem bean = list.get(i);
            Logger.d("Yodo1AdvertHelper, " + bean.advertCode + "   播放次数为 : " + bean.playCount);
            Logger.d("Yodo1AdvertHelper, " + bean.advertCode + "   最大播放次数为 : " + bean.maxPlayCount);
            // Because playCount is never reset, a capped code is not offered again while this
            // instance lives. If every entry is capped, playList ends up empty and the show calls
            // report the no-list error.
            if (bean.maxPlayCount != -1 && bean.playCount >= bean.maxPlayCount) {
                exceed.add(bean.advertCode);
                Logger.d("Yodo1AdvertHelper, " + bean.advertCode + " 已播放至最大播放次数  播放次数为 : " + bean.maxPlayCount);
            } else {
                // A share of exactly 0 comes only from the test-device fallback entry or a
                // configured "0". Such entries skip the ratio test and go first in their original
                // order.
                if (bean.percentage != 0) {
                    Logger.d("Yodo1AdvertHelper, " + bean.advertCode + " 需进入排序队列 ");
                    beans.add(bean);
                } else {
                    playList.add(bean.advertCode);
                    Logger.d("Yodo1AdvertHelper, " + bean.advertCode + " 放入对首 ");
                }
            }
        }

        for (int j = 0; j < beans.size(); j++) {
            PlayItem bean = beans.get(j);
            // Example: after 5 shows in total, entry A with share 0.6 and 2 plays has played 0.4,
            // which is below 0.6, so it stays near the front. Entry B with share 0.4 and 3 plays
            // has played 0.6, so it moves to back. A share of -1 is never above a played share, so
            // such entries always land in back.
            float playedPercentage = (float) bean.playCount / totalPlayCount;
            Logger.d("Yodo1AdvertHelper, " + bean.advertCode + " percentage_played : " + playedPercentage);
            Logger.d("Yodo1AdvertHelper, " + bean.advertCode + " bean.percentage : " + bean.percentage);
            if (playedPercentage < bean.percentage) {
                playList.add(bean.advertCode);
            } else {
                back.add(bean.advertCode);
            }
        }

        // Back entries keep their configured order behind the entries that are still under their
        // target share.
        if (back.size() > 0) {
            playList.addAll(back);
        }
        if (exceed.size() > 0) {
            Logger.d("Yodo1AdvertHelper, 超过最大播放次数的广告列表 : " + exceed.toString());
        }
        Logger.d("Yodo1AdvertHelper, 排序后 playList : " + playList.toString());
    }

    /**
     * Runs once the play lists exist. It optionally requests permissions, shows the test panel on
     * test devices whose source is "PA", starts analytics and uploads cached error reports. Each
     * registered adapter then gets the privacy info, if set, before onCreate. Adapters whose code
     * is in the interstitial, video or native list also get a first preload. Banner adapters are
     * created here but not preloaded, and an adapter whose code appears in no list is created but
     * never preloaded.
     */
    private void initChannels(Activity activity, String appkey) {

        boolean requestPermission = OnlineConfigUtils.isPermissionRequestEnabled();
        if (requestPermission) {
            Logger.v("Yodo1AdSDK  Will request permission");
            PermissionUtils.requestPermission(activity);
        }

        boolean testDevice = OnlineConfigUtils.isTestDevice(activity);
        if (testDevice && OnlineConfigUtils.getTestDeviceSource(activity).equals("PA")) {
            TestModePanel.showTestButton(activity);
        }

        AnalyticsAgent.init(activity, appkey);
        ErrorReporter.getInstance().uploadCachedErrors(activity, appkey);
        AnalyticsAgent.record("InterstitialAdInit", "", "");
        AnalyticsAgent.record("VideoAdInit", "", "");
        AnalyticsAgent.record("BannerAdInit", "", "");
        AnalyticsAgent.record("NativeAdInit", "", "");
        for (Map.Entry<String, AdvertAdapter> entry : AdapterFactory.getInstance().getAdapters().entrySet()) {
            if (null != entry.getValue()) {
                if (null != privacy) {
                    entry.getValue().setPrivacy(privacy, activity);
                }

                entry.getValue().onCreate(activity);
                AnalyticsAgent.record("BannerAdInitChannel", entry.getKey(), "");
                AnalyticsAgent.record("NativeAdInitChannel", entry.getKey(), "");
                AnalyticsAgent.record("VideoAdInitChannel", entry.getKey(), "");
                AnalyticsAgent.record("InterstitialAdInitChannel", entry.getKey(), "");

                // Membership is checked against the play lists rather than the configured entries,
                // so preloading depends on loadAdvertPlayList having run first.
                if (interstitialCodes.contains(entry.getKey())) {
                    reloadInterstitialAd(entry.getValue(), activity, entry.getKey());
                }
                if (videoCodes.contains(entry.getKey())) {
                    reloadVideoAd(entry.getValue(), activity, entry.getKey());
                }
                if (nativeCodes.contains(entry.getKey())) {
                    reloadNativeAd(entry.getValue(), activity, entry.getKey());
                }
            }
        }
    }

    /**
     * Applies gravity to the adapter of every code in the banner play list, each call on the UI
     * thread. Codes without an adapter are logged and skipped. Before the online config result
     * arrives bannerCodes is empty, so this has no effect then.
     */
    public void setBannerAlign(final Activity activity, final int gravity) {
        if (null == AdapterFactory.getInstance().getAdapters() || AdapterFactory.getInstance().getAdapters().size() == 0) {
            Logger.i("Yodo1AdvertHelper, Set banner ad align failed, there is no adapter available.");
            return;
        }
        Logger.d("Yodo1AdvertHelper, SetBannerAlign call ...");
        for (int i = 0; i < bannerCodes.size(); i++) {
            String code = bannerCodes.get(i);
            final AdvertAdapter adapter = AdapterFactory.getInstance().getAdapters().get(code);
            if (null != adapter) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setBannerAlign(activity, gravity);
                    }
                });
            } else {
                Logger.d("Yodo1AdvertHelper, SetBannerAlign error, advertCode为" + code + "的广告没有引入");
            }
        }
    }

    /**
     * Shows one rewarded video on the UI thread. Every event is forwarded first. Event 5 counts
     * the show through recordShowEnd, and event 0 asks the same adapter to preload, so a finished
     * video is counted at 5 and the preload follows the close. Errors are forwarded with their
     * original code and also trigger a preload, and a missing adapter fails with 11.
     */
    private void showVideoByChannel(final Activity activity, final String advertCode, final AdvertCallback callback) {
        Logger.d("Yodo1AdvertHelper, showVideoAdByChannel call ...");
        final AdvertAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);

        if (null != adapter) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.d("Yodo1AdvertHelper, showVideoAdByChannel showVideoAdvert: " + advertCode);
                    adapter.showVideoAdvert(activity, new AdvertCallback() {
                        @Override
                        public void onEvent(int event, String advertCode) {
                            Logger.d("Yodo1AdvertHelper, showVideoAdByChannel callback, event = " + event + ", advertCode = " + advertCode);
                            callback.onEvent(event, advertCode);
                            if (event == 5) {
                                recordShowEnd(AdvertType.Video, advertCode);
                            } else if (event == 0) {
                                reloadVideoAd(adapter, activity, advertCode);
                            }
                        }

                        @Override
                        public void onError(int event, String msg, String advertCode) {
                            Logger.d("Yodo1AdvertHelper, showVideoAdByChannel " + advertCode + "的视频广告展示失败, 错误原因可能为: " + msg + ", errorCode = " + event);
                            callback.onError(event, msg, advertCode);
                            reloadVideoAd(adapter, activity, advertCode);
                        }
                    });
                }
            });
        } else {
            Logger.d("Yodo1AdvertHelper, error, advertCode为" + advertCode + "的广告没有引入");
            callback.onError(11, "advertPlugin is null", advertCode);
        }
    }

    /**
     * Builds the four play lists once and then initializes the adapter factory. The flag is set
     * before the switch check, so when isAdSwitchEnabled returns true the lists stay empty and
     * every show reports the no-list error.
     */
    private void loadAdvertPlayList(final Context context) {
        Logger.d("Yodo1AdvertHelper, loadAdvertPlayList call ...");
        if (playlistLoaded) {
            Logger.d("Yodo1AdvertHelper, loadAdvertPlayList 确保广告列表只初始化一次");
            return;
        } else {
            playlistLoaded = true;
        }

        boolean switchEnabled = OnlineConfigUtils.isAdSwitchEnabled(context);
        if (switchEnabled) {
            Logger.v("Yodo1AdSDK Open only for Chinese");
            return;
        }

        // Totals are zeroed before the lists are built, so played shares start from nothing.
        interstitialPlayCount = 0;
        videoPlayCount = 0;
        bannerPlayCount = 0;
        nativePlayCount = 0;

        initAdvertList(context, Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd);
        initAdvertList(context, Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd);
        initAdvertList(context, Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd);
        initAdvertList(context, Yodo1OnlineConfigAgent.AdvertType.Platform_NativeAd);
        // Runs after the lists are built and before init's callback calls initChannels, which
        // walks the factory's adapters.
        AdapterFactory.getInstance().init(context);
    }

    /**
     * Shows one splash ad on the UI thread and forwards every event and error unchanged. Nothing
     * is counted or preloaded here, because splash bookkeeping happens in showSplashAd's callback.
     * A missing adapter fails with 11.
     */
    private void showSplashByChannel(final Activity activity, String advertCode, final AdvertCallback callback) {
        Logger.d("Yodo1AdvertHelper, showInterstitialAdByChannel call ...");
        final AdvertAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);
        if (null != adapter) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.showSplashAdvert(activity, new AdvertCallback() {
                        @Override
                        public void onEvent(int event, String advertCode) {
                            Logger.d("Yodo1AdvertHelper, showSplashAdvert callback, event = " + event + ", advertCode = " + advertCode);
                            callback.onEvent(event, advertCode);
                        }

                        @Override
                        public void onError(int event, String msg, String advertCode) {
                            Logger.i("Yodo1AdvertHelper, showSplashAdvert error, [" + advertCode + "]闪屏广告展示失败, 错误原因可能为: " + msg + ", errorCode = " + event);
                            callback.onError(event, msg, advertCode);
                        }
                    });
                }
            });
        } else {
            Logger.e("Yodo1AdvertHelper, showSplashAdByChannel error, advertCode为" + advertCode + "的广告没有引入");
            callback.onError(11, "advertPlugin is null", advertCode);
        }
    }

    /**
     * Must run before showSplashAd, which only reads splashCodes. Without it the splash list stays
     * empty and showSplashAd reports ADVERT_ERROR_NO_SUPPORT.
     */
    public void prepareSplash(Context context) {
        buildSplashPlayList(context);
    }

    /**
     * Counts this launch in preferences. Once the launch count reaches the configured first-show
     * launch, it orders the splash codes so those below their target share come first. Shares are
     * whole numbers normalized by their sum. Per-code display counts and the display total come
     * from preferences written by showSplashAd. The resulting order is appended to splashCodes.
     */
    private void buildSplashPlayList(Context context) {
        int curShowFirstTimes = SpUtils.getInt(context, "Platform_SplashAdShowFirstTimes");
        int showFirstTimes = Integer.valueOf(OnlineConfigManager.getInstance().getValue("Platform_SplashAdShowFirstTimes", "1"));
        // The counter is raised and saved before the threshold check, so every call counts as a
        // launch. Example: with a configured value of 3, the first and second calls return early
        // (3 > 1, 3 > 2), and the third builds the list because 3 > 3 is false.
        curShowFirstTimes++;
        SpUtils.putInt(context, "Platform_SplashAdShowFirstTimes", curShowFirstTimes);
        if (showFirstTimes > curShowFirstTimes) {
            Logger.i("Yodo1AdvertHelper, 第" + showFirstTimes + "次启动开始展示开屏广告");
            return;
        }

        List<OnlineConfigItem> items = Yodo1OnlineConfigAgent.getAdvertList(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd);
        if (null == items || items.size() == 0) {
            Logger.w("Yodo1AdvertHelper, 播放中断， 检查到Splash广告播放列表为空");
            return;
        }

        List<String> sort = new ArrayList<>();
        List<String> back = new ArrayList<>();
        splashAllTimes = SpUtils.getInt(context, "Platform_SplashAdShowAllTimes");
        int totalRadio = 0;
        // Every splash share must parse as an int, so an empty value throws NumberFormatException.
        for (int i = 0; i < items.size(); i++) {
            totalRadio += Integer.valueOf(items.get(i).getPercentage());
        }
        for (int i = 0; i < items.size(); i++) {
            String code;
            // Before any splash display has been recorded, the configured order is kept, which
            // also means there is no division by a zero total.
            if (splashAllTimes == 0) {
                code = items.get(i).getAdvertCode();
                sort.add(code);
                continue;
            }

            code = items.get(i).getAdvertCode();
            // Per-code counts are keyed by the lowercased code, the same key showSplashAd writes.
            int times = SpUtils.getInt(context, items.get(i).getAdvertCode().toLowerCase());
            // Example: shares 70 and 30, 10 displays in total, code A shown 8 times and B shown 2
            // times. A has played 0.8 against 0.7 and goes to back. B has played 0.2 against 0.3
            // and goes first, giving [B, A].
            float played = (float) times / splashAllTimes;
            float percentage = (float)Integer.valueOf(items.get(i).getPercentage()) / totalRadio;
            if (played < percentage) {
                sort.add(code);
            } else {
                back.add(code);
            }
        }
        splashCodes.addAll(sort);
        splashCodes.addAll(back);

        Logger.i("Yodo1AdvertHelper, Splash广告播放列表为: " + splashCodes.toString());
    }

    /**
     * Starts a banner rotation from the head of bannerCodes. It hides any current banner, clears
     * bannerStopped and takes a new rotation number, then checks adapters, the switch and the
     * list. The anonymous callback holds the rotation state: bannerIndex is the position shown
     * now, and bannerRestart records that at least one timed rotation has happened. On timer event
     * 4 the next code is shown with this same callback, wrapping to index 0 after the last. On
     * error it tries the next code, and at the end of the list it fails only if no rotation has
     * happened yet, otherwise it starts again at 0.
     */
    public void showBannerAd(final Activity activity, final BannerCallback callback) {
        Logger.d("Yodo1AdvertHelper, showBannerAd call ...");
        // Hidden before any check, so the old banner disappears even if this call then fails.
        hideBanner(activity);
        AnalyticsAgent.record("BannerAdShow", "", "");
        bannerStopped = false;
        // Captured by the callback and compared with bannerRotation on every timer event, so only
        // the newest rotation keeps running.
        final int rotation = ++bannerRotation;
        //没有可用的广告适配器
        if (null == AdapterFactory.getInstance().getAdapters() || AdapterFactory.getInstance().getAdapters().size() == 0) {
            Logger.i("Yodo1AdvertHelper, Show banner ad failed, there is no adapter available.");
            callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
            return;
        }
        //开关关闭
        if (!OnlineConfigUtils.isAdvertEnabled(Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd)) {

            Logger.d("Yodo1AdvertHelper, Show banner ad failed, the switch is turn off.");
            callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_SWITCHCLOSE);
            return;
        }

        final long interval = OnlineConfigUtils.getBannerInterval();
        if (null == bannerCodes || bannerCodes.size() <= 0) {
            callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
        } else {

            Logger.d("Yodo1AdvertHelper, playlist_banner = " + bannerCodes.toString());
            // bannerIndex starts at 0, which matches this first code.
            String advertCode = bannerCodes.get(0);

            showBannerByChannel(activity, advertCode, interval, new AdvertCallback() {
                private int bannerIndex = 0;
                private long bannerStartTime = 0;
                private boolean bannerRestart = false;

                @Override
                public void onEvent(int eventCode, String advertCode) {
                    Logger.d("Yodo1AdvertHelper, showBannerAdByChannel, eventCode = " + eventCode + ", advertCode = " + advertCode);
                    String eventLabel = "";
                    switch (eventCode) {
                        case 6:
                            AnalyticsAgent.record("BannerAdShowChannel", advertCode, "success");
                            AnalyticsAgent.record("BannerAdShow", advertCode, "success");
                            bannerStartTime = System.currentTimeMillis();
                            Logger.d("Yodo1AdvertHelper，Time1 == " + bannerStartTime + "   " + advertCode);
                            callback.onBannerShow();
                            Logger.d("Yodo1AdvertHelper, showBannerAdByChannel " + advertCode + "   Banner广告展示成功");
                            eventLabel = "DisPlay";
                            break;
                        case 0:
                            callback.onBannerClosed();
                            // Closing from the ad itself sets bannerStopped, so the already
                            // scheduled timer event ends the rotation.
                            bannerStopped = true;
                            hideBanner(activity);
                            eventLabel = "Close";
                            break;
                        case 2:
                            AnalyticsAgent.record("BannerAdClickChannel", advertCode, "");
                            callback.onBannerClicked();
                            eventLabel = "Click";
                            break;
                        case 4:
                            // 切换时间到，轮换到下一个 Banner
                            // A later showBannerAd has started its own rotation, which ends this one.
                            if (bannerStopped || rotation != bannerRotation) {
                                Logger.d("Yodo1AdvertHelper, Banner广告隐藏或者关闭  中止循环");
                                return;
                            }
                            // With a single code there is nothing to rotate to, so the banner
                            // stays up and no new timer is scheduled.
                            if (bannerCodes.size() == 1) {
                                Logger.d("Yodo1AdvertHelper, Banner列表唯一  中止循环");
                                return;
                            }

                            bannerRestart = true;

                            Logger.d("Yodo1AdvertHelper，Time2 == " + System.currentTimeMillis() + "   " + advertCode);
                            Logger.d("Yodo1AdvertHelper，Time3 == " + (System.currentTimeMillis() - bannerStartTime) + "   " + advertCode);
                            Logger.d("Yodo1AdvertHelper，Banner正常播放  advertCode == " + advertCode);

                            String nextCode = "";
                            if (bannerIndex < bannerCodes.size() - 1) {
                                bannerIndex++;
                                nextCode = bannerCodes.get(bannerIndex);
                                Logger.d("Yodo1AdvertHelper, Banner正常播放,播放下一顺位的广告  nextCode = " + nextCode);
                            } else {
                                bannerIndex = 0;
                                nextCode = bannerCodes.get(bannerIndex);
                                Logger.d("Yodo1AdvertHelper, Banner正常播放, 全部播放完毕, 重新开始播 nextCode = " + nextCode);
                            }
                            hideBanner(activity);
                            // Passing this keeps bannerIndex and bannerRestart across steps, and
                            // the next display schedules the following timer event.
                            showBannerByChannel(activity, nextCode, interval, this);
                            return;
                        default:
                            return;
                    }
                    placeholder(activity, eventLabel, advertCode);
                }

                @Override
                public void onError(int event, String msg, String advertCode) {
                    placeholder(activity, "ShowFailed", advertCode);
                    AnalyticsAgent.record("BannerAdShowChannel", advertCode, "fail");
                    ErrorReporter.getInstance().recordError(activity, advertCode, event, 0, msg, AdvertType.Banner);
                    String nextCode;
                    // Example: with list [a, b, c], if a fails the index moves to 1 and b is
                    // tried. If c also fails, bannerRestart decides between reporting failure and
                    // restarting at a.
                    if (bannerIndex < bannerCodes.size() - 1) {
                        bannerIndex++;
                        nextCode = bannerCodes.get(bannerIndex);
                        Logger.d("Yodo1AdvertHelper, showBannerAdByChannel 播放异常  nextCode = " + nextCode);
                        showBannerByChannel(activity, nextCode, interval, this);
                    } else {
                        Logger.d("Yodo1AdvertHelper, showBannerAdByChannel 播放异常  banner展示失败 ...");
                        // bannerRestart is false until the first timed rotation, so failures on
                        // the first pass reach the caller. After a rotation, reaching the end
                        // clears the flag and starts over at 0, so a second full pass of failures
                        // reports failure unless another rotation happened in between.
                        if (!bannerRestart) {
                            callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                        } else {
                            bannerRestart = false;
                            bannerIndex = 0;
                            nextCode = bannerCodes.get(bannerIndex);
                            hideBanner(activity);
                            Logger.d("Yodo1AdvertHelper, showBannerAdByChannel 播放异常  重头开始播 ");
                            showBannerByChannel(activity, nextCode, interval, this);
                        }
                    }
                }
            });
        }
    }

    /**
     * Records the app key, starts the online config manager and registers a callback. The play
     * lists and adapters are set up only inside that callback, so until a non-empty result arrives
     * every list is empty and the show calls report no list. Since initialized is set first and
     * never cleared, a later init call does not retry a config request that failed.
     */
    public void init(final Activity activity, final String appKey) {
        if (initialized) {
            Logger.d("Yodo1AdvertHelper 已初始化完成");
            return;
        }
        if (activity == null || TextUtils.isEmpty(appKey)) {
            Logger.d("Yodo1AdvertHelper 初始化参数有为空的情况，请校验参数");
            return;
        }
        initialized = true;
        SpUtils.putString(activity, "game_appkey", appKey);
        OnlineConfigManager.getInstance().init(activity, appKey);
        OnlineConfigManager.getInstance().setCallback(new OnlineConfigCallback() {
            @Override
            public void onResult(int code, String result) {
                // An empty result leaves everything unbuilt. If the callback fires again with a
                // non-empty result, the lists are still built then.
                if (TextUtils.isEmpty(result)) {
                    Logger.d("Yodo1AdvertHelper 在线参数没拿到");
                    return;
                }
                // The order matters: initChannels picks which adapters to preload by looking their
                // codes up in the lists built here.
                loadAdvertPlayList(activity);
                initChannels(activity, appKey);
            }
        });
    }

    /**
     * Asks one adapter to preload an interstitial on the UI thread, unless there is no network or
     * the interstitial switch is off. The attempt is recorded in analytics before those checks, so
     * skipped attempts are counted too. Failures go to ErrorReporter with both error codes, and
     * nothing here retries.
     */
    public void reloadInterstitialAd(final AdvertAdapter adapter, final Activity activity, final String advertCode) {
        AnalyticsAgent.record("InterstitialAdReloadChannel", advertCode, "");
        Logger.d("Yodo1AdvertHelper, reloadInterstitialAdvert ： " + advertCode);
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Logger.i("Yodo1AdvertHelper, The current network is unavailable.");
            return;
        }
        if (!OnlineConfigUtils.isAdvertEnabled(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd)) {
            Logger.i("Yodo1AdvertHelper,  the switch is turn off , not reload ad");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.reloadInterstitialAdvert(activity, new ReloadCallback() {
                    @Override
                    public void onReloadFailed(int errorCode, int errorSubCode, String
                            errorMsg, String advertCode) {
                        AnalyticsAgent.record("InterstitialAdReloadResultChannel", advertCode, "fail");
                        Logger.d("Yodo1AdvertHelper, reloadInterstitialAdvert 预加载失败, advertCode = " + advertCode);

                        ErrorReporter.getInstance().recordError(activity, advertCode, errorCode, errorSubCode, errorMsg, AdvertType.Interstitial);
                    }

                    @Override
                    public void onReloadSucceeded(String advertCode) {
                        AnalyticsAgent.record("InterstitialAdReloadResultChannel", advertCode, "success");
                        Logger.d("Yodo1AdvertHelper, reloadInterstitialAdvert 预加载完毕, advertCode = " + advertCode);
                    }
                });
            }
        });
    }

    /**
     * Returns true if any adapter in the interstitial play list has an ad ready. It checks every
     * entry instead of stopping at the first hit, and asks each adapter with nothing loaded to
     * reload, so polling this also drives preloading. Codes without an adapter are skipped.
     */
    public boolean isInterstitialLoaded(Activity activity) {
        if (!OnlineConfigUtils.isAdvertEnabled(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd)) {
            return false;
        }
        boolean isLoaded = false;
        if (interstitialCodes != null && interstitialCodes.size() > 0) {
            for (int i = 0; i < interstitialCodes.size(); i++) {
                String advertCode = interstitialCodes.get(i);
                Logger.d("Yodo1AdvertHelper, adverts_interstitial advertCode：" + advertCode);
                AdvertAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);
                if (null == adapter) {
                    continue;
                } else if (adapter.interstitialAdvertIsLoaded(activity)) {
                    Logger.d("Yodo1AdvertHelper,interstitial 预加载完成 " + advertCode);
                    isLoaded = true;
                } else {
                    Logger.d("Yodo1AdvertHelper,interstitial 预加载失败 " + advertCode);
                    reloadInterstitialAd(adapter, activity, advertCode);
                }
            }
            return isLoaded;
        } else {
            Logger.i("Yodo1AdvertHelper, Interstitial ad list is null.");
            return false;
        }
    }

    /**
     * Shows a native ad in the given rectangle, starting from the head of the native play list.
     * Checks run in this order: network, adapters, switch, minimum interval since the last
     * display, then the list. Each failing check reports its own error code and returns false.
     * When a show is attempted the method returns true at once, and the outcome arrives later
     * through callback.
     */
    public boolean showNativeByChannel(final Activity activity, float left, float top, float right, float bottom, final NativeCallback callback) {
        Logger.d("Yodo1AdvertHelper, showNative call ...");
        AnalyticsAgent.record("NativeAdShow", "", "");
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Logger.i("Yodo1AdvertHelper, The current network is unavailable.");
            AnalyticsAgent.record("NativeAdShow", "", "fail");
            callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
        } else if (null == AdapterFactory.getInstance().getAdapters() || AdapterFactory.getInstance().getAdapters().size() == 0) {
            Logger.i("Yodo1AdvertHelper, Show native ad failed, there is no adapter available.");
            AnalyticsAgent.record("NativeAdShow", "", "fail");
            callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
        } else if (!OnlineConfigUtils.isAdvertEnabled(Yodo1OnlineConfigAgent.AdvertType.Platform_NativeAd)) {
            Logger.i("Yodo1AdvertHelper, Show native ad failed, the switch is trun off.");
            AnalyticsAgent.record("NativeAdShow", "", "fail");
            callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_SWITCHCLOSE);
        } else {
            long interval = OnlineConfigUtils.getNativeInterval();
            // Example: with an interval of 30000 ms and a last display 12000 ms ago, 12000 <
            // 30000, so the call fails with ADVERT_ERROR_MISS_INTERVAL.
            long intervalTime = System.currentTimeMillis() - lastNativeShowTime;
            if (intervalTime < interval) {
                Logger.i("Yodo1AdvertHelper, Show native ad failed, ad interval not completed.");
                AnalyticsAgent.record("NativeAdShow", "", "fail");
                callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
                return false;
            }
            if (this.nativeCodes == null || this.nativeCodes.size() <= 0) {
                Logger.d("Yodo1AdvertHelper, 播放失败, 原生播放列表为空");
                callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            } else {
                final String code = this.nativeCodes.get(0);
                AnalyticsAgent.record("NativeAdShow", code, "");
                Logger.d("Yodo1AdvertHelper, playlist_native: " + this.nativeCodes.toString() + ", firstCode" + code);
                showNativeByChannel(activity, code, left, top, right, bottom, new AdvertCallback() {
                    private int nativeIndex = 0;

                    @Override
                    public void onEvent(int event, String advertCode) {
                        Logger.d("Yodo1AdvertHelper, showNativeByChannel callback, event = " + event + ", advertCode = " + advertCode);
                        switch (event) {
                            case 0:
                                placeholder(activity, "Close", advertCode);
                                callback.onNativeClosed();

                                AnalyticsAgent.record("NativeAdShowResultChannel", advertCode, "close");
                                AnalyticsAgent.record("NativeAdShow", advertCode, "close");
                                break;
                            case 2:
                                placeholder(activity, "Click", advertCode);
                                callback.onNativeClicked();
                                AnalyticsAgent.record("NativeAdShowResultChannel", advertCode, "click");
                                break;
                            case 4:
                                // The interval clock starts at display (event 4), not at close.
                                lastNativeShowTime = System.currentTimeMillis();
                                callback.onNativeShow();
                                Logger.i("Yodo1AdvertHelper, showNativeByChannel [" + advertCode + "]原生广告展示成功");
                                placeholder(activity, "DisPlay", advertCode);
                                break;
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg, String advertCode) {
                        placeholder(activity, "ShowFailed", advertCode);
                        AnalyticsAgent.record("NativeAdShowResultChannel", advertCode, "fail");
                        String nextCode;
                        if (nativeIndex < nativeCodes.size() - 1) {
                            nativeIndex++;
                            nextCode = nativeCodes.get(nativeIndex);
                            Logger.d("Yodo1AdvertHelper, showNativeByChannel error, nextCode = " + nextCode);
                            AnalyticsAgent.record("NativeAdShowChannel", nextCode, "");
                            // The same callback instance is reused, so nativeIndex survives across
                            // attempts and the whole list is tried at most once per call.
                            showNativeByChannel(activity, nextCode, left, top, right, bottom, this);
                        } else {
                            Logger.d("Yodo1AdvertHelper, showNativeByChannel error, 原生广告展示失败 ...");
                            if (callback != null) {
                                callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                            }
                        }
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * Shows an interstitial from the head of the interstitial play list after the network,
     * adapter, switch, interval and list checks, each reporting its own error code. The method
     * returns true once a show is attempted, and the outcome arrives later through callback.
     */
    public boolean showInterstitialByChannel(final Activity activity, final InterstitialCallback callback) {
        Logger.d("Yodo1AdvertHelper, showInterstitialAd call ...");
        AnalyticsAgent.record("InterstitialAdShow", "", "");
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Logger.i("Yodo1AdvertHelper, The current network is unavailable.");
            AnalyticsAgent.record("InterstitialAdShow", "", "fail");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
        } else if (null == AdapterFactory.getInstance().getAdapters() || AdapterFactory.getInstance().getAdapters().size() == 0) {
            Logger.i("Yodo1AdvertHelper, Show interstitial ad failed, there is no adapter available.");
            AnalyticsAgent.record("InterstitialAdShow", "", "fail");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
        } else if (!OnlineConfigUtils.isAdvertEnabled(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd)) {
            Logger.i("Yodo1AdvertHelper, Show interstitial ad failed, the switch is turn off.");
            AnalyticsAgent.record("InterstitialAdShow", "", "fail");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_SWITCHCLOSE);
        } else {
            long interval = OnlineConfigUtils.getInterstitialInterval();
            long intervalTime = System.currentTimeMillis() - lastInterstitialShowTime;
            if (intervalTime < interval) {
                //广告间隔时间没结束
                Logger.i("Yodo1AdvertHelper, Show interstitial ad failed, ad interval not completed.");
                AnalyticsAgent.record("InterstitialAdShow", "", "fail");
                callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
                return false;
            }

            if (this.interstitialCodes == null || this.interstitialCodes.size() <= 0) {
                Logger.d("Yodo1AdvertHelper, showInterstitialAd 播放失败, 播放列表为空");
                callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            } else {
                final String code = this.interstitialCodes.get(0);
                AnalyticsAgent.record("InterstitialAdShowChannel", code, "");

                Logger.d("Yodo1AdvertHelper, playlist_intersital: " + this.interstitialCodes.toString() + ", firstCode: " + code);
                // The anonymous callback keeps playIndex, and each error advances it and retries
                // with the same callback. Example: with list [a, b], if a fails then b is tried,
                // and if b also fails onInterstitialShowFailed gets ADVERT_ERROR_LOADED_FAILED. A
                // missing adapter arrives as error 11 and also advances the index.
                showInterstitialByChannel(activity, code, new AdvertCallback() {
                    private int playIndex = 0;

                    @Override
                    public void onError(int event, String msg, String advertCode) {
                        placeholder(activity, "ShowFailed", advertCode);
                        AnalyticsAgent.record("InterstitialAdShowResultChannel", advertCode, "fail");
                        String nextCode;
                        if (playIndex < interstitialCodes.size() - 1) {
                            playIndex++;
                            nextCode = interstitialCodes.get(playIndex);
                            Logger.d("Yodo1AdvertHelper, nextCode = " + nextCode);
                            AnalyticsAgent.record("InterstitialAdShowChannel", nextCode, "");
                            showInterstitialByChannel(activity, nextCode, this);
                        } else {
                            Logger.d("Yodo1AdvertHelper, 插屏广告展示失败 ...");
                            if (callback != null) {
                                callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                            }
                        }
                    }

                    @Override
                    public void onEvent(int event, String advertCode) {
                        Logger.d("Yodo1AdvertHelper, showInterstitialAd callback, event = " + event + ", advertCode = " + advertCode);
                        switch (event) {
                            case 4:
                                // The display time is taken on event 4, so the interval counts
                                // from when the ad appeared.
                                lastInterstitialShowTime = System.currentTimeMillis();
                                callback.onInterstitialShowSucceeded();
                                Logger.d("Yodo1AdvertHelper, showInterstitialAd [" + advertCode + "]插屏广告展示成功");
                                placeholder(activity, "DisPlay", advertCode);
                                break;

                            case 0:
                                placeholder(activity, "Close", advertCode);
                                callback.onInterstitialClosed();

                                AnalyticsAgent.record("InterstitialAdShowResultChannel", advertCode, "close");
                                AnalyticsAgent.record("InterstitialAdShow", advertCode, "close");
                                AppsflyerReporter.reportEvent(activity, "Ad_Monetized", advertCode, "close", "interstitial");
                                break;

                            case 2:
                                placeholder(activity, "Click", advertCode);
                                callback.onInterstitialClicked();
                                AnalyticsAgent.record("InterstitialAdShowResultChannel", advertCode, "click");
                                break;
                        }
                    }
                });

                return true;
            }
        }
        return false;
    }

    /**
     * Shows the first splash code and moves down the splash list on errors, handing each failure
     * to ErrorReporter. On display (event 4) it raises the per-code count and the total in
     * preferences, which buildSplashPlayList reads on the next launch. An empty list reports
     * ADVERT_ERROR_NO_SUPPORT rather than the no-list code the other formats use.
     */
    public boolean showSplashAd(final Activity activity, final SplashCallback callback) {
        Logger.d("Yodo1AdvertHelper, showSplashAd call ...");

        boolean isEnabled = OnlineConfigUtils.isAdvertEnabled(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd);
        if (!isEnabled) {
            Logger.w("Yodo1AdvertHelper, Show splash ad is failed, the switch is trun off.");
            callback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_SWITCHCLOSE);
            return false;
        }

        if (this.splashCodes == null || this.splashCodes.size() <= 0) {
            callback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
        } else {
            final String code = this.splashCodes.get(0);
            Logger.d("Yodo1AdvertHelper, showSplashAdByChannel : " + code);
            showSplashByChannel(activity, code, new AdvertCallback() {
                private int splashIndex = 0;

                @Override
                public void onEvent(int event, String advertCode) {
                    switch (event) {
                        case 0:
                            callback.onSplashClosed();
                            break;
                        case 2:
                            callback.onSplashClicked();
                            break;
                        case 4:
                            callback.onSplashShow();

                            Logger.d("Yodo1AdvertHelper, showSplashAdByChannel callback, " + advertCode + " 插屏广告展示成功");
                            int times = SpUtils.getInt(activity, advertCode.toLowerCase());
                            SpUtils.putInt(activity, advertCode.toLowerCase(), times + 1);

                            // splashAllTimes is the value read when the list was built, and it is
                            // not re-read here.
                            SpUtils.putInt(activity, "Platform_SplashAdShowAllTimes", splashAllTimes + 1);

                            break;
                    }
                }

                @Override
                public void onError(int event, String msg, String advertCode) {
                    ErrorReporter.getInstance().recordError(activity, advertCode, event, 0, msg, AdvertType.Splash);
                    String nextCode = "";
                    if (splashIndex < splashCodes.size() - 1) {
                        splashIndex++;
                        nextCode = splashCodes.get(splashIndex);
                        Logger.d("Yodo1AdvertHelper, showSplashAdByChannel error, 播放异常  nextCode = " + nextCode);
                        showSplashByChannel(activity, nextCode, this);
                    } else {
                        Logger.i("Yodo1AdvertHelper, showSplashAdByChannel error, Splash展示失败 ...");
                        callback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }
            });
        }
        return false;
    }

    /**
     * Shows a rewarded video from the head of videoCodes after checking adapters, the switch and
     * the list, with no network or interval check. The callback keeps playIndex for failover and
     * videoFinished, which event 5 sets, to tell onVideoClosed whether the video ran to the end.
     * The method returns true once a show is attempted.
     */
    public boolean showVideoAd(final Activity activity, final VideoCallback callback) {
        AnalyticsAgent.record("VideoAdShow", "", "");

        Logger.d("Yodo1AdvertHelper, showVideoAd call ...");
        // 没有可用的广告适配器
        if (null == AdapterFactory.getInstance().getAdapters() || AdapterFactory.getInstance().getAdapters().size() == 0) {
            Logger.i("Yodo1AdvertHelper, Show reward video ad failed, there is no adapter available.");
            AnalyticsAgent.record("VideoAdShow", "", "fail");
            callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
        }
        // 开关关闭
        else if (!OnlineConfigUtils.isAdvertEnabled(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd)) {
            Logger.i("Yodo1AdvertHelper, Show reward video ad failed, the switch is turn off.");
            AnalyticsAgent.record("VideoAdShow", "", "fail");
            callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_SWITCHCLOSE);
        }
        else {
            // 广告播放列表
            if (this.videoCodes == null || this.videoCodes.size() <= 0) {
                Logger.i("Yodo1AdvertHelper, Reward video ad list is null.");
                callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            } else {
                final String code = this.videoCodes.get(0);
                AnalyticsAgent.record("VideoAdShowChannel", code, "");

                Logger.d("Yodo1AdvertHelper, playlist_video: " + this.videoCodes.toString() + ", firstCode: " + code);
                showVideoByChannel(activity, code, new AdvertCallback() {
                    private int playIndex = 0;
                    private boolean videoFinished = false;

                    @Override
                    public void onEvent(int event, final String advertCode) {
                        Logger.d("Yodo1AdvertHelper, showVideoAd callback, event = " + event + ", advertCode = " + advertCode);
                        switch (event) {
                            case 0: {
                                Logger.d("Video  ad  close ");
                                // The close report is deferred 500 ms, so a finish event (5)
                                // delivered shortly after the close still marks the video as
                                // finished. new Handler() uses the looper of the thread that
                                // delivers the event.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (videoFinished) {
                                            callback.onVideoClosed(true);
                                            placeholder(activity, "Finish", advertCode);
                                            Logger.d("Yodo1AdvertHelper video  统计  finish ");
                                            Logger.d("Yodo1AdvertHelper, " + advertCode + "   广告播放完成");
                                            AnalyticsAgent.record("VideoAdShowResultChannel", advertCode, "finish");
                                            AnalyticsAgent.record("VideoAdShow", advertCode, "finish");
                                            AppsflyerReporter.reportEvent(activity, "Ad_Monetized", advertCode, "finish", "video");
                                        } else {
                                            callback.onVideoClosed(false);
                                            placeholder(activity, "Close", advertCode);
                                            Logger.d("Yodo1AdvertHelper video  统计  close ");
                                            Logger.d("Yodo1AdvertHelper, " + advertCode + "   广告关闭  播放未完成");
                                            AnalyticsAgent.record("VideoAdShowResultChannel", advertCode, "close");
                                            AnalyticsAgent.record("VideoAdShow", advertCode, "close");
                                            AppsflyerReporter.reportEvent(activity, "Ad_Monetized", advertCode, "close", "video");
                                        }
                                    }
                                }, 500);
                                break;
                            }
                            case 2: {
                                placeholder(activity, "Click", advertCode);
                                AnalyticsAgent.record("VideoAdShowResultChannel", advertCode, "click");
                                callback.onVideoClicked();
                                break;
                            }
                            case 5: {
                                // Only the flag is set here, and the caller learns of completion
                                // through onVideoClosed(true) after the close.
                                videoFinished = true;
                                Logger.d("Video  ad  finish ");
                                break;
                            }
                            case 4: {
                                placeholder(activity, "DisPlay", advertCode);
                                callback.onVideoShow();
                                Logger.d("Yodo1AdvertHelper, showVideoAd " + advertCode + "   视频广告展示成功");
                                break;
                            }
                        }
                    }

                    @Override
                    public void onError(int event, String msg, String advertCode) {
                        placeholder(activity, "ShowFailed", advertCode);
                        AnalyticsAgent.record("VideoAdShowResultChannel", advertCode, "fail");
                        String nextCode;
                        // As with the other formats, playIndex walks the list once, and a missing
                        // adapter arrives as error 11 and also advances it.
                        if (playIndex < videoCodes.size() - 1) {
                            playIndex++;
                            nextCode = videoCodes.get(playIndex);
                            Logger.d("Yodo1AdvertHelper, nextCode : " + nextCode);
                            showVideoByChannel(activity, nextCode, this);
                        } else {
                            Logger.d("Yodo1AdvertHelper, 视频广告展示失败 ...");
                            if (callback != null) {
                                callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                            }
                        }
                    }
                });

                return true;
            }
        }
        return false;
    }

    /**
     * False when no adapter is registered for the code or when its hasLoadBanner reports nothing
     * loaded. showBannerByChannel refuses to show in either case.
     */
    public boolean isBannerLoaded(String code) {
        AdvertAdapter adapter = AdapterFactory.getInstance().getAdapters().get(code);
        return adapter != null && adapter.hasLoadBanner();
    }

    /**
     * Asks one adapter to preload a video on the UI thread. Unless loadAdForTypeMobile is set,
     * preloading only happens when the network type equals 1, which the log labels Wi-Fi, and the
     * video switch must also be on. The attempt is recorded in analytics before these checks, and
     * failures go to ErrorReporter.
     */
    public void reloadVideoAd(final AdvertAdapter adapter, final Activity activity, final String advertCode) {
        AnalyticsAgent.record("VideoAdReloadChannel", advertCode, "");
        Logger.d("Yodo1AdvertHelper, reloadVideoAdvert ： " + advertCode);
        if (!Yodo1Advert.loadAdForTypeMobile && NetworkUtils.getNetworkType(activity) != 1) {
            Logger.d("Yodo1AdvertHelper, 非WIFI状态不再请求视频广告 ： ");
            return;
        }
        if (!OnlineConfigUtils.isAdvertEnabled(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd)) {
            Logger.i("Yodo1AdvertHelper,  the switch is turn off , not reload ad");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.reloadVideoAdvert(activity, new ReloadCallback() {
                    @Override
                    public void onReloadFailed(int errorCode, int errorSubCode, String
                            errorMsg, String advertCode) {
                        AnalyticsAgent.record("VideoAdReloadResultChannel", advertCode, "fail");
                        Logger.d("Yodo1AdvertHelper, reloadVideoAdvert 预加载失败, advertCode = " + advertCode);
                        ErrorReporter.getInstance().recordError(activity, advertCode, errorCode, errorSubCode, errorMsg, AdvertType.Video);
                    }

                    @Override
                    public void onReloadSucceeded(String advertCode) {
                        AnalyticsAgent.record("VideoAdReloadResultChannel", advertCode, "success");
                        Logger.d("Yodo1AdvertHelper, reloadVideoAdvert 预加载完毕,  advertCode = " + advertCode);
                    }
                });
            }
        });
    }

    /**
     * Needs a network and the video switch on. Like isInterstitialLoaded, it reports whether any
     * listed adapter has a video ready and asks each adapter without one to reload, which passes
     * through reloadVideoAd's network-type check.
     */
    public boolean isVideoLoaded(Activity activity) {
        Logger.d("Yodo1AdvertHelper, videoAdIsLoaded call ...");
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Logger.i("Yodo1AdvertHelper, The current network is unavailable.");
            return false;
        }

        if (!OnlineConfigUtils.isAdvertEnabled(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd)) {
            return false;
        }

        boolean isLoaded = false;
        if (videoCodes != null && videoCodes.size() > 0) {
            for (int i = 0; i < videoCodes.size(); i++) {
                String advertCode = videoCodes.get(i);
                Logger.d("Yodo1AdvertHelper, adverts_video advertCode :  " + advertCode);
                AdvertAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);

                if (null == adapter) {
                    continue;
                } else if (adapter.videoAdvertIsLoaded(activity)) {
                    Logger.d("Yodo1AdvertHelper, Video 预加载完成 " + advertCode);
                    Logger.d("Yodo1AdvertHelper, " + advertCode + "   广告已缓存");
                    isLoaded = true;
                } else {
                    Logger.d("Yodo1AdvertHelper, " + advertCode + "   尚未缓存完成");
                    Logger.d("Yodo1AdvertHelper, Video 预加载失败 " + advertCode);
                    reloadVideoAd(adapter, activity, advertCode);
                }
            }
            return isLoaded;
        } else {
            Logger.i("Yodo1AdvertHelper, reward video ad list is null");
            return false;
        }
    }

    /**
     * Stops the rotation and removes banners from every listed adapter. disableBanner also stops
     * the rotation but only hides them, and a later showBannerAd clears bannerStopped again.
     */
    public void closeBanner(Activity activity) {
        bannerStopped = true;
        removeBannerAd(activity);
    }

    /**
     * Asks one adapter to preload a native ad on the UI thread when the native switch is on, with
     * no network check. Nothing is recorded when the switch is off, because that check comes
     * before the analytics call.
     */
    public void reloadNativeAd(final AdvertAdapter adapter, final Activity activity, final String advertCode) {
        if (!OnlineConfigUtils.isAdvertEnabled(Yodo1OnlineConfigAgent.AdvertType.Platform_NativeAd)) {
            Logger.i("Yodo1AdvertHelper,  the switch is turn off , not reload ad");
            return;
        }
        AnalyticsAgent.record("NativeAdReloadChannel", advertCode, "");
        Logger.d("Yodo1AdvertHelper, reloadNativeAdvert: " + advertCode);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.reloadNativeAdvert(activity, new ReloadCallback() {
                    @Override
                    public void onReloadFailed(int errorCode, int errorSubCode, String
                            errorMsg, String advertCode) {
                        AnalyticsAgent.record("NativeAdReloadResultChannel", advertCode, "fail");
                        Logger.d("Yodo1AdvertHelper, reloadNativeAdvert 预加载失败, callback, advertCode = " + advertCode + ", errorCode = " + errorCode);
                        ErrorReporter.getInstance().recordError(activity, advertCode, errorCode, errorSubCode, errorMsg, AdvertType.Native);
                    }

                    @Override
                    public void onReloadSucceeded(String advertCode) {
                        AnalyticsAgent.record("NativeAdReloadResultChannel", advertCode, "success");
                        Logger.d("Yodo1AdvertHelper, reloadNativeAdvert 预加载完毕, callback,  advertCode = " + advertCode);
                    }
                });
            }
        });
    }

    public void disableBanner(Activity activity) {
        bannerStopped = true;
        hideBanner(activity);
    }

    /**
     * Acts only on codes currently in bannerCodes, and returns at once when no adapters are
     * registered.
     */
    public void removeBannerAd(Activity activity) {
        Logger.d("Yodo1AdvertHelper, removeBannerAd call ...");
        if (null == AdapterFactory.getInstance().getAdapters() || AdapterFactory.getInstance().getAdapters().size() == 0) {
            Logger.i("Yodo1AdvertHelper, Remove banner ad exception, there is no adapter available.");
            return;
        }
        for (int i = 0; i < bannerCodes.size(); i++) {
            String code = bannerCodes.get(i);
            AdvertAdapter adapter = AdapterFactory.getInstance().getAdapters().get(code);
            if (null != adapter) {
                adapter.removeBanner(activity);
            }
        }
    }

    /**
     * Hides the banner of each adapter in bannerCodes, calling the adapters on the current thread.
     * showBannerAd calls this before every show and rotation step, so the previous banner is
     * hidden before the next one is requested.
     */
    public void hideBanner(Activity activity) {
        Logger.d("Yodo1AdvertHelper, HideBanner call ...");
        if (null == AdapterFactory.getInstance().getAdapters() || AdapterFactory.getInstance().getAdapters().size() == 0) {
            Logger.i("Yodo1AdvertHelper, Hide banner ad exception, there is no adapter available.");
            return;
        }
        for (int i = 0; i < bannerCodes.size(); i++) {
            String code = bannerCodes.get(i);
            AdvertAdapter adapter = AdapterFactory.getInstance().getAdapters().get(code);
            if (null != adapter) {
                adapter.hideBanner(activity);
            }
        }
    }

    /**
     * Uses the same scheme as isInterstitialLoaded for the native list: true if any listed adapter
     * has a native ad ready, with a reload for each adapter that does not.
     */
    public boolean isNativeLoaded(Activity activity) {
        boolean isEnabled = OnlineConfigUtils.isAdvertEnabled(Yodo1OnlineConfigAgent.AdvertType.Platform_NativeAd);
        if (!isEnabled) {
            return false;
        }
        boolean isLoaded = false;
        if (nativeCodes != null && nativeCodes.size() > 0) {
            for (int i = 0; i < nativeCodes.size(); i++) {
                String advertCode = nativeCodes.get(i);
                Logger.d("Yodo1AdvertHelper, adverts_native advertCode： " + advertCode);
                AdvertAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);
                if (null == adapter) {
                    continue;
                } else if (adapter.nativeAdvertIsLoaded(activity)) {
                    Logger.d("Yodo1AdvertHelper,native 预加载完成" + advertCode);
                    isLoaded = true;
                } else {
                    Logger.d("Yodo1AdvertHelper,native 预加载失败" + advertCode);
                    reloadNativeAd(adapter, activity, advertCode);
                }
            }

            return isLoaded;
        } else {
            Logger.i("Yodo1AdvertHelper,原生广告列表为空");
            return isLoaded;
        }
    }

    /**
     * Removes native ads from every adapter in nativeCodes, with no switch check, and returns at
     * once when no adapters are registered.
     */
    public void removeNativeAd(Activity activity) {
        if (null == AdapterFactory.getInstance().getAdapters() || AdapterFactory.getInstance().getAdapters().size() == 0) {
            Logger.i("Yodo1AdvertHelper, 播放异常, Native广告插件引入列表为空, 请检查项目引用");
            return;
        }
        for (int i = 0; i < nativeCodes.size(); i++) {
            String code = nativeCodes.get(i);
            AdvertAdapter adapter = AdapterFactory.getInstance().getAdapters().get(code);
            if (null != adapter) {
                adapter.removeNativeAdvert(activity);
            }
        }
    }
}
