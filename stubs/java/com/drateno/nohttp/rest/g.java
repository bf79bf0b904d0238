// Stand-in for the outside HTTP request library (not served by a registry): a small working
// client over java.net.HttpURLConnection.
package com.drateno.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A request queue served by worker threads. Any HTTP reply goes to onSucceed; an I/O error goes
 * to onFailed with a null body. Listener calls are posted to the main looper.
 */
public class g {

    private final com.drateno.nohttp.g settings;
    private final BlockingQueue<Task<?>> tasks = new LinkedBlockingQueue<>();
    private final List<Thread> workers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean stopped;

    public g(int threads, com.drateno.nohttp.g settings) {
        this.settings = settings;
        for (int i = 0; i < Math.max(1, threads); i++) {
            Thread worker = new Thread(this::work, "nohttp-worker-" + i);
            worker.setDaemon(true);
            workers.add(worker);
            worker.start();
        }
    }

    /** Enqueues a request. */
    public <T> void a(int what, e<T> request, c<T> listener) {
        if (!stopped) {
            tasks.add(new Task<>(what, request, listener));
        }
    }

    /** Cancels the requests that carry the given cancel sign; no request here is given one. */
    public void a(Object sign) {
    }

    /** Stops the queue: waiting requests are dropped and the workers end. */
    public void b() {
        stopped = true;
        tasks.clear();
        for (Thread worker : workers) {
            worker.interrupt();
        }
    }

    private void work() {
        while (!stopped) {
            Task<?> task;
            try {
                task = tasks.take();
            } catch (InterruptedException ex) {
                return;
            }
            task.run();
        }
    }

    private final class Task<T> {
        final int what;
        final e<T> request;
        final c<T> listener;

        Task(int what, e<T> request, c<T> listener) {
            this.what = what;
            this.request = request;
            this.listener = listener;
        }

        void run() {
            mainHandler.post(() -> listener.onStart(what));
            T body = null;
            boolean ok;
            try {
                byte[] reply = settings.executor().execute(request, settings.connectTimeout(), settings.readTimeout());
                body = request.parse(reply);
                ok = true;
            } catch (IOException | RuntimeException ex) {
                ok = false;
            }
            final h<T> response = new h<>(body);
            final boolean succeeded = ok;
            mainHandler.post(() -> {
                if (succeeded) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
                listener.onFinish(what);
            });
        }
    }
}
