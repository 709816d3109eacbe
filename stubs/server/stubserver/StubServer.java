// Stand-in for the app's own server and for the geocoding service (outside servers), for tests and
// local runs. It only ever binds 127.0.0.1 and answers from the JSON files in its data directory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves:
 * <ul>
 * <li>POST (or GET) /json/json_getVersion.php with action=GetVersionID or
 * action=GetUpdateContent&amp;appVersion=K, from versions.json;</li>
 * <li>GET /json/json_getGcatholic_siteSearch.php?start=S&amp;end=E, from sites.json;</li>
 * <li>GET /maps/api/geocode/json?latlng=LAT,LON&amp;..., from the country boxes in countries.json.</li>
 * </ul>
 * Every other path answers 404. Data files are read on each request, so a test may rewrite them
 * between calls; a missing file counts as empty.
 */
public final class StubServer {

    private static final String JSON_TYPE = "application/json; charset=utf-8";
    /** The fields actionVersionSql reads, in the order they are written. */
    private static final String[] ROW_FIELDS = {
            "ID", "pID", "info_h1", "address", "country", "area", "tel", "website", "zuobiao",
            "streetview_y", "streetview_h", "streetview_t",
            "h1_ch", "address_ch", "country_ch", "area_ch",
            "h1_hk", "address_hk", "country_hk", "area_hk"};

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;
    /** Compact output (no spaces after ':'), non-ASCII and '=' / '&' written as they are. */
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private StubServer(HttpServer server, ExecutorService executor, File dataDir) {
        this.server = server;
        this.executor = executor;
        this.dataDir = dataDir;
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port) answering from dataDir. */
    public static StubServer start(int port, File dataDir) throws IOException {
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        AtomicInteger count = new AtomicInteger();
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        StubServer stub = new StubServer(http, executor, dataDir);
        http.createContext("/", stub::handle);
        http.setExecutor(executor);
        http.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** args: port, dataDir. Runs until killed. */
    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: StubServer PORT DATA_DIR");
            System.exit(2);
        }
        StubServer stub = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("StubServer listening on http://127.0.0.1:" + stub.port() + "/");
        System.out.flush();
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            java.net.URI uri = ex.getRequestURI();
            String path = uri.getRawPath() == null ? "" : uri.getRawPath();
            // A request line such as "//json/x.php" parses with "json" as the authority.
            if (uri.getScheme() == null && uri.getRawAuthority() != null) {
                path = "/" + uri.getRawAuthority() + path;
            }
            if (path.isEmpty()) path = "/";
            path = path.replaceAll("/{2,}", "/");
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            switch (path) {
                case "/json/json_getVersion.php":
                    params.putAll(parseForm(readBody(ex)));
                    version(ex, params);
                    break;
                case "/json/json_getGcatholic_siteSearch.php":
                    siteSearch(ex, params);
                    break;
                case "/maps/api/geocode/json":
                    geocode(ex, params);
                    break;
                default:
                    send(ex, 404, "{\"error\":\"not found\"}");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "{\"error\":" + gson.toJson(String.valueOf(e)) + "}");
        } finally {
            ex.close();
        }
    }

    // ------------------------------------------------------------------ json_getVersion.php

    private void version(HttpExchange ex, Map<String, String> params) throws IOException {
        String action = params.getOrDefault("action", "");
        JsonArray versions = versions();
        if (action.equals("GetVersionID")) {
            String newest = "None";
            double best = Double.NEGATIVE_INFINITY;
            for (JsonElement e : versions) {
                String v = str(e.getAsJsonObject(), "version");
                double n = num(v, Double.NaN);
                if (!Double.isNaN(n) && n > best) {
                    best = n;
                    newest = v;
                }
            }
            JsonArray out = new JsonArray();
            JsonObject row = new JsonObject();
            row.addProperty("versionID", newest);
            out.add(row);
            send(ex, 200, gson.toJson(out));
        } else if (action.equals("GetUpdateContent")) {
            double after = num(params.getOrDefault("appVersion", "0"), 0);
            JsonArray add = new JsonArray();
            JsonArray edit = new JsonArray();
            for (JsonElement e : sortedByVersion(versions)) {
                JsonObject v = e.getAsJsonObject();
                if (num(str(v, "version"), Double.NaN) > after) {
                    copyRows(v.get("add"), add);
                    copyRows(v.get("edit"), edit);
                }
            }
            JsonObject out = new JsonObject();
            if (add.size() > 0) out.add("add", add); else out.addProperty("add", "");
            if (edit.size() > 0) out.add("edit", edit); else out.addProperty("edit", "");
            send(ex, 200, gson.toJson(out));
        } else {
            send(ex, 400, "{\"error\":\"unknown action\"}");
        }
    }

    private JsonArray versions() throws IOException {
        JsonElement root = readJson("versions.json");
        if (root != null && root.isJsonObject() && root.getAsJsonObject().has("versions")) {
            root = root.getAsJsonObject().get("versions");
        }
        return root != null && root.isJsonArray() ? root.getAsJsonArray() : new JsonArray();
    }

    private static JsonArray sortedByVersion(JsonArray versions) {
        java.util.List<JsonElement> list = new java.util.ArrayList<>();
        versions.forEach(list::add);
        list.sort((a, b) -> Double.compare(num(str(a.getAsJsonObject(), "version"), 0),
                num(str(b.getAsJsonObject(), "version"), 0)));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    /** Copies rows keeping exactly ROW_FIELDS, each as a string ("" when missing). */
    private static void copyRows(JsonElement rows, JsonArray into) {
        if (rows == null || !rows.isJsonArray()) return;
        for (JsonElement e : rows.getAsJsonArray()) {
            JsonObject src = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            for (String f : ROW_FIELDS) row.addProperty(f, str(src, f));
            into.add(row);
        }
    }

    // ------------------------------------------------------------------ siteSearch.php

    private void siteSearch(HttpExchange ex, Map<String, String> params) throws IOException {
        JsonElement root = readJson("sites.json");
        JsonArray sites = root != null && root.isJsonArray() ? root.getAsJsonArray() : new JsonArray();
        long start = Math.max(0, (long) num(params.getOrDefault("start", "0"), 0));
        long count = params.containsKey("end")
                ? Math.max(0, (long) num(params.get("end"), 0)) : sites.size();
        JsonArray out = new JsonArray();
        for (long i = start; i < sites.size() && i < start + count; i++) {
            out.add(sites.get((int) i));
        }
        send(ex, 200, gson.toJson(out));
    }

    // ------------------------------------------------------------------ geocode

    private void geocode(HttpExchange ex, Map<String, String> params) throws IOException {
        // Only latlng is read here; the real geocoding service also requires an API key and
        // honours options such as language and result_type, all of which this server ignores.
        String latlng = params.getOrDefault("latlng", "");
        String[] parts = latlng.split(",");
        double lat;
        double lon;
        try {
            if (parts.length != 2) throw new NumberFormatException(latlng);
            lat = Double.parseDouble(parts[0].trim());
            lon = Double.parseDouble(parts[1].trim());
        } catch (NumberFormatException e) {
            send(ex, 400, "{\"results\":[],\"status\":\"INVALID_REQUEST\"}");
            return;
        }
        JsonElement root = readJson("countries.json");
        JsonArray boxes = root != null && root.isJsonArray() ? root.getAsJsonArray() : new JsonArray();
        // The real service matches the point against actual boundaries and can return several
        // results, each with a formatted address, geometry and place id; here the first box in
        // file order whose inclusive rectangle holds the point wins, and the single result carries
        // only address components.
        for (JsonElement e : boxes) {
            JsonObject b = e.getAsJsonObject();
            if (lat >= b.get("minLat").getAsDouble() && lat <= b.get("maxLat").getAsDouble()
                    && lon >= b.get("minLon").getAsDouble() && lon <= b.get("maxLon").getAsDouble()) {
                JsonArray components = new JsonArray();
                String locality = str(b, "locality");
                if (!locality.isEmpty()) {
                    components.add(component(locality, locality, "locality", "political"));
                }
                components.add(component(str(b, "name"), str(b, "code"), "country", "political"));
                JsonObject result = new JsonObject();
                result.add("address_components", components);
                JsonArray results = new JsonArray();
                results.add(result);
                JsonObject out = new JsonObject();
                out.add("results", results);
                out.addProperty("status", "OK");
                send(ex, 200, gson.toJson(out));
                return;
            }
        }
        send(ex, 200, "{\"results\":[],\"status\":\"ZERO_RESULTS\"}");
    }

    private static JsonObject component(String longName, String shortName, String... types) {
        JsonObject c = new JsonObject();
        c.addProperty("long_name", longName);
        c.addProperty("short_name", shortName);
        JsonArray t = new JsonArray();
        for (String type : types) t.add(type);
        c.add("types", t);
        return c;
    }

    // ------------------------------------------------------------------ helpers

    private JsonElement readJson(String name) throws IOException {
        File f = new File(dataDir, name);
        if (!f.isFile()) return null;
        try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double num(String s, double fallback) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) buf.write(b, 0, n);
            return buf.toString(StandardCharsets.UTF_8);
        }
    }

    /** Parses application/x-www-form-urlencoded text (or a raw query string). */
    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8).trim(),
                    URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", JSON_TYPE);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
