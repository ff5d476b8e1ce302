/*
 * Keeps one TCP connection to the RC across requests. Both request methods queue work on the
 * single worker, which calls ask() to connect on first use and then exchange one line per request.
 * socket and reader are static state touched only from that worker, so requests and
 * closeSsidConnection() take effect in the order they were called. Any I/O or JSON error closes
 * the connection, so the next request connects again from scratch.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoDsp.wifi;

import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoDsp.wifi.interfaces.IxtetoSSIDConnectionInterface;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.IxtetoMavlinkConst;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Wi-Fi name and password of the RC's link, over a TCP connection to the RC (port 8998):
 * one JSON object a line each way. {"cmd":"get_ssid"} -> {"ssid":..,"psw":..};
 * {"cmd":"set_ssid","ssid":..,"psw":..} -> {"result":0} (1 when the RC refuses them).
 * The work runs on one worker thread; the listeners are called there.
 */
public class IxtetoDspWifiManager {
    private static final String TAG = "IxtetoDspWifiManager";
    public static int SSID_PORT = 8998;
    /**
     * Static and single-threaded, so the shared socket and reader are only ever used by one
     * request at a time.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Null means not connected; ask() connects when it finds null, and close() resets it.
     */
    private static Socket socket;
    private static BufferedReader reader;

    public static void openSsidConnection(final IxtetoSSIDConnectionInterface.OnSSIDConnectionlistener listener) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = ask(new JSONObject().put("cmd", "get_ssid"));
                    // optString with a null default gives null for a missing key, so the listener
                    // can tell an absent name or password from an empty one.
                    listener.onRecSSIDInfo(answer.optString("ssid", null), answer.optString("psw", null));
                } catch (IOException | JSONException e) {
                    IxtetoLog.e(TAG, "get_ssid: " + e);
                    // Closed before reporting, so the next request does not read from a stream
                    // left part-way through a line.
                    close();
                    listener.onRecSSIDInfo(null, null);
                }
            }
        });
    }

    public static void updateNewSsidInfo(final String ssid, final String psw, final IxtetoSSIDConnectionInterface.OnSSIDUpdateNewSsidInfolistener listener) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = ask(new JSONObject().put("cmd", "set_ssid").put("ssid", ssid).put("psw", psw));
                    // The listener is called only for result 0. A refusal, a missing "result", or
                    // an error leaves it uncalled.
                    if (answer.optInt("result", -1) == 0) {
                        listener.onUpdateSucc();
                    }
                } catch (IOException | JSONException e) {
                    IxtetoLog.e(TAG, "set_ssid: " + e);
                    close();
                }
            }
        });
    }

    /**
     * Queued like the requests, so the connection closes only after every request queued earlier
     * has finished.
     */
    public static void closeSsidConnection() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
    }

    /** Sends one request on the open connection (opening it first) and reads its answer. */
    private static JSONObject ask(JSONObject request) throws IOException, JSONException {
        // The reader is created together with the socket and kept, so bytes it has already
        // buffered stay available for the next request.
        if (socket == null) {
            Socket s = new Socket();
            // 3000 ms bounds both the connect and each later read; a timeout surfaces as an
            // IOException, which the callers log before closing the connection.
            s.connect(new InetSocketAddress(IxtetoMavlinkConst.getRCHost(), SSID_PORT), 3000);
            s.setSoTimeout(3000);
            socket = s;
            reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        }
        OutputStream out = socket.getOutputStream();
        // JSONObject.toString() escapes line breaks inside values, so the request stays on one
        // line and the added newline ends it.
        out.write((request.toString() + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        String line = reader.readLine();
        // readLine() gives null at end of stream, meaning the RC closed its side.
        if (line == null) {
            throw new IOException("connection closed");
        }
        return new JSONObject(line);
    }

    private static void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                IxtetoLog.e(TAG, e.toString());
            }
            socket = null;
            reader = null;
        }
    }
}
