/*
 * Shows a small popup with two choices for the aircraft's home point: the aircraft's own position
 * or the phone's position. The constructor inflates the layout scaled against a 1920x1080
 * reference and wires both rows, so the owner only calls showAsDropDown, dismiss, isShowing and
 * setOnDismissListener. Each choice closes the popup first and checks the relevant GPS state. It
 * then sends a request through the mission request manager and reports the outcome with a warn
 * toast shown by the main activity. The phone path also reads the aircraft coordinate, so it can
 * refuse a home point that is too far from the aircraft.
 */
package com.ixteto.starlink.aircraft.mission.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixteto.R;
import com.ixteto.sdk.base.entity.IxtetoCoord3D;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.map.util.MapNotificationUtil;
import com.ixteto.starlink.aircraft.mission.engine.PhoneGPS;
import com.ixteto.starlink.aircraft.mission.utils.MapUtils;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.NotificationDialog;
import com.ixteto.starlink.common.widget.basepopwindow.IxtetoBasePopwindow;

/**
 * 设置返航点的PopWindow
 */
public class IxtetoSetHomePopwindow {

    /**
     * Context used to inflate the layout, build the warn toasts and create the phone GPS dialog.
     */
    private final Context mContext;
    private View setHomePopContentView;
    /**
     * Scale from the 1920x1080 reference width to this screen, applied to the drop-down offsets in
     * showAsDropDown.
     */
    private float widthScale;
    private View rl_set_home_drone;
    private View rl_set_home_me;
    private IxtetoBasePopwindow setHomePopwindow;

    /**
     * initView must run before setListener, because the listeners are attached to rows that are
     * found during inflation.
     */
    public IxtetoSetHomePopwindow(Context context) {
        this.mContext = context;
        initView();
        setListener();
    }

