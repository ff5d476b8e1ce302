/*
 * Shows the "my centre" screen and sends its taps to the academy, flight records, SN binding and
 * activation, login, profile editing, settings and feedback. The profile stored under
 * "sp_mycenter" is the shared state: the ixtetoId decides whether a tap opens its screen, the
 * login screen or a "please login" toast. Mobihelp is set up in onCreate, the stored profile is
 * copied into IxtetoCommunityInfo in onCreateView, and the view reloads on each resume or when it
 * becomes visible. Activation is opened only after checks on aircraft heartbeat, serial number,
 * network and USB.
 */
package com.ixteto.starlink.common.main.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoCommunityInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.entity.IxtetoAircraftComponentSNVersionInfo;
import com.ixteto.sdk.network.usb.proxy.IxtetoUSBHelper;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.sdk.products.info.FirmwareConnectStatus;
import com.ixteto.starlink.aircraft.activate.IxtetoAutoActivateManager;
import com.ixteto.starlink.aircraft.activate.activity.IxtetoAutoActivateActivity;
import com.ixteto.starlink.common.fragment.IxtetoBaseFragment;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.IxtetoDialogUtil;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.NetworkUtils;
import com.ixteto.starlink.flightrecord.activity.IxtetoFlightRecordListActivity;
import com.ixteto.starlink.mycentre.activity.IxtetoMyCentreEditProfileActivity;
import com.ixteto.starlink.mycentre.activity.IxtetoMyCentreLoginRegisterActivity;
import com.ixteto.starlink.mycentre.activity.IxtetoMycentreSettingActivity;
import com.ixteto.starlink.mycentre.engine.IxtetoMyCenterConfig;
import com.ixteto.starlink.mycentre.widget.IxtetoMyCentreView;
import com.ixteto.starlink.school.view.activity.SchoolActivity;
import com.ralrolor.mobihelp.FeedbackRequest;
import com.ralrolor.mobihelp.FeedbackType;
import com.ralrolor.mobihelp.Mobihelp;
import com.ralrolor.mobihelp.MobihelpConfig;

/**
 * MyCentre view
 */
public class MyCentreFragment extends IxtetoBaseFragment {

