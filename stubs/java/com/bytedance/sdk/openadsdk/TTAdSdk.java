// Stand-in for the Toutiao (Bytedance) ad SDK's TTAdSdk entry point (an outside ad service that can't be had here): init is accepted; hands out the one TTAdManager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
