// Part of the camera stand-in (a device): the HTTP camera family. POST /camera takes
// {"method":"<Name>","params":{..},"id":n} and answers {"status":s,"result":{..},"id":n} (status 0 = ok);
// GET /events streams JSON objects ({"Type":..,"Seq":n, fields}) while the link is open, a SystemStatus
// one every second. Settings are kept as the groups that GetAllSettings reports; SetX merges its params
// into group X and GetX reads it back.
package standin.camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

class HttpCamera extends CameraStandIn {
    static final int ERR_UNKNOWN = -1;
    private static final List<String> MODES = Arrays.asList(SINGLE, VIDEO, TIMELAPSE, BURST, AEB);
    private static final List<String> HTTP_MODES = Arrays.asList("Single", "Record", "Timelapse", "Burst", "AEB");

    private final Map<String, Object> groups = new LinkedHashMap<>();
    private final List<BlockingQueue<Map<String, Object>>> listeners = new CopyOnWriteArrayList<>();
    private final AtomicLong seq = new AtomicLong();

    HttpCamera(File folder) {
        super(folder);
        defaults();
    }

    /** The factory settings, grouped and typed as the SDK's IxtetoCameraHttpSettingEntity holds them. */
    private synchronized void defaults() {
        groups.clear();
        Object[] g = {"AELock", Json.map("Locked", 0L),
                "RecordingSettings", Json.map("EnableAudio", 1L, "EnableSubtitle", 0L, "FileFormat", "MP4"),
                "VideoSourceConfiguration", Json.map("ApertureValue", 2.8, "FocalLength", 8.8, "VideoStandard", "NTSC",
                        "AntiFlicker", "50HZ", "Rotation", 0L, "Enable3DNR", 1L),
                "ImageStyle", Json.map("Style", "Standard", "Contrast", 64L, "Sharpness", 64L, "Saturation", 64L,
                        "Brightness", 64L, "Hue", 64L),
                "ImageSettings", Json.map("Brightness", 64L, "Contrast", 64L, "Saturation", 64L, "Hue", 64L,
                        "Sharpness", 64L),
                "WhiteBalance", Json.map("Mode", "Auto", "ColorTemperature", 5500L),
                "ImageColor", Json.map("Color", "None"),
                "CameraGear", Json.map("Gear", "Auto"),
                "ImageISO", Json.map("ISO", 100L),
                "ImageExposure", Json.map("Exposure", 0.0),
                "ShutterSpeed", Json.map("Shutter", "100"), // 1/100 s, reported by its denominator
                "IRIS", Json.map("IrisValue", 2.8),
                "ZoomFactor", Json.map("ZoomValue", 100L),
                "HistogramSettings", Json.map("Enable", 0L),
                "Focus", Json.map("Mode", "AF", "Position", 0L, "AssistFocusEnable", 0L,
                        "AFMeter", Json.map("Mode", "Average")),
                "LocationMeter", Json.map("X", 4L, "Y", 2L),
                "GoalArea", Json.map("StartX", 0.0, "StartY", 0.0, "Width", 0.0, "Hight", 0.0),
                "PhotoTakingSettings", Json.map("PicType", "JPG", "Resolution", "5376x3024",
                        "SingleModeSettings", Json.map("DelaySeconds", 0L, "EnableHDR", 0L),
                        "BurstModeSettings", Json.map("NumPhotosPerSecond", 3L),
                        "AEBModeSettings", Json.map("NumPhotosAtOnce", 3L),
                        "TimelapseModeSettings", Json.map("Interval", 5L, "Duration", 0L, "VideoFramerate", 30L,
                                "ComposeVideo", 0L)),
                "AudioSourceConfiguration", Json.map("CaptureTone", 1L, "MicVolume", 50L, "RecordTone", 1L,
                        "EnableSpeaker", 1L, "SpeakerVolume", 50L),
                "FileNamingMode", Json.map("Mode", "Continue"),
                "WiFiConfiguration", Json.map("SSID", "CAMERA", "Password", "12345678", "Band", 0L, "FactoryMode", 0L),
                "SystemDateAndTime", Json.map("TimeZone", 0L, "DateTime",
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date())),
                "DeviceInformation", Json.map("ProtocolVersion", 1L, "FirmwareVersion", "1.0.0",
                        "Manufacturer", "stand-in", "SerialNumber", "CAM0000001", "HardwareId", "1",
                        "DeviceType", "Camera", "DeviceModel", "XB008"),
                "VideoEncoderConfiguration", new ArrayList<Object>(Collections.singletonList(
                        Json.map("StreamId", 0L, "Resolution", "3840*2160p30")))};
        for (int i = 0; i < g.length; i += 2) {
            groups.put((String) g[i], g[i + 1]);
        }
    }

    @Override
    void openFamily(HttpServer http) {
        http.createContext("/camera", ex -> serve(ex, this::command));
        http.createContext("/events", ex -> serve(ex, this::events));
        timer.scheduleAtFixedRate(() -> {
            publish(systemStatus());
            if (histogramOn()) {
                List<Object> levels = new ArrayList<>();
                for (int v : histogram()) {
                    levels.add(v);
                }
                publish(Json.map("Type", "Histogram", "PixelsPerLevel", levels));
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    @Override
    void closeFamily() {
        listeners.clear();
    }

    // ---- state as the HTTP family names it ------------------------------------------------

    @SuppressWarnings("unchecked")
    private synchronized Object at(String... path) {
        Object o = groups;
        for (String key : path) {
            o = o instanceof Map ? ((Map<String, Object>) o).get(key)
                    : o instanceof List && !((List<Object>) o).isEmpty() ? ((Map<String, Object>) ((List<Object>) o).get(0)).get(key) : null;
        }
        return o;
    }

    @Override
    public String setting(String key) {
        Object o = "mode".equals(key) ? mode : at(key.split("\\."));
        return o == null ? null : String.valueOf(o);
    }

    private int integer(String... path) {
        Object o = at(path);
        return o instanceof Number ? ((Number) o).intValue() : 0;
    }

    private static String httpMode(String mode) {
        return HTTP_MODES.get(Math.max(0, MODES.indexOf(mode)));
    }

    private String httpActivity() {
        return RECORD.equals(activity) ? "Recording" : CAPTURE.equals(activity) ? "TakingPhoto" : "Idle";
    }

    private static String httpCard(String status) {
        switch (status) {
            case "CARD_READY": return "Ready";
            case "NO_CARD": return "NoCard";
            case "CARD_FULL": return "Full";
            default: return "Error";
        }
    }

    private Map<String, Object> sdCardStatus() {
        return Json.map("CardStatus", httpCard(card.status()), "RemainCaptureNum", photosLeft(),
                "RemainRecordTime", videoSecondsLeft(), "CurrentRecordTime", recordSeconds(),
                "TotalSpace", card.capacity(), "FreeSpace", card.free());
    }

    private Map<String, Object> systemStatus() {
        Map<String, Object> s = Json.map("Type", "SystemStatus", "SystemStatus", httpActivity(),
                "SDCardStatus", httpCard(card.status()));
        Map<String, Object> sd = sdCardStatus();
        sd.remove("CardStatus");
        s.putAll(sd);
        s.putAll(Json.map("CameraType", at("DeviceInformation", "DeviceModel"), "ApertureValue", at("IRIS", "IrisValue"),
                "ExposureValue", at("ImageExposure", "Exposure"), "ShutterSpeed", at("ShutterSpeed", "Shutter"),
                "ISOValue", at("ImageISO", "ISO")));
        return s;
    }

    // ---- /events --------------------------------------------------------------------------

    /** Queues an event for every open /events link; each gets the next Seq and the current mode. */
    private void publish(Map<String, Object> event) {
        if (silent) {
            return;
        }
        event.put("Seq", seq.incrementAndGet());
        event.put("CurrentMode", httpMode(mode));
        for (BlockingQueue<Map<String, Object>> q : listeners) {
            q.offer(event);
        }
    }

    private void events(HttpExchange ex) throws IOException {
        BlockingQueue<Map<String, Object>> queue = new LinkedBlockingQueue<>();
        listeners.add(queue);
        try {
            ex.sendResponseHeaders(200, 0);
            OutputStream out = ex.getResponseBody();
            publish(systemStatus());
            while (!stopped && !silent) {
                Map<String, Object> event = queue.poll(200, TimeUnit.MILLISECONDS);
                if (event != null) {
                    out.write(Json.write(event).getBytes("US-ASCII"));
                    out.flush();
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            listeners.remove(queue);
            ex.close();
        }
    }

    @Override
    void announce(String type, String param) {
        switch (type) {
            case "mode": publish(systemStatus()); break;
            case "singal_capture_start":
            case "continue_burst_start":
            case "aeb_capture_start":
            case "continue_capture_start": publish(Json.map("Type", "PhotoTakingStarted")); break;
            case "photo_taken": publish(Json.map("Type", "PhotoTaken", "FilePath", param)); break;
            case "saved_one": publish(Json.map("Type", "PhotoSavedOne", "FilePath", param)); break;
            case "start_video_record": publish(Json.map("Type", "RecordingStarted")); break;
            case "video_record_complete": publish(Json.map("Type", "RecordingStopped", "FilePath", param)); break;
            case "card": publish(Json.map("Type", "SDCardStatus", "SDCardStatus", httpCard(param))); break;
            default: publish(Json.map("Type", "PhotoTakingStopped"));
        }
    }

    // ---- /camera --------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private void command(HttpExchange ex) throws IOException {
        Map<String, Object> req = Json.parseObject(new String(SdCard.readAll(ex.getRequestBody()), "UTF-8"));
        String method = String.valueOf(req.get("method"));
        Map<String, Object> params = req.get("params") instanceof Map ? (Map<String, Object>) req.get("params")
                : new LinkedHashMap<>();
        Map<String, Object> reply = Json.map("status", 0);
        int status;
        synchronized (this) {
            Object result = get(method);
            status = result != null ? 0 : method.startsWith("Get") ? ERR_UNKNOWN : run(method, params);
            if (result != null) {
                reply.put("result", Json.parse(Json.write(result)));
            }
        }
        if (status == 0 && method.startsWith("Set")) {
            publish(systemStatus());
        }
        reply.put("status", status);
        reply.put("id", req.get("id"));
        SdCard.sendJson(ex, reply);
    }

    /** The result of a Get method, or null when it is no Get method the camera knows. */
    private Object get(String method) {
        switch (method) {
            case "GetAllSettings":
                Map<String, Object> all = new LinkedHashMap<>(groups);
                all.put("SystemStatus", Json.map("SystemStatus", httpActivity(), "CurrentMode", httpMode(mode)));
                all.put("SDCardStatus", sdCardStatus());
                all.put("CameraMode", Json.map("Mode", httpMode(mode)));
                return all;
            case "GetSystemStatus":
                return Json.map("SystemStatus", httpActivity(), "CurrentMode", httpMode(mode),
                        "CameraType", at("DeviceInformation", "DeviceModel"));
            case "GetSDCardStatus":
                return sdCardStatus();
            case "GetCameraMode":
                return Json.map("Mode", httpMode(mode));
            case "GetPictureInVideoStatus":
                return Json.map("TimeLeft", 0, "Supported", 0, "Captured", 0);
            case "GetFocus":
                Map<String, Object> focus = new LinkedHashMap<>(group("Focus"));
                focus.put("ObjectDistance", focus.get("Position"));
                return focus;
            case "GetVideoEncoderConfiguration":
                return ((List<?>) groups.get("VideoEncoderConfiguration")).get(0);
            default:
                return method.startsWith("Get") ? groups.get(method.substring(3)) : null;
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> group(String name) {
        Object g = groups.get(name);
        return g instanceof Map ? (Map<String, Object>) g : null;
    }

    /** Runs a Set or Start/Stop method; returns the status for the reply. */
    @SuppressWarnings("unchecked")
    private int run(String method, Map<String, Object> params) {
        switch (method) {
            case "StartTakePhotos": return takePhoto();
            case "StopTakePhotos": return stopTimelapse();
            case "StartRecording": return startRecord();
            case "StopRecording": return stopRecord();
            case "StartFormatSDCard": return format();
            case "StartFactoryReset":
                if (!IDLE.equals(activity)) {
                    return ERR_BUSY;
                }
                defaults();
                return changeMode(SINGLE);
            case "SetCameraMode":
                int m = HTTP_MODES.indexOf(String.valueOf(params.get("Mode")));
                return m < 0 ? ERR_UNKNOWN : changeMode(MODES.get(m));
            case "SetVideoEncoderConfiguration":
                merge((Map<String, Object>) ((List<?>) groups.get("VideoEncoderConfiguration")).get(0), params);
                return 0;
            case "SetFocus":
                Map<String, Object> focus = group("Focus");
                merge(focus, params);
                if (params.containsKey("ObjectDistance")) {
                    focus.put("Position", ((Number) params.get("ObjectDistance")).longValue());
                }
                Object area = at("Focus", "AFMeter", "SpotArea");
                if (params.containsKey("AFMeter") && "AF".equals(focus.get("Mode")) && area instanceof List) {
                    // focusing on the spot takes a moment, then the camera reports it clear there
                    timer.schedule(() -> publish(Json.map("Type", "AutoFocus", "State", "Clear", "Position", area)),
                            300, TimeUnit.MILLISECONDS);
                }
                return 0;
            default:
                Map<String, Object> g = method.startsWith("Set") ? group(method.substring(3)) : null;
                if (g == null) {
                    return ERR_UNKNOWN;
                }
                merge(g, params);
                return 0;
        }
    }

    /** Merges new values in, keeping each stored value's kind (whole or decimal number). */
    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> into, Map<String, Object> from) {
        for (Map.Entry<String, Object> e : from.entrySet()) {
            Object old = into.get(e.getKey());
            Object v = e.getValue();
            if (old instanceof Map && v instanceof Map) {
                merge((Map<String, Object>) old, (Map<String, Object>) v);
            } else if (old instanceof Long && v instanceof Number) {
                into.put(e.getKey(), Math.round(((Number) v).doubleValue()));
            } else if (old instanceof Double && v instanceof Number) {
                into.put(e.getKey(), ((Number) v).doubleValue());
            } else {
                into.put(e.getKey(), v);
            }
        }
    }

    // ---- what the shared camera reads -----------------------------------------------------

    @Override
    int burstCount() {
        return integer("PhotoTakingSettings", "BurstModeSettings", "NumPhotosPerSecond");
    }

    @Override
    int aebCount() {
        return integer("PhotoTakingSettings", "AEBModeSettings", "NumPhotosAtOnce");
    }

    @Override
    int timelapseSeconds() {
        return integer("PhotoTakingSettings", "TimelapseModeSettings", "Interval");
    }

    @Override
    String[] photoTypes() {
        return photoTypesOf(String.valueOf(at("PhotoTakingSettings", "PicType")));
    }

    @Override
    String videoType() {
        return String.valueOf(at("RecordingSettings", "FileFormat"));
    }

    @Override
    String videoResolution() {
        return String.valueOf(at("VideoEncoderConfiguration", "Resolution"));
    }

    @Override
    double exposure() {
        Object o = at("ImageExposure", "Exposure");
        return o instanceof Number ? ((Number) o).doubleValue() : 0;
    }

    @Override
    boolean histogramOn() {
        return integer("HistogramSettings", "Enable") == 1;
    }
}
