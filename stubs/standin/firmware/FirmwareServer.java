// Stand-in for the maker's firmware-update server (IxtetoFirmwareConfig.url_checkupdaterver): an
// HTTP server on 127.0.0.1 that answers the three GETs of IxtetoFirmwareUtils from a data folder:
//   GET /UpdateService/FirmwareUpdateAddrServlet/      {"checkUpdateVer": <query address>}
//   GET /UpdateService/CheckUpdateVer?type&language   {"data":[{"data":[{"version","downurl","md5",
//                                                     "summary","file-size"}]}]} for the type
//   GET /files/<name>                                 the listed update files
// The types (1013 the aircraft firmware, 1014 the update header) come from updates.properties in
// the data folder: <type>.file, <type>.version, <type>.summary[.<language>]; md5 and size are taken
// from the files themselves. An unknown type or a missing file gives HTTP 404.
package standin.firmware;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirmwareServer {
    public static final String ADDRESS_PATH = "/UpdateService/FirmwareUpdateAddrServlet/";
    public static final String QUERY_PATH = "/UpdateService/CheckUpdateVer";

    private final File dataDir;
    private HttpServer server;

    public FirmwareServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts on 127.0.0.1 at the port (0: any free one) and returns the check address. */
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
        return getBaseUrl() + ADDRESS_PATH;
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
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", new byte[0]);
        } else if (ADDRESS_PATH.equals(path)) {
            JsonObject o = new JsonObject();
            o.addProperty("checkUpdateVer", getBaseUrl() + QUERY_PATH);
            sendJson(exchange, o);
        } else if (QUERY_PATH.equals(path)) {
            Map<String, String> q = parseQuery(exchange.getRequestURI().getRawQuery());
            JsonObject entry = entry(q.get("type"), q.get("language"));
            if (entry == null) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            JsonArray inner = new JsonArray();
            inner.add(entry);
            JsonObject group = new JsonObject();
            group.add("data", inner);
            JsonArray outer = new JsonArray();
            outer.add(group);
            JsonObject o = new JsonObject();
            o.add("data", outer);
            sendJson(exchange, o);
        } else if (path.startsWith("/files/")) {
            File f = new File(dataDir, path.substring("/files/".length()));
            if (f.getName().isEmpty() || !f.getParentFile().equals(dataDir) || !f.isFile()) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            send(exchange, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** The listed update of a type, or null when the type or its file is unknown. */
    private JsonObject entry(String type, String language) throws Exception {
        Properties p = new Properties();
        try (Reader r = new InputStreamReader(new FileInputStream(new File(dataDir, "updates.properties")), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        String name = p.getProperty(type + ".file");
        File file = name == null ? null : new File(dataDir, name);
        if (file == null || !file.isFile()) {
            return null;
        }
        JsonObject e = new JsonObject();
        e.addProperty("version", p.getProperty(type + ".version", ""));
        e.addProperty("downurl", getBaseUrl() + "/files/" + name);
        e.addProperty("md5", md5(file));
        e.addProperty("summary", p.getProperty(type + ".summary." + language, p.getProperty(type + ".summary", "")));
        e.addProperty("file-size", file.length());
        return e;
    }

    private static String md5(File file) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static Map<String, String> parseQuery(String raw) throws Exception {
        Map<String, String> m = new HashMap<>();
        if (raw == null) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static void sendJson(HttpExchange exchange, JsonObject o) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        File data = new File(args.length > 0 ? args[0] : "stubs/standin/firmware/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8070;
        String url = new FirmwareServer(data).start(port);
        System.out.println("firmware-update server stand-in: check address " + url + " (data " + data.getAbsolutePath() + ")");
    }
}
