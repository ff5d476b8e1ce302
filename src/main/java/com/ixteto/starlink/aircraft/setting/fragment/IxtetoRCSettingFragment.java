/*
 * Shows the remote-controller settings screen: a first-level list of setting rows, plus a
 * second-level container that temporarily replaces the list for calibration or control mode. The
 * row list is built in onCreate and handed to the adapter once the view exists. Shortly after the
 * view is created, the fragment chains five remote-controller queries and refreshes the adapter
 * after each success. A connection listener, keyed by TAG, re-runs that chain on every reconnect.
 * onDestroy unregisters the listener and releases the adapter.
 */
package com.ixteto.starlink.aircraft.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCCommandStickMode;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCLanguage;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoTeacherStudentMode;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.interfaces.IIxtetoConnectionStatusListener;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.setting.adapter.IxtetoRCSettingFragmentAdapter;
import com.ixteto.starlink.aircraft.setting.engine.RCSettingBody;
import com.ixteto.starlink.aircraft.setting.enums.RCSettingBodyId;
import com.ixteto.starlink.aircraft.setting.utils.FlyControlSettingUtil;
import com.ixteto.starlink.aircraft.setting.widget.IxtetoRCCalibrationView;
import com.ixteto.starlink.aircraft.setting.widget.IxtetoRCControlModeView;
import com.ixteto.starlink.common.fragment.IxtetoBaseFragment;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

import java.util.ArrayList;

/**
 * 遥控器设置
 */
public class IxtetoRCSettingFragment extends IxtetoBaseFragment {


    /**
     * Key under which the connection listener is registered and later removed; both calls must use
     * the same value.
     */
    private final String TAG = "IxtetoRCSettingFragment";

    /**
     * Shared with the adapter by reference, so it must be filled before initViews builds the
     * adapter.
     */
    private ArrayList<RCSettingBody> mRCSettingBodylist = new ArrayList<>();

    /**
     * Null until the delayed initViews runs, so code that can run earlier must check it.
     */
    private IxtetoRCSettingFragmentAdapter adapter;

