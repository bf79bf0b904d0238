package com.drateno.common.utils;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Small helpers: time, number parsing, gzip, request signing and upload queues.
 */
public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * Returns the current time in milliseconds.
     */
    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Parses a long, giving 0 for null, empty or unparsable text.
     */
    public static long parseLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Gzip-compresses the UTF-8 bytes of the text.
     */
    public static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /**
     * Returns the Base64 (no wrap) HMAC-SHA256 of the data under the secret, or "" on failure.
     */
    public static String sign(String secret, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A stored JSON array queue after an upload of sent: entries are only appended, so the sent
     * ones lead it and the rest came in while the upload was out. Gives "" when none are left.
     */
    public static String dropSent(String stored, String sent) {
        JSONArray rest = new JSONArray();
        try {
            JSONArray all = new JSONArray(TextUtils.isEmpty(stored) ? "[]" : stored);
            for (int i = new JSONArray(sent).length(); i < all.length(); i++) {
                rest.put(all.get(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rest.length() == 0 ? "" : rest.toString();
    }
}
