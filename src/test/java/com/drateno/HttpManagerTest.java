/*
 * These Robolectric tests cover the shared HttpManager. The first test sends a config request once
 * the backend is up and checks the parsed reply. It then queues a second request and cancels
 * everything, checking that every queue worker thread ends and that the cancelled reply never
 * reaches the callback. The second test feeds hand-built replies to parseResult and pins its
 * codes: 10102 for a body that is not a JSON object, the server's own error_code with the raw body
 * kept, and 0 otherwise.
 */
package com.drateno;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drateno.http.request.HttpCallback;
import com.drateno.http.request.HttpManager;
import com.drateno.http.request.HttpResult;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.k;
import com.drateno.nohttp.rest.e;
import com.drateno.nohttp.rest.h;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest extends AdTestSupport {

    // cancelAll ends the queue for good, so each test here gets, and leaves, an uninitialised manager
    @Before
    @After
    public void freshManager() throws Exception {
        set(HttpManager.class, "instance", null);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void requestIsAnsweredAndCancelAllStopsTheQueue() throws Exception {
        waitForBackend();
        HttpManager http = HttpManager.getInstance();
        http.init(activity);
        List<HttpResult> results = new ArrayList<>();
        // The reply arrives later, so the next line waits for the callback to add it instead of
        // indexing the list at once.
        http.request(0, configRequest(), collect(http, results), false);
        await("config reply", () -> !results.isEmpty());
        assertEquals(0, results.get(0).getErrorCode());
        assertEquals("demo-channel", results.get(0).getJson().getString("ChannelCode"));

        // The request is cancelled straight after it is queued, so its reply must never be
        // delivered and results stays at size 1.
        http.request(0, configRequest(), collect(http, results), false);
        http.cancelAll();
        // Idling the main looper first lets anything already posted run before the workers are
        // joined.
        shadowOf(Looper.getMainLooper()).idle();
        // This reads the private workers list of the private requestQueue. Each join waits at most
        // 10 s, so a worker that ignores the cancel fails the test instead of hanging it.
        for (Thread worker : (List<Thread>) get(get(http, "requestQueue"), "workers")) {
            worker.join(10_000);
            assertFalse("worker still running", worker.isAlive());
        }
        // A second idle delivers anything the workers posted while stopping, so the size check
        // below would catch a late reply.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
    }

    @Test
    public void parseResultGives10102TheServerCodeOrSuccess() throws Exception {
        HttpManager http = HttpManager.getInstance();
        // null, an empty body, plain text and a JSON array all give 10102 and no JSON object.
        for (String bad : new String[] {null, "", "not json", "[0]"}) {
            HttpResult result = http.parseResult(1, reply(bad));
            assertEquals(bad, 10102, result.getErrorCode());
            assertNull(result.getJson());
        }
        String refused = "{\"error_code\":10001,\"error_msg\":\"unknown game_appkey\"}";
        HttpResult failed = http.parseResult(1, reply(refused));
        assertEquals(10001, failed.getErrorCode());
        assertEquals(refused, failed.getData());
        assertNull(failed.getJson());
        // A body without error_code is treated like one with error_code 0.
        for (String good : new String[] {"{\"error_code\":0,\"a\":1}", "{\"a\":1}"}) {
            HttpResult ok = http.parseResult(1, reply(good));
            assertEquals(good, 0, ok.getErrorCode());
            assertEquals(1, ok.getJson().getInt("a"));
        }
    }

    private static e<String> configRequest() {
        e<String> request = k.a("https://api.example/config", RequestMethod.POST);
        request.e("{\"game_appkey\":\"" + DEMO_KEY + "\"}");
        return request;
    }

    /**
     * Both outcomes run through parseResult into the same list, so a failed request still adds
     * exactly one result to the size check.
     */
    private static HttpCallback<String> collect(HttpManager http, List<HttpResult> results) {
        return new HttpCallback<String>() {
            public void onSucceed(int what, h<String> reply) { results.add(http.parseResult(what, reply)); }
            public void onFailed(int what, h<String> reply) { results.add(http.parseResult(what, reply)); }
        };
    }

    @SuppressWarnings("unchecked")
    private static h<String> reply(String body) throws Exception {
        Constructor<h> make = h.class.getDeclaredConstructor(Object.class); // package-private
        make.setAccessible(true);
        return make.newInstance(body);
    }
}
