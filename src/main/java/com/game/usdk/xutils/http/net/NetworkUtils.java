/*
 * Runs each request on a pool of two daemon threads. exchange builds the URL or form body, sends
 * it with HttpURLConnection and reads the whole response. request then posts the outcome to the
 * main thread through a new Handler. Any exception, including a malformed URL or a timeout,
 * becomes onFailure with the exception's text. Every completed HTTP exchange becomes onSuccess,
 * whatever its status. server rewrites the URL once, on the caller's thread, before the task is
 * queued.
 */
package com.game.usdk.xutils.http.net;

import android.os.Handler;
import android.os.Looper;

import com.game.usdk.xutils.tools.log.LoggerU;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP with HttpURLConnection on a small pool of background threads; every answer is delivered on
 * the main thread. The system property "gameusdk.server", when set, replaces the SDK server's
 * origin (for example "http://127.0.0.1:8123").
 */
public class NetworkUtils {

    /**
     * The prefix that server() replaces; URLs that do not start with it are never rewritten.
     */
    private static final String ORIGIN = "https://gameapi.sdk.example";
    private static final NetworkUtils INSTANCE = new NetworkUtils();

    /**
     * Two threads allow at most two concurrent requests and the rest wait in the queue. Daemon
     * threads do not keep the process's JVM alive on their own.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "gameusdk-net");
        t.setDaemon(true);
        return t;
    });

    public static NetworkUtils getInstance() {
        return INSTANCE;
    }

    /** param, when given, is appended to the query. */
    public void get(String url, Map<String, String> header, Map<String, String> param, NetworkCallback callback) {
        request(false, url, header, param, null, callback);
    }

    /** param is sent as an application/x-www-form-urlencoded body. */
    public void post(String url, Map<String, String> header, Map<String, String> param, NetworkCallback callback) {
        request(true, url, header, param, null, callback);
    }

    /** stream is the body; param, when given, is appended to the query. */
    public void post(String url, Map<String, String> header, Map<String, String> param, byte[] stream, NetworkCallback callback) {
        request(true, url, header, param, stream, callback);
    }

    private void request(boolean post, String url, Map<String, String> header, Map<String, String> param,
                         byte[] stream, NetworkCallback callback) {
        // The override property is read when the request is made, not when it runs. Changing the
        // property afterwards does not affect requests already queued.
        String target = server(url);
        executor.execute(() -> {
            try {
                String body = exchange(post, target, header, param, stream);
                onMain(() -> callback.onSuccess(body));
            } catch (Exception e) {
                LoggerU.e("request failed: " + url + " " + e);
                // The message text is taken on the pool thread, so the main-thread lambda only
                // captures a string.
                String msg = e.toString();
                onMain(() -> callback.onFailure(msg));
            }
        });
    }

    /**
     * A non-2xx status is still the server's answer: its body is returned for BaseApi to read the
     * envelope's code. An empty body gives null.
     */
    private static String exchange(boolean post, String url, Map<String, String> header, Map<String, String> param,
                                   byte[] stream) throws Exception {
        // A form POST sends params in the body. GET and byte-stream POST append them to the URL
        // instead: with params {a=1}, a URL ending in ?y=2 becomes ?y=2&a=1, and one with no query
        // gains ?a=1.
        String form = form(param);
        boolean formBody = post && stream == null;
        String target = url;
        if (!formBody && !form.isEmpty()) {
            target += (target.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        try {
            // Allows 10 s to connect and 15 s between reads. Exceeding either throws, which ends
            // in onFailure.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(post ? "POST" : "GET");
            if (header != null) {
                for (Map.Entry<String, String> e : header.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (post) {
                conn.setDoOutput(true);
                // Set after the caller's headers, so it replaces any Content-Type the caller
                // passed.
                conn.setRequestProperty("Content-Type", formBody
                        ? "application/x-www-form-urlencoded; charset=UTF-8" : "application/octet-stream");
                OutputStream out = conn.getOutputStream();
                // A form POST with no params sends an empty body. A byte-stream POST writes stream
                // as given.
                out.write(formBody ? form.getBytes("UTF-8") : stream);
                out.close();
            }
            // getResponseCode sends the request and waits for the status. For statuses of 400 and
            // above the body comes from the error stream, which can be null when there is none.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // Reads in 4 KB chunks until end of stream, buffering the whole body in memory.
            for (int n; (n = in.read(chunk)) != -1; ) {
                buf.write(chunk, 0, n);
            }
            in.close();
            return buf.size() == 0 ? null : buf.toString("UTF-8");
        } finally {
            // Runs on every path, including the early return when there is no stream.
            conn.disconnect();
        }
    }

    /**
     * With the property set to an origin S, ORIGIN followed by "/path?x=1" becomes S followed by
     * "/path?x=1". An unset or empty property leaves every URL unchanged.
     */
    private static String server(String url) {
        String server = System.getProperty("gameusdk.server");
        if (server != null && !server.isEmpty() && url.startsWith(ORIGIN)) {
            return server + url.substring(ORIGIN.length());
        }
        return url;
    }

    /** Keys as given, values form-encoded; null values are skipped. */
    private static String form(Map<String, String> param) throws UnsupportedEncodingException {
        // Pairs are joined in the map's iteration order. For example, {k="a b", n=null} gives
        // "k=a+b", and keys are written without encoding.
        StringBuilder sb = new StringBuilder();
        if (param != null) {
            for (Map.Entry<String, String> e : param.entrySet()) {
                if (e.getValue() == null) continue;
                if (sb.length() > 0) sb.append('&');
                sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static void onMain(Runnable r) {
        // Uses a new Handler bound to the main looper on each call, so delivery works from any
        // pool thread.
        new Handler(Looper.getMainLooper()).post(r);
    }
}
