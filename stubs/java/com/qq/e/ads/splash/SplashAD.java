// Stand-in for the GDT ad SDK's SplashAD (an outside ad service that can't be had here): fetches and shows at once: adds an empty view to the container and reports present and exposure (posted), then removes it and reports dismissed (posted).
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAD {

    public SplashAD(Context context, final ViewGroup container, String appId, String posId, final SplashADListener listener, int fetchDelay) {
        final View view = new View(context);
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                container.addView(view);
                listener.onADPresent();
                listener.onADExposure();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(view);
                        listener.onADDismissed();
                    }
                });
            }
        });
    }
}
