/*
 * Builds the bottom bar of the camera preview and binds it to flight-controller data while the bar
 * is attached. onAttachedToWindow inflates the layout, wires the settings and self-check buttons,
 * creates a fresh IxtetoFlyControllerRequestManager and registers three listeners on it. These are
 * GPS info (satellite count and strength icon), a fly-mode manager writing to the fly-mode text,
 * and a warning manager writing to the marquee. Each listener is keyed by its toString and removed
 * with the same key on detach. setContext should be called before attach, because both managers
 * receive mContext at that point.
 */
package com.ixteto.starlink.aircraft.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoGPSInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.requestmanager.IxtetoFlyControllerRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback;
import com.ixteto.starlink.aircraft.warn.IxtetoFlyModeWarnManager;
import com.ixteto.starlink.aircraft.warn.IxtetoWarnManager;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

/**
 *  相机预览界面底部View，继承自RelativeLayout。
 */
public class IxtetoCameraBottomView extends RelativeLayout {
    /**
     * 设置按钮
     */
    private View iv_camera_bottom_setting;
    /**
     * 跑马灯提示信息
     */
    private IxtetoCameraMarqueeTextView tv_marquee_status_tips;
    /**
     * 系统自检按钮
     */
    private View view_selfchecking;
    /**
     * Created anew on each attach and released on detach; its toString value is its registration
     * key.
     */
    private IxtetoWarnManager ixtetoWarnManager;
    private IxtetoFlyModeWarnManager ixtetoFlyModeWarnManager;
    private Context mContext;
    /**
     * 飞行模式显示
     */
    private TextView tv_camera_bottom_bar_fly_mode;
    /**
     * Set at the end of onAttachedToWindow, and the click guard measures elapsed time against it.
     */
    private long attachTime;
    /**
     *  设置按钮或系统自检按钮点击时回调
     */
    private OnIxtetoCameraBottomViewListener onIxtetoCameraBottomViewListener;
    /**
     * 卫星个数
     */
    private TextView tv_satellite_num;
    /**
     * 卫星信号强度提示
     */
    private ImageView iv_satellite_strength;
    /**
     * A new instance is made on each attach. removeListeners uses the one from the latest attach,
     * so a detach must follow an attach.
     */
    private IxtetoFlyControllerRequestManager ixtetoFlyControllRequestManager;

    /**
     *  GPS信息回调
     */
    IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoGPSInfo> gpsInfoIIxtetoRCLongTimeCallback = new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoGPSInfo>() {
        @Override
        public void onReceiveMsg(IxtetoGPSInfo gpsInfo) {
            // The count is shown as plain text, e.g. 12 becomes "12"; the strength value picks one
            // of six icons.
            int gpsCount = gpsInfo.getGpsCount();
            int gpsSatelliteStrength = gpsInfo.getSatelliteStrength();
            IxtetoCameraBottomView.this.tv_satellite_num.setText(gpsCount + "");
            IxtetoCameraBottomView.this.setSatelliteStrength(gpsSatelliteStrength);
        }
    };
    private OnNoContinuousClickListener onNoContinuousClickListener = new OnNoContinuousClickListener() {
        @Override
        public void onNoContinuousClick(View view) {
            if (!isEnableSwitchWindows()) {
                return;
            }
            // Both buttons pass through the same time guard; with no listener set, a click is
            // dropped silently.
            switch (view.getId()) {
                case R.id.iv_camera_bottom_settings:
                    if (onIxtetoCameraBottomViewListener != null) {
                        onIxtetoCameraBottomViewListener.onSettingClick();
                    }
                    break;
                case R.id.view_selfchecking:
                    if (onIxtetoCameraBottomViewListener != null) {
                        onIxtetoCameraBottomViewListener.onSelfCheckClick();
                    }
                    break;
            }
        }
    };

    public IxtetoCameraBottomView(Context context) {
        super(context);
    }

