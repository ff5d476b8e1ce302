/*
 * Runs a UDP exchange with the camera control address to receive histogram data. connect() queues
 * a receive loop on a single-thread executor. The loop binds port 16986 and sends a two-byte
 * request to port 16985 until the first non-empty datagram arrives, then passes each received
 * buffer to the callback. The volatile flags isConnected and isRcvData are shared between that
 * loop and release(). isDisConnectTcp records a stop request and decides whether a failure posts a
 * delayed MSG_RECONNECT or closes the connection.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.udp;

import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraIpConst;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.interfaces.ICameraHistogramUdpRcvCallback;
import com.ixteto.sdk.IxtetoNet.socket.UdpSocketBase;

import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HistogramUdp extends UdpSocketBase {
    private ICameraHistogramUdpRcvCallback mICamerahistogramUdpRcvCallback;
    /**
     * Receive timeout in milliseconds: after 3 seconds without a datagram, receive() throws and
     * the failure goes through receiverData's exception path.
     */
    private static final int READ_SO_TIMEOUT = 3000;

    /**
     * With a single thread, loops queued by repeated connectUdp calls run one after another, never
     * in parallel.
     */
    private ExecutorService rcvThreadPool = Executors.newSingleThreadExecutor();

    private volatile boolean isConnected = false;
    /**
     * Once set, the loop stops resending the request; release() resets it so the next session asks
     * again.
     */
    private volatile boolean isRcvData = false;

    private byte[] sendHistoData = new byte[]{0x6f, 0x6e};
    private byte[] readHistoData;
    private WeakReference<DatagramSocket> mSocket;
    /**
     * True until connect() runs and set again by closeUdpConnect; it gates connectUdp and every
     * reconnect request.
     */
    private boolean isDisConnectTcp = true;

    public HistogramUdp(ICameraHistogramUdpRcvCallback mICamerahistogramUdpRcvCallback) {
        this.mICamerahistogramUdpRcvCallback = mICamerahistogramUdpRcvCallback;
    }

    private boolean isConnected() {
        return isConnected;
    }

    public void connect() {
        if (!isConnected()) {
            // Cleared before connectUdp, because connectUdp does nothing while this flag is true.
            isDisConnectTcp = false;
            release();
            connectUdp();
        }
    }

    @Override
    protected String getStrIP() {
        return IxtetoCameraIpConst.getCameraControlAddr();
    }

    @Override
    protected int getConnectPort() {
        return 16986;
    }

    @Override
    protected int getSendPort() {
        return 16985;
    }

    @Override
    protected DatagramSocket getSocket(){
        if (mSocket != null && mSocket.get() != null) {
            return mSocket.get();
        }
        return null;
    }


    /**
     * 连接Udp
     */
    @Override
    protected synchronized void connectUdp() {
        // This only queues the loop; isConnected turns true later, once the executor thread has
        // bound the socket.
        if (!isDisConnectTcp) {
            IxtetoLog.e("UDP_CAMERA_HISTOGRAM", "connectUdp:");
            rcvThreadPool.execute(new RcvRunnable());
        }
    }

    @Override
    protected void reconnect() {
        IxtetoLog.e("UDP_CAMERA_HISTOGRAM", "reconnect:");
        // Releasing first clears isConnected, so the running loop exits and its socket is closed
        // before a new loop is queued.
        release();
        connectUdp();
    }

    /**
     * 断开连接
     */
    @Override
    public void closeUdpConnect() {
        // Set before release so the receive failure caused by closing the socket is not treated as
        // a reason to reconnect.
        isDisConnectTcp = true;
        if (isConnected()) {
            IxtetoLog.e("UDP_CAMERA_HISTOGRAM", "disConnectTcp:");
            release();
        }
    }

    /**
     * 关闭socket并将连接状态置为false
     */
    private synchronized void release() {
        // Cleared before the socket closes, so the receive() this fails does not ask for a
        // reconnect.
        isConnected = false;
        try {
            IxtetoLog.e("UDP_CAMERA_HISTOGRAM", "release:");
            if (mSocket != null) {
                DatagramSocket sk = mSocket.get();
                if (sk != null && !sk.isClosed()) {
                    sk.close();
                }
                mSocket.clear();
            }
            mSocket = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reset outside the try so the flag clears even if closing throws.
        isRcvData = false;
    }

    private class RcvRunnable implements Runnable {
        @Override
        public void run() {

            DatagramSocket socket = null;
            try {
                // The port is fixed; if binding throws, the catch closes the socket and posts
                // MSG_RECONNECT after 2000 ms unless a stop was requested.
                socket = new DatagramSocket(getConnectPort());
                socket.setBroadcast(true);
                socket.setReuseAddress(true);
                socket.setSoTimeout(READ_SO_TIMEOUT);
                // Other methods reach the socket only through mSocket; this thread's local
                // reference keeps it alive while the loop runs.
                mSocket = new WeakReference<DatagramSocket>(socket);
                isConnected = true;

                int size;
                readHistoData = new byte[512];
                while (isConnected) {
                    if (!isRcvData) {
                        sendUdpMessage(sendHistoData);
                    }
                    // Returns 0 on timeout or error, so the loop keeps running until isConnected
                    // is cleared elsewhere.
                    size = receiverData(readHistoData);
                    IxtetoLog.d("UDP_CAMERA_HISTOGRAM", "histogram data size:" + size);
                    if (size > 0) {
                        isRcvData = true;
                        if (mICamerahistogramUdpRcvCallback != null) {
                            // The same 512-byte array is passed on every call, without the
                            // received length, and the next receive overwrites it; bytes past the
                            // new datagram keep older data.
                            mICamerahistogramUdpRcvCallback.receiverData(readHistoData);
                        }
                    }
                }
                // Reached only after isConnected was cleared; a second release just closes nothing
                // and resets the flags again.
                release();
                IxtetoLog.d("UDP_CAMERA_HISTOGRAM", "histogram connect disconnect ");

            } catch (Exception e) {
                e.printStackTrace();
                if (socket != null) {
                    socket.close();
                }
                isConnected = false;
                IxtetoLog.d("UDP_CAMERA_HISTOGRAM", "histogram Exception " + e.getMessage());
                //与服务器建立连接失败
                if (!isDisConnectTcp) {
                    handler.sendEmptyMessageDelayed(MSG_RECONNECT, 2000);
                }
            }
        }
    }

    @Override
    protected void sendUdpMessage(byte[] sendTopo) {
        try {
            InetAddress ipaddress = InetAddress.getByName(getStrIP());
            final DatagramPacket udpSend = new DatagramPacket(sendTopo, sendTopo.length, ipaddress, getSendPort());
            // After release, mSocket is null and the packet is skipped, yet the log line below
            // still runs.
            if (mSocket != null && mSocket.get() != null) {
                mSocket.get().send(udpSend);
            }
            IxtetoLog.d("UDP_CAMERA_HISTOGRAM", "send histogram data:" + new String(sendTopo));
        } catch (Exception e) {
            e.printStackTrace();
            if (!isDisConnectTcp) {
                handler.sendEmptyMessageDelayed(MSG_RECONNECT, 2000);
            }
        }
    }

    @Override
    protected int receiverData(byte[] dataByte) {
        int length = 0;
        try {
            DatagramPacket udpReceive = new DatagramPacket(dataByte, dataByte.length);
            if (mSocket != null && mSocket.get() != null) {
                mSocket.get().receive(udpReceive);
                length = udpReceive.getLength();
            }
        } catch (Exception e) {
            e.printStackTrace();
            IxtetoLog.d("UDP_CAMERA_HISTOGRAM", "receiverData Exception isDisConnectTcp:" + isDisConnectTcp);
            if (!isDisConnectTcp) {
                // release() clears isConnected before closing, so a deliberate close posts
                // nothing, while a 3-second timeout on a live socket posts MSG_RECONNECT.
                if (isConnected) {
                    handler.sendEmptyMessageDelayed(MSG_RECONNECT, 2000);
                }
            } else {
                // When a stop was requested, this makes sure the socket is released; if
                // isConnected is already false, it does nothing more.
                closeUdpConnect();
            }
        }
        return length;
    }

}
