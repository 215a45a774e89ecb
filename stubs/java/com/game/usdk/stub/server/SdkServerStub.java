/*
 * Stand-in for the game SDK's HTTP server (https://gameapi.sdk.example/index.php?c=...&a=...): a
 * server on 127.0.0.1 that answers each endpoint the app calls from the request's own fields (form
 * body or query) in BaseApi's envelope {"code","msg","data"}, code 1 = success. A missing required
 * field gives code 0. Ad configuration (by exciteId) and ad arguments (by dev_appid) come from
 * sdk_server_ads.json (stubs/resources, this package) on the class path; an unknown id gives 404.
 */
package com.game.usdk.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class SdkServerStub {
    /** "c/a" then its required fields. */
    private static final String[] APIS = {"sdk-active/report appid", "sdk-login/verify puid ptoken",
            "sdk-order/create uid product_id money", "sdk-order/delivery purchase_data signature",
            "sdk-role/report uid data_type", "sdk-event/report event_id", "sdk-quality/report event",
            "sdk-exit/report appid", "sdk-fcm/auth uid", "app-pakageinfo/ad exciteId", "app-ad/info dev_appid"};

    private final HttpServer server;
    private final JSONObject ads;
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    private final AtomicInteger orders = new AtomicInteger();

    private SdkServerStub(int port) throws IOException, JSONException {
        InputStream in = SdkServerStub.class.getResourceAsStream("sdk_server_ads.json");
        if (in == null) throw new IOException("sdk_server_ads.json not on the class path");
        ads = new JSONObject(new String(read(in), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static SdkServerStub start(int port) {
        try {
            return new SdkServerStub(port);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public int requestCount(String c, String a) {
        AtomicInteger n = counts.get(c + "/" + a);
        return n == null ? 0 : n.get();
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), f);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = read(ex.getRequestBody());
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), f);
        }
        String api = f.get("c") + "/" + f.get("a");
        counts.computeIfAbsent(api, k -> new AtomicInteger()).incrementAndGet();
        int status = 200;
        String answer;
        try {
            JSONObject o = "/index.php".equals(ex.getRequestURI().getPath()) ? answer(api, f) : null;
            if (o == null) {
                status = 404;
                o = envelope(404, "unknown api " + api, null);
            }
            answer = o.toString();
        } catch (JSONException e) {
            status = 500;
            answer = "{\"code\":500,\"msg\":\"server error\"}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(String api, Map<String, String> f) throws JSONException {
        String[] need = null;
        for (String s : APIS) {
            if (s.startsWith(api + " ")) need = s.split(" ");
        }
        if (need == null) return null;
        for (int i = 1; i < need.length; i++) {
            if (opt(f, need[i]).isEmpty()) return envelope(0, "missing " + need[i], null);
        }
        JSONObject d = new JSONObject();
        switch (api) {
            case "sdk-active/report":
                d.put("appid", f.get("appid")).put("ext", opt(f, "ext"));
                break;
            case "sdk-login/verify": {
                String puid = f.get("puid");
                String uid = Long.toString((opt(f, "appid") + "|" + puid).hashCode() & 0xffffffffL);
                d.put("uid", uid)
                        .put("token", UUID.nameUUIDFromBytes((puid + "|" + f.get("ptoken")).getBytes(StandardCharsets.UTF_8)).toString())
                        .put("uname", opt(f, "puname"))
                        .put("ext", new JSONObject().put("uid", uid).put("puid", puid).toString())
                        .put("addiction", opt(f, "pdata"));
                break;
            }
            case "sdk-order/create": {
                String moid = "M" + System.currentTimeMillis() + orders.incrementAndGet();
                int priceType = 0;
                try {
                    priceType = new JSONObject(opt(f, "pay_ext")).optInt("subscription") == 1 ? 2 : 0;
                } catch (JSONException ignored) {
                }
                d.put("moid", moid).put("product_id", f.get("product_id")).put("pay_data", new JSONObject()
                        .put("productId", f.get("product_id")).put("priceType", priceType).put("developerPayload", moid));
                break;
            }
            case "sdk-order/delivery": {
                JSONObject p;
                try {
                    p = new JSONObject(f.get("purchase_data"));
                } catch (JSONException e) {
                    return envelope(0, "bad purchase_data", null);
                }
                d.put("moid", p.optString("developerPayload")).put("productId", p.optString("productId"))
                        .put("purchaseToken", p.optString("purchaseToken"));
                break;
            }
            case "sdk-role/report":
                d.put("data_type", f.get("data_type")).put("role_name", opt(f, "role_name"));
                break;
            case "sdk-event/report":
                d.put("event_id", f.get("event_id"));
                break;
            case "sdk-quality/report":
                d.put("event", f.get("event"));
                break;
            case "sdk-exit/report":
                d.put("appid", f.get("appid"));
                break;
            case "sdk-fcm/auth":
                d.put("uid", f.get("uid")).put("pdata", opt(f, "pdata"));
                break;
            case "app-pakageinfo/ad":
                return lookup("ad_config", f.get("exciteId"));
            default:
                return lookup("ad_args", f.get("dev_appid"));
        }
        return envelope(1, "ok", d);
    }

    /** The data file's entry as it stands (an empty list stands for PHP's empty data). */
    private JSONObject lookup(String table, String id) throws JSONException {
        Object v = ads.getJSONObject(table).opt(id);
        return v == null ? envelope(404, "no " + table + " for " + id, null) : envelope(1, "ok", v);
    }

    private static JSONObject envelope(int code, String msg, Object data) throws JSONException {
        JSONObject o = new JSONObject().put("code", code).put("msg", msg);
        return data == null ? o : o.put("data", data);
    }

    private static String opt(Map<String, String> f, String k) {
        String v = f.get(k);
        return v == null ? "" : v;
    }

    private static void parse(String s, Map<String, String> f) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) f.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1; ) buf.write(chunk, 0, n);
        in.close();
        return buf.toByteArray();
    }
}
