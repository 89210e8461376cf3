/*
 * Stand-in servers, not part of the app: one JDK HTTP server on this machine that hosts the stand-in of the
 * app's own backend (BackendStub, under /api/) and the stand-in of the Twitter REST API (TwitterApiStub,
 * under /1.1/), and the pictures their data name (stubs/data/media, under /media/). The app reaches them
 * through its settings totalliveracing.backend.url and twitter.api.url.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

public final class StubServers {

    private StubServers() {
    }

    /**
     * Starts both stand-ins on localhost; port 0 takes a free port. The data files are
     * stubs/data/events.json and stubs/data/tweets.json unless the properties stubs.events and
     * stubs.tweets name others.
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
        new BackendStub(Paths.get(System.getProperty("stubs.events", "stubs/data/events.json"))).register(server);
        new TwitterApiStub(Paths.get(System.getProperty("stubs.tweets", "stubs/data/tweets.json"))).register(server);
        server.createContext("/media/", StubServers::sendMedia);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    /**
     * The data files name their pictures {media}/NAME; the answers name them on this server, at the
     * address the request came to.
     */
    static String withOwnAddress(HttpExchange exchange, String body) {
        return body.replace("{media}", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/media");
    }

    private static void sendMedia(HttpExchange exchange) throws IOException {
        Path file = Paths.get("stubs/data/media").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
        byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    /** The address the app's settings take to reach a started server. */
    public static String baseUrl(HttpServer server) {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in servers at " + baseUrl(server));
    }
}
