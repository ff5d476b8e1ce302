// Part of the camera stand-in (a device): the TCP camera family. Control socket 7878: bare JSON objects
// framed by brace depth, {"msg_id":n,"token":t[,"type":..][,"param":..]} in, {"rval":r,"msg_id":n,..}
// out, a session token from msg id 257, and notifications {"msg_id":7,"type":..,"param":..}.
// Heartbeat socket 8888: every object is answered with one.
package standin.camera;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class TcpCamera extends CameraStandIn {
    static final int CONTROL_PORT = 7878, HEARTBEAT_PORT = 8888;
    static final int GET = 1, SET = 2, QUERY = 3, NOTIFICATION = 7, TAKE_PHOTO = 16, STOP_TIMELAPSE = 17,
            START_RECORD = 18, STOP_RECORD = 19, RECORD_TIME = 20, FORMAT = 21, RESET = 22, TOKEN = 257;
    static final int ERR_UNKNOWN = -1, ERR_TOKEN = -4;
    /** Paths in notifications are the camera's own: its card is mounted here. */
    static final String CARD_MOUNT = "/tmp/fuse_d/";
    static final List<String> MODES = Arrays.asList(SINGLE, VIDEO, TIMELAPSE, BURST, AEB);

    private final Map<String, String> settings = new LinkedHashMap<>();
    private final List<OutputStream> controlLinks = new CopyOnWriteArrayList<>();
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    private ServerSocket control;
    private ServerSocket heartbeat;
    private volatile int token = -1;

    TcpCamera(File folder) {
        super(folder);
        defaults();
    }

    /** The factory settings: the keys of the SDK's IxtetoCameraSetting, values of its enums. */
    private synchronized void defaults() {
        String[] kv = {"v_resolution", "3840*2160p30", "photo_size", "4000*3000 (4:3)", "c_name", "CAMERA",
                "location_meter", "22", "p_flicker", "50HZ", "c_model", "XB004", "ae_lock", "UNLOCK",
                "subtitle_switch", "OFF", "camera_clock", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
                .format(new Date()), "v_piv", "OFF", "v_type", "MP4", "burst_mode", "3 photos once",
                "timelapse_mode", "5sec", "s_system_type", "NTSC", "s_version", "1.0.0", "p_wb", "Auto",
                "p_meter", "center", "p_exposure", "0", "p_shutter", "100", "p_type", "JPG",
                "p_aebnum", "3 photos once", "s_disconn_record", "OFF", "p_iso", "auto", "s_histo", "OFF",
                "s_style", "Standard", "s_filenum_way", "continue", "s_color", "None", "panorama_angle", "180",
                "panorama_step", "6", "capture_mode", "AUTO", "s_selftimer_count", "0",
                "slow_playback_speed", "1/4", "delayed_interval", "2", "delayed_duration", "10",
                "delayed_save_opt", "OFF", "slow_motion_reso", "1280*720p120", "s_mctf", "ON",
                "s_zoomfactor", "100", "ApertureValue", "2.8", "FocusMode", "AF", "FocusMode_Distance", "0",
                "ColorTemperature", "5500"};
        for (int i = 0; i < kv.length; i += 2) {
            settings.put(kv[i], kv[i + 1]);
        }
    }

    @Override
    void openFamily(HttpServer http) throws IOException {
        control = listen(CONTROL_PORT);
        heartbeat = listen(HEARTBEAT_PORT);
        threads.execute(() -> accept(control, true));
        threads.execute(() -> accept(heartbeat, false));
    }

    private static ServerSocket listen(int port) throws IOException {
        ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(HOST, port));
        return s;
    }

    @Override
    void closeFamily() {
        for (ServerSocket s : new ServerSocket[] {control, heartbeat}) {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (IOException ignored) {
                // closing anyway
            }
        }
        for (Socket s : sockets) {
            try {
                s.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    private void accept(ServerSocket server, boolean isControl) {
        while (!stopped) {
            try {
                Socket s = server.accept();
                sockets.add(s);
                if (stopped) {
                    // accepted as the camera went off, after it closed its links: this one closes too
                    s.close();
                    return;
                }
                threads.execute(() -> serve(s, isControl));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Reads objects by brace depth, one byte a character, and answers each unless silent. */
    private void serve(Socket s, boolean isControl) {
        OutputStream out = null;
        try {
            out = s.getOutputStream();
            if (isControl) {
                controlLinks.add(out);
            }
            InputStream in = new BufferedInputStream(s.getInputStream());
            StringBuilder msg = new StringBuilder();
            int depth = 0;
            int ch;
            while ((ch = in.read()) != -1) {
                if (ch == '{') {
                    depth++;
                } else if (ch == '}') {
                    depth = Math.max(0, depth - 1);
                }
                if (depth > 0 || ch == '}') {
                    msg.append((char) ch);
                }
                if (depth == 0 && msg.length() > 0) {
                    String text = msg.toString();
                    msg.setLength(0);
                    Map<String, Object> req;
                    try {
                        req = Json.parseObject(text);
                    } catch (IllegalArgumentException malformed) {
                        continue;
                    }
                    if (!silent) {
                        write(out, isControl ? answer(req) : Json.map("rval", 0, "msg_id", req.get("msg_id")));
                    }
                }
            }
        } catch (Exception e) {
            // the link ends: the app reconnects
        } finally {
            controlLinks.remove(out);
            sockets.remove(s);
            try {
                s.close();
            } catch (IOException ignored) {
                // closed
            }
        }
    }

    private static void write(OutputStream out, Map<String, Object> msg) throws IOException {
        synchronized (out) {
            out.write(Json.write(msg).getBytes("US-ASCII"));
            out.flush();
        }
    }

    private static int number(Object o) {
        try {
            return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    Map<String, Object> answer(Map<String, Object> req) {
        int id = number(req.get("msg_id"));
        Map<String, Object> reply = Json.map("rval", 0, "msg_id", id);
        if (id == TOKEN) {
            synchronized (this) {
                token++;
                token = Math.max(token, 1);
                reply.put("param", token);
            }
            return reply;
        }
        if (req.containsKey("token") && number(req.get("token")) != token) {
            reply.put("rval", ERR_TOKEN);
            return reply;
        }
        String type = req.get("type") == null ? null : String.valueOf(req.get("type"));
        String param = req.get("param") == null ? null : String.valueOf(req.get("param"));
        int rval = 0;
        switch (id) {
            case GET:
            case SET:
                rval = id == SET ? set(type, param) : 0;
                String value = get(type);
                if (value == null) {
                    rval = ERR_UNKNOWN;
                } else {
                    reply.put("type", type);
                    reply.put("param", value);
                }
                break;
            case QUERY:
                reply.put("param", "status".equals(type) ? status() : settingList());
                break;
            case TAKE_PHOTO:
                rval = takePhoto();
                break;
            case STOP_TIMELAPSE:
                rval = stopTimelapse();
                break;
            case START_RECORD:
                rval = startRecord();
                break;
            case STOP_RECORD:
                rval = stopRecord();
                break;
            case RECORD_TIME:
                reply.put("param", recordSeconds() + "|0");
                break;
            case FORMAT:
                rval = format();
                break;
            case RESET:
                rval = reset();
                break;
            default:
                rval = ERR_UNKNOWN;
        }
        if (rval == ERR_CARD) {
            // a card that cannot take the file is notified along with the refusal
            later("card", card.status());
        }
        reply.put("rval", rval);
        return reply;
    }

    @Override
    public String setting(String key) {
        return get(key);
    }

    private synchronized String get(String key) {
        return "mode".equals(key) ? mode : key == null ? null : settings.get(key);
    }

    private int set(String key, String value) {
        if (value == null || get(key) == null) {
            return ERR_UNKNOWN;
        }
        if ("mode".equals(key)) {
            return MODES.contains(value) ? changeMode(value) : ERR_UNKNOWN;
        }
        synchronized (this) {
            settings.put(key, value);
        }
        if (key.equals("p_iso") || key.equals("p_shutter") || key.equals("p_exposure")) {
            later("camera_exposure_param", null);
        }
        return 0;
    }

    private synchronized int reset() {
        if (!IDLE.equals(activity)) {
            return ERR_BUSY;
        }
        defaults();
        changeMode(SINGLE);
        return 0;
    }

    private synchronized List<Object> settingList() {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String> e : settings.entrySet()) {
            list.add(Json.map(e.getKey(), e.getValue()));
        }
        return list;
    }

    private synchronized List<Object> status() {
        return new ArrayList<Object>(Arrays.asList(Json.map("camera_status", activity),
                Json.map("card_status", card.status()), Json.map("mode", mode),
                Json.map("ae_lock", settings.get("ae_lock")), Json.map("sd_free", String.valueOf(card.free() >> 20)),
                Json.map("photo_num", photosLeft() + "|0"), Json.map("video_num", videoSecondsLeft() + "|0"),
                Json.map("rec_time", String.valueOf(recordSeconds())),
                Json.map("photo_size", settings.get("photo_size")), Json.map("c_model", settings.get("c_model"))));
    }

    @Override
    void announce(String type, String param) {
        if (silent) {
            return;
        }
        Object p = param;
        if ("camera_exposure_param".equals(type)) {
            synchronized (this) {
                p = Arrays.asList(Json.map("iso", settings.get("p_iso")),
                        Json.map("shutter", settings.get("p_shutter")), Json.map("param", settings.get("p_exposure")));
            }
        } else if (type.equals("photo_taken") || type.equals("saved_one") || type.equals("video_record_complete")) {
            p = CARD_MOUNT + param;
        }
        Map<String, Object> msg = Json.map("msg_id", NOTIFICATION, "type", type, "param", p);
        for (OutputStream out : controlLinks) {
            try {
                write(out, msg);
            } catch (IOException e) {
                controlLinks.remove(out);
            }
        }
    }

    @Override
    int burstCount() {
        return leadingNumber(get("burst_mode"), 3);
    }

    @Override
    int aebCount() {
        return leadingNumber(get("p_aebnum"), 3);
    }

    @Override
    int timelapseSeconds() {
        return leadingNumber(get("timelapse_mode"), 5);
    }

    @Override
    String[] photoTypes() {
        return photoTypesOf(get("p_type"));
    }

    @Override
    String videoType() {
        return get("v_type");
    }

    @Override
    String videoResolution() {
        return get("v_resolution");
    }

    @Override
    double exposure() {
        try {
            return Double.parseDouble(get("p_exposure"));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Override
    boolean histogramOn() {
        return "ON".equals(get("s_histo"));
    }
}
