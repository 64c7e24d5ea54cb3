// Stand-in for a Wi-Fi captive portal and its portal server, the remote end of the portal client library (cn.com.seltevo.portal).
// A loopback HTTP server: /hop/N leads to the portal page through N redirects (a 302 Location, a script location line and a meta
// refresh line, in turn); the page announces the server in its X-PWS-Scheme meta; the API provider is served at its apiuri; the
// operations run against sessions kept in memory, and each one but authorize needs the X-Seltevo-Auth credentials that authorize
// granted. /generate_204 answers 204, as a network without a portal does.
package com.hx.zsdx.stub;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts on a loopback address at a free port, so callers build links through url() and shut it
 * down with stop(). The X-Seltevo-Auth header must be Base64 of "clientId:token" as returned by
 * authorize, and only a pair that matches the stored token passes; anything else gets 401.
 * Parameters come from the query string, and from the body too only when the body is sent as
 * x-www-form-urlencoded. Each session update raises the session's update count. A successful
 * disconnect drops the caller's token, so later calls need a fresh authorize. Any exception in a
 * handler is answered with 500.
 */
public class PortalServer {

    public static class Session {
        public final String id, userName, nasAddress, clientIp;
        public int updates;

        Session(String id, String userName, String nasAddress, String clientIp) {
            this.id = id;
            this.userName = userName;
            this.nasAddress = nasAddress;
            this.clientIp = clientIp;
        }
    }

    private static final String JSON = "application/json;charset=UTF-8";
    private static final String XML = "application/xml;charset=UTF-8";
    private static final String FORM = "application/x-form-urlencoded;charset=UTF-8";
    private static final String APP_VERSION = "2.1";

    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();   // clientId -> token
    private final AtomicInteger ids = new AtomicInteger();
    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer http;

    public static PortalServer start() throws IOException {
        return new PortalServer();
    }

