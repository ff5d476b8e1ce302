package com.ixteto.sdk.IxtetoNet.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.net.DatagramSocket;

/**
 * Base of the camera's UDP links: listens on getConnectPort() and sends to getSendPort() of
 * getStrIP(). MSG_RECONNECT sent to handler asks for a reconnect on the main looper.
 */
public abstract class UdpSocketBase {

    protected static final int MSG_RECONNECT = 1;

    protected Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_RECONNECT) {
                reconnect();
                return true;
            }
            return false;
        }
    });

    protected abstract String getStrIP();

    protected abstract int getConnectPort();

    protected abstract int getSendPort();

    protected abstract DatagramSocket getSocket();

    protected abstract void connectUdp();

    protected abstract void reconnect();

    public abstract void closeUdpConnect();

    protected abstract void sendUdpMessage(byte[] data);

    protected abstract int receiverData(byte[] data);
}
