// Stand-in for the Toutiao (Bytedance) ad SDK's TTSplashAd (an outside ad service that can't be had here): an empty splash view that reports shown once it is attached to a window and has a listener, then time over (posted).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTSplashAd {

    private final View splashView;
    private AdInteractionListener listener;
    private boolean shown;

    TTSplashAd(Context context) {
        splashView = new View(context);
        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                reportShown();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    public View getSplashView() {
        return splashView;
    }

    /** The view may be attached before the listener is set, so whichever comes second reports the show. */
    public void setSplashInteractionListener(AdInteractionListener adInteractionListener) {
        listener = adInteractionListener;
        reportShown();
    }

    private void reportShown() {
        if (shown || listener == null || !splashView.isAttachedToWindow()) {
            return;
        }
        shown = true;
        listener.onAdShow(splashView, 0);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdTimeOver();
            }
        });
    }

    public interface AdInteractionListener {

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
