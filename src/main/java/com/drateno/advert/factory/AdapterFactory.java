package com.drateno.advert.factory;

import android.content.Context;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.onlineconfig.OnlineConfigItem;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.common.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates one adapter per advert code listed in the online config, keyed by that code.
 */
public class AdapterFactory {
    private static AdapterFactory instance;
    private final Map<String, AdvertAdapter> adapters = new HashMap<>();

    public static synchronized AdapterFactory getInstance() {
        if (instance == null) {
            instance = new AdapterFactory();
        }
        return instance;
    }

    public Map<String, AdvertAdapter> getAdapters() {
        return adapters;
    }

    /**
     * Creates com.drateno.advert.adapter.AdvertAdapter + code by reflection for every code in the
     * lists of all ad types, once each. A code without a class is logged and skipped.
     */
    public void init(Context context) {
        for (Yodo1OnlineConfigAgent.AdvertType type : Yodo1OnlineConfigAgent.AdvertType.values()) {
            for (OnlineConfigItem item : Yodo1OnlineConfigAgent.getAdvertList(type)) {
                String code = item.getAdvertCode();
                if (adapters.containsKey(code)) {
                    continue;
                }
                try {
                    Class<?> clazz = Class.forName("com.drateno.advert.adapter.AdvertAdapter" + code);
                    adapters.put(code, (AdvertAdapter) clazz.getDeclaredConstructor().newInstance());
                } catch (Exception e) {
                    Logger.w("AdapterFactory, no adapter for advertCode " + code + ": " + e);
                }
            }
        }
    }
}
