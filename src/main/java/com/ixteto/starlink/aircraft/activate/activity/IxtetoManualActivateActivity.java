/*
 * Runs the manual activation page for an aircraft. The user signs in, then enters or accepts the
 * aircraft's serial number, which is registered with the community server. The page then waits for
 * the aircraft to connect and checks that the serial it reports matches before marking it
 * activated. The single Step field holds the page state, and updateUI is the only place that
 * changes it; most toXxxStatus methods rewire the action button for their state. Server outcomes
 * reach updateUI as ActivateActivityHandler messages. getSn supplies the aircraft serial from a
 * cached value or a retried query, and after binding a heartbeat listener, removed in onDestroy,
 * repeats that check each time the aircraft reconnects.
 */
package com.ixteto.starlink.aircraft.activate.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoCommunity.IxtetoCommunityManager;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoCommunityRequest;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.controller.IxtetoFirmVersionRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.entity.IxtetoAircraftComponentSNVersionInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.interfaces.IIxtetoFirmVersionCallback;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.enums.IxtetoHeartBeatStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.interfaces.IIxtetoHeartBeatListener;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.error.IxtetoFirmWareInfoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.IxtetoProductManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.enums.IxtetoProductType;
import com.ixteto.sdk.products.info.IxtetoProductInfo;
import com.ixteto.sdk.products.requestmanager.ProductAircraftRequestManager;
import com.ixteto.starlink.aircraft.activate.enums.ActivateMessage;
import com.ixteto.starlink.aircraft.activate.enums.Step;
import com.ixteto.starlink.common.engine.WeakHandler;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.NetworkUtils;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.StringUtils;
import com.ixteto.starlink.common.utils.ToastUtils;
import com.ixteto.starlink.common.widget.NotificationDialog;
import com.ixteto.starlink.common.widget.StrokeTextView;
import com.ixteto.starlink.mycentre.activity.IxtetoMyCentreLoginRegisterActivity;

/**
 * Page states are rendered by the toXxxStatus methods, and all transitions go through updateUI so
 * that step and the visible views stay in agreement.
 */
public class IxtetoManualActivateActivity extends IxtetoBaseActivity {

    private static final String TAG = "IxtetoManualActivateActivity";

    /**
     * Used as the preference store name for completed bindings: activateSuccess writes the bound
     * user name under the serial number as key, and toSignInStatus looks the current serial up
     * there.
     */
    private static final String ACTIVATED_SN = "activated_sn";

    /**
     * Self reference so the anonymous click listeners can pass the activity as the Intent context.
     */
    private IxtetoManualActivateActivity activity;

    /**
     * Serial being bound. It starts empty and is filled from the aircraft by getSn or from the
     * edit field on submit. In the BIND_SN_SUCCEED step it is the reference the aircraft's
     * reported serial is compared against.
     */
    private String serialNumber = "";
    /**
     * Account name returned by a successful registration, or ixtetoId when the server returns
     * null; it is stored as the value in the ACTIVATED_SN store.
     */
    private String boundUserName = "";
    /**
     * Current page state; only updateUI assigns it, and getSn reads it to decide between adopting
     * a reading and verifying it.
     */
    private Step step = Step.SIGN_IN;

    private TextView tvInfo;//提示信息
    private ImageView ivInfo;//提示图标
    private StrokeTextView stvAction;//下一步
    private TextView tvAccount;//用户名
    private EditText etSn;//序列码
    private ImageView ivBack;//返回键
    private LinearLayout llSn;
    private LinearLayout llInfo;
    private TextView tvBindSuccessTitle;

    /**
     * Signed-in account id read from the sp_mycenter store; an empty value means nobody is signed
     * in.
     */
    private String ixtetoId = "";
    /**
     * Set once the aircraft's serial has been checked in the success step, so normal heartbeats do
     * not trigger a new read each time; heartbeat stop or error clears it.
     */
    private boolean isConnected = false;//是否有连接上飞机

    /**
     * Carries server results back to updateUI as REFRESH_PAGE messages and schedules getSn
     * retries.
     */
    private ActivateActivityHandler handler;
    /**
     * Kept as a field so the dialog's own OK listener can dismiss it.
     */
    private NotificationDialog notificationDialog;

