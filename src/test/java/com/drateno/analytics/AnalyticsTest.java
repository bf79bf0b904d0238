/*
 * Exercises the analytics stack through its file cache. SessionTracker derives session ids and
 * durations from stored values. AnalyticsCache keeps a log of records under one key and
 * GameAnalytics keeps a queue under another; each uploads at most every 297 s and clears only on a
 * successful reply. Tests steer time by writing stored times and the private throttle fields, then
 * read the cached JSON back with find and count. Most tests fetch the online config before
 * analytics starts, so the channel code and keys are known.
 */
package com.drateno.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.drateno.AdTestSupport;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.debug.AdvertHelper;
import com.drateno.analytics.cache.AnalyticsCache;
import com.drateno.analytics.cache.GameAnalytics;
import com.drateno.analytics.cache.SessionTracker;
import com.drateno.analytics.sdk.core.agent.AnalyticsAgent;
import com.drateno.common.utils.CommonUtils;
import com.drateno.common.utils.FileCache;
import com.drateno.http.request.HttpManager;
import com.drateno.http.request.HttpResult;
import com.drateno.onlineconfig.OnlineConfigManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Sessions, the signed gzip log (AnalyticsCache) and the GameAnalytics queue. The library reads
 * System.currentTimeMillis(), which Robolectric's looper clock does not move, so "time away" is
 * set in the stored terminal time and the throttle fields instead.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends AdTestSupport {
    /**
     * Cache key of the AnalyticsCache log: a JSON array whose records wrap a launch or an event
     * object.
     */
    private static final String AN = "Yodo1AnCache";
    /**
     * Cache key of the GameAnalytics queue: a JSON array of flat objects, each with an event_id.
     */
    private static final String GA = "Yodo1GACache";
    /**
     * Taken from each test's own activity before the test runs.
     */
    private FileCache cache;

    @Before
    public void openCache() {
        cache = FileCache.of(activity);
    }

    @Test
    public void sessionStartsOnInitTracksEventsAndUploadsPeriodically() throws Exception {
        fetchConfig();
        AnalyticsAgent.init(activity, DEMO_KEY);
        String session = SessionTracker.sessionId;
        // init writes the new id to the cache at once, so the two already match without waiting.
        assertEquals(session, cache.get("sessionid"));
        // The heartbeat writes terminaltime and each launch upload sets its throttle time. A null
        // AN value means the launch record was sent and then cleared.
        await("heartbeat and both launch uploads", () -> cache.get("terminaltime") != null
                && time(AnalyticsCache.class, "lastUploadTime") != 0 && cache.get(AN) == null
                && time(GameAnalytics.class, "lastReportTime") != 0);

        SessionTracker tracker = SessionTracker.getInstance();
        HashMap<String, Object> data = new HashMap<>();
        data.put("level", "3");
        tracker.trackEvent("LevelUp", data);
        // One call feeds both logs. GameAnalytics folds the value into the id, so level "3" gives
        // LevelUp:3.
        await("event in both logs", () -> find(AN, "eventid", "LevelUp") != null && find(GA, "event_id", "LevelUp:3") != null);
        assertEquals(session, find(AN, "eventid", "LevelUp").getString("sessionid"));
        tracker.flush();
        assertEquals("2", cache.get("session_num"));

        tracker.onPause(activity);
        tracker.onResume(activity);
        assertEquals("back at once: same session", session, SessionTracker.sessionId);
        set(AnalyticsCache.class, "lastUploadTime", 0L);
        set(GameAnalytics.class, "lastReportTime", 0L);
        // Zeroing both throttle times (the two lines above) opens the 297 s gate, so the next
        // periodic upload sends and clears both logs.
        await("timed upload empties both logs", () -> cache.get(AN) == null && cache.get(GA) == null);
    }

    @Test
    public void launchAndEventsAreCachedThenUploadedSignedAndCleared() throws Exception {
        fetchConfig();
        // This is a previous session's id and duration, which the launch record must carry in its
        // terminal part.
        cache.put("sessionid", "earlier-session");
        cache.put("duration", "42000");
        set(AnalyticsCache.class, "lastUploadTime", CommonUtils.now()); // holds the launch upload back
        AnalyticsAgent.init(activity, DEMO_KEY);
        // The launch record stays cached because the upload is held back.
        await("launch cached", () -> cache.get(AN) != null);
        AnalyticsCache log = AnalyticsCache.getInstance();
        log.reportEvent("LevelUp", new HashMap<>());

        // Record 0 is the launch and record 1 the event, so the log keeps insertion order.
        JSONArray records = new JSONArray(cache.get(AN));
        JSONObject launch = records.getJSONObject(0).getJSONObject("launch");
        assertEquals(SessionTracker.sessionId, launch.getString("sessionid"));
        assertEquals("earlier-session", launch.getJSONObject("terminal").getString("sessionid"));
        assertEquals("42000", launch.getJSONObject("terminal").getString("duration"));
        assertEquals("LevelUp", records.getJSONObject(1).getJSONObject("event").getString("eventid"));

        set(AnalyticsCache.class, "lastUploadTime", 0L);
        // Passing the log as its own callback lets its result handling clear the cache on success.
        log.uploadCache(log);
        // The stand-in answers error_code 0 only to a gzip body with the right MD5 sign.
        await("upload accepted and log cleared", () -> cache.get(AN) == null);
    }

    @Test
    public void gameAnalyticsInitQueuesLaunchEventThenUploadsSigned() throws Exception {
        fetchConfig();
        set(GameAnalytics.class, "lastReportTime", CommonUtils.now()); // holds the launch event back
        AnalyticsAgent.init(activity, DEMO_KEY);
        // The launch event is queued only after the init request is answered, hence the wait.
        await("init answered, launch event queued", () -> cache.get(GA) != null);
        JSONObject launch = new JSONArray(cache.get(GA)).getJSONObject(0);
        assertTrue(launch.getString("event_id"), launch.getString("event_id").matches("launchtime:\\d+:demo"));
        // On a fresh cache the first start counts as session 1.
        assertEquals(1, launch.getInt("session_num"));

        set(GameAnalytics.class, "lastReportTime", 0L);
        // The instance is again its own callback, so a successful reply clears the queue.
        GameAnalytics.getInstance().uploadCachedEvents(GameAnalytics.getInstance());
        await("signed upload accepted and queue cleared", () -> cache.get(GA) == null);
    }

    @Test
    public void eventsTrackedTogetherAreAllKept() throws Exception {
        fetchConfig();
        set(AnalyticsCache.class, "lastUploadTime", CommonUtils.now()); // holds both uploads back
        set(GameAnalytics.class, "lastReportTime", CommonUtils.now());
        AnalyticsAgent.init(activity, DEMO_KEY);
        await("launch queued in both logs", () -> cache.get(AN) != null && cache.get(GA) != null);
        for (int i = 0; i < 20; i++) {
            // The 20 calls are made back to back without waiting, so no cache write may drop
            // another's entry.
            AnalyticsAgent.record("Burst", "code" + i, "");
        }
        // Each event is cached on a thread of its own; none may write over another.
        await("all 20 in both logs", () -> count(AN, "\"eventid\":\"Burst\"") == 20 && count(GA, "\"Burst:code") == 20);
    }

    @Test
    public void adShowEventsReachBothAnalyticsLogs() throws Exception {
        startWith(DEMO_KEY);
        // A missing AN log reads as "null" and also passes the last test, so the condition holds
        // once no launch record remains.
        await("launch uploads done", () -> time(GameAnalytics.class, "lastReportTime") != 0
                && time(AnalyticsCache.class, "lastUploadTime") != 0 && !String.valueOf(cache.get(AN)).contains("\"launch\""));
        // The first interstitial code is used to build the expected GA id
        // InterstitialAdShowChannel:code.
        String code = ((List<?>) get(AdvertHelper.getInstance(), "interstitialCodes")).get(0).toString();
        AdvertHelper.getInstance().showInterstitialByChannel(activity, new InterstitialCallback() {
            public void onInterstitialShowSucceeded() { }
            public void onInterstitialShowFailed(AdErrorCode errorCode) { }
            public void onInterstitialClicked() { }
            public void onInterstitialClosed() { }
        });
        await("show event in both logs", () -> find(AN, "eventid", "InterstitialAdShowChannel") != null
                && find(GA, "event_id", "InterstitialAdShowChannel:" + code) != null);
        assertEquals(code, find(AN, "eventid", "InterstitialAdShowChannel").getJSONObject("event_data").getString("advert_code"));
    }

    @Test
    public void sessionContinuesWithin30MinutesOfPauseElseStartsNew() throws Exception {
        fetchConfig();
        // A stored id with a terminal time of now: init still starts a fresh session, unlike the
        // resumes below.
        cache.put("sessionid", "stored");
        cache.put("terminaltime", String.valueOf(CommonUtils.now()));
        AnalyticsAgent.init(activity, DEMO_KEY);
        assertNotEquals("init starts a new session", "stored", SessionTracker.sessionId);

        // 29 minutes away is inside the 30-minute window, so the stored id returns.
        assertEquals("29 min away continues", "stored", resumeAfter("stored", 29));
        String fresh = resumeAfter("stored", 31);
        assertNotEquals("31 min away starts a new session", "stored", fresh);
        assertEquals(fresh, cache.get("sessionid"));
        // A new session also resets the stored duration to 0.
        assertEquals("0", cache.get("duration"));
        // With no stored id, even zero minutes away gives a new id.
        String noId = resumeAfter(null, 0);
        assertTrue("no stored id starts a new session", !TextUtils.isEmpty(noId));
        assertEquals(noId, cache.get("sessionid"));
    }

    @Test
    public void heartbeatAddsElapsedTimeAndFirstTickOfNewSessionReplacesTotal() throws Exception {
        fetchConfig();
        AnalyticsAgent.init(activity, DEMO_KEY);
        set(SessionTracker.class, "sessionDuration", 600_000L); // a stale total the first tick must drop
        // The stale 600000 from the line above is dropped by the first tick, leaving the 5 s
        // elapsed. Later ticks add: 5000 + 7000 = 12000, each within 1 s.
        assertEquals(5_000, tickAfter(5_000), 1_000);
        assertEquals(12_000, tickAfter(7_000), 1_000);

        SessionTracker.getInstance().onPause(activity);
        cache.put("duration", "60000");
        SessionTracker.getInstance().onResume(activity); // continues with the stored total
        // The stored 60000 plus 5000 elapsed gives 65000.
        assertEquals(65_000, tickAfter(5_000), 1_000);
    }

    @Test
    public void logUploadsAtMostEvery297sAndClearsOnlyOnErrorCodeZero() throws Exception {
        waitForBackend();
        HttpManager.getInstance().init(activity);
        AnalyticsCache log = AnalyticsCache.getInstance();
        log.setup(activity, "no-such-key"); // the stand-in answers error_code 10001
        log.reportEvent("LevelUp", new HashMap<>());
        List<HttpResult> replies = new ArrayList<>();

        // 296 s ago is one second inside the 297 s gate, so uploadCache must not even update the
        // time.
        long recent = CommonUtils.now() - 296_000;
        set(AnalyticsCache.class, "lastUploadTime", recent);
        log.uploadCache(r -> replies.add(r));
        assertEquals("no attempt within 297 s", recent, time(AnalyticsCache.class, "lastUploadTime"));
        set(AnalyticsCache.class, "lastUploadTime", CommonUtils.now() - 297_000);
        log.uploadCache(r -> { replies.add(r); log.onUploadResult(r); });
        // The callback also calls onUploadResult, so the log applies its keep-or-clear rule to
        // this reply.
        await("refused upload", () -> replies.size() == 1);
        assertEquals(10001, replies.get(0).getErrorCode());
        assertNotNull("kept when error_code is not 0", find(AN, "eventid", "LevelUp"));

        // Switching to the demo key makes the next upload succeed.
        log.setup(activity, DEMO_KEY);
        set(AnalyticsCache.class, "lastUploadTime", 0L);
        log.uploadCache(r -> { replies.add(r); log.onUploadResult(r); });
        await("accepted upload", () -> replies.size() == 2);
        assertNull("cleared on error_code 0", cache.get(AN));

        log.reportEvent("Sent", new HashMap<>());
        set(AnalyticsCache.class, "lastUploadTime", 0L);
        log.uploadCache(log);
        // WhileOut is cached after the upload was sent but before its reply, so clearing must
        // remove only what was sent.
        log.reportEvent("WhileOut", new HashMap<>());
        await("sent event cleared", () -> find(AN, "eventid", "Sent") == null);
        assertNotNull("an event cached while the upload was out stays", find(AN, "eventid", "WhileOut"));
    }

    @Test
    public void gaGateOpensAt297sRestartsOnlyOnSuccessAndClearsOnlyOnEmptyReply() throws Exception {
        fetchConfig();
        GameAnalytics ga = GameAnalytics.getInstance();
        set(GameAnalytics.class, "lastReportTime", CommonUtils.now() - 290_000);
        // The gate was set 290 s back, so the launch event is queued after init instead of being
        // uploaded.
        ga.initialize(activity);
        ga.trackEvent("Queued", new HashMap<>());
        await("init answered, launch event queued", () -> String.valueOf(cache.get(GA)).contains("launchtime"));
        assertNotNull("the init reply {\"enabled\":true} does not clear the queue", find(GA, "event_id", "Queued"));

        List<HttpResult> held = new ArrayList<>();
        List<HttpResult> sent = new ArrayList<>();
        set(GameAnalytics.class, "lastReportTime", CommonUtils.now() - 296_000);
        // 296 s since the last report: the call is held back before sending, so held stays empty.
        ga.uploadCachedEvents(r -> held.add(r));
        set(GameAnalytics.class, "lastReportTime", CommonUtils.now() - 297_000);
        // Taken before the send, so a restarted gate time must be at least this value.
        long before = CommonUtils.now();
        ga.uploadCachedEvents(r -> { sent.add(r); ga.onUploadResult(r); });
        await("accepted upload", () -> !sent.isEmpty());
        // One worker serves requests in order, so a reply to the held call would have come first.
        assertTrue("nothing sent within 297 s", held.isEmpty());
        assertNull("cleared on {}", cache.get(GA));
        assertTrue("gate restarted on success", time(GameAnalytics.class, "lastReportTime") >= before);

        ga.trackEvent("Sent", new HashMap<>());
        set(GameAnalytics.class, "lastReportTime", 0L);
        ga.uploadCachedEvents(ga);
        ga.trackEvent("WhileOut", new HashMap<>());
        await("sent event cleared", () -> find(GA, "event_id", "Sent") == null);
        assertNotNull("an event queued while the upload was out stays", find(GA, "event_id", "WhileOut"));

        config().put("Platform_GA_SecretKey", "wrong-secret"); // the stand-in refuses the signature (401)
        // Initialising again makes the next signed upload use the wrong secret.
        ga.initialize(activity);
        ga.trackEvent("Kept", new HashMap<>());
        set(GameAnalytics.class, "lastReportTime", 0L);
        List<HttpResult> refused = new ArrayList<>();
        ga.uploadCachedEvents(r -> { refused.add(r); ga.onUploadResult(r); });
        await("refused upload", () -> !refused.isEmpty());
        assertNotNull("kept after a refused upload", find(GA, "event_id", "Kept"));
        // A refused upload leaves the gate at the 0 set above.
        assertEquals("gate not restarted by a failure", 0L, time(GameAnalytics.class, "lastReportTime"));
    }

    @Test
    public void designEventIdsSkipEmptyValuesAndSessionNumCarriesToNextStart() throws Exception {
        fetchConfig();
        // initialize picks up the stored count of 4 and stamps it on each event.
        cache.put("session_num", "4");
        GameAnalytics ga = GameAnalytics.getInstance();
        ga.initialize(activity);
        LinkedHashMap<String, Object> values = new LinkedHashMap<>();
        values.put("level", 3);
        values.put("note", "");
        values.put("bonus", null);
        values.put("result", "win");
        // Values are joined with ':' in insertion order and empty or null values are skipped, so
        // 3, "", null and "win" give LevelEnd:3:win.
        ga.trackEvent("LevelEnd", values);
        LinkedHashMap<String, Object> empty = new LinkedHashMap<>();
        empty.put("note", "");
        ga.trackEvent("Boot", empty);
        JSONObject levelEnd = find(GA, "event_id", "LevelEnd:3:win");
        assertNotNull(cache.get(GA), levelEnd);
        assertNotNull("no values, no trailing ':' " + cache.get(GA), find(GA, "event_id", "Boot"));
        assertEquals(4, levelEnd.getInt("session_num"));

        // incrementSessionNum writes the next count to the cache at once.
        ga.incrementSessionNum();
        assertEquals("5", cache.get("session_num"));
        set(GameAnalytics.class, "sessionNum", 1); // the next process start
        // After the in-memory count is reset to 1, initialize must read 5 back from the cache.
        ga.initialize(activity);
        ga.trackEvent("Next", new HashMap<>());
        assertEquals(5, find(GA, "event_id", "Next").getInt("session_num"));
    }

    /** Fetches the online config the way the library does, without starting the ad part. */
    private void fetchConfig() throws Exception {
        waitForBackend();
        OnlineConfigManager.getInstance().init(activity, DEMO_KEY);
        // A non-empty channel code marks the fetched config as applied.
        await("online config", () -> !OnlineConfigManager.channelCode.isEmpty());
    }

    /** Pauses, stores the id and a last tick minutesAway ago, resumes; gives the session id. */
    private String resumeAfter(String storedId, int minutesAway) {
        SessionTracker tracker = SessionTracker.getInstance();
        // Pausing first makes the resume below run its continue-or-new check against the values
        // written in between.
        tracker.onPause(activity);
        if (storedId == null) {
            cache.remove("sessionid");
        } else {
            cache.put("sessionid", storedId);
        }
        // Backdating the stored terminal time by minutesAway minutes models the time away, since
        // the clock itself does not move.
        cache.put("terminaltime", String.valueOf(CommonUtils.now() - minutesAway * 60_000L));
        tracker.onResume(activity);
        return SessionTracker.sessionId;
    }

    /** One heartbeat ms after the previous one; gives the stored duration. */
    private long tickAfter(long ms) throws Exception {
        set(SessionTracker.class, "lastTickTime", CommonUtils.now() - ms);
        SessionTracker.updateDuration();
        // Reads back the total updateDuration stored; the elapsed part comes from the backdated
        // lastTickTime.
        return CommonUtils.parseLong(cache.get("duration"));
    }

    /** The first record in the log under key whose field is id (log events unwrapped), or null. */
    private JSONObject find(String key, String field, String id) {
        try {
            // A missing log becomes the string "null", which fails to parse and lands in the
            // catch, giving no record.
            JSONArray records = new JSONArray(String.valueOf(cache.get(key)));
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                // AN records wrap the event under "event" while GA records are flat, so one search
                // handles both.
                JSONObject event = record.has("event") ? record.getJSONObject("event") : record;
                // optString returns "" for a missing field, so the call is made on id, which must
                // not be null.
                if (id.equals(event.optString(field))) {
                    return event;
                }
            }
        } catch (JSONException e) {
            // no log yet
        }
        return null;
    }

    private int count(String key, String text) {
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts every
        // occurrence. For example, "xAxA" split on "A" gives 3 pieces, meaning 2 hits.
        return String.valueOf(cache.get(key)).split(Pattern.quote(text), -1).length - 1;
    }

    private static long time(Class<?> type, String name) {
        try {
            // A reflective read of a Long field. Any failure becomes an AssertionError, so the
            // helper works inside await lambdas without checked exceptions.
            return (Long) get(type, name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
