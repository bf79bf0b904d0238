package com.drateno.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.drateno.AdTestSupport;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.debug.AdvertHelper;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.unity.UnityYodo1SDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The example host: a game that starts the library with the demo key, then shows an interstitial,
 * a rewarded video and a banner, printing every callback. Run it with
 * {@code mvn -B test -Dtest=ExampleGame}.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() throws Exception {
        AdTestSupport.waitForBackend();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Videos preload on Wi-Fi only unless the game allows mobile data.
        UnityYodo1SDK.setLoadAdForMobile(true);
        UnityYodo1SDK.initSDK(activity, "demo-app-key");
        // The online config arrives over the network: wait, as a game checks, until an
        // interstitial is ready before showing one.
        AdTestSupport.await("an interstitial", () -> AdvertHelper.getInstance().isInterstitialLoaded(activity));

        Yodo1Advert.showInterstitial(activity, new InterstitialCallback() {
            public void onInterstitialShowSucceeded() { print("interstitial shown"); }
            public void onInterstitialShowFailed(AdErrorCode errorCode) { print("interstitial failed: " + errorCode); }
            public void onInterstitialClicked() { print("interstitial clicked"); }
            public void onInterstitialClosed() { print("interstitial closed"); }
        });
        run(2000);

        Yodo1Advert.showVideo(activity, new VideoCallback() {
            public void onVideoShow() { print("video shown"); }
            public void onVideoShowFailed(AdErrorCode errorCode) { print("video failed: " + errorCode); }
            public void onVideoClosed(boolean rewarded) { print("video closed, rewarded = " + rewarded); }
            public void onVideoClicked() { print("video clicked"); }
        });
        run(2000);

        Yodo1Advert.ShowBanner(activity, new BannerCallback() {
            public void onBannerShow() { print("banner shown"); }
            public void onBannerShowFailed(AdErrorCode errorCode) { print("banner failed: " + errorCode); }
            public void onBannerClosed() { print("banner closed"); }
            public void onBannerClicked() { print("banner clicked"); }
        });
        run(5000);
        Yodo1Advert.HideBanner(activity);
    }

    private static void print(String line) {
        System.out.println("ExampleGame: " + line);
    }

    /**
     * Lets the game's main loop run for about the given time, moving its clock along.
     */
    private static void run(long millis) throws InterruptedException {
        for (long i = 0; i < millis; i += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
