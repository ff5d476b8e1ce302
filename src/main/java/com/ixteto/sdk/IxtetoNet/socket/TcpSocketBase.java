package com.ixteto.sdk.IxtetoNet.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.net.Socket;

/**
 * Base of the camera's TCP links. MSG_RECONNECT sent to handler asks for a reconnect, which then
 * runs on the main looper.
 */
public abstract class TcpSocketBase<T> {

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

    protected abstract int getPort();

    protected abstract Socket getSocket();

    protected abstract void connectTcp();

    protected abstract void setRecData(Object data);

    protected abstract void reconnect();

    public abstract void disConnectTcp();

    public abstract boolean sendMessage(T message);
}
