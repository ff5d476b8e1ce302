// Stand-in for the help-desk server that com.ralrolor.mobihelp talks to (not available here): a small in-memory server on 127.0.0.1.
package standin.mobihelp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the help-desk server that com.ralrolor.mobihelp talks to, on 127.0.0.1. It checks
 * the app id and secret (HTTP basic), registers devices, makes tickets of feedback, takes notes,
 * closes tickets, reports the status of a device's tickets, and serves solution categories with
 * their folders and articles. It keeps, in memory, everything it is sent.
 * Start: java ... standin.mobihelp.HelpDeskServer [port] [appId] [appSecret] [solutions.json]
 * (solutions.json: the categories, as GET mobihelp/solutions/articles gives them).
 */
public class HelpDeskServer {

    private static final Pattern TICKET_PATH = Pattern.compile("support/mobihelp/tickets/([^/]+)/(notes|close)");

    private final String appId;
    private final String appSecret;
    private HttpServer server;

    /** Every request, as "METHOD path?query". */
    public final List<String> requests = new ArrayList<String>();
    /** Registered devices by uuid, with the fields they were registered with. */
    public final Map<String, Map<String, String>> devices = new LinkedHashMap<String, Map<String, String>>();
    /** Tickets by id: the fields they were sent with, "status", and "notes" (a JSON array). */
    public final Map<String, Map<String, String>> tickets = new LinkedHashMap<String, Map<String, String>>();
    private final JSONArray categories = new JSONArray();
    private int lastNoteId;

