/*
 * Shows the aircraft self-check list and a flight status line, and forwards item taps to a host.
 * On each attach it rebuilds its layout, then after a 1 ms post loads eleven self-check beans into
 * a SelfCheckingAdapter. That same step creates a status manager sharing the bean list and list
 * view, and a flight-tip manager writing to the status TextView, then registers both with the
 * fly-controller request manager. Group taps and adapter callbacks go to the OnExpandListItemClick
 * host, an SD-format confirmation dialog or the firmware upgrade activity. On detach the pending
 * load is cancelled and, if it already ran, the registrations made by setListeners are undone.
 */
package com.ixteto.starlink.aircraft.warn.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.camera.popupwindow.PopupWindowCmdUtils;
import com.ixteto.starlink.aircraft.upgrade.activity.IxtetoFlyFirmwareUpdrageActivity;
import com.ixteto.starlink.aircraft.warn.adapter.SelfCheckingAdapter;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoSelfCheckingFlightTipManager;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoSelfCheckingStatusManager;
import com.ixteto.starlink.aircraft.warn.engine.SelfCheckingBean;
import com.ixteto.starlink.aircraft.warn.engine.SelfCheckingFactory;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.NotificationDialog;

import java.util.ArrayList;

public class IxtetoSelfCheckingInwardView extends RelativeLayout {

    /**
     * Context from the constructor, used for the format dialog, the format request and starting
     * the upgrade activity; the adapter gets the application context instead.
     */
    private Context mContext;

    private ExpandableListView selfCheckingLv;
    private SelfCheckingAdapter mAdapter;
    private ArrayList<SelfCheckingBean> mBeanList;//所有自检项集合
    private TextView flightStatus;

    /**
     * Host callback for RC-mode group taps and compass item taps; removeListeners sets it to null,
     * so a host that re-attaches this view must set it again.
     */
    private OnExpandListItemClick onExpandListItemClick;


    //自检状态管理类
    private IxtetoSelfCheckingStatusManager statusManager;
    //飞行状态管理类
    private IxtetoSelfCheckingFlightTipManager mIxtetoSelfCheckingFlightTipManager;
    /**
     * Called once per attach, after the delayed load has filled the list and before the listeners
     * are registered.
     */
    private OnIxtetoSelfCheckingInwardViewListener onIxtetoSelfCheckingInwardViewListener;

    /**
     * Kept so another format request while this dialog is showing does not open a second one.
     */
    private NotificationDialog formatSdDialog;

    /**
     * Created with no Looper argument, so the delayed load runs on the thread that built the view;
     * mLoadRunnable keeps the pending post so onDetachedFromWindow can cancel it.
     */
    private final Handler mLoadHandler = new Handler();
    private Runnable mLoadRunnable;
    /**
     * True only once the delayed load has registered listeners; onDetachedFromWindow checks it so
     * removeListeners runs only after setListeners has.
     */
    private boolean mListenersSet;

    /**
     * Receives a SelfCheckingBean tag: RC_Mode_TAG from a group tap or Compass_State_TAG from the
     * adapter's switch callback.
     */
    public interface OnExpandListItemClick {
        void OnExpandListItemClick(int jumpTag);
    }

    public void setOnIxtetoSelfCheckingInwardViewListener(OnIxtetoSelfCheckingInwardViewListener onIxtetoSelfCheckingInwardViewListener) {
        this.onIxtetoSelfCheckingInwardViewListener = onIxtetoSelfCheckingInwardViewListener;
    }

    public interface OnIxtetoSelfCheckingInwardViewListener {
        void show();
    }

    public IxtetoSelfCheckingInwardView(Context context) {
        super(context);
        mContext = context;
    }

    public IxtetoSelfCheckingInwardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public IxtetoSelfCheckingInwardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs before the post so the list view, adapter and empty bean list exist by the time the
        // load runs.
        initViews();
        //数据加载与监听注册稍作延时后执行

