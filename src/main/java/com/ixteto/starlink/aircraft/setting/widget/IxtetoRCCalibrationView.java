/*
 * Guides remote controller stick calibration. It shows live positions for both sticks and the
 * wheel, and during calibration it enables the finish button only once every axis has reached both
 * extremes. Views are set up and SDK callbacks registered on attach; on detach the callbacks are
 * removed and a running calibration is sent EXIT. The shared curStep field is changed by three
 * sources: the RC info callback, the connection listener and the setRCCalibrationStep response.
 * Each change calls updateUI. Upload-data callbacks feed updateProgressView, which updates the
 * displays and the ten results flags that isAlltoMax checks.
 */
package com.ixteto.starlink.aircraft.setting.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCCalibrationStep;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.interfaces.IIxtetoConnectionStatusListener;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ToastUtils;

public class IxtetoRCCalibrationView extends RelativeLayout {
    private final String TAG = "IxtetoRCCalibrationView";
    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_calibration_tips;
    private Button btn_calibration;
    private WheelProgressView remote_wheel_progress_view;
    private TextView remote_setting_wheel_percent;

    private ProgressView remote_control_progress_view_left;
    private TextView remote_control_up_percent_left;
    private TextView remote_control_left_percent_left;
    private TextView remote_control_right_percent_left;
    private TextView remote_control_down_percent_left;

    private ProgressView remote_control_progress_view_right;
    private TextView remote_control_up_percent_right;
    private TextView remote_control_left_percent_right;
    private TextView remote_control_right_percent_right;
    private TextView remote_control_down_percent_right;

    /**
     * Stays null until the RC reports its state. While null, the button shows Start but clicks are
     * ignored.
     */
    private IxtetoRCCalibrationStep curStep;

    /**
     * Called when the user leaves through the back area, after any running calibration has been
     * sent EXIT.
     */
    public interface OnIxtetoRCCalibrationViewListener {
        void onClose();
    }

    private OnIxtetoRCCalibrationViewListener onIxtetoRCCalibrationViewListener;

    public void setOnIxtetoRCCalibrationViewListener(OnIxtetoRCCalibrationViewListener onIxtetoRCCalibrationViewListener) {
        this.onIxtetoRCCalibrationViewListener = onIxtetoRCCalibrationViewListener;
    }

    public IxtetoRCCalibrationView(Context context) {
        super(context);
    }