    /**
     * Starts this page from any context.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, IxtetoManualActivateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Inflates the layout through ScreenAdapterUtils with a 1920 by 1080 size before the views
        // are looked up in initViews.
        setContentView(ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(R.layout.activity_activate_manual));
        initViews();
        setListeners();
        loadDatas();
    }

    private void initViews() {
        llInfo = (LinearLayout) findViewById(R.id.ll_info);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        ivInfo = (ImageView) findViewById(R.id.iv_info);
        stvAction = (StrokeTextView) findViewById(R.id.stv_action);
        tvAccount = (TextView) findViewById(R.id.tv_account);
        etSn = (EditText) findViewById(R.id.et_sn);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        llSn = (LinearLayout) findViewById(R.id.ll_sn);
        tvBindSuccessTitle = (TextView) findViewById(R.id.tv_bind_success_title);
    }

    private void setListeners() {
        //返回键
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * An empty stored ixtetoId means no user is signed in, so the page starts at sign-in. Otherwise
     * it goes straight to entering the SN.
     */
    private void loadDatas() {
        // Created before the first updateUI, because the status methods call getSn, whose retry
        // path posts to this handler.
        handler = new ActivateActivityHandler(this);
        ixtetoId = SharedPreferencesStore.getString("sp_mycenter", "ixtetoId");
        if (TextUtils.isEmpty(ixtetoId)) {
            updateUI(Step.SIGN_IN);
        } else {
            updateUI(Step.BIND_SN);
        }
    }

    /**
     * 之前未登录，现在开始登录
     */
    private void toSignInStatus() {
        etSn.setVisibility(View.VISIBLE);
        llInfo.setVisibility(View.INVISIBLE);
        // Looks up the current serial in the ACTIVATED_SN store; a non-empty entry means this
        // serial was already bound, so the page jumps to the success step.
        String sn = SharedPreferencesStore.getString(ACTIVATED_SN, serialNumber);
        if (!TextUtils.isEmpty(sn)) {
            updateUI(Step.BIND_SN_SUCCEED);
        }
        ivInfo.clearAnimation();
        tvInfo.setText(serialNumber);
        // Formatting with %s just copies the serial into the field, so the user starts from the
        // last known value.
        etSn.setText(String.format("%s", serialNumber));
        // Opens the login screen with request code 0, which onActivityResult matches to move on to
        // binding.
        stvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, IxtetoMyCentreLoginRegisterActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        // Reads the aircraft serial so the field is pre-filled once the user returns signed in.
        getSn();
    }

