// Stand-in for the maker's academy server (the school base URL, Constant.formalSchoolAddress): an
// HTTP server on 127.0.0.1 that answers the academy library's requests from a data folder:
//   GET  /ixteto-maxfly.php?type&language&productgroup  instruction files (instructions.json, files/)
//   POST /help/ a=FetchVideoTutorial|fetchNewbieGuide|FetchFAQs, language, suitprotype
//                                                        (videos.json, guides.json, faqs.json)
//   GET  /files/<name>                                   the listed files, with Range for resuming
// Entries are picked by product and language; sizes and md5 are taken from the files themselves.
// A data file that is missing or unreadable gives HTTP 500.
package standin.school;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

public class SchoolServer {
    private final File dataDir;
    private HttpServer server;

    public SchoolServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts on 127.0.0.1 at the port (0: any free one) and returns the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (Exception e) {
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return getBaseUrl();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void route(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if ("GET".equals(method) && "/ixteto-maxfly.php".equals(path)) {
            Map<String, String> q = parseForm(exchange.getRequestURI().getRawQuery());
            sendJson(exchange, instructions(q.get("type"), q.get("language"), q.get("productgroup")));
        } else if ("POST".equals(method) && "/help/".equals(path)) {
            Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            String action = String.valueOf(form.get("a"));
            String language = form.get("language");
            String product = form.get("suitprotype");
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "1");
            reply.addProperty("msg", "ok");
            if ("FetchVideoTutorial".equals(action)) {
                reply.add("video_tutorial", pick("videos.json", product, language, "title", "url", "snapshot_url"));
            } else if ("fetchNewbieGuide".equals(action)) {
                reply.add("guide", pick("guides.json", product, language, "title", "url"));
            } else if ("FetchFAQs".equals(action)) {
                reply.add("faqs", faqs(product, language));
            } else {
                send(exchange, 400, "text/plain", ("unknown action " + action).getBytes(StandardCharsets.UTF_8));
                return;
            }
            sendJson(exchange, reply);
        } else if ("GET".equals(method) && path.startsWith("/files/")) {
            sendFile(exchange, new File(new File(dataDir, "files"), new File(path.substring("/files/".length())).getName()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The entries of a data file for the product and language, with only the given fields. */
    private JsonArray pick(String dataFile, String product, String language, String... fields) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonElement e : readArray(dataFile)) {
            JsonObject entry = e.getAsJsonObject();
            if (matches(entry, "product", product) && matches(entry, "language", language)) {
                JsonObject item = new JsonObject();
                for (String field : fields) {
                    item.add(field, entry.get(field));
                }
                out.add(item);
            }
        }
        return out;
    }

    /** FAQs of the product and language, grouped by category in the order categories first appear. */
    private JsonArray faqs(String product, String language) throws IOException {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonElement e : readArray("faqs.json")) {
            JsonObject entry = e.getAsJsonObject();
            if (matches(entry, "product", product) && matches(entry, "language", language)) {
                String category = entry.get("category").getAsString();
                if (!groups.containsKey(category)) {
                    groups.put(category, new JsonArray());
                }
                JsonObject question = new JsonObject();
                question.add("title", entry.get("title"));
                question.add("url", entry.get("url"));
                groups.get(category).add(question);
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("faqCategory", group.getKey());
            item.add("questions", group.getValue());
            out.add(item);
        }
        return out;
    }

    /** Instruction files of the type, language and product group, in one group, as the maxfly reply. */
    private JsonObject instructions(String type, String language, String productGroup) throws Exception {
        JsonArray items = new JsonArray();
        for (JsonElement e : readArray("instructions.json")) {
            JsonObject entry = e.getAsJsonObject();
            if (matches(entry, "type", type) && matches(entry, "language", language)
                    && matches(entry, "productgroup", productGroup)) {
                File file = new File(new File(dataDir, "files"), entry.get("file").getAsString());
                String url = getBaseUrl() + "/files/" + file.getName();
                JsonObject item = new JsonObject();
                item.addProperty("type", type);
                item.addProperty("language", language);
                item.add("version", entry.get("version"));
                item.add("summary_zh", entry.get("summary_zh"));
                item.add("summary_en", entry.get("summary_en"));
                item.add("uploadDateTime", entry.get("uploadDateTime"));
                item.addProperty("file-size", String.valueOf(file.length()));
                item.addProperty("md5", md5(file));
                item.addProperty("url", url);
                item.addProperty("downurl", url);
                items.add(item);
            }
        }
        JsonObject group = new JsonObject();
        group.add("data", items);
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonObject reply = new JsonObject();
        reply.addProperty("total-items", items.size());
        reply.add("data", groups);
        return reply;
    }

    private static boolean matches(JsonObject entry, String key, String value) {
        return entry.has(key) && entry.get(key).getAsString().equals(value);
    }

    private JsonArray readArray(String name) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(dataDir, name)), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonArray();
        }
    }

    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** The file from "Range: bytes=N-" on (206) or whole (200). */
    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long length = file.length();
        long from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            from = Long.parseLong(range.substring(6, range.length() - 1));
        }
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/pdf");
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, length - from);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
    }

    private static void sendJson(HttpExchange exchange, JsonElement json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Usage: SchoolServer <data folder> [port, default 8080] */
    public static void main(String[] args) throws Exception {
        File data = new File(args.length > 0 ? args[0] : "stubs/standin/school/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        String url = new SchoolServer(data).start(port);
        System.out.println("academy server stand-in on " + url + " (data " + data.getAbsolutePath() + ")");
    }
}
