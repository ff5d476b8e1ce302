// Stand-in for the drone's camera (a device): serves ONE camera family on 127.0.0.1, chosen at start,
// as the SDK under com.ixteto.sdk.IxtetoNet speaks to it: the TCP family (control socket 7878 with the
// token handshake, replies with rval and notifications, heartbeat socket 8888; TcpCamera) or the HTTP
// family (POST /camera commands and the GET /events stream; HttpCamera). Both have the histogram over
// UDP (16985) and the album over HTTP (SdCard) on a folder that stands for the SD card. The camera
// keeps its state (mode, settings, recording, the card's files and free space) and reports what
// changes.
//
// From code: CameraStandIn cam = CameraStandIn.start(CameraStandIn.Family.HTTP, folder); ... cam.stop();
// By hand: java standin.camera.CameraStandIn tcp|http <folder> [httpPort]   (README)
package standin.camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public abstract class CameraStandIn {
    public enum Family { TCP, HTTP }

    public static final String HOST = "127.0.0.1";
    public static final int HTTP_PORT = 8080;
    public static final int HISTOGRAM_PORT = 16985;

    /** Camera modes, as the TCP family and the SDK's IxtetoCameraMode name them. */
    static final String SINGLE = "singal", VIDEO = "video", TIMELAPSE = "timelapse", BURST = "burst", AEB = "aeb";
    /** Camera activity: idle, capture (taking photos) or record. */
    static final String IDLE = "idle", CAPTURE = "capture", RECORD = "record";
    /** Reply codes besides 0 (ok): the card cannot take a file; the camera is busy or in another mode. */
    static final int ERR_CARD = -2, ERR_BUSY = -3;

    final SdCard card;
    final ScheduledExecutorService timer = Executors.newScheduledThreadPool(1, daemon("camera-timer"));
    final ExecutorService threads = Executors.newCachedThreadPool(daemon("camera-io"));
    volatile boolean silent;
    volatile boolean stopped;
    volatile String mode = SINGLE;
    volatile String activity = IDLE;
    private volatile long recordStart;
    private ScheduledFuture<?> timelapse;
    private HttpServer http;
    private DatagramSocket udp;

    CameraStandIn(File folder) {
        card = new SdCard(folder);
    }

    /** Starts a camera of the given family on 127.0.0.1 with its SD card in folder, HTTP on port 8080. */
    public static CameraStandIn start(Family family, File folder) throws IOException {
        return start(family, folder, HTTP_PORT);
    }

    public static CameraStandIn start(Family family, File folder, int httpPort) throws IOException {
        folder.mkdirs();
        CameraStandIn cam = family == Family.TCP ? new TcpCamera(folder) : new HttpCamera(folder);
        try {
            cam.open(httpPort);
        } catch (IOException e) {
            cam.stop();
            throw e;
        }
        return cam;
    }

    private void open(int httpPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress(HOST, httpPort), 0);
        http.setExecutor(threads);
        http.createContext("/", ex -> serve(ex, card::handle));
        udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress(HOST, HISTOGRAM_PORT));
        udp.setSoTimeout(500);
        threads.execute(this::histogramLoop);
        openFamily(http);
        http.start();
    }

    interface Handler {
        void handle(HttpExchange ex) throws IOException;
    }

    /** Runs an HTTP handler; a silent camera closes the connection without an answer. */
    void serve(HttpExchange ex, Handler h) {
        try {
            if (silent) {
                ex.close();
            } else {
                h.handle(ex);
            }
        } catch (Exception e) {
            try {
                SdCard.send(ex, 500, "text/plain", String.valueOf(e).getBytes("US-ASCII"));
            } catch (IOException ignored) {
                ex.close();
            }
        }
    }

    /** Powers the camera off: every socket closes. */
    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        if (http != null) {
            http.stop(0);
        }
        if (udp != null) {
            udp.close();
        }
        closeFamily();
        timer.shutdownNow();
        threads.shutdownNow();
    }

    /** A silent camera keeps its sockets but answers nothing (no replies, notifications or events). */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** What the camera holds now: a setting by its key ("mode" for the mode; the HTTP family's by "Group.Key"), or null. */
    public abstract String setting(String key);

    /** What the camera is doing: idle, capture or record. */
    public String activity() {
        return activity;
    }

    /** The SD card's size in bytes (4 GiB unless set); free space is this less the folder's files. */
    public void setCardCapacity(long bytes) {
        card.setCapacity(bytes);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2 || !args[0].matches("(?i)tcp|http")) {
            System.err.println("usage: CameraStandIn tcp|http <sd-card folder> [http port, default 8080]");
            System.exit(2);
        }
        Family family = Family.valueOf(args[0].toUpperCase(Locale.ROOT));
        int port = args.length > 2 ? Integer.parseInt(args[2]) : HTTP_PORT;
        start(family, new File(args[1]), port);
        System.out.println("camera stand-in (" + family + ") on " + HOST + ", HTTP port " + port + ", card " + args[1]);
        Thread.currentThread().join();
    }

    // ---- the family's part -------------------------------------------------------------------

    abstract void openFamily(HttpServer http) throws IOException;

    abstract void closeFamily();

    /** Sends a notification, named as the TCP family names them; file paths are album paths. */
    abstract void announce(String type, String param);

    abstract int burstCount();

    abstract int aebCount();

    abstract int timelapseSeconds();

    /** File name endings of one photo, e.g. {"JPG"} or {"JPG","DNG"}. */
    abstract String[] photoTypes();

    abstract String videoType();

    abstract String videoResolution();

    abstract double exposure();

    abstract boolean histogramOn();

    // ---- shared camera behaviour -----------------------------------------------------------

    static ThreadFactory daemon(String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }

    static String[] photoTypesOf(String format) {
        return "DNG".equals(format) ? new String[] {"DNG"} : "JPG+DNG".equals(format) ? new String[] {"JPG", "DNG"}
                : new String[] {"JPG"};
    }

    static int leadingNumber(String s, int dflt) {
        String digits = s == null ? "" : s.replaceAll("^\\D*(\\d+).*$", "$1");
        return digits.matches("\\d+") ? Integer.parseInt(digits) : dflt;
    }

    /** Sends a notification shortly after, so that it follows the reply to the command that caused it. */
    void later(String type, String param) {
        timer.schedule(() -> announce(type, param), 100, TimeUnit.MILLISECONDS);
    }

    synchronized int changeMode(String newMode) {
        if (!IDLE.equals(activity)) {
            return ERR_BUSY;
        }
        if (!newMode.equals(mode)) {
            mode = newMode;
            later("mode", newMode);
        }
        return 0;
    }

    /** Starts taking photos as the mode says; the notifications follow the reply. */
    synchronized int takePhoto() {
        if (!IDLE.equals(activity) || VIDEO.equals(mode)) {
            return ERR_BUSY;
        }
        if (!card.ready()) {
            return ERR_CARD;
        }
        activity = CAPTURE;
        final String m = mode;
        if (TIMELAPSE.equals(m)) {
            int every = Math.max(1, timelapseSeconds());
            later("continue_capture_start", "");
            timelapse = timer.scheduleWithFixedDelay(() -> {
                String path = shoot();
                if (path != null) {
                    announce("photo_taken", path);
                }
            }, 200, every * 1000L, TimeUnit.MILLISECONDS);
            return 0;
        }
        timer.schedule(() -> {
            boolean single = SINGLE.equals(m);
            announce(single ? "singal_capture_start" : BURST.equals(m) ? "continue_burst_start" : "aeb_capture_start", "");
            int n = single ? 1 : BURST.equals(m) ? burstCount() : aebCount();
            String last = null;
            for (int i = 0; i < n; i++) {
                String path = shoot();
                if (path == null) {
                    break;
                }
                last = path;
                if (!single) {
                    announce("saved_one", path);
                }
            }
            if (last != null) {
                announce("photo_taken", last);
            }
            synchronized (CameraStandIn.this) {
                activity = IDLE;
            }
            if (!single) {
                announce(BURST.equals(m) ? "continue_burst_stop" : "aeb_capture_stop", "");
            }
        }, 100, TimeUnit.MILLISECONDS);
        return 0;
    }

    /** Writes one photo (one file per photo type); returns its album path, or null when the card is full. */
    private String shoot() {
        if (!card.ready()) {
            announce("card", card.status());
            stopTimelapse();
            return null;
        }
        String first = null;
        try {
            for (String type : photoTypes()) {
                String path = card.path(card.writePhoto(type, exposure()));
                first = first == null ? path : first;
            }
        } catch (IOException e) {
            announce("card", "CARD_ERROR");
        }
        return first;
    }

    synchronized int stopTimelapse() {
        if (timelapse == null) {
            return ERR_BUSY;
        }
        timelapse.cancel(false);
        timelapse = null;
        activity = IDLE;
        later("continue_capture_stop", "");
        return 0;
    }

    synchronized int startRecord() {
        if (!IDLE.equals(activity) || !VIDEO.equals(mode)) {
            return ERR_BUSY;
        }
        if (!card.ready()) {
            return ERR_CARD;
        }
        activity = RECORD;
        recordStart = System.currentTimeMillis();
        later("start_video_record", "");
        return 0;
    }

    synchronized int stopRecord() {
        if (!RECORD.equals(activity)) {
            return ERR_BUSY;
        }
        long secs = recordSeconds();
        activity = IDLE;
        try {
            later("video_record_complete", card.path(card.writeVideo(videoType(), secs, videoResolution())));
        } catch (IOException e) {
            later("card", "CARD_ERROR");
        }
        return 0;
    }

    long recordSeconds() {
        return RECORD.equals(activity) ? (System.currentTimeMillis() - recordStart) / 1000 : 0;
    }

    synchronized int format() {
        if (!IDLE.equals(activity)) {
            return ERR_BUSY;
        }
        card.format();
        later("card", card.status());
        return 0;
    }

    /** Photos and seconds of video that still fit on the card. */
    long photosLeft() {
        return card.free() / SdCard.PHOTO_BYTES;
    }

    long videoSecondsLeft() {
        return card.free() / SdCard.VIDEO_BYTES_PER_SEC;
    }

    /** 64 levels of a picture exposed at the current EV: a bell whose centre moves 8 levels a stop. */
    int[] histogram() {
        int[] h = new int[64];
        double centre = 32 + 8 * exposure();
        for (int i = 0; i < 64; i++) {
            h[i] = (int) Math.round(900 * Math.exp(-(i - centre) * (i - centre) / 128.0));
        }
        return h;
    }

    private void histogramLoop() {
        byte[] buf = new byte[64];
        SocketAddress app = null;
        while (!stopped) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                udp.receive(in);
                if (in.getLength() >= 2 && buf[0] == 'o' && buf[1] == 'n') {
                    app = in.getSocketAddress();
                }
            } catch (SocketTimeoutException timeout) {
                // every 500 ms: send one histogram
            } catch (IOException e) {
                return;
            }
            if (app != null && histogramOn() && !silent) {
                int[] h = histogram();
                StringBuilder levels = new StringBuilder();
                int sum = 0;
                for (int v : h) {
                    levels.append(levels.length() == 0 ? "" : ",").append(v);
                    sum += v;
                }
                byte[] out = Json.write(Json.map("histo", levels.toString(), "pixels", sum)).getBytes();
                try {
                    udp.send(new DatagramPacket(out, out.length, app));
                } catch (IOException e) {
                    app = null;
                }
            }
        }
    }
}
