/*
 * Tests ErrorReporter, which records ad errors as a JSON array stored in SpUtils under
 * "Yodo1ErrorUpdataMsg" and uploads them to the backend. The tests cover a signed upload that
 * clears the cache, the feedback switch turned off, entries recorded while an upload is in flight
 * or after a simulated restart, and recording only once per code and ad type, along with the type
 * id, description and advice stored with each entry.
 */
package com.drateno;

import static org.junit.Assert.*;

import com.drateno.advert.debug.ErrorReporter;
import com.drateno.advert.entity.AdvertType;
import com.drateno.common.utils.Logger;
import com.drateno.common.utils.SpUtils;
import com.drateno.http.request.HttpCallback;
import com.drateno.http.request.HttpManager;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.k;
import com.drateno.nohttp.rest.e;
import com.drateno.nohttp.rest.h;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ErrorReporterTest extends AdTestSupport {

    @Test
    public void recordedErrorIsUploadedSignedAndCleared() throws Exception {
        startWith(DEMO_KEY);
        // A banner error is stored with step_id "requestBannerAD".
        ErrorReporter.getInstance().recordError(activity, "gdt", 6, 0, "no fill", AdvertType.Banner);
        assertTrue(cache().contains("requestBannerAD"));
        // Logging is turned on so the backend reply appears under the "Drateno" tag; the finally
        // block turns it off again so later tests run with it off.
        Logger.setEnabled(true);
        ShadowLog.clear();
        try {
            ErrorReporter.getInstance().uploadCachedErrors(activity, DEMO_KEY);
            // The cache is emptied only once the upload has been answered.
            await("upload and cleared cache", () -> cache().isEmpty());
            // the backend answers error_code 0 only to a correctly signed upload
            assertTrue(ShadowLog.getLogsForTag("Drateno").stream()
                    .anyMatch(log -> log.msg.endsWith("{\"error_code\":0}")));
        } finally {
            Logger.setEnabled(false);
        }
    }

    @Test
    public void switchOffSendsNothingAndKeepsTheCache() throws Exception {
        // No SDK start: only the HTTP manager is initialised and the config edited, so no other
        // traffic shares the queue.
        waitForBackend();
        HttpManager.getInstance().init(activity);
        config().put("Platform_Feedback_SwitchAd", "off");
        ErrorReporter.getInstance().recordError(activity, "gdt", 5, 0, "", AdvertType.Video);
        String cached = cache();
        ErrorReporter.getInstance().uploadCachedErrors(activity, DEMO_KEY);
        // one worker serves the queue in order: a feedback upload would be answered before this one
        boolean[] answered = {false};
        // This request is queued after any feedback upload, so once its answer arrives, an upload
        // would already have been answered.
        e<String> marker = k.a("https://api.example/config", RequestMethod.POST);
        marker.e("{}");
        HttpManager.getInstance().request(1, marker, new HttpCallback<String>() {
            public void onSucceed(int what, h<String> reply) { answered[0] = true; }
            public void onFailed(int what, h<String> reply) { answered[0] = true; }
        }, false);
        await("a later request's answer", () -> answered[0]);
        // The cached text must be unchanged, so nothing was cleared.
        assertEquals(cached, cache());
    }

    @Test
    public void onlyErrorsNotYetUploadedStayThroughUploadsAndRestarts() throws Exception {
        waitForBackend();
        HttpManager.getInstance().init(activity);
        config().put("Platform_Feedback_SwitchAd", "on");
        ErrorReporter reporter = ErrorReporter.getInstance();
        reporter.recordError(activity, "gdt", 6, 0, "no fill", AdvertType.Banner);
        reporter.uploadCachedErrors(activity, DEMO_KEY);
        // This entry is recorded after the upload was sent, so it must survive the clearing that
        // follows the reply.
        reporter.recordError(activity, "gdt", 6, 0, "no fill", AdvertType.Video); // while the upload is out
        // Only the entries that were uploaded are removed; the video entry stays.
        await("upload answered", () -> !cache().contains("requestBannerAD"));
        reporter.recordError(activity, "gdt", 6, 0, "no fill", AdvertType.Native);
        set(ErrorReporter.class, "errorArray", new JSONArray()); // a new process
        set(reporter, "reportedKeys", new ArrayList<String>());
        // After the restart, the splash entry is appended to the stored video and native entries,
        // not written over them.
        reporter.recordError(activity, "gdt", 6, 0, "no fill", AdvertType.Splash);
        JSONArray stored = new JSONArray(cache());
        List<String> steps = new ArrayList<>();
        for (int i = 0; i < stored.length(); i++) {
            steps.add(stored.getJSONObject(i).getString("step_id"));
        }
        assertEquals(Arrays.asList("requestVideoAD", "requestNativeAD", "requestSplashAD"), steps);
    }

    @Test
    public void classifiesAndRecordsOncePerCodeAndType() throws Exception {
        ErrorReporter reporter = ErrorReporter.getInstance();
        // The second gdt banner error is skipped because gdt and Banner were already recorded,
        // even with a different code and message.
        reporter.recordError(activity, "gdt", 6, 0, "no fill", AdvertType.Banner);
        reporter.recordError(activity, "gdt", 6, 3, "", AdvertType.Video);
        reporter.recordError(activity, "toutiao", 5, 0, "", AdvertType.Video);
        reporter.recordError(activity, "gdt", 5, 7, "again", AdvertType.Banner);
        JSONArray stored = new JSONArray(cache());
        assertEquals(3, stored.length());
        // Error 6 with sub code 0 is stored as type 1003 with the given message and advice "it".
        expect(stored.getJSONObject(0), "gdt", "requestBannerAD", "1003", "no fill", "it");
        // With sub code 3, the type id becomes "3", and the empty message is replaced by a fixed
        // description.
        expect(stored.getJSONObject(1), "gdt", "requestVideoAD", "3", "广告请求失败", "it");
        // Error 5 is stored as type 1000 with advice "ops".
        expect(stored.getJSONObject(2), "toutiao", "requestVideoAD", "1000", "缺少参数", "ops");
    }

    private static void expect(JSONObject entry, String... values) {
        // Keys are in the same order as the values passed in; a missing key reads as an empty
        // string.
        String[] keys = {"target", "step_id", "type_id", "type_des", "advice_solver"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], values[i], entry.optString(keys[i]));
        }
    }

    private String cache() {
        return SpUtils.getString(activity, "Yodo1ErrorUpdataMsg");
    }
}
