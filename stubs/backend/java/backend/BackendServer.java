/*
 * Replacement for the app's backend server, which can't be had here: the HTTP side. A JDK
 * HttpServer on the loopback address that hands each request to Routes under the store's lock and
 * sends the result (JSON unless a route gives its own reply).
 *
 * Tests: BackendServer server = BackendServer.start(); server.baseUrl(); ... server.stop().
 * Start command: java backend.BackendServer <port> (prints the base URL).
 * Hooks for what a real phone would see or a real clock would do: lastSmsCode(mobile) (the SMS
 * that would reach the phone; sending also prints "[sms] <mobile>: <code>"),
 * expireToken(token) and liveEvent(roomID, type) (an event that a live's host sends to its room).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store store = Store.load();
    private final Routes routes = new Routes(store);
    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;

    private BackendServer(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-replacement");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        String host = loopback instanceof Inet6Address ? "[" + loopback.getHostAddress() + "]" : loopback.getHostAddress();
        baseUrl = "http://" + host + ":" + http.getAddress().getPort() + "/";
    }

    /** Starts on a free port. */
    public static BackendServer start() {
        return start(0);
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:<port>/" */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to this mobile (what the phone would receive), or null. */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.lastSms.get(mobile);
        }
    }

    /** Makes the token expired, as if its lifetime had passed. */
    public void expireToken(String token) {
        synchronized (store) {
            store.expireToken(token);
        }
    }

    /**
     * A room event that the live's host sends (the types of Store.liveEvent): the backend makes or
     * picks what it names and gives the group custom data that it has the IM server deliver to the
     * room's group, {"Type":type,"Data":"<JSON>"}.
     */
    public String liveEvent(String roomID, int type) {
        JsonObject message = new JsonObject();
        message.addProperty("Type", type);
        synchronized (store) {
            message.addProperty("Data", store.liveEvent(roomID, type).toString());
        }
        return message.toString();
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
        Thread.currentThread().join(); // serve until the process is stopped
    }

    private void handle(HttpExchange ex) throws IOException {
        Routes.Reply reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
            }
            String host = headers.get("host");
            String base = host == null || host.isEmpty() ? baseUrl : "http://" + host + "/";
            Routes.Call call = new Routes.Call(ex.getRequestMethod().toUpperCase(Locale.ROOT), ex.getRequestURI().getPath(),
                    ex.getRequestURI().getRawQuery(), headers, body, base);
            Object result;
            synchronized (store) {
                result = routes.dispatch(call);
            }
            reply = result instanceof Routes.Reply ? (Routes.Reply) result : json(200, result);
        } catch (Store.HttpStatus e) {
            reply = json(e.status, Routes.map("code", e.status, "message", e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = json(500, Routes.map("code", 500, "message", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    private static Routes.Reply json(int status, Object value) {
        return new Routes.Reply(status, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }
}
