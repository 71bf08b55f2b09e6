// Stand-in for the app's REST server (api/CommonApi.java), written from the app's callers: the HTTP
// plumbing. Serves the API under /jiqu/ (always HTTP 200 with {"code","message","object"}), takes
// Qiniu-style form uploads (POST / multipart: file, crc32, key, token) and serves them back (GET /<key>),
// answers the AMap input-tips stand-in (GET /amap/inputtips?keywords=&city=), and logs to a console.
// In memory; the data and the endpoint logic live in Store.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

/**
 * Routes every request through one context by path. Calls under /jiqu/ go to api, which builds a
 * Req from the query, a form or JSON body and the X-Auth-Token header, and passes it to
 * Store.handle; an ApiError or any other runtime failure becomes an envelope code. POST / goes to
 * upload, which splits the multipart body and checks the token and any crc32 before storing the
 * file. Other GET or HEAD paths serve a stored file by its key. The URL getters report port 0
 * until start has run, and log keeps output from the eight pool threads from interleaving.
 */
public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final PrintStream console;
    final Store store;
    private HttpServer http;
    private ExecutorService pool;
    private int port;

    public StubServer(PrintStream console) {
        this.console = console;
        this.store = new Store(this);
    }

    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
        this.port = http.getAddress().getPort();
        log("STUB SERVER " + baseUrl());
        return this.port;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
        pool = null;
    }

    public String baseUrl() { return "http://127.0.0.1:" + port + "/jiqu/"; }

    public String hostPort() { return "127.0.0.1:" + port; }

    public String fileUrl() { return "http://127.0.0.1:" + port + "/"; }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(System.out);
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    /** One line on the console; callers on several threads never interleave. */
    void log(String line) {
        synchronized (console) {
            console.println(line);
            console.flush();
        }
    }

    // ---------------------------------------------------------------- request plumbing

    /** One API request: path variables, query, form, JSON body and the token header. */
    static final class Req {
        String method, path, token;
        final Map<String, String> vars = new HashMap<>(), query = new HashMap<>(), form = new HashMap<>();
        JsonElement json;

        String param(String name) {
            String v = form.get(name);
            return v != null ? v : query.get(name);
        }
    }

    /** An ErrorResponse code with its message, answered inside the envelope. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        ApiError(int code, String message) { super(message); this.code = code; }
    }

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        try {
            if (path.startsWith("/jiqu/")) api(ex, method, path);
            else if (path.equals("/amap/inputtips")) {
                Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
                Map<String, Object> env = envelope(0, "ok", store.inputTips(q.get("keywords"), q.get("city")));
                log(method + " " + path + " -> 0");
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("POST") && path.equals("/")) upload(ex);
            else if (method.equals("GET") || method.equals("HEAD")) file(ex, method, path);
            else {
                send(ex, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
                log(method + " " + path + " -> 405");
            }
        } catch (Exception e) {
            log("ERROR " + method + " " + path + " " + e);
            try { send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String method, String path) throws IOException {
        Req r = new Req();
        r.method = method;
        r.path = path.substring("/jiqu/".length());
        r.token = ex.getRequestHeaders().getFirst("X-Auth-Token");
        r.query.putAll(parseQuery(ex.getRequestURI().getRawQuery()));
        byte[] body = readAll(ex.getRequestBody());
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        String text = new String(body, StandardCharsets.UTF_8);
        Map<String, Object> env;
        try {
            if (ct.contains("application/x-www-form-urlencoded")) r.form.putAll(parseQuery(text));
            else if (ct.contains("json") && !text.trim().isEmpty()) r.json = new JsonParser().parse(text);
            env = envelope(0, "ok", store.handle(r));
        } catch (ApiError e) {
            env = envelope(e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            env = envelope(8017, "请求参数错误: " + e.getMessage(), null);
        }
        log(method + " " + path + " -> " + env.get("code")); // logged before answering, so a caller sees it once it has the answer
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, Object> envelope(int code, String message, Object object) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("object", object);
        return m;
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            m.put(urlDecode(k), urlDecode(v));
        }
        return m;
    }

    /** URLDecoder (UTF-8, '+' = space); text that is not valid percent-encoding is kept as it came. */
    static String urlDecode(String s) {
        if (s == null) return null;
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    // ---------------------------------------------------------------- Qiniu-style uploads

    private void upload(HttpExchange ex) throws IOException {
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = readAll(ex.getRequestBody());
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        int b = ct.indexOf("boundary=");
        if (!ct.startsWith("multipart/form-data") || b < 0) { qiniuError(ex, 400, "multipart/form-data expected"); return; }
        String boundary = ct.substring(b + 9).split(";")[0].trim().replace("\"", "");
        parseMultipart(body, boundary, parts, fileNames);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
        byte[] data = parts.get("file");
        if (data == null) { qiniuError(ex, 400, "file is required"); return; }
        if (!store.uploadTokenValid(token)) { qiniuError(ex, 401, "invalid or expired upload token"); return; }
        if (parts.containsKey("crc32")) {
            CRC32 crc = new CRC32();
            crc.update(data);
            String sent = new String(parts.get("crc32"), StandardCharsets.UTF_8).trim();
            if (!sent.equals(Long.toString(crc.getValue()))) { qiniuError(ex, 406, "crc32 not match"); return; }
        }
        String hash = Store.qiniuEtag(data);
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
        String type = URLConnection.guessContentTypeFromStream(new java.io.ByteArrayInputStream(data));
        if (type == null) type = URLConnection.guessContentTypeFromName(key);
        if (type == null) type = URLConnection.guessContentTypeFromName(String.valueOf(fileNames.get("file")));
        store.putFile(key, data, type == null ? "application/octet-stream" : type);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("key", key);
        res.put("hash", hash);
        ex.getResponseHeaders().set("X-Reqid", "stub-" + Long.toHexString(System.nanoTime()));
        log("POST / -> 200 UPLOAD " + key + " " + data.length + " bytes");
        send(ex, 200, "application/json", GSON.toJson(res).getBytes(StandardCharsets.UTF_8));
    }

    private void qiniuError(HttpExchange ex, int status, String msg) throws IOException {
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("error", msg);
        log("POST / -> " + status + " UPLOAD " + msg);
        send(ex, status, "application/json", GSON.toJson(res).getBytes(StandardCharsets.UTF_8));
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, byte[]> parts, Map<String, String> fileNames) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2; // the CRLF before the next delimiter
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            String name = headerAttr(head, "name"), file = headerAttr(head, "filename");
            if (name != null) { parts.put(name, content); if (file != null) fileNames.put(name, file); }
            pos = next;
        }
    }

    private static String headerAttr(String head, String attr) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + attr + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private void file(HttpExchange ex, String method, String path) throws IOException {
        String key = urlDecode(path.substring(1));
        Object[] f = store.getFile(key);
        if (f == null) {
            log(method + " " + path + " -> 404");
            send(ex, 404, "text/plain", ("no such file: " + key).getBytes(StandardCharsets.UTF_8));
            return;
        }
        log(method + " " + path + " -> 200");
        send(ex, 200, (String) f[1], (byte[]) f[0]);
    }
}