    private PortalServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, null, null);
            } finally {
                ex.close();
            }
        });
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        if (path.equals("/generate_204")) {
            send(ex, 204, null, null);
        } else if (path.startsWith("/hop/")) {
            redirect(ex, base, Integer.parseInt(path.substring(5)));
        } else if (path.equals("/portal")) {
            send(ex, 200, "text/html;charset=UTF-8", "<html>\n<head>\n<meta name=\"X-PWS-Scheme\" content=\"scheme=http;version=1.0;"
                    + "apiuri=api/provider;header=X-Seltevo-Auth;meta=X-PWS-Scheme;port=" + port() + ";host=127.0.0.1;server=portal\">\n"
                    + "<title>Wi-Fi</title>\n</head>\n<body>Wi-Fi</body>\n</html>\n");
        } else if (path.equals("/api/provider")) {
            Map<String, Object> server = new LinkedHashMap<>();
            server.put("scheme", "http");
            server.put("host", "127.0.0.1");
            server.put("port", port());
            Map<String, Object> ops = new LinkedHashMap<>();
            ops.put("authorize", api("POST", "api/authorize"));
            ops.put("connect", api("POST", "api/session/connect"));
            ops.put("get-session", api("GET", "api/session"));
            ops.put("update-session", api("POST", "api/session/update"));
            ops.put("find-session", api("GET", "api/session/find"));
            ops.put("disconnect", api("DELETE", "api/session"));
            ops.put("app-check-for-update", api("GET", "api/app/version"));
            Map<String, Object> provider = new LinkedHashMap<>();
            provider.put("server", server);
            provider.put("operations", ops);
            json(ex, provider);
        } else if (path.startsWith("/api/")) {
            operation(ex, method + " " + path.substring(5));
        } else {
            send(ex, 404, null, null);
        }
    }

    /** Hop n leads to hop n-1 (hop 1 to the portal page), by a 302, a script line or a meta refresh line as n % 3 is 0, 2 or 1. */
    private void redirect(HttpExchange ex, String base, int n) throws IOException {
        String next = base + (n > 1 ? "/hop/" + (n - 1) : "/portal");
        if (n % 3 == 0) {
            ex.getResponseHeaders().set("Location", next);
            send(ex, 302, null, null);
        } else if (n % 3 == 2) {
            send(ex, 200, "text/html;charset=UTF-8", "<html>\n<script type=\"text/javascript\">location.href=\"" + next + "\"</script>\n</html>\n");
        } else {
            send(ex, 200, "text/html;charset=UTF-8", "<html>\n<meta http-equiv=\"Refresh\" content=\"0; url=" + next + "\">\n</html>\n");
        }
    }

    private void operation(HttpExchange ex, String op) throws IOException {
        byte[] raw = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parse(new String(raw, StandardCharsets.UTF_8)));
        }
        if (op.equals("POST authorize")) {
            String clientId = "client-" + ids.incrementAndGet();
            String token = UUID.randomUUID().toString();
            tokens.put(clientId, token);
            Map<String, Object> authorization = new LinkedHashMap<>();
            authorization.put("clientId", clientId);
            authorization.put("token", token);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("loginPath", params.get("loginPath"));
            reply.put("authorization", authorization);
            json(ex, reply);
            return;
        }
        String clientId = authorizedClient(ex.getRequestHeaders().getFirst("X-Seltevo-Auth"));
        if (clientId == null) {
            send(ex, 401, FORM, "error=invalid_token");
            return;
        }
        Session s;
        switch (op) {
            case "POST session/connect":
                if (isEmpty(params.get("userName")) || isEmpty(params.get("userPassword"))) {
                    send(ex, 403, "text/plain", "userName and userPassword are required");
                    return;
                }
                s = new Session("s-" + ids.incrementAndGet(), params.get("userName"), params.get("nasAddress"),
                        ex.getRemoteAddress().getAddress().getHostAddress());
                sessions.put(s.id, s);
                json(ex, session(s));
                break;
            case "GET session":
                s = sessions.get(String.valueOf(params.get("sessionId")));
                if (s == null) {
                    send(ex, 404, null, null);
                } else {
                    json(ex, session(s));
                }
                break;
            case "POST session/update":
                // the session id comes as a form field, or as the whole text or binary body
                String id = params.containsKey("sessionId") ? params.get("sessionId") : new String(raw, StandardCharsets.UTF_8);
                s = sessions.get(id);
                if (s == null) {
                    send(ex, 404, null, null);
                } else {
                    s.updates++;
                    json(ex, session(s));
                }
                break;
            case "GET session/find":
                s = sessions.values().stream()
                        .filter(c -> c.userName.equals(params.get("userInfo")) && c.clientIp.equals(params.get("clientIp"))
                                && String.valueOf(c.nasAddress).equals(params.get("nasAddr")))
                        .findFirst().orElse(null);
                if (s == null) {
                    send(ex, 404, null, null);
                } else {
                    json(ex, session(s));
                }
                break;
            case "DELETE session":
                s = sessions.remove(String.valueOf(params.get("sessionId")));
                if (s == null) {
                    send(ex, 404, null, null);
                } else {
                    tokens.remove(clientId);   // leaving the network ends the client's grant
                    send(ex, 200, "text/plain", "disconnected " + s.id);
                }
                break;
            case "GET app/version":
                send(ex, 200, XML, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update><device>" + params.get("deviceVendor") + " "
                        + params.get("deviceName") + "</device><version>" + APP_VERSION + "</version></update>");
                break;
            default:
                send(ex, 404, null, null);
        }
    }

    private String authorizedClient(String header) {
        if (header == null) {
            return null;
        }
        String[] pair = new String(Base64.getDecoder().decode(header), StandardCharsets.UTF_8).split(":", 2);
        return pair.length == 2 && pair[1].equals(tokens.get(pair[0])) ? pair[0] : null;
    }

    private Map<String, Object> session(Session s) {
        Map<String, Object> authentication = new LinkedHashMap<>();
        authentication.put("sessionId", s.id);
        authentication.put("userName", s.userName);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("nasAddress", s.nasAddress);
        reply.put("clientIp", s.clientIp);
        reply.put("updates", s.updates);
        reply.put("authentication", authentication);
        return reply;
    }

    private static Map<String, String> api(String method, String url) {
        Map<String, String> api = new LinkedHashMap<>();
        api.put("method", method);
        api.put("url", url);
        return api;
    }

    private static Map<String, String> parse(String s) {
        Map<String, String> params = new LinkedHashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private void json(HttpExchange ex, Object reply) throws IOException {
        send(ex, 200, JSON, mapper.writeValueAsString(reply));
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
