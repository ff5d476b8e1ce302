/*
 * Shows an editing dialog for one waypoint in a list, with a height field, a delay seek bar and
 * buttons for OK, delete, and moving to the previous or next waypoint. showDialog loads a
 * waypoint's values through initData and records its index in mPosition and the list in
 * waypointList. Prev and next first report the current values through confrimSetting, then step
 * mPosition and reload the fields from the neighbouring waypoint in the list. A TextWatcher on the
 * height field checks the value against FlyControlSettingUtil's height range after every edit. It
 * enables OK and the prev/next buttons only when the height is in range, so button state depends
 * on mPosition and waypointList being set before the text changes.
 */
package com.ixteto.starlink.aircraft.mission.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.entity.IxtetoWaypoint;
import com.ixteto.starlink.aircraft.map.util.NumUtil;
import com.ixteto.starlink.aircraft.setting.utils.FlyControlSettingUtil;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.widget.NotificationDialog;

import java.util.List;

public class IxtetoWayPointSettingDialog {
    private final NotificationDialog  wayPointSettingDialog;
    private View                      rl_waypoint_setting;
    private TextView                  text_flypoint_index;
    private EditText                  edit_flypoint_height;
    private TextView                  text_flypoint_deleted_show;
    private TextView                  text_flypoint_ok;
    private SeekBar                   bar_flypoint_delay_time;
    private TextView                  text_flypoint_delay_time;
    private TextView                  fly_point_height_limit_tv;
    /**
     * Index into waypointList of the waypoint being edited. initData sets it, the prev/next clicks
     * step it, and the delete and OK paths report it.
     */
    private int                       mPosition;
    /**
     * List last passed to showDialog. Its size decides which of prev/next is enabled, and its
     * entries supply the delay and altitude when moving between waypoints.
     */
    private List<IxtetoWaypoint>       waypointList;
    private TextView                  prev_waypoint_tv ,next_waypoint_tv;

    private final OnDialogOkClickListener onDialogOkClickListener;
    private final OnDialogDeleteClickListener onDialogDeleteClickListener;

    public IxtetoWayPointSettingDialog(Context context , OnDialogOkClickListener onDialogOkClickListener , OnDialogDeleteClickListener onDialogDeleteClickListener) {
        wayPointSettingDialog = new NotificationDialog(context ,
                R.layout.dialog_waypoint_setting);
        wayPointSettingDialog.setNeedFocusable();
        this.onDialogOkClickListener = onDialogOkClickListener;
        this.onDialogDeleteClickListener = onDialogDeleteClickListener;
        // initView must run before setListener, because the listeners are attached to the views
        // that initView looks up.
        initView();
        setListener();
    }