    public IxtetoRCCalibrationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Setup runs on every attach, and onDetachedFromWindow undoes the registrations. Each attach
     * therefore pairs with exactly one set of SDK registrations.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initViews();
        setListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAllListeners();
        stopCalibration();
    }

    /**
     * findviews
     */
    private void initViews() {
        // The layout is inflated only when there are no children yet. On a later attach the
        // existing children are reused and looked up again.
        if (getChildCount() == 0) {
            LayoutInflater.from(getContext()).inflate(R.layout.fragment_setting_rc_calibrationview, this, true);
            final ScreenAdapterUtils screenAdapterUtils = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080);
            screenAdapterUtils.adapterViewW(this);
        }

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setVisibility(View.VISIBLE);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(ResourcesUtils.getString(R.string.setting_bodytitle_rc_calibration));
        tv_calibration_tips = (TextView) findViewById(R.id.tv_calibration_tips);
        tv_calibration_tips.setText(ResourcesUtils.getString(R.string.setting_content_rc_calibration_tips));

        remote_wheel_progress_view = (WheelProgressView) findViewById(R.id.remote_wheel_progress_view);
        remote_setting_wheel_percent = (TextView) findViewById(R.id.remote_setting_wheel_percent);

        // Both stick panels reuse the same inner ids. Lookups are scoped to each container to
        // reach the left and right instances separately.
        View layout_progress_left = (View) findViewById(R.id.remote_control_progress_view_left);
        remote_control_progress_view_left = (ProgressView) layout_progress_left.findViewById(R.id.remote_control_progress_view);
        remote_control_up_percent_left = (TextView) layout_progress_left.findViewById(R.id.remote_control_up_percent);
        remote_control_left_percent_left = (TextView) layout_progress_left.findViewById(R.id.remote_control_left_percent);
        remote_control_right_percent_left = (TextView) layout_progress_left.findViewById(R.id.remote_control_right_percent);
        remote_control_down_percent_left = (TextView) layout_progress_left.findViewById(R.id.remote_control_down_percent);

        View layout_progress_right = (View) findViewById(R.id.remote_control_progress_view_right);
        remote_control_progress_view_right = (ProgressView) layout_progress_right.findViewById(R.id.remote_control_progress_view);
        remote_control_up_percent_right = (TextView) layout_progress_right.findViewById(R.id.remote_control_up_percent);
        remote_control_left_percent_right = (TextView) layout_progress_right.findViewById(R.id.remote_control_left_percent);
        remote_control_right_percent_right = (TextView) layout_progress_right.findViewById(R.id.remote_control_right_percent);
        remote_control_down_percent_right = (TextView) layout_progress_right.findViewById(R.id.remote_control_down_percent);

        btn_calibration = (Button) findViewById(R.id.btn_calibration);
        // Brings the button and tips in line with whatever curStep already holds, which matters
        // when the view is attached again.
        updateUI();
    }

    private void setListeners() {
        rl_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                stopCalibration();
                if (onIxtetoRCCalibrationViewListener != null) {
                    onIxtetoRCCalibrationViewListener.onClose();
                }
            }
        });
        btn_calibration.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refuses to calibrate unless the flight controller reports mode 0, and shows a
                // toast instead. When curStep is null the click is also ignored, because the RC
                // state is not yet known.
                if (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() != 0) {
                    ToastUtils.showToast(ResourcesUtils.getString(R.string.setting_content_rc_calibration_arm_tips));
                } else if (curStep != null) {
                    startCalibration();
                    GoogleAnalyticsManager.getInstance().sendEvent("Settings_view", "Settings", "Settings_Remote_Control_Aujust");
                }
            }
        });
        // A value of 2 at index 3 means the RC is calibrating. curStep is only changed, and the UI
        // only refreshed, when the reported state differs from the current one.
        IxtetoAircraftRequsetManager.getRCRequestManager().addQueryRCInfoDataCallback(TAG, new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<int[]>() {
            @Override
            public void onReceiveMsg(final int[] paramData) {
                if (paramData[3] == 2) {  //calibrationing,btn to finish
                    if (curStep == null || curStep != IxtetoRCCalibrationStep.START) {
                        curStep = IxtetoRCCalibrationStep.START;
                        updateUI();
                    }

                } else {  //no calibrating,btn to calibrate
                    if (curStep == null || curStep != IxtetoRCCalibrationStep.STOP) {
                        curStep = IxtetoRCCalibrationStep.STOP;
                        updateUI();
                    }
                }
            }
        });
        // On connect, the upload-data callback is registered again after 1 s, but only if the view
        // still has a window token, meaning it is still attached. On disconnect, the view falls
        // back to STOP.
        IxtetoAircraftManager.getRCManager().addIIxtetoConnectionStatusListener(TAG, new IIxtetoConnectionStatusListener() {
            @Override
            public void onConnect() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getWindowToken() != null) {
                            queryRCUploadData();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onDisconnect() {
                curStep = IxtetoRCCalibrationStep.STOP;
                updateUI();
            }

            @Override
            public void onReconnect() {

            }
        });
        // First registration of the upload-data callback, made at attach time.
        queryRCUploadData();
    }

    private void queryRCUploadData() {
        // Registered under the key TAG + "UploadData", which is the key clearAllListeners removes.
        IxtetoAircraftRequsetManager.getRCRequestManager().addQueryRCUploadDataCallback(TAG + "UploadData", new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<int[]>() {
            @Override
            public void onReceiveMsg(final int[] paramData) {
                updateProgressView(paramData);
            }
        });

    }

    private void clearAllListeners() {
        IxtetoAircraftRequsetManager.getRCRequestManager().remove1TimeCallbacksFromClass(this);
        IxtetoAircraftRequsetManager.getRCRequestManager().removeQueryRCInfoDataCallback(TAG);
        IxtetoAircraftRequsetManager.getRCRequestManager().removeQueryRCUploadDataCallback(TAG + "UploadData");
        IxtetoAircraftManager.getRCManager().removeIIxtetoConnectionStatusListener(TAG);
    }

    /**
     * The null and STOP states reset the ten flags, so a new calibration has to reach every
     * extreme again. STOP also re-enables the button in blue. START re-checks the flags to decide
     * whether the finish button is enabled.
     */
    private void updateUI() {
        if (curStep == null) {
            btn_calibration.setText(ResourcesUtils.getString(R.string.setting_content_rc_calibration_start));
            tv_calibration_tips.setText(R.string.setting_content_rc_calibration_tips);
            results = new boolean[]{false, false, false, false, false, false, false, false, false, false};
        } else {
            switch (curStep) {
                case START:
                    isAlltoMax();
                    btn_calibration.setText(ResourcesUtils.getString(R.string.setting_content_rc_calibration_finish));
                    tv_calibration_tips.setText(R.string.setting_content_rc_calibrationing_tips);
                    break;
                case STOP:
                    btn_calibration.setEnabled(true);
                    btn_calibration.setTextColor(IxtetoStarlinkApplication.getAppContext().getResources().getColor(R.color.blue));
                    btn_calibration.setText(ResourcesUtils.getString(R.string.setting_content_rc_calibration_start));
                    tv_calibration_tips.setText(R.string.setting_content_rc_calibration_tips);
                    results = new boolean[]{false, false, false, false, false, false, false, false, false, false};
                    break;
            }
        }
    }

    /**
     * One sticky flag per extreme, set once and kept through OR. Indexes 0 and 1 are right-stick
     * horizontal at +100 and -100, 2 and 3 right-stick vertical, 4 and 5 left-stick horizontal, 6
     * and 7 left-stick vertical, and 8 and 9 the wheel.
     */
    private boolean[] results = {false, false, false, false, false, false, false, false, false, false};

    /**
     * Indexes 0, 1 and 4 are negated in place before use, which also changes the caller's array.
     * For example, a raw wheel value of -100 becomes 100, sets results[8], and shows "100%".
     */
    private void updateProgressView(int[] paramData) {
//            0.左右（R）1.上下（R） 2.左右（L）3.上下（L） 4转轮控制
        paramData[4] = paramData[4] * -1;//反转方向,最小-100 最大100
        results[8] = results[8] | paramData[4] == 100;
        results[9] = results[9] | paramData[4] == -100;//逆时针
        remote_wheel_progress_view.setProgress(paramData[4]);
        remote_setting_wheel_percent.setText(Math.abs(paramData[4]) + "%");
        results[4] = results[4] | paramData[2] == 100;
        results[5] = results[5] | paramData[2] == -100;
        results[6] = results[6] | paramData[3] == 100;
        results[7] = results[7] | paramData[3] == -100;
        remote_control_progress_view_left.setHorizontalProgress(paramData[2]);
        remote_control_progress_view_left.setVerticalProgress(paramData[3]);
        // Each signed value is split into two non-negative labels. A horizontal value of -40 shows
        // left "40%" and right "0%"; +40 shows left "0%" and right "40%".
        remote_control_left_percent_left.setText(paramData[2] >= 0 ? "0%" : paramData[2] * -1 + "%");
        remote_control_right_percent_left.setText(paramData[2] >= 0 ? paramData[2] + "%" : "0%");
        remote_control_up_percent_left.setText(paramData[3] >= 0 ? paramData[3] + "%" : "0%");
        remote_control_down_percent_left.setText(paramData[3] >= 0 ? "0%" : paramData[3] * -1 + "%");
        paramData[0] = paramData[0] * -1;
        paramData[1] = paramData[1] * -1;
        results[0] = results[0] | paramData[0] == 100;
        results[1] = results[1] | paramData[0] == -100;
        results[2] = results[2] | paramData[1] == 100;
        results[3] = results[3] | paramData[1] == -100;
        remote_control_progress_view_right.setHorizontalProgress(paramData[0]);
        remote_control_progress_view_right.setVerticalProgress(paramData[1]);
        remote_control_left_percent_right.setText(paramData[0] >= 0 ? "0%" : paramData[0] * -1 + "%");
        remote_control_right_percent_right.setText(paramData[0] >= 0 ? paramData[0] + "%" : "0%");
        remote_control_up_percent_right.setText(paramData[1] >= 0 ? paramData[1] + "%" : "0%");
        remote_control_down_percent_right.setText(paramData[1] >= 0 ? "0%" : paramData[1] * -1 + "%");

        // The button only follows the extremes reached while calibration is running. In other
        // states updateUI controls it.
        if (curStep == IxtetoRCCalibrationStep.START) {
            isAlltoMax();
        }
    }

    /**
     * True only when all ten flags are set. The button is then enabled in blue; otherwise it is
     * disabled in the grey colour.
     */
    private boolean isAlltoMax() {
        boolean isGood = true;
        for (boolean result : results) {
            if (!result) {
                isGood = false;
                break;
            }
        }
        btn_calibration.setEnabled(isGood);
        btn_calibration.setTextColor(IxtetoStarlinkApplication.getAppContext().getResources().getColor(isGood ? R.color.blue : R.color.black_20));
        return isGood;
    }

    /**
     * The button is disabled for 200 ms so that repeated taps cannot stack. After that, from STOP
     * the flags are cleared and START is requested; from any other state STOP is requested.
     * curStep changes only when the response arrives.
     */
    private void startCalibration() {
        btn_calibration.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                btn_calibration.setEnabled(true);
                if (curStep == IxtetoRCCalibrationStep.STOP) {
                    results = new boolean[]{false, false, false, false, false, false, false, false, false, false};//校准时清空值
                    setIxtetoRCCalibrationStep(IxtetoRCCalibrationStep.START);
                } else {
                    setIxtetoRCCalibrationStep(IxtetoRCCalibrationStep.STOP);
                }

            }
        }, 200);
    }

    /**
     * Only a calibration in START is sent EXIT. The back button and detach both use this.
     */
    private void stopCalibration() {
        if (curStep == IxtetoRCCalibrationStep.START) {
            setIxtetoRCCalibrationStep(IxtetoRCCalibrationStep.EXIT);
        }
    }

    /**
     * The first element of the response sets the state: 2 means START and any other value means
     * STOP. On failure curStep and the UI are left as they were.
     */
    private void setIxtetoRCCalibrationStep(IxtetoRCCalibrationStep ixtetoRCCalibrationStep) {
        IxtetoAircraftRequsetManager.getRCRequestManager().setRCCalibrationStep(ixtetoRCCalibrationStep, new IxtetoCompletionCallback.ICompletionCallbackWith<int[]>() {
            @Override
            public void onResult(int[] t) {
                if (t[0] == 2) {
                    curStep = IxtetoRCCalibrationStep.START;
                } else {
                    curStep = IxtetoRCCalibrationStep.STOP;
                }
                updateUI();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {

            }
        });
    }
}
