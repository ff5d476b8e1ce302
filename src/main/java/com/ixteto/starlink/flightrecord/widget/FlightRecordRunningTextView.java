/*
 * Animates its text from a start number to an end number in equal steps, showing one decimal
 * place. playNumber stores the range, works out a step per frame and posts the first message. On
 * each message the handler adds the step to the running value and posts the next message
 * time/frames milliseconds later, until the value, rounded to one decimal, reaches or passes the
 * end. A new playNumber call cancels the pending frame, and detaching from the window does the
 * same.
 */
package com.ixteto.starlink.flightrecord.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixteto.log.IxtetoLog;
import com.ixteto.starlink.common.utils.FormatUtil;

public class FlightRecordRunningTextView extends TextView {

    private static final String TAG = "FlightRecordRunningTextView";
    private float startNumber;

    private float endNumber;

    private float nowNumber;

    private long time = 200;

    private Handler handler;

    private int frames = 5;

    public FlightRecordRunningTextView(Context context) {
        super(context);
        init();
    }

    public FlightRecordRunningTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlightRecordRunningTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Built with the no-argument constructor, so it runs on the looper of the thread that
        // created the view. msg.obj carries the Float step, which is read back through its string
        // form.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                nowNumber = nowNumber + Float.parseFloat(msg.obj.toString());
                setText(nowNumber);
                IxtetoLog.e(TAG, "compare:nowNumber:" + FormatUtil.formatFloat(nowNumber, 1) + "   endNumber:" + endNumber);
                // Comparing at one decimal stops the chain once the value meets the end in the
                // direction of travel. Going from 0 to 10 with step 2, the frames show 2, 4, 6, 8
                // and 10, and no message is sent after 10.
                if (Float.compare(FormatUtil.formatFloat(startNumber, 1), FormatUtil.formatFloat(endNumber, 1)) > 0) {
                    if (Float.compare(FormatUtil.formatFloat(nowNumber, 1), FormatUtil.formatFloat(endNumber, 1)) > 0) {
                        Message message = handler.obtainMessage();
                        message.obj = msg.obj;
                        handler.sendMessageDelayed(message, time / frames);
                    }
                } else if (Float.compare(FormatUtil.formatFloat(startNumber, 1), FormatUtil.formatFloat(endNumber, 1)) < 0) {
                    if (Float.compare(FormatUtil.formatFloat(nowNumber, 1), FormatUtil.formatFloat(endNumber, 1)) < 0) {
                        Message message = handler.obtainMessage();
                        message.obj = msg.obj;
                        handler.sendMessageDelayed(message, time / frames);
                    }
                }
            }
        };
    }

    public void playNumber(final float startNumber, final float endNumber) {
        playNumber(startNumber, endNumber, 200);
    }

    public void playNumber(final float startNumber, final float endNumber, long time) {
        IxtetoLog.e(TAG, "startNumber:" + startNumber + "   endNumber:" + endNumber);
        this.startNumber = startNumber;
        this.endNumber = endNumber;
        nowNumber = startNumber;
        this.time = time;
        final float stepValue;
        // A span under 0.1 is done in one step instead of five tiny ones.
        if (Math.abs(endNumber - startNumber) < 0.1f) {
            stepValue = (endNumber - startNumber);
        } else {
            stepValue = (endNumber - startNumber) / frames;
        }
        setText(startNumber);
        Message message = handler.obtainMessage();
        // The obtained message has what 0, so this drops any pending frame of an earlier animation
        // before the new one starts.
        handler.removeMessages(message.what);
        message.obj = stepValue;
        // With the default timing, 200 ms over 5 frames posts a frame every 40 ms.
        handler.sendMessageDelayed(message, this.time / frames);
    }

    private void setText(float text) {
        setText(FormatUtil.formatFloat(text, 1) + "");
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the frame chain so no updates are posted after the view leaves the window.
        handler.removeMessages(handler.obtainMessage().what);
    }
}
