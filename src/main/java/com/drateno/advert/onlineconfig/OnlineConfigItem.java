package com.drateno.advert.onlineconfig;

import org.json.JSONObject;

/**
 * One network listed under an ad type in the online config.
 */
public class OnlineConfigItem {
    private final JSONObject advert;

    public OnlineConfigItem(JSONObject advert) {
        this.advert = advert;
    }

    public String getAdvertCode() {
        return advert.optString("advert_code");
    }

    public String getPercentage() {
        return advert.optString("percentage");
    }

    public String getMaxPlayCount() {
        return advert.optString("max_play_count");
    }
}
