/*
 * Builds the rows of a gimbal settings list from GimbalSettingBody entries, picking a layout from
 * each entry's body id and putting the entry's title into the row's tv_title view. The gimbal mode
 * row first asks the aircraft for its current work mode and checks the matching radio button, then
 * listens for user changes and sends the chosen mode back. The roll adjust row passes taps to a
 * listener set by the host. Each aircraft action first checks the heartbeat and shows a connect
 * toast when it is not normal. The mode row's views live in fields shared by the query and set
 * methods, so replies always update the most recently built mode row.
 */
package com.ixteto.starlink.aircraft.setting.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoGimbal.enums.IxtetoGimbalWorkMode;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.setting.engine.GimbalSettingBody;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ToastUtils;
import com.ixteto.starlink.common.widget.IxtetoSegmentedGroup;

import java.util.ArrayList;

public class IxtetoGimbalSettingFragmentAdapter extends BaseAdapter {

    /**
     * Supplies both the row count and, by position, the body whose id decides each row's layout.
     */
    private ArrayList<GimbalSettingBody> gimbalList;
    private RadioButton rb_fpv;
    private RadioButton rb_stab;
    private IxtetoSegmentedGroup gimbalSGroup;
    private OnIxtetoGimbalSettingFragmentAdapterListener mOnIxtetoGimbalSettingFragmentAdapterListener;

    public IxtetoGimbalSettingFragmentAdapter(ArrayList<GimbalSettingBody> list){
        this.gimbalList = list;
    }

    @Override
    public int getCount() {
        return gimbalList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call for the three known ids, so a recycled convertView
        // is never reused for them; for any other id the passed view is returned as is.
        GimbalSettingBody gimbalBody = gimbalList.get(position);
        switch (gimbalBody.getBodyId()) {
            case TOP_TITLE:
                convertView = getTopTitleView();
                break;
            case GIMBAL_MODE:
                convertView = getGimbalModeView();
                break;
            case ROLL_ADJUST:
                convertView = getAdjustRollView();
                break;
        }
        // The title comes from the body rather than the layout, so each layout chosen above has to
        // contain a tv_title view.
        TextView tvTitle = convertView.findViewById(R.id.tv_title);
        tvTitle.setText(gimbalBody.getTitle());
        return convertView;

    }

    private View getTopTitleView() {
        return ScreenAdapterUtils.getInstance(1920, 1080)
                .adapterViewW(R.layout.item_common_lv_bold_title);
    }

    private View getGimbalModeView() {
        View view = ScreenAdapterUtils.getInstance(1920, 1080).adapterViewW(R.layout.item_settings_common_rg_btn2);
        gimbalSGroup = view.findViewById(R.id.sg_common_mode_2group);
        rb_fpv = view.findViewById(R.id.rb_left_btn);
        rb_stab = view.findViewById(R.id.rb_right_btn);
        rb_fpv.setText(R.string.ixteto_setting_gimbal_radio_button_fpv);
        rb_stab.setText(R.string.ixteto_setting_gimbal_radio_button_stabilized);
        // The mode is queried before the change listener is attached, so a reply that arrives
        // first checks a button without sending a set command.
        queryGimbalWorkMode();
        setGimbalWorkMode();
        return view;
    }

