/*
 * Robolectric tests for showing interstitial, video, banner, native and splash ads through the
 * public Yodo1Advert and AdvertHelper entry points, after a full SDK start. Each test calls
 * startWith, then forces one path by putting FakeAdapter instances into AdapterFactory's adapter
 * map or by editing the live online config in place through put. A Recorder collects the
 * callbacks, and the test compares them in order. The main looper is paused, so delayed work
 * inside the library runs only when the test advances the clock with await or idleFor.
 */
package com.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.debug.AdvertHelper;
import com.drateno.advert.factory.AdapterFactory;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.common.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdShowTest extends AdTestSupport {

    /**
     * Looks the singleton up on every call, because startFresh nulls AdvertHelper's instance
     * before each test and a cached reference would point at the previous test's helper.
     */
    private static AdvertHelper helper() {
        return AdvertHelper.getInstance();
    }

    /**
     * Writes into one ad type's section of the config object the library itself holds, so the next
     * show reads the new value without a reload; getJSONObject throws if that type section is
     * absent.
     */
    private static void put(String type, String key, String value) throws Exception {
        config().getJSONObject(type).put(key, value);
    }

    /**
     * Changes what Robolectric's ConnectivityManager reports as the active network; passing null
     * reports no network, which showGates expects to end in ADVERT_ERROR_NETWORK.
     */
    private void network(NetworkInfo info) {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /**
     * A connected, available Wi-Fi network with subtype 0, in the shape
     * ShadowNetworkInfo.newInstance takes.
     */
    private static NetworkInfo wifi() {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void interstitialShowsClosesReSortsAndReloads() throws Exception {
        startWith(DEMO_KEY);
        // The show below assumes the interstitial preload that started during init has already
        // finished.
        await("preload", () -> helper().isInterstitialLoaded(activity));
        Recorder recorder = new Recorder();
        // The log is cleared so that get(0) on the analytics tag further down is the first entry
        // written after this show.
        ShadowLog.clear();
        Yodo1Advert.showInterstitial(activity, recorder);
        await("close", () -> recorder.has("closed"));
        assertEquals(Arrays.asList("shown", "closed"), recorder.calls);
        // After the show, the expected interstitial order puts toutiao last, and toutiao is the
        // adapter that is reloaded next.
        assertEquals(Arrays.asList("gdt", "mintegral", "oneway", "uniplay", "toutiao"), StartTest.codes("interstitialCodes"));
        assertTrue(ShadowLog.getLogsForTag("Yodo1AnalyticsHelper").get(0).msg.contains("Ad_Monetized"));
        // Closing the shown interstitial should trigger a new load on the same adapter.
        await("reload", () -> AdapterFactory.getInstance().getAdapters().get("toutiao").interstitialAdvertIsLoaded(activity));
    }

    @Test
    public void showGates() throws Exception {
        startWith(DEMO_KEY);
        Recorder recorder = new Recorder();
        // The gates are checked in order (network, switch, then interval), and each gate failure
        // adds a single "failed" entry to the recorder.
        network(null);
        Yodo1Advert.showInterstitial(activity, recorder);
        network(wifi());
        put("Platform_InterstitialAd", "switch", "off");
        Yodo1Advert.showInterstitial(activity, recorder);
        put("Platform_InterstitialAd", "switch", "on");
        put("Platform_InterstitialAd", "show_interval", "60");
        // With event sequence {4, 0}, the fake produces the "shown", "closed" pair expected below
        // without a network request.
        AdapterFactory.getInstance().getAdapters().put("toutiao", new FakeAdapter("toutiao", new int[]{4, 0}));
        Yodo1Advert.showInterstitial(activity, recorder);
        // The looper clock has not moved 60 seconds since the previous show, so this call hits the
        // show_interval gate.
        Yodo1Advert.showInterstitial(activity, recorder);
        assertEquals(Arrays.asList("failed ADVERT_ERROR_NETWORK", "failed ADVERT_ERROR_SWITCHCLOSE", "shown", "closed",
                "failed ADVERT_ERROR_MISS_INTERVAL"), recorder.calls);

        Recorder nativeRecorder = new Recorder();
        // The interval is set before the first native show, so the second call, made right after
        // the first, is refused.
        put("Platform_NativeAd", "show_interval", "60");
        helper().showNativeByChannel(activity, 0, 0, 100, 100, nativeRecorder);
        await("native shown", () -> nativeRecorder.has("shown"));
        helper().showNativeByChannel(activity, 0, 0, 100, 100, nativeRecorder);
        assertEquals(Arrays.asList("shown", "closed", "failed ADVERT_ERROR_MISS_INTERVAL"), nativeRecorder.calls);
    }

    @Test
    public void videoPreloadsOnWifiOrWhenMobileIsAllowed() throws Exception {
        startWith(DEMO_KEY);
        AdvertAdapter toutiao = AdapterFactory.getInstance().getAdapters().get("toutiao");
        // Robolectric's default active network is mobile data, and resetSingletons leaves
        // loadAdForTypeMobile false, so this readiness check must not start a video load even
        // after 2 seconds of looper time.
        helper().isVideoLoaded(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse("no preload on mobile data", toutiao.videoAdvertIsLoaded(activity));
        network(wifi());
        // Each poll repeats the readiness check, which on Wi-Fi may now start the preload; both
        // the helper and the toutiao adapter must then report a loaded video.
        await("preload on wifi", () -> helper().isVideoLoaded(activity) && toutiao.videoAdvertIsLoaded(activity));
        Recorder recorder = new Recorder();
        Yodo1Advert.showVideo(activity, recorder);
        // The flag after "closed" is the reward result; true means the video counted as watched.
        await("close", () -> recorder.has("closed true"));
        assertEquals(Arrays.asList("shown", "closed true"), recorder.calls);
    }

    @Test
    public void videoFallsThroughAndRewardsOnlyAFinishedVideo() throws Exception {
        startWith(DEMO_KEY);
        // Event sequence {-1} makes toutiao fail, so the show is expected to fall through to gdt.
        AdapterFactory.getInstance().getAdapters().put("toutiao", new FakeAdapter("toutiao", new int[]{-1}));
        // gdt has one sequence for each show: the first closes without event 5, and the second
        // sends 5 after the close.
        AdapterFactory.getInstance().getAdapters().put("gdt", new FakeAdapter("gdt", new int[]{4, 0}, new int[]{4, 0, 5}));
        Recorder closedEarly = new Recorder();
        Yodo1Advert.showVideo(activity, closedEarly);
        // The test waits for two calls rather than for a particular "closed" text, because the
        // reward flag inside that text is what the test checks.
        await("close", () -> closedEarly.calls.size() == 2);
        assertEquals(Arrays.asList("shown", "closed false"), closedEarly.calls);

        Recorder finishedLate = new Recorder();
        Yodo1Advert.showVideo(activity, finishedLate);
        await("close", () -> finishedLate.calls.size() == 2);
        assertEquals("finish up to 500 ms after close counts", Arrays.asList("shown", "closed true"), finishedLate.calls);
    }

    @Test
    public void bannerRotatesUntilHidden() throws Exception {
        startWith(DEMO_KEY);
        // Both banners must be loaded so that the rotation has a second network to move to.
        await("banners loaded", () -> helper().isBannerLoaded("toutiao") && helper().isBannerLoaded("gdt"));
        helper().setBannerAlign(activity, 40);
        Recorder recorder = new Recorder();
        Yodo1Advert.ShowBanner(activity, recorder);
        // The second "shown" comes from the rotation, which runs only as await advances the
        // looper.
        await("rotation to the second banner", () -> recorder.calls.size() == 2);
        Yodo1Advert.HideBanner(activity);
        // Five seconds of looper time after the hide produce no more shows, so the hide stopped
        // the rotation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("shown", "shown"), recorder.calls);
        // Shown again while the hidden rotation's event is still due: only the new rotation goes on.
        Yodo1Advert.ShowBanner(activity, recorder);
        await("shown again", () -> recorder.calls.size() == 3);
        Yodo1Advert.HideBanner(activity);
        // Hiding and showing again immediately must start a single new rotation, not two.
        Yodo1Advert.ShowBanner(activity, recorder);
        await("shown once more", () -> recorder.calls.size() == 4);
        // The expected total of 5 allows exactly one more show during this advance and none after
        // the hide that follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Yodo1Advert.HideBanner(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(5, recorder.calls.size());
        // Closing the banner also discards the loaded gdt banner, unlike HideBanner.
        helper().closeBanner(activity);
        assertFalse(helper().isBannerLoaded("gdt"));
    }

    @Test
    public void bannerFallsThroughAndRestartsOnce() throws Exception {
        startWith(DEMO_KEY);
        // On its first show this toutiao fake sends event 4; on its later shows it sends -1, a
        // failure.
        FakeAdapter first = new FakeAdapter("toutiao", new int[]{4}, new int[]{-1});
        AdapterFactory.getInstance().getAdapters().put("toutiao", first);
        AdapterFactory.getInstance().getAdapters().put("gdt", new FakeAdapter("gdt", new int[]{-1}));
        Recorder recorder = new Recorder();
        Yodo1Advert.ShowBanner(activity, recorder);
        // The failure arrives only after the rotation and a restart have both run through the
        // failing adapters.
        await("failure after the restart", () -> recorder.calls.size() == 2);
        // A single failure entry follows "shown", so the restart happens once rather than
        // repeating.
        assertEquals(Arrays.asList("shown", "failed ADVERT_ERROR_LOADED_FAILED"), recorder.calls);
        // The show re-sorts the list to [gdt, toutiao], so the rotation and the restart try toutiao again.
        assertEquals("shown, then tried after the rotation and once after the restart", 3, first.shows);
    }

    @Test
    public void nativeEndsInShowFailed() throws Exception {
        startWith(DEMO_KEY);
        // No native ad is preloaded, yet showNativeByChannel still returns true; the failure
        // arrives later through the callback.
        assertFalse(helper().isNativeLoaded(activity));
        Recorder recorder = new Recorder();
        assertTrue(helper().showNativeByChannel(activity, 0, 0, 100, 100, recorder));
        await("failure", () -> !recorder.calls.isEmpty());
        assertEquals(Collections.singletonList("failed ADVERT_ERROR_LOADED_FAILED"), recorder.calls);
        // Removes whatever native view was added, so no view remains on the Activity.
        helper().removeNativeAd(activity);
    }

    @Test
    public void splashShowsAndCountsShows() throws Exception {
        startWith(DEMO_KEY);
        // prepareSplash builds the splash list that showSplashAd then uses.
        helper().prepareSplash(activity);
        Recorder recorder = new Recorder();
        helper().showSplashAd(activity, recorder);
        await("splash closed", () -> recorder.has("closed"));
        assertEquals(Arrays.asList("shown", "closed"), recorder.calls);
        // Each show is counted twice in SpUtils: once under the network's code and once under the
        // all-shows key.
        assertEquals(1, SpUtils.getInt(activity, "toutiao"));
        assertEquals(1, SpUtils.getInt(activity, "Platform_SplashAdShowAllTimes"));
    }

    @Test
    public void splashWaitsForItsLaunchAndFavoursUnderShownCodes() throws Exception {
        startWith(DEMO_KEY);
        // The library is expected to build no splash list before this launch count is reached.
        config().put("Platform_SplashAdShowFirstTimes", "2");
        helper().prepareSplash(activity);
        assertTrue("first launch builds no list", StartTest.codes("splashCodes").isEmpty());
        // The seeded counts make the share of each code its count over 10: toutiao 0.8, gdt 0.1,
        // uniplay 0.2.
        SpUtils.putInt(activity, "Platform_SplashAdShowAllTimes", 10);
        SpUtils.putInt(activity, "toutiao", 8);
        SpUtils.putInt(activity, "gdt", 1);
        SpUtils.putInt(activity, "uniplay", 2);
        helper().prepareSplash(activity);
        // Shares 40/30/30: gdt at 0.1 and uniplay at 0.2 are under theirs, toutiao at 0.8 is not.
        assertEquals(Arrays.asList("gdt", "uniplay", "toutiao"), StartTest.codes("splashCodes"));
        // prepareSplash also stores the config's first-times value in SpUtils.
        assertEquals(2, SpUtils.getInt(activity, "Platform_SplashAdShowFirstTimes"));
    }
}
