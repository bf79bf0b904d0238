// Stand-in for the Uniplay ad SDK's InterstitialAd (an outside ad service that can't be had here): b() loads and always succeeds, a() is "ready", a(Activity) shows and reports shown, then close.
package com.uniplay.adsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private InterstitialAdListener listener;
    private boolean ready;

    public InterstitialAd(Context context, String adId) {
    }

    public void a(InterstitialAdListener adListener) {
        listener = adListener;
    }

    /** Whether a loaded ad is ready. */
    public boolean a() {
        return ready;
    }

    /** Loads an ad. */
    public void b() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) {
                    listener.onInterstitialAdReady();
                }
            }
        });
    }

    /** Shows the loaded ad. */
    public void a(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        if (listener != null) {
            listener.onInterstitialAdShow();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialAdClose();
                }
            }
        });
    }
}
