package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's API server: an HTTP server on this machine that keeps users, courses and each user's
 * active and archived courses, seeded from JSON (stubs/apiserver/seed.json), and answers the app's calls from them.
 */
public class ApiServer {

    private final Gson gson = new Gson();
    private final JsonObject seed;
    private final HttpServer server;
    /** The query of the latest visit request, for tests to read. */
    public volatile String lastVisitQuery;

    public ApiServer(String seedJson) throws IOException {
        seed = gson.fromJson(seedJson, JsonObject.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        JsonObject user = find("users", "token", auth.replaceFirst("^Bearer ", ""));
        int status = 200;
        JsonElement body;
        try {
            body = answer(exchange.getRequestURI().getPath(), params, user, exchange.getRequestHeaders().getFirst("X-Visitor"));
        } catch (Status s) {
            status = s.code;
            body = new JsonObject();
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement answer(String path, Map<String, String> params, JsonObject user, String visitor) throws Status {
        String id = path.replaceAll("\\D", "");
        switch (path.replaceAll("/\\d+", "/#")) {
            case "/auth/login":
                JsonObject found = find("users", "email", params.get("email"));
                if (found == null || !found.get("password").getAsString().equals(params.get("password"))) {
                    throw new Status(401);
                }
                return object("access_token", found.get("token"));
            case "/visits/me":
                lastVisitQuery = params.toString();
                JsonObject visit = object("hash", new JsonPrimitive(UUID.randomUUID().toString()));
                visit.add("visitor", object("hash", new JsonPrimitive(visitor != null ? visitor : UUID.randomUUID().toString())));
                if (user != null) {
                    visit.add("country", object("id", user.get("country")));
                }
                return visit;
            case "/courses/#":
                return course(id);
            case "/courses/#/enroll-paid":
                JsonArray active = signedIn(user).getAsJsonArray("active");
                JsonObject course = course(id);
                if (!active.contains(course.get("id"))) {
                    active.add(course.get("id"));
                }
                return course;
            case "/users/me":
                return userView(signedIn(user));
            case "/users/#/fraud":
                signedIn(user);
                JsonObject checked = find("users", "id", id);
                if (checked == null || !checked.get("flagged").getAsBoolean()) {
                    throw new Status(404);
                }
                return userView(checked);
            case "/users/me/courses":
            case "/users/me/archived-courses":
                JsonArray ids = signedIn(user).getAsJsonArray(path.contains("archived") ? "archived" : "active");
                int size = Integer.parseInt(params.get("page_size"));
                int from = (Integer.parseInt(params.get("page")) - 1) * size;
                JsonArray results = new JsonArray();
                for (int i = from; i < ids.size() && i < from + size; i++) {
                    JsonObject mine = course(ids.get(i).getAsString());
                    mine.addProperty("isMyCourse", true);
                    results.add(mine);
                }
                JsonObject page = object("count", new JsonPrimitive(ids.size()));
                page.add("results", results);
                return page;
            default:
                throw new Status(404);
        }
    }

    private static JsonObject signedIn(JsonObject user) throws Status {
        if (user == null) {
            throw new Status(405);
        }
        return user;
    }

    private JsonObject course(String id) throws Status {
        JsonObject course = find("courses", "id", id);
        if (course == null) {
            throw new Status(404);
        }
        return gson.fromJson(course, JsonObject.class);
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement element : seed.getAsJsonArray(list)) {
            JsonElement field = element.getAsJsonObject().get(key);
            if (field != null && field.getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject userView(JsonObject user) {
        JsonObject view = object("id", user.get("id"));
        view.add("email", user.get("email"));
        return view;
    }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null || query.isEmpty() ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private static class Status extends Exception {
        final int code;

        Status(int code) {
            this.code = code;
        }
    }
}
