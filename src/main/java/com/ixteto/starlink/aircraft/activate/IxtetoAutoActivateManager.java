/*
 * Looks up the bind status of the aircraft's FMU serial number through IxtetoCommunityManager.
 * From the returned status and the caller's type, it writes SN data to the sp_mycenter
 * preferences, opens IxtetoAutoActivateActivity or shows a toast. One lazily created instance
 * holds the state shared between calls: the SN to compare against and the progress dialog of a
 * click-started query. queryProductSn exits early without an FMU SN or network, optionally shows
 * the dialog, then sends an asynchronous query. Its callbacks dismiss the dialog and post any UI
 * work through a Handler. Activity starts depend on which activity the context is and, for
 * IxtetoMainActivity, its current pager page.
 */
package com.ixteto.starlink.aircraft.activate;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoCommunity.IxtetoCommunityManager;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoCommunityRequest;
import com.ixteto.sdk.IxtetoCommunity.enums.IxtetoErrorReson;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.entity.IxtetoAircraftComponentSNVersionInfo;
import com.ixteto.sdk.products.info.FirmwareConnectStatus;
import com.ixteto.starlink.IxtetoMainActivity;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.activate.activity.IxtetoAutoActivateActivity;
import com.ixteto.starlink.aircraft.map.util.ActivityUtil;
import com.ixteto.starlink.common.main.widget.IxtetoDialogProgressBar;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.IxtetoDialogUtil;
import com.ixteto.starlink.common.utils.NetworkUtils;
import com.ixteto.starlink.mycentre.activity.IxtetoMyCentreDeviceListActivity;

public class IxtetoAutoActivateManager {
    
    /** 单例模式定义 */
    private static IxtetoAutoActivateManager s_instance = null;
    /**
     * 构造方法
     */
    private IxtetoAutoActivateManager(){
        
    }
    
    /**
     * 获取单例
     */
    public static IxtetoAutoActivateManager instance() {
        // The instance is created on the first call and returned by every later one.
        if (null == s_instance) {
            s_instance = new IxtetoAutoActivateManager();
        }
        return s_instance;
    }
    
    /**
     * Compared case-insensitively with the FMU SN, and a type 0 query is skipped when they match.
     * It starts empty, while an empty FMU SN already returns earlier.
     */
    private String mCurrentProductSN = "";
    
    /**
     * Progress dialog of the latest type 1 query. Either callback dismisses it if it is showing
     * and then clears the field.
     */
    private IxtetoDialogProgressBar mIxtetoDialogProgressBar;
    