    private void setListener() {

        // Returning false from onCreateActionMode stops the text-selection action mode from
        // starting. Together with the disabled long click, this means the height can only be
        // typed, not pasted.
        edit_flypoint_height.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {

            }
        });
        edit_flypoint_height.setLongClickable(false);
        edit_flypoint_height.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // -1 stays in height when parsing fails, so the range check below still runs on
                // that value.
                double height = -1;
                try {
                    height = Double.parseDouble(s.toString());
                } catch (NumberFormatException e) {
                    // This is reached for text that is not a number, such as an empty field after
                    // all digits are deleted. It disables OK and both prev/next buttons.
                    setSettingEnable(false, 0.5f, Color.GRAY);
                }
                // In range, the text is blue and OK is enabled. Out of range, it is red and OK and
                // prev/next are disabled.
                if(height>=FlyControlSettingUtil.getWayPointHeightMin() && height<=FlyControlSettingUtil.getWayPointHeightMax()) {
                    edit_flypoint_height.setTextColor(ResourcesUtils.getColor(R.color.blue_guide));
                    setSettingEnable(true, 1.0f, ResourcesUtils.getColor(R.color.blue));
                    // Moves the cursor back to the end of the text after the colour change.
                    edit_flypoint_height.setSelection(edit_flypoint_height.getEditableText().length());
                }else{
                    edit_flypoint_height.setTextColor(ResourcesUtils.getColor(R.color.red_auto_pilot_text));
                    setSettingEnable(false, 0.5f, Color.GRAY);
                    edit_flypoint_height.setSelection(edit_flypoint_height.getEditableText().length());
                }
            }
        });
        bar_flypoint_delay_time
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Updates the label while the bar moves. Progress is shown directly as
                        // seconds.
                        text_flypoint_delay_time.setText(progress + "s");
                    }
                });
        text_flypoint_deleted_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the delete listener runs. The listener receives
                // the current mPosition.
                wayPointSettingDialog.dismissDialog();
                onDialogDeleteClickListener.onDialogDeleteClick(v,mPosition);
            }
        });
        text_flypoint_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                wayPointSettingDialog.dismissDialog();
                // Reads the field and seek bar after dismissing. An unparsable height means the OK
                // listener is not called.
                confrimSetting();
            }
        });
    }

    /**
     * Applies the enabled state to the prev/next buttons as well as OK, using the current
     * mPosition and waypointList.
     */
    private void setSettingEnable(boolean flag, float alpha, int color) {
        setLastOrNextBtnEnable(flag,mPosition, waypointList);
        text_flypoint_ok.setEnabled(flag);
        text_flypoint_ok.setAlpha(alpha);
    }

    private void confrimSetting() {

        try {
            // The typed height goes through NumUtil.getUnitLengthMeterDoubleNum before it is
            // reported. Any exception, such as an unparsable value, is caught below and skips the
            // listener call.
            double height = NumUtil.getUnitLengthMeterDoubleNum(Double.valueOf(edit_flypoint_height.getText().toString()));
            int delayTime = bar_flypoint_delay_time.getProgress();
            int position=mPosition;

            onDialogOkClickListener.onDialogOkClick(height, delayTime,position);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取点击顶佳的dialog内角组件
     */
    private void initView() {
        rl_waypoint_setting = wayPointSettingDialog.getContentView(R.id.rl_waypoint_setting);
        text_flypoint_index = (TextView) rl_waypoint_setting.findViewById(R.id.text_flypoint_index);
        edit_flypoint_height = (EditText) rl_waypoint_setting.findViewById(R.id.edit_flypoint_height);
        text_flypoint_deleted_show = (TextView) rl_waypoint_setting.findViewById(R.id.text_flypoint_deleted_show);
        text_flypoint_ok = (TextView) rl_waypoint_setting.findViewById(R.id.text_flypoint_ok);
        bar_flypoint_delay_time = (SeekBar) rl_waypoint_setting.findViewById(R.id.bar_flypoint_delay_time);
        text_flypoint_delay_time = (TextView) rl_waypoint_setting.findViewById(R.id.text_flypoint_delay_time);
        fly_point_height_limit_tv= (TextView) rl_waypoint_setting.findViewById(R.id.fly_point_height_limit_tv);
        prev_waypoint_tv= (TextView) rl_waypoint_setting.findViewById(R.id.prev_waypoint_tv);
        next_waypoint_tv= (TextView) rl_waypoint_setting.findViewById(R.id.next_waypoint_tv);
        // Caps the seek bar at FlyControlSettingUtil's maximum delay, so the progress value is the
        // delay that gets reported.
        bar_flypoint_delay_time.setMax(FlyControlSettingUtil.getWayPointMaxDelayTime());
    }

    /**
     * 显示 航点设置弹窗
     *
     * @param index       当前航点索引
     * @param delayTime   延时时间
     * @param waypointList 航点列表
     */
    public void showDialog(int index, int delayTime,String flyHeight, List<IxtetoWaypoint> waypointList) {
        // initData runs first, so the TextWatcher fired by its setText sees the new index and list
        // when it recomputes button states.
        initData(index, delayTime,flyHeight,waypointList);
        preparePrevNextBtn(index, waypointList);

        // The check skips showing again when showDialog is called while the dialog is already
        // open, for example to load another waypoint.
        if (!wayPointSettingDialog.isShowing()){
            wayPointSettingDialog.showDialog();
        }

    }

    private void preparePrevNextBtn(int pos , List<IxtetoWaypoint> mWaypointList) {
        // The listeners are replaced on each showDialog. They read mPosition when clicked, not the
        // pos argument.
        prev_waypoint_tv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Reports the current waypoint's edits under its own index before moving to the
                // previous one.
                confrimSetting();
                mPosition--;
                showPrevOrNextWaypoint();
            }
        });
        next_waypoint_tv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                confrimSetting();
                mPosition++;
                showPrevOrNextWaypoint();
            }
        });
    }

    /**
     * Picks the prev/next state from the position. For a list of 3: pos 0 has prev off and next
     * on, pos 1 has both on, and pos 2 has prev on and next off. A single-entry list turns both
     * off. A false flag then turns both off regardless.
     */
    private void setLastOrNextBtnEnable(boolean flag, int pos, List<IxtetoWaypoint> mWaypointList) {
        if (pos == 0) {
            prev_waypoint_tv.setTextColor(Color.GRAY);
            prev_waypoint_tv.setEnabled(false);
            next_waypoint_tv.setTextColor(ResourcesUtils.getColor(R.color.blue));
            next_waypoint_tv.setEnabled(true);
            if (mWaypointList.size() == 1) {
                next_waypoint_tv.setTextColor(Color.GRAY);
                next_waypoint_tv.setEnabled(false);
            }
        } else if (pos == mWaypointList.size() - 1) {
            prev_waypoint_tv.setTextColor(ResourcesUtils.getColor(R.color.blue));
            prev_waypoint_tv.setEnabled(true);
            next_waypoint_tv.setTextColor(Color.GRAY);
            next_waypoint_tv.setEnabled(false);
        } else {
            prev_waypoint_tv.setTextColor(ResourcesUtils.getColor(R.color.blue));
            prev_waypoint_tv.setEnabled(true);
            next_waypoint_tv.setTextColor(ResourcesUtils.getColor(R.color.blue));
            next_waypoint_tv.setEnabled(true);
        }
        // An invalid height blocks navigation, whatever the position.
        if (!flag) {
            prev_waypoint_tv.setTextColor(Color.GRAY);
            prev_waypoint_tv.setEnabled(false);
            next_waypoint_tv.setTextColor(Color.GRAY);
            next_waypoint_tv.setEnabled(false);
        }
    }

    private void showPrevOrNextWaypoint() {
        // Leaves the fields unchanged when the stepped index falls outside the list.
        if(mPosition<0||mPosition>=waypointList.size())return;
        // The waypoint delay is cast to int for the seek bar. For example, 5.0 becomes 5.
        int delayTime = (int)waypointList.get(mPosition).getDelay();
        // Altitude is read from the waypoint's 3D coordinate and converted with
        // NumUtil.getUnitLengthMeterOrFeetIntNum before being shown as text.
        int flyHeight = NumUtil.getUnitLengthMeterOrFeetIntNum(waypointList.get(mPosition).getIxtetoCoord3D().getAltitude());
        initData(mPosition, delayTime, ""+flyHeight,waypointList);
    }

    /**
     * 初始化弹窗组件的数据
     */
    private void initData(int index, int delayTime,String flyHeight, List<IxtetoWaypoint> waypointList) {
        this.waypointList=waypointList;
        mPosition=index;
        // Shows the index 1-based, so index 0 appears as "1".
        text_flypoint_index.setText(""+(index+1));
        // Builds the range hint from FlyControlSettingUtil's minimum and maximum plus NumUtil's
        // unit, for example "(min-max unit)".
        fly_point_height_limit_tv.setText("("+
                FlyControlSettingUtil.getWayPointHeightMin()+"-"+ FlyControlSettingUtil.getWayPointHeightMax()+
                NumUtil.getUnit()+")");
        // setText triggers the TextWatcher, which validates the height and refreshes OK and
        // prev/next for the index set above.
        edit_flypoint_height.setText(flyHeight);
        edit_flypoint_height.setSelection(edit_flypoint_height.getEditableText().length());
        // setProgress also fires onProgressChanged, which writes the label in "Ns" form. The next
        // line then overwrites it as "N s".
        bar_flypoint_delay_time.setProgress(delayTime);
        text_flypoint_delay_time.setText(delayTime + " s");
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener){
        wayPointSettingDialog.setOnDismissListener(onDismissListener);
    }

    /**
     * Receives the clicked delete view and the index of the waypoint to remove.
     */
    public interface OnDialogDeleteClickListener{void onDialogDeleteClick(View  view, int position);}
    /**
     * Receives the height after NumUtil conversion, the delay in seconds from the seek bar, and
     * the waypoint index.
     */
    public interface OnDialogOkClickListener{void onDialogOkClick(double height, int delayTime, int position);}
}