    /**
     * The custom view found in initViews. It stays null until onCreateView runs, so
     * setUserVisibleHint and onResume check it before use.
     */
    private IxtetoMyCentreView mIxtetoMyCentreView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Mobihelp is set up here, before any view exists, so it is ready before the feedback row
        // can be tapped.
        super.onCreate(savedInstanceState);
        initMobileConfig();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mycentre_main,null);
        initViews(view);
        setListeners();
        // This runs in onCreateView, which comes before onResume. So the stored profile is copied
        // into IxtetoCommunityInfo before onResume first reloads the view.
        loadDatas();
        return view;
    }

    /**
     * viewpager state change
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A ViewPager can call this before onCreateView, while the view field is still null. The
        // null check skips the reload in that case, and onResume reloads later.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mIxtetoMyCentreView != null) {
                mIxtetoMyCentreView.loadDatas();
            }
        }
    }

    private void initViews(View view) {
        mIxtetoMyCentreView = (IxtetoMyCentreView) view.findViewById(R.id.my_centre_view);
    }

    /**
     * UI listener
     */
    private void setListeners() {
        // Every tap the custom view reports goes to doClickEvent, which picks the action by the
        // tapped view's id.
        mIxtetoMyCentreView.setOnIxtetoMyCentreListener(new IxtetoMyCentreView.OnIxtetoMyCentreListener() {
            @Override
            public void onIxtetoCentreClick(View v) {
                doClickEvent(v);
            }
        });
    }

    private void loadDatas() {
        initValue();
    }


    private void initValue() {
        // Each profile field is read again from the "sp_mycenter" store into the
        // IxtetoCommunityInfo singleton. The first name key is spelled "fristname", and
        // goToUserFeedback reads the same key, so the two must change together.
        IxtetoCommunityInfo.instance().setActCode(SharedPreferencesStore.getString("sp_mycenter", "actCode"));
        IxtetoCommunityInfo.instance().setCode(SharedPreferencesStore.getString("sp_mycenter", "code"));
        IxtetoCommunityInfo.instance().setSex(SharedPreferencesStore.getString("sp_mycenter", "sex"));
        IxtetoCommunityInfo.instance().setImageUrl(SharedPreferencesStore.getString("sp_mycenter", "imageurl"));
        IxtetoCommunityInfo.instance().setIxtetoId(SharedPreferencesStore.getString("sp_mycenter", "ixtetoId"));
        IxtetoCommunityInfo.instance().setCity(SharedPreferencesStore.getString("sp_mycenter", "city"));
        IxtetoCommunityInfo.instance().setUserFirstName(SharedPreferencesStore.getString("sp_mycenter", "fristname"));
        IxtetoCommunityInfo.instance().setUserName(SharedPreferencesStore.getString("sp_mycenter", "name"));
        IxtetoCommunityInfo.instance().setProvince(SharedPreferencesStore.getString("sp_mycenter", "province"));
        IxtetoCommunityInfo.instance().setAddress(SharedPreferencesStore.getString("sp_mycenter", "address"));
        IxtetoCommunityInfo.instance().setCountry(SharedPreferencesStore.getString("sp_mycenter", "country"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view reloads on every resume, so profile changes made in other activities show when
        // the user returns. The Analytics "Enter MyCenter" event is also sent on every resume, not
        // only the first.
        if (mIxtetoMyCentreView != null) {
            mIxtetoMyCentreView.loadDatas();
        }
        // GA click
        GoogleAnalyticsManager.getInstance().sendEvent("Main_view", "Enter", "MyCenter");
    }

    private void doClickEvent(View v) {
        // Ids not listed in the switch fall through with no action.
        switch (v.getId()) {
            case R.id.rl_academy: {
                // The academy opens with no ixtetoId check.
                startActivity(new Intent(getActivity(), SchoolActivity.class));
                // GA click
                GoogleAnalyticsManager.getInstance().sendEvent("Main_view", "Enter", "School");
            }
            break;
            case R.id.rl_flight_record: {
                // goToActivity only shows a login toast when no ixtetoId is stored. It does not
                // open the login screen.
                goToActivity(IxtetoFlightRecordListActivity.class);
                // GA click
                GoogleAnalyticsManager.getInstance().sendEvent("Main_view", "Enter", "FlyRecord");
            }
            break;
            case R.id.rl_bindsn:{
                // goToActivity does not start this class directly. It sends it through
                // goAutoActiviteActivity and its serial-number checks.
                goToActivity(IxtetoAutoActivateActivity.class);
            }
            break;
            case R.id.tvLogin: {
                // Opens the login screen every time, even when an ixtetoId is already stored.
                startActivity(new Intent(getActivity(), IxtetoMyCentreLoginRegisterActivity.class));
            }
            break;
            case R.id.icon_user: {
                // The avatar opens the login screen when no ixtetoId is stored, and the profile
                // editor otherwise.
                String ixtetoID = SharedPreferencesStore.getString("sp_mycenter", "ixtetoId");
                if (TextUtils.isEmpty(ixtetoID)) {
                    startActivity(new Intent(getActivity(), IxtetoMyCentreLoginRegisterActivity.class));
                } else {
                    IxtetoMyCentreEditProfileActivity.actionStart(getActivity());
                }
            }
            break;
            case R.id.tv_username: {
                // Unlike the avatar, the user name opens the profile editor with no ixtetoId check.
                IxtetoMyCentreEditProfileActivity.actionStart(getActivity());
            }
            break;
            case R.id.rl_settings:
                // Settings opens with no ixtetoId check.
                startActivity(new Intent(getActivity(), IxtetoMycentreSettingActivity.class));
                break;
            case R.id.rl_feedback:
                goToUserFeedback();
                break;

        }
    }

    private void goToUserFeedback() {
        // The id and first name come straight from storage, not from IxtetoCommunityInfo, so
        // values saved after initValue ran are used too.
        String ixtetoId = SharedPreferencesStore.getString("sp_mycenter", "ixtetoId");
        String userFirstName = SharedPreferencesStore.getString("sp_mycenter", "fristname");
        if (TextUtils.isEmpty(ixtetoId)) {
            // With no ixtetoId stored, feedback is not opened. The dialog's button dismisses itself
            // and then opens the login screen.
            IxtetoDialogUtil.createIxtetoWhiteDialog(getActivity(),
                    getResources().getString(R.string.mycentre_no_login),
                    true,
                    android.R.style.Theme_Translucent_NoTitleBar,
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startActivity(new Intent(getActivity(), IxtetoMyCentreLoginRegisterActivity.class));
                        }
                    }).show();
        } else {
            // initMobileConfig sets NAME_AND_EMAIL_REQUIRED, so both the email and the full name
            // are set before the form is shown. Any exception from Mobihelp is only printed. The
            // user then sees no form and no message.
            try {
                // The ixtetoId is passed as the user's email.
                Mobihelp.setUserEmail(getActivity(), ixtetoId);
                Mobihelp.setUserFullName(getActivity(), userFirstName);
                FeedbackRequest request = new FeedbackRequest();
                request.setSubject(getString(R.string.mobihelp_feedback_subject));
                Mobihelp.showFeedback(getActivity(), request);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for request code 0 with RESULT_OK (-1) and only while an ixtetoId is stored. It
        // applies the same SN checks as goAutoActiviteActivity, but opens activation through
        // actionStart instead of a plain intent.
        if (requestCode == 0 && resultCode == -1) {
            String ixtetoID = SharedPreferencesStore.getString("sp_mycenter", "ixtetoId");
            if (!TextUtils.isEmpty(ixtetoID)) {
                // The aircraft's FMU serial number is compared, ignoring case, with the SN stored
                // for the account. When no SN is stored, the stored value defaults to "".
                String mFlyDroneSNVersion = IxtetoAircraftComponentSNVersionInfo.getInstance_().getFMU();
                String mAccountBindSN = SharedPreferencesStore.getString("sp_mycenter", "sp_product_sn", "");
                if (FirmwareConnectStatus.getInstance().isAircraftHeartBeatNormal()) {
                    //sn查询ok，sn为当前连接sn
                    if (!TextUtils.isEmpty(mFlyDroneSNVersion) && mFlyDroneSNVersion.equalsIgnoreCase(mAccountBindSN)) {
                        if (NetworkUtils.isConnectNetwork()) {
                            IxtetoAutoActivateActivity.actionStart(getActivity());
                        } else {
                            IxtetoDialogUtil.showIxtetoToastSmallView(getActivity(), R.string.activate_confirm_account_no_connection);
                        }
                    } else if (TextUtils.isEmpty(mFlyDroneSNVersion)) {
                        // Unlike goAutoActiviteActivity, this path also starts a new SN query
                        // before showing the "query failed" toast. The user has to try again once
                        // the SN has arrived.
                        queryFlyDroneSNVer();
                        IxtetoDialogUtil.showIxtetoToastSmallView(getActivity(), R.string.activate_bind_sn_query_failed);

                    } else {
                        if (NetworkUtils.isConnectNetwork()) {
                            if (IxtetoUSBHelper.instance().isUsbOpened()) {
                                // The SN differs from the stored one, so the product SN is queried
                                // again through IxtetoAutoActivateManager with argument 1. This
                                // happens only while the USB link is open; otherwise a Wi-Fi
                                // aircraft toast is shown.
                                IxtetoAutoActivateManager.instance().queryProductSn(getActivity(), 1);
                            } else {
                                IxtetoDialogUtil.showIxtetoToastSmallView(getActivity(), R.string.activate_bind_wifi_aircraft_toast);
                            }
                        } else {
                            IxtetoDialogUtil.showIxtetoToastSmallView(getActivity(), R.string.activate_confirm_account_no_connection);
                        }
                    }
                } else {
                    IxtetoDialogUtil.showIxtetoToastSmallView(getActivity(),R.string.ixteto_setting_connect_to_aircraft);
                }
            }
        }

        // Request code 1 with RESULT_OK opens the flight record list, but only if an ixtetoId is
        // stored by then.
        if (requestCode == 1 && resultCode == -1) {
            String ixtetoID = SharedPreferencesStore.getString("sp_mycenter", "ixtetoId");
            if (!TextUtils.isEmpty(ixtetoID)) {
                startActivity(new Intent(getActivity(), IxtetoFlightRecordListActivity.class));
            }
        }

    }


    /**
     * Without a stored ixtetoId, the login screen opens instead of the requested activity.
     */
    private void goToForum(Class clazz) {
        String ixtetoId = SharedPreferencesStore.getString("sp_mycenter", "ixtetoId");
        if (TextUtils.isEmpty(ixtetoId)) {
            startActivity(new Intent(getActivity(), IxtetoMyCentreLoginRegisterActivity.class));
        } else {
            startActivity(new Intent(getActivity(), clazz));
        }
    }

    /**
     * Without a stored ixtetoId this only shows a toast. With one, it starts the class, except
     * that the activation class is sent through the SN checks in goAutoActiviteActivity.
     */
    private void goToActivity(Class clazz) {
        String ixtetoId = SharedPreferencesStore.getString("sp_mycenter", "ixtetoId");
        if (TextUtils.isEmpty(ixtetoId)) {
            IxtetoDialogUtil.showIxtetoToastSmallView(getActivity(), R.string.mycentre_please_login);
        } else {
            // Class objects are compared by identity, which works because each class has one Class
            // object per class loader.
            if(clazz != IxtetoAutoActivateActivity.class) {
                startActivity(new Intent(getActivity(), clazz));
            } else {
                goAutoActiviteActivity();
            }
        }
    }



    private void goAutoActiviteActivity() {
        // The checks run in this order. With no heartbeat, the user is told to connect the
        // aircraft. If the SN matches the stored one, activation opens, but only with a network.
        // An empty SN gives a "query failed" toast. A different SN leads, with a network and an
        // open USB link, to a product SN query. For example, FMU "ab12" and stored "AB12" match
        // ignoring case, so activation opens if the network is up.
        if (FirmwareConnectStatus.getInstance().isAircraftHeartBeatNormal()) {
            String mFlyDroneSNVersion = IxtetoAircraftComponentSNVersionInfo.getInstance_().getFMU();
            // The "" default means an account with no stored SN, on an aircraft that reports one,
            // ends up in the mismatch branch and not in the empty-SN branch.
            String mAccountBindSN = SharedPreferencesStore.getString("sp_mycenter", "sp_product_sn", "");
            //sn查询ok，sn为当前连接sn
            if (!TextUtils.isEmpty(mFlyDroneSNVersion) && mFlyDroneSNVersion.equalsIgnoreCase(mAccountBindSN)) {
                if (NetworkUtils.isConnectNetwork()) {
                    startActivity(new Intent(getActivity(), IxtetoAutoActivateActivity.class));
                } else {
                    IxtetoDialogUtil.showIxtetoToastSmallView(getActivity(), R.string.activate_confirm_account_no_connection);
                }
            } else if (TextUtils.isEmpty(mFlyDroneSNVersion)) {
                // Only a toast appears here. No new SN query starts, unlike the same case in
                // onActivityResult.
                IxtetoDialogUtil.showIxtetoToastSmallView(getActivity(), R.string.activate_bind_sn_query_failed);
            } else {
                if (NetworkUtils.isConnectNetwork()) {
                    if (IxtetoUSBHelper.instance().isUsbOpened()) {
                        IxtetoAutoActivateManager.instance().queryProductSn(getActivity(), 1);
                    } else {
                        IxtetoDialogUtil.showIxtetoToastSmallView(getActivity(), R.string.activate_bind_wifi_aircraft_toast);
                    }
                } else {
                    IxtetoDialogUtil.showIxtetoToastSmallView(getActivity(), R.string.activate_confirm_account_no_connection);
                }
            }
        } else {
           IxtetoDialogUtil.showIxtetoToastSmallView(getActivity(),R.string.ixteto_setting_connect_to_aircraft);
        }
    }

    private void queryFlyDroneSNVer() {
        // Asks the aircraft for its component SN versions with a null argument. The result is read
        // later through IxtetoAircraftComponentSNVersionInfo, not returned here.
        IxtetoAircraftRequsetManager.getIxtetoFirmVersionRequestManager().requestIxtetoAircraftComponentSNVersion(null);
    }



    private void initMobileConfig() {
        try {
            // The Mobihelp endpoint, app id and key come from IxtetoMyCenterConfig constants. Any
            // exception during setup is only printed, so the fragment still creates and a later
            // feedback attempt may fail inside goToUserFeedback's own try block.
            MobihelpConfig config = new MobihelpConfig(
                    IxtetoMyCenterConfig.IXTETO_MOBILEHELP_URL,
                    IxtetoMyCenterConfig.IXTETO_MOBILEHELP_APPID,
                    IxtetoMyCenterConfig.IXTETO_MOBILEHELP_APPID_KEY);
            config.setFeedbackType(FeedbackType.NAME_AND_EMAIL_REQUIRED);
            config.setAutoReplyEnabled(true);
            // getActivity() is used in onCreate. The fragment is already attached to its activity
            // by then.
            Mobihelp.init(getActivity(), config);
            // The custom data values are fixed literals, sent the same way for every user.
            Mobihelp.addCustomData("User Type", "Paid");
            Mobihelp.addCustomData("Level Completed", "14");
            Mobihelp.addCustomData("Achievements Unlocked", "Explorer");
            // The breadcrumb records the class name of the host activity, relative to its package.
            Mobihelp.leaveBreadCrumb(getActivity().getLocalClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
