/*
 * Drives the home screen and routes the user into the app's other screens. The product pager's
 * selection refreshes the left panel. The start button opens the aircraft screen for a supported
 * product, going through onboarding first if it has not been done. The right menu opens flight
 * records or the academy. A receiver registered in onCreateView and unregistered in onDestroyView
 * shows or hides a firmware update tip and can pop up a one-time onboarding dialog. The static
 * homeFragment and the isResume flag track whether this fragment is resumed or visible, and
 * startCameraViewWhenIsConnect reads them, with the static firstConnect flag, to enter the
 * aircraft screen automatically once.
 */
package com.ixteto.starlink.common.main.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixteto.R;
import com.ixteto.sdk.products.enums.IxtetoProductType;
import com.ixteto.sdk.products.info.IxtetoProductInfo;
import com.ixteto.starlink.IxtetoMainActivity;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.activate.activity.IxtetoAutoActivateActivity;
import com.ixteto.starlink.aircraft.guide.activity.IxtetoAircraftOnboardingActivity;
import com.ixteto.starlink.aircraft.upgrade.activity.IxtetoFlyFirmwareUpdrageActivity;
import com.ixteto.starlink.common.fragment.IxtetoBaseFragment;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.activity.IxtetoConnectionWizardActivity;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.main.widget.IxtetoHomeFragmentViewPager;
import com.ixteto.starlink.common.main.widget.IxtetoHomeLeftView;
import com.ixteto.starlink.common.main.widget.IxtetoHomeRightView;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.IxtetoDialogUtil;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.widget.IxtetoFirmwareUpdateTipsView;
import com.ixteto.starlink.common.widget.NotificationDialog;
import com.ixteto.starlink.flightrecord.activity.IxtetoFlightRecordListActivity;
import com.ixteto.starlink.school.view.activity.SchoolActivity;

public class HomeFragment extends IxtetoBaseFragment {

    private IxtetoHomeFragmentViewPager mIxtetoHomeFragmentViewPager;
    private IxtetoHomeLeftView mIxtetoHomeLeftView;
    private IxtetoHomeRightView mIxtetoHomeRightView;
    /**
     * Holds the firmware tip view; showFlyFirmwareUpdateTips clears it before adding, so it holds
     * at most one tip at a time.
     */
    private RelativeLayout rl_update_tips;
    /**
     * Kept so onDestroyView can unregister the same receiver instance that registerBroadcast
     * registered.
     */
    private FirmwareBroadcast mFirmwareBroadcast;

    /**
     * Static, so all instances share it; auto-entry sets it false, and it is set back to true
     * whenever the launch preference reads false.
     */
    public static boolean firstConnect = true;
    /**
     * True between onResume and onPause, or while the visible hint is true; it gates auto-entry on
     * connect.
     */
    private boolean isResume;

