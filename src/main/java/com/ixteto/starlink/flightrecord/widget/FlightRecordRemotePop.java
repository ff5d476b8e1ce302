/*
 * Hosts a left and a right stick display, each a FlightRecordRemoteControlProgressView found
 * inside its own included layout under the same inner id. The layout is inflated when the view is
 * attached to a window, so updateRemoteValue needs the view to be attached first. Raw channel
 * readings centred on 1024 are mapped to about -200..200 and passed to each display's horizontal
 * and vertical bar, with the right stick's sign flipped.
 */
package com.ixteto.starlink.flightrecord.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

public class FlightRecordRemotePop extends LinearLayout {

    private static final String TAG = "FlightRecordRemotePop";

    private FlightRecordRemoteControlProgressView remote_control_progress_view_left;

    private FlightRecordRemoteControlProgressView remote_control_progress_view_right;

    public FlightRecordRemotePop(Context context) {
        super(context);
    }

    public FlightRecordRemotePop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlightRecordRemotePop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Inflation waits for attachment, and each attach runs initView and inflates the layout
        // into this view.
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.flight_record_remote_pop, this, true);
        ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).adapterViewW(this);
        View remoteView_left = findViewById(R.id.flight_record_remote_progress_view_left);
        remote_control_progress_view_left = (FlightRecordRemoteControlProgressView) remoteView_left.findViewById(R.id.remote_control_progress_view);
        View remoteView_right = findViewById(R.id.flight_record_remote_progress_view_right);
        remote_control_progress_view_right = (FlightRecordRemoteControlProgressView) remoteView_right.findViewById(R.id.remote_control_progress_view);
    }

    /**
     * Expects at least four values in the order left horizontal, left vertical, right horizontal,
     * right vertical, as the log line shows.
     */
    public void updateRemoteValue(int[] result) {
        IxtetoLog.e(TAG, "lh:" + result[0] + " lv:" + result[1] + " rh:" + result[2] + " rv:" + result[3]);
        int leftH = getProgress(result[0], true);
        int leftV = getProgress(result[1], true);

        remote_control_progress_view_left.setHorizontalProgress(leftH);
        remote_control_progress_view_left.setVerticalProgress(leftV);

        int rightH = getProgress(result[2], false);
        int rightV = getProgress(result[3], false);

        remote_control_progress_view_right.setHorizontalProgress(rightH);
        remote_control_progress_view_right.setVerticalProgress(rightV);
    }


    private int getProgress(int progress, boolean isLeftControl) {
        //1024 为中位
        if (progress == 0) {
            // A reading of 0 is treated as the centre, so it gives progress 0 rather than a full
            // negative bar.
            progress = 1024;
        }
        // Maps the offset from 1024 onto a 1330-unit half range: 1689 gives 665*200/1330 = 100,
        // 2354 gives 200, and 359 gives -100. Integer division truncates toward zero.
        int pro = ((progress - 1024) * 200) / 1330;
        // Right-stick values are negated, so the same reading moves the right bars the opposite
        // way to the left bars.
        if (!isLeftControl) {
            pro *= (-1);
        }
        return pro;
    }


}
