/*
 * Shows a full-screen popup for fine-tuning the gimbal roll angle. Plus and minus buttons step the
 * angle by 0.1, and tapping the angle text resets it. Each action sends the matching
 * IxtetoGimbalRollAdjust command through the gimbal request manager. Every successful reply
 * replaces the local angle with the returned value and shows it with one decimal. Showing the
 * popup queries the current angle, and dismissing it passes this object to
 * remove1TimeCallbacksFromClass.
 */
package com.ixteto.starlink.aircraft.setting.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoGimbal.enums.IxtetoGimbalRollAdjust;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.common.utils.FormatUtil;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ToastUtils;

public class IxtetoGimbalRollAdjustPopWindow implements View.OnClickListener {

    private static final String TAG = "IxtetoGimbalRollAdjustPopWindow";

    private Context mContext;
    private PopupWindow adjustPopWindow;
    private ImageView plusView, minusView, closeBtn;
    private TextView rollAdjustTv;

    /**
     * The displayed roll angle. Button presses change it locally at once, and each command reply
     * then overwrites it with the value returned by the aircraft.
     */
    private double angleValue = 0;

    public IxtetoGimbalRollAdjustPopWindow(Context context) {
        mContext = context;
        ScreenAdapterUtils adapterUtils = ScreenAdapterUtils.getInstance(context, 1920, 1080);
        View parent = adapterUtils.adapterViewW(R.layout.popupwindow_gimbal_roll_adjust_layout);
        // The popup is sized to the full screen width and height that ScreenAdapterUtils reports.
        adjustPopWindow = new PopupWindow(parent, adapterUtils.getScreenWidth(), adapterUtils.getScreenHeight());
        adjustPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                IxtetoAircraftRequsetManager.getIxtetoGimbalRequestManager().remove1TimeCallbacksFromClass(IxtetoGimbalRollAdjustPopWindow.this);
            }
        });
        initView(parent);
        loadDatas();
        setListeners();
    }

    private void initView(View parent) {
        plusView = (ImageView) parent.findViewById(R.id.iv_gimbal_roll_adjust_plus);
        minusView = (ImageView) parent.findViewById(R.id.iv_gimbal_roll_adjust_minus);
        closeBtn = (ImageView) parent.findViewById(R.id.iv_gimbal_roll_btn_close);
        rollAdjustTv = (TextView) parent.findViewById(R.id.tv_gimbal_roll_adjust);

    }

    private void loadDatas() {

    }

    private void setListeners() {
        closeBtn.setOnClickListener(this);
        plusView.setOnClickListener(this);
        minusView.setOnClickListener(this);
        rollAdjustTv.setOnClickListener(this);
    }

    public void showAtLocation(View referView, int gravity, int x, int y) {
        adjustPopWindow.showAtLocation(referView, gravity, x, y);
        // The current angle is queried only after the popup is shown, so the text holds its layout
        // default until the reply arrives.
        setCurrRollAngle(IxtetoGimbalRollAdjust.QUERY);

    }

    private void setCurrRollAngle(IxtetoGimbalRollAdjust rollAdjust) {
        // This one method sends every command type (QUERY, PLUS, MINUS and RESET) and shares one
        // result handler.
        IxtetoAircraftRequsetManager.getIxtetoGimbalRequestManager().setRollAdjustData(rollAdjust, new IxtetoCompletionCallback.ICompletionCallbackWith<Double>() {
            @Override
            public void onResult(Double val) {
                IxtetoLog.e(TAG, "angle_onResult" + val);
                angleValue = val.doubleValue();
                rollAdjustTv.setText("" + FormatUtil.getDoubleFormatValue(angleValue, 1));
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                // Every failure sends a fresh QUERY, whichever command failed. The request repeats
                // until one succeeds, with no count on attempts.
                setCurrRollAngle(IxtetoGimbalRollAdjust.QUERY);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_gimbal_roll_btn_close:
                adjustPopWindow.dismiss();
                break;
            case R.id.iv_gimbal_roll_adjust_minus:
                //minusangle
                if ((angleValue - 0.1) > -10) {
                    // The local value and its text change before the command is sent, so the
                    // screen responds at once. The reply then replaces the value with the
                    // aircraft's.
                    angleValue = angleValue - 0.1;
                    setCurrRollAngle(IxtetoGimbalRollAdjust.MINUS);
                    rollAdjustTv.setText("" + FormatUtil.getDoubleFormatValue(angleValue, 1));
                } else {
                    ToastUtils.showToast(ResourcesUtils.getString(R.string.ixteto_setting_gimbal_roll_max_angle));
                }
                break;
            case R.id.iv_gimbal_roll_adjust_plus:
                if ((angleValue + 0.1) < 10) {
                    angleValue = angleValue + 0.1;
                    setCurrRollAngle(IxtetoGimbalRollAdjust.PLUS);
                    rollAdjustTv.setText("" + FormatUtil.getDoubleFormatValue(angleValue, 1));
                } else {
                    ToastUtils.showToast(ResourcesUtils.getString(R.string.ixteto_setting_gimbal_roll_max_angle));
                }
                break;
            case R.id.tv_gimbal_roll_adjust:
                // Zero is shown straight away, and the RESET reply then sets the shown value to
                // whatever the aircraft returns.
                setCurrRollAngle(IxtetoGimbalRollAdjust.RESET);
                angleValue = 0;
                rollAdjustTv.setText("" + FormatUtil.getDoubleFormatValue(angleValue, 1));
                break;
        }
    }

}
