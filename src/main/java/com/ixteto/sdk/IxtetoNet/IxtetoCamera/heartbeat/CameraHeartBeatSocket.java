/*
 * Keeps one TCP link to the camera control address on a fixed port, writing commands and framing
 * replies. connect() moves the status from DISCONNECTED to CONNECTING and hands a RcvRunnable to a
 * single-thread executor. The runnable opens the socket, sets CONNECTED, and reads brace-balanced
 * messages that go to CameraHeartBeat and the receive callback. Any exception in that thread calls
 * disConnectTcp, which resets the status and controller token and closes the socket, so a later
 * connect() can start over. sendMessage writes on the caller's thread.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.heartbeat;

import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.controller.CameraControllerManager;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraIpConst;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.CameraCommandMessage;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.interfaces.ICameraControlSocketRecCallback;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.parser.CameraMsgParser;
import com.ixteto.sdk.IxtetoNet.socket.TcpSocketBase;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class CameraHeartBeatSocket extends TcpSocketBase<CameraCommandMessage> {

    private final AtomicInteger mConnectionStatus = new AtomicInteger(DISCONNECTED);
    public static final int DISCONNECTED = 0;
    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;
    private RcvRunnable mRcvRunnable;
    private ExecutorService rcvThreadPool;//接收数据线程池
    /**
     * The socket is held weakly, and the only strong reference is the reader thread's local
     * variable. Once that thread's run ends, the socket may be collected and getSocket may return
     * null.
     */
    private WeakReference<Socket> mSocket;
    private ICameraControlSocketRecCallback mRecCallback;

    public CameraHeartBeatSocket(ICameraControlSocketRecCallback callback) {
        rcvThreadPool = Executors.newSingleThreadExecutor();
        mRecCallback = callback;

    }

    public synchronized void connect() {
        connectTcp();
    }

    @Override
    protected String getStrIP() {
        return IxtetoCameraIpConst.getCameraControlAddr();
    }

    @Override
    protected int getPort() {
        return 8888;
    }


    @Override
    protected Socket getSocket() {
        WeakReference<Socket> ref = mSocket;
        return ref != null ? ref.get() : null;

    }

    @Override
    protected void connectTcp() {
        try {
            IxtetoLog.e("CAMERA_HEART","connectTcp:" + "mConnectionStatus " + mConnectionStatus.get());
            // The compare-and-set lets only one caller start a receive thread. While the status is
            // CONNECTING or CONNECTED, further calls do nothing.
            if (mConnectionStatus.compareAndSet(DISCONNECTED, CONNECTING)) {
                IxtetoLog.e("CAMERA_HEART","connectTcp:");
                mRcvRunnable = new RcvRunnable();
                rcvThreadPool.execute(mRcvRunnable);
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    @Override
    protected void setRecData(Object message) {
        if (mRecCallback != null) {
            CameraMsgParser parser = new CameraMsgParser();
            // Parsing and the callback both run on the reader thread.
            parser.parserData(message.toString());
            mRecCallback.getRecData(parser);
        }
    }

    @Override
    public void disConnectTcp() {
        CameraControllerManager.getInstance().setmCameraControllerToken(-1);
        CameraControllerManager.getInstance().setHasCameraXB004Connect(false);
        IxtetoLog.e("CAMERA_HEART","disConnectTcp");
        // Setting DISCONNECTED first makes the reader loop's isConnected test fail and lets the
        // next connectTcp compare-and-set succeed.
        mConnectionStatus.set(DISCONNECTED);
        release();
    }

    private void release() {
        IxtetoLog.e("CAMERA_HEART","release:");
        if (mRcvRunnable != null) {
            mRcvRunnable.release();
            mRcvRunnable = null;
        }
        mSocket = null;
    }

    @Override
    protected void reconnect() {
        // A link that is already down is left alone. Otherwise the disconnect resets the status so
        // connect() can start a new thread.
        if (mConnectionStatus.get() == DISCONNECTED) {
            return;
        }
        IxtetoLog.e("CAMERA_HEART","reconnect");
        disConnectTcp();
        connect();
    }

    @Override
    public boolean sendMessage(CameraCommandMessage message) {
        boolean isSendOk = false;
        try {
            Socket sk = getSocket();
            if (sk == null){
                IxtetoLog.e("CAMERA_HEART","sendmessage socket is null");
                return false;
            }

            if (sk.isClosed() || sk.isOutputShutdown() || !isConnected()) {
                return false;
            }

            OutputStream os = sk.getOutputStream();
            os.write(message.getData().getBytes());
            IxtetoLog.d("CAMERA_HEART","sendmessage:"+message.getData());
            os.flush();
            isSendOk = true;

        } catch (IOException e) {
            IxtetoLog.e("CAMERA_HEART",e.toString());
        }

        return isSendOk;
    }

    public synchronized boolean isConnected() {
        return mConnectionStatus.get() == CONNECTED;
    }

    private class RcvRunnable implements Runnable {

        public void release() {
            try {
                if (mSocket != null) {
                    Socket sk = mSocket.get();
                    if (sk != null && !sk.isClosed()) {
                        // Closing the socket also makes a read blocked on the reader thread throw,
                        // which ends that thread through run's catch.
                        sk.close();
                    }
                    mSocket.clear();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            try {
                // On Android a negative thread priority value raises the receive thread's
                // priority.
                android.os.Process.setThreadPriority(android.os.Process.myTid(), -15);
                Socket socket = new Socket();
                SocketAddress address = new InetSocketAddress(getStrIP(), getPort());
                // Connect waits up to 5000 ms. The 9000 ms read timeout makes read() throw when no
                // byte arrives for 9 s, which reaches the catch below and disconnects.
                socket.connect(address, 5000);
                socket.setKeepAlive(true);
                socket.setSoTimeout(9000);
                // The reference is stored before the status becomes CONNECTED, so sendMessage
                // finds a socket once isConnected is true.
                mSocket = new WeakReference<Socket>(socket);
                if (socket.isConnected()) {
                    mConnectionStatus.set(CONNECTED);
                }
                IxtetoLog.e("CAMERA_HEART","RcvRunnable connect success:");
                readData(socket);
            } catch (Exception e) {
                e.printStackTrace();
                IxtetoLog.e("CAMERA_HEART","RcvRunnable:Exception " + e.toString());
                disConnectTcp();
            }
        }

        private void readData(Socket socket) throws IOException {
            StringBuffer strBuffer = new StringBuffer();

            InputStream is = socket.getInputStream();
            BufferedInputStream mReader = new BufferedInputStream(is);

            //摄像机回复手机心跳信息，按花括号配对切分

            int num = 0;
            int ch = -1;
            while (!socket.isClosed() && !socket.isInputShutdown() && isConnected()) {
                ch = mReader.read();
                // End of stream ends the link; the exception reaches run(), which calls
                // disConnectTcp() so a later connect() can rebuild it.
                if (ch == -1) {
                    throw new IOException("end of stream");
                }
                // Bytes 123 and 125 are the characters { and }, so num tracks nesting depth. For
                // {"a":{"b":1}} it goes 1, 2, 1, 0, and the whole object is emitted at the last
                // brace.
                if (ch == 125) {
                    num--;
                } else if (ch == 123) {
                    num++;
                }
                strBuffer.append((char) ch);
                if (num == 0) {
                    // A single stray character between messages, such as a newline, leaves the
                    // trimmed length at 1 or less. It then stays in the buffer and is emitted in
                    // front of the next message.
                    if (strBuffer.toString().trim().length() > 1) {
                        CameraHeartBeat.getInstance().reportReceivedMessage();
                        IxtetoLog.e("CAMERA_HEART","receiver heart msg:" + strBuffer.toString());
                        setRecData(strBuffer.toString());
                        strBuffer = new StringBuffer();
                    }
                    num = 0;
                }
            }
            // This point is reached only when the loop condition fails without an exception, such
            // as after disConnectTcp set the status.
            is.close();
            mReader.close();
            release();
            IxtetoLog.e("CAMERA_HEART"," readData Exception ========:");
        }
    }
}
