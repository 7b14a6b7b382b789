/*
 * Stand-in for the merchant backend, which can't be had here. A small HTTP server (the JDK's
 * com.sun.net.httpserver) that reads the app's protocol as api/MerchantApi sends it and answers from
 * data it holds in memory, loaded at its start from stubs/backend/backend-data.json.
 *
 * GET and DELETE carry "data", AES-enciphered as crypto/AesCrypt does (some payloads are a bare
 * number); POST and PUT carry a JSON body. Every answer is 200 with {success, message, results[, total]},
 * failures in the body; 401 only for a request that needs an access token and carries one not issued
 * here, or none and no merchant's id.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valterix.merchantapp.crypto.AesCrypt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StandInBackend {

    public static final String DEFAULT_DATA_FILE = "stubs/backend/backend-data.json";
    private static final String KEY = "YOUR_SECRET_KEY_";
    /** Endpoints a merchant may call before it holds an access token. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "GET /api/countries", "GET /api/states", "GET /api/categories", "GET /api/authuser",
            "POST /api/merchants", "POST /api/getaccesstoken"));
    /** Keys of a merchant's stored record that its answers never show or a merge never takes. */
    private static final Set<String> PRIVATE = new HashSet<>(Arrays.asList("password", "appid", "apptags", "udid"));

    /** One request, as the app sent it. */
    static class Request {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        /** The deciphered "data" object, or the JSON body; never null. */
        JSONObject params = new JSONObject();
        /** The deciphered "data" when it is a bare number. */
        Long bareNumber;
        /** The merchant whose token came with the request, or null. */
        JSONObject merchant;
    }

    interface Endpoint {
        JSONObject handle(Request request) throws Exception;
    }

    final JSONObject data;
    private final HttpServer server;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();

    public StandInBackend(String dataFile, int port) throws IOException {
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("Can't read " + dataFile, e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        addFoyerEndpoints();
        DashboardEndpoints.register(this);
        MemberEndpoints.register(this);
        MessagingEndpoints.register(this);
    }

    public static StandInBackend start(String dataFile, int port) throws IOException {
        StandInBackend backend = new StandInBackend(dataFile, port);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL the app is pointed at (MerchantApi appends "/api/..."). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts the stand-in on a loopback port (default 8080) and prints its URL. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInBackend backend = start(args.length > 1 ? args[1] : DEFAULT_DATA_FILE, port);
        System.out.println("Stand-in backend at " + backend.url());
    }

    void route(String method, String path, Endpoint endpoint) {
        routes.put(method + " " + path.toLowerCase(Locale.US), endpoint);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            Request request = read(exchange);
            String name = request.method + " " + request.path.toLowerCase(Locale.US);
            Endpoint endpoint = routes.get(name);
            // With no token stored, the app asks for one (code 16) while its other requests go out
            // without it: those are taken as from the merchant the userid header names, once that
            // merchant has logged in here.
            String token = exchange.getRequestHeaders().getFirst("rcookie");
            if (token == null || token.isEmpty()) {
                String userId = String.valueOf(exchange.getRequestHeaders().getFirst("userid"));
                request.merchant = find("devices", "merchantid", userId) == null ? null : find("merchants", "id", userId);
            } else if (tokens.containsKey(token)) {
                request.merchant = find("merchants", "id", tokens.get(token));
            }
            if (endpoint == null) {
                status = 404;
                answer = "";
            } else if (request.merchant == null && !OPEN.contains(name)) {
                status = 401;
                answer = "";
            } else {
                synchronized (this) {
                    answer = endpoint.handle(request).toString();
                }
            }
        } catch (Exception e) {
            answer = fail("The request could not be read: " + e.getMessage()).toString();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Request read(HttpExchange exchange) throws Exception {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    request.query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String encrypted = request.query.get("data");
        if (encrypted != null) {
            byte[] cipher = Base64.getMimeDecoder().decode(encrypted.replaceAll("\\s", ""));
            String plain = new String(AesCrypt.decrypt(KEY.getBytes(StandardCharsets.UTF_8), cipher), StandardCharsets.UTF_8).trim();
            if (plain.startsWith("{")) {
                request.params = new JSONObject(plain);
            } else {
                request.bareNumber = Long.parseLong(plain);
            }
        }
        if ("POST".equals(request.method) || "PUT".equals(request.method)) {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
            if (!body.isEmpty()) {
                request.params = new JSONObject(body);
            }
        }
        return request;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- answers ----

    static JSONObject ok(JSONArray results) throws JSONException {
        return new JSONObject().put("success", true).put("message", "").put("results", results);
    }

    static JSONObject ok(JSONObject result) throws JSONException {
        return ok(new JSONArray().put(result));
    }

    static JSONObject fail(String message) {
        try {
            return new JSONObject().put("success", false).put("message", message).put("results", new JSONArray());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A page of rows, counted from page 0, with the full count in "total". */
    static JSONObject page(List<JSONObject> rows, Request request) throws JSONException {
        int size = request.params.optInt("pagesize", 10);
        int from = request.params.optInt("pagenumber", 0) * size;
        JSONArray results = new JSONArray();
        for (int i = Math.max(from, 0); i < rows.size() && i < from + size; i++) {
            results.put(rows.get(i));
        }
        return ok(results).put("total", rows.size());
    }

    // ---- data ----

    JSONArray table(String name) throws JSONException {
        if (!data.has(name)) {
            data.put(name, new JSONArray());
        }
        return data.getJSONArray(name);
    }

    JSONObject find(String table, String key, Object value) throws JSONException {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (String.valueOf(value).equalsIgnoreCase(row.optString(key))) {
                return row;
            }
        }
        return null;
    }

    /** The rows of a table that belong to the request's merchant. */
    List<JSONObject> ofMerchant(String table, Request request) throws JSONException {
        List<JSONObject> rows = new java.util.ArrayList<>();
        JSONArray all = table(table);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optLong("merchantid") == request.merchant.getLong("id")) {
                rows.add(all.getJSONObject(i));
            }
        }
        return rows;
    }

    long nextId(String table) throws JSONException {
        long max = 0;
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            max = Math.max(max, rows.getJSONObject(i).optLong("id"));
        }
        return max + 1;
    }

    /** A copy of the row without the keys named. */
    static JSONObject without(JSONObject row, Set<String> keys) throws JSONException {
        JSONObject copy = new JSONObject();
        for (Iterator<String> it = row.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!keys.contains(key)) {
                copy.put(key, row.get(key));
            }
        }
        return copy;
    }

    /** Copies every key of the request into the row, but the auth keys and those named. */
    static void merge(JSONObject row, JSONObject changes, String... kept) throws JSONException {
        Set<String> skip = new HashSet<>(PRIVATE);
        skip.addAll(Arrays.asList(kept));
        for (Iterator<String> it = changes.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!skip.contains(key)) {
                row.put(key, changes.get(key));
            }
        }
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    JSONObject merchantRecord(JSONObject merchant) throws JSONException {
        return without(merchant, PRIVATE);
    }

    /** For tests: switches one of a merchant's paid features on or off (hasprepaid, ...). */
    public synchronized void setFeature(long merchantId, String feature, boolean on) throws JSONException {
        find("merchants", "id", merchantId).put(feature, on);
    }

    // ---- endpoints: reference lists, log in, register interest, the merchant record ----

    private void addFoyerEndpoints() {
        route("GET", "/api/countries", r -> ok(table("countries")));
        route("GET", "/api/states", r -> ok(table("states")));
        route("GET", "/api/categories", r -> ok(table("categories")));
        route("GET", "/api/AuthUser", this::authUser);
        route("POST", "/api/merchants", this::createMerchant);
        route("GET", "/api/merchants", r -> ok(merchantRecord(r.merchant)));
        route("PUT", "/api/merchants", this::updateMerchant);
        route("GET", "/api/v2/MerchantQRCodes", r -> ok(new JSONArray(ofMerchant("qrcodes", r))));
        route("GET", "/api/MerchantSocial", r -> ok(new JSONArray(ofMerchant("social", r))));
        route("POST", "/api/GetAccessToken", this::accessToken);
        route("PUT", "/api/MerchantPings", r -> {
            table("pings").put(new JSONObject(r.params.toString()).put("merchantid", r.merchant.getLong("id"))
                    .put("datecreated", now()));
            return ok(new JSONArray());
        });
    }

    private JSONObject authUser(Request r) throws JSONException {
        String email = r.params.optString("email").trim();
        JSONObject merchant = find("merchants", "email", email);
        String method = r.query.get("method");
        if ("user".equals(method)) {
            return merchant == null ? ok(new JSONArray()) : fail("This email address is already registered.");
        }
        if ("forgetpass".equals(method)) {
            if (merchant == null) {
                return fail("No account was found for this email address.");
            }
            table("passwordresets").put(new JSONObject().put("email", email).put("datecreated", now()));
            return ok(new JSONArray()).put("message", "Instructions to reset your password have been sent to " + email + ".");
        }
        if (merchant == null || !merchant.has("password") || !merchant.getString("password").equals(r.params.optString("password"))) {
            return fail("The email address or password is incorrect.");
        }
        return ok(merchantRecord(merchant).put("access_token", issueToken(merchant, r)));
    }

    private String issueToken(JSONObject merchant, Request r) throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, merchant.getLong("id"));
        table("devices").put(new JSONObject().put("merchantid", merchant.getLong("id")).put("udid", r.params.optString("udid")));
        return token;
    }

    /** Issues a token to a device that has logged in as the merchant before. */
    private JSONObject accessToken(Request r) throws JSONException {
        JSONObject merchant = find("merchants", "id", r.params.optString("userId"));
        JSONArray devices = table("devices");
        for (int i = 0; merchant != null && i < devices.length(); i++) {
            JSONObject device = devices.getJSONObject(i);
            if (device.optLong("merchantid") == merchant.getLong("id") && device.optString("udid").equals(r.params.optString("udid"))) {
                return ok(new JSONArray()).put("access_token", issueToken(merchant, r));
            }
        }
        return fail("This device has not logged in as this merchant.");
    }

    private JSONObject createMerchant(Request r) throws JSONException {
        String email = r.params.optString("email").trim();
        if (email.isEmpty() || r.params.optString("firstname").trim().isEmpty()
                || r.params.optString("establishmentname").trim().isEmpty()) {
            String message = "Your name, email address and business name are needed.";
            return fail(message).put("msg", message);
        }
        if (find("merchants", "email", email) != null) {
            String message = "This email address is already registered.";
            return fail(message).put("msg", message);
        }
        JSONObject merchant = new JSONObject();
        merge(merchant, r.params);
        merchant.put("id", nextId("merchants")).put("hasprepaid", false).put("datecreated", now());
        table("merchants").put(merchant);
        return ok(merchantRecord(merchant)).put("msg", "Thank you, " + merchant.optString("firstname")
                + ". We have your details and will be in touch at " + email + " to set up your account.");
    }

    private JSONObject updateMerchant(Request r) throws JSONException {
        long category = r.params.optLong("establishmentcategoryid", -1);
        if (r.params.has("establishmentcategoryid") && category != -1 && find("categories", "id", category) == null) {
            return fail("Please choose a business category.");
        }
        // The merchant is the token's; the id, email and paid features are not the app's to change.
        merge(r.merchant, r.params, "id", "email", "hasprepaid", "establishmentcategoryid");
        if (category != -1) {
            r.merchant.put("establishmentcategoryid", category);
        }
        return ok(merchantRecord(r.merchant));
    }
}
