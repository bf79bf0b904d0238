// Stand-in for the Uniplay ad SDK's SplashAdView (an outside ad service that can't be had here): an empty view that adds itself to the container (posted), reports shown when attached to a window, then removes itself and reports dismiss (posted).
package com.uniplay.adsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SplashAdView extends FrameLayout {

    private final SplashAdListener listener;

    public SplashAdView(Activity activity, final ViewGroup container, String splashId, SplashAdListener adListener) {
        super(activity);
        listener = adListener;
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                container.addView(SplashAdView.this);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(SplashAdView.this);
                        listener.onSplashAdDismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onSplashAdShow();
    }
}
