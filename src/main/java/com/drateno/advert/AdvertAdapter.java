/*
 * Defines what each ad network adapter must provide: lifecycle hooks passed on from the host
 * Activity or Application, plus preload, loaded-check and show calls for each ad type. The
 * interstitial and video members are abstract, so every network implements them. The splash,
 * banner and native show calls default to reporting onError with code 0 and this adapter's code.
 * Their other members default to doing nothing or answering false. Preload results return through
 * ReloadCallback and show results through AdvertCallback, each tagged with getAdvertCode.
 */
package com.drateno.advert;

import android.app.Activity;
import android.app.Application;

import com.drateno.core.utils.PrivacyInfo;

/**
 * One ad network. AdapterFactory creates the subclass AdvertAdapter + advert code; AdvertHelper
 * drives it. Types a network does not serve answer not loaded, and their shows report onError so
 * that AdvertHelper falls through to the next code.
 */
public abstract class AdvertAdapter {

    /**
     * The code in the class name, e.g. "gdt" for AdvertAdaptergdt.
     */
    public String getAdvertCode() {
        // Strips the 13 characters of "AdvertAdapter", so AdvertAdaptergdt gives "gdt"; a class
        // named exactly AdvertAdapter would give "".
        return getClass().getSimpleName().substring(AdvertAdapter.class.getSimpleName().length());
    }

    public abstract void onCreate(Activity activity);

    public abstract void onCreateApplication(Application application);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onDestroy(Activity activity);

    /**
     * Preloads report through ReloadCallback; the matching IsLoaded method answers whether a show
     * can go ahead.
     */
    public abstract void reloadInterstitialAdvert(Activity activity, ReloadCallback callback);

    public abstract void showIntersititalAdvert(Activity activity, AdvertCallback callback);

    public abstract boolean interstitialAdvertIsLoaded(Activity activity);

    public abstract void reloadVideoAdvert(Activity activity, ReloadCallback callback);

    public abstract void showVideoAdvert(Activity activity, AdvertCallback callback);

    public abstract boolean videoAdvertIsLoaded(Activity activity);

    /**
     * Error code 0 plus this adapter's code lets the caller tell which network declined.
     */
    public void showSplashAdvert(Activity activity, AdvertCallback callback) {
        callback.onError(0, "splash not supported", getAdvertCode());
    }

    public void showBanner(Activity activity, AdvertCallback callback) {
        callback.onError(0, "banner not supported", getAdvertCode());
    }

    /**
     * False by default, so a network that never overrides the banner calls is never treated as
     * holding one.
     */
    public boolean hasLoadBanner() {
        return false;
    }

    public void hideBanner(Activity activity) {
    }

    public void removeBanner(Activity activity) {
    }

    public void setBannerAlign(Activity activity, int align) {
    }

    /**
     * The default body is empty, so no ReloadCallback method runs for networks without native ads.
     */
    public void reloadNativeAdvert(Activity activity, ReloadCallback callback) {
    }

    public void showNativeAdvert(Activity activity, float left, float top, float right, float bottom, AdvertCallback callback) {
        callback.onError(0, "native not supported", getAdvertCode());
    }

    public boolean nativeAdvertIsLoaded(Activity activity) {
        return false;
    }

    public void removeNativeAdvert(Activity activity) {
    }

    public void validateAdsAdapter(Activity activity) {
    }

    public void setPrivacy(PrivacyInfo privacy, Activity activity) {
    }
}
