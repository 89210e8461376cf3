/*
 * Stand-in for the app's own backend (the server RestClient talks to), not part of the app. It answers
 * under /api/:
 *   GET  /api/events        all events of a JSON data file, in the shape {"data": [event, ...]}
 *   POST /api/login/social  records the posted user, keyed by provider and user id, and answers it back
 * A bad body is a 400, a wrong method a 405, any other path a 404.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendStub {

    public static final String EVENTS_PATH = "/api/events";
    public static final String SOCIAL_LOGIN_PATH = "/api/login/social";

    private final Path eventsFile;

    /**
     * The users logged in so far, as posted, keyed by provider + "/" + user id.
     */
    private final Map<String, String> users = new ConcurrentHashMap<>();

    /**
     * @param eventsFile the JSON file of the events, {"data": [...]}; read at each request
     */
    public BackendStub(Path eventsFile) {
        this.eventsFile = eventsFile;
    }

    public void register(HttpServer server) {
        server.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    /**
     * The user last recorded for a provider and user id, as JSON, or null when none logged in.
     */
    public String recordedUser(String provider, String userId) {
        return users.get(key(provider, userId));
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals(EVENTS_PATH)) {
            if (!allow(exchange, "GET")) {
                return;
            }
            byte[] events;
            try {
                events = Files.readAllBytes(eventsFile);
            } catch (IOException e) {
                send(exchange, 500, "{\"error\":\"cannot read " + eventsFile + "\"}");
                return;
            }
            send(exchange, 200, StubServers.withOwnAddress(exchange, new String(events, StandardCharsets.UTF_8)));
        } else if (path.equals(SOCIAL_LOGIN_PATH)) {
            if (!allow(exchange, "POST")) {
                return;
            }
            login(exchange);
        } else {
            send(exchange, 404, "{\"error\":\"no such path: " + path + "\"}");
        }
    }

    private void login(HttpExchange exchange) throws IOException {
        JsonObject user;
        try {
            JsonElement body = JsonParser.parseString(read(exchange.getRequestBody()));
            user = body.isJsonObject() ? body.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            user = null;
        }
        String provider = user == null ? null : string(user, "provider");
        String userId = user == null ? null : string(user, "userId");
        if (provider == null || userId == null) {
            send(exchange, 400, "{\"error\":\"a user with provider and userId is expected\"}");
            return;
        }
        String json = user.toString();
        users.put(key(provider, userId), json);
        send(exchange, 200, json);
    }

    private static String key(String provider, String userId) {
        return provider + "/" + userId;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    /**
     * Answers 405 unless the request uses the method.
     */
    private static boolean allow(HttpExchange exchange, String method) throws IOException {
        if (exchange.getRequestMethod().equalsIgnoreCase(method)) {
            return true;
        }
        exchange.getResponseHeaders().set("Allow", method);
        send(exchange, 405, "{\"error\":\"method not allowed\"}");
        return false;
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        send(exchange, code, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
