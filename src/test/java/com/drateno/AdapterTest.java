package com.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.factory.AdapterFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest extends AdTestSupport {
    private static final List<String> CODES = Arrays.asList("toutiao", "gdt", "mintegral", "oneway", "uniplay");

    private static AdvertCallback shows(List<String> events, String type) {
        return new AdvertCallback() {
            public void onEvent(int event, String advertCode) { events.add(type + " " + event); }
            public void onError(int errorCode, String errorMsg, String advertCode) { events.add(type + " error"); }
        };
    }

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
            await(code + " loads", () -> adapter.interstitialAdvertIsLoaded(activity) && adapter.videoAdvertIsLoaded(activity));
            adapter.showIntersititalAdvert(activity, shows(events, "interstitial"));
            adapter.showVideoAdvert(activity, shows(events, "video"));
            await(code + " closes", () -> events.contains("interstitial 0") && events.contains("video 0"));
            assertTrue(code + " " + events, events.containsAll(Arrays.asList("interstitial 4", "video 4", "video 5")));
        }
        for (String code : Arrays.asList("toutiao", "gdt")) {
            AdvertAdapter adapter = AdapterFactory.getInstance().getAdapters().get(code);
            List<String> events = new ArrayList<>();
            await(code + " banner loads", adapter::hasLoadBanner);
            adapter.showBanner(activity, shows(events, "banner"));
            await(code + " banner shows", () -> events.contains("banner 4"));
        }
        // Last: the toutiao splash empties the window before it adds its view.
        for (String code : Arrays.asList("gdt", "uniplay", "toutiao")) {
            List<String> events = new ArrayList<>();
            AdapterFactory.getInstance().getAdapters().get(code).showSplashAdvert(activity, shows(events, "splash"));
            await(code + " splash closes", () -> events.contains("splash 0"));
            assertEquals(code, "splash 4", events.get(0));
        }
    }

    @Test
    public void aMissingIdIsReloadFailureFive() throws Exception {
        startWith(DEMO_KEY);
        for (Iterator<String> types = config().keys(); types.hasNext(); ) {
            JSONObject type = config().optJSONObject(types.next());
            JSONArray adverts = type == null ? new JSONArray() : type.getJSONArray("adverts");
            for (int i = 0; i < adverts.length(); i++) {
                JSONObject advert = adverts.getJSONObject(i);
                for (Iterator<String> keys = advert.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // The toutiao SDK is set up once per process by its app id, so that one stays.
                    if (key.startsWith("ad_") && !key.equals("ad_toutiao_appid")) {
                        advert.put(key, "");
                    }
                }
            }
        }
        for (String code : CODES) {
            AdvertAdapter adapter = (AdvertAdapter) Class.forName("com.drateno.advert.adapter.AdvertAdapter" + code)
                    .getDeclaredConstructor().newInstance();
            adapter.onCreate(activity);
            List<String> events = new ArrayList<>();
            adapter.reloadInterstitialAdvert(activity, loads(events, "interstitial"));
            adapter.reloadVideoAdvert(activity, loads(events, "video"));
            assertEquals(code, Arrays.asList("interstitial failed 5", "video failed 5"), events);
        }
    }
}
