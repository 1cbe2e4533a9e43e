// Stand-in for the app's backend server (the ".asmx" web services behind UserInfo.COMMON_URL),
// which can't be had here. A small HTTP server on 127.0.0.1 that answers the app's calls from the
// state in Data (seeded from stubs/backend/data.json). Not part of the app: test source root only.
package com.belberio.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Backend {

    /** A call: gets the merged GET and POST parameters (names case-insensitive), returns the body. */
    public interface Handler {
        String handle(Map<String, String> p) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, Handler> routes = new HashMap<>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final List<String> urls = Collections.synchronizedList(new ArrayList<>());
    private final Data data = new Data();
    private HttpServer server;
    boolean log;

    private Backend() {
        // One line per area: each area class adds its routes.
        AccountCalls.register(this);
        AddBalanceCalls.register(this);
        GasInsuranceCalls.register(this);
        RechargeCalls.register(this);
        BillCalls.register(this);
        LoanWaterMetroCalls.register(this);
        TransferCalls.register(this);
    }

    public static Backend start(int port) throws IOException {
        Backend b = new Backend();
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.server.createContext("/", b::serve);
        b.server.start();
        return b;
    }

    public int port() { return server.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { server.stop(0); }

    /** Reloads the seed data and forgets the logged calls. */
    public void reset() {
        data.load();
        calls.clear();
        urls.clear();
    }

    public Data data() { return data; }

    /** Every call received, as "service.asmx/method {params}", oldest first. */
    public List<String> calls() { return new ArrayList<>(calls); }

    /** Every request's method and URL as sent, query included, oldest first. */
    public List<String> urls() { return new ArrayList<>(urls); }

    /** Adds a call, e.g. route("GPRSMobileCounter.asmx/BindInfo", p -> ...). Case does not matter. */
    public void route(String path, Handler h) {
        routes.put(key(path), h);
    }

    // "/x//WebServices/Foo.asmx/Bar/" -> "foo.asmx/bar": from the segment holding ".asmx" on.
    static String key(String path) {
        String k = path.toLowerCase().replaceAll("/+", "/").replaceAll("^/|/$", "");
        int asmx = k.indexOf(".asmx");
        if (asmx >= 0) k = k.substring(k.lastIndexOf('/', asmx) + 1);
        return k;
    }

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        String body;
        try {
            Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            parse(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            }
            URI uri = ex.getRequestURI();
            // "//Foo.asmx/Bar" (a doubled slash after the host) parses as authority "Foo.asmx"
            String k = key((uri.getScheme() == null && uri.getRawAuthority() != null ? uri.getRawAuthority() : "") + uri.getPath());
            calls.add(k + " " + p);
            urls.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            if (log) System.out.println(ex.getRequestMethod() + " " + k + " " + p);
            Handler h = routes.get(k);
            if (h == null) {
                code = 404;
                body = "Unknown call: " + k;
            } else {
                synchronized (data) {
                    body = h.handle(p);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = "Error: " + e;
        }
        if (log) System.out.println("  -> " + body);
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        String t = body.startsWith("<!DOCTYPE html") ? "text/html" : body.startsWith("<") ? "text/xml" : body.startsWith("[") || body.startsWith("{") ? "application/json" : "text/plain";
        ex.getResponseHeaders().set("Content-Type", t + "; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // urlencoded "a=1&b=2"; a value that does not decode (stray '%') is kept as sent; first wins.
    static void parse(String s, Map<String, String> p) {
        if (s == null) return;
        for (String part : s.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String n = dec(eq < 0 ? part : part.substring(0, eq)).trim();
            String v = eq < 0 ? "" : dec(part.substring(eq + 1));
            if (!n.isEmpty()) p.putIfAbsent(n, v);
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ---- helpers for handlers ----

    /** The first non-empty of the named parameters, trimmed; "" if none. */
    public static String get(Map<String, String> p, String... names) {
        for (String n : names) {
            String v = p.get(n);
            if (v != null && !v.trim().isEmpty()) return v.trim();
        }
        return "";
    }

    /** An object with keys in the given order: row("Status", "true", "CCId", "5"). */
    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    /** A bare JSON array of the rows: "[{...},{...}]". */
    public static String rows(List<? extends Map<String, Object>> rows) { return GSON.toJson(rows); }

    @SafeVarargs
    public static String rows(Map<String, Object>... rows) { return GSON.toJson(List.of(rows)); }

    /** [{"Status": msg}] */
    public static String status(String msg) { return rows(row("Status", msg)); }

    /** The "unknown / failure" reply that most callers check for. */
    public static final String EMPTY = "[]";

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        b.log = true;
        System.out.println("Backend stand-in at " + b.url() + " (data " + b.data.file() + ")");
    }
}
