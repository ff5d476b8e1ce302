/*
 * Runs one MAVLink link over UDP. connect() opens a socket and starts a daemon reader thread,
 * which feeds each datagram from the device's host and port to the parser and passes complete
 * messages to the listener. sendMessage() packs, numbers and sends frames to that same address.
 * disconnect() clears the socket field before closing it, which makes the reader loop stop
 * quietly. The ticker is separate from the socket: a shared timer runs the given task every second
 * until it is stopped.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.connection;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Parser;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.interfaces.IMavLinkConnectionListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * One MAVLink link over UDP: a socket on a free local port, talking to one device address.
 * Datagrams from any other sender are ignored; bytes that do not form a valid frame are dropped
 * by the parser. Listener calls come from the receive thread.
 */
public class MavLinkUdpConnection {
    private static final String TAG = "MavLinkUdpConnection";
    /**
     * Static and single-threaded, so the tickers of all connections share one thread, and a slow
     * task delays the others.
     */
    private static final ScheduledExecutorService TIMER = Executors.newScheduledThreadPool(1);
    private ScheduledFuture<?> tick;
    private final IMavLinkConnectionListener listener;
    private volatile DatagramSocket socket;
    private InetAddress host;
    private int port;
    /**
     * A running counter that is only masked when used, so it may grow past 255.
     */
    private int seq;

    public MavLinkUdpConnection(IMavLinkConnectionListener listener) {
        this.listener = listener;
    }

    public synchronized void connect(String hostName, int port) {
        // Closes any previous socket first. Its reader thread then sees the socket field change
        // and exits instead of reading from the new link.
        disconnect();
        try {
            host = InetAddress.getByName(hostName);
            this.port = port;
            final DatagramSocket s = new DatagramSocket();
            socket = s;
            Thread reader = new Thread("MavLinkUdp-" + port) {
                @Override
                public void run() {
                    receiveLoop(s);
                }
            };
            reader.setDaemon(true);
            reader.start();
            // Called once the local socket is open, before anything has been received: UDP has no
            // handshake to wait for.
            listener.onConnect();
        } catch (IOException e) {
            listener.onComError(e.toString());
        }
    }

    public synchronized void disconnect() {
        DatagramSocket s = socket;
        // The field is nulled before close, so the old reader treats its receive failure as a
        // shutdown and reports no error.
        socket = null;
        if (s != null) {
            s.close();
            listener.onDisconnect();
        }
    }

    /** Runs the task now and then once a second (the heartbeat), until stopTicker(). */
    public synchronized void startTicker(Runnable task) {
        stopTicker();
        // An initial delay of 0 runs the task at once. Any earlier ticker was cancelled above, so
        // at most one runs per connection.
        tick = TIMER.scheduleAtFixedRate(task, 0, 1, TimeUnit.SECONDS);
    }

    public synchronized void stopTicker() {
        if (tick != null) {
            tick.cancel(false);
            tick = null;
        }
    }

    public synchronized boolean isTicking() {
        return tick != null;
    }

    public boolean isConnected() {
        return socket != null;
    }

    public synchronized boolean sendMessage(MAVLinkMessage message) {
        DatagramSocket s = socket;
        if (s == null) {
            return false;
        }
        MAVLinkPacket packet = message.pack();
        // MAVLink's sequence byte wraps: seq 255 gives 255, and seq 256 gives 0.
        packet.seq = seq++ & 0xFF;
        byte[] frame = packet.encodePacket();
        try {
            s.send(new DatagramPacket(frame, frame.length, host, port));
            return true;
        } catch (IOException e) {
            IxtetoLog.e(TAG, "send " + e);
            listener.onComError(e.toString());
            return false;
        }
    }

    private void receiveLoop(DatagramSocket s) {
        Parser parser = new Parser();
        byte[] buffer = new byte[2048];
        // The loop runs only while this socket is still the current one, so a reconnect or a
        // disconnect ends it.
        while (socket == s) {
            DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
            try {
                s.receive(datagram);
            } catch (IOException e) {
                // An error is reported only if the socket was not replaced or cleared, which would
                // mean it failed by itself.
                if (socket == s) {
                    listener.onComError(e.toString());
                }
                return;
            }
            if (!host.equals(datagram.getAddress()) || datagram.getPort() != port) {
                continue;
            }
            // Only the received length is parsed, because the reused buffer holds older bytes past
            // it. One parser lives for the whole loop, so its state carries over from one datagram
            // to the next.
            for (int i = 0; i < datagram.getLength(); i++) {
                MAVLinkPacket packet = parser.mavlink_parse_char(buffer[i]);
                if (packet != null) {
                    MAVLinkMessage message = packet.unpack();
                    if (message != null) {
                        listener.onReceiveMessage(message);
                    }
                }
            }
        }
    }
}
