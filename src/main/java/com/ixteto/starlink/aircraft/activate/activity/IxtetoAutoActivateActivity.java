/*
 * Guides the user through binding the aircraft serial number, read from the FMU entry of the
 * component SN info, to their signed-in account. At startup, stored preferences pick one of three
 * screens: sign in, bind, or already bound when the stored bound SN matches the live one. Each
 * screen is a Step. updateUI records the step and calls the matching toXxxStatus method, which
 * reconfigures the shared views and the action button's listener. The register request reports
 * back by posting REFRESH_PAGE messages to the handler, and activateSuccess saves the binding. A
 * static flag set in actionStart and cleared in finish stops a second copy from being launched.
 */
package com.ixteto.starlink.aircraft.activate.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoCommunity.IxtetoCommunityManager;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoCommunityRequest;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.entity.IxtetoAircraftComponentSNVersionInfo;
import com.ixteto.sdk.products.IxtetoProductManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.enums.IxtetoProductType;
import com.ixteto.sdk.products.info.IxtetoProductInfo;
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
import com.ixteto.starlink.common.widget.StrokeTextView;
import com.ixteto.starlink.mycentre.activity.IxtetoMyCentreLoginRegisterActivity;

public class IxtetoAutoActivateActivity extends IxtetoBaseActivity {

