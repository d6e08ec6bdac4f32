/*
 * Replaces the SDK maker's backend, which can't be had: union user, terms acceptance, cross-promotion,
 * upgrade check, start report, email reward, payment product list and orders. A small HTTP server on
 * 127.0.0.1:18650 keeping its state in memory; its data files are on the classpath under /backend/.
 * Every answer is {"code": 0, "data": ...}, or {"code": 1, "data": {"msg": ...}} on a bad request.
 */
package com.seldalia.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BackendServer {
    public static final int PORT = 18650;

    private static HttpServer server;
    private static boolean started;
    private static final Map<String, JSONObject> users = new HashMap<>();
    private static final Set<String> accepted = new HashSet<>();
    private static final Map<String, JSONObject> reports = new HashMap<>();
    private static final Map<String, JSONObject> emails = new HashMap<>();
    private static final Map<String, JSONArray> orders = new HashMap<>();
    private static int orderCount;

    /** Starts the server once; its threads are daemons. */
    public static synchronized void start() {
        if (started) return;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException e) {
            // already served in this process (the class loaded by another class loader)
            started = true;
            return;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/api/", BackendServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        // the dispatcher thread takes its daemon flag from the thread that starts it
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        started = true;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), p);
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String answer;
        try {
            Object data;
            synchronized (BackendServer.class) {
                data = route(path, p);
                if (data != null) data = data.toString();
            }
            if (data == null) {
                status = 404;
                throw new IllegalArgumentException(path + " not found");
            }
            answer = "{\"code\":0,\"data\":" + data + "}";
        } catch (IllegalArgumentException e) {
            answer = "{\"code\":1,\"data\":{\"msg\":" + JSONObject.quote(e.getMessage()) + "}}";
        } catch (Exception e) {
            status = 500;
            answer = "{\"code\":500,\"data\":{\"msg\":" + JSONObject.quote(e.toString()) + "}}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Object route(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/api/union_user":
                return unionUser(p);
            case "/api/policy":
                return policy(p);
            case "/api/crossing":
                return new JSONTokener(resource("crossing.json")).nextValue();
            case "/api/check_upgrade":
                return checkUpgrade(p);
            case "/api/report":
                return report(p);
            case "/api/email/login":
                return emailInfo(p);
            case "/api/email/bind":
                return emailBind(p);
            case "/api/email/finished":
                return emailFinished(p);
            case "/api/payment/products":
                JSONArray products = new JSONObject(resource("products.json")).optJSONArray(p.get("app_id"));
                return products == null ? new JSONArray() : products;
            case "/api/payment/orders":
                JSONArray list = orders.get(p.get("app_id") + "|" + p.get("user_id"));
                return list == null ? new JSONArray() : list;
            case "/api/payment/order":
                return recordOrder(p);
            default:
                return null;
        }
    }

    private static Object unionUser(Map<String, String> p) throws Exception {
        String type = p.get("user_type");
        String id = p.get("user_id");
        if (empty(id)) throw new IllegalArgumentException("user_id is required");
        JSONObject user = users.get(type + "|" + id);
        if (user == null) {
            String openId = UUID.nameUUIDFromBytes((type + "|" + id).getBytes(StandardCharsets.UTF_8))
                    .toString().replace("-", "");
            user = new JSONObject().put("open_id", openId).put("name", id).put("avatar", "");
            users.put(type + "|" + id, user);
        }
        if (!empty(p.get("user_name"))) user.put("name", p.get("user_name"));
        if (!empty(p.get("user_avatar"))) user.put("avatar", p.get("user_avatar"));
        return user;
    }

    private static Object policy(Map<String, String> p) throws Exception {
        if (empty(p.get("user_id"))) throw new IllegalArgumentException("user_id is required");
        String key = p.get("user_type") + "|" + p.get("user_id");
        if ("yes".equals(p.get("accept"))) accepted.add(key);
        return new JSONObject().put("is_show", accepted.contains(key) ? 0 : 1);
    }

    private static Object checkUpgrade(Map<String, String> p) throws Exception {
        int versionCode = Integer.parseInt(p.get("versionCode"));
        JSONObject latest = new JSONObject(resource("versions.json")).optJSONObject(p.get("packageName"));
        JSONObject data = new JSONObject().put("upgrade", 0).put("version_code", versionCode).put("version_name", "");
        if (latest != null) {
            data.put("version_code", latest.getInt("version_code"))
                    .put("version_name", latest.optString("version_name"))
                    .put("upgrade", latest.getInt("version_code") > versionCode ? 1 : 0);
        }
        return data;
    }

    private static Object report(Map<String, String> p) throws Exception {
        if (empty(p.get("device_id"))) throw new IllegalArgumentException("device_id is required");
        String key = p.get("app_id") + "|" + p.get("device_id") + "|" + p.get("user_id");
        JSONObject report = reports.get(key);
        if (report == null) {
            report = new JSONObject().put("count", 0).put("first_time", now());
            reports.put(key, report);
        }
        for (String field : new String[]{"version_code", "locale", "os_version", "model"}) {
            report.put(field, p.get(field));
        }
        return report.put("count", report.getInt("count") + 1).put("last_time", now());
    }

    // email binding per app, device and user: rewardStatus 0 not bound, 1 bound (reward due), 2 reward given
    private static JSONObject email(Map<String, String> p) throws JSONException {
        String key = p.get("app_id") + "|" + p.get("device_id") + "|" + p.get("user_type") + "|" + p.get("user_id");
        JSONObject info = emails.get(key);
        if (info == null) {
            info = new JSONObject().put("rewardStatus", 0).put("email", "");
            emails.put(key, info);
        }
        return info;
    }

    private static Object emailInfo(Map<String, String> p) throws Exception {
        if (empty(p.get("device_id"))) throw new IllegalArgumentException("device_id is required");
        return new JSONObject().put("appInfo", email(p));
    }

    private static Object emailBind(Map<String, String> p) throws Exception {
        if (empty(p.get("device_id"))) throw new IllegalArgumentException("device_id is required");
        String address = p.get("email");
        if (address == null || !address.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new IllegalArgumentException("invalid email address");
        }
        JSONObject info = email(p).put("email", address);
        if (info.getInt("rewardStatus") == 0) info.put("rewardStatus", 1);
        return new JSONObject().put("appInfo", info);
    }

    private static Object emailFinished(Map<String, String> p) throws Exception {
        if (empty(p.get("device_id"))) throw new IllegalArgumentException("device_id is required");
        JSONObject info = email(p);
        int status = info.getInt("rewardStatus");
        if (status == 0) throw new IllegalArgumentException("no email bound");
        if (status == 2) throw new IllegalArgumentException("email reward already given");
        return new JSONObject().put("appInfo", info.put("rewardStatus", 2));
    }

    // An order the payment side recorded for the user (only a direct call makes one)
    private static Object recordOrder(Map<String, String> p) throws Exception {
        String productId = p.get("product_id");
        JSONArray products = new JSONObject(resource("products.json")).optJSONArray(p.get("app_id"));
        boolean known = false;
        for (int i = 0; products != null && i < products.length(); i++) {
            known |= products.getJSONObject(i).getString("product_id").equals(productId);
        }
        if (!known || empty(p.get("user_id"))) throw new IllegalArgumentException("unknown product or user");
        String key = p.get("app_id") + "|" + p.get("user_id");
        JSONArray list = orders.get(key);
        if (list == null) {
            list = new JSONArray();
            orders.put(key, list);
        }
        JSONObject order = new JSONObject()
                .put("order_id", "PP." + (++orderCount))
                .put("product_id", productId)
                .put("purchase_token", UUID.randomUUID().toString())
                .put("purchase_time", now());
        list.put(order);
        return order;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/" + name)) {
            if (in == null) throw new IOException("/backend/" + name + " missing");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.putIfAbsent(key, value);
        }
    }
}
