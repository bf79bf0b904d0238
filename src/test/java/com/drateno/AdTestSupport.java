/*
 * Base class for the Robolectric ad tests: before each test it resets the library's singletons and
 * builds a fresh Activity, and after each test it waits until the HTTP queue has gone quiet. The
 * reflection helpers set and get reach private and static fields, and config exposes the live
 * online config for tests to edit. startWith has to be called in order: it waits for a server on
 * local port 443, initialises the SDK, then waits until adapters exist. await drives the paused
 * main looper in 100 ms steps against a real-time limit.
 */
package com.drateno;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.drateno.advert.debug.AdvertHelper;
import com.drateno.advert.debug.ErrorReporter;
import com.drateno.advert.debug.TestModePanel;
import com.drateno.advert.factory.AdapterFactory;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.analytics.cache.AnalyticsCache;
import com.drateno.analytics.cache.GameAnalytics;
import com.drateno.analytics.cache.SessionTracker;
import com.drateno.http.request.HttpManager;
import com.drateno.onlineconfig.OnlineConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: a fresh Activity, singletons reset to a first start, the stand-in backend
 * awaited, and a wait that runs the paused main looper until a condition holds.
 */
public abstract class AdTestSupport {
    /**
     * App key passed to initSDK by every test that calls startWith.
     */
    public static final String DEMO_KEY = "demo-app-key";
    public static final String TEST_DEVICE_KEY = "test-device-key";

    /**
     * Replaced in each startFresh; helpers such as network and startWith act on this instance.
     */
    protected Activity activity;

    @Before
    public void startFresh() throws Exception {
        // The reset runs first, so the new Activity and everything started from it use fresh
        // singletons.
        resetSingletons();
        // setup() drives the Activity through create, start and resume before it is returned.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Stops the session timers and lets every HTTP reply in flight arrive, so none reaches the
     * next test.
     */
    @After
    @SuppressWarnings("unchecked")
    public void quiesce() throws Exception {
        // Timers are stopped before the wait, because work they start could keep the queue busy.
        SessionTracker.getInstance().stopTimers();
        // The queue is still null if HttpManager was never initialised, and then there is nothing
        // to wait for.
        Object queue = get(HttpManager.getInstance(), "requestQueue");
        if (queue == null) {
            return;
        }
        Collection<?> tasks = (Collection<?>) get(queue, "tasks");
        List<Thread> workers = (List<Thread>) get(queue, "workers");
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        // Needs five quiet rounds in a row, checked 20 ms apart; one busy round sets the count
        // back to 0. The main looper is idled on every round so replies posted to it are handled.
        // After 10 seconds the loop stops without failing.
        for (int quiet = 0; quiet < 5 && System.nanoTime() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            // A round is quiet only if no task is queued and every worker is in WAITING; a worker
            // in RUNNABLE or TIMED_WAITING counts as busy.
            boolean idle = tasks.isEmpty() && workers.stream().allMatch(t -> t.getState() == Thread.State.WAITING);
            quiet = idle ? quiet + 1 : 0;
        }
    }

    /**
     * Where the singleton instance field is nulled, the next getInstance builds a new object.
     * AnalyticsCache, GameAnalytics and ErrorReporter are kept instead, and their fields are reset
     * one by one. The timers are stopped while the old SessionTracker is still reachable, before
     * its instance is dropped.
     */
    public static void resetSingletons() throws Exception {
        SessionTracker.getInstance().stopTimers();
        set(AdvertHelper.class, "instance", null);
        set(AdapterFactory.class, "instance", null);
        set(OnlineConfigManager.class, "instance", null);
        OnlineConfigManager.channelCode = "";
        OnlineConfigManager.eventTag = "";
        set(SessionTracker.class, "instance", null);
        set(SessionTracker.class, "cacheStore", null);
        SessionTracker.sessionId = "";
        // getInstance is called on purpose here: the reset values go into the existing instance.
        AnalyticsCache cache = AnalyticsCache.getInstance();
        set(cache, "mainActivity", null);
        set(cache, "appKey", "");
        set(AnalyticsCache.class, "cacheStore", null);
        set(AnalyticsCache.class, "lastUploadTime", 0L);
        GameAnalytics ga = GameAnalytics.getInstance();
        set(ga, "enabled", false);
        set(ga, "gameKey", "");
        set(ga, "secretKey", "");
        set(GameAnalytics.class, "cacheStore", null);
        set(GameAnalytics.class, "lastReportTime", 0L);
        set(GameAnalytics.class, "sessionNum", 1);
        set(ErrorReporter.class, "errorArray", new JSONArray());
        set(ErrorReporter.getInstance(), "reportedKeys", new ArrayList<String>());
        set(TestModePanel.class, "panel", null);
        // Restores video preloading to Wi-Fi only, which videoPreloadsOnWifiOrWhenMobileIsAllowed
        // depends on.
        Yodo1Advert.loadAdForTypeMobile = false;
    }

    /**
     * Sets a field, static when target is a Class.
     */
    public static void set(Object target, String name, Object value) throws Exception {
        // getDeclaredField searches only the exact class, so a field inherited from a superclass
        // throws NoSuchFieldException.
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target instanceof Class ? null : target, value);
    }

    /**
     * Same lookup as set: a Class target reads a static field, any other target reads an instance
     * field of its runtime class.
     */
    public static Object get(Object target, String name) throws Exception {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target instanceof Class ? null : target);
    }

    /**
     * The online config params as the library holds them, to be changed in place.
     */
    public static JSONObject config() throws Exception {
        // Returns the library's own object, not a copy made here, so changes to it take effect
        // without a reload.
        return (JSONObject) get(OnlineConfigManager.getInstance(), "params");
    }

    public static void waitForBackend() throws Exception {
        long end = System.nanoTime() + Duration.ofSeconds(60).toNanos();
        while (true) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", 443), 500);
                return;
            } catch (Exception e) {
                if (System.nanoTime() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    /**
     * Runs the main looper, moving its clock 100 ms a round, until the condition holds.
     */
    public static void await(String what, BooleanSupplier condition) throws Exception {
        // The condition is checked before each step, so a condition that already holds returns
        // without moving the clock. Each failing round advances the looper's clock 100 ms and
        // sleeps 10 ms of real time so background threads can run. For example, a task posted with
        // a 2-second delay runs after about 20 rounds. The 20-second limit is real time, not
        // looper time.
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * initSDK through the Unity bridge and wait for the adapters that the config lists.
     */
    protected void startWith(String appKey) throws Exception {
        waitForBackend();
        // Starts the SDK through the same entry point a Unity game calls.
        com.drateno.advert.unity.UnityYodo1SDK.initSDK(activity, appKey);
        // A non-empty adapter map means the config has arrived and its listed adapters were
        // created.
        await("config and adapters", () -> !AdapterFactory.getInstance().getAdapters().isEmpty());
    }
}
