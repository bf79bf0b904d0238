// Stand-in for the Toutiao (Bytedance) ad SDK's TTAdManager (an outside ad service that can't be had here): makes TTAdNative loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