    /**
     * Static reference to the fragment that is resumed or visible, null otherwise; it is set and
     * cleared together with isResume.
     */
    public static HomeFragment homeFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before listeners are attached, and the receiver registered here is
        // removed in onDestroyView, so each created view registers exactly once.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initViews(view);
        setListeners();
        registerBroadcast();
        return view;
    }

    private void initViews(View view) {
        mIxtetoHomeLeftView = (IxtetoHomeLeftView)view.findViewById(R.id.home_left_view);
        mIxtetoHomeFragmentViewPager = (IxtetoHomeFragmentViewPager)view.findViewById(R.id.home_viewpager);
        mIxtetoHomeRightView = (IxtetoHomeRightView) view.findViewById(R.id.home_right_view);
        rl_update_tips = (RelativeLayout) view.findViewById(R.id.rl_update_tips);
    }

    private void setListeners() {
        mIxtetoHomeFragmentViewPager.setOnIxtetoHomeFragmentViewPagerListener(new IxtetoHomeFragmentViewPager.OnIxtetoHomeFragmentViewPagerListener() {
            @Override
            public void onIxtetoProductTypeSelected(IxtetoProductType type) {
                mIxtetoHomeLeftView.updateUI(type);
            }
        });

        mIxtetoHomeLeftView.setOnHomeStartListener(new IxtetoHomeLeftView.OnHomeStartListener() {
            @Override
            public void onStartClick() {
                // With no product reported (UNKNOWN), the page selected in the pager decides;
                // otherwise the reported product wins whatever page is shown. For example, a
                // reported X_STAR opens the aircraft screen even while another page is selected.
                if (IxtetoProductInfo.getInstance_().getProductType() == IxtetoProductType.UNKNOWN) {
                    onStartCameraActivity(mIxtetoHomeFragmentViewPager.getCurSelectType());
                } else {
                    onStartCameraActivity(IxtetoProductInfo.getInstance_().getProductType());
                }
            }
        });

        mIxtetoHomeLeftView.setOnIxtetoHomeGuideListener(new IxtetoHomeLeftView.OnIxtetoHomeGuideListener() {
            @Override
            public void onIxtetoHomeGuideClick() {
                Intent intent = new Intent(getActivity(), IxtetoConnectionWizardActivity.class);
                // The wizard receives the selected type's int value, not the enum constant.
                intent.putExtra("deviceType", mIxtetoHomeFragmentViewPager.getCurSelectType().getValue());

                getActivity().startActivity(intent);
                GoogleAnalyticsManager.getInstance().sendEvent("Main_view", "Enter", "Guide");
            }
        });

        mIxtetoHomeRightView.setOnIxtetoHomeRightViewListener(new IxtetoHomeRightView.OnIxtetoHomeRightViewListener() {
            @Override
            public void onClick(IxtetoHomeRightView.RightMenuType menuType) {
                // Any menu type other than FLYHISTORY and ACADEMY passes through the switch with
                // no action.
                switch(menuType) {
                    case FLYHISTORY:
                        GoogleAnalyticsManager.getInstance().sendEvent("Main_view", "Enter", "FlyRecord");
                        goToActivity(IxtetoFlightRecordListActivity.class,1);
                        break;
                    case ACADEMY:
                        GoogleAnalyticsManager.getInstance().sendEvent("Main_view", "Enter", "School");
                        startActivity(new Intent(getActivity(), SchoolActivity.class));
                        break;
                }
            }
        });
    }

    private void goToActivity(Class cls,int code) {
        // Flight records need a non-empty stored ixtetoId; without one only a login toast is shown.
        String ixtetoId = SharedPreferencesStore.getString("sp_mycenter", "ixtetoId");
        if (!TextUtils.isEmpty(ixtetoId)) {

            startActivity(new Intent(getActivity(),cls));

        }else {
            IxtetoDialogUtil.showIxtetoToastSmallView(getActivity(), R.string.mycentre_please_login);
        }
    }

    private void onStartCameraActivity(IxtetoProductType productType) {
        // Only X_STAR and CAM_PRO lead anywhere; every other type, UNKNOWN included, is ignored
        // without feedback.
        switch (productType) {
            case X_STAR:
            case CAM_PRO:
                startAircraftMainActivity();
                GoogleAnalyticsManager.getInstance().sendEvent("Main_view", "Enter", "X_Start");
                break;
            default:
                break;
        }
    }

    private void startAircraftMainActivity() {
        //判断用户是否完成过新手引导操作
        boolean isOnboardingFirst = SharedPreferencesStore.getBoolean("ixteto_on_boarding", "key_ixteto_on_boarding", true);
        // Onboarding opens only when it is still pending and the application-wide isOpenOnboarding
        // flag is false; otherwise the aircraft main screen opens directly.
        if (isOnboardingFirst && !IxtetoStarlinkApplication.isOpenOnboarding) {
            startOnboardingActivity();
        } else {
            startActivity(new Intent(getActivity(), IxtetoAircraftMainActivity.class));
        }

    }

    /**
     * Applies the same onboarding gate as startAircraftMainActivity but falls through to the
     * auto-activate screen.
     */
    private void startActivateActivity() {
        //判断用户是否完成过新手引导操作
        boolean isOnboardingFirst = SharedPreferencesStore.getBoolean("ixteto_on_boarding", "key_ixteto_on_boarding", true);
        if (isOnboardingFirst && !IxtetoStarlinkApplication.isOpenOnboarding) {
            startOnboardingActivity();
        } else {
            IxtetoAutoActivateActivity.actionStart(getActivity());
        }
    }

    private void startOnboardingActivity() {
        Intent intent = new Intent(getActivity(), IxtetoAircraftOnboardingActivity.class);
        intent.putExtra("ixteto_onboarding_view_load_type", 0);
        startActivity(intent);
        // Marks the onboarding dialog as already shown, so a later "action_msg_on_boarding_tips"
        // broadcast does not pop it up again.
        IxtetoStarlinkApplication.isFirstOnboardingDialogShow = true;
    }

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_msg_show_tips");
        filter.addAction("action_msg_hide_tips");
       filter.addAction("action_msg_on_boarding_tips");
        mFirmwareBroadcast = new FirmwareBroadcast();
        // The receiver is registered on the host activity, so getActivity() must be non-null here
        // and again at unregistration.
        getActivity().registerReceiver(mFirmwareBroadcast, filter);
    }

    /**
     * Inner class holding the enclosing fragment, so its handlers can touch the tip container and
     * dialogs directly; it dispatches on the action string.
     */
    class FirmwareBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch(action) {
                case "action_msg_show_tips":
                    showFlyFirmwareUpdateTips();
                    break;
                case "action_msg_hide_tips":
                    removeFlyFirmwareUpdateTips();
                    break;
                case "action_msg_on_boarding_tips":
                    // Read before the once-only check; its default of true picks the
                    // firmware-update variant of the dialog unless false was stored.
                    boolean isNeedShowOnboardingDialog = SharedPreferencesStore.getBoolean("firmupgrade", "firmware_update", true);
                    // Shows the dialog only while the application flag is false and then sets it,
                    // so repeated broadcasts show it at most once until the flag is cleared
                    // elsewhere.
                    if (!IxtetoStarlinkApplication.isFirstOnboardingDialogShow) {
                        showOnboardingTipDialog(isNeedShowOnboardingDialog);
                        IxtetoStarlinkApplication.isFirstOnboardingDialogShow = true;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void showFlyFirmwareUpdateTips() {
        // A new tip view is built on each call; clicking it empties the container and opens the
        // firmware upgrade screen.
        IxtetoFirmwareUpdateTipsView mIxtetoFirmwareUpdateTipsView = new IxtetoFirmwareUpdateTipsView(getActivity());
        rl_update_tips.removeAllViews();
        rl_update_tips.addView(mIxtetoFirmwareUpdateTipsView);
        mIxtetoFirmwareUpdateTipsView.setOnIxtetoFirmwareUpdateTipsListener(new IxtetoFirmwareUpdateTipsView.OnIxtetoFirmwareUpdateTipsListener() {
            @Override
            public void onClick() {
                rl_update_tips.removeAllViews();
                startActivity(new Intent(getActivity(), IxtetoFlyFirmwareUpdrageActivity.class));
                GoogleAnalyticsManager.getInstance().sendEvent("Upgrade", "Enter", "Main_Enter_Upgrade");
            }
        });
    }

    private void removeFlyFirmwareUpdateTips() {
        // Skips the clear when the container field is null.
        if (rl_update_tips != null) {
            rl_update_tips.removeAllViews();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so a receiver is not left on the activity
        // pointing at a destroyed view hierarchy.
        getActivity().unregisterReceiver(mFirmwareBroadcast);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIxtetoHomeLeftView != null) {
            // Refreshes the weather unit display each time the fragment resumes.
            mIxtetoHomeLeftView.updateWeatherMeterUnit();
        }
        isResume = true;
        homeFragment = this;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
        homeFragment = null;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void startCameraViewWhenIsConnect() {
        // Defaults to false, so auto-entry stays off unless the preference was stored as true.
        boolean launchState = SharedPreferencesStore.getBoolean("sp_mycenter", "sp_lunch", false);
        //启动标志为true时,首次连接后自动进入飞行器主界面.
        if (launchState) {
            // Auto-entry needs this fragment resumed or visible, no earlier auto-entry since the
            // flag was set, and an IxtetoMainActivity host showing page 0.
            if (isResume && firstConnect && getActivity() instanceof IxtetoMainActivity) {
                IxtetoMainActivity activity = (IxtetoMainActivity)getActivity();
                // Only page 0 of the host pager allows entry. Trace: launch flag true, resumed,
                // firstConnect true, page 2 does nothing and leaves firstConnect true. A later
                // call on page 0 enters and sets it false, and further calls do nothing until a
                // false launch flag sets it true again.
                if (activity.homeViewPager.getCurrentItem() == 0) {
                    startAircraftMainActivity();
                    firstConnect = false;
                }
            }
        } else {
            // A false launch flag re-arms auto-entry for the next time the flag is true.
            firstConnect = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Mirrors onResume and onPause for pager-hosted use, so the static reference follows the
        // page the user actually sees, not only the lifecycle.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isResume = true;
            homeFragment = this;
        } else {
            isResume = false;
            homeFragment = null;
        }
    }

    /**
     * Holds the most recently built onboarding dialog so dissmissonboardingStartDialog can close
     * it; each showOnboardingTipDialog call replaces it.
     */
    private NotificationDialog onboardingStartDialog;

    private void showOnboardingTipDialog(boolean isNeedShowOnboardingDialog) {
        // True gives a two-button dialog: OK continues through the onboarding gate to the aircraft
        // screen, and the second button opens firmware upgrade. False gives a single-button
        // press-start dialog.
        if (isNeedShowOnboardingDialog) {
            onboardingStartDialog = new NotificationDialog(getActivity(), false, R.layout.common_dialog_notification_no_title);
            onboardingStartDialog.setContent(R.string.aircraft_onboarding_content_update_the_firmware)
                    .setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onboardingStartDialog.dismissDialog();
                            startAircraftMainActivity();
                        }
                    }).setCancelClickListener(R.string.aircraft_onboarding_content_how_to_update, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onboardingStartDialog.dismissDialog();
                    startActivity(new Intent(getActivity(), IxtetoFlyFirmwareUpdrageActivity.class));
                }
            }).showDialog();
        } else {
            onboardingStartDialog = new NotificationDialog(getActivity(), false, R.layout.common_dialog_notification_one_button_no_title);
            onboardingStartDialog.setContent(R.string.aircraft_onboarding_press_start)
                    .setOkClickListener(new OnNoContinuousClickListener() {
                        @Override
                        public void onNoContinuousClick(View v) {
                            onboardingStartDialog.dismissDialog();
                            startAircraftMainActivity();
                        }
                    }).showDialog();
        }
    }

    /**
     * Returns true only when a showing dialog was actually closed, and false when there is none or
     * it is already hidden.
     */
    public boolean dissmissonboardingStartDialog() {
        if (onboardingStartDialog != null && onboardingStartDialog.isShowing()) {
            onboardingStartDialog.dismissDialog();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 1 with RESULT_OK, and re-reads the stored id; if it is still
        // empty, nothing opens.
        if (requestCode==1 && resultCode== Activity.RESULT_OK){
            String ixtetoId = SharedPreferencesStore.getString("sp_mycenter", "ixtetoId");
            if (!TextUtils.isEmpty(ixtetoId)){
                startActivity(new Intent(getActivity(), IxtetoFlightRecordListActivity.class));
            }

        }
    }
}
