/*
 * Shows a RecyclerView on the "my centre" device screen: row 0 depends on getDeviceState, and rows
 * 1 and 2 show the selected device's serial number and the stored account email once the list has
 * loaded. After a successful load, row 0 holds a ViewPager fed by
 * IxtetoMyCentreDevicePagerAdapter, which receives AdapterHandler. Messages on that handler update
 * curDeviceIndex and refresh the serial row. The email row's button asks for the account password,
 * logs in and, on success, opens the rebind screen for the selected device. In the other states,
 * row 0 is a status text with purchase and bind shortcuts; the bind path checks the aircraft link,
 * serials, network and USB before auto activation.
 */
package com.ixteto.starlink.mycentre.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoCommunity.IxtetoCommunityManager;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoCommunityInfo;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoCommunityRequest;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoRegProductInfo;
import com.ixteto.sdk.IxtetoCommunity.enums.IxtetoErrorReson;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.entity.IxtetoAircraftComponentSNVersionInfo;
import com.ixteto.sdk.network.usb.proxy.IxtetoUSBHelper;
import com.ixteto.sdk.products.info.FirmwareConnectStatus;
import com.ixteto.starlink.aircraft.activate.IxtetoAutoActivateManager;
import com.ixteto.starlink.aircraft.activate.activity.IxtetoAutoActivateActivity;
import com.ixteto.starlink.common.engine.WeakHandler;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.IxtetoDialogUtil;
import com.ixteto.starlink.common.utils.NetworkUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.StringUtils;
import com.ixteto.starlink.common.widget.IxtetoWhiteDialog;
import com.ixteto.starlink.common.widget.StrokeTextView;
import com.ixteto.starlink.common.widget.circleindicator.CircleIndicator;
import com.ixteto.starlink.mycentre.activity.IxtetoMyCentreDeviceListActivity;
import com.ixteto.starlink.mycentre.activity.IxtetoMyCentreDeviceRebindActivity;
import com.ixteto.starlink.mycentre.enums.GetDeviceState;

import java.util.ArrayList;
import java.util.List;

public class IxtetoMyCentreDeviceRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owning screen, used for inflating rows, strings, dialogs, toasts and starting activities.
     */
    private final IxtetoMyCentreDeviceListActivity activity;
    /**
     * Titles for rows 1 and 2, indexed by position minus one; its length of 2 gives an item count
     * of 3 after a successful load.
     */
    private final String[] titleStrings;
    /**
     * Created once per adapter and handed to each pager adapter built in DeviceListViewHolder.
     */
    private final AdapterHandler handler;
    /**
     * Read from preferences only once, at construction, so the email row and the login request
     * keep this value even if the stored id changes later.
     */
    private final String email;

    /**
     * Reassigned each time a DeviceListViewHolder is created, so it always points to the pager
     * behind the most recently created device-list row.
     */
    private IxtetoMyCentreDevicePagerAdapter pagerAdapter;

    /**
     * Public and replaced from outside; bindDeviceListViewHolder hands this same list reference to
     * the pager adapter.
     */
    public List<IxtetoRegProductInfo> productInfoList = new ArrayList<>();

    /**
     * Index into productInfoList of the device whose serial is shown and rebound; it starts at 0
     * and is changed only through AdapterHandler.
     */
    private int curDeviceIndex = 0;

    /**
     * Changing this alters both the item count and row 0's view type, so the adapter must be
     * notified after it is set.
     */
    public GetDeviceState getDeviceState = GetDeviceState.GETTING_DEVICE;

    public IxtetoMyCentreDeviceRecyclerAdapter(IxtetoMyCentreDeviceListActivity activity) {
        this.activity = activity;
        titleStrings = new String[]{activity.getString(R.string.mycentre_device_rebind_sn), activity.getString(R.string.mycentre_device_rebind_email)};
        handler = new AdapterHandler(this);
        email = SharedPreferencesStore.getString("sp_mycenter", "ixtetoId");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View itemView;
        // View types come from getItemViewType: 0 is the device pager, 1 an info row, and anything
        // else the status text row.
        if (viewType == 0) {
            itemView = activity.getLayoutInflater().inflate(R.layout.item_mycentre_recycler_device_list, parent, false);
            holder = new DeviceListViewHolder(ScreenAdapterUtils.getInstance(activity, 1920, 1080).adapterViewW(itemView));
        } else if (viewType == 1) {
            itemView = activity.getLayoutInflater().inflate(R.layout.item_mycentre_recycler_info, parent, false);
            holder = new CommonViewHolder(ScreenAdapterUtils.getInstance(activity, 1920, 1080).adapterViewW(itemView));
        } else {
            itemView = activity.getLayoutInflater().inflate(R.layout.item_mycentre_recycler_textview, parent, false);
            holder = new TextViewHolder(ScreenAdapterUtils.getInstance(activity, 1920, 1080).adapterViewW(itemView));
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gives type 0 after a successful load and type 2 otherwise, and every other
        // position gives type 1. For example, in GET_DEVICE_SUCCEED the three rows get types 0, 1
        // and 1; in any other state there is one row, of type 2.
        return position == 0 ? getDeviceState == GetDeviceState.GET_DEVICE_SUCCEED ? 0 : 2 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // These casts rely on getItemViewType using the same state test, so the holder created for
        // row 0 always matches the branch taken here.
        if (position == 0) {
            if (getDeviceState == GetDeviceState.GET_DEVICE_SUCCEED) {
                bindDeviceListViewHolder((DeviceListViewHolder) holder);
            } else {
                bindTextViewHolder((TextViewHolder) holder);
            }
        } else {
            bindCommonViewHolder((CommonViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Either 3 rows (pager plus two info rows) or just the single status row.
        return getDeviceState == GetDeviceState.GET_DEVICE_SUCCEED ? titleStrings.length + 1 : 1;
    }

    private void bindDeviceListViewHolder(DeviceListViewHolder deviceListViewHolder) {
        // Relies on onCreateViewHolder having built a DeviceListViewHolder, which sets
        // pagerAdapter; the list is shared by reference, not copied.
        pagerAdapter.productInfoList = productInfoList;
        pagerAdapter.notifyDataSetChanged();
        // Binds the indicator after the pager's data is refreshed, so the dot count follows the
        // current list size.
        deviceListViewHolder.indicator.setViewPager(deviceListViewHolder.vpDeviceList);
    }

    private void bindCommonViewHolder(CommonViewHolder commonViewHolder, int position) {
        commonViewHolder.tvTitle.setText(titleStrings[position - 1]);
        // The enter arrow is hidden on both info rows; only the button differs between them.
        commonViewHolder.ivEnter.setVisibility(View.GONE);
        switch (position) {
            case 1:
                // If the index is past the end of the list, the serial text is left as it was,
                // which on a recycled holder may be an earlier value.
                if (curDeviceIndex < productInfoList.size()) {
                    commonViewHolder.tvContent.setText(StringUtils.formatSN(productInfoList.get(curDeviceIndex).getAircraftSerialNumber()));
                }
                commonViewHolder.btnAction.setVisibility(View.GONE);
                break;
            case 2:
                commonViewHolder.tvContent.setText(email);
                commonViewHolder.btnAction.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void bindTextViewHolder(TextViewHolder textViewHolder) {
        // Only reached when the state is not GET_DEVICE_SUCCEED. The purchase and bind shortcuts
        // are shown only for an empty device list.
        switch (getDeviceState) {
            case GETTING_DEVICE:
                textViewHolder.tvInfo.setText(R.string.mycentre_getting_device_list);
                textViewHolder.stvPurchase.setVisibility(View.GONE);
                textViewHolder.stvBind.setVisibility(View.GONE);
                break;
            case GET_DEVICE_SUCCEED_EMPTY:
                textViewHolder.tvInfo.setText(R.string.mycentre_get_device_list_empty);
                textViewHolder.stvPurchase.setVisibility(View.VISIBLE);
                textViewHolder.stvBind.setVisibility(View.VISIBLE);
                break;
            case GET_DEVICE_FAILED:
                textViewHolder.tvInfo.setText(R.string.mycentre_get_device_list_failed);
                textViewHolder.stvPurchase.setVisibility(View.GONE);
                textViewHolder.stvBind.setVisibility(View.GONE);
                break;
        }
    }

    private class DeviceListViewHolder extends RecyclerView.ViewHolder {
        public final ViewPager vpDeviceList;
        public final CircleIndicator indicator;

        public DeviceListViewHolder(View itemView) {
            super(itemView);
            vpDeviceList = itemView.findViewById(R.id.vp_device_list);
            indicator = itemView.findViewById(R.id.indicator);

            // Creating the pager adapter here, rather than when binding, means each new
            // device-list holder gets a fresh adapter, which also replaces the outer pagerAdapter
            // field.
            pagerAdapter = new IxtetoMyCentreDevicePagerAdapter(activity, productInfoList, handler);
            vpDeviceList.setAdapter(pagerAdapter);
        }
    }

    private class CommonViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvTitle;
        public final TextView tvContent;
        public final Button btnAction;
        public final ImageView ivEnter;

        public CommonViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content);
            btnAction = itemView.findViewById(R.id.btn_action);
            ivEnter = itemView.findViewById(R.id.iv_enter);

            // The listener is set once per holder, but only row 2 makes the button visible, so in
            // practice it acts for the email row.
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final IxtetoWhiteDialog dialog = IxtetoDialogUtil.createIxtetoWhiteDialog(activity, activity.getString(R.string.mycentre_device_rebind_input_password), true, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, R.layout.dlg_mycentre_confirm_account, null, null);
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // Network is checked when the dialog's listener fires, not when the
                            // dialog opens, so the password is only sent if a connection exists at
                            // that moment.
                            if (NetworkUtils.isConnectNetwork()) {
                                EditText etPassword = dialog.findViewById(R.id.et_password);
                                sendLoginRequest(email, etPassword.getText().toString());
                            } else {
                                IxtetoDialogUtil.showIxtetoToastSmallView(activity, R.string.mycentre_not_intent);
                            }
                        }
                    };
                    TextView tvAccount = dialog.findViewById(R.id.tv_account);
                    // Shows the account the password is checked against, which is the email
                    // captured at construction.
                    tvAccount.setText(activity.getString(R.string.mycentre_device_rebind_account, email));
                    // Only the second listener slot of setButtonListener is filled; the first is
                    // null.
                    dialog.setButtonListener(null, onClickListener);
                    if (dialog.getWindow() != null) {
                        // Keeps the keyboard hidden when the dialog opens and lets the window
                        // resize when it appears, so the password field stays visible.
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }
                    dialog.show();
                }
            });
        }
    }

    private class TextViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvInfo;
        public final StrokeTextView stvPurchase;
        public final StrokeTextView stvBind;

        public TextViewHolder(View itemView) {
            super(itemView);
            tvInfo = itemView.findViewById(R.id.tv_info);
            stvPurchase = itemView.findViewById(R.id.stv_purchase);
            stvBind = itemView.findViewById(R.id.stv_bind_to_sn);

            stvPurchase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Uri uri = Uri.parse("https://shop.example/");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // NEW_TASK lets the browser open in its own task. The catch covers the
                        // case where no app can handle the intent, in which case nothing else
                        // happens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            stvBind.setOnClickListener(new OnNoContinuousClickListener() {
                @Override
                public void onNoContinuousClick(View v) {
                    goToActivity();
                }
            });
        }
    }

    private void sendLoginRequest(String userName, String pwd) {
        // Rewritten as login and registration do, so the password matches the registered one.
        pwd = pwd.replaceAll("\\*","\u00D7").replaceAll("<","&lt;").replaceAll("--","- -").replaceAll("'", "\u2018");
        // Logs in with the stored email and the rewritten password. Failure only shows a mismatch
        // toast, and onStart does nothing.
        IxtetoCommunityManager.instance().doLogin(userName, pwd, new IxtetoCommunityRequest.IIxtetoCommunityLoginListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(IxtetoErrorReson ixtetoErrorReson) {
                IxtetoDialogUtil.showIxtetoToastSmallView(activity, R.string.mycentre_password_mismatch);
            }

            @Override
            public void onSuccess(IxtetoCommunityInfo ixtetoCommunityInfo) {
                // Reads curDeviceIndex when the login answer arrives, not when the dialog opened,
                // and expects it to be a valid index into productInfoList.
                IxtetoMyCentreDeviceRebindActivity.actionStart(activity, productInfoList.get(curDeviceIndex).getProTypeName(), productInfoList.get(curDeviceIndex).getAircraftSerialNumber());
            }
        });
    }

    /***
     * 去自动激活
     */
    private void goToActivity() {
        // Uses the same preference key as the email field, but reads it fresh, so a login or
        // logout since construction is taken into account.
        String ixtetoId = SharedPreferencesStore.getString("sp_mycenter", "ixtetoId");
        if (!TextUtils.isEmpty(ixtetoId)) {
            goAutoActiviteActivity();
        } else {
            IxtetoDialogUtil.showIxtetoToastSmallView(activity, R.string.mycentre_please_login);
        }
    }

    /***
     * 去自动激活流程
     */
    private void goAutoActiviteActivity() {
        // Without a normal aircraft heartbeat, nothing else is checked and only the
        // connect-to-aircraft toast is shown.
        boolean isHeartBeatNormal = FirmwareConnectStatus.getInstance().isAircraftHeartBeatNormal();
        if (isHeartBeatNormal) {
            String mFMUSN = IxtetoAircraftComponentSNVersionInfo.getInstance_().getFMU();
            String mProductSn = SharedPreferencesStore.getString("sp_mycenter", "sp_product_sn", "");
            // The serial comparison ignores case. For example, an FMU serial "ab12" and a stored
            // product serial "AB12" take this branch, which needs only a network connection before
            // opening IxtetoAutoActivateActivity.
            if (!TextUtils.isEmpty(mFMUSN) && mFMUSN.equalsIgnoreCase(mProductSn)) {
                if (!NetworkUtils.isConnectNetwork()) {
                    IxtetoDialogUtil.showIxtetoToastSmallView(activity, R.string.activate_confirm_account_no_connection);
                } else {
                    activity.startActivity(new Intent(activity, IxtetoAutoActivateActivity.class));
                }
            } else if (TextUtils.isEmpty(mFMUSN)) {
                IxtetoDialogUtil.showIxtetoToastSmallView(activity, R.string.activate_bind_sn_query_failed);
            } else if (!NetworkUtils.isConnectNetwork()) {
                IxtetoDialogUtil.showIxtetoToastSmallView(activity, R.string.activate_confirm_account_no_connection);
            } else if (!IxtetoUSBHelper.instance().isUsbOpened()) {
                IxtetoDialogUtil.showIxtetoToastSmallView(activity, R.string.activate_bind_wifi_aircraft_toast);
            } else {
                IxtetoAutoActivateManager.instance().queryProductSn(activity, 1);
            }
        } else {
            IxtetoDialogUtil.showIxtetoToastSmallView(activity, R.string.ixteto_setting_connect_to_aircraft);
        }
    }

    /**
     * Holds its adapter through WeakHandler, so a queued message does not keep the adapter alive;
     * getOwner returns null once it has been collected.
     */
    private static class AdapterHandler extends WeakHandler<IxtetoMyCentreDeviceRecyclerAdapter> {
        public AdapterHandler(IxtetoMyCentreDeviceRecyclerAdapter recyclerAdapter) {
            super(recyclerAdapter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IxtetoMyCentreDeviceRecyclerAdapter recyclerAdapter = getOwner();
            if (recyclerAdapter != null) {
                // msg.obj must carry an Integer index; a null or non-Integer object would throw
                // here.
                recyclerAdapter.curDeviceIndex = (Integer) msg.obj;
                // The second argument is a payload, so this rebinds only position 1, the serial
                // row; the email row does not depend on the index.
                recyclerAdapter.notifyItemChanged(1, 2);
            }
        }
    }
}
