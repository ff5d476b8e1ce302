/*
 * Shows the flight-controller settings as a list of rows, and when the compass-calibration or
 * advanced-settings row is tapped it swaps in the matching panel. onCreate builds the row list
 * once. onCreateView inflates the layout scaled against a 1920x1080 design, then 10 ms later on
 * mHandler binds the list adapter and registers the compass-status callback with the
 * flight-controller request manager. That callback stores each reported calibration status in a
 * field, so a panel opened later starts from it, and forwards the status to the panel if one
 * exists. The callback's toString() is the key it is registered and removed under.
 */
package com.ixteto.starlink.aircraft.setting.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoCalibrateCompassStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.setting.adapter.IxtetoFCSettingFragmentAdapter;
import com.ixteto.starlink.aircraft.setting.engine.FCSettingBody;
import com.ixteto.starlink.aircraft.setting.enums.FCSettingBodyId;
import com.ixteto.starlink.aircraft.setting.widget.IxtetoFCAdvacedSettingsView;
import com.ixteto.starlink.aircraft.setting.widget.IxtetoFCCompassCalibrationView;
import com.ixteto.starlink.common.fragment.IxtetoBaseFragment;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

import java.util.ArrayList;

public class IxtetoFCSettingFragment extends IxtetoBaseFragment {
    private final String TAG = IxtetoFCSettingFragment.class.getSimpleName();

    private RelativeLayout rl_second_showview;
    private ListView lv_fcsetting;
    private IxtetoFCSettingFragmentAdapter adapter;
    private IxtetoFCAdvacedSettingsView ixtetoFCAdvacedSettingsView;
    private IxtetoFCCompassCalibrationView ixtetoFCCompassCalibrationView;

    /**
     * Rows in display order. onCreate fills this list before initViews hands it to the adapter, so
     * it must hold its rows before the view is bound.
     */
    private ArrayList<FCSettingBody> mFCSettingBodylist = new ArrayList<>();

    /**
     * Last calibration status the callback reported. It stays NORMAL until the first report and
     * seeds the calibration panel each time the panel opens.
     */
    private IxtetoCalibrateCompassStatus ixtetoCalibrateCompassStatus = IxtetoCalibrateCompassStatus.NORMAL;

