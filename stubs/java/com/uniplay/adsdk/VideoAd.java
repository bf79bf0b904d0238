// Stand-in for the Uniplay ad SDK's VideoAd (an outside ad service that can't be had here): b() is the instance, d() loads and always succeeds, e() is "ready", f() shows and reports start, then complete and close.
package com.uniplay.adsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class VideoAd {

    private static final VideoAd INSTANCE = new VideoAd();

    private VideoAdListener listener;
    private boolean ready;

    /** The single instance. */
    public static VideoAd b() {
        return INSTANCE;
    }

    /** Sets the SDK up for a video id. */
    public void a(Activity activity, String videoId, VideoAdListener adListener) {
        listener = adListener;
    }

    /** Loads a video. */
    public void d() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) {
                    listener.onVideoAdReady();
                }
            }
        });
    }

    /** Whether a loaded video is ready. */
    public boolean e() {
        return ready;
    }

    /** Shows the loaded video. */
    public void f() {
        if (!ready) {
            return;
        }
        ready = false;
        if (listener != null) {
            listener.onVideoAdStart();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoAdComplete();
                    listener.onVideoAdClose();
                }
            }
        });
    }
}
