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

    /** Seed data: schools, cities, apps, banners and news (campus.json) and the H5 package folders (h5/). */
    static final Path SEED = Paths.get("stubs", "server", "seed");

    public interface Route {
        String answer(Request r) throws Exception;
    }

    public static class Request {
        public final String path, host;
        public final Map<String, String> params;

        Request(String path, String host, Map<String, String> params) {
            this.path = path;
            this.host = host;
            this.params = params;
        }

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        /** Scheme and authority the app used, e.g. http://www.campus-cloud.example:18001, for URLs handed back to it. */
        public String base() {
            return "http://" + host;
        }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    public final Account account;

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
        account = new Account(this);
        new Sign(this);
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
            decode(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if ("POST".equals(ex.getRequestMethod()) && type != null && type.startsWith("application/x-www-form-urlencoded")) {
                try (InputStream in = ex.getRequestBody()) {
                    decode(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1), params);
                }
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            Route route = routes.get(path);
            byte[] body = null;
            String contentType = "application/json;charset=UTF-8";
            if (route != null) {
                body = route.answer(new Request(path, host, params)).getBytes(StandardCharsets.UTF_8);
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