    /**
     * Kept in a field, unlike the calibration view, so onResume can forward to it; it stays null
     * until control mode is first opened.
     */
    private IxtetoRCControlModeView mIxtetoRCControlModeView;
    /**
     * 用来接收 第二级展示view
     */
    private RelativeLayout rl_second_showview;
    /**
     * 一级列表
     */
    private ListView lv_rcsetting;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the rows already exist when the adapter is built.
        loadDatas();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout against a 1920 by 1080 design size through the screen adapter
        // utility.
        final View view = ScreenAdapterUtils.getInstance(getActivity(), 1920, 1080).adapterViewW(R.layout.fragment_rc_setting);
        // The 10 ms post defers setup to the next handler turn. The order inside matters: the
        // query callbacks call adapter.notifyDataSetChanged, so initViews must create the adapter
        // first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initViews(view);
                queryGimbalWheelAdjustSpeed();
                setListeners();
            }
        }, 10);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until the control-mode view has been opened at least once.
        if (mIxtetoRCControlModeView !=null){
            mIxtetoRCControlModeView.onResume();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Unregisters the RC listener and releases the adapter; the adapter is skipped if the
        // delayed setup never ran.
        removeCallbacks();
    }

    /**
     * 装载初始数据列表
     */
    private void loadDatas() {
        // Clearing first keeps a repeated call from duplicating rows.
        mRCSettingBodylist.clear();
        mRCSettingBodylist.add(new RCSettingBody(RCSettingBodyId.TOP_TITLE, ResourcesUtils.getString(R.string.setting_title_rc)));

        mRCSettingBodylist.add(new RCSettingBody(RCSettingBodyId.GIMBAL_PitchDialSpeed, ResourcesUtils.getString(R.string.setting_bodytitle_rc_gimbalspeed)));

        mRCSettingBodylist.add(new RCSettingBody(RCSettingBodyId.CALIBRATION, ResourcesUtils.getString(R.string.setting_bodytitle_rc_calibration)));

        mRCSettingBodylist.add(new RCSettingBody(RCSettingBodyId.MATCH, ResourcesUtils.getString(R.string.setting_bodytitle_rc_bind)));

        mRCSettingBodylist.add(new RCSettingBody(RCSettingBodyId.CONTROLLER_MODE, ResourcesUtils.getString(R.string.setting_bodytitle_rc_mode)));

        mRCSettingBodylist.add(new RCSettingBody(RCSettingBodyId.LANGUAGE, ResourcesUtils.getString(R.string.setting_bodytitle_rc_language)));
        // The teach-mode row is added only when isRCVersionBiger returns false for the given
        // threshold, so the list has six or seven rows.
        if (!FlyControlSettingUtil.isRCVersionBiger(10051)) {
            mRCSettingBodylist.add(new RCSettingBody(RCSettingBodyId.TEACH_MODE, ResourcesUtils.getString(R.string.setting_bodytitle_rc_teachmode)));
        }

    }

    private void setListeners() {
        IxtetoAircraftManager.getRCManager().addIIxtetoConnectionStatusListener(TAG, new IIxtetoConnectionStatusListener() {

            @Override
            public void onReconnect() {

            }

            @Override
            public void onDisconnect() {

            }

            @Override
            public void onConnect() {
                // Each new connection restarts the full query chain, from gimbal speed through
                // teacher/student mode.
                queryGimbalWheelAdjustSpeed();
            }
        });
    }

    private void initViews(View rootView) {
        rl_second_showview = (RelativeLayout) rootView.findViewById(R.id.rl_second_showview);
        lv_rcsetting = (ListView) rootView.findViewById(R.id.lv_rcsetting);
        adapter = new IxtetoRCSettingFragmentAdapter(getActivity(), mRCSettingBodylist, onIxtetoRCSettingFragmentAdapterListener);
        lv_rcsetting.setAdapter(adapter);
    }


    /****************************点击事件*********************************/
    /**
     * 点击每一个子item 回调
     */
    private IxtetoRCSettingFragmentAdapter.OnIxtetoRCSettingFragmentAdapterListener onIxtetoRCSettingFragmentAdapterListener = new IxtetoRCSettingFragmentAdapter.OnIxtetoRCSettingFragmentAdapterListener() {

        @Override
        public void onClick(RCSettingBodyId id) {
            // Only calibration and controller mode open a second-level view; every other row id is
            // ignored here.
            switch (id) {
                case CALIBRATION:
                    showRCCalibration();
                    break;
                case CONTROLLER_MODE:
                    showControlMode();
                    break;
            }
        }
    };




    /**
     * 遥控器校准
     */
    private void showRCCalibration() {
        // Clearing the container keeps at most one second-level view inside it.
        rl_second_showview.removeAllViews();
        IxtetoRCCalibrationView mIxtetoRCCalibrationView = new IxtetoRCCalibrationView(getActivity());
        mIxtetoRCCalibrationView.setOnIxtetoRCCalibrationViewListener(new IxtetoRCCalibrationView.OnIxtetoRCCalibrationViewListener() {
            @Override
            public void onClose() {
                // Closing reverses the swap; this path does not refresh the adapter.
                lv_rcsetting.setVisibility(View.VISIBLE);
                rl_second_showview.setVisibility(View.GONE);
            }
        });

        rl_second_showview.addView(mIxtetoRCCalibrationView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // INVISIBLE rather than GONE keeps the list's layout space while the overlay is shown.
        lv_rcsetting.setVisibility(View.INVISIBLE);
        rl_second_showview.setVisibility(View.VISIBLE);
    }

    /**
     * 遥控器控制模式
     */
    private void showControlMode() {
        // Each open builds a new view and replaces the one stored in the field.
        rl_second_showview.removeAllViews();
        mIxtetoRCControlModeView = new IxtetoRCControlModeView(getActivity());
        mIxtetoRCControlModeView.setOnIxtetoRCControlModeViewListener(new IxtetoRCControlModeView.OnIxtetoRCControlModeViewListener() {
            @Override
            public void onClose() {
                lv_rcsetting.setVisibility(View.VISIBLE);
                rl_second_showview.setVisibility(View.GONE);
                // Refreshes the rows so the list shows any mode change made in the sub-view.
                adapter.notifyDataSetChanged();
            }
        });
        rl_second_showview.addView(mIxtetoRCControlModeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        lv_rcsetting.setVisibility(View.INVISIBLE);
        rl_second_showview.setVisibility(View.VISIBLE);
    }

    /**
     * 控制接口****************
     */
    private void queryGimbalWheelAdjustSpeed() {
        // First link of a sequential chain: gimbal speed, bind mode, stick mode, language,
        // teacher/student mode. Each step starts the next on both success and failure, so one
        // failed query does not stop the rest. Only a success refreshes the adapter, and the
        // returned value itself is not read here.
        IxtetoAircraftRequsetManager.getRCRequestManager().queryGimbalWheelAdjustSpeed(new IxtetoCompletionCallback.ICompletionCallbackWith<Integer>() {
            @Override
            public void onResult(Integer integer) {
                queryRCPairMode();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                queryRCPairMode();
            }
        });
    }

    private void queryRCPairMode() {

        IxtetoAircraftRequsetManager.getRCRequestManager().queryRCBindMode(new IxtetoCompletionCallback.ICompletionCallbackWith<Integer>() {

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                queryIxtetoRCCommandStickMode();
            }

            @Override
            public void onResult(Integer integer) {
                queryIxtetoRCCommandStickMode();
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void queryIxtetoRCCommandStickMode() {


        IxtetoAircraftRequsetManager.getRCRequestManager().queryRCCommandStickMode(new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoRCCommandStickMode>() {
            @Override
            public void onResult(IxtetoRCCommandStickMode ixtetoRCCommandStickMode) {
                queryIxtetoRCLanguage();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                queryIxtetoRCLanguage();
            }
        });
    }

    private void queryIxtetoRCLanguage() {

        IxtetoAircraftRequsetManager.getRCRequestManager().queryRCLanguage(new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoRCLanguage>() {
            @Override
            public void onResult(IxtetoRCLanguage ixtetoRCLanguage) {
                queryIxtetoTeacherStudentMode();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                queryIxtetoTeacherStudentMode();
            }
        });

    }

    private void queryIxtetoTeacherStudentMode() {
        // End of the chain; it is queried even when the teach-mode row was left out of the list.
        IxtetoAircraftRequsetManager.getRCRequestManager().queryTeacherStudentMode(new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoTeacherStudentMode>() {
            @Override
            public void onResult(IxtetoTeacherStudentMode ixtetoTeacherStudentMode) {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {

            }
        });


    }

    private void removeCallbacks() {
        IxtetoAircraftManager.getRCManager().removeIIxtetoConnectionStatusListener(TAG);
        if (adapter != null) {
            adapter.onDestory();
        }
    }

}
