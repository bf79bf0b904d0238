// Stand-in for the Oneway ad SDK's OWInterstitialAd (an outside ad service that can't be had here): init loads by itself, loads always succeed, a show reports shown, then close, then loads again.
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;

public class OWInterstitialAd {

    private static final String PLACEMENT = "interstitial";

    private static OWInterstitialAdListener listener;
    private static boolean ready;

    public static void init(Activity activity, OWInterstitialAdListener adListener) {
        listener = adListener;
        load();
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        if (listener != null) {
            listener.onAdShow(PLACEMENT);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClose(PLACEMENT, OnewayAdCloseType.COMPLETED);
                }
                load();
            }
        });
    }

    private static void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) {
                    listener.onAdReady();
                }
            }
        });
    }
}
