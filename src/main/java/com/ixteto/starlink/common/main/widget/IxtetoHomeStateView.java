/*
 * Shows a home-screen status strip: a connection guide label whose text and background follow the
 * aircraft heartbeat, plus remote controller and flight battery percentages taken from SDK
 * callbacks. The layout is built and the SDK listeners are registered each time the view is
 * attached, and they are removed on detach using the same keys (TAG plus a suffix). Disconnects,
 * heartbeat loss and repeated reconnects put the affected battery label back to "N/A". updateUI
 * may be called before the view is attached; the product type is then stored and applied once the
 * layout exists.
 */
package com.ixteto.starlink.common.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoBattery.info.IxtetoBatteryStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.enums.IxtetoHeartBeatStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.interfaces.IIxtetoHeartBeatListener;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback;
import com.ixteto.sdk.interfaces.IIxtetoConnectionStatusListener;
import com.ixteto.sdk.products.IxtetoProductManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.sdk.products.enums.IxtetoProductType;
import com.ixteto.sdk.products.info.IxtetoProductInfo;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

public class IxtetoHomeStateView extends LinearLayout {
    private String TAG = "IxtetoHomeStateView";

    private TextView tv_connect_guide;
    private TextView tv_rc_battery;
    //飞控电池
    private TextView tv_fly_battery;

    /**
     * Counts onReconnect callbacks since the last connect or disconnect; it only triggers the
     * remote controller battery reset once it passes 3.
     */
    private int reReconnectCount;

    private LinearLayout ll_aircraft_battery;
    /**
     * Holds the type passed to updateUI while the layout does not exist yet; initWeight applies
     * it. The X_STAR default makes the aircraft battery block visible on first attach unless
     * another type was set.
     */
    private IxtetoProductType initProductType = IxtetoProductType.X_STAR;
    private OnIxtetoHomeGuideListener mOnIxtetoHomeConnectStateListener;

    public IxtetoHomeStateView(Context context) {
        super(context);
    }

    public IxtetoHomeStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onAttachedToWindow() {
        // initWeight must run before setListeners, because setListeners uses tv_connect_guide and
        // the battery labels, which are only assigned during inflation.
        super.onAttachedToWindow();
        initWeight();
        setListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching also clears the guide click listener, so the owner has to set it again if the
        // view is attached again.
        super.onDetachedFromWindow();
        removeAllListeners();
    }

    private void initWeight() {
        // Attach can happen more than once; clearing first stops a second copy of the layout being
        // stacked under the first.
        removeAllViews();
        // The layout is scaled against a 1920x1080 design size by ScreenAdapterUtils before its
        // children are looked up.
        View view = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).adapterViewW(R.layout.fragment_home_top_state);
        ll_aircraft_battery = (LinearLayout) view.findViewById(R.id.ll_aircraft_battery);
        tv_connect_guide = (TextView) view.findViewById(R.id.tv_connect_guide);
        tv_rc_battery = (TextView) view.findViewById(R.id.tv_rc_battery);
        tv_fly_battery = (TextView) view.findViewById(R.id.tv_fly_battery);

        tv_connect_guide.setText(getResources().getString(R.string.connect_guide));
        tv_connect_guide.setBackground(getContext().getResources().getDrawable(R.drawable.shape_bg_conn_guide_blue));
        addView(view);

