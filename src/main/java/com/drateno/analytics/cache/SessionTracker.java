/*
 * Tracks play sessions and drives periodic uploads for two reporters, AnalyticsCache and
 * GameAnalytics. init stores the activity and device id and applies the online on/off switch. Each
 * onResume uses the persisted sessionid, terminaltime and duration to decide whether a new session
 * starts, reports a launch one second later when one does, and starts two timers. The heartbeat
 * timer adds elapsed time to the duration every 5 s and persists it, and the upload timer asks
 * both reporters to send every five minutes; both post to one Handler, so that work runs on its
 * thread. onPause records a final tick and cancels the timers.
 */
package com.drateno.analytics.cache;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.drateno.common.utils.CommonUtils;
import com.drateno.common.utils.DeviceUtils;
import com.drateno.common.utils.FileCache;
import com.drateno.common.utils.FileUtils;
import com.drateno.common.utils.Logger;
import com.drateno.onlineconfig.OnlineConfigManager;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 进行数据上传以及会话监听管理
 */
public class SessionTracker {
    public static String sessionId = "";
    private static AnalyticsCache analytics;
    private static GameAnalytics eventReporter;
    private static SessionTracker instance;
    /**
     * Time of the latest tick, persisted as terminaltime; onResume measures the gap since it.
     */
    private static long savedTerminalTime;
    /**
     * Each updateDuration adds the span since this time.
     */
    private static long lastTickTime;
    private static long sessionDuration;
    /**
     * Set when a new session starts, so the next tick replaces the duration instead of adding to
     * it.
     */
    private static boolean durationReset;
    private static FileCache cacheStore;
    private static Timer uploadTimer;
    private static TimerTask uploadTask;
    private static Timer heartbeatTimer;
    private static TimerTask heartbeatTask;
    private Activity activity;
    private boolean enabled;
    private boolean initialized;
    private String deviceId;

    /**
     * Initial delay before the first upload tick; the five-minute period is given in
     * startUploadTimer.
     */
    private final long uploadInterval = 5000;
    final int MSG_UPLOAD = 5000;
    final int MSG_DURATION = 5001;

    /**
     * Built without a Looper argument, it binds to the Looper of the thread that constructs the
     * tracker, so ticks sent from Timer threads are handled on that thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {

                case MSG_UPLOAD:
                    analytics.uploadCache(analytics);
                    eventReporter.uploadCachedEvents(eventReporter);
                    break;

                case MSG_DURATION:
                    updateDuration();
                    break;

            }
        }
    };

    static {
        // Both reporter singletons are fetched when this class loads and never reassigned.
        analytics = AnalyticsCache.getInstance();
        eventReporter = GameAnalytics.getInstance();
    }

    public SessionTracker() {
        enabled = true;
        initialized = false;
        deviceId = "";
    }

    public static SessionTracker getInstance() {
        if (instance == null) {
            instance = new SessionTracker();
        }
        return instance;
    }

    /**
     * Adds the time since the previous tick and persists the total together with the tick time.
     * Example: lastTickTime 10000 and now 15000 give elapsed 5000; right after a reset the
     * duration becomes 5000, and a tick at 20000 makes it 10000.
     */
    public static void updateDuration() {
        savedTerminalTime = CommonUtils.now();
        long elapsed = savedTerminalTime - lastTickTime;
        lastTickTime = savedTerminalTime;
        if (durationReset) {
            sessionDuration = elapsed;
            durationReset = false;
        } else {
            sessionDuration = elapsed + sessionDuration;
        }
        cacheStore.put("duration", String.valueOf(sessionDuration));
        cacheStore.put("terminaltime", String.valueOf(savedTerminalTime));
    }