    private View getAdjustRollView() {
        View view = ScreenAdapterUtils.getInstance(1920, 1080).adapterViewW(R.layout.item_settings_gimbal_roll_adjust);
        TextView tvAdjustRoll = view.findViewById(R.id.tv_gimbal_roll_adjust);
        tvAdjustRoll.setText(R.string.ixteto_setting_roll_adjust);
        tvAdjustRoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a normal heartbeat the tap only shows the connect toast; the host
                // listener and the analytics event are skipped.
                if (!IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHeartBeatNormal()) {
                    ToastUtils.showToast(ResourcesUtils.getString(R.string.ixteto_setting_connect_to_aircraft));
                    return;
                }
                // The listener is null before it is set and again after removeAllListeners, so the
                // tap is dropped then.
                if (mOnIxtetoGimbalSettingFragmentAdapterListener != null) {
                    mOnIxtetoGimbalSettingFragmentAdapterListener.onClick();
                }
                GoogleAnalyticsManager.getInstance().sendEvent("Settings_view","Settings","Settings_Gimbal_Roll_Adjust");
            }
        });
        return view;
    }

    private void setGimbalWorkMode() {

        gimbalSGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This check covers only user changes; when it fails, the new selection is not
                // sent to the aircraft.
                if (!IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHeartBeatNormal()) {
                    ToastUtils.showToast(ResourcesUtils.getString(R.string.ixteto_setting_connect_to_aircraft));
                    return;
                }
                // The left button maps to FPV and the right button to NonFPV, the same mapping the
                // query reply uses to check a button.
                switch (checkedId) {
                    case R.id.rb_left_btn:
                        sendChangeGimbalModeOrder(IxtetoGimbalWorkMode.FPV);
                        GoogleAnalyticsManager.getInstance().sendEvent("Settings_view","Settings","Settings_Gimbal_Mode_Hovering");
                        break;
                    case R.id.rb_right_btn:
                        sendChangeGimbalModeOrder(IxtetoGimbalWorkMode.NonFPV);
                        GoogleAnalyticsManager.getInstance().sendEvent("Settings_view","Settings","Settings_Gimbal_Mode_Increase_Steady");
                        break;
                }
            }
        });
    }

    private void queryGimbalWorkMode() {
        // When the heartbeat is not normal, no query is made and neither button is checked from
        // the aircraft.
        if (IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHeartBeatNormal()) {
            IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoGimbalWorkMode> callback =
                    new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoGimbalWorkMode>() {
                        @Override
                        public void onResult(IxtetoGimbalWorkMode workMode) {
                            // The listener is detached while a button is checked from the reply;
                            // otherwise that check would fire onCheckedChanged and send the same
                            // mode straight back to the aircraft.
                            gimbalSGroup.setOnCheckedChangeListener(null);
                            switch (workMode) {
                                case FPV:
                                    rb_fpv.setChecked(true);
                                    break;
                                case NonFPV:
                                    rb_stab.setChecked(true);
                                    break;
                            }
                            setGimbalWorkMode();
                        }

                        @Override
                        public void onFailure(IxtetoError error) {
                            // The query is retried right away after each failure and keeps
                            // repeating until it succeeds or the heartbeat stops being normal.
                            queryGimbalWorkMode();
                        }
                    };
            IxtetoAircraftRequsetManager.getIxtetoGimbalRequestManager().queryGimbalWorkMode(callback);
        }
    }

    private void sendChangeGimbalModeOrder(IxtetoGimbalWorkMode workMode) {
        IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoGimbalWorkMode> callback = new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoGimbalWorkMode>() {
            // Nothing to do on success, because the radio group already shows the mode the user
            // chose.
            @Override
            public void onResult(IxtetoGimbalWorkMode gimbalWorkMode) {

            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                // Querying again puts the buttons back to the mode the aircraft actually reports
                // after the failed set, and the toast tells the user.
                queryGimbalWorkMode();
                ToastUtils.showToast(ResourcesUtils.getString(R.string.ixteto_setting_param_failed));
            }
        };
        IxtetoAircraftRequsetManager.getIxtetoGimbalRequestManager().setGimbalWorkMode(workMode,callback);

    }

    /**
     * Clears the roll listener and gives this adapter to the gimbal request manager's
     * remove1TimeCallbacksFromClass, so it is meant to be called when the hosting screen stops
     * using the adapter.
     */
    public void removeAllListeners() {
        setOnIxtetoGimbalSettingFragmentAdapterListener(null);
        IxtetoAircraftRequsetManager.getIxtetoGimbalRequestManager().remove1TimeCallbacksFromClass(this);
    }

    public void setOnIxtetoGimbalSettingFragmentAdapterListener(OnIxtetoGimbalSettingFragmentAdapterListener listener) {
        this.mOnIxtetoGimbalSettingFragmentAdapterListener = listener;

    }

    /**
     * Fired only when the roll adjust row is tapped while the heartbeat is normal.
     */
    public interface OnIxtetoGimbalSettingFragmentAdapterListener {

        void onClick();

    }

}
