/*
 * Each public start method builds one JSON command and hands run() a Result that turns the DSP's
 * reply into listener data. run() queues the work on the single worker, where ask() opens a UDP
 * connection, sends the command and waits for a reply carrying the same cmd. The reply, or null,
 * is posted to the main looper and delivered there. The shared generation counter is read when a
 * task is queued and again before each later step. This lets stopAll() cancel queued work and drop
 * late results without touching the executor.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoDsp.usb;

import android.os.Handler;
import android.os.Looper;

import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoDsp.usb.connection.IxtetoDspRFUDPConnection;
import com.ixteto.sdk.IxtetoNet.IxtetoDsp.usb.engine.IxtetoDspJsonCommand;
import com.ixteto.sdk.IxtetoNet.IxtetoDsp.usb.info.RFData;
import com.ixteto.sdk.IxtetoNet.IxtetoDsp.usb.interfaces.IxtetoRFInterfaces;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The video link's channels: scan them, read the current one, choose one. Each task asks the DSP
 * up to the given number of times, one after another on a worker thread, and reports on the main
 * thread; stopAll() silences the tasks not yet reported.
 */
public class IxtetoDspRFManager {
    private static final String TAG = "IxtetoDspRFManager";
    private static final IxtetoDspRFManager instance_ = new IxtetoDspRFManager();
    /**
     * With one thread, ask() calls never overlap, so only one connection at a time binds the local
     * UDP port, and tasks run in the order they were started.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only stopAll() changes this; it is volatile so the worker and the main thread see a bump
     * made on another thread.
     */
    private volatile int generation;

    public static IxtetoDspRFManager getInstance() {
        return instance_;
    }

    private interface Result<T> {
        void deliver(T value);
    }

    public void startScanRFTask(int times, final IxtetoRFInterfaces.OnGetRFTaskListener listener) {
        run(IxtetoDspJsonCommand.createScanRF(), times, new Result<JSONObject>() {
            @Override
            public void deliver(JSONObject answer) {
                ArrayList<RFData> list = null;
                // No answer, or an answer without an "rf" array, gives the listener null rather
                // than an empty list; an empty array gives an empty list.
                JSONArray rf = answer == null ? null : answer.optJSONArray("rf");
                if (rf != null) {
                    list = new ArrayList<>();
                    for (int i = 0; i < rf.length(); i++) {
                        JSONObject channel = rf.optJSONObject(i);
                        // optInt yields 0 for a missing key, so a channel entry without "hz" or
                        // "value" still becomes an RFData with 0 there.
                        list.add(new RFData(channel.optInt("hz"), channel.optInt("value")));
                    }
                }
                listener.onRFData(list);
            }
        });
    }

    public void startGetCurRFTask(int times, final IxtetoRFInterfaces.OnGetCurRFTaskListener listener) {
        run(IxtetoDspJsonCommand.createGetRF(), times, new Result<JSONObject>() {
            @Override
            public void deliver(JSONObject answer) {
                // A reply without "hz" or "value" still yields an RFData, with 0 in the missing
                // field; only a missing reply gives null.
                listener.onCurRFData(answer == null ? null : new RFData(answer.optInt("hz"), answer.optInt("value")));
            }
        });
    }

    public void startSetCurRFTask(int hz, int times, final IxtetoRFInterfaces.OnSetRFTaskListener listener) {
        run(IxtetoDspJsonCommand.createSetRF(Integer.toString(hz)), times, new Result<JSONObject>() {
            @Override
            public void deliver(JSONObject answer) {
                // A reply lacking "result" reads as -1 and so counts as failure, as does no reply;
                // only result 0 gives true.
                listener.onResult(answer != null && answer.optInt("result", -1) == 0);
            }
        });
    }

    public void stopAll() {
        // Queued tasks compare their saved value with this: a task queued at 3 sees 4 after one
        // call and neither asks nor reports.
        generation++;
    }

    private void run(final String command, final int times, final Result<JSONObject> result) {
        // Snapshot taken on the caller's thread, at queue time, so a stopAll() made while the task
        // waits in the queue still cancels it.
        final int started = generation;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // When stopAll() came first, no datagram is sent; the null is still posted but is
                // then dropped by the check on the main thread.
                final JSONObject answer = generation == started ? ask(command, times) : null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because stopAll() may run while ask() is waiting on the
                        // socket; in that case the reply is discarded.
                        if (generation == started) {
                            result.deliver(answer);
                        }
                    }
                });
            }
        });
    }

    /** The DSP's answer to the command, or null after the given number of tries. */
    private JSONObject ask(String command, int times) {
        // A new connection per task; openConnection() binds only once, so every retry below reuses
        // one socket, and the finally block closes it.
        IxtetoDspRFUDPConnection connection = new IxtetoDspRFUDPConnection();
        String cmd = "";
        try {
            // The expected cmd is read from the command itself; a command that is not JSON with a
            // string "cmd" ends in the outer catch, returning null with nothing sent.
            cmd = new JSONObject(command).getString("cmd");
            for (int i = 0; i < times; i++) {
                try {
                    connection.openConnection();
                    connection.sendBuffer(command.getBytes(StandardCharsets.UTF_8));
                    // 65535 bytes is at least the size of any UDP datagram, so a reply is never
                    // cut short by the buffer.
                    byte[] buffer = new byte[65535];
                    int length = connection.readDataBlock(buffer);
                    JSONObject answer = new JSONObject(new String(buffer, 0, length, StandardCharsets.UTF_8));
                    // A reply for another command, for example a get_rf reply while waiting for
                    // scan_rf, is ignored and uses up one try.
                    if (cmd.equals(answer.optString("cmd"))) {
                        return answer;
                    }
                } catch (IOException | JSONException e) {
                    // A read timeout (SocketTimeoutException is an IOException) or unparsable text
                    // is logged and the loop tries again. So times = 3 means at most three sends,
                    // each waiting up to READ_TIMEOUT_MS.
                    IxtetoLog.e(TAG, cmd + ": " + e);
                }
            }
            // Also reached at once when times is 0 or negative, in which case nothing is sent.
            return null;
        } catch (JSONException e) {
            return null;
        } finally {
            // Runs on every exit, including the early return of a matching reply, so the local
            // port is released before the next queued task binds it.
            try {
                connection.closeConnection();
            } catch (IOException e) {
                IxtetoLog.e(TAG, e.toString());
            }
        }
    }
}
