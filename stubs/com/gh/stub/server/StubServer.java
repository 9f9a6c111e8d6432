// STAND-IN for the game platform's server: StubServer (see StubServer).
package com.gh.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the game platform's server (accounts, sessions, servers, gifts, messages,
 * customer service, items, orders, pay). A small in-memory HTTP server on this machine: each path
 * is answered from the request's form fields and the fixed data in stubs/server-data.json.
 * Each area registers its paths in its own *Api class.
 */
public class StubServer {

    /** One path: the request's form fields in, a reply out (a Map/JSON object, a String page or bytes). */
    public interface Route {
        Object call(Map<String, String> form) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** The fixed data (servers, items, gifts, messages, questions). */
    public final JSONObject data;
    /** Accounts by user id; each holds userid, sessionid, token, showname, password, logintype ... */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** The web pay page answers unpaid; only tests call setWebPaid(true), then it pays its order. */
    private volatile boolean webPaid;

    public StubServer(int port) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(
                System.getProperty("gh.stub.data", "stubs/server-data.json"))), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        CoreApi.register(this);
        LoginApi.register(this);
        AccountApi.register(this);
        MemberApi.register(this);
        CsApi.register(this);
        PayApi.register(this);
        http.start();
    }

    /** Starts a server on the port (0 = any free one) and logs its address. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        log("stand-in server on " + s.url());
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public void setWebPaid(boolean on) {
        webPaid = on;
    }

    boolean isWebPaid() {
        return webPaid;
    }

    public void on(String path, Route route) {
        routes.put(path, route);
    }

    public static JSONObject reply(int code, String message) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("message", message);
        return o;
    }

    /** The account a request belongs to, by its session id or user id field; null when none. */
    public JSONObject userOf(Map<String, String> form) {
        String session = form.get("sessionid");
        for (JSONObject u : users.values()) {
            if (session != null && session.equals(u.getString("sessionid"))) {
                return u;
            }
        }
        for (String key : new String[]{"userid", "userId", "uid"}) {
            if (form.get(key) != null && users.containsKey(form.get(key))) {
                return users.get(form.get(key));
            }
        }
        return null;
    }

    public static void log(String line) {
        System.out.println("[stand-in server] " + line);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> form = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), form);
        try (InputStream in = ex.getRequestBody()) {
            parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), form);
        }
        Route route = routes.get(path);
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Object out = route == null ? null : route.call(form);
            if (out == null) {
                status = 404;
                body = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
            } else if (out instanceof byte[]) {
                body = (byte[]) out;
                type = "application/octet-stream";
            } else if (out instanceof String) {
                body = ((String) out).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                body = JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        log(path + " " + form + " -> " + status + " " + (type.startsWith("application/json")
                ? new String(body, StandardCharsets.UTF_8) : body.length + " bytes"));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void parse(String query, Map<String, String> form) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                form.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Runs the server alone: java ... com.gh.stub.server.StubServer [port] */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
    }
}