    public HelpDeskServer(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public static void main(String[] args) throws Exception {
        HelpDeskServer desk = new HelpDeskServer(args.length > 1 ? args[1] : "starlink",
                args.length > 2 ? args[2] : "starlink-help");
        if (args.length > 3) {
            JSONArray seed = new JSONArray(new String(Files.readAllBytes(Paths.get(args[3])), StandardCharsets.UTF_8));
            for (int i = 0; i < seed.length(); i++) {
                desk.categories.put(seed.get(i));
            }
        }
        desk.start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Help-desk stand-in on http://127.0.0.1:" + desk.port());
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                reply(exchange, 500, "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}");
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds a published article (with its folder and category, made if new), last changed at updatedAt. */
    public synchronized void addArticle(String categoryId, String categoryName, String folderId, String folderName,
            String articleId, String title, String description, long updatedAt, String... tags) throws JSONException {
        JSONObject category = find(categories, "category", categoryId);
        if (category == null) {
            category = new JSONObject().put("id", categoryId).put("name", categoryName)
                    .put("public_folders", new JSONArray());
            categories.put(new JSONObject().put("category", category));
        }
        JSONArray folders = category.getJSONArray("public_folders");
        JSONObject folder = find(folders, null, folderId);
        if (folder == null) {
            folder = new JSONObject().put("id", folderId).put("name", folderName)
                    .put("position", String.valueOf(folders.length() + 1)).put("published_articles", new JSONArray());
            folders.put(folder);
        }
        JSONArray articles = folder.getJSONArray("published_articles");
        JSONArray tagArray = new JSONArray();
        for (String tag : tags) {
            tagArray.put(new JSONObject().put("name", tag));
        }
        articles.put(new JSONObject().put("id", articleId).put("title", title).put("description", description)
                .put("position", articles.length() + 1).put("folder_id", folderId).put("tags", tagArray)
                .put("updated_at", format(new Date(updatedAt))));
    }

    /** An agent sets a ticket's status (2 open, 3 pending, 4 resolved, 5 closed). */
    public synchronized void setStatus(String ticketId, int status) {
        tickets.get(ticketId).put("status", String.valueOf(status));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        String query = exchange.getRequestURI().getRawQuery();
        String method = exchange.getRequestMethod();
        requests.add(method + " " + path + (query == null ? "" : "?" + query));
        String expected = "Basic " + Base64.getEncoder().encodeToString(
                (appId + ":" + appSecret).getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))
                && !path.equals("mobihelp/solutions/articles")) {
            reply(exchange, 401, "{\"error\":\"unauthorized\"}");
            return;
        }
        Map<String, String> fields = form(query);
        if (method.equals("POST")) {
            fields.putAll(body(exchange));
        }
        Matcher ticketPath = TICKET_PATH.matcher(path);
        if (method.equals("POST") && path.equals("mobihelp/devices/register")) {
            devices.put(fields.get("device_info[device_uuid]"), fields);
            reply(exchange, 200, new JSONObject().put("success", true).toString());
        } else if (method.equals("POST") && path.equals("support/mobihelp/tickets")) {
            String id = String.valueOf(tickets.size() + 1);
            fields.put("status", "2");
            fields.put("notes", "[]");
            tickets.put(id, fields);
            JSONObject ticket = new JSONObject().put("display_id", id).put("status", 2)
                    .put("created_at", format(new Date()));
            reply(exchange, 200, new JSONObject().put("success", true)
                    .put("item", new JSONObject().put("helpdesk_ticket", ticket)).toString());
        } else if (method.equals("GET") && path.equals("support/mobihelp/tickets")) {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, Map<String, String>> ticket : tickets.entrySet()) {
                if (String.valueOf(fields.get("device_uuid")).equals(ticket.getValue().get("device_uuid"))) {
                    list.put(new JSONObject().put("ticket", new JSONObject().put("display_id", ticket.getKey())
                            .put("status", Integer.parseInt(ticket.getValue().get("status")))));
                }
            }
            reply(exchange, 200, list.toString());
        } else if (method.equals("POST") && ticketPath.matches()) {
            Map<String, String> ticket = tickets.get(ticketPath.group(1));
            if (ticket == null) {
                reply(exchange, 404, "{\"success\":false,\"error\":\"no such ticket\"}");
            } else if (ticketPath.group(2).equals("close")) {
                ticket.put("status", "5");
                reply(exchange, 200, "{\"success\":true}");
            } else {
                JSONObject note = new JSONObject().put("id", String.valueOf(++lastNoteId))
                        .put("created_at", format(new Date())).put("source", fields.get("helpdesk_note[source]"));
                JSONObject kept = new JSONObject(fields);
                kept.put("id", note.get("id"));
                ticket.put("notes", new JSONArray(ticket.get("notes")).put(kept).toString());
                reply(exchange, 200, new JSONObject().put("success", true)
                        .put("item", new JSONObject().put("note", note)).toString());
            }
        } else if (method.equals("GET") && path.equals("mobihelp/solutions/articles")) {
            String since = fields.get("updated_since");
            if (since != null && !changedSince(parse(since))) {
                reply(exchange, 200, "{\"no_update\":true}");
            } else {
                reply(exchange, 200, categories.toString());
            }
        } else {
            reply(exchange, 404, "{\"error\":\"not found\"}");
        }
    }

    private boolean changedSince(Date since) throws JSONException {
        for (int c = 0; c < categories.length(); c++) {
            JSONArray folders = categories.getJSONObject(c).getJSONObject("category").getJSONArray("public_folders");
            for (int f = 0; f < folders.length(); f++) {
                JSONArray articles = folders.getJSONObject(f).getJSONArray("published_articles");
                for (int a = 0; a < articles.length(); a++) {
                    String updated = articles.getJSONObject(a).optString("updated_at", null);
                    if (updated == null || parse(updated).after(since)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static JSONObject find(JSONArray array, String wrapper, String id) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = wrapper == null ? array.getJSONObject(i) : array.getJSONObject(i).getJSONObject(wrapper);
            if (item.getString("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static String format(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /** RFC 3339 times, with or without fractions of a second. */
    private static Date parse(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US)
                    .parse(date.replaceFirst("\\.\\d+", ""));
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("bad time " + date);
        }
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    /** The fields of a url-encoded or multipart form; a file field keeps "name (n bytes)". */
    private static Map<String, String> body(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(read(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        if (!type.startsWith("multipart/")) {
            return form(text);
        }
        Map<String, String> fields = new LinkedHashMap<String, String>();
        String boundary = "--" + type.replaceFirst(".*boundary=", "");
        for (String part : text.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (split < 0 || !name.find()) {
                continue;
            }
            String value = part.substring(split + 4, part.length() - 2);
            fields.put(name.group(1), name.group(3) != null ? name.group(3) + " (" + value.length() + " bytes)"
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
