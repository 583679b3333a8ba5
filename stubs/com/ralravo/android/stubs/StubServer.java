// Stand-in for the app's server, not a rebuild of it: a small working replacement that
// serves the app's REST calls from stubs/data.json, keeping consumer state in memory.
package com.ralravo.android.stubs;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

/** Minimal in-process HTTP stand-in for the app's backend. */
public final class StubServer {
    private final Map<String, String> tokens = new HashMap<>();                       // token -> user
    private final Map<String, List<String>> favorites = new HashMap<>();              // user -> app ids
    private final Map<String, Map<String, List<String>>> playlists = new HashMap<>(); // user -> name -> items
    private final JsonObject data;
    private final HttpServer server;

    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        ApiError(int code, String message) { super(message); this.code = code; }
    }

    private StubServer(JsonObject data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Loads stubs/data.json (relative to the working directory) and serves on the loopback address at port (0 = any free port). */
    public static StubServer start(int port) throws IOException {
        try (Reader r = new InputStreamReader(new FileInputStream("stubs/data.json"), StandardCharsets.UTF_8)) {
            StubServer stub = new StubServer(JsonParser.parseReader(r).getAsJsonObject(), port);
            stub.server.start();
            return stub;
        }
    }

    public int getPort() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println("Stub server on http://localhost:" + stub.getPort() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object result;
        try {
            synchronized (this) { result = route(ex); }
        } catch (ApiError e) {
            status = e.code;
            String title = status == 400 ? "Bad Request" : status == 401 ? "Unauthorized"
                    : status == 403 ? "Forbidden" : "Not Found";
            result = obj("status", obj("responseCode", status, "responseTitle", title, "responseMessage", e.getMessage()));
        }
        boolean png = result instanceof byte[];
        byte[] bytes = png ? (byte[]) result : result.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", png ? "image/png" : "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private Object route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        String[] seg = path.substring(1).split("/");
        String id = seg.length == 3 ? seg[1] : "";
        if (method.equals("GET") && seg.length == 3 && id.equals("images") && seg[0].matches("media|content")) {
            return image(seg[2]);
        }
        switch (method + " " + (seg.length == 3 ? seg[0] + "/*/" + seg[2] : path.substring(1))) {
            case "POST signin": return signIn(str(body(ex), "userName"));
            case "GET favorites": return favorites(user(ex));
            case "POST preferences": return preferences(user(ex), body(ex));
            case "GET playlists": return playlists(user(ex), null, null);
            case "POST playlists": JsonObject b = body(ex); return playlists(user(ex), str(b, "name"), str(b, "itemId"));
            case "GET businesses/*/channels": return channels(business(id));
            case "GET businesses/*/vpubs": return obj("vPubs", apps(strings(business(id).get("vPubs"))));
            case "GET apps/*/definition": return definition(id);
            case "GET modules/*/atoms": return atoms(id, query(ex, "search"));
            default: throw new ApiError(404, "No endpoint " + method + " " + path);
        }
    }

    private JsonObject signIn(String userName) {
        if (userName.trim().isEmpty()) throw new ApiError(400, "userName is required");
        String token = UUID.randomUUID().toString();
        tokens.put(token, userName);
        return obj("sessionToken", token, "userName", userName);
    }

    private List<String> favoriteIds(String user) {
        return favorites.computeIfAbsent(user, u -> strings(data.getAsJsonObject("favorites").get(u)));
    }

    private JsonObject favorites(String user) {
        List<String> ids = new ArrayList<>();
        for (JsonElement app : data.getAsJsonArray("apps")) {
            if (favoriteIds(user).contains(str(app, "id"))) ids.add(str(app, "id"));
        }
        return obj("vPubs", apps(ids));
    }

    private JsonObject preferences(String user, JsonObject body) {
        String appId = str(body, "appId");
        JsonElement fav = body.get("favorite");
        if (appId.isEmpty() || fav == null || !fav.isJsonPrimitive() || !fav.getAsJsonPrimitive().isBoolean()) {
            throw new ApiError(400, "appId and boolean favorite are required");
        }
        JsonObject app = find("apps", "id", appId);
        if (app == null) throw new ApiError(404, "Unknown app " + appId);
        if (!str(app, "secret").equals(str(body, "appSecret"))) throw new ApiError(403, "Wrong secret for app " + appId);
        favoriteIds(user).remove(appId);
        if (fav.getAsBoolean()) favoriteIds(user).add(appId);
        return new JsonObject();
    }

    private JsonObject business(String id) {
        JsonObject b = find("businesses", "id", id);
        if (b == null) throw new ApiError(404, "Unknown business " + id);
        return b;
    }

    private JsonObject channels(JsonObject business) {
        JsonArray out = new JsonArray();
        for (JsonElement c : business.getAsJsonArray("channels")) {
            out.add(obj("name", c.getAsJsonObject().get("name"), "vPubs", apps(strings(c.getAsJsonObject().get("vPubs")))));
        }
        return obj("data", out);
    }

    private JsonObject definition(String code) {
        JsonObject app = find("apps", "secret", code);
        if (app == null) throw new ApiError(404, "Unknown app code " + code);
        JsonObject business = business(str(app, "businessId"));
        JsonArray modules = new JsonArray();
        for (JsonElement other : data.getAsJsonArray("apps")) {
            if (!str(other, "businessId").equals(str(app, "businessId"))) continue;
            for (JsonElement m : other.getAsJsonObject().getAsJsonArray("modules")) {
                JsonObject mod = m.getAsJsonObject();
                modules.add(obj("id", mod.get("id"), "appId", str(other, "id"), "title", mod.get("title"), "ars", mod.get("ars")));
            }
        }
        return obj("globalStyle", business.get("globalStyle"),
                "unauthorizedModuleIds", business.get("unauthorizedModuleIds"), "modules", modules);
    }

    private JsonObject atoms(String moduleId, String search) {
        JsonElement roots = data.getAsJsonObject("atoms").get(moduleId);
        if (roots == null) throw new ApiError(404, "Unknown module " + moduleId);
        return obj("atoms", search.isEmpty() ? roots : filter(roots.getAsJsonArray(), search.toLowerCase(Locale.ROOT)));
    }

    /** Keeps nodes whose title matches with their whole subtree, and their ancestors with only kept children. */
    private static JsonArray filter(JsonArray nodes, String text) {
        JsonArray out = new JsonArray();
        for (JsonElement node : nodes) {
            if (str(node, "title").toLowerCase(Locale.ROOT).contains(text)) {
                out.add(node);
            } else if (node.getAsJsonObject().has("children")) {
                JsonArray kept = filter(node.getAsJsonObject().getAsJsonArray("children"), text);
                if (kept.size() == 0) continue;
                JsonObject copy = node.getAsJsonObject().deepCopy();
                copy.add("children", kept);
                out.add(copy);
            }
        }
        return out;
    }

    /** Lists the consumer's playlists, or (when name is given) adds itemId to that playlist and returns it. */
    private JsonObject playlists(String user, String name, String itemId) {
        Map<String, List<String>> lists = playlists.computeIfAbsent(user, u -> new LinkedHashMap<>());
        Gson gson = new Gson();
        if (name == null) {
            JsonArray out = new JsonArray();
            for (Map.Entry<String, List<String>> e : lists.entrySet()) {
                out.add(obj("name", e.getKey(), "itemIds", gson.toJsonTree(e.getValue())));
            }
            return obj("playlists", out);
        }
        if (name.trim().isEmpty() || itemId.trim().isEmpty()) throw new ApiError(400, "name and itemId are required");
        List<String> items = lists.computeIfAbsent(name, n -> new ArrayList<>());
        if (!items.contains(itemId)) items.add(itemId);
        return obj("name", name, "itemIds", gson.toJsonTree(items));
    }

    private byte[] image(String id) throws IOException {
        if (!strings(data.get("images")).contains(id)) throw new ApiError(404, "Unknown image " + id);
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = (id.hashCode() * 0x9E3779B1) & 0xFFFFFF; // one solid colour per image id
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Resolves app ids to the data's app objects without their "modules" field. */
    private JsonArray apps(List<String> ids) {
        JsonArray out = new JsonArray();
        for (String id : ids) {
            JsonObject app = find("apps", "id", id);
            if (app == null) continue;
            JsonObject copy = app.deepCopy();
            copy.remove("modules");
            out.add(copy);
        }
        return out;
    }

    private JsonObject find(String array, String field, String value) {
        for (JsonElement e : data.getAsJsonArray(array)) if (str(e, field).equals(value)) return e.getAsJsonObject();
        return null;
    }

    private String user(HttpExchange ex) {
        String user = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("X-Session-Token")));
        if (user == null) throw new ApiError(401, "Missing or unknown session token");
        return user;
    }

    private static JsonObject body(HttpExchange ex) {
        try {
            JsonElement body = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
            if (body.isJsonObject()) return body.getAsJsonObject();
        } catch (JsonParseException ignored) {
            // answered below
        }
        throw new ApiError(400, "Body must be a JSON object");
    }

    private static String query(HttpExchange ex, String name) throws IOException {
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            if (URLDecoder.decode(kv[0], "UTF-8").equals(name)) return kv.length < 2 ? "" : URLDecoder.decode(kv[1], "UTF-8");
        }
        return "";
    }

    /** A field of a JSON object as a string ("" when absent or not a primitive). */
    private static String str(JsonElement o, String field) {
        JsonElement v = o.getAsJsonObject().get(field);
        return v != null && v.isJsonPrimitive() ? v.getAsString() : "";
    }


    private static List<String> strings(JsonElement array) {
        List<String> out = new ArrayList<>();
        if (array != null && array.isJsonArray()) for (JsonElement e : array.getAsJsonArray()) out.add(e.getAsString());
        return out;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }
}
