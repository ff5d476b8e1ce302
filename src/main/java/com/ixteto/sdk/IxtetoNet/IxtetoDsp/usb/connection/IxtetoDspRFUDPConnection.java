package com.ixteto.sdk.IxtetoNet.IxtetoDsp.usb.connection;

import com.ixteto.sdk.network.usb.proxy.IxtetoUSBHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * UDP to the DSP of the video link: commands go to its port 16080 from the local port 16082,
 * where its answers come back. The DSP is 127.0.0.1 while the RC's USB link is open, else its
 * Wi-Fi address, which the setting "ixteto.device.host" points elsewhere.
 */
public class IxtetoDspRFUDPConnection {
    private static final String DSP_WIFI_IP = System.getProperty("ixteto.device.host", "192.168.1.200");
    public static int SEND_PORT = 16080;
    public static int LOCAL_PORT = 16082;
    public static int READ_TIMEOUT_MS = 1000;
    private DatagramSocket socket;

    public static String getDspHost() {
        return IxtetoUSBHelper.instance().isUsbOpened() ? "127.0.0.1" : DSP_WIFI_IP;
    }

    public void openConnection() throws IOException {
        if (socket == null) {
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(LOCAL_PORT));
            socket.setSoTimeout(READ_TIMEOUT_MS);
        }
    }

    public void sendBuffer(byte[] buffer) throws IOException {
        socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(getDspHost()), SEND_PORT));
    }

    /** Waits for the next datagram (at most READ_TIMEOUT_MS, else SocketTimeoutException); its length. */
    public int readDataBlock(byte[] buffer) throws IOException {
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        socket.receive(packet);
        return packet.getLength();
    }

    public void closeConnection() throws IOException {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
