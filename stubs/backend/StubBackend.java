// A stand-in for the library's own servers (online config, analytics log upload, GameAnalytics-style
// REST and error feedback endpoints), for the tests and the example. It is not a real service.
//
// Run from the repository root, with org.json (from android-all) on the class path:
//   java -classpath <test classpath> stubs/backend/StubBackend.java
// It serves HTTPS on 127.0.0.1:443 with stubs/backend/localhost.p12 and answers from
// stubs/backend/online-config.json ({ "<appkey>": {params...}, ... }). The stubs/backend/hosts file
// points the library's host names at this machine. Paths are dispatched whatever the Host header:
//   POST /config                   {"game_appkey": k} -> the params stored for k
//   POST /log/event                gzip JSON, signed MD5(appkey + timestamp + "logupload")
//   POST /v2/<gameKey>/init|events Authorization = Base64(HMAC-SHA256(body, secret of gameKey))
//   POST /feedback                 signed MD5("client_ad" + timestamp + "YOUR_SIGN_SALT")
// Replies with an "error_code" use 0 for success. Prints one line when listening and one line per
// accepted record.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * main reads the config JSON once and binds the port before loading the keystore, so an instance
 * that finds the port taken returns before touching the keystore. After that, every request goes
 * through handle on a cached thread pool. handle routes by method and path to one method per
 * endpoint, and its finally block always closes the exchange. /log/event and /feedback compare
 * their sign with an md5 of their own fields, while the GameAnalytics path finds its secret by
 * scanning every app key's params. config is assigned only in main, whereas errors is appended
 * from pool threads, hence its synchronized list.
 */
public class StubBackend {
    static final Path DIR = Path.of("stubs", "backend");
    static final char[] PASSWORD = "changeit".toCharArray();
    static final Pattern GA_PATH = Pattern.compile("/v2/([^/]+)/(init|events)");

    static JSONObject config;
    /** Error reports received on /feedback, kept for the life of the process. */
    static final List<JSONObject> errors = Collections.synchronizedList(new ArrayList<>());

    public static void main(String[] args) throws Exception {
        config = new JSONObject(Files.readString(DIR.resolve("online-config.json"), StandardCharsets.UTF_8));
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        } catch (BindException e) {
            if (String.valueOf(e.getMessage()).contains("in use")) {
                System.out.println("StubBackend: 127.0.0.1:443 is already in use (an earlier StubBackend?), exiting");
                return;
            }
            throw e;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(DIR.resolve("localhost.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StubBackend::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("StubBackend listening on https://127.0.0.1:443");
    }

    static void handle(HttpExchange ex) {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            Matcher ga = GA_PATH.matcher(path);
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 404, "");
            } else if (path.equals("/config")) {
                send(ex, 200, config(body));
            } else if (path.equals("/log/event")) {
                send(ex, 200, logEvent(ex, body));
            } else if (path.equals("/feedback")) {
                send(ex, 200, feedback(body));
            } else if (ga.matches()) {
                gameAnalytics(ex, ga.group(1), ga.group(2), body);
            } else {
                send(ex, 404, "");
            }
        } catch (Exception e) {
            System.out.println("StubBackend: error on " + ex.getRequestURI() + ": " + e);
            try {
                send(ex, 500, "");
            } catch (IOException ignored) {
                // the reply may already be under way
            }
        } finally {
            ex.close();
        }
    }

    static String config(byte[] body) {
        JSONObject request = parseObject(new String(body, StandardCharsets.UTF_8));
        if (request == null) return error(10003, "body is not a JSON object");
        JSONObject params = config.optJSONObject(request.optString("game_appkey"));
        if (params == null) return error(10001, "unknown game_appkey");
        System.out.println("config " + request.optString("game_appkey"));
        return params.toString();
    }

    static String logEvent(HttpExchange ex, byte[] body) throws IOException {
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                body = in.readAllBytes();
            } catch (IOException e) {
                return error(10003, "body is not gzip");
            }
        }
        JSONObject upload = parseObject(new String(body, StandardCharsets.UTF_8));
        if (upload == null) return error(10003, "body is not a JSON object");
        String appKey = upload.optString("game_appkey");
        if (!config.has(appKey)) return error(10001, "unknown game_appkey");
        if (!md5(appKey + upload.optString("timestamp") + "logupload").equals(upload.optString("sign"))) {
            return error(10002, "bad sign");
        }
        JSONArray data = upload.optJSONArray("data");
        if (data == null) return error(10003, "data is not an array");
        for (int i = 0; i < data.length(); i++) {
            JSONObject record = data.optJSONObject(i);
            if (record == null) {
                System.out.println("log/event " + appKey + " ?");
            } else if (record.has("event")) {
                JSONObject event = record.optJSONObject("event");
                System.out.println("log/event " + appKey + " event " + (event == null ? "" : event.optString("eventid")));
            } else {
                Iterator<String> keys = record.keys();
                System.out.println("log/event " + appKey + " " + (keys.hasNext() ? keys.next() : "?"));
            }
        }
        return "{\"error_code\":0}";
    }

    static void gameAnalytics(HttpExchange ex, String gameKey, String action, byte[] body) throws Exception {
        String secret = gaSecret(gameKey);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (secret == null || auth == null || !auth.equals(hmac(secret, body))) {
            send(ex, 401, "");
            return;
        }
        if (action.equals("init")) {
            System.out.println("ga/init " + gameKey);
            // The real GameAnalytics init reply also carries server_ts and flags, but this stub
            // answers with enabled alone, whatever the body holds.
            send(ex, 200, "{\"enabled\":true}");
            return;
        }
        JSONArray events;
        try {
            events = new JSONArray(new String(body, StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 400, "");
            return;
        }
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.optJSONObject(i);
            System.out.println("ga/events " + gameKey + " " + (event == null ? "?" : event.optString("event_id")));
        }
        send(ex, 200, "{}");
    }

    static String feedback(byte[] body) {
        JSONObject upload = parseObject(new String(body, StandardCharsets.UTF_8));
        if (upload == null) return error(10003, "body is not a JSON object");
        if (!md5("client_ad" + upload.optString("timestamp") + "YOUR_SIGN_SALT").equals(upload.optString("sign"))) {
            return error(10002, "bad sign");
        }
        JSONObject data = upload.optJSONObject("data");
        JSONArray list = data == null ? null : data.optJSONArray("error");
        if (list == null) return error(10003, "data.error is not an array");
        for (int i = 0; i < list.length(); i++) {
            JSONObject error = list.optJSONObject(i);
            if (error == null) continue;
            errors.add(error);
            System.out.println("feedback " + data.optString("game_appkey") + " " + error.optString("step_id")
                    + " " + error.optString("type_id"));
        }
        return "{\"error_code\":0}";
    }

    /** The secret stored beside the given Platform_GA_GameKey in any app key's params, or null. */
    static String gaSecret(String gameKey) {
        for (Iterator<String> it = config.keys(); it.hasNext(); ) {
            JSONObject params = config.optJSONObject(it.next());
            if (params != null && gameKey.equals(params.optString("Platform_GA_GameKey"))) {
                String secret = params.optString("Platform_GA_SecretKey");
                return secret.isEmpty() ? null : secret;
            }
        }
        return null;
    }

    static JSONObject parseObject(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    static String error(int code, String message) {
        return "{\"error_code\":" + code + ",\"error_msg\":" + JSONObject.quote(message) + "}";
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hmac(String secret, byte[] body) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(body));
    }

    static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > 0) ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // -1 sends "Content-length: 0" with no body; otherwise the exact length is sent.
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }
}
