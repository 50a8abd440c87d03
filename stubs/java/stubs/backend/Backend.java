/*
 * Backend replacement (not a part of the app): the insurer's server can't be had here, so this small
 * HTTP server on a loopback port answers the endpoints of Communication.ApiService and the web pages
 * the app opens under secondaryUrl. It keeps its users, policies and the rest in the data files of
 * stubs/backend/data/ (one JSON document a file, data.get("<file name without .json>")), which it
 * loads at start, and does the work for real: checks passwords, issues and checks tokens and TACs,
 * stores drafts and submissions. Anything it "sends" by SMS or e-mail goes to its outbox
 * (outbox() and target/outbox.log). Each endpoint group (a class beside this one) adds its endpoints
 * with on(path, endpoint) from its static register(Backend), called in register() below.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Backend {

    /** One endpoint: takes the request, returns the reply body (a JsonElement, or a String sent as it is). */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    /** A request as the endpoints see it: form fields or JSON body, and the user its bearer token names. */
    public static final class Request {
        public final String path;
        public final Map<String, String> form;
        public final JsonElement json;
        public final String user;
        final Map<String, String> headers = new LinkedHashMap<>();
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] raw;

        Request(String path, Map<String, String> form, JsonElement json, String user) {
            this.path = path;
            this.form = form;
            this.json = json;
            this.user = user;
        }

        /** A field from the form, the query or a JSON object body; null when absent. */
        public String field(String name) {
            if (form.containsKey(name)) return form.get(name);
            if (json != null && json.isJsonObject() && json.getAsJsonObject().has(name)
                    && !json.getAsJsonObject().get(name).isJsonNull()) {
                JsonElement e = json.getAsJsonObject().get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return null;
        }

        /** The raw request body and its Content-Type (multipart uploads read them). */
        public byte[] body = new byte[0];
        public String bodyType;

        public void status(int code) { status = code; }

        public void binary(String type, byte[] bytes) { contentType = type; raw = bytes; }
    }

    static final Gson GSON = new Gson();

    private final HttpServer server;
    public final JsonObject data;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final List<String> outbox = Collections.synchronizedList(new ArrayList<>());
    /** access and refresh tokens issued, to the user name they belong to */
    final Map<String, String> tokens = new ConcurrentHashMap<>();

    private Backend(int port, JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        register();
        server.start();
    }

    /** Starts the replacement on the loopback port (0 picks a free one) over the data file. */
    public static Backend start(int port) throws IOException {
        Path dir = Paths.get(System.getProperty("hlmt360.backend.data", "stubs/backend/data"));
        JsonObject data = new JsonObject();
        try (java.util.stream.Stream<Path> files = Files.list(dir)) {
            for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                String name = file.getFileName().toString();
                if (name.endsWith(".json")) {
                    data.add(name.substring(0, name.length() - 5),
                            JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)));
                }
            }
        }
        return new Backend(port, data);
    }

    public int port() { return server.getAddress().getPort(); }

    /** The base URL the app's setting (system property hlmt360.server) takes. */
    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { server.stop(0); }

    /** What was "sent" by SMS or e-mail, oldest first. */
    public List<String> outbox() { return new ArrayList<>(outbox); }

    void send(String to, String text) {
        String line = to + ": " + text;
        outbox.add(line);
        try {
            Path log = Paths.get("target", "outbox.log");
            Files.createDirectories(log.getParent());
            Files.write(log, (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException ignored) {
            // the in-memory outbox still has it
        }
    }

    /** Adds an endpoint; paths match without regard to case, as the app's paths mix cases. */
    void on(String path, Endpoint endpoint) {
        endpoints.put(path.toLowerCase(Locale.ROOT), endpoint);
    }

    private void register() {
        // endpoint groups: each adds its own line here
        AccountEndpoints.register(this);
        LocationEndpoints.register(this);
        TransactionEndpoints.register(this);
        PolicyEndpoints.register(this);
        InfoEndpoints.register(this);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> form = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), form);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        JsonElement json = null;
        String text = new String(body, StandardCharsets.UTF_8);
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(text, form);
        } else if (!text.trim().isEmpty()) {
            try {
                json = JsonParser.parseString(text);
            } catch (RuntimeException notJson) {
                json = null;
            }
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String user = null;
        if (auth != null && auth.toLowerCase(Locale.ROOT).startsWith("bearer ")) {
            user = tokens.get(auth.substring(7).trim());
        }
        Request request = new Request(path, form, json, user);
        request.body = body;
        request.bodyType = type;
        Endpoint endpoint = endpoints.get(path.toLowerCase(Locale.ROOT));
        byte[] out;
        try {
            if (endpoint == null) {
                request.status(404);
                out = ("{\"Message\":\"No endpoint " + path + "\"}").getBytes(StandardCharsets.UTF_8);
            } else {
                Object reply = endpoint.handle(request);
                out = request.raw != null ? request.raw
                        : (reply instanceof String ? (String) reply : GSON.toJson((JsonElement) reply)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            request.status(500);
            out = ("{\"Message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", request.contentType);
        exchange.sendResponseHeaders(request.status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    public static void main(String[] args) throws Exception {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8360);
        System.out.println("Backend replacement on " + backend.url());
    }
}
