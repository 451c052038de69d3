// Stand-in for the app's backend server (the real one can't be had): HTTP, protocol and uploads.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's backend server, which can't be had. It serves every endpoint the app's
 * TaskCommand posts to ({@code POST <base><endpoint>}, form field {@code params} =
 * AES/ECB/PKCS5Padding with the MD5 of the key string, Base64; or multipart with an {@code image}
 * part), answers {@code {"code","msg","returnObj"}} from an in-memory {@link Store}, takes
 * Qiniu-style uploads ({@code <base>upload}, and the resumable {@code /mkblk}, {@code /bput},
 * {@code /mkfile}) and serves the stored files at {@code <base>media/<key>}.
 * <p>
 * Start: {@code java server.StubServer <port> [host]} prints the base URL. Tests:
 * {@code StubServer.start(0)}, {@link #getBaseUrl()}, {@link #getStore()}, {@link #stop()}.
 */
public class StubServer {

    /** The key string the app passes to AESHelper.encrypt. */
    static final String KEY = "AES_KEY_PLACEHOLDER";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String baseUrl;
    private final Store store;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /** Blocks of resumable uploads under way, by ctx. */
    private final Map<String, ByteArrayOutputStream> blocks = new ConcurrentHashMap<String, ByteArrayOutputStream>();

    private StubServer(String host, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        baseUrl = "http://" + host + ":" + http.getAddress().getPort() + "/";
        JsonObject catalogue = catalogue();
        store = new Store(baseUrl, catalogue);
        for (Map.Entry<String, JsonElement> f : catalogue.getAsJsonObject("files").entrySet()) {
            store.media.put(f.getKey(), Media.make(f.getKey(), f.getValue().getAsJsonObject()));
        }
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        http.setExecutor(pool);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 1 ? args[1] : "127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.getBaseUrl());
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public static StubServer start(int port) throws IOException {
        return start("127.0.0.1", port);
    }

    public static StubServer start(String host, int port) throws IOException {
        return new StubServer(host, port);
    }

    /** e.g. {@code http://127.0.0.1:8080/}; endpoint and media URLs are this plus their name. */
    public String getBaseUrl() {
        return baseUrl;
    }

    public Store getStore() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private static JsonObject catalogue() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("catalogue.json");
        if (in == null) {
            in = StubServer.class.getResourceAsStream("/catalogue.json");
        }
        if (in == null) {
            throw new IOException("catalogue.json not on the classpath");
        }
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean post = "POST".equals(ex.getRequestMethod());
        if (path.startsWith("/media/")) {
            media(ex, path.substring("/media/".length()));
        } else if (path.startsWith("/share/") || path.startsWith("/page/")) {
            String body = path.startsWith("/share/") ? store.sharePage(path.substring(7)) : store.cataloguePage(path.substring(6));
            byte[] page = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>宝宝视频</title></head><body>"
                    + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
            send(ex, body == null ? 404 : 200, "text/html; charset=utf-8", page);
        } else if (post && path.equals("/upload")) {
            formUpload(ex);
        } else if (post && path.matches("/(mkblk|bput|mkfile)/.*")) {
            resumable(ex, path);
        } else if (post && path.matches("/\\w+")) {
            api(ex, path.substring(1));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- the app's endpoints

    private void api(HttpExchange ex, String method) throws IOException {
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        Map<String, String> fields = readForm(ex, files);
        int code = Store.OK;
        String msg = "成功";
        Object result = null;
        try {
            result = store.call(method, params(fields.get("params")), files.get("image"));
        } catch (Store.Fail f) {
            code = f.code;
            msg = f.getMessage();
        } catch (UnsupportedOperationException e) {
            send(ex, 404, "application/json; charset=utf-8", "{\"code\":4040,\"msg\":\"接口不存在\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        System.out.println("[stub-server] " + method + " -> " + code + (code == Store.OK ? "" : " " + msg));
        String json = gson.toJson(Store.m("code", code, "msg", msg, "returnObj", result));
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Decrypts the params field. */
    static JsonObject params(String value) {
        if (value == null || value.trim().isEmpty()) {
            throw new Store.Fail(Store.BAD_PARAM, "参数错误");
        }
        try {
            String json = new String(cipher(Cipher.DECRYPT_MODE)
                    .doFinal(Base64.getMimeDecoder().decode(value.trim().replace(' ', '+'))), StandardCharsets.UTF_8);
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            throw new Store.Fail(Store.BAD_PARAM, "参数错误");
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(KEY.getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"));
        return c;
    }

    // ---------------------------------------------------------------- Qiniu-style uploads

    private void formUpload(HttpExchange ex) throws IOException {
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        Map<String, String> fields = readForm(ex, files);
        byte[] file = files.get("file");
        if (!Media.checkUpToken(fields.get("token"))) {
            qiniuReply(ex, 401, Store.m("error", "invalid upload token"));
        } else if (file == null) {
            qiniuReply(ex, 400, Store.m("error", "file not specified"));
        } else if (fields.get("crc32") != null && !fields.get("crc32").equals(String.valueOf(Media.crc32(file)))) {
            qiniuReply(ex, 406, Store.m("error", "crc32 not match"));
        } else {
            String key = fields.get("key");
            qiniuReply(ex, 200, save(key, file));
        }
    }

    /** mkblk/<size>, bput/<ctx>/<offset>, mkfile/<size>[/key/<b64>]...: blocks put together by their ctx list. */
    private void resumable(HttpExchange ex, String path) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("UpToken ") || !Media.checkUpToken(auth.substring(8))) {
            qiniuReply(ex, 401, Store.m("error", "invalid upload token"));
            return;
        }
        byte[] body = readAll(ex.getRequestBody());
        String[] seg = path.substring(1).split("/");
        if (seg[0].equals("mkfile")) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                ByteArrayOutputStream b = blocks.remove(ctx.trim());
                if (b == null) {
                    qiniuReply(ex, 701, Store.m("error", "invalid ctx"));
                    return;
                }
                b.writeTo(all);
            }
            String key = null;
            // Only the key pair of the mkfile path is read in this stub; Qiniu also applies other
            // path parameters such as mimeType and fname.
            for (int i = 2; i + 1 < seg.length; i += 2) {
                if (seg[i].equals("key")) {
                    key = new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8);
                }
            }
            if (all.size() != Long.parseLong(seg[1])) {
                qiniuReply(ex, 400, Store.m("error", "file size not match"));
            } else {
                qiniuReply(ex, 200, save(key, all.toByteArray()));
            }
            return;
        }
        // For mkblk the block-size segment of the path is never read, so a first chunk of any
        // length opens a block; Qiniu's mkblk takes the block size from that segment.
        String ctx = seg[0].equals("mkblk") ? UUID.randomUUID().toString().replace("-", "") : seg[1];
        ByteArrayOutputStream block = seg[0].equals("mkblk") ? new ByteArrayOutputStream() : blocks.get(ctx);
        if (block == null || seg[0].equals("bput") && Long.parseLong(seg[2]) != block.size()) {
            qiniuReply(ex, 701, Store.m("error", "invalid ctx or offset"));
            return;
        }
        block.write(body);
        blocks.put(ctx, block);
        // The checksum field is always an empty string in this stub, whereas Qiniu's mkblk and
        // bput replies carry a checksum of the block.
        qiniuReply(ex, 200, Store.m("ctx", ctx, "checksum", "", "crc32", Media.crc32(body), "offset", block.size(),
                "host", baseUrl.substring(0, baseUrl.length() - 1)));
    }

    /** Stores an upload under its key, or under its hash when no key is given. */
    private Map<String, Object> save(String key, byte[] data) {
        String hash = Media.etag(data);
        String k = key == null || key.isEmpty() ? hash : key;
        store.media.put(k, data);
        return Store.m("key", k, "hash", hash);
    }

    private void qiniuReply(HttpExchange ex, int status, Map<String, Object> json) throws IOException {
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        send(ex, status, "application/json", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- stored files

    private void media(HttpExchange ex, String key) throws IOException {
        byte[] d = store.media.get(key);
        if (d == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int from = 0, to = d.length - 1, status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        if (m != null && m.matches() && d.length > 0 && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            if (m.group(1).isEmpty()) {
                from = Math.max(0, d.length - Integer.parseInt(m.group(2)));
            } else {
                from = Integer.parseInt(m.group(1));
                to = m.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(m.group(2)));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + d.length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + d.length);
        }
        send(ex, status, Media.contentType(key, d), Arrays.copyOfRange(d, from, to + 1));
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.flush();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Fields of a url-encoded or multipart body; multipart file parts go into files. */
    private static Map<String, String> readForm(HttpExchange ex, Map<String, byte[]> files) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> fields = new HashMap<String, String>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!type.toLowerCase().startsWith("multipart/") || !boundary.find()) {
            for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
            return fields;
        }
        byte[] delim = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0 && pos + delim.length + 2 <= body.length && body[pos + delim.length] != '-') {
            int start = pos + delim.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (head.toLowerCase().contains("filename=")) {
                    files.put(name.group(1), content);
                } else {
                    fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
