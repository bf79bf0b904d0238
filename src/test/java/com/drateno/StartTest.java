/*
 * These end-to-end tests cover SDK start-up. A known key yields the adapters, per-type code lists,
 * the channel code, the stored key, a preloaded interstitial, an analytics session, and the upload
 * of an error cached beforehand. An unknown key yields a non-zero config result and nothing built.
 * A third test drives the Unity bridge: messages are only logged until a sender is given, then
 * routed to it, and its settings reach the SDK flag and logging. codes reads a private list from
 * the AdvertHelper singleton for this and other tests.
 */
package com.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drateno.advert.debug.AdvertHelper;
import com.drateno.advert.factory.AdapterFactory;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.unity.UnityYodo1SDK;
import com.drateno.analytics.cache.SessionTracker;
import com.drateno.common.utils.SpUtils;
import com.drateno.core.utils.PrivacyInfo;
import com.drateno.onlineconfig.OnlineConfigCallback;
import com.drateno.onlineconfig.OnlineConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AdTestSupport {

    @Test
    public void startBuildsListsCreatesAdaptersAndStartsAnalytics() throws Exception {
        // This error is cached before start. The last await passes only once start-up has uploaded
        // it and blanked the stored value.
        SpUtils.putString(activity, "Yodo1ErrorUpdataMsg", "[{\"target\":\"gdt\",\"step_id\":\"requestBannerAD\"}]");
        AdvertHelper.getInstance().setPrivacy2(new PrivacyInfo());
        startWith(DEMO_KEY);

        // Five adapters are created but only two appear in the banner list, so each list follows
        // its own config section rather than the whole adapter set.
        assertEquals(new java.util.HashSet<>(Arrays.asList("toutiao", "gdt", "mintegral", "oneway", "uniplay")),
                AdapterFactory.getInstance().getAdapters().keySet());
        // The order is asserted as well as the content.
        assertEquals(Arrays.asList("toutiao", "gdt", "mintegral", "oneway", "uniplay"), codes("interstitialCodes"));
        assertEquals(Arrays.asList("toutiao", "gdt"), codes("bannerCodes"));
        assertEquals("demo-channel", OnlineConfigManager.channelCode);
        assertEquals(DEMO_KEY, SpUtils.getString(activity, "game_appkey"));
        // The preload finishes some time after start, so the test waits for it instead of
        // asserting at once.
        await("interstitial preload", () -> AdvertHelper.getInstance().isInterstitialLoaded(activity));
        assertFalse(SessionTracker.sessionId.isEmpty());
        await("cached errors uploaded and cleared", () -> SpUtils.getString(activity, "Yodo1ErrorUpdataMsg").isEmpty());
    }

    @Test
    public void unknownKeyBuildsNothing() throws Exception {
        waitForBackend();
        Yodo1Advert.initSDK(activity, "no-such-key");
        List<Integer> codes = new ArrayList<>();
        // The helper's own callback is kept and wrapped, so the SDK still gets the result while
        // the test records its code.
        OnlineConfigCallback helperCallback = (OnlineConfigCallback) get(OnlineConfigManager.getInstance(), "callback");
        OnlineConfigManager.getInstance().setCallback((code, result) -> {
            codes.add(code);
            helperCallback.onResult(code, result);
        });
        await("config failure", () -> !codes.isEmpty());
        // Any non-zero code passes, because the exact failure code is not pinned here.
        assertTrue(codes.get(0) != 0);
        assertTrue(AdapterFactory.getInstance().getAdapters().isEmpty());
        assertTrue(codes("interstitialCodes").isEmpty());
    }

    @Test
    public void unityBridgeForwardsMessagesAndSettings() throws Exception {
        startWith(DEMO_KEY);
        // Clearing first means the match below can only come from this message.
        ShadowLog.clear();
        // No sender has been given yet, so the message is only logged.
        UnityYodo1SDK.unitySendMessage("Yodo1Ads", "onVideoClosed", "1");
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("onVideoClosed")));

        List<String> routed = new ArrayList<>();
        // Once a sender is given, each message reaches it as callName and sendMsg; the empty
        // payload shows up after the colon.
        UnityYodo1SDK.onCreate(activity, (className, callName, sendMsg) -> routed.add(callName + ":" + sendMsg));
        UnityYodo1SDK.unitySendMessage("Yodo1Ads", "onBannerShow", "");
        assertEquals(Arrays.asList("onBannerShow:"), routed);

        UnityYodo1SDK.setLoadAdForMobile(true);
        assertTrue(Yodo1Advert.loadAdForTypeMobile);
        UnityYodo1SDK.setLogEnable(true);
        // The log is cleared after logging is enabled, so only output from hideBanner is counted
        // under the Drateno tag.
        ShadowLog.clear();
        AdvertHelper.getInstance().hideBanner(activity);
        assertFalse(ShadowLog.getLogsForTag("Drateno").isEmpty());
        // Logging is turned back off so the setting does not carry into other tests.
        UnityYodo1SDK.setLogEnable(false);
    }

    @SuppressWarnings("unchecked")
    static List<String> codes(String listName) throws Exception {
        return (List<String>) get(AdvertHelper.getInstance(), listName);
    }
}
