// Stand-in for the flight-record cloud (the maker's server, not in the project) that the flight-record list
// and its management popup (com.ixteto.starlink.flightrecord) talk to: a plain HTTP server on 127.0.0.1 that
// answers the signed form actions POSTed to SignModel.getPersonalCenterUrl() and keeps in memory the records
// it is sent (their fields, favourite flag and uploaded zip) per ixtetoId, with a storage quota. Actions it
// does not know (login, queryProducts, ...) are passed on to the account stand-in when one is given.
package standin.flightrecord;

import com.ixteto.sdk.IxtetoCommunity.utils.IxtetoMD5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class FlightRecordCloud {
    /** Records returned per fetchFlyrecord page. */
    public static final int PAGE_SIZE = 20;
    private static final String[] RECORD_FIELDS = {"proSN", "flyDistance", "flyTimeDuration", "flyMaxAltitude",
            "videoTimeDuration", "takeoffTime", "locationName", "imageCount", "videoCount", "firewareInfo"};

    /** One flight record of a user: the fields of its upload task and, once uploaded, its zip. */
    public static class Record {
        public final int id;
        public final String owner;
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final String createTime;
        public boolean favorite;
        public String oriFilename;
        public String uniqFilename;
        public byte[] zip;

        Record(int id, String owner, String createTime) {
            this.id = id;
            this.owner = owner;
            this.createTime = createTime;
        }
    }

    private final List<Record> records = new ArrayList<>();
    private final long quota;
    private final String accountUrl;
    private HttpServer server;

    /**
     * @param quota      storage per user in bytes
     * @param accountUrl base URL of the account stand-in for the other actions, or null
     */
    public FlightRecordCloud(long quota, String accountUrl) {
        this.quota = quota;
        this.accountUrl = accountUrl;
    }

    public FlightRecordCloud start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/personalcenter", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                onAction(exchange);
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL for the client's setting (system property ixteto.community.url). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized List<Record> getRecords(String ixtetoId) {
        List<Record> own = new ArrayList<>();
        for (Record record : records) {
            if (record.owner.equalsIgnoreCase(ixtetoId)) {
                own.add(record);
            }
        }
        return own;
    }

    private void onAction(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        Map<String, String> fileNames = new LinkedHashMap<>();
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), fields, files, fileNames);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), fields);
        }
        String action = fields.get("a");
        if (!isOwnAction(action)) {
            forward(exchange, body, type);
            return;
        }
        JSONObject reply = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            int code;
            synchronized (this) {
                if (!signOk(fields)) {
                    code = -100;
                } else if (empty(fields.get("ixtetoId")) || empty(fields.get("actCode")) || empty(fields.get("userCode"))) {
                    code = -108;
                } else if ("downloadFlyrecordFile".equals(action)) {
                    Record record = find(fields.get("ixtetoId"), fields.get("flyrecordId"));
                    if (record == null || record.zip == null || !record.uniqFilename.equals(fields.get("uniqFilename"))) {
                        send(exchange, 404, "text/plain", new byte[0]);
                    } else {
                        send(exchange, 200, "application/zip", record.zip);
                    }
                    return;
                } else {
                    code = handle(action, fields, files, fileNames, data);
                }
            }
            reply.put("code", code).put("data", data);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static boolean isOwnAction(String action) {
        return Arrays.asList("fetchFlyrecord", "markFlyidFavorite", "unmarkFlyidFavorite", "reqUploadFlyrecordTask",
                "fetchUserRecordsInfo", "uploadFlyRecord", "downloadFlyrecordFile", "delHistories").contains(action);
    }

    /** Runs one action, fills data and returns the reply code (1 = done). */
    private int handle(String action, Map<String, String> f, Map<String, byte[]> files, Map<String, String> fileNames,
                       JSONObject data) throws JSONException {
        String owner = f.get("ixtetoId");
        switch (action) {
            case "fetchFlyrecord":
                return fetch(owner, f, data);
            case "markFlyidFavorite":
            case "unmarkFlyidFavorite":
                for (String id : f.get("flyrecordIds").split(",")) {
                    Record record = find(owner, id.trim());
                    if (record == null) return -1002;
                    record.favorite = action.equals("markFlyidFavorite");
                }
                return 1;
            case "reqUploadFlyrecordTask":
                for (Record record : getRecords(owner)) {
                    if (record.fields.get("proSN").equals(f.get("proSN"))
                            && record.fields.get("takeoffTime").equals(f.get("takeoffTime"))) {
                        data.put("dupfileflyid", String.valueOf(record.id));
                        return -1001;
                    }
                }
                Record record = new Record(records.isEmpty() ? 1 : records.get(records.size() - 1).id + 1, owner,
                        format(System.currentTimeMillis()));
                for (String field : RECORD_FIELDS) {
                    record.fields.put(field, f.get(field) == null ? "" : f.get(field));
                }
                records.add(record);
                data.put("flyrecordId", String.valueOf(record.id));
                return 1;
            case "fetchUserRecordsInfo":
                data.put("UserRecordsInfo", new JSONObject().put("spaceQuota", quota).put("spaceInUse", inUse(owner)));
                return 1;
            case "uploadFlyRecord":
                record = find(owner, f.get("flyrecordId"));
                byte[] zip = files.get("userfile");
                if (record == null) return -1002;
                if (zip == null || zip.length == 0) return -105;
                if (record.zip != null) {
                    data.put("dupfileflyid", String.valueOf(record.id));
                    return -1001;
                }
                if (inUse(owner) + zip.length > quota) return -1003;
                record.zip = zip;
                record.oriFilename = fileNames.get("userfile");
                record.uniqFilename = UUID.randomUUID().toString().replace("-", "") + ".zip";
                record.favorite = Boolean.parseBoolean(f.get("favorite"));
                return 1;
            case "delHistories":
                return deleteOldest(owner, Long.parseLong(f.get("delSize")), Boolean.parseBoolean(f.get("delFavorite")));
            default:
                return -1;
        }
    }

    /** Uploaded records of the user in the period (takeoffTimeFrom or takeoffTimeTo), newest first, a page at a time. */
    private int fetch(String owner, Map<String, String> f, JSONObject data) throws JSONException {
        long from = f.containsKey("takeoffTimeFrom") ? parse(f.get("takeoffTimeFrom")) : Long.MIN_VALUE;
        long to = f.containsKey("takeoffTimeTo") ? parse(f.get("takeoffTimeTo")) : Long.MAX_VALUE;
        if (from == -1 || to == -1) return -105;
        boolean favoritesOnly = Boolean.parseBoolean(f.get("searchFavorited"));
        List<Record> found = new ArrayList<>();
        for (Record record : getRecords(owner)) {
            long takeoff = parse(record.fields.get("takeoffTime"));
            if (record.zip != null && takeoff >= from && takeoff <= to && (!favoritesOnly || record.favorite)) {
                found.add(record);
            }
        }
        Collections.reverse(found);
        int offset = empty(f.get("idOffset")) ? 0 : Integer.parseInt(f.get("idOffset"));
        JSONArray page = new JSONArray();
        for (int i = offset; i < found.size() && i < offset + PAGE_SIZE; i++) {
            Record record = found.get(i);
            JSONObject item = new JSONObject().put("flyrecordId", String.valueOf(record.id));
            for (Map.Entry<String, String> field : record.fields.entrySet()) {
                item.put(field.getKey(), field.getValue());
            }
            item.put("flyrecordIdCreateTime", record.createTime).put("isFavorite", record.favorite)
                    .put("files", new JSONArray().put(new JSONObject().put("oriFilename", record.oriFilename)
                            .put("uniqFilename", record.uniqFilename)));
            page.put(item);
        }
        data.put("flyreIdAmount", found.size()).put("itemCounts", PAGE_SIZE).put("flyrecordIds", page);
        return 1;
    }

    /** Deletes the user's oldest uploaded records (favourites only when asked) until delSize bytes are free. */
    private int deleteOldest(String owner, long delSize, boolean delFavorite) {
        List<Record> own = getRecords(owner);
        Collections.sort(own, new Comparator<Record>() {
            @Override
            public int compare(Record a, Record b) {
                return Long.compare(parse(a.fields.get("takeoffTime")), parse(b.fields.get("takeoffTime")));
            }
        });
        long freed = 0;
        for (Record record : own) {
            if (freed >= delSize) break;
            if (record.zip != null && (delFavorite || !record.favorite)) {
                freed += record.zip.length;
                records.remove(record);
            }
        }
        return freed >= delSize ? 1 : -1003;
    }

    private long inUse(String owner) {
        long size = 0;
        for (Record record : getRecords(owner)) {
            size += record.zip == null ? 0 : record.zip.length;
        }
        return size;
    }

    private Record find(String owner, String id) {
        for (Record record : getRecords(owner)) {
            if (String.valueOf(record.id).equals(id)) return record;
        }
        return null;
    }

    /** Passes an action of the account cloud on to the account stand-in, or answers code -1 without one. */
    private void forward(HttpExchange exchange, byte[] body, String type) throws IOException {
        if (accountUrl == null) {
            send(exchange, 200, "application/json;charset=utf-8", "{\"code\":-1,\"data\":{}}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(accountUrl + exchange.getRequestURI()).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (type != null) connection.setRequestProperty("Content-Type", type);
        OutputStream out = connection.getOutputStream();
        out.write(body);
        out.close();
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        send(exchange, status, connection.getContentType(), in == null ? new byte[0] : readAll(in));
    }

    /** _sign must be the MD5 of the other fields but "a" and the file, as name=value joined by "&", in sent order. */
    private static boolean signOk(Map<String, String> fields) {
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (!field.getKey().equals("a") && !field.getKey().equals("_sign")) {
                signed.append(signed.length() > 0 ? "&" : "").append(field.getKey()).append('=').append(field.getValue());
            }
        }
        return IxtetoMD5Util.getMD5String(signed.toString()).equals(fields.get("_sign"));
    }

    private static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz", Locale.US).format(time);
    }

    /** "yyyy-MM-dd HH:mm:ss zzz" as the app sends it; -1 when unreadable. */
    private static long parse(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz", Locale.US).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String body, Map<String, String> fields) throws IOException {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Text parts go to fields, file parts (with a filename) to files and fileNames. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields,
                                       Map<String, byte[]> files, Map<String, String> fileNames) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.replace("\"", "");
        for (String part : text.split(delimiter)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attribute(headers, "name");
            if (name == null) continue;
            String fileName = attribute(headers, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                files.put(name, bytes);
                fileNames.put(name, fileName);
            } else {
                fields.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) at = headers.indexOf(";" + key + "=\"");
        if (at < 0) return null;
        int start = at + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    /** Usage: FlightRecordCloud &lt;port&gt; [quota in bytes, default 100 MB] [account stand-in base URL] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8092;
        long quota = args.length > 1 ? Long.parseLong(args[1]) : 100L * 1024 * 1024;
        FlightRecordCloud cloud = new FlightRecordCloud(quota, args.length > 2 ? args[2] : null).start(port);
        System.out.println("flight-record cloud on " + cloud.getBaseUrl() + "/personalcenter");
    }
}
