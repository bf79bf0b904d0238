// Stand-in for the outside HTTP request library (not served by a registry): a small working
// client over java.net.HttpURLConnection.
package com.drateno.nohttp;

import com.drateno.nohttp.rest.e;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Performs one exchange with HttpURLConnection. Any HTTP status counts as a reply (the error
 * stream is read when the status is >= 400); I/O errors are thrown.
 */
public class n {

    public byte[] execute(e<?> request, int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url()).openConnection();
        try {
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setUseCaches(false);
            conn.setRequestMethod(request.method().name());
            for (Map.Entry<String, String> header : request.headers().entrySet()) {
                // The JDK writes Content-Length itself from the body size.
                if (!"Content-Length".equalsIgnoreCase(header.getKey())) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            byte[] body = request.body();
            if (body != null) {
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return in == null ? new byte[0] : readAll(in);
        } finally {
            conn.disconnect();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        }
    }
}
