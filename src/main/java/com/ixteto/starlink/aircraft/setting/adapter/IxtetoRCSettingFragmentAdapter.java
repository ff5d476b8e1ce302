/*
 * Builds the rows of a remote-controller settings list, one per RCSettingBody. getView picks a
 * layout by the body's id, builds a new view each time and fills it with the current value from
 * IxtetoAircraftInfoManager. Calibration and controller-mode taps go to the host through
 * OnIxtetoRCSettingFragmentAdapterListener, and the other editable rows send requests through the
 * RC request manager. Request callbacks call notifyDataSetChanged, so the rows are rebuilt from
 * whatever the info manager then holds. onDestory must run at teardown: it dismisses the binding
 * dialog, drops the listener and context, and removes this class's one-time request callbacks.
 */
package com.ixteto.starlink.aircraft.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCCommandStickMode;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCLanguage;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoTeacherStudentMode;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.setting.engine.RCSettingBody;
import com.ixteto.starlink.aircraft.setting.enums.RCSettingBodyId;
import com.ixteto.starlink.aircraft.setting.widget.IxtetoRCBindingDialog;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.NetworkUtils;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ToastUtils;
import com.ixteto.starlink.common.widget.IxtetoSegmentedGroup;

import java.util.ArrayList;

/**
 * Settings list for the remote controller. Each row is built from its RCSettingBody id and shows
 * live values read from IxtetoAircraftInfoManager.
 */
public class IxtetoRCSettingFragmentAdapter extends BaseAdapter
{
    private Context context;
    /**
     * Replaced in the constructor by the caller's list itself, not a copy, so the caller's later
     * edits show after notifyDataSetChanged.
     */
    private ArrayList<RCSettingBody> mRCSettingBodylist = new ArrayList<>();
    private OnIxtetoRCSettingFragmentAdapterListener onIxtetoRCSettingFragmentAdapterListener;
    /**
     * Kept as a field so the bind button can avoid opening a second dialog and onDestory can
     * dismiss an open one.
     */
    private IxtetoRCBindingDialog rcBindingDialog;

    public IxtetoRCSettingFragmentAdapter(Context context, ArrayList<RCSettingBody> lists,OnIxtetoRCSettingFragmentAdapterListener listener)
    {
        this.context = context;
        mRCSettingBodylist = lists;
        onIxtetoRCSettingFragmentAdapterListener = listener;
    }

    /**
     * After this call, context and the listener are null. A tap on the bind row would then build a
     * dialog with a null context, so the host should stop using the adapter.
     */
    public void onDestory()
    {
        if (rcBindingDialog != null && rcBindingDialog.isShowing())
        {
            rcBindingDialog.dismiss();
            rcBindingDialog = null;
        }
        onIxtetoRCSettingFragmentAdapterListener = null;
        context = null;
        // One-time callbacks still pending from this adapter's requests are dropped here, so a
        // late response cannot call notifyDataSetChanged after teardown.
        IxtetoAircraftRequsetManager.getRCRequestManager().remove1TimeCallbacksFromClass(this);

    }

    @Override
    public int getCount()
    {
        return mRCSettingBodylist.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        RCSettingBody body = mRCSettingBodylist.get(position);
        // convertView is never reused: each case inflates a fresh layout. An id with no case here
        // leaves the passed-in view in place.
        switch (body.getBodyId())
        {
            case TOP_TITLE:
            {
                convertView = getTopTitleView();
            }
            break;

            case GIMBAL_PitchDialSpeed:
            {
                convertView = getGimbalSpeedView();
            }
            break;
            case MATCH:
            {
                convertView = getBindView();
            }
            break;

            case CALIBRATION:
            {
                convertView = getCalibrationView();
            }
            break;

            case CONTROLLER_MODE:
            {
                convertView = getControllModeView();
            }
            break;

            case LANGUAGE:
            {
                convertView = getLanguageView();
            }
            break;

            case TEACH_MODE:
            {
                convertView = getTeachModeView();
            }
            break;
        }


        // Runs for every row, so each layout used by the cases above must contain a tv_title view.
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        tv_title.setText(body.getTitle());

        return convertView;
    }


    private View getTopTitleView()
    {

        View convertView =
                ScreenAdapterUtils.getInstance(1920,1080).adapterViewW(R.layout.item_common_lv_bold_title);

        return convertView;
    }