    public IxtetoCameraBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public IxtetoCameraBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initViews();
        setListeners();
        // Recorded after the listeners are set, so the 2 second window starts once the bar is
        // fully wired, and each re-attach restarts it.
        attachTime = System.currentTimeMillis();
    }

    private void setListeners() {
        iv_camera_bottom_setting.setOnClickListener(onNoContinuousClickListener);
        view_selfchecking.setOnClickListener(onNoContinuousClickListener);
        ixtetoFlyControllRequestManager = new IxtetoFlyControllerRequestManager();
        // The anonymous callback does not override toString, so its key is Object's
        // class-name-and-hash string, tied to this callback object.
        ixtetoFlyControllRequestManager.addGPSInfoListener(gpsInfoIIxtetoRCLongTimeCallback.toString(), gpsInfoIIxtetoRCLongTimeCallback);
        // The fly-mode manager receives the fly-mode TextView and is registered for controller
        // status updates.
        ixtetoFlyModeWarnManager = new IxtetoFlyModeWarnManager(mContext, tv_camera_bottom_bar_fly_mode);
        ixtetoFlyControllRequestManager.addFlyControllerStatusListener(ixtetoFlyModeWarnManager.toString(), ixtetoFlyModeWarnManager);
        // The warning manager receives the marquee view and is registered for error warnings.
        ixtetoWarnManager = new IxtetoWarnManager(mContext, tv_marquee_status_tips);
        ixtetoFlyControllRequestManager.addFlyControllerErrorWarningListener(ixtetoWarnManager.toString(), ixtetoWarnManager);
    }

    /**
     * 附加到窗口2秒后才响应按钮点击
     */
    private boolean isEnableSwitchWindows() {

        return ((System.currentTimeMillis() - attachTime) > 2000);
    }

    private void setSatelliteStrength(int gpsSatelliteStrength) {

        // Values 0 to 5 map to the matching icon; e.g. 3 shows the strength3 icon, while 6 or -1
        // leaves the current icon unchanged.
        switch (gpsSatelliteStrength) {
            case 0:
                iv_satellite_strength.setImageResource(R.mipmap.icon_camera_bottom_satellite_signal_strength0);
                break;
            case 1:
                iv_satellite_strength.setImageResource(R.mipmap.icon_camera_bottom_satellite_signal_strength1);
                break;
            case 2:
                iv_satellite_strength.setImageResource(R.mipmap.icon_camera_bottom_satellite_signal_strength2);
                break;
            case 3:
                iv_satellite_strength.setImageResource(R.mipmap.icon_camera_bottom_satellite_signal_strength3);
                break;
            case 4:
                iv_satellite_strength.setImageResource(R.mipmap.icon_camera_bottom_satellite_signal_strength4);
                break;
            case 5:
                iv_satellite_strength.setImageResource(R.mipmap.icon_camera_bottom_satellite_signal_strength5);
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeListeners();
    }

    private void removeListeners() {
        // Uses the same toString keys as setListeners, and also asks both managers to release
        // their own listeners.
        ixtetoFlyControllRequestManager.removeGPSInfoListener(gpsInfoIIxtetoRCLongTimeCallback.toString());
        ixtetoFlyControllRequestManager.removeFlyControllerStatusListener(ixtetoFlyModeWarnManager.toString());
        ixtetoFlyModeWarnManager.removeListener();
        ixtetoWarnManager.removeListeners();
        ixtetoFlyControllRequestManager.removeFlyControllerErrorWarningListener(ixtetoWarnManager.toString());
    }

    private void initViews() {
        // Clears the layout from the previous attach so re-attaching does not stack a second bar;
        // all view references are rebound to the new layout.
        removeAllViews();
        View view = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).adapterViewW(R.layout.camera_bottom_bar_layout);
        iv_camera_bottom_setting = view.findViewById(R.id.iv_camera_bottom_settings);
        tv_marquee_status_tips = (IxtetoCameraMarqueeTextView) view.findViewById(R.id.tv_marquee_status_tips);
        view_selfchecking = view.findViewById(R.id.view_selfchecking);
        tv_camera_bottom_bar_fly_mode = (TextView) view.findViewById(R.id.tv_camera_bottom_bar_fly_mode);
        RelativeLayout rl_camera_bottom_bar_statellite = (RelativeLayout) view.findViewById(R.id.rl_camera_bottom_bar_satellite);
        // Satellite views are looked up inside their container rather than across the whole
        // layout.
        tv_satellite_num = (TextView) rl_camera_bottom_bar_statellite.findViewById(R.id.tv_satellite_num);
        iv_satellite_strength = (ImageView) rl_camera_bottom_bar_statellite.findViewById(R.id.iv_satellite_strength);
        addView(view);
    }

    public void setOnIxtetoCameraBottomViewListener(OnIxtetoCameraBottomViewListener onIxtetoCameraBottomViewListener) {
        this.onIxtetoCameraBottomViewListener = onIxtetoCameraBottomViewListener;
    }

    /**
     * Stores the context handed to both warn managers; it takes effect only on the next attach.
     */
    public void setContext(Context ixtetoAircraftMainActivity) {
        mContext = ixtetoAircraftMainActivity;
    }

    /**
     * 底部按钮点击回调
     */
    public interface OnIxtetoCameraBottomViewListener {
        /**
         * Called on a settings-button click that passes the time guard.
         */
        public void onSettingClick();

        /**
         * Called on a self-check click that passes the time guard.
         */
        public void onSelfCheckClick();
    }
}
