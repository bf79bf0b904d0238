// Stand-in for the Toutiao (Bytedance) ad SDK's TTBannerAd (an outside ad service that can't be had here): an empty banner view that reports shown each time it is attached to a window.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTBannerAd {

    private final View bannerView;
    private AdInteractionListener listener;

    TTBannerAd(Context context) {
        bannerView = new View(context);
        bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                if (listener != null) {
                    listener.onAdShow(view, 0);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    public View getBannerView() {
        return bannerView;
    }

    public void setBannerInteractionListener(AdInteractionListener adInteractionListener) {
        listener = adInteractionListener;
    }

    public void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback) {
    }

    public interface AdInteractionListener {

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }
}
