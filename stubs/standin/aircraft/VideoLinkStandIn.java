/*
 * Stand-in for the video link of the aircraft and its RC (devices): the DSP's channel commands
 * over UDP (scan the four channels with the power measured on each, read and choose the current
 * one) and the RC's Wi-Fi name and password over TCP, one JSON object a line. It keeps the
 * channel, the name and the password that commands change.
 */
package standin.aircraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoLinkStandIn {
    public static final String FACTORY_SSID = "DRONE_LINK_0001";
    public static final String FACTORY_PASSWORD = "12345678";
    /** The channels (kHz) and the noise on each (dBm) before the jitter of a scan. */
    public final int[] channels = {915800, 920800, 924800, 928800};
    public final int[] noise = {-82, -74, -90, -68};
    public volatile int currentChannel = 915800;
    public volatile String ssid = FACTORY_SSID;
    public volatile String password = FACTORY_PASSWORD;
    private final DatagramSocket rf;
    private final ServerSocket wifi;
    private final Random jitter = new Random();

    public VideoLinkStandIn(int wifiPort, int rfPort) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        rf = new DatagramSocket(rfPort, loopback);
        wifi = new ServerSocket(wifiPort, 4, loopback);
    }

    public int getWifiPort() {
        return wifi.getLocalPort();
    }

    public int getRFPort() {
        return rf.getLocalPort();
    }

    public synchronized void resetWifi() {
        ssid = FACTORY_SSID;
        password = FACTORY_PASSWORD;
    }

    public void start() {
        daemon("videolink-rf", new Runnable() {
            @Override
            public void run() {
                serveRF();
            }
        });
        daemon("videolink-wifi", new Runnable() {
            @Override
            public void run() {
                while (!wifi.isClosed()) {
                    try {
                        final Socket client = wifi.accept();
                        daemon("videolink-wifi-client", new Runnable() {
                            @Override
                            public void run() {
                                serveWifi(client);
                            }
                        });
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
    }

    public void stop() {
        rf.close();
        try {
            wifi.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static void daemon(String name, Runnable body) {
        Thread t = new Thread(body, name);
        t.setDaemon(true);
        t.start();
    }

    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?[0-9.]+))").matcher(json);
        return !m.find() ? null : m.group(1) != null ? m.group(1).replaceAll("\\\\(.)", "$1") : m.group(2);
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The power on a channel now: its noise with a little jitter, or the link's own signal on the current one. */
    private int power(int i) {
        // Power is a fixed level plus a jitter of -2 to +2 dBm, not a measurement. A channel with
        // noise -82 reads -84 to -80, and the current channel reads -47 to -43.
        return (channels[i] == currentChannel ? -45 : noise[i]) + jitter.nextInt(5) - 2;
    }

    private void serveRF() {
        byte[] buffer = new byte[512];
        while (!rf.isClosed()) {
            DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
            try {
                rf.receive(datagram);
            } catch (IOException e) {
                return;
            }
            String request = new String(buffer, 0, datagram.getLength(), StandardCharsets.UTF_8);
            String cmd = String.valueOf(field(request, "cmd"));
            StringBuilder answer = new StringBuilder("{\"cmd\":").append(quote(cmd));
            synchronized (this) {
                if (cmd.equals("scan_rf")) {
                    answer.append(",\"rf\":[");
                    for (int i = 0; i < channels.length; i++) {
                        answer.append(i > 0 ? "," : "").append("{\"hz\":").append(channels[i]).append(",\"value\":").append(power(i)).append('}');
                    }
                    answer.append(']');
                } else if (cmd.equals("get_rf")) {
                    int i = 0;
                    while (channels[i] != currentChannel) i++;
                    answer.append(",\"hz\":").append(currentChannel).append(",\"value\":").append(power(i));
                } else if (cmd.equals("set_rf")) {
                    String hz = field(request, "hz");
                    int result = 1;
                    for (int channel : channels) {
                        if (hz != null && String.valueOf(channel).equals(hz)) {
                            currentChannel = channel;
                            result = 0;
                        }
                    }
                    answer.append(",\"result\":").append(result);
                } else {
                    answer.append(",\"result\":1");
                }
            }
            byte[] reply = answer.append('}').toString().getBytes(StandardCharsets.UTF_8);
            try {
                rf.send(new DatagramPacket(reply, reply.length, datagram.getSocketAddress()));
            } catch (IOException e) {
                // the app went away
            }
        }
    }

    private void serveWifi(Socket client) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = client.getOutputStream();
            for (String line; (line = in.readLine()) != null; ) {
                String cmd = String.valueOf(field(line, "cmd"));
                String answer;
                synchronized (this) {
                    if (cmd.equals("get_ssid")) {
                        answer = "{\"ssid\":" + quote(ssid) + ",\"psw\":" + quote(password) + "}";
                    } else if (cmd.equals("set_ssid")) {
                        String newSsid = field(line, "ssid");
                        String newPassword = field(line, "psw");
                        boolean valid = newSsid != null && newPassword != null && newSsid.matches("[0-9A-Za-z_-]{8,16}")
                                && newPassword.matches("[!-~]{8,16}");
                        if (valid) {
                            ssid = newSsid;
                            password = newPassword;
                        }
                        answer = "{\"result\":" + (valid ? 0 : 1) + "}";
                    } else {
                        answer = "{\"result\":1}";
                    }
                }
                out.write((answer + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException e) {
            // the app closed the connection
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** Usage: VideoLinkStandIn [wifiPort rfPort] (defaults 8998 16080); runs until stopped. */
    public static void main(String[] args) throws Exception {
        int wifiPort = args.length > 0 ? Integer.parseInt(args[0]) : 8998;
        int rfPort = args.length > 1 ? Integer.parseInt(args[1]) : 16080;
        VideoLinkStandIn link = new VideoLinkStandIn(wifiPort, rfPort);
        link.start();
        System.out.println("video link: Wi-Fi name/password on TCP 127.0.0.1:" + link.getWifiPort() + ", channels on UDP 127.0.0.1:" + link.getRFPort());
        Thread.currentThread().join();
    }
}
