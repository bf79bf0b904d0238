/*
 * A scripted ad network for tests. Every show method hands its callback to play. play picks a
 * script by how many shows have already finished and reports each entry in order: -1 becomes an
 * error with code 2 and any other number becomes an event, both tagged with this adapter's code.
 * play then counts the show. The load checks always report ready, and the lifecycle and reload
 * hooks do nothing, so only the scripts decide what a show produces.
 */
package com.drateno;

import android.app.Activity;
import android.app.Application;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertCallback;
import com.drateno.advert.ReloadCallback;

/**
 * A network put in the adapter map by a test: show number i plays scripts[i] (the last script
 * repeats), where -1 stands for a show error and any other number is an event. Always loaded.
 */
public class FakeAdapter extends AdvertAdapter {
    /**
     * Passed with every event and error, and returned by getAdvertCode as the key for the adapter
     * map.
     */
    private final String code;
    /**
     * Holds one array per show. It needs at least one array, because play indexes scripts.length -
     * 1.
     */
    private final int[][] scripts;
    /**
     * Tests read this count to see how often this network was picked.
     */
    public int shows;

    public FakeAdapter(String code, int[]... scripts) {
        this.code = code;
        this.scripts = scripts;
    }

    private void play(AdvertCallback callback) {
        // Clamping shows to the last index makes the final script repeat. With two scripts, show 0
        // plays scripts[0] and shows 1, 2 and later all play scripts[1].
        for (int event : scripts[Math.min(shows, scripts.length - 1)]) {
            if (event < 0) {
                callback.onError(2, "fake error", code);
            } else {
                callback.onEvent(event, code);
            }
        }
        // The count rises only after the callbacks run, so any callback still sees the count from
        // before this show.
        shows++;
    }

    @Override
    public String getAdvertCode() {
        return code;
    }

    @Override
    public void showIntersititalAdvert(Activity activity, AdvertCallback callback) {
        play(callback);
    }

    @Override
    public void showVideoAdvert(Activity activity, AdvertCallback callback) {
        play(callback);
    }

    @Override
    public void showBanner(Activity activity, AdvertCallback callback) {
        play(callback);
    }

    @Override
    public void showNativeAdvert(Activity activity, float left, float top, float right, float bottom, AdvertCallback callback) {
        play(callback);
    }

    @Override
    public boolean hasLoadBanner() {
        return true;
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return true;
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return true;
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onCreateApplication(Application application) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, ReloadCallback callback) {
    }

    @Override
    public void reloadVideoAdvert(Activity activity, ReloadCallback callback) {
    }
}
