/*
 * A frameless dialog fragment that hosts a self-check list and, when a list item is tapped, swaps
 * in either a compass-calibration view or a remote-control-mode view in a second container. The
 * root view starts invisible and becomes visible only when the self-check view calls its show
 * callback. A compass-status callback is registered in onCreateView under its own toString key. It
 * stores the latest status and forwards it to the calibration view if one exists. onDestroy
 * removes the callback by the same key, clears the application's isNeedShowSelfCheckView flag and
 * notifies the close listener. An argument value of 1 opens directly on calibration.
 */
package com.ixteto.starlink.aircraft.warn.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoCalibrateCompassStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.setting.widget.IxtetoFCCompassCalibrationView;
import com.ixteto.starlink.aircraft.setting.widget.IxtetoRCControlModeView;
import com.ixteto.starlink.aircraft.warn.engine.SelfCheckingBean;
import com.ixteto.starlink.aircraft.warn.widget.IxtetoSelfCheckingInwardView;
import com.ixteto.starlink.common.fragment.IxtetoBaseDialogFragment;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

public class SelfCheckingFragment extends IxtetoBaseDialogFragment {

    private RelativeLayout inwardContainer;
    private RelativeLayout rcSwitchContainer;
    private IxtetoFCCompassCalibrationView ixtetoFCCompassCalibrationView;
    private RelativeLayout rl_tab_close;

    private IxtetoSelfCheckingInwardView selfCheckingView;
    private View rootView;

    public void setOnSelfCheckingFragmentListener(OnSelfCheckingFragmentListener onSelfCheckingFragmentListener) {
        this.onSelfCheckingFragmentListener = onSelfCheckingFragmentListener;
    }