    /**
     * 设置监听
     */
    private void setListener() {
        rl_set_home_drone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHomeUseDrone();
            }
        });

        rl_set_home_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHomeUsePhone();
            }
        });
    }

    /**
     * 使用手机位置设置飞机返航点的位置
     */
    private void setHomeUsePhone() {
        // Closed before any check, so the popup disappears whether or not a request is sent.
        setHomePopwindow.dismiss();
        if (PhoneGPS.checkPhoneGpsIsValid(mContext)) {// GPS定位信号好
            Location location = PhoneGPS.getLocation();
            IxtetoCoord3D coord3D = IxtetoAircraftInfoManager.getIxtetoFlyControllerGPSInfo().getCoord();
            if (null != location) {
                // If the aircraft coordinate is null, the method ends here with no toast and no
                // request.
                if (null != coord3D) {// 获取到飞机坐标
                    double distance = MapUtils.distanceBetweenPoints(location.getLatitude(), location.getLongitude(), coord3D.getLatitude(), coord3D.getLongitude());
                    // The distance comes from MapUtils.distanceBetweenPoints on the two
                    // latitude/longitude pairs. Only values below 5000 send the request; anything
                    // else gets the failure toast.
                    if (distance < 5000) {// 手机坐标与飞机坐标距离在限定范围内
                        // Latitude and longitude are narrowed from double to float, which keeps
                        // about seven significant digits, e.g. 113.123456789 is sent as roughly
                        // 113.12346.
                        IxtetoAircraftRequsetManager.getIxtetoMissionCommonRequestManager().setPhoneLocationToHome((float) location.getLatitude(), (float) location.getLongitude(), new IxtetoCompletionCallback.ICompletionCallbackWith<Integer>() {
                            @Override
                            public void onResult(Integer integer) {
                                // A result of 0 counts as success with toast type 2; any other
                                // code is reported as a failure with toast type 3.
                                if (integer == 0) {
                                    showWarnTosast(R.string.mission_set_home_point_successed, 2);
                                } else {
                                    showWarnTosast(R.string.mission_set_home_point_failed, 3);
                                }
                            }

                            @Override
                            public void onFailure(IxtetoError ixtetoError) {
                                showWarnTosast(R.string.mission_set_home_point_failed, 3);
                            }
                        });
                    } else {// 距离超出限定范围
                        showWarnTosast(R.string.mission_set_home_point_failed, 3);
                    }
                }
            } else {// 手机位置无效
                showWarnTosast(R.string.mission_set_home_phone_no_gps, 3);
            }
        } else {// GPS定位信号不好
            // The dialog is built once, on first need, and stored in showOpenPhoneGpsDialog; later
            // GPS failures reuse it by calling showDialog.
            if (showOpenPhoneGpsDialog == null) {
                MapNotificationUtil util = new MapNotificationUtil();
                showOpenPhoneGpsDialog = util.showOpenPhoneGPSDialog(mContext, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                showOpenPhoneGpsDialog.showDialog();
            }
        }
    }

    private NotificationDialog showOpenPhoneGpsDialog;

    /**
     * 使用飞机位置设置返航点的位置
     */
    private void setHomeUseDrone() {
        setHomePopwindow.dismiss();
        // Only the aircraft's own GPS validity is checked on this path; the phone's location plays
        // no part.
        if (IxtetoAircraftInfoManager.getIxtetoErrorWarning().isGpsValid()) {// GPS定位信号好
            // No coordinates are passed because the aircraft's current position is used. Result
            // code 0 means success, as in the phone path.
            IxtetoAircraftRequsetManager.getIxtetoMissionCommonRequestManager().setFlyLocationToHome(new IxtetoCompletionCallback.ICompletionCallbackWith<Integer>() {
                @Override
                public void onResult(Integer integer) {
                    if (integer == 0) {
                        showWarnTosast(R.string.mission_set_home_point_successed, 2);
                    } else {
                        showWarnTosast(R.string.mission_set_home_point_failed, 3);
                    }
                }

                @Override
                public void onFailure(IxtetoError ixtetoError) {
                    showWarnTosast(R.string.mission_set_home_point_failed, 3);
                }
            });
        } else {// GPS定位信号不好
            showWarnTosast(R.string.mission_set_home_drone_no_gps, 3);
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Content is inflated through ScreenAdapterUtils with a 1920x1080 reference, so its sizes
        // follow the screen width.
        setHomePopContentView = ScreenAdapterUtils.getInstance(mContext, 1920, 1080).adapterViewW(R.layout.popupwindow_set_home);
        setHomePopwindow = new IxtetoBasePopwindow(setHomePopContentView);
        setHomePopwindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHomePopwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHomePopwindow.setOutsideTouchable(true);
        // A non-null background is set together with outside touchability, so touches outside the
        // popup can dismiss it.
        setHomePopwindow.setBackgroundDrawable(new BitmapDrawable());
        widthScale = ScreenAdapterUtils.getInstance(mContext, 1920, 1080).getWidthScale();

        rl_set_home_drone = setHomePopContentView.findViewById(R.id.rl_set_home_drone);
        rl_set_home_me = setHomePopContentView.findViewById(R.id.rl_set_home_me);
    }

    /**
     * 显示警告 toast
     */
    private void showWarnTosast(int warnId, int warnToastTypeId) {
        // Every success in this class uses toast type 2 and every failure uses type 3.
        View view = IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(warnId, warnToastTypeId, mContext);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(view);
    }

    public boolean isShowing() {
        return setHomePopwindow.isShowing();
    }

    public void dismiss() {
        setHomePopwindow.dismiss();
    }

    public void showAsDropDown(View anchor) {
        // Offsets are reference pixels times widthScale, e.g. widthScale 0.5 moves the popup 75 px
        // right and 80 px up from the normal drop-down position.
        setHomePopwindow.showAsDropDown(anchor, (int) (150 * widthScale), (int) (-160 * widthScale));
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        setHomePopwindow.setOnDismissListener(dismissListener);
    }
}
