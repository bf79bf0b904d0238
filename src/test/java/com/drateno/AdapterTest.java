/*
 * Drives each network adapter directly, bypassing the show logic in AdvertHelper. First it runs
 * full load and show cycles for the five codes, and for the banner and splash types that some of
 * them serve. Then it calls the third-party SDK listeners, read from adapter fields by reflection,
 * to check how readiness and callbacks follow SDK events. Last, it empties every ad id in the
 * config to check that each reload fails with code 5. Callbacks record events as "type code"
 * strings so the tests can compare order.
 */
package com.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.adapter.AdvertAdaptertoutiao;
import com.drateno.advert.factory.AdapterFactory;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.comm.util.AdError;
import com.uniplay.adsdk.InterstitialAdListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest extends AdTestSupport {
    /**
     * These codes are also the class-name suffixes loaded by Class.forName in
     * aMissingIdIsReloadFailureFive.
     */
    private static final List<String> CODES = Arrays.asList("toutiao", "gdt", "mintegral", "oneway", "uniplay");

    /**
     * Any onError is recorded as "type error" whatever its code, so an assertion on event numbers
     * fails if an error occurs.
     */
    private static AdvertCallback shows(List<String> events, String type) {
        return new AdvertCallback() {
            public void onEvent(int event, String advertCode) { events.add(type + " " + event); }
            public void onError(int errorCode, String errorMsg, String advertCode) { events.add(type + " error"); }
        };
    }

    /**
     * The sub code and message are dropped, and only errorCode goes into the recorded text.
     */
    private static ReloadCallback loads(List<String> events, String type) {
        return new ReloadCallback() {
            public void onReloadFailed(int errorCode, int errorSubCode, String errorMsg, String advertCode) {
                events.add(type + " failed " + errorCode);
            }
            public void onReloadSucceeded(String advertCode) { events.add(type + " loaded"); }
        };
    }

    @Test
    public void everyNetworkLoadsAndShowsTheTypesItServes() throws Exception {
        startWith(DEMO_KEY);
        for (String code : CODES) {
            AdvertAdapter adapter = AdapterFactory.getInstance().getAdapters().get(code);
            List<String> events = new ArrayList<>();
            adapter.reloadInterstitialAdvert(activity, loads(events, "interstitial"));
            adapter.reloadVideoAdvert(activity, loads(events, "video"));
            // Both types must be loaded before either show, or the show would take another path.
            await(code + " loads", () -> adapter.interstitialAdvertIsLoaded(activity) && adapter.videoAdvertIsLoaded(activity));
            adapter.showIntersititalAdvert(activity, shows(events, "interstitial"));
            adapter.showVideoAdvert(activity, shows(events, "video"));
            // Event 0 ends a show, so the test waits until both the interstitial and the video
            // have ended.
            await(code + " closes", () -> events.contains("interstitial 0") && events.contains("video 0"));
            // containsAll ignores order and extra events; every network must send 4 for both types
            // and 5 for the video.
            assertTrue(code + " " + events, events.containsAll(Arrays.asList("interstitial 4", "video 4", "video 5")));
        }
        // Only toutiao and gdt serve banners here.
        for (String code : Arrays.asList("toutiao", "gdt")) {
            AdvertAdapter adapter = AdapterFactory.getInstance().getAdapters().get(code);
            List<String> events = new ArrayList<>();
            await(code + " banner loads", adapter::hasLoadBanner);
            adapter.showBanner(activity, shows(events, "banner"));
            await(code + " banner shows", () -> events.contains("banner 4"));
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        int views = content.getChildCount();
        // Only these three adapters serve splash ads here.
        for (String code : Arrays.asList("gdt", "uniplay", "toutiao")) {
            List<String> events = new ArrayList<>();
            AdapterFactory.getInstance().getAdapters().get(code).showSplashAdvert(activity, shows(events, "splash"));
            await(code + " splash closes", () -> events.contains("splash 0"));
            // A splash's first event must be 4, before any close.
            assertEquals(code, "splash 4", events.get(0));
        }
        assertSame("the splashes leave the app's own views", content, activity.findViewById(android.R.id.content));
        // The child count is unchanged, so each splash removed the views it added.
        assertEquals(views, content.getChildCount());
    }

    @Test
    public void readinessFollowsTheSdkEvents() throws Exception {
        startWith(DEMO_KEY);
        List<String> events = new ArrayList<>();
        // A new adapter is created outside the factory, so its onCreate has to be called by hand.
        AdvertAdapter toutiao = new AdvertAdaptertoutiao();
        toutiao.onCreate(activity);
        toutiao.reloadInterstitialAdvert(activity, new ReloadCallback() {
            public void onReloadFailed(int errorCode, int errorSubCode, String errorMsg, String advertCode) { }
            // Calling show from inside the reload success callback must work, so the adapter is
            // ready by the time it reports success.
            public void onReloadSucceeded(String advertCode) { toutiao.showIntersititalAdvert(activity, shows(events, "interstitial")); }
        });
        await("shown from the reload callback", () -> events.contains("interstitial 0"));
        assertEquals(Arrays.asList("interstitial 4", "interstitial 0"), events);

        // A failed video request lets the next reload ask again; the stand-in answers each request.
        events.clear();
        toutiao.reloadVideoAdvert(activity, loads(events, "video"));
        ((TTAdNative.RewardVideoAdListener) get(toutiao, "rewardAdLister")).onError(20001, "no fill");
        toutiao.reloadVideoAdvert(activity, loads(events, "video"));
        await("both answers", () -> events.size() == 3);
        // One failure followed by two successes means each of the two reloads was answered after
        // the failure.
        assertEquals(Arrays.asList("video failed 6", "video loaded", "video loaded"), events);

        // After a failed uniplay load, the next reload loads again (a minute later).
        AdvertAdapter uniplay = AdapterFactory.getInstance().getAdapters().get("uniplay");
        events.clear();
        ((InterstitialAdListener) get(uniplay, "adListener")).onInterstitialAdFailed("no fill");
        uniplay.reloadInterstitialAdvert(activity, loads(events, "interstitial"));
        // A 61-second advance of looper time is needed before the next load answers; exactly one
        // success is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(Collections.singletonList("interstitial loaded"), events);

        // A skipped oneway video earns no reward.
        AdvertAdapter oneway = AdapterFactory.getInstance().getAdapters().get("oneway");
        await("oneway video", () -> oneway.videoAdvertIsLoaded(activity));
        events.clear();
        oneway.showVideoAdvert(activity, shows(events, "video"));
        OWRewardedAdListener rewarded = (OWRewardedAdListener) get(oneway, "rewardedAdListener");
        // Finish and close are both marked SKIPPED, so only 4 and 0 are expected, with no reward
        // event 5.
        rewarded.onAdFinish("rewarded", OnewayAdCloseType.SKIPPED, "");
        rewarded.onAdClose("rewarded", OnewayAdCloseType.SKIPPED);
        assertEquals(Arrays.asList("video 4", "video 0"), events);

        // A gdt banner with no ad leaves the loaded interstitial ready.
        AdvertAdapter gdt = AdapterFactory.getInstance().getAdapters().get("gdt");
        await("gdt interstitial", () -> gdt.interstitialAdvertIsLoaded(activity));
        ((AbstractBannerADListener) get(get(gdt, "bv"), "listener")).onNoAD(new AdError(5004, "no ad"));
        assertTrue(gdt.interstitialAdvertIsLoaded(activity));
        // The banner failure clears only banner readiness; the gdt interstitial stays loaded.
        assertFalse(gdt.hasLoadBanner());
    }

    @Test
    public void aMissingIdIsReloadFailureFive() throws Exception {
        startWith(DEMO_KEY);
        // Empties every key starting with "ad_" in the adverts of every config section. A value
        // that is not a JSON object is skipped, and a section without an "adverts" array throws.
        for (Iterator<String> types = config().keys(); types.hasNext(); ) {
            JSONObject type = config().optJSONObject(types.next());
            JSONArray adverts = type == null ? new JSONArray() : type.getJSONArray("adverts");
            for (int i = 0; i < adverts.length(); i++) {
                JSONObject advert = adverts.getJSONObject(i);
                for (Iterator<String> keys = advert.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (key.startsWith("ad_")) {
                        advert.put(key, "");
                    }
                }
            }
        }
        set(AdvertAdaptertoutiao.class, "sInit", false); // the toutiao SDK is set up once per process
        for (String code : CODES) {
            // Builds a new adapter from the class name, so it reads the edited config in onCreate.
            AdvertAdapter adapter = (AdvertAdapter) Class.forName("com.drateno.advert.adapter.AdvertAdapter" + code)
                    .getDeclaredConstructor().newInstance();
            adapter.onCreate(activity);
            List<String> events = new ArrayList<>();
            adapter.reloadInterstitialAdvert(activity, loads(events, "interstitial"));
            adapter.reloadVideoAdvert(activity, loads(events, "video"));
            // No await: both failures must already be reported when the reload calls return.
            assertEquals(code, Arrays.asList("interstitial failed 5", "video failed 5"), events);
        }
    }
}
