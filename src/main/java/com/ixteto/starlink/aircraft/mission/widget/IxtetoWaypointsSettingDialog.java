/*
 * Shows one dialog that edits a range of waypoints at once, reusing the single-waypoint layout. It
 * hides the prev/next buttons and relabels the title and delete text. showDialog stores the first
 * and last positions and fills the height and delay fields. A TextWatcher enables OK only for
 * heights inside FlyControlSettingUtil's range. OK and delete dismiss the dialog, then hand the
 * range to the caller's listeners with the edited height and delay.
 */
package com.ixteto.starlink.aircraft.mission.widget;

import android.content.Context;
import android.content.DialogInterface;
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
import com.ixteto.starlink.aircraft.map.util.NumUtil;
import com.ixteto.starlink.aircraft.setting.utils.FlyControlSettingUtil;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.widget.NotificationDialog;

public class IxtetoWaypointsSettingDialog {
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
     * firstPosition and lastPosition hold the values passed to showDialog. They are reported
     * unchanged to both listeners.
     */
    private int                       firstPosition;
    private int                       lastPosition;


    private final OnDialogOkAllClickListener onDialogOkClickListener;
    private final OnDialogDeleteAllClickListener onDialogDeleteClickListener;

    public IxtetoWaypointsSettingDialog(Context context, OnDialogOkAllClickListener onDialogOkClickListener, OnDialogDeleteAllClickListener onDialogDeleteClickListener) {
        wayPointSettingDialog = new NotificationDialog(context ,
                R.layout.dialog_waypoint_setting);
        wayPointSettingDialog.setNeedFocusable();
        this.onDialogOkClickListener = onDialogOkClickListener;
        this.onDialogDeleteClickListener = onDialogDeleteClickListener;
        initView();
        setListener();
    }

    private void setListener() {

        // Returning false from onCreateActionMode blocks the text-selection action mode. With long
        // click disabled, the height can only be typed.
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
                // -1 stays in height when parsing fails, and the range check below is then applied
                // to it.
                double height = -1;
                try {
                    height = Double.parseDouble(s.toString());
                } catch (NumberFormatException e) {
                    // Non-numeric or empty text disables and dims OK. There are no prev/next
                    // buttons to update in this dialog.
                    setSettingEnable(false, 0.5f);
                }
                // OK is enabled only when the height is in range. Text colour also signals whether the
                // height is in range.
                if(height>=FlyControlSettingUtil.getWayPointHeightMin() && height<=FlyControlSettingUtil.getWayPointHeightMax()) {
                    edit_flypoint_height.setTextColor(ResourcesUtils.getColor(R.color.blue_guide));
                    setSettingEnable(true, 1.0f);
                    edit_flypoint_height.setSelection(edit_flypoint_height.getEditableText().length());
                }else{
                    edit_flypoint_height.setTextColor(ResourcesUtils.getColor(R.color.red_auto_pilot_text));
                    setSettingEnable(false, 0.5f);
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
                        // Shows the seek bar progress directly as seconds while it moves.
                        text_flypoint_delay_time.setText(progress + "s");
                    }
                });
        text_flypoint_deleted_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then hands the stored range to the delete listener.
                wayPointSettingDialog.dismissDialog();
                onDialogDeleteClickListener.onDialogDeleteClick(v,firstPosition, lastPosition);
            }
        });
        text_flypoint_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                wayPointSettingDialog.dismissDialog();
                confrimSetting();
            }
        });
    }

    /**
     * Changes only OK, unlike the single-waypoint dialog, which also toggles prev/next.
     */
    private void setSettingEnable(boolean flag, float alpha) {
        text_flypoint_ok.setEnabled(flag);
        text_flypoint_ok.setAlpha(alpha);
    }

    private void confrimSetting() {

        try {

            // The typed height passes through NumUtil.getUnitLengthMeterDoubleNum. Any exception
            // is caught below, so an unparsable value skips the OK listener.
            double height = NumUtil.getUnitLengthMeterDoubleNum(Double.valueOf(edit_flypoint_height.getText().toString()));
            int delayTime = bar_flypoint_delay_time.getProgress();


            // The same height and delay are reported once, together with the range bounds, for the
            // caller to apply.
            onDialogOkClickListener.onDialogOkClick(height, delayTime,firstPosition, lastPosition);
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
        // The seek bar's maximum is FlyControlSettingUtil's maximum delay, so the reported
        // progress stays within it.
        bar_flypoint_delay_time.setMax(FlyControlSettingUtil.getWayPointMaxDelayTime());
    }

    /**
     * 显示 航点设置弹窗
     *
     * @param firstposition       首个航点
     * @param lastPosition   终点航点
     */
    public void showDialog(int firstposition, int lastPosition, int delayTime,String flyHeight) {
        // Fills the fields before hiding the buttons and showing, so the TextWatcher validates the
        // new height first.
        initData(firstposition, lastPosition, delayTime,flyHeight);
        // The shared layout includes prev/next buttons, which have no meaning for a range.
        hideButtons();

        if (!wayPointSettingDialog.isShowing()){
            wayPointSettingDialog.showDialog();
        }

    }


    /**
     * 初始化弹窗组件的数据
     */
    private void initData(int firstposition, int lastPosition, int delayTime,String flyHeight) {
        this.firstPosition=firstposition;
        this.lastPosition=lastPosition;
        // Label example: firstposition 0 and lastPosition 5 show "1-5". Only the first bound gets
        // 1 added.
        text_flypoint_index.setText((firstposition+1)+"-"+lastPosition);
        fly_point_height_limit_tv.setText("("+
                FlyControlSettingUtil.getWayPointHeightMin()+"-"+FlyControlSettingUtil.getWayPointHeightMax()+
                NumUtil.getUnit()+")");
        // setText fires the TextWatcher, which sets OK's enabled state and the text colour for
        // this height.
        edit_flypoint_height.setText(flyHeight);
        edit_flypoint_height.setSelection(edit_flypoint_height.getEditableText().length());
        // setProgress fires onProgressChanged. The next line then replaces its label with the "N
        // s" form.
        bar_flypoint_delay_time.setProgress(delayTime);
        text_flypoint_delay_time.setText(delayTime + " s");
        // Retitles the shared layout and relabels its delete text for range editing. This runs on
        // every showDialog.
        TextView delete_tv= (TextView) rl_waypoint_setting.findViewById(R.id.fly_point_setting_title);
        delete_tv.setText(R.string.gs_fly_point_waypoints_setting);
        text_flypoint_deleted_show.setText(R.string.gs_fly_point_waypoints_deleted);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener){
        wayPointSettingDialog.setOnDismissListener(onDismissListener);
    }

    private void hideButtons(){
        TextView pre =(TextView) rl_waypoint_setting.findViewById(R.id.prev_waypoint_tv);
        pre.setVisibility(View.GONE);
        TextView next =(TextView) rl_waypoint_setting.findViewById(R.id.next_waypoint_tv);
        next.setVisibility(View.GONE);
    }

    /**
     * Receives the clicked view and the range to delete.
     */
    public interface OnDialogDeleteAllClickListener{void onDialogDeleteClick(View view, int firstposition, int lastPosition);}
    /**
     * Receives the converted height, the delay in seconds, and the range to apply them to.
     */
    public interface OnDialogOkAllClickListener{void onDialogOkClick(double height, int delayTime, int  firstposition, int lastPosition);}
}
