// Stand-in for the weather server that the home screen asks (common.widget.WeatherInfo); the
// real service is not rebuilt. It listens on 127.0.0.1 and answers
//   GET  /weather?lat=..&lon=..   -> {"windSpeed":..,"temp":..,"windDirection":"..","rainVolume":..}
//   POST /weather?lat=..&lon=..&temp=..&windSpeed=..&windDirection=..&rainVolume=..
// The POST sets the conditions of the 1-degree cell holding that position; a GET of a cell that
// was never set gets conditions worked out from the latitude (colder towards the poles, calm,
// dry). temp is in Kelvin, windSpeed in m/s, rainVolume in mm.
package standin.weather;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WeatherServer {

    private static final class Conditions {
        double temp;
        double windSpeed;
        String windDirection;
        double rainVolume;
    }

    private final ServerSocket serverSocket;
    private final Map<String, Conditions> cells = new ConcurrentHashMap<>();
    private volatile boolean running = true;

    /** Listens on 127.0.0.1 at the port (0: any free port). */
    public WeatherServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "weather-standin");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** The base URL to put in the "ixteto.weather.url" property. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() throws IOException {
        running = false;
        serverSocket.close();
    }

    private void acceptLoop() {
        while (running) {
            try (Socket socket = serverSocket.accept()) {
                handle(socket);
            } catch (IOException e) {
                if (running) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void handle(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String requestLine = in.readLine();
        String line;
        while ((line = in.readLine()) != null && !line.isEmpty()) {
            // headers are not needed
        }
        int status = 200;
        String body;
        String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
        if (parts.length < 2) {
            status = 400;
            body = "{\"error\":\"bad request\"}";
        } else {
            String target = parts[1];
            String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
            Map<String, String> query = parseQuery(target.contains("?") ? target.substring(target.indexOf('?') + 1) : "");
            if (!"/weather".equals(path)) {
                status = 404;
                body = "{\"error\":\"not found\"}";
            } else {
                try {
                    double lat = Double.parseDouble(query.get("lat"));
                    double lon = Double.parseDouble(query.get("lon"));
                    if ("POST".equals(parts[0])) {
                        cells.put(cellKey(lat, lon), fromQuery(query, conditionsAt(lat, lon)));
                    }
                    body = toJson(conditionsAt(lat, lon));
                } catch (RuntimeException e) {
                    status = 400;
                    body = "{\"error\":\"lat and lon are required numbers\"}";
                }
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: application/json\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    private static String cellKey(double lat, double lon) {
        return (int) Math.floor(lat) + "," + (int) Math.floor(lon);
    }

    private Conditions conditionsAt(double lat, double lon) {
        Conditions set = cells.get(cellKey(lat, lon));
        if (set != null) {
            return set;
        }
        Conditions worked = new Conditions();
        worked.temp = 273.15 + 30 - 0.5 * Math.abs(lat);
        worked.windSpeed = 0;
        worked.windDirection = "N";
        worked.rainVolume = 0;
        return worked;
    }

    private static Conditions fromQuery(Map<String, String> query, Conditions base) {
        Conditions conditions = new Conditions();
        conditions.temp = query.containsKey("temp") ? Double.parseDouble(query.get("temp")) : base.temp;
        conditions.windSpeed = query.containsKey("windSpeed") ? Double.parseDouble(query.get("windSpeed")) : base.windSpeed;
        conditions.windDirection = query.containsKey("windDirection") ? query.get("windDirection") : base.windDirection;
        conditions.rainVolume = query.containsKey("rainVolume") ? Double.parseDouble(query.get("rainVolume")) : base.rainVolume;
        return conditions;
    }

    private static String toJson(Conditions c) {
        return String.format(Locale.US, "{\"windSpeed\":%.2f,\"temp\":%.2f,\"windDirection\":\"%s\",\"rainVolume\":%.2f}",
                c.windSpeed, c.temp, c.windDirection.replace("\"", ""), c.rainVolume);
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return map;
    }

    /** java ... standin.weather.WeatherServer [port]  (default 8095) */
    public static void main(String[] args) throws Exception {
        WeatherServer server = new WeatherServer(args.length > 0 ? Integer.parseInt(args[0]) : 8095);
        System.out.println("weather stand-in listening on " + server.getUrl());
        Thread.currentThread().join();
    }
}
