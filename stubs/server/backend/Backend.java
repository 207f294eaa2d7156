/*
 * Stand-in for the app's backend server, which can't be had: a small working replacement on the
 * JDK's com.sun.net.httpserver. Its state lives in memory, seeded at start from data.json beside
 * this file; each endpoint does the real work on that state and answers in the JSON shape that
 * the app's models decode. Run alone: see README ("Backend stand-in").
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    /** The port that the app's string resource "host" names (BACKEND_PORT may move both). */
    public static final int PORT = Integer.parseInt(System.getenv().getOrDefault("BACKEND_PORT", "18080"));
    static final int PAGE_SIZE = 10;
    private static Backend running;

    final SecureRandom random = new SecureRandom();
    /** Codes sent by SMS, by phone number. */
    final Map<String, String> captchas = new HashMap<String, String>();
    private final List<Route> routes = new ArrayList<Route>();
    private final HttpServer server;
    JSONObject db;

    /** Starts the server on loopback once per process (tests and the start share it). */
    public static synchronized Backend start() throws Exception {
        // Each Robolectric sandbox loads its own Backend: the one that starts last takes the port
        // from the server another loaded (kept in the system properties, which they share).
        Object listening = System.getProperties().get("backend.server");
        if (running == null || listening != running.server) {
            if (listening instanceof HttpServer) {
                ((HttpServer) listening).stop(0);
            }
            running = new Backend();
            System.getProperties().put("backend.server", running.server);
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + PORT);
    }

    private Backend() throws Exception {
        reset();
        Endpoints.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Stops listening; the next start() begins anew. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            System.getProperties().remove("backend.server");
            running = null;
        }
    }

    /** Puts the state back to the seed data. */
    public synchronized void reset() throws Exception {
        File file = new File("stubs/server/data.json");
        db = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        captchas.clear();
    }

    /** The last SMS code sent to a phone, as the phone would have received it. */
    public synchronized String captcha(String phone) {
        return captchas.get(phone);
    }

    public synchronized JSONArray table(String name) {
        JSONArray table = db.optJSONArray(name);
        if (table == null) {
            table = new JSONArray();
            try {
                db.put(name, table);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return table;
    }

    interface Handler {
        Object handle(Req req) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replaceAll("\\{[a-z]+\\}", "([^/]+)"));
            this.handler = handler;
        }
    }

    void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    /** One request: its parameters (query, form or multipart fields), path values and user. */
    static class Req {
        String method;
        final Map<String, String> params = new LinkedHashMap<String, String>();
        final List<String> vars = new ArrayList<String>();
        byte[] file;
        JSONObject user;

        String p(String name) {
            return params.get(name);
        }

        String p(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() || "null".equals(value) ? fallback : value;
        }

        long l(String name, long fallback) {
            try {
                return Long.parseLong(p(name, "" + fallback).trim());
            } catch (NumberFormatException e) {
                return (long) Double.parseDouble(p(name));
            }
        }

        double d(String name, double fallback) {
            return Double.parseDouble(p(name, "" + fallback).trim());
        }

        long var(int index) {
            return Long.parseLong(vars.get(index));
        }

        String s(int index) {
            return vars.get(index);
        }

        long userId() {
            return user.optLong("id");
        }
    }

    /** Thrown by a handler whose request needs a logged-in user and has no valid token. */
    static class Unauthorized extends RuntimeException {
    }

    private void serve(HttpExchange exchange) {
        String reply;
        byte[] file = null; // a handler's byte[] result goes out as is (an uploaded image)
        int status = 200;
        try {
            Req req = parse(exchange);
            String path = exchange.getRequestURI().getPath();
            Object result = null;
            boolean found = false;
            synchronized (this) {
                req.user = userByToken(req.p("api_token"));
                for (Route route : routes) {
                    Matcher matcher = route.pattern.matcher(path);
                    if (route.method.equals(req.method) && matcher.matches()) {
                        for (int i = 1; i <= matcher.groupCount(); i++) {
                            req.vars.add(URLDecoder.decode(matcher.group(i), "UTF-8"));
                        }
                        found = true;
                        result = route.handler.handle(req);
                        break;
                    }
                }
            }
            if (!found) {
                status = 404;
                result = fail("not found: " + req.method + " " + path);
            }
            reply = String.valueOf(result);
            file = result instanceof byte[] ? (byte[]) result : null;
        } catch (Unauthorized e) {
            status = 401;
            reply = fail("请先登录").toString();
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = fail(String.valueOf(e)).toString();
        }
        try {
            byte[] body = file != null ? file : reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", file != null ? "image/png" : (reply.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Req parse(HttpExchange exchange) throws Exception {
        Req req = new Req();
        req.method = exchange.getRequestMethod();
        decode(exchange.getRequestURI().getRawQuery(), req.params);
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        byte[] body = out.toByteArray();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, "--" + type.substring(type.indexOf("boundary=") + 9), req);
        } else {
            decode(new String(body, StandardCharsets.UTF_8), req.params);
        }
        // A form may ask for another method, as the app's delete of a player does.
        if (req.params.containsKey("_method")) {
            req.method = req.params.get("_method").toUpperCase();
        }
        return req;
    }

    private static void decode(String text, Map<String, String> into) throws Exception {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String boundary, Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            if (head.contains("filename=")) {
                req.file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                req.params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private JSONObject userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        JSONArray users = table("users");
        for (int i = 0; i < users.length(); i++) {
            if (token.equals(users.optJSONObject(i).optString("apiToken"))) {
                return users.optJSONObject(i);
            }
        }
        return null;
    }

    // ---- helpers for the endpoints ----

    static JSONObject ok(Object... keysAndValues) throws JSONException {
        JSONObject json = new JSONObject().put("success", true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return json;
    }

    static JSONObject fail(String message) {
        try {
            return new JSONObject().put("success", false).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject login(Req req) {
        if (req.user == null) {
            throw new Unauthorized();
        }
        return req.user;
    }

    JSONObject find(String table, long id) {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optLong("id") == id) {
                return rows.optJSONObject(i);
            }
        }
        return null;
    }

    List<JSONObject> where(String table, String key, Object value) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (String.valueOf(value).equals(row.optString(key))) {
                found.add(row);
            }
        }
        return found;
    }

    JSONObject insert(String table, JSONObject row) throws JSONException {
        JSONArray rows = table(table);
        long id = 0;
        for (int i = 0; i < rows.length(); i++) {
            id = Math.max(id, rows.optJSONObject(i).optLong("id"));
        }
        row.put("id", id + 1);
        if (!row.has("createdAt")) {
            row.put("createdAt", now());
        }
        rows.put(row);
        return row;
    }

    boolean remove(String table, long id) {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optLong("id") == id) {
                rows.remove(i);
                return true;
            }
        }
        return false;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JSONArray array(List<JSONObject> rows) {
        JSONArray array = new JSONArray();
        for (JSONObject row : rows) {
            array.put(row);
        }
        return array;
    }

    static List<JSONObject> list(JSONArray array) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            rows.add(array.optJSONObject(i));
        }
        return rows;
    }

    /** Page (from 1) of rows, with the keys the app's list models read. */
    static JSONObject page(String key, List<JSONObject> rows, int page) throws JSONException {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        int to = Math.min(rows.size(), from + PAGE_SIZE);
        return ok(key, array(rows.subList(Math.min(from, to), to)), "page", page, "hasNext", to < rows.size(),
                "nowTime", now());
    }

    String newCaptcha(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(phone, code);
        System.out.println("SMS to " + phone + ": your code is " + code);
        return code;
    }

    boolean checkCaptcha(String phone, String code) {
        return code != null && code.equals(captchas.get(phone));
    }
}
