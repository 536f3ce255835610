/*
 * Stand-in for PlayShadow's HTTP API server and its Aliyun OSS object store, for runs and tests
 * on 127.0.0.1. It answers every path of cn.beldarix.baseframe.base.API (form fields in, {code, msg, data}
 * out: 200 success, 401 login expired, any other code an error whose msg the app shows) under
 * http://127.0.0.1:<port>/wy/, and stores the objects the OSS client sends. For an IP endpoint the SDK
 * (2.9.5) sends http://127.0.0.1:<port>//<key> with the Host header set from ClientConfiguration's
 * ipWithHeader (which must be set, or the request fails on a null Host): with "127.0.0.1:<port>" the object
 * is served back at http://127.0.0.1:<port>/<key>, with "<bucket>.<host>" at http://127.0.0.1:<port>/<bucket>/<key>.
 * Any other PUT is stored and served at its own path.
 * State lives in memory (see Store); a small seed is loaded at start so lists show something.
 * Tests: ApiServer.start(0), baseUrl(), ossEndpoint(), lastCode(phone), markPaid(no), lastPayment(userId), ship(orderId), stop(). By hand:
 * javac -d /tmp/apiserver -cp libs/target/classes stubs/server/apiserver/*.java
 * java -cp /tmp/apiserver:libs/target/classes apiserver.ApiServer 8080   (prints the base URL)
 * The HTTP/1.1 loop is written on JDK sockets rather than com.sun.net.httpserver because that server
 * rewrites response header names (ETag -> Etag), and the OSS SDK reads ETag, x-oss-hash-crc64ecma and
 * x-oss-next-append-position case-sensitively.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {

    /** The API lives under this path, as in the app's base URL http://host:port/wy/. */
    public static final String PREFIX = "/wy/";

    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "api-server");
        t.setDaemon(true);
        return t;
    });
    private final Set<Socket> open = Collections.synchronizedSet(new HashSet<>());
    private final Store store;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** OSS objects by path ("/bucket/key"); multipart uploads in progress by upload id. */
    private final Map<String, Obj> objects = new HashMap<>();
    private final Map<String, TreeMap<Integer, byte[]>> uploads = new HashMap<>();
    private final Map<String, String> uploadTypes = new HashMap<>();

    private static final class Obj {
        final byte[] data;
        final String type;

        Obj(byte[] data, String type) {
            this.data = data;
            this.type = type == null || type.isEmpty() ? "application/octet-stream" : type;
        }
    }

    /** One HTTP request; header names are matched without case. */
    private static final class Request {
        String method, path, query;
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        byte[] body;
    }

    /** One HTTP response; header names are sent exactly as set. */
    private static final class Response {
        int status = 200;
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];

        Response body(int status, String type, byte[] body) {
            this.status = status;
            if (type != null) headers.put("Content-Type", type);
            this.body = body;
            return this;
        }
    }

    private ApiServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        store = new Store(ossEndpoint() + "/playshadow/");
        putSeedObjects();
        pool.execute(this::accept);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the API server on port " + port, e);
        }
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** The app's base URL setting, e.g. http://127.0.0.1:8080/wy/ (API paths are relative: api/...). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + PREFIX;
    }

    /** The OSS endpoint setting for the app's OSSClient, e.g. http://127.0.0.1:8080. */
    public String ossEndpoint() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        synchronized (open) {
            for (Socket s : open) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }
        pool.shutdownNow();
    }

    // ---- calls for tests (a test's own Java calls; the app cannot make them) ----

    /** The last verification code issued to this phone by api/user/send_code, or null. */
    public String lastCode(String phone) {
        synchronized (store) {
            return store.lastCode(phone);
        }
    }

    /** Marks a payment (the number a recharge or order payment answered) paid; false if unknown or already paid. */
    public boolean markPaid(String paymentNo) {
        synchronized (store) {
            return store.markPaid(paymentNo);
        }
    }

    /** The number of the user's last payment (what a recharge or order payment answered), or null. */
    public String lastPayment(int userId) {
        synchronized (store) {
            return store.lastPayment(userId);
        }
    }

    /** Ships a paid order as its seller would (no app screen does); false if it is not waiting for shipping. */
    public boolean ship(String orderId) {
        synchronized (store) {
            return store.ship(orderId);
        }
    }

    /** Approves the user's pending verification (api/user/authentication_add). */
    public boolean approveVerification(int userId) {
        synchronized (store) {
            return store.approveVerification(userId);
        }
    }

    /** The fields of the user's last verification (api/user/authentication_add) as sent. */
    public Map<String, String> verification(int userId) {
        synchronized (store) {
            return store.verification(userId);
        }
    }

    /** The user's shop application (api/shop/shop_add): name, description, url, cardJust, cardBack; null if none. */
    public Map<String, String> shopApplication(int userId) {
        synchronized (store) {
            return store.shopApplication(userId);
        }
    }

    /** Approves a shop application (api/shop/shop_add) by the applicant's user id. */
    public boolean approveShop(int userId) {
        synchronized (store) {
            return store.approveShop(userId);
        }
    }

    /** Sets what static/version.json answers (the seed answers version code 1, "1.0"). */
    public void publishVersion(int versionCode, String versionName, String downloadUrl, boolean force, String description) {
        synchronized (store) {
            store.publishVersion(versionCode, versionName, downloadUrl, force, description);
        }
    }

    /** The last report received by api/report/add_report (userId, reportedId, reportReason, reason, type), or null. */
    public Map<String, Object> lastReport() {
        synchronized (store) {
            return store.lastReport();
        }
    }

    /** The user id a token names, or 0. */
    public int userIdOf(String token) {
        synchronized (store) {
            return store.userIdOf(token);
        }
    }

    /** The wallet balance the server holds for a user. */
    public double balance(int userId) {
        synchronized (store) {
            return store.balance(userId);
        }
    }

    /** The last feedback the user submitted: content, phone, imgs (object names, comma-joined); or null. */
    public Map<String, Object> lastFeedback(int userId) {
        synchronized (store) {
            return store.lastFeedback(userId);
        }
    }

    /** Whether the user's payment password is this one. */
    public boolean payPasswordIs(int userId, String pwd) {
        synchronized (store) {
            return store.payPasswordIs(userId, pwd);
        }
    }

    /** Adds a track to the music library, as its operators would; returns the track's id. */
    public int addMusic(String name, String author, double price) {
        synchronized (store) {
            return store.addMusic(name, author, price);
        }
    }

    /** The bytes stored at an OSS URL or path of this server, or null. */
    public byte[] object(String urlOrPath) {
        String path = urlOrPath.replaceFirst("^https?://[^/]+", "");
        synchronized (objects) {
            Obj o = objects.get(path);
            return o == null ? null : o.data;
        }
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
        System.out.println("OSS endpoint: " + server.ossEndpoint());
        Thread.currentThread().join();
    }

    // ---- HTTP/1.1 ----

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                open.add(client);
                pool.execute(() -> serve(client));
            } catch (IOException | java.util.concurrent.RejectedExecutionException e) {
                return;
            }
        }
    }

    /** Answers the requests of one connection in turn (keep-alive) until the client closes it. */
    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = new BufferedOutputStream(c.getOutputStream());
            for (Request req; (req = read(in, out)) != null; ) {
                Response res = new Response();
                try {
                    if (req.path.startsWith(PREFIX)) api(req, res, req.path.substring(PREFIX.length()));
                    else oss(req, res);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    res = new Response().body(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
                write(out, res, req.method.equals("HEAD"));
                if ("close".equalsIgnoreCase(req.headers.get("Connection"))) break;
            }
        } catch (IOException ignored) {
        } finally {
            open.remove(client);
        }
    }

    private static Request read(InputStream in, OutputStream out) throws IOException {
        String line = line(in);
        while (line != null && line.isEmpty()) line = line(in);
        if (line == null) return null;
        String[] parts = line.split(" ");
        if (parts.length < 2) throw new IOException("bad request line: " + line);
        Request r = new Request();
        r.method = parts[0].toUpperCase();
        int q = parts[1].indexOf('?');
        r.path = q < 0 ? parts[1] : parts[1].substring(0, q);
        r.query = q < 0 ? null : parts[1].substring(q + 1);
        for (String h; (h = line(in)) != null && !h.isEmpty(); ) {
            int colon = h.indexOf(':');
            if (colon > 0) r.headers.put(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
        }
        if ("100-continue".equalsIgnoreCase(r.headers.get("Expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(r.headers.get("Transfer-Encoding"))) {
            for (int size; (size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; ) {
                copy(in, body, size);
                line(in);
            }
            while (!line(in).isEmpty()) {
                // trailers
            }
        } else if (r.headers.containsKey("Content-Length")) {
            copy(in, body, Long.parseLong(r.headers.get("Content-Length")));
        }
        r.body = body.toByteArray();
        return r;
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) return b.size() == 0 ? null : b.toString("UTF-8");
            if (c != '\r') b.write(c);
        }
        return b.toString("UTF-8");
    }

    private static void copy(InputStream in, ByteArrayOutputStream to, long n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int got = in.read(buf, 0, (int) Math.min(buf.length, n));
            if (got < 0) throw new IOException("body ended early");
            to.write(buf, 0, got);
            n -= got;
        }
    }

    private static void write(OutputStream out, Response res, boolean head) throws IOException {
        StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(res.status).append(' ').append(reason(res.status)).append("\r\n");
        res.headers.putIfAbsent("Content-Length", String.valueOf(res.body.length));
        java.text.SimpleDateFormat date = new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", java.util.Locale.US);
        date.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        res.headers.put("Date", date.format(new java.util.Date()));
        for (Map.Entry<String, String> h : res.headers.entrySet()) sb.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
        out.write(sb.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
        if (!head) out.write(res.body);
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 204: return "No Content";
            case 206: return "Partial Content";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 409: return "Conflict";
            case 416: return "Range Not Satisfiable";
            default: return "Error";
        }
    }

    private void api(Request req, Response res, String route) {
        Map<String, String> form = new LinkedHashMap<>();
        parseForm(req.query, form);
        String type = req.headers.get("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(req.body, StandardCharsets.UTF_8), form);
        }
        Object answer;
        synchronized (store) {
            answer = store.answer(route, form, req.headers.get("token"));
        }
        if (answer == null) res.body(404, "text/plain", ("no such path: " + route).getBytes(StandardCharsets.UTF_8));
        else res.body(200, "application/json;charset=utf-8", gson.toJson(urls(answer)).getBytes(StandardCharsets.UTF_8));
    }

    /** A copy of the answer in which each uploaded object's name (alone or in a comma list) is its URL here. */
    private Object urls(Object value) {
        if (value instanceof Map) {
            Map<Object, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) out.put(e.getKey(), urls(e.getValue()));
            return out;
        }
        if (value instanceof java.util.Collection) {
            java.util.List<Object> out = new java.util.ArrayList<>();
            for (Object o : (java.util.Collection<?>) value) out.add(urls(o));
            return out;
        }
        if (!(value instanceof String) || ((String) value).isEmpty() || ((String) value).contains("://")) return value;
        String[] parts = ((String) value).split(",", -1);
        synchronized (objects) {
            for (String part : parts) if (!objects.containsKey("/" + part)) return value;
        }
        for (int i = 0; i < parts.length; i++) parts[i] = ossEndpoint() + "/" + parts[i];
        return String.join(",", parts);
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                into.put(k, v);
            }
        }
    }

    /** The object store: PUT (simple upload), POST ?append, multipart (?uploads, ?partNumber, ?uploadId), GET/HEAD with Range, DELETE. */
    private void oss(Request req, Response res) {
        String path = req.path, method = req.method, type = req.headers.get("Content-Type");
        if (path.startsWith("//")) {
            // The SDK's form for an IP endpoint (http://ip:port//key): the bucket, if any, travels in the
            // Host header it takes from ClientConfiguration.setIpWithHeader ("bucket.oss-host" or "ip:port").
            String host = req.headers.getOrDefault("Host", "");
            boolean named = host.matches("[^.:/]+\\..+") && !host.matches("[\\d.:]+");
            path = (named ? "/" + host.substring(0, host.indexOf('.')) : "") + path.replaceFirst("^/+", "/");
        }
        Map<String, String> q = new LinkedHashMap<>();
        parseForm(req.query, q);
        res.headers.put("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").toUpperCase());
        byte[] data = req.body;
        if (method.equals("PUT") && q.containsKey("partNumber")) {
            synchronized (objects) {
                TreeMap<Integer, byte[]> parts = uploads.get(q.get("uploadId"));
                if (parts == null) {
                    ossError(res, 404, "NoSuchUpload");
                    return;
                }
                parts.put(Integer.parseInt(q.get("partNumber")), data);
            }
            stored(res, data);
        } else if (method.equals("PUT")) {
            synchronized (objects) {
                objects.put(path, new Obj(data, type));
            }
            stored(res, data);
        } else if (method.equals("POST") && q.containsKey("append")) {
            long position = Long.parseLong(q.getOrDefault("position", "0"));
            byte[] all;
            synchronized (objects) {
                Obj old = objects.get(path);
                int have = old == null ? 0 : old.data.length;
                if (position != have) {
                    res.headers.put("x-oss-next-append-position", String.valueOf(have));
                    ossError(res, 409, "PositionNotEqualToLength");
                    return;
                }
                all = new byte[have + data.length];
                if (old != null) System.arraycopy(old.data, 0, all, 0, have);
                System.arraycopy(data, 0, all, have, data.length);
                objects.put(path, new Obj(all, old == null ? type : old.type));
            }
            res.headers.put("x-oss-next-append-position", String.valueOf(all.length));
            stored(res, all);
        } else if (method.equals("POST") && q.containsKey("uploads")) {
            String id = UUID.randomUUID().toString().replace("-", "");
            synchronized (objects) {
                uploads.put(id, new TreeMap<>());
                uploadTypes.put(id, type);
            }
            String[] bk = bucketKey(path);
            xml(res, "<InitiateMultipartUploadResult><Bucket>" + bk[0] + "</Bucket><Key>" + bk[1]
                    + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>");
        } else if (method.equals("POST") && q.containsKey("uploadId")) {
            byte[] all;
            synchronized (objects) {
                TreeMap<Integer, byte[]> parts = uploads.remove(q.get("uploadId"));
                if (parts == null) {
                    ossError(res, 404, "NoSuchUpload");
                    return;
                }
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                for (byte[] p : parts.values()) buf.write(p, 0, p.length);
                all = buf.toByteArray();
                objects.put(path, new Obj(all, uploadTypes.remove(q.get("uploadId"))));
            }
            res.headers.put("x-oss-hash-crc64ecma", crc64(all));
            String[] bk = bucketKey(path);
            xml(res, "<CompleteMultipartUploadResult><Location>" + ossEndpoint() + path + "</Location><Bucket>" + bk[0]
                    + "</Bucket><Key>" + bk[1] + "</Key><ETag>" + etag(all) + "</ETag></CompleteMultipartUploadResult>");
        } else if (method.equals("DELETE")) {
            synchronized (objects) {
                objects.remove(path);
            }
            res.status = 204;
        } else if (method.equals("GET") || method.equals("HEAD")) {
            Obj o;
            synchronized (objects) {
                o = objects.get(path);
            }
            if (o == null) {
                ossError(res, 404, "NoSuchKey");
                return;
            }
            res.headers.put("ETag", etag(o.data));
            res.headers.put("x-oss-hash-crc64ecma", crc64(o.data));
            res.headers.put("Accept-Ranges", "bytes");
            int from = 0, to = o.data.length - 1, status = 200;
            String range = req.headers.get("Range");
            if (range != null && range.startsWith("bytes=") && o.data.length > 0) {
                String[] fromTo = range.substring(6).split("-", 2);
                if (!fromTo[0].trim().isEmpty()) {
                    from = Integer.parseInt(fromTo[0].trim());
                    if (fromTo.length > 1 && !fromTo[1].trim().isEmpty()) to = Math.min(to, Integer.parseInt(fromTo[1].trim()));
                } else if (fromTo.length > 1) {
                    from = Math.max(0, o.data.length - Integer.parseInt(fromTo[1].trim()));
                }
                if (from > to) {
                    res.headers.put("Content-Range", "bytes */" + o.data.length);
                    res.status = 416;
                    return;
                }
                res.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + o.data.length);
                status = 206;
            }
            byte[] part = new byte[Math.max(0, to - from + 1)];
            System.arraycopy(o.data, from, part, 0, part.length);
            res.body(status, o.type, part);
        } else {
            ossError(res, 405, "MethodNotAllowed");
        }
    }

    private static void stored(Response res, byte[] data) {
        res.headers.put("ETag", etag(data));
        res.headers.put("x-oss-hash-crc64ecma", crc64(data));
    }

    private static String[] bucketKey(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        int slash = p.indexOf('/');
        return slash < 0 ? new String[]{p, ""} : new String[]{p.substring(0, slash), p.substring(slash + 1)};
    }

    private static void ossError(Response res, int status, String code) {
        res.body(status, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>"
                + code + "</Message><RequestId>" + res.headers.get("x-oss-request-id") + "</RequestId></Error>").getBytes(StandardCharsets.UTF_8));
    }

    private static void xml(Response res, String body) {
        res.body(200, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8));
    }

    private static String etag(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02X", b));
            return sb.append('"').toString();
        } catch (Exception e) {
            return "\"0\"";
        }
    }

    /** The CRC-64/ECMA checksum the OSS client compares when it checks transfers (unsigned decimal). */
    private static String crc64(byte[] data) {
        long crc = -1L;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int k = 0; k < 8; k++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
        }
        return Long.toUnsignedString(~crc);
    }

    /** Placeholder art for the seed: one solid-colour PNG per cover and avatar, and an empty clip per video. */
    private void putSeedObjects() {
        synchronized (objects) {
            for (String name : store.seedObjectNames()) {
                boolean video = name.endsWith(".mp4");
                objects.put("/playshadow/" + name, new Obj(video ? new byte[0] : png(name.hashCode()), video ? "video/mp4" : "image/png"));
            }
        }
    }

    /** A 1x1 PNG of one colour. */
    private static byte[] png(int colour) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, 1, 0, 0, 0, 1, 8, 2, 0, 0, 0});
        java.util.zip.Deflater d = new java.util.zip.Deflater();
        d.setInput(new byte[]{0, (byte) (colour >> 16), (byte) (colour >> 8), (byte) colour});
        d.finish();
        byte[] z = new byte[64];
        chunk(out, "IDAT", java.util.Arrays.copyOf(z, d.deflate(z)));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(t);
        crc.update(data);
        int n = data.length, c = (int) crc.getValue();
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }
}