    public void onResume(final Activity activity) {
        if (!enabled) {
            Logger.log("Yodo1Analytic关闭");
            return;
        }
        analytics.initCache(activity);
        eventReporter.setupStorage(activity);
        if (cacheStore == null) {
            cacheStore = FileCache.of(activity);
        }
        lastTickTime = CommonUtils.now();
        // These three values were persisted by updateDuration during the earlier session.
        sessionId = cacheStore.get("sessionid");
        savedTerminalTime = CommonUtils.parseLong(cacheStore.get("terminaltime"));
        sessionDuration = CommonUtils.parseLong(cacheStore.get("duration"));
        // Kept before any new id is made, so the launch record can name the session being closed.
        final String previousSessionId = sessionId;
        // This first value is only logged; the decision is made below.
        boolean newSession = !TextUtils.isEmpty(sessionId) && lastTickTime - savedTerminalTime > 1800000;
        Logger.log("launchdata   onResume: " + newSession);
        // The first resume after init, or a missing stored id, starts a session. Otherwise a
        // session starts only when more than 1800000 ms (30 minutes) have passed since the last
        // tick: terminal time 1000000 and now 2900000 give a gap of 1900000, so a new one starts.
        if (initialized || TextUtils.isEmpty(sessionId)) {
            newSession = true;
        } else {
            if (TextUtils.isEmpty(sessionId) || lastTickTime - savedTerminalTime <= 1800000) {
                newSession = false;
            } else {
                newSession = true;
            }
        }
        if (newSession) {
            // The new id is the device id followed by the current time.
            sessionId = deviceId + CommonUtils.now();
            cacheStore.put("sessionid", sessionId);
            // Read before zeroing: this is the finished session's total, which the launch record
            // carries.
            final String duration = cacheStore.get("duration");
            cacheStore.put("duration", "0");
            sessionDuration = 0;
            durationReset = true;
            Logger.log("launchdata   duration onResume: " + duration);
            Logger.log("launchdata  sessionid onResume: " + sessionId);
            // Runs a second later on this thread's Looper and reads the static sessionId at that
            // time.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    analytics.reportLaunch(activity, sessionId, previousSessionId, duration);
                }
            }, 1000);
        }
        startUploadTimer();
        startHeartbeatTimer();
    }

    /**
     * Must run before onResume, because it sets deviceId, which prefixes session ids, and applies
     * the online switch. With the switch off the reporters are never set up, and onResume,
     * trackEvent, flush and onPause return early.
     */
    public void init(Activity activity, String gameAppKey) {
        this.activity = activity;
        // Makes the next onResume start a new session.
        initialized = true;
        if (cacheStore == null) {
            cacheStore = FileCache.of(activity);
            deviceId = DeviceUtils.getDeviceId(activity);
        }
        if (FileUtils.size(new File(activity.getCacheDir(), "Yodo1Cache")) > 10 && cacheStore != null) {
            cacheStore.trim();
        }
        if (OnlineConfigManager.getInstance().getValue("Yodo1AnalyticSwitch", "on").equals("off")) {
            enabled = false;
            Logger.log("Yodo1数据统计关闭");
            return;
        }
        analytics.setup(activity, gameAppKey);
        eventReporter.initialize(activity);
    }

    public void trackEvent(final String eventId, final HashMap<String, Object> eventData) {
        if (!enabled) {
            return;
        }
        // Both reporters run on a new thread rather than on the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                analytics.reportEvent(eventId, eventData);
                eventReporter.trackEvent(eventId, eventData);
            }
        }).start();
    }

    public void flush() {
        if (!enabled) {
            return;
        }
        eventReporter.incrementSessionNum();
    }

    public void onPause(Activity activity) {
        if (!enabled) {
            return;
        }
        if (cacheStore == null) {
            cacheStore = FileCache.of(activity);
        }
        // Cleared so that later resumes use the 30-minute gap rule instead of forcing a new
        // session.
        initialized = false;
        // A final tick before the timers stop stores the latest terminal time and duration for the
        // next onResume.
        updateDuration();
        stopTimers();
    }

    public void startUploadTimer() {
        uploadTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = MSG_UPLOAD;
                handler.sendMessage(msg);
                Logger.log("Yodo1AnalyticsManage 发送数据");
            }
        };
        uploadTimer = new Timer();
        // The first tick comes after 5 s, then one every 300000 ms.
        uploadTimer.schedule(uploadTask, uploadInterval, 1000 * 60 * 5);
        Logger.log("Yodo1AnalyticsManage 开启定时上传");
    }

    public void startHeartbeatTimer() {
        heartbeatTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = MSG_DURATION;
                handler.sendMessage(msg);
            }
        };
        heartbeatTimer = new Timer();
        // Fires at once and then every 5000 ms, so the duration grows in steps of about five
        // seconds.
        heartbeatTimer.schedule(heartbeatTask, 0, 1000 * 5);
    }

    /**
     * Cancels and clears both timers and tasks; the null checks allow calling it when nothing is
     * running.
     */
    public void stopTimers() {
        if (uploadTimer != null) {
            uploadTimer.cancel();
            uploadTimer = null;
        }
        if (uploadTask != null) {
            uploadTask.cancel();
            uploadTask = null;
        }
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
    }
}
