// Stand-in for the outside HTTP request library (not served by a registry): a small working
// client over java.net.HttpURLConnection.
package com.drateno.nohttp.rest;

import com.drateno.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request: url, method, headers and an optional body. T is what the reply body is parsed into.
 */
public abstract class e<T> {

    private final String url;
    private final RequestMethod method;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private byte[] body;

    protected e(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /** Adds a header (a later value for the same name replaces the earlier one). */
    public void a(String name, String value) {
        headers.put(name, value);
    }

    /** Sets the body to the stream's bytes (read now) with the given content type. */
    public void a(InputStream stream, String contentType) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = stream) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
        setBody(out.toByteArray(), contentType);
    }

    /** Sets a text body (UTF-8) with the given content type. */
    public void d(String text, String contentType) {
        setBody(text.getBytes(StandardCharsets.UTF_8), contentType);
    }

    /** Sets a JSON body (UTF-8, application/json). */
    public void e(String json) {
        setBody(json.getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private void setBody(byte[] bytes, String contentType) {
        body = bytes;
        headers.put("Content-Type", contentType);
    }

    public String url() {
        return url;
    }

    public RequestMethod method() {
        return method;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public byte[] body() {
        return body;
    }

    protected abstract T parse(byte[] body);
}
