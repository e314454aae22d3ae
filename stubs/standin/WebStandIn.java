// Stand-in (stubs/) for the Spotify Web API, the Spotify accounts token endpoint and the app's
// own backend, serving on loopback. https URLs are routed to it as http://loopback:port/host/path.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers Spotify Web API, Spotify accounts token and app backend requests on loopback from JSON
 * data given at start. Unlike Spotify, tracks carry only an id and each reply holds just the few
 * fields built here.
 */
public final class WebStandIn {
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public final List<String> uploads = Collections.synchronizedList(new ArrayList<>());
    private final List<Object[]> overrides = Collections.synchronizedList(new ArrayList<>());
    private final Set<String> access = Collections.synchronizedSet(new HashSet<>()), refresh = Collections.synchronizedSet(new HashSet<>());
    private final Map<String, Boolean> decisions = Collections.synchronizedMap(new HashMap<>());
    private final JSONObject data;
    private final HttpServer server;

    private WebStandIn(String dataJson) throws Exception {
        data = new JSONObject(dataJson == null || dataJson.isEmpty() ? "{}" : dataJson);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public static WebStandIn start(String dataJson) {
        try {
            WebStandIn s = new WebStandIn(dataJson);
            s.server.start();
            System.setProperty("standin.port", String.valueOf(s.port()));
            install();
            return s;
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    public void stop() { server.stop(0); }

    public int port() { return server.getAddress().getPort(); }

    public void answer(String prefix, int code, String body) { overrides.add(new Object[] {prefix, code, body}); }

    // The factory can be set once per JVM; the flag and port live in system properties because
    // Robolectric reloads this class per sandbox.
    private static void install() {
        Properties props = System.getProperties();
        synchronized (props) {
            if (props.get("standin.installed") != null) return;
            URL.setURLStreamHandlerFactory(proto -> !"https".equals(proto) ? null : new URLStreamHandler() {
                @Override protected URLConnection openConnection(URL u) throws IOException {
                    int port = Integer.parseInt(System.getProperty("standin.port"));
                    String loop = InetAddress.getLoopbackAddress().getHostAddress();
                    return new URL("http", loop, port, "/" + u.getHost() + u.getFile()).openConnection(Proxy.NO_PROXY);
                }
            });
            props.put("standin.installed", "true");
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int code;
        String body;
        try {
            String path = ex.getRequestURI().getRawPath(), query = ex.getRequestURI().getRawQuery();
            String in = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
            Object[] hit = null;
            synchronized (overrides) { // the licence server always refuses: no override reaches it
                if (!path.startsWith("/api.example/google_review/"))
                    for (Object[] o : overrides) if (path.startsWith((String) o[0])) hit = o;
            }
            Object[] r = hit != null ? new Object[] {hit[1], hit[2]}
                    : route(ex.getRequestMethod(), path, params(query), in, ex.getRequestHeaders().getFirst("Authorization"));
            code = (Integer) r[0];
            body = (String) r[1];
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = "{\"error\":{\"status\":500}}";
        }
        byte[] out = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        char c = out.length > 0 ? (char) out[0] : ' ';
        ex.getResponseHeaders().set("Content-Type", (c == '{' ? "application/json" : c == '<' ? "text/html" : "text/plain") + "; charset=utf-8");
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static Object[] reply(int code, Object body) { return new Object[] {code, String.valueOf(body)}; }

    private static Object[] ok(Object body) { return reply(200, body); }

    private static JSONObject obj(String k, Object v) throws Exception { return new JSONObject().put(k, v); }

    /**
     * Unlike Spotify's error object, which also carries a message, this body holds only the
     * status.
     */
    private static Object[] error(int code) { return reply(code, "{\"error\":{\"status\":" + code + "}}"); }

    private Object[] route(String m, String path, Map<String, String> q, String body, String auth) throws Exception {
        String host = path.substring(1).split("/", -1)[0];
        String rest = path.substring(1 + host.length());
        String[] p = (rest.isEmpty() ? "/" : rest).split("/");
        switch (host) {
            case "api.spotify.com": {
                // A bearer token passes only if this server issued it and stays valid until the
                // server stops, even though the token reply reports expires_in 3600; Spotify's
                // access tokens lapse after an hour.
                if (auth == null || !auth.startsWith("Bearer ") || !access.contains(auth.substring(7))) return error(401);
                if (!m.equals("GET") || p.length < 4 || !p[1].equals("v1") || p.length > 5) return error(404);
                // No upper bound is enforced on limit, unlike Spotify, which rejects values above
                // its maximum page size.
                int limit = num(q.get("limit"), 20), offset = num(q.get("offset"), 0);
                if (p.length == 4 && p[2].equals("me") && p[3].equals("tracks")) {
                    JSONArray ids = data.has("saved") ? data.getJSONArray("saved") : new JSONArray();
                    // Unlike Spotify's paging object, the reply has only total and items, with no
                    // href, next, previous, limit or offset.
                    return ok(obj("total", ids.length()).put("items", page(ids, offset, limit, true)));
                }
                JSONObject group = data.optJSONObject(p[2]);
                JSONArray ids = group == null ? null : group.optJSONArray(dec(p[3]));
                if (ids == null) return error(404);
                switch (p[2] + "/" + (p.length == 5 ? p[4] : "")) {
                    // A playlist lookup returns only the track total, not a full Spotify playlist
                    // object.
                    case "playlists/": return ok(obj("tracks", obj("total", ids.length())));
                    case "playlists/tracks": return ok(obj("items", page(ids, offset, limit, true)));
                    case "albums/": return ok(obj("total_tracks", ids.length()));
                    case "albums/tracks": return ok(obj("items", page(ids, offset, limit, false)));
                    case "artists/top-tracks": return ok(obj("tracks", page(ids, 0, ids.length(), false)));
                    default: return error(404);
                }
            }
            case "accounts.spotify.com": {
                if (!m.equals("POST") || !rest.equals("/api/token")) return error(404);
                // The client credentials in the Basic header are never checked, unlike Spotify,
                // which rejects an unknown client.
                if (auth == null || !auth.startsWith("Basic ")) return reply(401, "{\"error\":\"invalid_client\"}");
                Map<String, String> f = params(body);
                // Only the refresh_token grant is accepted here, while Spotify's token endpoint
                // also takes authorization_code and client_credentials grants.
                if (!"refresh_token".equals(f.get("grant_type")) || !refresh.contains(f.get("refresh_token")))
                    return reply(400, "{\"error\":\"invalid_grant\"}");
                return ok(obj("access_token", issue(access))
                        .put("token_type", "Bearer").put("expires_in", 3600));
            }
            case "api.example": {
                if (!m.equals("GET")) return error(404);
                if (rest.isEmpty() || rest.equals("/")) return ok("ok");
                if (p.length == 3 && p[1].equals("login")) {
                    String a = q.get("answer"), id = p[2];
                    if (a == null) return ok("<html><body><a href=\"/login/" + id + "?answer=approve\">Approve</a> "
                            + "<a href=\"/login/" + id + "?answer=deny\">Deny</a></body></html>");
                    if (!a.equals("approve") && !a.equals("deny")) return reply(400, "bad answer");
                    decisions.put(id, a.equals("approve"));
                    return ok(a.equals("approve") ? "approved" : "denied");
                }
                if (p.length == 4 && p[1].equals("api") && p[2].equals("token")) {
                    Boolean d = decisions.get(p[3]);
                    if (d == null) return error(404);
                    if (!d) return ok("{\"result\":\"denied\"}");
                    return ok(obj("result", new JSONObject()
                            .put("token", issue(access)).put("refreshToken", issue(refresh))));
                }
                if (p.length == 3 && p[1].equals("google_review")) return error(403);
                if (p.length == 4 && p[1].equals("api") && p[2].equals("purchase")) return error(403);
                return error(404);
            }
            case "logs.example": {
                if (!m.equals("POST") || !rest.equals("/api/logs")) return error(404);
                uploads.add(body);
                return ok("{}");
            }
            default: return error(404);
        }
    }

    private static JSONArray page(JSONArray ids, int offset, int limit, boolean wrap) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, offset); i < ids.length() && i < offset + limit; i++) {
            JSONObject t = obj("id", ids.getString(i));
            out.put(wrap ? obj("track", t) : t);
        }
        return out;
    }

    private static String issue(Set<String> set) {
        String t = UUID.randomUUID().toString();
        set.add(t);
        return t;
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static int num(String s, int dflt) {
        try { return s == null ? dflt : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return dflt; }
    }

    // Query strings and x-www-form-urlencoded bodies.
    private static Map<String, String> params(String s) {
        Map<String, String> out = new HashMap<>();
        if (s == null) return out;
        for (String kv : s.split("&")) {
            String[] x = kv.split("=", 2);
            if (!kv.isEmpty()) out.put(dec(x[0]), x.length > 1 ? dec(x[1]) : "");
        }
        return out;
    }
}
