// Stand-in for the campus backend (the fixed hosts of UrlBase and the other callers): one loopback HTTP server that the
// JVM's HTTP proxy settings point at, so every request the app makes arrives here with its full URL and is answered by path.
package com.hx.zsdx.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class CampusServer {

    /** Seed data: schools, cities, apps, banners and news (campus.json), the H5 package folders (h5/) and the web pages
     * that apps and banners link to (page/, served under /zsdxpt/page/). */
    static final Path SEED = Paths.get("stubs", "server", "seed");

    public interface Route {
        String answer(Request r) throws Exception;
    }

    public static class Request {
        public final String path, host;
        public final Map<String, String> params;
        /** The file part of a multipart upload (its name in params "filename"), else null. */
        public byte[] file;

        Request(String path, String host, Map<String, String> params) {
            this.path = path;
            this.host = host;
            this.params = params;
        }

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        /** A value of the board interfaces' "param" ("k=v;k=v"), or "". */
        public String param(String key) {
            for (String pair : get("param").split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(key)) {
                    return pair.substring(eq + 1);
                }
            }
            return "";
        }

        /** Scheme and authority the app used, e.g. http://www.campus-cloud.example:18001, for URLs handed back to it. */
        public String base() {
            return "http://" + host;
        }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Route> interCodes = new ConcurrentHashMap<>();
    /** Files sent to fileUpload.action, by the name they are served under (/zsdxptf/upload/<name>, /zsdxpt/upload/<name>). */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** The name the app sent with each uploaded file (fileName, else the file part's name), by the name it is served under. */
    public final Map<String, String> names = new ConcurrentHashMap<>();
    /** Uploaded file names by the productId they were sent with (a post's attachments). */
    public final Map<String, List<String>> attachments = new ConcurrentHashMap<>();
    /** The raw query string of each request that had one, in arrival order. */
    public final List<String> queries = new java.util.concurrent.CopyOnWriteArrayList<>();
    public final Account account;
    public final Home home;
    public final Push push;
    public final Boards boards;
    public final Social social;

    /** Starts the server on a free loopback port and points the JVM's HTTP proxy at it. */
    public static CampusServer start() throws Exception {
        return new CampusServer();
    }

    private CampusServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "campus-server");
            t.setDaemon(true);
            return t;
        }));
        route("/zsdxpt/http/android/getDataForAndroid.action", r -> {
            Route code = interCodes.get(r.get("interCode"));
            return code == null ? null : code.answer(r);
        });
        route("/zsdxpt/http/android/fileUpload.action", this::upload);
        account = new Account(this);
        new Sign(this);
        new Ubap(this);
        home = new Home(this);
        push = new Push(this);
        boards = new Boards(this);
        social = new Social(this);
        http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Answers requests whose path (repeated slashes folded) is exactly path, e.g. "/zsdxpt/findApps.action". */
    public void route(String path, Route r) {
        routes.put(path, r);
    }

    /** Answers the board interface code (getDataForAndroid.action?interCode=code&param=k=v;k=v), e.g. "XY00202". */
    public void interCode(String code, Route r) {
        interCodes.put(code, r);
    }

    /** Keeps an uploaded file and its name; a head picture (userId) gets its URL back, a post's attachment (productId) "S000". */
    public String upload(Request r) throws Exception {
        if (r.file == null) {
            return new org.json.JSONObject().put("msg", "E000").toString();
        }
        String name = uploads.size() + 1 + "_" + r.get("filename").replaceAll("[^\\w.]", "_");
        uploads.put(name, r.file);
        names.put(name, r.get("fileName").isEmpty() ? r.get("filename") : r.get("fileName"));
        if (!r.get("productId").isEmpty()) {
            attachments.computeIfAbsent(r.get("productId"), k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(name);
        }
        return new org.json.JSONObject().put("msg", "S000").put("url", r.base() + "/zsdxptf/upload/" + name).toString();
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            Map<String, String> params = new HashMap<>();
            if (ex.getRequestURI().getRawQuery() != null) {
                queries.add(ex.getRequestURI().getRawQuery());
            }
            decode(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if ("POST".equals(ex.getRequestMethod()) && type != null && type.startsWith("application/x-www-form-urlencoded")) {
                try (InputStream in = ex.getRequestBody()) {
                    decode(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1), params);
                }
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            Request request = new Request(path, host, params);
            if ("POST".equals(ex.getRequestMethod()) && type != null && type.startsWith("multipart/form-data")) {
                try (InputStream in = ex.getRequestBody()) {
                    multipart(in.readAllBytes(), type.substring(type.indexOf("boundary=") + 9), request);
                }
            }
            Route route = routes.get(path);
            byte[] body = null;
            String contentType = "application/json;charset=UTF-8";
            String answer = route == null ? null : route.answer(request);
            if (answer != null) {
                body = answer.getBytes(StandardCharsets.UTF_8);
                contentType = path.endsWith(".html") ? "text/html;charset=UTF-8" : contentType;
            } else if (path.matches("/zsdxptf?/upload/.+") && uploads.containsKey(path.substring(path.indexOf("/upload/") + 8))) {
                body = uploads.get(path.substring(path.indexOf("/upload/") + 8));
                contentType = "application/octet-stream";
            } else if (path.matches("/zsdxpt/page/[\\w-]+\\.html") && Files.isRegularFile(SEED.resolve(path.substring(8)))) {
                body = Files.readAllBytes(SEED.resolve(path.substring(8)));
                contentType = "text/html;charset=UTF-8";
            } else if (path.endsWith(".png") || path.endsWith(".jpg")) {
                body = png(path);
                contentType = "image/png";
            } else if (path.startsWith("/zsdxptf/h5/") && path.endsWith(".zip")) {
                body = zip(path.substring(path.lastIndexOf('/') + 1, path.length() - 4));
                contentType = "application/zip";
            }
            if (body == null) {
                System.err.println("CampusServer 404: " + ex.getRequestMethod() + " " + ex.getRequestURI());
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", contentType);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } catch (Exception e) {
            System.err.println("CampusServer 500: " + ex.getRequestURI());
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** multipart/form-data: text parts go to params, the file part to request.file (its name to params "filename"). */
    private static void multipart(byte[] data, String boundary, Request into) {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        String sep = "--" + boundary;
        for (int at = text.indexOf(sep); at >= 0; ) {
            int next = text.indexOf(sep, at + sep.length());
            int head = text.indexOf("\r\n\r\n", at);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            String headers = new String(text.substring(at, head).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(data, head + 4, next - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                into.file = content;
                into.params.put("filename", file.group(1));
            } else if (name.find()) {
                into.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    /** Query or form text; raw bytes above ASCII (sent unescaped) are read as UTF-8 too. */
    private static void decode(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        raw = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                into.put(k, v);
            }
        }
    }

    /** A small solid PNG whose colour follows the image path. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (path.hashCode() & 0xBFBFBF);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The seed folder h5/name packed as name.zip, its entries under "name/" so it unpacks to a folder of that name. */
    private static byte[] zip(String name) throws IOException {
        Path root = SEED.resolve("h5");
        Path dir = root.resolve(name);
        if (!name.matches("[\\w-]+") || !Files.isDirectory(dir)) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out); Stream<Path> walk = Files.walk(dir)) {
            List<Path> paths = walk.sorted().collect(Collectors.toList());
            for (Path f : paths) {
                boolean isDir = Files.isDirectory(f);
                zip.putNextEntry(new ZipEntry(root.relativize(f).toString().replace('\\', '/') + (isDir ? "/" : "")));
                if (!isDir) {
                    zip.write(Files.readAllBytes(f));
                }
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }
}
