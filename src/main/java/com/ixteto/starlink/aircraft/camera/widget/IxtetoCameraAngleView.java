/*
 * Displays the gimbal angle from the gimbal request manager as a rotated camera icon plus a
 * number, inside a tappable area. Content is built only in onAttachedToWindow, which inflates the
 * layout, subscribes to angle updates under this instance's TAG and then disables the area.
 * onDetachedFromWindow unsubscribes with the same TAG. Callers therefore must wait for attach
 * before calling updateAngle, and must call setEnable(true) before the area responds to taps.
 */
package com.ixteto.starlink.aircraft.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.TransformUtils;
import com.ixteto.starlink.common.widget.StrokeTextView;

public class IxtetoCameraAngleView extends RelativeLayout {

    /**
     * Adding hashCode gives each instance a per-instance registration key with the gimbal manager,
     * so two angle views do not share one callback slot.
     */
    private final String TAG = "IxtetoCameraAngleView" + hashCode();
    private StrokeTextView cameraAngle_Tv;
    private ImageView camera_Iv;
    private ImageView camera_angle_line_iv;
    private RelativeLayout cameraAngle_Rl;
    /**
     * Last displayed angle. -1 lies outside the accepted 0 to 90 range, so the first valid update
     * after each attach is always drawn.
     */
    private int oAngle = -1;
    private OnNoContinuousClickListener onNoContinuousClickListener = new OnNoContinuousClickListener() {
        @Override
        public void onNoContinuousClick(View view) {
            switch (view.getId()) {
                case R.id.rl_camera_angle:
                    // A tap reports to the listener and disables the area, so further taps are
                    // ignored until setEnable(true) is called. The listener must be set before the
                    // area is enabled.
                    cameraAngleViewOnClickListener.onClick();
                    cameraAngle_Rl.setEnabled(false);
                    break;
            }
        }
    };
    private CameraAngleViewOnClickListener cameraAngleViewOnClickListener;


    /**
     * Nothing is inflated here; the child view fields stay null until the view is attached.
     */
    public IxtetoCameraAngleView(Context context) {
        super(context);
    }

    public IxtetoCameraAngleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initView();
        // Must follow initView, because setEnable returns early while the child views are still
        // null.
        setEnable(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeListeners();
    }

    private void initView() {
        // Clears the views from a previous attach so that repeated attach cycles do not stack
        // copies of the layout.
        removeAllViews();
        oAngle = -1;
        View view = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).adapterViewW(R.layout.camera_right_angle_view);
        cameraAngle_Tv = (StrokeTextView) view.findViewById(R.id.tv_camera_angle_num);
        camera_Iv = (ImageView) view.findViewById(R.id.iv_camera_angle_video);
        camera_angle_line_iv = (ImageView) view.findViewById(R.id.iv_camera_angle_line);
        cameraAngle_Rl = (RelativeLayout) view.findViewById(R.id.rl_camera_angle);
        cameraAngle_Rl.setOnClickListener(onNoContinuousClickListener);
        addView(view);
        setListeners();
    }

    public void updateAngle(int angle) {
        // Accepts 0 to 90 inclusive and skips repeats; e.g. 30 rotates the icon to -30 degrees and
        // shows "30" plus the angle unit, while 95 or -5 leaves the previous display untouched.
        if (angle >= 0 && angle <= 90 && oAngle != angle) {
            oAngle = angle;
            camera_Iv.setRotation(-angle);
            cameraAngle_Tv.setText(angle + TransformUtils.getAngleUnit());
            invalidate();
        }
    }

    private void setListeners() {
        // Each reading is forwarded to updateAngle, which filters it by range and repetition.
        IxtetoAircraftRequsetManager.getIxtetoGimbalRequestManager().addQueryGimbalAngleCallback(TAG, new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<Integer>() {
            @Override
            public void onReceiveMsg(Integer angle) {
                IxtetoCameraAngleView.this.updateAngle(angle);
            }
        });
    }

    private void removeListeners() {
        IxtetoAircraftRequsetManager.getIxtetoGimbalRequestManager().removeQueryGimbalAngleCallback(TAG);
    }

    public void setEnable(boolean isEnable) {
        // Before attach the views are null, so the call is ignored and not remembered; attach then
        // always applies the disabled state.
        if (cameraAngle_Rl == null || camera_Iv == null || camera_angle_line_iv == null) {
            return;
        }
        cameraAngle_Rl.setEnabled(isEnable);
        // Enabled uses the normal icons and opaque text; disabled swaps in the disable icons and
        // halves the text alpha.
        if (isEnable) {
            camera_Iv.setImageResource(R.mipmap.icon_camera_right_angle_video);
            camera_angle_line_iv.setImageResource(R.mipmap.icon_camera_right_angle_line);
            cameraAngle_Tv.setAlpha(1);
        } else {
            camera_Iv.setImageResource(R.mipmap.icon_camera_right_angle_video_disable);
            camera_angle_line_iv.setImageResource(R.mipmap.icon_camera_right_angle_line_disable);
            cameraAngle_Tv.setAlpha(0.5f);
        }

    }

    public void setCameraAngleViewOnClickListener(CameraAngleViewOnClickListener cameraAngleViewOnClickListener) {
        this.cameraAngleViewOnClickListener = cameraAngleViewOnClickListener;
    }

    public interface CameraAngleViewOnClickListener {
        void onClick();
    }
}
