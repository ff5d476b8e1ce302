/*
 * Lets the user edit the mission return height in a dialog. It checks the typed number against the
 * mission return-height range and sends it to the flight controller. The constructor looks up the
 * views, fills defaults and wires the listeners. showDialog refreshes the field from the stored
 * settings and subscribes to altitude updates, and the dialog's dismiss listener removes that
 * subscription. Confirming parses the text, asks for a second confirmation above the fly height
 * limit, then executBackHeightSet sends the value, stores the returned height and reports it to
 * the owner; a failed send reopens the dialog.
 */
package com.ixteto.starlink.aircraft.mission.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoBeginnerMode;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoAltitudeAndSpeedInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.map.util.NumUtil;
import com.ixteto.starlink.aircraft.setting.IxtetoSettingDataManager;
import com.ixteto.starlink.aircraft.setting.utils.FlyControlSettingUtil;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.widget.NotificationDialog;

public class IxtetoMissionBackHeightDialog {


    private View rl_back_height;


    private View tv_ok;

    private View tv_cancel;

    private EditText et_backheight;

    private View tv_dlg_msg;

    private final NotificationDialog backHeightDialog;

    private final OnBackHeightOkClickListener onBackHeightOkClickListener;
    private final OnNeedDelayOtherClickListener onNeedDelayOtherClickListener;
    private TextView edit_dg_content;
    /**
     * Holds the number the text watcher last parsed from the field; only the watcher writes it.
     */
    private int markVal;
    private TextView back_height_range_tv;
    private TextView tv_curheight;
    /**
     * Second confirmation dialog for heights above the fly height limit, created by
     * showHeightLimitDialog on first use and reused after that.
     */
    private NotificationDialog notificationDialog;

    public IxtetoMissionBackHeightDialog(Context context, OnBackHeightOkClickListener listener, OnNeedDelayOtherClickListener needDelayOtherClickListener){

        this.onBackHeightOkClickListener = listener;
        this.onNeedDelayOtherClickListener = needDelayOtherClickListener;
        backHeightDialog = new NotificationDialog(context, R.layout.dialog_height_edit);
        backHeightDialog.setNeedFocusable();
        // initView must run first, because initData and setListener use the views it looks up.
        initView();
        initData();
        setListener();


    }

