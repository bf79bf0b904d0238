/*
 * These tests check the static readers of OnlineConfigUtils against the config JSON that config()
 * returns. The JSON is edited in place between calls, and the next read sees each edit. Intervals
 * are stored as strings of whole seconds and come back in milliseconds; a missing or non-integer
 * value gives 0, or 30000 for the banner refresh. A switch is on only when its trimmed value is
 * "on" in any letter case. type adds a per-ad-type object on first use, and withLocale builds a
 * context whose configuration uses a given locale.
 */
package com.drateno;

import static com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent.AdvertType.*;
import static com.drateno.advert.util.OnlineConfigUtils.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.res.Configuration;

import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent.AdvertType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigUtilsTest extends AdTestSupport {

    @Test
    public void readersFollowTheFetchedConfig() throws Exception {
        startWith(DEMO_KEY);
        // After startWith the fetched config is live, so this override shows in the next read:
        // "15" becomes 15000 ms.
        type(Platform_InterstitialAd).put("show_interval", "15");
        assertEquals(15000L, getInterstitialInterval());
        // 2000 rather than the 30000 default shows that the fetched config itself supplies a
        // banner refresh of 2 seconds.
        assertEquals(2000L, getBannerInterval());
        assertTrue(isAdvertEnabled(Platform_VideoAd));
        assertTrue(isErrorReportEnabled());
        assertFalse(isPermissionRequestEnabled());
        assertFalse(isAdSwitchEnabled(activity));
        assertFalse(isTestDevice(activity));
        assertEquals("", getTestDeviceSource(activity));
    }

    @Test
    public void intervalsAreSecondsInMillisWithZeroOrBannerDefault() throws Exception {
        // This test makes no fetch, so type adds empty objects and every reader below first
        // returns its default.
        JSONObject inter = type(Platform_InterstitialAd), nat = type(Platform_NativeAd), banner = type(Platform_BannerAd);
        assertEquals(0L, getInterstitialInterval());
        assertEquals(0L, getNativeInterval());
        assertEquals(30000L, getBannerInterval());
        // 2147484 s is just over Integer.MAX_VALUE (2147483647) in milliseconds, so the product
        // must be computed as a long to give 2147484000.
        inter.put("show_interval", "2147484");
        nat.put("show_interval", "7");
        // The banner reader uses refresh_interval and ignores show_interval, so 45 wins over 5.
        banner.put("refresh_interval", "45").put("show_interval", "5");
        assertEquals(2147484000L, getInterstitialInterval());
        assertEquals(7000L, getNativeInterval());
        assertEquals(45000L, getBannerInterval());
        inter.put("show_interval", "abc");
        // "1.5" is not a whole number, so it reads as 0 rather than 1500.
        nat.put("show_interval", "1.5");
        banner.put("refresh_interval", "x");
        assertEquals(0L, getInterstitialInterval());
        assertEquals(0L, getNativeInterval());
        assertEquals(30000L, getBannerInterval());
    }

    @Test
    public void switchesNeedTrimmedOnInAnyCaseAndChinaSwitchHonoursLocale() throws Exception {
        Context us = withLocale(Locale.US), cn = withLocale(Locale.CHINA);
        // With nothing set, every switch reads off, including the China switch for a US locale.
        assertFalse(isPermissionRequestEnabled() || isErrorReportEnabled() || isAdvertEnabled(Platform_BannerAd)
                || isAdSwitchEnabled(us));
        config().put("Platform_RequestPermisson", " ON ").put("Platform_Feedback_SwitchAd", "oN")
                .put("Platform_AdSwitchInChinese", " On\t");
        type(Platform_BannerAd).put("switch", "On ");
        assertTrue(isPermissionRequestEnabled() && isErrorReportEnabled() && isAdvertEnabled(Platform_BannerAd));
        assertTrue(isAdSwitchEnabled(us));
        // The China switch is set on, yet a Chinese-locale context gets false, so this reader also
        // depends on the locale.
        assertFalse(isAdSwitchEnabled(cn));
        config().put("Platform_RequestPermisson", "onn").put("Platform_Feedback_SwitchAd", "")
                .put("Platform_AdSwitchInChinese", "off");
        // "onn" and "o n" both read off, so only the exact word counts once spaces at the ends are
        // trimmed.
        type(Platform_BannerAd).put("switch", "o n");
        assertFalse(isPermissionRequestEnabled() || isErrorReportEnabled() || isAdvertEnabled(Platform_BannerAd)
                || isAdSwitchEnabled(us));
    }

    private Context withLocale(Locale locale) {
        // Copying the current configuration keeps everything except the locale unchanged.
        Configuration conf = new Configuration(activity.getResources().getConfiguration());
        conf.setLocale(locale);
        return activity.createConfigurationContext(conf);
    }

    private static JSONObject type(AdvertType type) throws Exception {
        // The object is created only once, so repeated calls return the same object and earlier
        // puts stay in place.
        if (!config().has(type.name())) {
            config().put(type.name(), new JSONObject());
        }
        return config().getJSONObject(type.name());
    }
}