    public IxtetoFCSettingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadDatas();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The advanced panel is created lazily on first open, so it can be null here. Once created
        // it is kept and gets onResume on every resume, even while it is not on screen.
        if (ixtetoFCAdvacedSettingsView != null) {
            ixtetoFCAdvacedSettingsView.onResume();
        }
    }

    /**
     * Clears first so a repeated call leaves one copy of each row. Each row pairs the id that the
     * click listener switches on with a string resource id for its title. The adds run in display
     * order: the title row first, advanced settings last.
     */
    private void loadDatas() {
        mFCSettingBodylist.clear();
        mFCSettingBodylist.add(new FCSettingBody(FCSettingBodyId.TOP_TITLE, R.string.ixteto_fc_setting_title));
        mFCSettingBodylist.add(new FCSettingBody(FCSettingBodyId.COMPASS_CALIBRATION, R.string.ixteto_fc_setting_compass_adjust_title));
        mFCSettingBodylist.add(new FCSettingBody(FCSettingBodyId.FRESHMAN_MODE, R.string.ixteto_fc_setting_beginner_mode_title));
        mFCSettingBodylist.add(new FCSettingBody(FCSettingBodyId.HEIGHT_LIMIT, R.string.ixteto_fc_setting_altitude_limit_title));
        mFCSettingBodylist.add(new FCSettingBody(FCSettingBodyId.SPEED_LIMIT, R.string.ixteto_fc_setting_horizontal_speed_title));
        mFCSettingBodylist.add(new FCSettingBody(FCSettingBodyId.DISTANCE_LIMIT, R.string.ixteto_fc_setting_distance_limit_title));
        mFCSettingBodylist.add(new FCSettingBody(FCSettingBodyId.BACK_HOME_HEIGHT_LIMIT, R.string.ixteto_fc_setting_go_home_altitude_title));
        mFCSettingBodylist.add(new FCSettingBody(FCSettingBodyId.ADVANCE_SETTING, R.string.ixteto_fc_setting_advanced_title));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = ScreenAdapterUtils.getInstance(getActivity(), 1920, 1080).adapterViewW(R.layout.fragment_fc_setting);
        // Views are bound and the listener registered only after a 10 ms post, so adapter and
        // rl_second_showview are still null until it runs; onDestroyView null-checks both.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initViews(view);
                setListeners();
            }
        }, 10);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removal uses the same toString() key as setListeners and the calibration panel, so that
        // key has to be the one the callback was added under.
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager()
                .removeCalibrateCompassListener(calibrateCompassStatusIIxtetoRCLongTimeCallbackWith.toString());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.removeAllConfigerChangeListener();
        }
        if (rl_second_showview != null) {
            rl_second_showview.removeAllViews();
        }
    }

    private void setListeners() {
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager()
                .addCalibrateCompassListener(calibrateCompassStatusIIxtetoRCLongTimeCallbackWith.toString(), calibrateCompassStatusIIxtetoRCLongTimeCallbackWith);
    }



    private void initViews(View view) {
        rl_second_showview = (RelativeLayout) view.findViewById(R.id.rl_second_showview);
        lv_fcsetting = (ListView) view.findViewById(R.id.lv_fcsetting);

        adapter = new IxtetoFCSettingFragmentAdapter(getActivity(), mFCSettingBodylist, onIxtetoFCSettingFragmentAdapterListener);
        lv_fcsetting.setAdapter(adapter);

    }

    private void showAdvanceSettingView() {
        // One panel instance is reused across openings; only its back listener is set again each
        // time.
        if (ixtetoFCAdvacedSettingsView == null) {
            ixtetoFCAdvacedSettingsView = new IxtetoFCAdvacedSettingsView(getActivity());
            ixtetoFCAdvacedSettingsView.setContext(getActivity());
        }
        ixtetoFCAdvacedSettingsView.setOnBackClickListener(new IxtetoFCAdvacedSettingsView.OnBackClickListener() {
            @Override
            public void goBack() {
                lv_fcsetting.setVisibility(View.VISIBLE);
                rl_second_showview.setVisibility(View.GONE);
                rl_second_showview.removeAllViews();
            }
        });
        // The click listener cleared rl_second_showview just before this call, so the panel
        // becomes its only child.
        rl_second_showview.addView(ixtetoFCAdvacedSettingsView);
    }

    private void showCompassCalibrationView() {
        // The panel is given the same key string the fragment registers and unregisters its
        // callback under.
        String calibrateListenerStr = calibrateCompassStatusIIxtetoRCLongTimeCallbackWith.toString();
        if (ixtetoFCCompassCalibrationView == null) {
            ixtetoFCCompassCalibrationView =
                    new IxtetoFCCompassCalibrationView(getActivity(), calibrateListenerStr);
        }
        // Every opening resets the result display and seeds the reused panel with the latest
        // status this fragment holds, rather than whatever the panel showed last time.
        ixtetoFCCompassCalibrationView.setIsShowResult(false);
        ixtetoFCCompassCalibrationView.setCurCabCompassStatus(ixtetoCalibrateCompassStatus);
        ixtetoFCCompassCalibrationView.setBackListener(new IxtetoFCCompassCalibrationView.OnBackListener() {
            @Override
            public void goBack() {
                lv_fcsetting.setVisibility(View.VISIBLE);
                rl_second_showview.setVisibility(View.GONE);
                rl_second_showview.removeAllViews();
            }
        });
        rl_second_showview.addView(ixtetoFCCompassCalibrationView);
    }

    private IxtetoFCSettingFragmentAdapter.OnIxtetoFCSettingFragmentAdapterListener onIxtetoFCSettingFragmentAdapterListener = new IxtetoFCSettingFragmentAdapter.OnIxtetoFCSettingFragmentAdapterListener() {

        @Override
        public void onClick(FCSettingBodyId bodyId) {

            // Removes any previous panel and hides the list before the switch adds a new panel;
            // the container is made visible only afterwards.
            rl_second_showview.removeAllViews();
            lv_fcsetting.setVisibility(View.GONE);
            switch (bodyId) {

                case COMPASS_CALIBRATION:
                    showCompassCalibrationView();
                    break;
                case ADVANCE_SETTING:
                    showAdvanceSettingView();
                    break;

            }
            rl_second_showview.setVisibility(View.VISIBLE);

        }
    };

    private IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoCalibrateCompassStatus> calibrateCompassStatusIIxtetoRCLongTimeCallbackWith =
            new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoCalibrateCompassStatus>() {
        @Override
        public void onReceiveMsg(IxtetoCalibrateCompassStatus calibrateCompassStatus) {
            // The status is stored even when no panel exists yet, so a later
            // showCompassCalibrationView starts from the current value rather than NORMAL.
            ixtetoCalibrateCompassStatus = calibrateCompassStatus;
            if (ixtetoFCCompassCalibrationView != null) {
                ixtetoFCCompassCalibrationView.checkCompassErrorDisplay(calibrateCompassStatus);
            }
        }
    };

}