    private View getGimbalSpeedView()
    {
        View convertView =
                ScreenAdapterUtils.getInstance(1920,1080).adapterViewW(R.layout.item_lv_seekbar);

        ((TextView) convertView.findViewById(R.id.tv_sb_left)).setText(ResourcesUtils.getString(R.string.setting_content_rc_gimbalspeed_slow));
        ((TextView) convertView.findViewById(R.id.tv_sb_right)).setText(ResourcesUtils.getString(R.string.setting_content_rc_gimbalspeed_high));

        SeekBar seekbar_setting = (SeekBar) convertView.findViewById(R.id.seekbar_setting);
        final TextView tv_sb_pro = (TextView) convertView.findViewById(R.id.tv_sb_pro);

        // The slider starts at the speed the info manager currently holds.
        int speed = IxtetoAircraftInfoManager.getRemoteControllerInfo().getGimbalAdjustSpeed();

        seekbar_setting.setProgress(speed);
        tv_sb_pro.setText(speed+"");

        seekbar_setting.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Only the label follows the drag; no request is sent while the thumb moves.
                tv_sb_pro.setText(progress+"");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // One request per drag, sent with the final progress when the touch ends.
                setGimbalWheelAdjustSpeed(seekBar.getProgress());

            }
        });
        return convertView;
    }

    /**
     * Result and failure both redraw the list. The slider is then rebuilt from the info manager's
     * speed, so a rejected value is replaced by whatever it still holds.
     */
    private void setGimbalWheelAdjustSpeed(int position)
    {
        IxtetoAircraftRequsetManager.getRCRequestManager().setGimbalWheelAdjustSpeed(position, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>()
        {
            @Override
            public void onResult(Boolean aBoolean)
            {
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError)
            {
                notifyDataSetChanged();
            }
        });
    }

    private View getBindView()
    {

        View convertView =
                ScreenAdapterUtils.getInstance(1920,1080).adapterViewW(R.layout.item_lv_rc_bind);

        Button btn_bind = (Button) convertView.findViewById(R.id.btn_bind);
        btn_bind.setText(ResourcesUtils.getString(R.string.setting_content_rc_bind));

        btn_bind.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A non-zero fly mode blocks binding and only shows the tip toast.
                if(IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() != 0){
                    ToastUtils.showToast(ResourcesUtils.getString(R.string.setting_content_rc_bind_arm_tips));
                }else{
                    // Opens a dialog only when none is showing and USB or Wi-Fi is connected;
                    // without a connection the tap does nothing. The analytics event is sent only
                    // when a dialog actually opens.
                    if ((rcBindingDialog == null || !rcBindingDialog.isShowing()) && NetworkUtils.isUsbOrWifiConnect())
                    {
                        rcBindingDialog = new IxtetoRCBindingDialog(context);
                        rcBindingDialog.showDialog();
                        GoogleAnalyticsManager.getInstance().sendEvent("Settings_view",
                                "Settings","Settings_Remote_Control_Match");
                    }
                }
            }
        });

        return convertView;
    }

    private View getCalibrationView()
    {
        View convertView =
                ScreenAdapterUtils.getInstance(1920,1080).adapterViewW(R.layout.item_common_lv_2text_arrow);

        // The whole row is clickable. The host gets CALIBRATION and decides what to open.
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (onIxtetoRCSettingFragmentAdapterListener != null)
                {
                    onIxtetoRCSettingFragmentAdapterListener.onClick(RCSettingBodyId.CALIBRATION);
                }
            }
        });
        return convertView;
    }

    private View getControllModeView()
    {
        View convertView =
                ScreenAdapterUtils.getInstance(1920,1080).adapterViewW(R.layout.item_common_lv_2text_arrow);


        TextView tv_summary = (TextView) convertView.findViewById(R.id.tv_summary);


        IxtetoRCCommandStickMode  controlModel = IxtetoAircraftInfoManager.getRemoteControllerInfo().getRCCommandStickMode();

        // A null mode shows N/A. A mode outside the three cases leaves the summary text as the
        // layout sets it.
        if(controlModel == null){
            tv_summary.setText("N/A");
        }else {
            switch (controlModel){
                case USA:
                    tv_summary.setText(ResourcesUtils.getString(R.string.setting_content_rc_mode_usa));
                    break;
                case CHINA:
                    tv_summary.setText(ResourcesUtils.getString(R.string.setting_content_rc_mode_china));
                    break;

                case JAPAN:
                    tv_summary.setText(ResourcesUtils.getString(R.string.setting_content_rc_mode_japan));
                    break;
            }
        }


        // The row only reports CONTROLLER_MODE to the host; changing the mode is left to the host.
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (onIxtetoRCSettingFragmentAdapterListener != null)
                {
                    onIxtetoRCSettingFragmentAdapterListener.onClick(RCSettingBodyId.CONTROLLER_MODE);
                }
            }
        });

        return convertView;
    }


    private View getLanguageView()
    {
        View convertView =
                ScreenAdapterUtils.getInstance(1920,1080).adapterViewW(R.layout.item_settings_common_rg_btn2);

        IxtetoSegmentedGroup rclanguageGroup = (IxtetoSegmentedGroup) convertView.findViewById(R.id.sg_common_mode_2group);

        // The segmented group's width becomes 560 reference pixels times the smaller screen scale.
        // For example, a min scale of 0.5 gives 280 pixels. The params are edited in place before
        // the view is returned.
        ViewGroup.LayoutParams layoutParams = rclanguageGroup.getLayoutParams();
        float scale = ScreenAdapterUtils.getInstance(1920,1080).getMinScale();
        layoutParams.width = (int)(560 * scale);

        RadioButton rb_chn = (RadioButton) convertView.findViewById(R.id.rb_left_btn);
        RadioButton rb_usa = (RadioButton) convertView.findViewById(R.id.rb_right_btn);

        rb_chn.setText(ResourcesUtils.getString(R.string.setting_content_rc_language_chinese));
        rb_usa.setText(ResourcesUtils.getString(R.string.setting_content_rc_language_english));

        IxtetoRCLanguage language = IxtetoAircraftInfoManager.getRemoteControllerInfo().getRCLanguage();
        // The check or clearCheck happens before the listener is attached below. Showing the
        // current language therefore does not send a request back to the controller.
        if(language == null){
            rclanguageGroup.clearCheck();
        }else {
            switch (language){
                case ENGLISE:
                    rclanguageGroup.check(R.id.rb_right_btn);
                    break;
                case CHINESE:
                    rclanguageGroup.check(R.id.rb_left_btn);
                    break;
            }
        }

        // The left button stands for CHINESE and the right for ENGLISE, matching the check calls
        // above.
        rclanguageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_left_btn:

                        setRCLanguage(IxtetoRCLanguage.CHINESE);
                        break;
                    case R.id.rb_right_btn:
                        setRCLanguage(IxtetoRCLanguage.ENGLISE);
                        break;
                }
            }
        });
        return convertView;
    }

    private void setRCLanguage(IxtetoRCLanguage rcLanguage)
    {
        IxtetoRCLanguage language = IxtetoAircraftInfoManager.getRemoteControllerInfo().getRCLanguage();
        // Sends a request only when the chosen language differs from the known one or none is
        // known. Reselecting the current value does nothing.
        if(language == null || language != rcLanguage){
            IxtetoAircraftRequsetManager
                    .getRCRequestManager().setRCLanguage(rcLanguage, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>()
                    {
                        @Override
                        public void onResult(Boolean aBoolean)
                        {
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(IxtetoError ixtetoError)
                        {
                            // On failure the language is queried again instead of just redrawing,
                            // so the row can be rebuilt from a fresh reading.
                            queryRCLanguage();
                        }
                    });
        }
    }

    /**
     * Both outcomes redraw the list; the returned value itself is not used here, and the row reads
     * the language from the info manager.
     */
    private void queryRCLanguage()
    {
        IxtetoAircraftRequsetManager
                .getRCRequestManager().queryRCLanguage(new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoRCLanguage>()
                {
                    @Override
                    public void onResult(IxtetoRCLanguage ixtetoRCLanguage)
                    {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(IxtetoError ixtetoError)
                    {
                        notifyDataSetChanged();
                    }
                });
    }


    private View getTeachModeView()
    {
        View convertView =
                ScreenAdapterUtils.getInstance(1920,1080).adapterViewW(R.layout.item_common_lv_radiogroup);

        final IxtetoSegmentedGroup custom_segmentedgroup = (IxtetoSegmentedGroup) convertView.findViewById(R.id.custom_segmentedgroup);
        RadioButton rb_00 = (RadioButton) convertView.findViewById(R.id.rb_00);
        RadioButton rb_01 = (RadioButton) convertView.findViewById(R.id.rb_01);
        RadioButton rb_02 = (RadioButton) convertView.findViewById(R.id.rb_02);


        rb_00.setText(ResourcesUtils.getString(R.string.setting_content_rc_teachmode_normal));
        rb_01.setText(ResourcesUtils.getString(R.string.setting_content_rc_teachmode_instructor));
        rb_02.setText(ResourcesUtils.getString(R.string.setting_content_rc_teachmode_learner));

        IxtetoTeacherStudentMode  mode = IxtetoAircraftInfoManager.getRemoteControllerInfo().getTeacherStudentMode();
        // As with language, the initial check is set before the listener is attached, so opening
        // the row does not resend the mode.
        if(mode == null){
            custom_segmentedgroup.clearCheck();
        }else {
            switch (mode){
                case NOTHING:
                    custom_segmentedgroup.check(R.id.rb_00);
                    break;
                case TEACHER:
                    custom_segmentedgroup.check(R.id.rb_01);
                    break;
                case STUDENT:
                    custom_segmentedgroup.check(R.id.rb_02);
                    break;
            }
        }


        custom_segmentedgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button maps to one mode: rb_00 to NOTHING, rb_01 to TEACHER and rb_02 to
                // STUDENT. The analytics event is sent on every selection change, even when
                // setTeacherStudentMode skips the request because the mode already matches.
                switch (checkedId) {
                    case R.id.rb_00:
                        setTeacherStudentMode(IxtetoTeacherStudentMode.NOTHING);
                        GoogleAnalyticsManager.getInstance().sendEvent("Settings_view",
                                "Settings","Settings_Remote_Control_Teaching_Mode_Normal");
                        break;
                    case R.id.rb_01:
                        setTeacherStudentMode(IxtetoTeacherStudentMode.TEACHER);
                        GoogleAnalyticsManager.getInstance().sendEvent("Settings_view",
                                "Settings","Settings_Remote_Control_Teaching_Mode_Instructor");
                        break;
                    case R.id.rb_02:
                        setTeacherStudentMode(IxtetoTeacherStudentMode.STUDENT);
                        GoogleAnalyticsManager.getInstance().sendEvent("Settings_view",
                                "Settings","Settings_Remote_Control_Teaching_Mode_Learner");
                        break;
                }
            }
        });

        return convertView;
    }

    private void setTeacherStudentMode(IxtetoTeacherStudentMode mode)
    {
        IxtetoTeacherStudentMode curMode = IxtetoAircraftInfoManager.getRemoteControllerInfo().getTeacherStudentMode();

        // Like setRCLanguage, it skips the request when the stored mode already equals the choice.
        // Success redraws, and failure first queries the mode again.
        if(curMode == null || curMode != mode){
            IxtetoAircraftRequsetManager.getRCRequestManager().setTeacherStudentMode(mode, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>()
            {
                @Override
                public void onResult(Boolean aBoolean)
                {
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(IxtetoError ixtetoError)
                {
                    queryTeacherStudentMode();
                }
            });
        }
    }

    /**
     * Both outcomes redraw the list; the returned mode is not used directly, and getTeachModeView
     * reads it from the info manager.
     */
    private void queryTeacherStudentMode()
    {
        IxtetoAircraftRequsetManager.getRCRequestManager().queryTeacherStudentMode(new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoTeacherStudentMode>()
        {
            @Override
            public void onResult(IxtetoTeacherStudentMode ixtetoTeacherStudentMode)
            {
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError)
            {
                notifyDataSetChanged();
            }
        });
    }


    /**
     * Implemented by the host to handle rows this adapter does not change itself. It is called
     * with CALIBRATION or CONTROLLER_MODE when those rows are tapped.
     */
    public interface OnIxtetoRCSettingFragmentAdapterListener
    {
        void onClick(RCSettingBodyId bodyId);
    }
}
