// Stand-in for the networking library's GET request: runs off the main thread with
// HttpURLConnection and posts the JSON object (or the error) to the main looper.
// System property rest.base, when set, replaces the scheme, host and port of every url.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a GET request whose only option is the worker thread's priority. It fetches on a fresh
 * daemon thread for each request and delivers the parsed object or an ANError through the main
 * looper, while the library runs requests on its own executors.
 */
public class ANRequest {

    public static class GetRequestBuilder {
        private final String url;
        private int threadPriority = Thread.NORM_PRIORITY;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        public void setPriority(Priority priority) {
            threadPriority = priority == Priority.LOW ? Thread.MIN_PRIORITY : Thread.NORM_PRIORITY;
        }

        public ANRequest build() {
            return new ANRequest(url, threadPriority);
        }
    }

    // Characters a url may carry as they are (besides '%' starting an escape).
    private static final String LEGAL = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
            + "-._~:/?#[]@!$&'()*+,;=";

    private final String url;
    private final int threadPriority;

    private ANRequest(String url, int threadPriority) {
        this.url = url;
        this.threadPriority = threadPriority;
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        Thread worker = new Thread(() -> {
            Object result;
            try {
                result = get();
            } catch (ANError error) {
                result = error;
            }
            final Object outcome = result;
            main.post(() -> {
                if (outcome instanceof JSONObject) {
                    listener.onResponse((JSONObject) outcome);
                } else {
                    listener.onError((ANError) outcome);
                }
            });
        }, "GET " + url);
        worker.setPriority(threadPriority);
        worker.setDaemon(true);
        worker.start();
    }

    private JSONObject get() throws ANError {
        String target;
        try {
            target = target(encode(url));
        } catch (IOException e) {
            throw new ANError("bad url " + url + ": " + e, e);
        }
        String body;
        int status;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            try {
                status = connection.getResponseCode();
                boolean ok = status >= 200 && status < 300;
                body = read(ok ? connection.getInputStream() : connection.getErrorStream());
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new ANError("no connection to " + target + ": " + e, e);
        }
        if (status < 200 || status >= 300) {
            // The status and body appear only in the message, while the library's ANError exposes
            // them through getErrorCode and getErrorBody.
            throw new ANError("HTTP " + status + " from " + target + ": " + shorten(body), null);
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            throw new ANError("body from " + target + " is not a JSON object: " + shorten(body), e);
        }
    }

    // Percent-encodes (UTF-8) every character a url may not carry, keeping existing %XX escapes.
    private static String encode(String url) {
        StringBuilder out = new StringBuilder();
        byte[] bytes = url.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xFF;
            boolean escape = b == '%' && i + 2 < bytes.length
                    && Character.digit(bytes[i + 1], 16) >= 0 && Character.digit(bytes[i + 2], 16) >= 0;
            if (escape || (b < 0x80 && LEGAL.indexOf(b) >= 0)) {
                out.append((char) b);
            } else {
                out.append('%').append(Character.toUpperCase(Character.forDigit(b >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
            }
        }
        return out.toString();
    }

    // With rest.base set, its scheme, host and port replace the url's; path and query stay.
    private static String target(String url) throws IOException {
        String base = System.getProperty("rest.base");
        if (base == null || base.isEmpty()) {
            return url;
        }
        URL original = new URL(url);
        URL to = new URL(base);
        return new URL(to.getProtocol(), to.getHost(), to.getPort(), original.getFile()).toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String shorten(String body) {
        return body.length() > 200 ? body.substring(0, 200) + "..." : body;
    }
}