        // ll_aircraft_battery is now non-null, so this call takes the visibility branch and
        // applies the stored type.
        updateUI(initProductType);
    }

    private void setListeners() {
        tv_connect_guide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnIxtetoHomeConnectStateListener != null) {
                    mOnIxtetoHomeConnectStateListener.onIxtetoHomeGuideClick();
                }
            }
        });
        // Each registration key must match the one in removeAllListeners, or the listener stays
        // registered after detach.
        IxtetoProductManager.addIIxtetoHeartBeatListener(TAG + "HEART_BEAT", new IIxtetoHeartBeatListener() {
            @Override
            public void onHeartBeatStatus(IxtetoHeartBeatStatus ixtetoHeartBeatStatus, IxtetoProductInfo ixtetoProductInfo) {
                // FIRST and NORMAL both show the green "connected" state. ERROR and STOP both
                // clear only the flight battery and use the blue background, differing only in the
                // label text.
                switch (ixtetoHeartBeatStatus) {
                    case HEARTBEAT_FIRST:
                    case HEARTBEAT_NORMAL:
                        tv_connect_guide.setText(getResources().getString(R.string.connected));
                        tv_connect_guide.setBackground(getResources().getDrawable(R.drawable.shape_bg_conn_guide_green));
                        break;
                    case HEARTBEAT_ERROR:
                        resetValue(false, true);
                        tv_connect_guide.setText(getResources().getString(R.string.disconnected));
                        tv_connect_guide.setBackground(getResources().getDrawable(R.drawable.shape_bg_conn_guide_blue));
                        break;
                    case HEARTBEAT_STOP:
                        resetValue(false, true);
                        tv_connect_guide.setText(getResources().getString(R.string.connect_guide));
                        tv_connect_guide.setBackground(getResources().getDrawable(R.drawable.shape_bg_conn_guide_blue));
                        break;
                }
            }
        });

        IxtetoAircraftRequsetManager.getRCRequestManager().addQueryRCInfoDataCallback(TAG + "RC_BATTERY", new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<int[]>() {
            @Override
            public void onReceiveMsg(int[] value) {
                // Only the first element of the received array is shown, and it is shown as a
                // percentage.
                tv_rc_battery.setText(value[0] + "%");
            }
        });

        IxtetoAircraftManager.getRCManager().addIIxtetoConnectionStatusListener(TAG + "RC_CONNECT", new IIxtetoConnectionStatusListener() {
            @Override
            public void onConnect() {
                reReconnectCount = 0;
            }

            @Override
            public void onDisconnect() {
                // A controller disconnect clears only the remote controller battery; the flight
                // battery follows the heartbeat instead.
                resetValue(true, false);
                reReconnectCount = 0;
            }

            @Override
            public void onReconnect() {
                // Example: three reconnects leave the count at 3 with no reset; the fourth makes
                // it 4 > 3, sets the remote controller battery to "N/A" and restarts the count at
                // 0.
                reReconnectCount++;
                if (reReconnectCount > 3) {
                    resetValue(true, false);
                    reReconnectCount = 0;
                }
            }
        });

        IxtetoAircraftRequsetManager.getIxtetoBatteryRequestManager().addBatteryRealTimeDataListener(TAG + "FC_BATTERY", new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoBatteryStatus>() {
            @Override
            public void onReceiveMsg(IxtetoBatteryStatus ixtetoBatteryStatus) {
                // Shows the relative state of charge reported by the battery status as a
                // percentage.
                tv_fly_battery.setText(ixtetoBatteryStatus.getRSOC() + "%");
            }
        });
    }

    /**
     * needRC clears the remote controller battery label and needFC the flight battery label; both
     * flags may be set together.
     */
    private void resetValue(boolean needRC, boolean needFC) {
        if (needRC) {
            tv_rc_battery.setText("N/A");
        }
        if (needFC) {
            tv_fly_battery.setText("N/A");
        }
    }

    private void removeAllListeners() {
        IxtetoProductManager.removeIIxtetoHeartBeatListener(TAG + "HEART_BEAT");
        IxtetoAircraftRequsetManager.getRCRequestManager().removeQueryRCInfoDataCallback(TAG + "RC_BATTERY");
        IxtetoAircraftManager.getRCManager().removeIIxtetoConnectionStatusListener(TAG + "RC_CONNECT");
        IxtetoAircraftRequsetManager.getIxtetoBatteryRequestManager().removeBatteryRealTimeDataListener(TAG + "FC_BATTERY");
        setOnIxtetoHomeConnectStateListener(null);
    }

    /**
     * Before inflation the type is only stored. After it, X_STAR and CAM_PRO show the aircraft
     * battery block, while any other type leaves its current visibility unchanged.
     */
    public void updateUI(IxtetoProductType ixtetoProductType) {
        if (ll_aircraft_battery == null) {
            initProductType = ixtetoProductType;
        } else {
            switch (ixtetoProductType) {
                case X_STAR:
                case CAM_PRO:
                    ll_aircraft_battery.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设置连接指引点击的监听
     */
    public void setOnIxtetoHomeConnectStateListener(OnIxtetoHomeGuideListener onIxtetoHomeConnectStateListener) {
        this.mOnIxtetoHomeConnectStateListener = onIxtetoHomeConnectStateListener;
    }

    public interface OnIxtetoHomeGuideListener {
        void onIxtetoHomeGuideClick();
    }
}