        mLoadHandler.postDelayed(mLoadRunnable = new Runnable() {
            @Override
            public void run() {
                loadDatas();
                if(onIxtetoSelfCheckingInwardViewListener != null)
                    onIxtetoSelfCheckingInwardViewListener.show();
                setListeners();
                mListenersSet = true;
            }
        },1);
    }

    /**
     * 实例化
     */
    private void initViews() {
        // Drops the container from any previous attach so only one inflated container is held
        // after addView.
        removeAllViews();
        View inwardView =  ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).adapterViewW(R.layout.view_selfchecking_inward_container);
        flightStatus = (TextView) inwardView.findViewById( R.id.tv_selfchecking_flight_status);
        //自检内容
        selfCheckingLv = (ExpandableListView) inwardView.findViewById( R.id.elv_selfchecking );
        // A new adapter and bean list on every attach, so addSelfCheckingDatas always appends to
        // an empty list.
        mAdapter = new SelfCheckingAdapter( getContext().getApplicationContext() );
        mBeanList = new ArrayList<>();
        addView(inwardView);
    }

    /**
     * 加载
     */
    private void loadDatas() {
        addSelfCheckingDatas();
        mAdapter.setListDatas( mBeanList );
        selfCheckingLv.setAdapter( mAdapter );
        // statusManager works on the same bean list object and list view the adapter shows, and is
        // then handed the adapter itself.
        statusManager = new IxtetoSelfCheckingStatusManager(mBeanList, selfCheckingLv);
        mIxtetoSelfCheckingFlightTipManager = new IxtetoSelfCheckingFlightTipManager(flightStatus);
        statusManager.setSelfCheckingAdapter( mAdapter );
    }

    /**
     * 监听
     */
    private void setListeners() {
            //自检状态
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().addFlyControllerErrorWarningListener(statusManager.toString(),statusManager);
        // Each manager is registered for both error-warning and status events under its own
        // toString() value; removeListeners removes by those same strings, so the value must not
        // change between the two calls.
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().addFlyControllerStatusListener(statusManager.toString(),statusManager);
            //飞行状态提示
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().addFlyControllerErrorWarningListener(mIxtetoSelfCheckingFlightTipManager.toString(),mIxtetoSelfCheckingFlightTipManager);
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().addFlyControllerStatusListener(mIxtetoSelfCheckingFlightTipManager.toString(),mIxtetoSelfCheckingFlightTipManager);

        // Returning true consumes every group tap, so the list view never expands or collapses a
        // group on its own.
        selfCheckingLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // Group positions follow the order of addSelfCheckingDatas, so position n maps to
                // the bean added n-th. Only the RC mode tag is forwarded.
                int itemTag = mBeanList.get(groupPosition).getSelfCheckItemTag();
                switch(itemTag){
                    case SelfCheckingBean.RC_Mode_TAG:
                        if(onExpandListItemClick != null) {
                            onExpandListItemClick.OnExpandListItemClick( SelfCheckingBean.RC_Mode_TAG );
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        //监听跳转
        mAdapter.setOnViewSwitchItemClick( new SelfCheckingAdapter.OnSelfCheckViewSwitchClick() {
            @Override
            public void OnViewSwitchItemClick( int jumpTag) {
                // Only the compass tag is forwarded to the host; other tags are ignored.
                switch(jumpTag) {
                case SelfCheckingBean.Compass_State_TAG:
                    if(onExpandListItemClick != null) {
                        onExpandListItemClick.OnExpandListItemClick( SelfCheckingBean.Compass_State_TAG );
                    }
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onShowFormatSDCardDialogListener() {
                // A new dialog is built only when none exists or the previous one is no longer
                // showing, so repeated requests while it is open are ignored.
                if (null == formatSdDialog || !formatSdDialog.isShowing()) {
                    formatSdDialog = new NotificationDialog(mContext);
                    formatSdDialog.setTitle(R.string.first_level_general_format_sdcard);
                    formatSdDialog.setContent(R.string.sure_to_format);
                    formatSdDialog.setOkClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Sends the format request through PopupWindowCmdUtils with the view's
                            // context, then closes the dialog.
                            PopupWindowCmdUtils.getIntance().requestCameraSdcardFormat(mContext, 1);
                            formatSdDialog.dismissDialog();
                        }
                    });
                    formatSdDialog.setCancelClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            formatSdDialog.dismissDialog();
                        }
                    });
                    if (!formatSdDialog.isShowing()) {
                        formatSdDialog.showDialog();
                    }
                }
            }

            @Override
            public void onStartFirmwareUpgradeActivityListener(){
                // Opens the firmware upgrade screen from the view's own context.
                mContext.startActivity(new Intent(mContext, IxtetoFlyFirmwareUpdrageActivity.class));
            }
        } );

    }

    /**
     * 自检项目内容
     */
    private void addSelfCheckingDatas() {
        //飞控自检0
        mBeanList.add(SelfCheckingFactory.getSelfCheckingBean(SelfCheckingBean.Module_Check_TAG, R.mipmap.icon_selfchecking_module_check, R.string.aircraft_self_check_module_inspection));
        //指示灯1
        mBeanList.add(SelfCheckingFactory.getSelfCheckingBean(SelfCheckingBean.Flight_Light_TAG, R.mipmap.icon_selfchecking_flight_light, R.string.aircraft_self_check_indicator_light));
        //指南针2
        mBeanList.add(SelfCheckingFactory.getSelfCheckingBean(SelfCheckingBean.Compass_State_TAG, R.mipmap.icon_selfchecking_compass, R.string.aircraft_self_check_compass));
        //飞行模式3
        mBeanList.add(SelfCheckingFactory.getSelfCheckingBean(SelfCheckingBean.Flight_Mode_TAG, R.mipmap.icon_selfchecking_flight_mode, R.string.aircraft_self_check_fly_model));
        //无人机电量 4
        mBeanList.add(SelfCheckingFactory.getSelfCheckingBean(SelfCheckingBean.Aircraft_Battery_TAG, R.mipmap.icon_selfchecking_aircraft_battery, R.string.aircraft_self_check_aircraft_power));
        //遥控器电量 5
        mBeanList.add(SelfCheckingFactory.getSelfCheckingBean(SelfCheckingBean.RC_Battery_TAG, R.mipmap.icon_selfchecking_rc_battery, R.string.aircraft_self_check_remote_control_power));
        //飞机云台6
        mBeanList.add(SelfCheckingFactory.getSelfCheckingBean(SelfCheckingBean.Gimbal_Status_TAG, R.mipmap.icon_selfchecking_gimbal_status, R.string.aircraft_self_check_gimbal_state));
        //无线信道7
        mBeanList.add(SelfCheckingFactory.getSelfCheckingBean(SelfCheckingBean.Radio_Signal_TAG, R.mipmap.icon_selfchecking_radion_signal, R.string.aircraft_self_check_wireless_channel_quality));
        //遥控器模式 8
        mBeanList.add(SelfCheckingFactory.getSelfCheckingBean(SelfCheckingBean.RC_Mode_TAG, R.mipmap.icon_selfchecking_rcmode, R.string.aircraft_self_check_remote_control_mode));
        //电池温度9
        mBeanList.add(SelfCheckingFactory.getSelfCheckingBean(SelfCheckingBean.AB_Tem_TAG, R.mipmap.icon_selfchecking_ab_tem, R.string.aircraft_self_check_aircraft_battery_temperature));
        //sd卡状态 10
        mBeanList.add(SelfCheckingFactory.getSelfCheckingBean(SelfCheckingBean.SD_State_TAG, R.mipmap.icon_selfchecking_sd_state, R.string.aircraft_self_check_sd_card));
    }

    public void setOnExpandListItemClick(OnExpandListItemClick onExpandListItemClick) {
        this.onExpandListItemClick = onExpandListItemClick;
    }

    public void updateViewRcMode() {
        // Reads the current stick mode from IxtetoAircraftInfoManager and passes it on;
        // statusManager exists only after the delayed load has run, so this must not be called
        // earlier.
        statusManager.updateRcMode(IxtetoAircraftInfoManager.getRemoteControllerInfo().getRCCommandStickMode());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the load if the view is detached within the 1 ms delay, so no listeners are
        // registered for a detached view.
        mLoadHandler.removeCallbacks(mLoadRunnable);
        // Cleared even when the load never ran, since the anonymous switch callback holds a
        // reference back to this view.
        mAdapter.setOnViewSwitchItemClick( null );
        // Skipped when the load has not run, because the managers used for removal may not exist
        // for this attach.
        if (mListenersSet) {
            mListenersSet = false;
            removeListeners();
        }
    }


    private void removeListeners() {
        // Each manager first drops its own listeners, then this view's hooks on the list view and
        // adapter are cleared.
        statusManager.removeListeners();
        mIxtetoSelfCheckingFlightTipManager.removeListeners();
        onExpandListItemClick = null;
        selfCheckingLv.setOnGroupClickListener(null) ;
        if(mAdapter != null){
            mAdapter.removeAllCallbacks();
        }
        // Unregisters by the same toString() keys used in setListeners.
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().removeFlyControllerErrorWarningListener(statusManager.toString());
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().removeFlyControllerStatusListener(statusManager.toString());
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().removeFlyControllerErrorWarningListener(mIxtetoSelfCheckingFlightTipManager.toString());
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().removeFlyControllerStatusListener(mIxtetoSelfCheckingFlightTipManager.toString());
        // Also drops any one-time callbacks this view registered with the fly-controller and
        // camera request managers.
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().remove1TimeCallbacksFromClass(this);
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().remove1TimeCallbacksFromClass(this);
    }

}
