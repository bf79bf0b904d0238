// Stand-in for the GDT ad SDK's RewardVideoAD (an outside ad service that can't be had here): loads always succeed (load, then cached, posted) and expire 30 minutes later; a show reports show and exposure, then complete, reward and close (posted).
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class RewardVideoAD {

    private static final long LIFETIME_MS = 30 * 60 * 1000L;

    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                shown = false;
                expireTimestamp = SystemClock.elapsedRealtime() + LIFETIME_MS;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    /** Expiry time on the SystemClock.elapsedRealtime() clock. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        if (!loaded || shown) {
            return;
        }
        shown = true;
        listener.onADShow();
        listener.onADExpose();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete();
                listener.onReward();
                listener.onADClose();
            }
        });
    }
}