    private void setListener() {
        // Blocking the selection action mode, and long click just below, removes the copy and
        // paste menu from this field.
        et_backheight.setCustomSelectionActionModeCallback(new ActionMode.Callback(){

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false here cancels the action mode, so no menu appears.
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
        et_backheight.setLongClickable(false);

        et_backheight.addTextChangedListener(new TextWatcher(){
             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            /***
             * 校验是否在安全范围内
             * @param editable
             */
             @Override
             public void afterTextChanged(Editable editable) {
                 if (editable != null && !editable.equals("")) {
                     try {
                         // Text that is not an integer, or a value outside min..max, turns red and
                         // disables OK at half alpha. A value in range turns blue, enables OK and
                         // moves the cursor to the end. For example, with min 30 and max 500,
                         // typing 20 disables OK and 120 enables it.
                         markVal = Integer.parseInt(editable.toString());
                         if (markVal > FlyControlSettingUtil.getMissionBackHeightMax() || markVal < FlyControlSettingUtil.getMissionBackHeightMin()) {
                             et_backheight.setTextColor(ResourcesUtils.getColor(R.color.red_auto_pilot_text));
                             tv_ok.setEnabled(false);
                             tv_ok.setAlpha(0.5f);

                         } else {
                             tv_ok.setEnabled(true);
                             tv_ok.setAlpha(1f);
                             et_backheight.setTextColor(ResourcesUtils.getColor(R.color.blue_guide));
                             et_backheight.setSelection(et_backheight.getEditableText().length());
                         }
                     } catch (NumberFormatException e) {
                         et_backheight.setTextColor(ResourcesUtils.getColor(R.color.red_auto_pilot_text));
                         tv_ok.setEnabled(false);
                         tv_ok.setAlpha(0.5f);
                     }

                 }
             }
         }
        );


        tv_ok.setOnClickListener(new OnNoContinuousClickListener(){
            @Override
            public void onNoContinuousClick(View v) {
                // Dismissing first also fires the dismiss listener, which ends the altitude
                // subscription before anything is sent.
                dismissDialog();
                // Fallback used when the text does not parse as an integer.
                int backHeightValue = 60;
                try {
                    backHeightValue = Integer.parseInt(et_backheight.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // A height above the general fly height limit is sent only if OK is pressed in the
                // extra confirmation; Cancel there drops it.
                if(backHeightValue > FlyControlSettingUtil.getFlyHeightLimit()){
                    final int value = backHeightValue;
                    showHeightLimitDialog(new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            executBackHeightSet(value);
                            notificationDialog.dismissDialog();
                        }
                    });
                } else {
                    executBackHeightSet(backHeightValue);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener(){
             @Override
             public void onClick(View v) {
                 dismissDialog();
             }
         }
        );


        backHeightDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Uses the same class-name key as the subscription added in showDialog, so each
                // dismissal ends the live altitude updates.
                IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().removeAltitudeAndSpeedInfoListener(IxtetoMissionBackHeightDialog.class.toString());

            }
        });

    }

    private void executBackHeightSet(int backHeightValue) {
        // The owner's delay hook runs before each send attempt.
        if(onNeedDelayOtherClickListener!=null)
        { onNeedDelayOtherClickListener.onDelay(); }
        // The field holds the display unit, and NumUtil.getMeterDoubleNum converts it back. The
        // double goes to setReturnHeight, and its truncated int goes to the owner; for example,
        // 120.7 is sent as is and reported as 120.
        final double finalBackHeightValue = NumUtil.getMeterDoubleNum(backHeightValue);
        final int finalBackHeightIntValue = (int)NumUtil.getMeterDoubleNum(backHeightValue);
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().setReturnHeight(finalBackHeightValue, new IxtetoCompletionCallback.ICompletionCallbackWith<Float>() {
            @Override
            public void onResult(Float aFloat) {
                // The height returned by the flight controller, not the typed one, is stored in
                // the settings bean that showDialog reads the next time it opens.
                IxtetoSettingDataManager.getIxtetoAircraftSettingBean().setReturnHeight(aFloat);
                onBackHeightOkClickListener.onClick(finalBackHeightIntValue);
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                // The dialog was closed when OK was pressed. Reopening it lets the user retry, and
                // showDialog also subscribes to altitude updates again.
                if (backHeightDialog != null && !backHeightDialog.isShowing()) {
                    // showDialog fills in the stored height, so the typed value is put back for the retry.
                    String typed = et_backheight.getText().toString();
                    IxtetoMissionBackHeightDialog.this.showDialog();
                    et_backheight.setText(typed);
                }
            }
        });
    }

    private void initData() {
        edit_dg_content.setText( Html.fromHtml( ResourcesUtils.getString(R.string.gs_height_dialog_content_uh)
                +ResourcesUtils.getString(R.string.gs_height_dialog_content_hb)));
        // Starting text; showDialog replaces it with the stored or beginner value each time the
        // dialog opens.
        et_backheight.setText("60");
        et_backheight.setSelection(et_backheight.getEditableText().length());
    }

    private void initView() {
        rl_back_height = backHeightDialog.getContentView(R.id.rl_back_height);
        et_backheight = (EditText) rl_back_height.findViewById(R.id.et_backheight);
        edit_dg_content = (TextView) rl_back_height.findViewById(R.id.edit_dg_content);
        back_height_range_tv = (TextView) rl_back_height.findViewById(R.id.back_height_range_tv);
        tv_curheight = (TextView) rl_back_height.findViewById(R.id.tv_curheight);
        tv_cancel =  rl_back_height.findViewById(R.id.tv_cancel);
        tv_ok =  rl_back_height.findViewById(R.id.tv_ok);
    }


    public void showDialog() {

        // Runs only when opening a closed dialog, so repeated calls neither reset the text nor
        // register a second altitude listener.
        if(!backHeightDialog.isShowing()){
            backHeightDialog.showDialog();

            // A stored height above 0 is shown converted to the display unit.
            // Any other stored value, such as 0, is shown as 60 m.
            if(IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getReturnHeight()>0){
                et_backheight.setText(""+ NumUtil.getUnitLengthMeterOrFeetIntNum(IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getReturnHeight()));
            }else {
                et_backheight.setText(""+NumUtil.getUnitLengthMeterOrFeetIntNum(60.0));
            }
            // Beginner mode overrides both branches above and puts the range minimum in the field.
            if( IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getBeginnerMode()== IxtetoBeginnerMode.ON){
                et_backheight.setText(FlyControlSettingUtil.getMissionBackHeightMin()+"");
            }
            // The reported altitude is negated before conversion; for example, a reading of -50
            // shows as 50 when the unit is metres.
            tv_curheight.setText(NumUtil.getUnitLengthMeterOrFeetIntNum(IxtetoAircraftInfoManager.getIxtetoFlyControllerAltitudeAndSpeedInfo().getAltitude()*-1)+NumUtil.getUnit());
            back_height_range_tv.setText(FlyControlSettingUtil.getMissionBackHeightMin()+NumUtil.getUnit()+"≤H≤"+FlyControlSettingUtil.getMissionBackHeightMax()+NumUtil.getUnit());
            // The key is the class name, so it is shared by every instance, and the dismiss
            // listener removes the subscription by the same key.
            IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().addAltitudeAndSpeedInfoListener(IxtetoMissionBackHeightDialog.class.toString(), new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoAltitudeAndSpeedInfo>() {
                @Override
                public void onReceiveMsg(IxtetoAltitudeAndSpeedInfo ixtetoAltitudeAndSpeedInfo) {
                    tv_curheight.setText(NumUtil.getUnitLengthMeterOrFeetIntNum(ixtetoAltitudeAndSpeedInfo.getAltitude()*-1)+ NumUtil.getUnit());
                    IxtetoLog.e("MY","onReceiveMsg"+IxtetoMissionBackHeightDialog.this.toString());
                }
            });
        }
    }


    public void dismissDialog() {
        // Does nothing when the dialog is already closed.
        if (backHeightDialog.isShowing()) backHeightDialog.dismissDialog();
    }


    /**
     * Called only after setReturnHeight succeeds, with the integer part of the converted height.
     */
    public interface OnBackHeightOkClickListener {

        public void onClick(int backHeight);
    }
    /**
     * Called at the start of every send attempt, before the request goes out.
     */
    public interface OnNeedDelayOtherClickListener {

        public void onDelay();
    }

    private void showWarnToast(int warnId, int actionId) {
        View warnToastView = IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(warnId, actionId, null);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(warnToastView);
    }

    /**
     * Built on the main dialog's window context. Its OK runs the given listener, which sends the
     * height and then closes it; Cancel only closes it.
     */
    private void showHeightLimitDialog(View.OnClickListener clickListener){
        if(notificationDialog==null) {
            notificationDialog = new NotificationDialog(backHeightDialog.getWindow().getContext(), R.layout.common_dialog_notification_two_button);
        }
        notificationDialog.setContent(R.string.ixteto_fc_setting_fly_limits_go_home_notice)
                .setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        notificationDialog.dismissDialog();
                    }
                })
                .setOkClickListener(R.string.button_ok,clickListener);

        notificationDialog.showDialog();
    }
}