    /**
     * Starts the activity only when no instance is flagged as running. The flag stays true until
     * finish() clears it, so repeated calls in between are ignored.
     */
    public static void actionStart(Context context) {
        if (!isAutoActivateStart) {
            isAutoActivateStart = true;
            Intent intent = new Intent(context, IxtetoAutoActivateActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Delivers ActivateMessage events to the owning activity. msg.what is an ActivateMessage
     * ordinal, and msg.obj carries the payload for that kind of message.
     */
    private static class ActivateActivityHandler extends WeakHandler<IxtetoAutoActivateActivity> {

        public ActivateActivityHandler(IxtetoAutoActivateActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            IxtetoAutoActivateActivity target = getOwner();
            // Messages that arrive after the owner is gone or destroyed are dropped, so late
            // request callbacks never touch its views.
            if (target != null && !target.isDestroyed()) {
                // The lookup relies on senders using ActivateMessage.ordinal() as what, so
                // REFRESH_PAGE.ordinal() maps back to REFRESH_PAGE. An integer outside the enum's
                // range would throw here.
                ActivateMessage activeMsg = ActivateMessage.values()[msg.what];
                switch (activeMsg) {
                    case UPDATE_SN:
                        // UPDATE_SN expects a String in obj.
                        target.serialNumber = (String) msg.obj;
                        target.tvSN.setText(target.serialNumber);
                        break;
                    case REFRESH_PAGE:
                        // REFRESH_PAGE expects a Step in obj. A null Step re-renders the current
                        // screen (see updateUI).
                        target.updateUI((Step) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private static final String TAG = "IxtetoAutoActivateActivity";

    private TextView tvTitle;
    private TextView tvContent;
    private LinearLayout llInfo;
    private TextView tvInfo;
    private ImageView ivInfo;// 提示图标
    private StrokeTextView stvAction;
    private TextView tvIgnore;
    private TextView tvSN;
    private TextView tvSNInfo;
    /**
     * Self-reference used as the Context inside the anonymous click listeners.
     */
    private IxtetoAutoActivateActivity activity;
    private TextView etAccount;
    private TextView tvError;
    /**
     * Created at the start of loadDatas, before any updateUI call, because getSn posts its retries
     * on it.
     */
    private ActivateActivityHandler handler;
    private String mProductType;

    /**
     * The SN that is shown and sent for binding. It stays empty until getSn finds one, or is
     * loaded from preferences when a previous binding matches.
     */
    private String serialNumber = "";
    /**
     * Account name placed in the bound-success text. It comes from preferences or from the
     * register response.
     */
    private String boundUserName = "";

    /**
     * Current screen; it is changed only through updateUI.
     */
    private Step step = Step.SIGN_IN;
    private String ixtetoId = "";
    private boolean isConnected = false;

    /**
     * Store name whose entries map an SN to the user it was bound by. It is read in toSignInStatus
     * and written in activateSuccess.
     */
    private static final String ACTIVATED_SN = "activated_sn";

    /**
     * Guard shared by all instances; set in actionStart and reset in finish.
     */
    private static boolean isAutoActivateStart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(R.layout.activity_activate_auto));
        // initViews must run before loadDatas, because rendering a step touches every view field.
        initViews();
        setListeners();
        loadDatas();
    }

    private void initViews() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        llInfo = (LinearLayout) findViewById(R.id.ll_info);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        ivInfo = (ImageView) findViewById(R.id.iv_info);
        stvAction = (StrokeTextView) findViewById(R.id.stv_action);
        tvIgnore = (TextView) findViewById(R.id.tv_ignore);
        tvSN = (TextView) findViewById(R.id.tv_sn);
        tvSNInfo = (TextView) findViewById(R.id.tv_sn_info);
        etAccount = (TextView) findViewById(R.id.et_account);
        tvError = (TextView) findViewById(R.id.tv_error);
    }

    private void setListeners() {
        tvIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records on the application that the user postponed SN binding, then closes.
                IxtetoStarlinkApplication.isSNNeedLaterTips = true;
                activateFinish();
            }
        });
    }

    private void loadDatas() {
        handler = new ActivateActivityHandler(this);

        IxtetoProductType mIxtetoProductType = IxtetoProductInfo.getInstance_().getProductType();
        // The product type name with underscores turned into hyphens, so an enum constant A_B
        // becomes "A-B".
        mProductType = mIxtetoProductType.toString().replace("_", "-");

        ixtetoId = SharedPreferencesStore.getString("sp_mycenter", "ixtetoId");//获取邮箱账号信息
        // An empty account id means no one is signed in.
        if (TextUtils.isEmpty(ixtetoId)) {
            //没有登录
            updateUI(Step.SIGN_IN);
        } else {
            // The live SN, compared against the SN stored by an earlier successful bind.
            String mFMUSN = IxtetoAircraftComponentSNVersionInfo.getInstance_().getFMU();
            String ixtetoSn = SharedPreferencesStore.getString("sp_mycenter", "sp_product_bind_sn");
            String ixtetoEmail = SharedPreferencesStore.getString("sp_mycenter", "sp_product_bind_email");
            IxtetoLog.d("fyh", ixtetoSn + " ," + ixtetoEmail + " , " + mFMUSN + ", " + ixtetoId);
            // Only a non-empty stored SN equal to the live one counts as bound. A different
            // aircraft, or no record at all, falls through to BIND_SN.
            if (!TextUtils.isEmpty(ixtetoSn) && TextUtils.equals(ixtetoSn, mFMUSN)) {
                //之前记录过激活信息，并且sn与当前fmu端获取的sn一致
                boundUserName = ixtetoEmail;
                serialNumber = ixtetoSn;
                tvSNInfo.setVisibility(View.INVISIBLE);
                updateUI(Step.BIND_SN_SUCCEED);
                // These two texts are set after updateUI, so they replace what
                // toBindSNSucceedStatus wrote. The title therefore differs from the one shown
                // after a fresh bind.
                tvTitle.setText(R.string.activate_bind_aircraft_bind);
                tvContent.setText(Html.fromHtml(getString(R.string.activate_bind_succeed_content, ixtetoEmail)));
            } else {
                updateUI(Step.BIND_SN);
            }
        }
    }


    /**
     * Sign-in screen. Its action opens the login/register activity with request code 0, which
     * onActivityResult answers.
     */
    private void toSignInStatus() {
        tvSN.setVisibility(View.VISIBLE);
        tvSNInfo.setVisibility(View.VISIBLE);
        llInfo.setVisibility(View.INVISIBLE);
        // Looks up the user saved for the current SN in the ACTIVATED_SN store. A stored entry
        // jumps to the success screen, but the rest of this method still runs after that nested
        // updateUI returns, so the title, content and listener set below are the ones left.
        String isBindingSNBeforeStart = SharedPreferencesStore.getString(ACTIVATED_SN, serialNumber);
        if (!TextUtils.isEmpty(isBindingSNBeforeStart)) {
            tvSNInfo.setVisibility(View.INVISIBLE);
            updateUI(Step.BIND_SN_SUCCEED);
        }
        ivInfo.clearAnimation();
        tvInfo.setText(serialNumber);
        stvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, IxtetoMyCentreLoginRegisterActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        tvTitle.setText(R.string.activate_sign_in_title);
        tvContent.setText(R.string.activate_sign_in_content);
        // Starts polling for the SN; count 0 gives it the full retry budget.
        getSn(0);
    }

    /**
     * Bind screen. serialNumber may still be empty here; showSn refreshes the SN line once getSn
     * finds a value.
     */
    private void toBindSNStatus() {
        tvSN.setVisibility(View.VISIBLE);
        tvSNInfo.setVisibility(View.INVISIBLE);
        etAccount.setVisibility(View.VISIBLE);
        tvError.setVisibility(View.INVISIBLE);
        llInfo.setVisibility(View.INVISIBLE);
        tvSN.setText(String.format("SN：%s", StringUtils.formatSN(serialNumber)));
        tvTitle.setText(R.string.activate_bind_sn_title);
        tvContent.setText(R.string.activate_bind_sn_content);
        etAccount.setText(ixtetoId);
        stvAction.setText(R.string.activate_bind_sn_action);
        stvAction.setEnabled(true);
        stvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failure is reported by posting a message, which is handled after this click
                // returns. So the BINDING_SN state set next is shown first and then replaced by
                // BIND_SN_FAILED, even in the immediate no-network case.
                sendRegProductRequest(serialNumber);
                updateUI(Step.BINDING_SN);
                //进入我的中心按钮点击事件计数
                GoogleAnalyticsManager.getInstance().sendEvent("Main_view", "Enter", "MyCenter_Bind_Sn");
            }
        });
        getSn(0);
    }

    /**
     * Busy state while the register request is outstanding. Both buttons stop responding and the
     * action listener is removed, so a second request cannot be sent.
     */
    private void toBindingSNStatus() {
        stvAction.setText(R.string.activate_binding_sn_action);
        stvAction.setClickable(false);
        tvIgnore.setClickable(false);
        tvError.setVisibility(View.INVISIBLE);
        stvAction.setClickable(false);
        stvAction.setOnClickListener(null);
    }

    private void toBindSNFailedStatus() {
        // sendRegProductRequest has already set the tvError text before this state is posted. The
        // retry listener repeats the same request with the same SN.
        tvError.setVisibility(View.VISIBLE);
        stvAction.setClickable(true);
        tvIgnore.setClickable(true);
        stvAction.setText(R.string.activate_bind_sn_action);
        stvAction.setClickable(true);
        stvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendRegProductRequest(serialNumber);
                updateUI(Step.BINDING_SN);
            }
        });
    }

    /**
     * Success screen. It hides the account and ignore views and makes the action button close the
     * activity.
     */
    private void toBindSNSucceedStatus() {
        tvSN.setVisibility(View.VISIBLE);
        tvSNInfo.setVisibility(View.INVISIBLE);
        etAccount.setVisibility(View.INVISIBLE);
        llInfo.setVisibility(View.INVISIBLE);
        tvIgnore.setVisibility(View.INVISIBLE);
        tvError.setVisibility(View.INVISIBLE);
        stvAction.setClickable(true);
        tvSN.setText(String.format("SN：%s", StringUtils.formatSN(serialNumber)));
        stvAction.setText(R.string.activate_bind_succeed_action);
        tvTitle.setText(R.string.activate_bind_succeed_title);
        // The content is HTML, with boundUserName substituted into the string resource.
        tvContent.setText(Html.fromHtml(getString(R.string.activate_bind_succeed_content, boundUserName)));
        stvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activateFinish();
            }
        });
    }

    /**
     * Polls the live SN every 500 ms. count starts at 0 and a retry is posted while count < 20, so
     * there are at most 21 reads over about 10 s. After that it stops silently and the SN line
     * keeps its last text.
     */
    private void getSn(final int count) {
        String newSerialNumber = IxtetoAircraftInfoManager.getAircraftComponentSNVersionInfo().getFMU();
        if (TextUtils.isEmpty(newSerialNumber)) {
            IxtetoLog.e(TAG, "getSn");
            if (count < 20) {//最多请求20次，大约10秒
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getSn(count + 1);
                    }
                }, 500);
            }
        } else {
            showSn(newSerialNumber);
        }
    }

    /**
     * Applies a freshly read SN. On the success screen it is checked against the bound SN instead
     * of replacing it.
     */
    private void showSn(String newSerialNumber) {
        if (step == Step.BIND_SN_SUCCEED) {
            isConnected = true;
            // Say the bound SN is "A" and the aircraft now reports "B". The error is shown,
            // serialNumber keeps "A", and the SN line below displays "B".
            if (!serialNumber.equals(newSerialNumber)) {
                // 序列号变了，与原来已绑定的不一致，提示用户需要去”我的中心“解绑
                ivInfo.setImageResource(R.mipmap.icon_activate_disconnected);
                tvInfo.setText(R.string.activate_bind_sn_succeed_error);
                tvError.setVisibility(View.VISIBLE);
                tvError.setText(ResourcesUtils.getString(R.string.activate_bind_sn_succeed_error_toast));
                stvAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activateFinish();
                    }
                });
            } else {
                tvError.setVisibility(View.INVISIBLE);
                ivInfo.setImageResource(R.mipmap.icon_activate_connected);
                tvInfo.setText(R.string.activate_bind_sn_succeed_connected);
                stvAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activateFinish();
                    }
                });
            }
        } else {
            // On any other screen, the live SN becomes the one that will be bound.
            serialNumber = newSerialNumber;
        }
        // The SN line always shows the live value, even when it differs from the bound one.
        tvSN.setText(String.format("SN：%s", StringUtils.formatSN(newSerialNumber)));
    }

    private void setActivateSuccess() {

    }

    /**
     * Single entry point for screen changes. It records the new step and rebuilds the views for
     * it; a null argument keeps the current step and re-renders it.
     */
    private void updateUI(Step newStep) {
        if (newStep != null) {
            this.step = newStep;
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
            default:
                break;
        }
    }

    // 绑定飞机序列号并激活
    private void sendRegProductRequest(final String aircraftSerialNumber) {
        // The offline check runs before any request. The failure is reported through the handler,
        // the same way as a server failure.
        if (!NetworkUtils.isNetworkValid()) {
            tvError.setText(ResourcesUtils.getString(R.string.activate_confirm_account_no_connection));
            handler.obtainMessage(ActivateMessage.REFRESH_PAGE.ordinal(), Step.BIND_SN_FAILED).sendToTarget();
        } else {
            // The stored customer code is passed together with the SN to the register call.
            String customerCode = SharedPreferencesStore.getString("sp_mycenter", "code");
            IxtetoCommunityManager.instance().doRequestRegisterProduct(customerCode, aircraftSerialNumber, new IxtetoCommunityRequest.IIxtetoCommunityRegProductListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFailure(String errMsg) {
                    // A null error is treated the same as having no connection.
                    if (errMsg == null) {
                        tvError.setText(ResourcesUtils.getString(R.string.activate_confirm_account_no_connection));
                    } else {
                        // Known server codes get their own messages; any other string falls
                        // through to the generic text.
                        switch (errMsg) {
                            case "-121":
                                tvError.setText(ResourcesUtils.getString(R.string.activate_bind_sn_failed_error_121));
                                break;
                            case "-125":
                                tvError.setText(ResourcesUtils.getString(R.string.activate_bind_sn_failed_error_125));
                                break;
                            case "-128":
                                tvError.setText(ResourcesUtils.getString(R.string.activate_bind_sn_failed_error_128));
                                break;
                            default:
                                tvError.setText(ResourcesUtils.getString(R.string.activate_bind_sn_failed_error_other));
                                break;
                        }
                    }
                    // The page switch goes through the handler, so it runs as a queued message
                    // after the error text set above.
                    handler.obtainMessage(ActivateMessage.REFRESH_PAGE.ordinal(), Step.BIND_SN_FAILED).sendToTarget();
                }

                @Override
                public void onSuccess(String s) {
                    IxtetoLog.d("fyh", "onsuccess:" + s);
                    if (s != null) {//返回值为邮箱账号
                        boundUserName = s;
                    } else {
                        // A null response falls back to the signed-in account id.
                        boundUserName = ixtetoId;
                    }
                    // Saves the binding and posts the success screen.
                    activateSuccess();
                }
            });
        }
    }

    /**
     * This writes both places that later startups check. The bind SN and email keys are read by
     * loadDatas(), and ACTIVATED_SN (SN to user name) is read by toSignInStatus(). The email key
     * receives ixtetoId, not the name returned by the server.
     */
    public void activateSuccess() {
        SharedPreferencesStore.getString("sp_mycenter", "sp_product_sn", "");
        SharedPreferencesStore.saveString("sp_mycenter", "sp_product_bind_sn", serialNumber);
        SharedPreferencesStore.saveString("sp_mycenter", "sp_product_bind_email", ixtetoId);
        SharedPreferencesStore.saveString(ACTIVATED_SN, serialNumber, boundUserName);
        // Posted rather than called directly, so the success screen is rendered from the handler's
        // queue.
        handler.obtainMessage(ActivateMessage.REFRESH_PAGE.ordinal(), Step.BIND_SN_SUCCEED).sendToTarget();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the heartbeat listener keyed by this class name.
        IxtetoProductManager.removeIIxtetoHeartBeatListener("IxtetoAutoActivateActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the login launched from the sign-in screen. Only RESULT_OK reloads the
        // account id and moves on to binding; any other result leaves the sign-in screen in place.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            ixtetoId = SharedPreferencesStore.getString("sp_mycenter", "ixtetoId");
            updateUI(Step.BIND_SN);
        }
    }

    /**
     * Shared exit for the ignore button and the success screens.
     */
    private void activateFinish() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path goes through finish(), which clears the static flag so actionStart can
        // launch the activity again.
        isAutoActivateStart = false;
    }
}