    /**
     * 等待用户输入序列码进行绑定
     */
    private void toBindSNStatus() {

        etSn.setVisibility(View.VISIBLE);
        etSn.setVisibility(View.VISIBLE);
        llInfo.setVisibility(View.INVISIBLE);

        etSn.setText(String.format("%s", serialNumber));

        // Shows which account the serial will be bound to, using the ixtetoId loaded at start or
        // after login.
        tvAccount.setText(IxtetoStarlinkApplication.getAppContext().getString(R.string.activate_bind_account, ixtetoId));

        stvAction.setText(R.string.activate_bind_sn_action);
        stvAction.setEnabled(true);

        stvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so a serial typed by the user overrides the one
                // read from the aircraft.
                serialNumber = etSn.getText().toString();
                sendRegProductRequest(serialNumber);
                // Binding state is set after the request call. Any result, including the
                // empty-field and no-network failures, arrives as a queued handler message, so
                // that result is applied after this state and replaces it.
                updateUI(Step.BINDING_SN);
                GoogleAnalyticsManager.getInstance().sendEvent("Main_view", "Enter", "MyCenter_Bind_Sn");
            }
        });
        getSn();
    }

    /**
     * 绑定序列码失败
     */
    private void toBindSNFailedStatus() {

        // Shows the info row holding the error text that sendRegProductRequest set just before
        // posting BIND_SN_FAILED; the entered serial stays in the field for a retry.
        llInfo.setVisibility(View.VISIBLE);

        stvAction.setEnabled(true);
        stvAction.setText(R.string.activate_bind_sn_action);
        stvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serialNumber = etSn.getText().toString();
                sendRegProductRequest(serialNumber);
                updateUI(Step.BINDING_SN);
            }
        });

    }

    /**
     * 等待绑定结果中
     */
    private void toBindingSNStatus() {
        stvAction.setText(R.string.activate_binding_sn_action);
        // The button is disabled and its listener removed so no second registration can be sent
        // while one is pending.
        stvAction.setEnabled(false);
        llInfo.setVisibility(View.INVISIBLE);
        stvAction.setOnClickListener(null);
    }

    /**
     * 绑定序列码成功
     */
    private void toBindSNSucceedStatus() {
        // Hides the serial input and shows the success title; tvAccount is reused to display the
        // bound serial.
        llSn.setVisibility(View.INVISIBLE);
        tvBindSuccessTitle.setVisibility(View.VISIBLE);
        llInfo.setVisibility(View.VISIBLE);
        tvAccount.setText(String.format("SN：%s", StringUtils.formatSN(serialNumber)));
        stvAction.setText(R.string.activate_bind_succeed_action);
        stvAction.setEnabled(false);
        tvInfo.setText(R.string.activate_bind_succeed_hint);
        // Starts with the disconnected icon until getSn or a heartbeat confirms the aircraft is
        // connected.
        ivInfo.setImageResource(R.mipmap.icon_activate_disconnected);
    }

    /**
     * 读取飞机的序列码，本地没有时向飞机请求
     */
    private void getSn() {
        // Uses the FMU serial already held by IxtetoAircraftInfoManager; only when that is empty
        // is the aircraft queried.
        String newSerialNumber = IxtetoAircraftInfoManager.getAircraftComponentSNVersionInfo().getFMU();
        if (TextUtils.isEmpty(newSerialNumber)) {
            IxtetoFirmVersionRequestManager.getInstance().requestIxtetoAircraftComponentSNVersion(new IIxtetoFirmVersionCallback<IxtetoAircraftComponentSNVersionInfo>() {
                @Override
                public void onReceiveVersion(IxtetoAircraftComponentSNVersionInfo aircraftComponentSNVersionInfo) {

                    String newSerialNumber = aircraftComponentSNVersionInfo.getFMU();
                    //飞机返回序列码
                    if (step == Step.BIND_SN_SUCCEED) {
                        isConnected = true;
                        //如果和原序列码不一致
                        if (!serialNumber.equals(newSerialNumber)) {
                            ivInfo.setImageResource(R.mipmap.icon_activate_disconnected);
                            tvInfo.setText(R.string.activate_bind_sn_succeed_error_toast);
                            stvAction.setEnabled(false);
                        } else {
                            //将飞机设为已激活
                            setActivateSuccess();

                            notificationDialog = new NotificationDialog(IxtetoManualActivateActivity.this, R.layout.common_dialog_notification_one_button);
                            notificationDialog.setTitle(R.string.activate_bind_succeed_title);
                            notificationDialog.setContent(R.string.activate_bind_finish_note_content);
                            notificationDialog.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    notificationDialog.dismissDialog();
                                    finish();
                                }
                            });
                            notificationDialog.showDialog();
                            llInfo.setVisibility(View.INVISIBLE);

                        }
                    } else {
                        // Before binding, the aircraft's reading becomes the serial to register.
                        serialNumber = newSerialNumber;
                    }
                    // The field always shows what the aircraft reported, even when it does not
                    // match the bound serial.
                    etSn.setText(String.format("%s", newSerialNumber));
                }

                @Override
                public void onFailure(IxtetoFirmWareInfoError ixtetoFirmWareInfoError) {
                    // A failed read asks the aircraft again after 500 ms while the page is alive.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed()) {
                                getSn();
                            }
                        }
                    }, 500);
                }
            });
        } else {
            //飞机返回序列码
            if (step == Step.BIND_SN_SUCCEED) {
                isConnected = true;
                //如果和原序列码不一致
                if (!serialNumber.equals(newSerialNumber)) {
                    ivInfo.setImageResource(R.mipmap.icon_activate_disconnected);
                    tvInfo.setText(R.string.activate_bind_sn_succeed_error_toast);
                    stvAction.setEnabled(false);
                } else {
                    //将飞机设为已激活
                    setActivateSuccess();

                    notificationDialog = new NotificationDialog(IxtetoManualActivateActivity.this, R.layout.common_dialog_notification_one_button);
                    notificationDialog.setTitle(R.string.activate_bind_succeed_title);
                    notificationDialog.setContent(R.string.activate_bind_finish_note_content);
                    notificationDialog.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            notificationDialog.dismissDialog();
                            finish();
                        }
                    });
                    notificationDialog.showDialog();
                    llInfo.setVisibility(View.INVISIBLE);

                }
            } else {
                serialNumber = newSerialNumber;
            }
            etSn.setText(String.format("%s", newSerialNumber));
        }
    }

    /**
     * Sends activate state 1 to the aircraft. A result other than 0, or a failure, calls the
     * method again straight away, so it keeps sending until the aircraft answers 0.
     */
    private void setActivateSuccess() {
        ProductAircraftRequestManager.getInstance().setAircraftActivateState(1, new IxtetoCompletionCallback.ICompletionCallbackWith<Integer>() {
            @Override
            public void onResult(Integer integer) {
                if (integer != 0) {
                    setActivateSuccess();
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                setActivateSuccess();
            }
        });
    }

    /**
     * A null argument keeps the current step and just re-renders it; messages with a null obj land
     * here.
     */
    private void updateUI(Step newStep) {
        if (newStep != null) {
            step = newStep;
        }
        switch (step) {
            case SIGN_IN:
                toSignInStatus();
                break;
            case BIND_SN:
                toBindSNStatus();
                break;
            case BINDING_SN:
                toBindingSNStatus();
                break;
            case BIND_SN_FAILED:
                toBindSNFailedStatus();
                break;
            case BIND_SN_SUCCEED:
                toBindSNSucceedStatus();
                break;
        }
    }


    /**
     * 发送注册序列码请求
     */
    private void sendRegProductRequest(String aircraftSerialNumber) {
        // Checks the edit field rather than the argument; both callers have just copied the field
        // into it, so they agree. An empty field sets the error text, then posts the failed step.
        if (TextUtils.isEmpty(etSn.getText())) {
            tvInfo.setText(ResourcesUtils.getString(R.string.activate_bind_sn_failed_error_sn_empty));
            handler.obtainMessage(ActivateMessage.REFRESH_PAGE.ordinal(), Step.BIND_SN_FAILED).sendToTarget();
        } else {
            // Without a network the request is not sent; the same failed path is taken with the
            // no-connection message.
            boolean networkValid = NetworkUtils.isNetworkValid();
            if (!networkValid) {
                tvInfo.setText(ResourcesUtils.getString(R.string.activate_confirm_account_no_connection));
                handler.obtainMessage(ActivateMessage.REFRESH_PAGE.ordinal(), Step.BIND_SN_FAILED).sendToTarget();
                return;
            }

            // The stored customer code is sent together with the serial in the registration
            // request.
            String customerCode = SharedPreferencesStore.getString("sp_mycenter", "code");
            IxtetoCommunityManager.instance().doRequestRegisterProduct(customerCode, aircraftSerialNumber, new IxtetoCommunityRequest.IIxtetoCommunityRegProductListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onFailure(String errMsg) {
                    // A null error message is shown as a connection problem.
                    if (errMsg == null) {
                        tvInfo.setText(ResourcesUtils.getString(R.string.activate_confirm_account_no_connection));
                    } else {
                        // The three listed server error codes each get their own message; any
                        // other code falls to the generic one.
                        switch (errMsg) {
                            case "-121":
                                tvInfo.setText(ResourcesUtils.getString(R.string.activate_bind_sn_failed_error_121));
                                break;
                            case "-125":
                                tvInfo.setText(ResourcesUtils.getString(R.string.activate_bind_sn_failed_error_125));
                                break;
                            case "-128":
                                tvInfo.setText(ResourcesUtils.getString(R.string.activate_bind_sn_failed_error_128));
                                break;
                            default:
                                tvInfo.setText(ResourcesUtils.getString(R.string.activate_bind_sn_failed_error_other));
                                break;
                        }
                    }
                    // The text is set before the message is posted, so the failed view shows the
                    // reason once the handler runs.
                    handler.obtainMessage(ActivateMessage.REFRESH_PAGE.ordinal(), Step.BIND_SN_FAILED).sendToTarget();
                }

                @Override
                public void onSuccess(String userName) {
                    // A null user name from the server falls back to the signed-in ixtetoId.
                    if (userName != null) {
                        boundUserName = userName;
                    } else {
                        boundUserName = ixtetoId;
                    }
                    // Runs with serialNumber still holding the value that was registered.
                    activateSuccess();
                }

            });
        }
    }

    /**
     * 激活成功后，将产品Sn记录下来，再与心跳包中的SN进行比对
     */
    public void activateSuccess() {

        // Records the binding so a later visit to the sign-in step for this serial goes straight
        // to success.
        SharedPreferencesStore.saveString(ACTIVATED_SN, serialNumber, boundUserName);

        // The step change goes through the handler, so the success view is set on the handler's
        // thread after this callback returns.
        handler.obtainMessage(ActivateMessage.REFRESH_PAGE.ordinal(), Step.BIND_SN_SUCCEED).sendToTarget();


        // Registered under TAG so onDestroy can remove it by the same key.
        IxtetoProductManager.addIIxtetoHeartBeatListener(TAG, new IIxtetoHeartBeatListener() {
            @Override
            public void onHeartBeatStatus(IxtetoHeartBeatStatus heartBeatStatus, IxtetoProductInfo ixtetoProductInfo) {
                switch (heartBeatStatus) {
                    case HEARTBEAT_NORMAL:
                        // Only X_STAR and CAM_PRO products count as the aircraft; other products'
                        // heartbeats do not trigger a check.
                        boolean isAirCraft = ixtetoProductInfo.getProductType() == IxtetoProductType.X_STAR || ixtetoProductInfo.getProductType() == IxtetoProductType.CAM_PRO;
                        //飞机刚连接上时重新读取序列码进行比对
                        if (isAirCraft && !isConnected) {
                            getSn();
                        }
                        break;
                    case HEARTBEAT_STOP:
                    case HEARTBEAT_ERROR:
                        // Clearing the flag lets the next normal heartbeat check the serial again.
                        isConnected = false;
                        tvInfo.setText(R.string.activate_bind_sn_succeed_disconnected);
                        ivInfo.setImageResource(R.mipmap.icon_activate_disconnected);
                        // The button is enabled only so a tap can explain, by toast, that the
                        // aircraft is disconnected.
                        stvAction.setEnabled(true);
                        stvAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtils.showToast(getString(R.string.activate_bind_sn_succeed_disconnected_toast));
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the heartbeat listener so it no longer updates this page's views once it is
        // gone.
        IxtetoProductManager.removeIIxtetoHeartBeatListener(TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login screen reloads ixtetoId and moves on to binding.
        // Cancelling leaves the sign-in step as it was.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            ixtetoId = SharedPreferencesStore.getString("sp_mycenter", "ixtetoId");
            updateUI(Step.BIND_SN);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Holds the activity through WeakHandler, so a pending message does not keep a closed page
     * alive.
     */
    private static class ActivateActivityHandler extends WeakHandler<IxtetoManualActivateActivity> {
        public ActivateActivityHandler(IxtetoManualActivateActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            IxtetoManualActivateActivity ownerActivity = getOwner();
            // Messages arriving after the owner is gone or destroyed are dropped before any view
            // is touched.
            if (ownerActivity == null || ownerActivity.isDestroyed()) {
                return;
            }

            // Senders put the enum ordinal in what, so indexing values() gives the constant back,
            // e.g. REFRESH_PAGE.ordinal() maps to REFRESH_PAGE.
            ActivateMessage activeMsg = ActivateMessage.values()[msg.what];
            switch (activeMsg) {
                case UPDATE_SN:
                    // Replaces the serial with the message's string and shows it in the field.
                    ownerActivity.serialNumber = (String) msg.obj;
                    ownerActivity.etSn.setText(ownerActivity.serialNumber);
                    break;
                case REFRESH_PAGE:
                    // obj carries the target Step, passed as is to updateUI.
                    ownerActivity.updateUI((Step) msg.obj);
                    break;
            }
        }
    }
    
}
