// Part of the camera stand-in (a device): the camera's SD card, a folder on this machine, and the album
// HTTP service on it (GET /sdscan listing with paging, POST /sdscan delete, GET /thumbnail with FileInfo
// and MD5 headers, GET/HEAD /<path> download with byte ranges). Album paths are relative to the folder,
// e.g. DCIM/100MEDIA/IXT_0001.JPG.
package standin.camera;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

class SdCard {
    static final String MEDIA_DIR = "DCIM/100MEDIA/";
    /** What a camera assumes one photo and one second of video take, for the "still fits" counts. */
    static final long PHOTO_BYTES = 5L << 20;
    static final long VIDEO_BYTES_PER_SEC = 5L << 20;

    private final File root;
    private volatile long capacity = 4L << 30;
    /** FileInfo of the videos this camera recorded: path -> "W*HpF". */
    private final Map<String, String> resolutions = new HashMap<>();

    SdCard(File root) {
        this.root = root;
    }

    void setCapacity(long bytes) {
        capacity = bytes;
    }

    synchronized List<File> files() {
        List<File> out = new ArrayList<>();
        collect(root, out);
        Collections.sort(out, (a, b) -> a.lastModified() != b.lastModified()
                ? Long.compare(b.lastModified(), a.lastModified()) : b.getPath().compareTo(a.getPath()));
        return out;
    }

    private static void collect(File dir, List<File> out) {
        File[] list = dir.listFiles();
        if (list != null) {
            for (File f : list) {
                if (f.isDirectory()) {
                    collect(f, out);
                } else if (!f.getName().startsWith(".")) {
                    out.add(f);
                }
            }
        }
    }

    long capacity() {
        return capacity;
    }

    long used() {
        long sum = 0;
        for (File f : files()) {
            sum += f.length();
        }
        return sum;
    }

    long free() {
        return Math.max(0, capacity - used());
    }

    String status() {
        if (!root.isDirectory()) {
            return "NO_CARD";
        }
        return free() < PHOTO_BYTES ? "CARD_FULL" : "CARD_READY";
    }

    boolean ready() {
        return "CARD_READY".equals(status());
    }

    String path(File f) {
        return root.toURI().relativize(f.toURI()).getPath();
    }

    File file(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        File f = new File(root, p);
        try {
            return !p.contains("..") && f.getCanonicalPath().startsWith(root.getCanonicalPath()) ? f : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The next free name in the media folder: IXT_<n>.<ext>, n one above the highest there. */
    synchronized File newFile(String ext) {
        int max = 0;
        File[] list = new File(root, MEDIA_DIR).listFiles();
        if (list != null) {
            for (File f : list) {
                String n = f.getName();
                if (n.matches("IXT_\\d{4}\\..*")) {
                    max = Math.max(max, Integer.parseInt(n.substring(4, 8)));
                }
            }
        }
        File f = new File(root, MEDIA_DIR + String.format(Locale.ROOT, "IXT_%04d.%s", max + 1, ext));
        f.getParentFile().mkdirs();
        return f;
    }

    /** Takes a photo: a small JPEG whose brightness follows the exposure (ev, in stops). */
    File writePhoto(String ext, double ev) throws IOException {
        File f = newFile(ext);
        Files.write(f.toPath(), picture(160, 120, ev));
        return f;
    }

    /** Records a video: a file of a size that grows with its length (its content is no real stream). */
    File writeVideo(String ext, long seconds, String resolution) throws IOException {
        File f = newFile(ext);
        try (OutputStream out = new FileOutputStream(f)) {
            byte[] block = new byte[4096];
            for (long n = 0; n < Math.max(1, seconds) * 16; n++) {
                block[(int) (n % block.length)]++;
                out.write(block);
            }
        }
        synchronized (this) {
            resolutions.put(path(f), resolution);
        }
        return f;
    }

    synchronized void format() {
        for (File f : files()) {
            f.delete();
        }
        resolutions.clear();
    }

    static byte[] picture(int w, int h, double ev) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int level = (int) Math.max(0, Math.min(255, 128 + ev * 40));
        for (int y = 0; y < h; y++) {
            int v = Math.max(0, Math.min(255, level - 40 + 80 * y / h));
            g.setColor(new Color(v / 2, v * 3 / 4, v));
            g.drawLine(0, y, w, y);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                try {
                    q.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                } catch (Exception e) {
                    // a malformed pair is left out
                }
            }
        }
        return q;
    }

