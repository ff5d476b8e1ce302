/*
 * Lets the user set an orbit radius. showDialog fills the field with the current radius and the
 * allowed range. When an orbit point is given, it also shows the live distance from the aircraft
 * to that point, updated from GPS messages. The text watcher enables OK only for an integer inside
 * the orbit radius range. OK closes the dialog and passes the parsed value to the listener that
 * showDialog received. Both buttons close through dimissDialog, which removes the GPS subscription
 * before closing.
 */
package com.ixteto.starlink.aircraft.mission.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoGPSInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.map.util.NumUtil;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;
import com.ixteto.starlink.aircraft.mission.utils.MapUtils;
import com.ixteto.starlink.aircraft.setting.utils.FlyControlSettingUtil;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.widget.NotificationDialog;

/**
 * 环绕半径设置对话框
 */
public class IxtetoOrbitRadiusDialog {

    private final Context mContext;
    private final NotificationDialog dialog;
    private View rl_orbit_radius_content;
    private EditText gs_num_set_value_et;
    private TextView gs_num_set_range;
    private TextView gs_num_cur_value_et;
    private View tv_ok;
    private View tv_cancel;

    /**
     * Replaced on every showDialog call, even when the dialog is already open.
     */
    private IonRadiusSetListener onClickListener;

    public IxtetoOrbitRadiusDialog(Context ctx) {

        mContext = ctx;
        dialog = new NotificationDialog(ctx, R.layout.dialog_gs_num_set_layout);
        dialog.setNeedFocusable();
        initView();
        setListener();

    }

    /**
     * 设置点击事件
     */
    private void setListener() {
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then parses. If the text is not an integer, the exception is only
                // logged and the listener is not called.
                dimissDialog();
                if (onClickListener != null) {
                    try {
                        onClickListener.onRadiusSet(Integer.parseInt(gs_num_set_value_et.getText().toString()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimissDialog();
            }
        });

        // Blocking the selection action mode, and long click below, removes the copy and paste
        // menu from this field.
        gs_num_set_value_et.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        gs_num_set_value_et.setLongClickable(false);

        gs_num_set_value_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                // Null or empty text always disables OK.
                if (s != null && !s.toString().equals("")) {
                    int curValue = 0;
                    try {
                        // If parsing fails, curValue stays 0 and still goes through the range
                        // check below. That check decides the final OK state.
                        curValue = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        setOKEnable(false);
                        e.printStackTrace();
                    }
                    // Both bounds are inclusive; for example, with limits 5 and 1000, typing 5
                    // enables OK and 4 disables it.
                    if (curValue <= FlyControlSettingUtil.getOrbitRadiusMax() && curValue >= FlyControlSettingUtil.getOrbitRadiusMin()) {
                        setOKEnable(true);
                    } else {
                        setOKEnable(false);
                    }
                } else {
                    setOKEnable(false);
                }

            }
        });


    }

    /**
     * 初始化控件
     */
    private void initView() {

        rl_orbit_radius_content = dialog.getContentView(R.id.rl_orbit_radius_content);
        gs_num_set_value_et = (EditText) rl_orbit_radius_content.findViewById(R.id.gs_num_set_value_et);
        gs_num_set_range = (TextView) rl_orbit_radius_content.findViewById(R.id.gs_num_set_range);
        gs_num_cur_value_et = (TextView) rl_orbit_radius_content.findViewById(R.id.gs_num_cur_value_et);
        tv_ok = rl_orbit_radius_content.findViewById(R.id.tv_ok);
        tv_cancel = rl_orbit_radius_content.findViewById(R.id.tv_cancel);


    }


    /**
     * 弹出对话框
     *
     * @param curRadius  当前半径值
     * @param okClickListener 点确定后的监听事件
     */
    public void showDialog(int curRadius, IxtetoLatLng orbitPointIxtetoLatLng, IonRadiusSetListener okClickListener) {
        this.onClickListener = okClickListener;
        // Calling this while the dialog is visible only swaps the listener; the fields are
        // refilled only on a fresh open.
        if (!dialog.isShowing()) {
            intData(curRadius,  orbitPointIxtetoLatLng);
            dialog.showDialog();
        }
    }

    /**
     * 收起对话框
     */
    public void dimissDialog() {
        if (dialog.isShowing()) {
            // Removes the GPS subscription added in intData, using the same class-name key. This
            // runs only when the dialog was showing.
            IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().removeGPSInfoListener(IxtetoOrbitRadiusDialog.class.toString());
            dialog.dismissDialog();
        }

    }

    /**
     * 初始化数据
     *
     * @param curRadius 当前半径值
     */
    private void intData(int curRadius, final IxtetoLatLng orbitIxtetoLatLng) {
        // curRadius is shown as given, with no unit conversion here.
        gs_num_set_value_et.setText(curRadius + "");
        gs_num_set_value_et.setSelection(gs_num_set_value_et.getEditableText().length());
        gs_num_set_range.setText(FlyControlSettingUtil.getOrbitRadiusMin() + NumUtil.getUnit() + "≤R≤" + FlyControlSettingUtil.getOrbitRadiusMax() + NumUtil.getUnit());

        // Without an orbit point, the distance label is not updated and no GPS listener is added.
        if (null != orbitIxtetoLatLng) {
            // Shows a distance straight away from the last known GPS coordinate, if there is one,
            // before any update arrives.
            if (IxtetoAircraftInfoManager.getIxtetoFlyControllerGPSInfo().getCoord() != null) {
                float distance = MapUtils.distanceBetweenPoints(IxtetoAircraftInfoManager.getIxtetoFlyControllerGPSInfo().getCoord().getLatitude(),
                        IxtetoAircraftInfoManager.getIxtetoFlyControllerGPSInfo().getCoord().getLongitude(), orbitIxtetoLatLng.getLatitude(), orbitIxtetoLatLng.getLongitude());
                gs_num_cur_value_et.setText(NumUtil.getUnitLengthMeterOrFeetDoubleNum(distance) + NumUtil.getUnit());

            }
            IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().addGPSInfoListener(IxtetoOrbitRadiusDialog.class.toString(),
                    new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoGPSInfo>() {
                        @Override
                        public void onReceiveMsg(IxtetoGPSInfo gpsInfo) {
                            // A fix with latitude or longitude exactly 0 is skipped, leaving the
                            // last distance on screen.
                            if (gpsInfo.getCoord().getLatitude() != 0 && gpsInfo.getCoord().getLongitude() != 0) {
                                float distance = MapUtils.distanceBetweenPoints(gpsInfo.getCoord().getLatitude(), gpsInfo.getCoord().getLongitude(), orbitIxtetoLatLng.getLatitude(), orbitIxtetoLatLng.getLongitude());
                                gs_num_cur_value_et.setText(NumUtil.getUnitLengthMeterOrFeetDoubleNum(distance) + NumUtil.getUnit());
                            }
                        }
                    });
        }


    }

    /**
     * Disabled means red text and OK at half alpha; enabled means the blue_guide text colour and
     * full alpha.
     */
    public void setOKEnable(boolean OKEnable) {
        tv_ok.setEnabled(OKEnable);
        tv_ok.setAlpha(OKEnable ? 1f : 0.5f);
        int okColor = ResourcesUtils.getColor(R.color.blue_guide);
        gs_num_set_value_et.setTextColor(!OKEnable ? Color.RED : okColor);
    }

    /**
     * Receives the integer parsed from the field when OK is pressed.
     */
    public interface IonRadiusSetListener {
        public void onRadiusSet(int radius);
    }
}
