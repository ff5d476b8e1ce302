package com.ixteto.sdk.base.requestmanager;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_command_ack;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.error.IxtetoErrorCode;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * Commands to a device: each request is sent as msg_command_long and answered by the device's
 * msg_command_ack for the same command and setting, oldest request first. An answer with a
 * refusal, no answer within COMMAND_TIMEOUT_MS, or a link that is not open fails the callback.
 */
public abstract class IxtetoCommandRequestManager extends IxtetoBaseRequestManager {
    public static long COMMAND_TIMEOUT_MS = 3000;
    /** The device refused the command: a value out of range, or a state that does not allow it. */
    public static final IxtetoError REFUSED = new IxtetoError() {
        {
            mDescription = "Refused by the device";
            errCode = IxtetoErrorCode.UNKNOWN;
        }
    };

    /** Turns the device's answer into the value the callback gets. */
    protected interface Answer<T> {
        T parse(msg_command_ack ack);
    }

    private static class Pending {
        final IxtetoCompletionCallback.ICompletionCallbackWith callback;
        final Answer answer;
        Runnable timeout;

        Pending(IxtetoCompletionCallback.ICompletionCallbackWith callback, Answer answer) {
            this.callback = callback;
            this.answer = answer;
        }
    }

    private final Map<Integer, ArrayDeque<Pending>> pending = new HashMap<>();

    /** Sends on the device's link; false when the link is not open. */
    protected abstract boolean send(MAVLinkMessage message);

    protected IxtetoError timeoutError() {
        return IxtetoError.COMMON_TIMEOUT;
    }

    protected static final Answer<Float> FLOAT = new Answer<Float>() {
        @Override
        public Float parse(msg_command_ack ack) {
            return ack.values[0];
        }
    };

    protected static final Answer<Integer> INTEGER = new Answer<Integer>() {
        @Override
        public Integer parse(msg_command_ack ack) {
            return Math.round(ack.values[0]);
        }
    };

    /** The result code of an accepted command (0). */
    protected static final Answer<Integer> RESULT = new Answer<Integer>() {
        @Override
        public Integer parse(msg_command_ack ack) {
            return ack.result;
        }
    };

    /** true once the device accepted the command. */
    protected static final Answer<Boolean> ACCEPTED = new Answer<Boolean>() {
        @Override
        public Boolean parse(msg_command_ack ack) {
            return true;
        }
    };

    /** The enum constant whose ordinal is the answered value; the enums here number from 0. */
    protected static <E extends Enum<E>> Answer<E> enumAnswer(final E[] values) {
        return new Answer<E>() {
            @Override
            public E parse(msg_command_ack ack) {
                int i = Math.round(ack.values[0]);
                return i >= 0 && i < values.length ? values[i] : null;
            }
        };
    }

    protected <T> void setParam(int paramId, float value, IxtetoCompletionCallback.ICompletionCallbackWith<T> callback, Answer<T> answer) {
        request(new msg_command_long(msg_command_long.CMD_PARAM_SET, paramId, value, 0, 0), callback, answer);
    }

    protected <T> void getParam(int paramId, IxtetoCompletionCallback.ICompletionCallbackWith<T> callback, Answer<T> answer) {
        request(new msg_command_long(msg_command_long.CMD_PARAM_GET, paramId, 0, 0, 0), callback, answer);
    }

    /** Sends a command that gets no answer. */
    protected boolean command(int command, float param1) {
        return send(new msg_command_long(command, 0, param1, 0, 0));
    }

    protected <T> void request(msg_command_long command, final IxtetoCompletionCallback.ICompletionCallbackWith<T> callback, Answer<T> answer) {
        request(command, command.command, command.param_id, callback, answer);
    }

    /** Sends a message that the device answers with msg_command_ack for the given command and setting. */
    protected <T> void request(MAVLinkMessage message, int command, int paramId, final IxtetoCompletionCallback.ICompletionCallbackWith<T> callback, Answer<T> answer) {
        final int key = key(command, paramId);
        final Pending request = new Pending(callback, answer);
        request.timeout = new Runnable() {
            @Override
            public void run() {
                if (dequeue(key, request) && callback != null && callbacks.remove(callback.hashCode()) != null) {
                    callback.onFailure(timeoutError());
                }
            }
        };
        addCallback(callback);
        synchronized (pending) {
            ArrayDeque<Pending> queue = pending.get(key);
            if (queue == null) {
                queue = new ArrayDeque<>();
                pending.put(key, queue);
            }
            queue.add(request);
        }
        mHandler.postDelayed(request.timeout, COMMAND_TIMEOUT_MS);
        if (!send(message)) {
            mHandler.removeCallbacks(request.timeout);
            dequeue(key, request);
            callbackFailure(callback, IxtetoError.COMMON_DISCONNECTED);
        }
    }

    /** Hands an answer to the oldest request of its command; false if none waits for it. */
    @SuppressWarnings("unchecked")
    public boolean onAck(msg_command_ack ack) {
        Pending request;
        synchronized (pending) {
            ArrayDeque<Pending> queue = pending.get(key(ack.command, ack.param_id));
            request = queue == null ? null : queue.poll();
        }
        if (request == null) {
            return false;
        }
        mHandler.removeCallbacks(request.timeout);
        if (ack.result != msg_command_ack.RESULT_ACCEPTED) {
            callbackFailure(request.callback, REFUSED);
        } else {
            callbackResult(request.callback, request.answer.parse(ack));
        }
        return true;
    }

    private boolean dequeue(int key, Pending request) {
        synchronized (pending) {
            ArrayDeque<Pending> queue = pending.get(key);
            return queue != null && queue.remove(request);
        }
    }

    private static int key(int command, int paramId) {
        return command << 8 | paramId;
    }
}