    static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    static void sendJson(HttpExchange ex, Object json) throws IOException {
        send(ex, 200, "application/json", Json.write(json).getBytes("US-ASCII"));
    }

    /** Serves /sdscan, /thumbnail and every other path as a file download. */
    void handle(HttpExchange ex) throws IOException {
        String p = ex.getRequestURI().getPath();
        if (p.equals("/sdscan") && "POST".equals(ex.getRequestMethod())) {
            delete(ex);
        } else if (p.equals("/sdscan")) {
            list(ex);
        } else if (p.equals("/thumbnail")) {
            thumbnail(ex);
        } else {
            download(ex, file(p));
        }
    }

    private void list(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        List<File> all = files();
        int offset = parse(q.get("offset"), 0);
        int count = parse(q.get("count"), all.size());
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        List<Object> page = new ArrayList<>();
        for (int i = Math.max(0, offset); i < all.size() && i < offset + count; i++) {
            File f = all.get(i);
            page.add(Json.map("path", path(f) + "|" + f.length() + "|" + fmt.format(new Date(f.lastModified()))));
        }
        sendJson(ex, Json.map("total", all.size(), "pathlist", page));
    }

    private static int parse(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    @SuppressWarnings("unchecked")
    private void delete(HttpExchange ex) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), "UTF-8");
        int start = body.indexOf('{');
        if (start < 0) {
            send(ex, 400, "text/plain", "DelInfo expected".getBytes("US-ASCII"));
            return;
        }
        Map<String, Object> info = Json.parseObject(body.substring(start));
        List<Object> failed = new ArrayList<>();
        Object list = info.get("pathlist");
        for (Object o : list instanceof List ? (List<Object>) list : new ArrayList<>()) {
            Map<String, Object> item = (Map<String, Object>) o;
            File f = file(String.valueOf(item.get("path")));
            synchronized (this) {
                if (f == null || !f.isFile() || !f.delete()) {
                    failed.add(item);
                } else {
                    resolutions.remove(path(f));
                }
            }
        }
        if (failed.isEmpty()) {
            send(ex, 200, "text/plain", "delete ok".getBytes("US-ASCII"));
        } else {
            sendJson(ex, Json.map("result", failed.size(), "pathlist", failed));
        }
    }

    private void thumbnail(HttpExchange ex) throws IOException {
        File f = file(String.valueOf(query(ex).get("path")));
        if (f == null || !f.isFile()) {
            send(ex, 404, "text/plain", "no such file".getBytes("US-ASCII"));
            return;
        }
        byte[] content = Files.readAllBytes(f.toPath());
        String name = f.getName().toUpperCase(Locale.ROOT);
        boolean jpeg = name.endsWith(".JPG") || name.endsWith(".JPEG");
        String resolution;
        synchronized (this) {
            resolution = resolutions.get(path(f));
        }
        if (resolution != null) {
            ex.getResponseHeaders().set("FileInfo", Json.write(Json.map("resolution", resolution)));
        }
        ex.getResponseHeaders().set("MD5", md5(content));
        // A photo is its own thumbnail; for a video the stand-in, which records no picture, draws a frame.
        send(ex, 200, "image/jpeg", jpeg ? content : picture(160, 90, 0));
    }

    private void download(HttpExchange ex, File f) throws IOException {
        if (f == null || !f.isFile()) {
            send(ex, 404, "text/plain", "no such file".getBytes("US-ASCII"));
            return;
        }
        long len = f.length();
        long from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            // Only the start of the Range is read, so "bytes=100-199" on a 1000-byte file still
            // sends bytes 100 to 999. A start past the end is cut down to the length and answered
            // with an empty body. HTTP would send just bytes 100 to 199, and would answer 416 for
            // a start it cannot satisfy.
            from = Math.min(len, Long.parseLong(range.substring(6, range.indexOf('-'))));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (len - 1) + "/" + len);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        // A range starting at 0, such as "bytes=0-", gets 200 even though Content-Range was set
        // above. A suffix range like "bytes=-500" fails the pattern and gets the whole file with
        // 200. A standard server answers a satisfiable range with 206.
        int code = range != null && from > 0 ? 206 : 200;
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(len - from));
            ex.sendResponseHeaders(code, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(code, len - from == 0 ? -1 : len - from);
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        ex.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String md5(byte[] content) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(content)) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