    /**
     * Set by the owner and called from onDestroy; it may stay null.
     */
    private OnSelfCheckingFragmentListener onSelfCheckingFragmentListener;
    //当前罗盘校准状态
    private IxtetoCalibrateCompassStatus ixtetoCalibrateCompassStatus = IxtetoCalibrateCompassStatus.NORMAL;
    //监听罗盘校准状态
    private IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoCalibrateCompassStatus>
            calibrateCompassStatusIIxtetoRCLongTimeCallbackWith = new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoCalibrateCompassStatus>() {
        @Override
        public void onReceiveMsg(IxtetoCalibrateCompassStatus calibrateCompassStatus) {
            // Stored so that a calibration view created later by showCompassCabView starts from
            // the latest status instead of NORMAL.
            ixtetoCalibrateCompassStatus = calibrateCompassStatus;
            // The calibration view is created lazily, so updates that arrive before the first
            // showCompassCabView only change the field.
            if (ixtetoFCCompassCalibrationView != null){
                ixtetoFCCompassCalibrationView.checkCompassErrorDisplay(calibrateCompassStatus);
            }
        }
    };

    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog frame; the window width is set later, in onStart.
        setStyle(STYLE_NO_FRAME, 0);
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.hideDialogFragmentNavigationBar();
        // Inflated through ScreenAdapterUtils, set up with a 1920 by 1080 reference size.
        rootView = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).adapterViewW(R.layout.fragment_selfchecking);
        initViews(rootView);
        setListeners();
        // Stays invisible until the self-check view calls show(), which the listener set in
        // initViews handles.
        rootView.setVisibility(View.INVISIBLE);
        return rootView;
    }

    private void initViews(View view) {
        rl_tab_close = (RelativeLayout) view.findViewById(R.id.rl_tab_close);
        inwardContainer = (RelativeLayout) view.findViewById(R.id.rl_selfchecking_inward_container);
        rcSwitchContainer = (RelativeLayout) view.findViewById(R.id.rl_selfchecking_rc_switchover);
        // The container is cleared before a fresh self-check view is added, so it holds exactly
        // one.
        inwardContainer.removeAllViews();
        selfCheckingView = new IxtetoSelfCheckingInwardView(getActivity());
        selfCheckingView.setOnIxtetoSelfCheckingInwardViewListener(new IxtetoSelfCheckingInwardView.OnIxtetoSelfCheckingInwardViewListener() {
            @Override
            public void show() {
                rootView.setVisibility(View.VISIBLE);
            }
        });
        inwardContainer.addView(selfCheckingView);
        // 1: open directly on compass calibration
        if (getArguments().getInt("ixteto_self_checking_view_key") != 0 && getArguments().getInt("ixteto_self_checking_view_key") == 1) {
            // This runs before setListeners registers the compass callback, so the calibration
            // view starts from the stored status, which is NORMAL at first.
            showCompassCabView();
        }
    }

    private void setListeners() {
        // The callback's toString() is the registration key. The same string is handed to the
        // calibration view and used in onDestroy to unregister, so the key depends on this one
        // callback object.
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager()
                .addCalibrateCompassListener(calibrateCompassStatusIIxtetoRCLongTimeCallbackWith.toString(),calibrateCompassStatusIIxtetoRCLongTimeCallbackWith);

        rl_tab_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismissAllowingStateLoss lets the close tap work even after the fragment's state
                // has been saved.
                dismissAllowingStateLoss();
            }
        });
        selfCheckingView.setOnExpandListItemClick(new IxtetoSelfCheckingInwardView.OnExpandListItemClick() {
            @Override
            public void OnExpandListItemClick(int jumpTag) {
                switch (jumpTag) {
                    // compass calibration item
                    case SelfCheckingBean.Compass_State_TAG:
                        showCompassCabView();
                        GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Enter", "Flystatus_Adjust_Compass_Enter");
                        break;
                    // remote control mode item
                    case SelfCheckingBean.RC_Mode_TAG:
                        // Hides the list and puts the mode view into the shared second container.
                        // A new mode view is built on every tap.
                        inwardContainer.setVisibility(View.GONE);
                        rcSwitchContainer.removeAllViews();
                        final IxtetoRCControlModeView mIxtetoRCControlModeView = new IxtetoRCControlModeView(getActivity());
                        rcSwitchContainer.addView(mIxtetoRCControlModeView);
                        rcSwitchContainer.setBackgroundResource(R.drawable.shape_white_alpha90_leftbottom_rightbottom_corner_10px);
                        mIxtetoRCControlModeView.setOnIxtetoRCControlModeViewListener(new IxtetoRCControlModeView.OnIxtetoRCControlModeViewListener() {
                            @Override
                            public void onClose() {
                                // The self-check view refreshes its RC mode display before the
                                // list is shown again. Background resource 0 removes the rounded
                                // background.
                                selfCheckingView.updateViewRcMode();
                                rcSwitchContainer.removeAllViews();
                                rcSwitchContainer.setBackgroundResource(0);
                                inwardContainer.setVisibility(View.VISIBLE);
                            }
                        });
                        GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Enter", "Flystatus_Remote_Control_Mode_Enter");
                        break;
                }
            }
        });
    }

    /**
     * Hides the list and shows the calibration view in the second container, reusing the same
     * instance after the first call; its back callback restores the list. Called from initViews
     * and from the compass list item.
     */
    public void showCompassCabView()
    {
        inwardContainer.setVisibility(View.GONE);
        // Clearing first also detaches the calibration view if it is still attached, so the
        // addView below is not given a child that already has a parent.
        rcSwitchContainer.removeAllViews();
        String calibrateListenerStr = calibrateCompassStatusIIxtetoRCLongTimeCallbackWith.toString();
        if (ixtetoFCCompassCalibrationView == null)
            ixtetoFCCompassCalibrationView = new IxtetoFCCompassCalibrationView(getActivity(), calibrateListenerStr);
        ixtetoFCCompassCalibrationView.setIsShowResult(false);
        // Seeds the view with the last status the callback received, since that status may have
        // arrived before this view existed.
        ixtetoFCCompassCalibrationView.setCurCabCompassStatus(ixtetoCalibrateCompassStatus);
        rcSwitchContainer.addView(ixtetoFCCompassCalibrationView);
        rcSwitchContainer.setBackgroundResource(R.drawable.shape_white_alpha90_leftbottom_rightbottom_corner_10px);
        ixtetoFCCompassCalibrationView.setBackListener(new IxtetoFCCompassCalibrationView.OnBackListener() {
            @Override
            public void goBack() {
                rcSwitchContainer.removeAllViews();
                rcSwitchContainer.setBackgroundResource(0);
                inwardContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing happens in onStart, once the dialog and its window exist.
        adapterDialogSize();
    }

    private void adapterDialogSize() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window width follows the list container's layout width and the height wraps
            // content. If that width is MATCH_PARENT or WRAP_CONTENT, its constant is passed
            // through as it is.
            ViewGroup.LayoutParams lp = inwardContainer.getLayoutParams();
            dialog.getWindow().setLayout(lp.width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters using the same toString key that setListeners used.
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().removeCalibrateCompassListener(calibrateCompassStatusIIxtetoRCLongTimeCallbackWith.toString());
        IxtetoStarlinkApplication.isNeedShowSelfCheckView = false;
        if (selfCheckingView != null){
            // Drops the show callback so it no longer refers to this fragment's root view.
            selfCheckingView.setOnIxtetoSelfCheckingInwardViewListener(null);
        }
        if (onSelfCheckingFragmentListener != null){
            onSelfCheckingFragmentListener.onClose();
        }
    }


    /**
     * Lets the owner learn that the fragment was destroyed; onClose is called from onDestroy.
     */
    public interface OnSelfCheckingFragmentListener {
        void onClose();
    }


}
