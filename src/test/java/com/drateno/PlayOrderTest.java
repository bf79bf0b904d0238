package com.drateno;

import static org.junit.Assert.assertEquals;

import com.drateno.advert.debug.AdvertHelper;
import com.drateno.advert.factory.AdapterFactory;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.onlineconfig.OnlineConfigCallback;
import com.drateno.onlineconfig.OnlineConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayOrderTest extends AdTestSupport {

    private static JSONObject advert(String code, String percentage, String maxPlayCount) throws Exception {
        return new JSONObject().put("advert_code", code).put("percentage", percentage).put("max_play_count", maxPlayCount);
    }

    /**
     * z has share 0 and always fails, a and b share 30:20 (0.6 and 0.4 once normalised), b is capped
     * at one show, n has share -1 and e none. Each show falls through z and re-sorts the list when it
     * closes.
     */
    @Test
    public void zeroSharesFirstThenUnderShareCodesWithoutCappedOnes() throws Exception {
        waitForBackend();
        JSONObject params = new JSONObject().put("Platform_InterstitialAd", new JSONObject()
                .put("switch", "on").put("show_interval", "0").put("adverts", new JSONArray()
                        .put(advert("z", "0", "-1")).put(advert("a", "30", "-1"))
                        .put(advert("b", "20", "1")).put(advert("n", "-1", "-1")).put(advert("e", "", "-1"))));
        AdvertHelper.getInstance().init(activity, "play-order-key");
        set(OnlineConfigManager.getInstance(), "params", params);
        ((OnlineConfigCallback) get(OnlineConfigManager.getInstance(), "callback")).onResult(0, params.toString());
        FakeAdapter z = new FakeAdapter("z", new int[]{-1});
        FakeAdapter a = new FakeAdapter("a", new int[]{4, 0});
        FakeAdapter b = new FakeAdapter("b", new int[]{4, 0});
        FakeAdapter n = new FakeAdapter("n", new int[]{4, 0});
        for (FakeAdapter fake : Arrays.asList(z, a, b, n)) {
            AdapterFactory.getInstance().getAdapters().put(fake.getAdvertCode(), fake);
        }

        for (int i = 0; i < 3; i++) {
            Recorder recorder = new Recorder();
            Yodo1Advert.showInterstitial(activity, recorder);
            assertEquals(Arrays.asList("shown", "closed"), recorder.calls);
        }
        // a, then b (under its 0.4 while a is at 1.0), then a again once b reached its cap.
        assertEquals(Arrays.asList(3, 2, 1, 0), Arrays.asList(z.shows, a.shows, b.shows, n.shows));
        assertEquals(Arrays.asList("z", "a", "n", "e"), StartTest.codes("interstitialCodes"));
    }
}