    /**
     * title:通过模块化组件去查询产品SN
     * @param context
     * @param type  0:进入时查询，1:点击时查询，菊花，2:点击时查询，里面的数据一定要进行更新
     */
    public void queryProductSn(final Context context, final int type) {
        // Both checks come before any dialog, so with no FMU SN or no network nothing is shown and
        // no callback runs, even for type 1.
        final String mFMUSN = IxtetoAircraftComponentSNVersionInfo.getInstance_().getFMU();
        if (TextUtils.isEmpty(mFMUSN) || !NetworkUtils.isConnectNetwork()) {
            return;
        }
        if (mCurrentProductSN.equalsIgnoreCase(mFMUSN) && type == 0) {
            return;
        }
        // Type 2 never shows the dialog or a toast and never starts an activity. For it, only the
        // preference writes in cases 0 and 1 take effect.
        if (type == 1) {
            mIxtetoDialogProgressBar = new IxtetoDialogProgressBar(context, "");
            mIxtetoDialogProgressBar.setBarCanCancel(false);
            mIxtetoDialogProgressBar.showProgressBar();
        }
        // The query is asynchronous. Its callbacks capture mFMUSN, type and context from this
        // call, so each result is handled with the values it started with.
        IxtetoCommunityManager.instance()
                .queryProductBindStatusByProductSn(mFMUSN, new IxtetoCommunityRequest.IIxtetoCommunityQuerySNStatusListener() {
                    @Override
                    public void onFailure(IxtetoErrorReson ixtetoErrorReson) {
                        IxtetoLog.d("fyh","queryProductSn onFailure");
                        // The dialog can be null because only type 1 creates it. Nulling the field
                        // after dismissal keeps a later callback from dismissing it again.
                        if (mIxtetoDialogProgressBar!= null && mIxtetoDialogProgressBar.isShowing()){
                            mIxtetoDialogProgressBar.dissmissProgerssBar();
                            mIxtetoDialogProgressBar = null;
                        }
                        if (type == 1){
                            // new Handler() uses the looper of the thread running this callback,
                            // so the toast is queued there rather than shown inline.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    IxtetoDialogUtil.showIxtetoToastSmallView(context,R.string.mycentre_login_network_failed);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(int status, String ixtetoId) {
                        if (mIxtetoDialogProgressBar!= null && mIxtetoDialogProgressBar.isShowing()){
                            mIxtetoDialogProgressBar.dissmissProgerssBar();
                            mIxtetoDialogProgressBar = null;
                        }
                        IxtetoLog.d("fyh","queryProductSn onSuccess:" + status);
                        dealRcvResult(status,ixtetoId);
                    }
                    
                    // Maps the status to its effects. 0 stores mFMUSN as sp_product_sn and may
                    // open activation. 1 stores mFMUSN and ixtetoId as the bound SN and email. 3
                    // has its own toast. Every other value, including 2, 4 and -1, gives the
                    // query-failed toast. Toasts and activity starts happen only for type 1,
                    // except case 0 with type 0.
                    private void dealRcvResult(int status,String ixtetoId){
                        switch (status) {
                            case 0:
                                SharedPreferencesStore.saveString("sp_mycenter",
                                        "sp_product_sn",mFMUSN);
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Nothing opens unless the aircraft heartbeat is normal.
                                        // For type 0 the context must be a running
                                        // IxtetoAircraftMainActivity, or a running
                                        // IxtetoMainActivity on page 0 (home in its adapter
                                        // order). For type 1 it must be IxtetoMainActivity or
                                        // IxtetoMyCentreDeviceListActivity, with no page or
                                        // running check.
                                        if (FirmwareConnectStatus.getInstance().isAircraftHeartBeatNormal()) {
                                            if (type == 0) {
                                                if (context instanceof IxtetoAircraftMainActivity
                                                        && ActivityUtil.isActivityRunning(context, "IxtetoAircraftMainActivity")) {
                                                    IxtetoAutoActivateActivity.actionStart(context);
                                                } else if (context instanceof IxtetoMainActivity
                                                        && ActivityUtil.isActivityRunning(context, "IxtetoMainActivity")) {
                                                    IxtetoMainActivity activity = (IxtetoMainActivity) context;
                                                    if (activity.homeViewPager.getCurrentItem() == 0) {
                                                        IxtetoAutoActivateActivity.actionStart(context);
                                                    }
                                                }
                                            } else if (type == 1) {
                                                if (context instanceof IxtetoMainActivity
                                                        || context instanceof IxtetoMyCentreDeviceListActivity) {
                                                    IxtetoAutoActivateActivity.actionStart(context);
                                                }
                                            }
                                        } else if (type == 1) {
                                            // Reached only when the heartbeat is not normal, so a
                                            // click-started query shows the connect-to-aircraft
                                            // string instead of opening activation.
                                            IxtetoDialogUtil.showIxtetoToastSmallView(context,R.string.ixteto_setting_connect_to_aircraft);
                                        }
                                    }
                                });
                                break;
                            case 1:
                                SharedPreferencesStore.getString("sp_mycenter",
                                        "sp_product_sn","");
                                // IxtetoMainActivity blanks these two keys on exit. sp_product_sn
                                // itself is not changed in this case.
                                SharedPreferencesStore.saveString("sp_mycenter",
                                        "sp_product_bind_sn",mFMUSN);
                                SharedPreferencesStore.saveString("sp_mycenter",
                                        "sp_product_bind_email",ixtetoId);
                                if (type == 1){
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The device list activity opens activation without
                                            // any page check.
                                            if (context instanceof IxtetoMainActivity) {
                                                IxtetoMainActivity activity = (IxtetoMainActivity) context;
                                                // Page 3 is ME_FRAGMENT in the adapter order of
                                                // IxtetoMainActivity.
                                                if (activity.homeViewPager.getCurrentItem() == 3 ) {
                                                    IxtetoAutoActivateActivity.actionStart(context);
                                                }
                                            } else if (context instanceof IxtetoMyCentreDeviceListActivity) {
                                                IxtetoAutoActivateActivity.actionStart(context);
                                            }
                                        }
                                    });
                                }
                                break;
                            case 2:
                            // Statuses 2 and 4 share the query-failed toast, and -1 and the
                            // default case repeat it below.
                            case 4:
                                if (type == 1){
                                    //提示查询失败
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            IxtetoDialogUtil.showIxtetoToastSmallView(context,R.string.activate_bind_sn_query_failed);
                                        }
                                    });
                                }
                                break;
                            case 3:
                                //提示SN不存在
                                if (type == 1){
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            IxtetoDialogUtil.showIxtetoToastSmallView(context,R.string.activate_bind_sn_failed_error_121);
                                        }
                                    });
                                }
                                break;
                            case -1:
                                //提示查询失败
                                if (type == 1){
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            IxtetoDialogUtil.showIxtetoToastSmallView(context,R.string.activate_bind_sn_query_failed);
                                        }
                                    });
                                }
                                break;
                            default:
                                //提示查询失败
                                if (type == 1){
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            IxtetoDialogUtil.showIxtetoToastSmallView(context,R.string.activate_bind_sn_query_failed);
                                        }
                                    });
                                }
                                break;
                        }
                    }
                });
    }
}
