/*
 * Turns each ad type's online config param into typed lookups. The enum constant's name is the
 * param key, and its value is parsed as a JSON object with switch, interval and source fields plus
 * an adverts array of per-network entries. Every getter reads the param again through
 * OnlineConfigManager, so results change once its request has stored a reply. A missing or
 * unparsable param, or a missing adverts array, reads as empty rather than throwing.
 */
package com.drateno.advert.onlineconfig;

import com.drateno.onlineconfig.OnlineConfigManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the per-type ad settings from the online config: one object param per AdvertType name.
 */
public class Yodo1OnlineConfigAgent {

    public enum AdvertType {
        Platform_InterstitialAd, Platform_VideoAd, Platform_BannerAd, Platform_NativeAd, Platform_SplashAd
    }

    private static JSONObject typeConfig(AdvertType type) {
        try {
            // The key is the constant name, e.g. "Platform_VideoAd"; a param that is absent gives
            // "{}" and so an empty object.
            return new JSONObject(OnlineConfigManager.getInstance().getValue(type.name(), "{}"));
        } catch (JSONException e) {
            // Unparsable text is treated like an absent param, so each getter sees no keys and
            // returns "" or an empty list.
            return new JSONObject();
        }
    }

    private static JSONArray adverts(AdvertType type) {
        JSONArray adverts = typeConfig(type).optJSONArray("adverts");
        // A missing or non-array "adverts" gives an empty array, so the loops below run zero
        // times.
        return adverts == null ? new JSONArray() : adverts;
    }

    public static String getSwitchValue(AdvertType type) {
        return typeConfig(type).optString("switch");
    }

    public static String getShowInterval(AdvertType type) {
        return typeConfig(type).optString("show_interval");
    }

    public static String getRefreshInterval(AdvertType type) {
        return typeConfig(type).optString("refresh_interval");
    }

    /**
     * Null when the type has no advert_source.
     */
    public static String getAdvertSource(AdvertType type) {
        // The null fallback lets callers tell an absent advert_source apart from one set to "".
        return typeConfig(type).optString("advert_source", null);
    }

    public static List<OnlineConfigItem> getAdvertList(AdvertType type) {
        List<OnlineConfigItem> list = new ArrayList<>();
        JSONArray adverts = adverts(type);
        for (int i = 0; i < adverts.length(); i++) {
            list.add(new OnlineConfigItem(adverts.optJSONObject(i)));
        }
        return list;
    }

    /**
     * The key's value in the entry whose advert_code matches channelCode ignoring case, or "".
     */
    public static String getConfigValue(AdvertType type, String channelCode, String key) {
        JSONArray adverts = adverts(type);
        for (int i = 0; i < adverts.length(); i++) {
            JSONObject advert = adverts.optJSONObject(i);
            // The first matching entry wins; e.g. channelCode "GDT" matches an entry with
            // advert_code "gdt".
            if (advert.optString("advert_code").equalsIgnoreCase(channelCode)) {
                return advert.optString(key);
            }
        }
        return "";
    }
}
