/*
 * Keeps one TCP control link to the camera and turns its byte stream into parsed messages.
 * connect() moves the status from DISCONNECTED to CONNECTING and queues an RcvRunnable, which
 * opens the socket, marks it CONNECTED, starts a send thread and reads until the link ends.
 * Outgoing messages wait in mMsgList, filled by sendMessage and written one at a time by the send
 * thread. Incoming text is cut into brace-balanced pieces for setRecData, which acts on ids 257
 * and 1793 before passing each message to the callback. Failures post MSG_RECONNECT, and
 * reconnect() rebuilds the link unless it was deliberately disconnected.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.socket;

import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.controller.CameraControllerManager;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraIpConst;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.heartbeat.CameraHeartBeat;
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
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

public class CameraControllerSocket extends TcpSocketBase<CameraCommandMessage> {
    /**
     * Cleared and nulled by release(); getSocket() returns null once either happens, which
     * sendCameraMessage treats as having no link.
     */
    private WeakReference<Socket> mSocket;
    private ICameraControlSocketRecCallback mRecCallback;
    private RcvRunnable mRcvRunnable;
    /**
     * One worker thread, so a receive task queued by a new connect starts only after the previous
     * task has returned from run().
     */
    private ExecutorService rcvThreadPool = Executors.newSingleThreadExecutor();

    /**
     * Moves DISCONNECTED to CONNECTING in connectTcp, CONNECTING to CONNECTED in RcvRunnable, and
     * back to DISCONNECTED in disConnectTcp; the compare-and-set steps allow one connection
     * attempt per cycle.
     */
    private final AtomicInteger    mConnectionStatus        = new AtomicInteger(
            DISCONNECTED);
    /**
     * Pending outgoing messages: filled by sendMessage, drained by SendRunnable, and emptied by
     * release() so nothing from an old link is sent on the next one.
     */
    private       LinkedBlockingDeque<CameraCommandMessage>  mMsgList = new LinkedBlockingDeque<>();
    /**
     * Delay in milliseconds before the retry posted after a receive failure; a send failure
     * retries with no delay.
     */
    protected final int MSG_DELAY_TIME = 1000;


    public static final int DISCONNECTED = 0x0;
    public static final int CONNECTING   = 0x1;
    public static final int CONNECTED    = 0x2;

    public CameraControllerSocket(ICameraControlSocketRecCallback recCallback) {
        this.mRecCallback = recCallback;
    }

    public synchronized void connect() {
        connectTcp();
    }

    private boolean isConnected() {
        return mConnectionStatus.get() == CONNECTED;
    }

    @Override
    protected String getStrIP() {
        return IxtetoCameraIpConst.getCameraControlAddr();
    }

    @Override
    protected int getPort() {
        // Fixed control port; the host comes from IxtetoCameraIpConst.
        return 7878;
    }

    @Override
    protected Socket getSocket() {
        if (mSocket != null && mSocket.get() != null) {
            return mSocket.get();
        }
        return null;
    }

    @Override
    protected synchronized void connectTcp() {
        try {
            // Only a caller that finds the link DISCONNECTED starts a receive task; calls made
            // while connecting or connected do nothing.
            if (mConnectionStatus.compareAndSet(DISCONNECTED, CONNECTING)) {
                IxtetoLog.e("CAMERA_STATUS", "connectTcp:");
                mRcvRunnable = new RcvRunnable();
                rcvThreadPool.execute(mRcvRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setRecData(Object data) {
        // With no callback nothing happens, and that includes the 257 and 1793 handling below.
        if (mRecCallback != null) {
            CameraMsgParser msg = new CameraMsgParser();
            msg.parserCameraMessage(new CameraCommandMessage(data.toString()));
            // For 257 the value under PARAM_PARAM becomes the controller token; a missing or empty
            // value gives 0 through getIntParam.
            if (msg.getMsg_Id() == 257) {
                IxtetoLog.d("CAMERA_STATUS", "camera get 257");
                CameraControllerManager.getInstance().closeHttpConnect();
                CameraControllerManager.getInstance()
                        .setmCameraControllerToken(msg.getIntParam(CameraCommandMessage.PARAM_PARAM));
                CameraControllerManager.getInstance().setCameraCurrentDate();
            } else if (msg.getMsg_Id() == 1793) {
                IxtetoLog.d("CAMERA_STATUS", "camera get 1793");
                CameraControllerManager.getInstance().closeCameraConnect();
                CameraControllerManager.getInstance().openCameraConnect();
            }
            // Every parsed message reaches the callback, including 257 and 1793 after their
            // handling.
            mRecCallback.getRecData(msg);
        }
    }

    @Override
    public synchronized void disConnectTcp() {
        // The status is set first so that the receive task, whose blocked read fails when
        // release() closes the socket, sees DISCONNECTED and posts no retry.
        mConnectionStatus.set(DISCONNECTED);
        release();
    }

    private synchronized void release() {
        IxtetoLog.e("CAMERA_STATUS", "release:mSocket = null");
        // Resets shared state in the manager: the connection flag goes off and the token goes to
        // -1.
        CameraControllerManager.getInstance().setHasCameraXB004Connect(false);
        CameraControllerManager.getInstance().setmCameraControllerToken(-1);
        try {
            if (mRcvRunnable != null) {
                mRcvRunnable.release();
                // Nulling mRcvRunnable also silences the old task's retry, since its catch block
                // checks mRcvRunnable == this.
                mRcvRunnable = null;
            }
            if (mMsgList != null && mMsgList.size() > 0) {
                mMsgList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mSocket = null;
        }
    }

    @Override
    protected synchronized void reconnect() {
        IxtetoLog.e("CAMERA_STATUS", " reconnect mConnectionStatus " + mConnectionStatus.get());
        // A pending retry that arrives after a deliberate disconnect finds DISCONNECTED and does
        // not revive the link.
        if (mConnectionStatus.get() != DISCONNECTED) {
            IxtetoLog.e("CAMERA_STATUS", " reconnect ");
            disConnectTcp();
            connect();
        }
    }

    @Override
    public boolean sendMessage(CameraCommandMessage message) {
        // Messages are accepted only while CONNECTED; otherwise this returns false, and while
        // connected it returns the result of offer on the unbounded deque.
        if (isConnected()) {
            return mMsgList.offer(message);
        }
        return false;
    }

    /**
     * A reply on the control link also shows that the camera is alive.
     */
    public void reportReceivedMessage() {
        CameraHeartBeat.getInstance().reportReceivedMessage();
    }

    /**
     * Synchronized on the same monitor as connect, disconnect and release, so a write cannot
     * overlap release() closing the socket.
     */
    private synchronized boolean sendCameraMessage(CameraCommandMessage message) {
        boolean isSendOk = false;
        try {
            if (getSocket() == null) {
                IxtetoLog.e("CAMERA_STATUS", " socket is null ");
            } else {
                Socket sk = mSocket.get();
                // A closed socket or a status change skips the write and returns false without
                // asking for a retry.
                if (!sk.isClosed() && !sk.isOutputShutdown() && isConnected()) {
                    OutputStream os = sk.getOutputStream();
                    os.write(message.getData().getBytes());
                    IxtetoLog.d("CAMERA_STATUS", "sendmessage:" + message.getData());
                    os.flush();
                    isSendOk = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A write failure asks for an immediate reconnect through the inherited handler.
            handler.sendEmptyMessage(MSG_RECONNECT);
            IxtetoLog.e("CAMERA_STATUS", "Exception sendMessage:" + e.toString());
        }
        return isSendOk;
    }

    /**
     * Runs on its own thread for each link and ends when RcvRunnable's finally block interrupts
     * it.
     */
    private class SendRunnable implements Runnable {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.myTid(), -15);
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    CameraCommandMessage message = mMsgList.take();
                    // A message taken while not connected is dropped, not put back in the queue.
                    if (message != null && isConnected()) {
                        sendCameraMessage(message);
                        // The 100 ms pause spaces out the writes, so at most about ten messages go
                        // out per second.
                        Thread.sleep(100);
                    }
                } catch (InterruptedException e) {
                    // take() clears the interrupt flag when it throws; setting the flag again lets
                    // the loop condition end the thread.
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                    IxtetoLog.e("CAMERA_STATUS",
                            " -----send------Exception------------- " + e.getMessage());
                }

            }
            IxtetoLog.e("CAMERA_STATUS", " -----sendThead disconnect------------ ");
        }
    }

    private void sendMsgCallback(String receiveData) {
        // Ignores null, empty and one-character pieces, and any piece without both '{' and '}',
        // such as stray text collected between messages.
        if (!(receiveData == null || receiveData.equals("") || receiveData.length() <= 1)) {
            if (receiveData.contains("{") && receiveData.contains("}")) {
                IxtetoLog.e("CAMERA_STATUS", " recv msg:" + receiveData);
                setRecData(receiveData);
            }
        }
    }

    private class RcvRunnable implements Runnable {
        private Thread mSendThread = null;
        public void release() {
            try {
                if (mSocket != null) {
                    Socket sk = mSocket.get();
                    if (sk != null && !sk.isClosed()) {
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
                android.os.Process.setThreadPriority(android.os.Process.myTid(), -15);
                Socket socket = new Socket();
                SocketAddress address = new InetSocketAddress(getStrIP(), getPort());
                // Connect times out after 5000 ms. A failure of the current task while not
                // deliberately disconnected posts a retry after MSG_DELAY_TIME (1000 ms).
                socket.connect(address, 5000);
                socket.setKeepAlive(true);
                mSocket = new WeakReference<Socket>(socket);
                // A link closed while it was connecting stays closed: release() did not see its
                // socket, and reading it would hold this single receive thread.
                if (!mConnectionStatus.compareAndSet(CONNECTING, CONNECTED)) {
                    socket.close();
                    return;
                }

                // The send thread starts only after the CONNECTED transition, since both
                // SendRunnable and sendCameraMessage require that status.
                mSendThread = new Thread(new SendRunnable(), "7878 SendThread");
                mSendThread.start();

                readData(socket);

            } catch (Exception e) {
                e.printStackTrace();
                IxtetoLog.e("CAMERA_STATUS",
                        "RcvRunnable:" + e.getMessage() + " " + e.toString());
                // Only the current task retries, and only while the link was not deliberately
                // disconnected; a task that disConnectTcp replaced or released stays quiet.
                if (mConnectionStatus.get() != DISCONNECTED && mRcvRunnable == this) {
                    IxtetoLog.e("CAMERA_STATUS",
                            "mConnectionStatus:" + mConnectionStatus.get());
                    handler.sendEmptyMessageDelayed(MSG_RECONNECT, MSG_DELAY_TIME);
                }
            } finally {

                // Stops this link's send thread whichever way readData ended.
                if (mSendThread != null && mSendThread.isAlive() && !mSendThread.isInterrupted()) {
                    mSendThread.interrupt();
                    mSendThread = null;
                }

            }

        }

        // Splits the stream into JSON messages by counting matching braces.
        private void readData(Socket socket) throws Exception {
            StringBuffer strBuffer = new StringBuffer();
            InputStream is = socket.getInputStream();
            BufferedInputStream mReader = new BufferedInputStream(is);
            // Brace depth: '{' raises it and '}' lowers it, and at zero the buffer holds one whole
            // message.
            int num = 0;
            while (!socket.isClosed() &&
                    !socket.isInputShutdown() && isConnected()) {
                int ch;
                ch = mReader.read();

                // End of stream ends the link; the exception reaches run(), which reconnects.
                if (ch == -1) {
                    throw new IOException("end of stream");
                }
                if (ch == 125) {
                    num--;
                } else if (ch == 123) {
                    num++;
                }
                strBuffer.append((char) ch);

                // Example: {"a":{"b":1}} takes the depth through 1, 2, 1 and 0, so the piece is
                // dispatched at the last brace. A character read at depth zero, such as a newline,
                // stays in the buffer while it trims to one character or less, so it leads the
                // next piece.
                if (num == 0) {
                    if (strBuffer.toString().trim().length() > 1) {
                        sendMsgCallback(strBuffer.toString());
                        strBuffer = new StringBuffer();
                    }
                    num = 0;
                }
            }

            // Reached when the socket closes or the status leaves CONNECTED; a normal return posts
            // no retry.
            is.close();
            mReader.close();
            IxtetoLog.e("CAMERA_STATUS", " readData Exception ========:");
        }
    }


}
