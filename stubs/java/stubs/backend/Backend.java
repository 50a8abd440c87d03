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

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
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

import javax.imageio.ImageIO;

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
        // the app joins base URLs ending in "/" with paths starting with one: "//" is "/"
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/", "");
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

    // region the replies and documents every group gives

    static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", 0);
        reply.addProperty("error_description", "");
        reply.add("Data", data);
        return reply;
    }

    static JsonObject refuse(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", -1);
        reply.addProperty("error_description", message);
        return reply;
    }

    /** What the server answers a missing or expired bearer token. */
    static JsonObject unauthorized(Request r) {
        r.status(401);
        JsonObject reply = new JsonObject();
        reply.addProperty("Message", "Authorization has been denied for this request.");
        return reply;
    }

    /** A web page under secondaryUrl with the title as its heading. */
    static String page(Request r, String title, String body) {
        r.contentType = "text/html; charset=utf-8";
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>"
                + escape(title) + "</title></head><body><h2>" + escape(title) + "</h2>"
                + body + "</body></html>";
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * A one-page PDF (A4, Helvetica) with the title and the lines, as a real server's e-document would
     * be; characters outside Latin-1 print as "?".
     */
    static byte[] pdf(String title, List<String> lines) {
        StringBuilder text = new StringBuilder("BT\n/F1 16 Tf\n50 790 Td\n(").append(pdfText(title)).append(") Tj\n/F1 11 Tf\n0 -28 Td\n");
        int shown = 0;
        for (String line : lines) {
            if (++shown > 48) break;
            text.append('(').append(pdfText(line)).append(") Tj\n0 -15 Td\n");
        }
        text.append("ET\n");
        byte[] stream = text.toString().getBytes(StandardCharsets.ISO_8859_1);
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + stream.length + " >>\nstream\n" + new String(stream, StandardCharsets.ISO_8859_1) + "endstream"
        };
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) out.append(String.format("%010d 00000 n \n", offset));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String pdfText(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : (s == null ? "" : s).toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') out.append('\\').append(c);
            else if (c < 32 || c > 255) out.append('?');
            else out.append(c);
        }
        return out.toString();
    }

    /** A small square PNG of one colour ("#rrggbb"). */
    static byte[] png(String color) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(color).getRGB();
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // endregion

    public static void main(String[] args) throws Exception {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8360);
        System.out.println("Backend replacement on " + backend.url());
    }
}
