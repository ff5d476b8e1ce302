/*
 * Shows the take-off confirmation popup, whose round progress bar sends the take-off command when
 * its start listener fires. showAsDropDown first checks the flight-controller state and then
 * either shows a warn toast or opens the popup. The close button dismisses the popup through this
 * class's own onClick. The bar's start callback closes the popup and sends takeOff through the
 * mission request manager, reporting the outcome with a warn toast from the main activity. The
 * constructor order initView, initData, setListeners matters because the later steps use views
 * found during inflation.
 */
package com.ixteto.starlink.aircraft.mission.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.BigRoundProgressBar;

/**
 * 长按起飞的popWindow
 */
public class IxtetoTakeoffPopwindow implements View.OnClickListener {

    private final Context mContext;
    private View popupwindow_close_btn;
    /**
     * Height in pixels supplied by the caller and used unchanged, unlike the width, which is
     * scaled.
     */
    private int ixtetoTakeoffPopHeight;
    private float widthScale;
    private BigRoundProgressBar big_round_progress_bar;
    private PopupWindow ixtetoTakeOffPopWindow;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_long_pressed_tip;
    /**
     * Width in 1920x1080 reference pixels, converted with getScaledSize when the popup is created.
     */
    private int IXTETO_TAKE_OFF_POPWINDOW_WIDTH = 727;//起飞popWindow的宽度

    /**
     * 长按起飞的构造方法
     *
     * @param context           上下文
     * @param ixtetoTakeoffPopHeight popWindow的高度
     */
    public IxtetoTakeoffPopwindow(Context context, int ixtetoTakeoffPopHeight) {
        this.ixtetoTakeoffPopHeight = ixtetoTakeoffPopHeight;
        this.mContext = context;
        initView();
        initData();
        setListeners();
    }

    private void initData() {
        tv_title.setText(R.string.mission_take_off_title);
        tv_content.setText(R.string.mission_take_off_content);
        tv_long_pressed_tip.setText(R.string.mission_take_off_long_press_tip);
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        popupwindow_close_btn.setOnClickListener(this);
        big_round_progress_bar.setOnStartListener(new BigRoundProgressBar.onStartListener() {
            @Override
            public void onStart() {
                // The popup closes before the command is sent, so the outcome is reported only as
                // a toast.
                ixtetoTakeOffPopWindow.dismiss();
                IxtetoAircraftRequsetManager.getIxtetoMissionCommonRequestManager().takeOff(new IxtetoCompletionCallback.ICompletionCallbackWith<Integer>() {
                    @Override
                    public void onResult(Integer integer) {
                        // Any result reaching onResult is shown as success, whatever the returned
                        // code; only onFailure shows the failure toast.
                        showWarnToast(R.string.mission_take_off_success, 2);
                    }

                    @Override
                    public void onFailure(IxtetoError ixtetoError) {
                        showWarnToast(R.string.mission_take_off_failed, 3);
                    }
                });
            }
        });
    }

    /**
     * 判断最大电压与与最小电压之间的压差是否达到100mv
     */
    private boolean isVoltageOver100mV() {
        float one = IxtetoAircraftInfoManager.getIxtetoBatteryInfo().getBatteryStatus().getVoltage_cell_1();
        float two = IxtetoAircraftInfoManager.getIxtetoBatteryInfo().getBatteryStatus().getVoltage_cell_2();
        float three = IxtetoAircraftInfoManager.getIxtetoBatteryInfo().getBatteryStatus().getVoltage_cell_3();
        float four = IxtetoAircraftInfoManager.getIxtetoBatteryInfo().getBatteryStatus().getVoltage_cell_4();
        float cell_min = Math.min(Math.min(one, two), Math.min(three, four));
        float cell_max = Math.max(Math.max(one, two), Math.max(three, four));
        return (cell_max - cell_min) >= 100;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        //实例化一个ContentView
        View view = ScreenAdapterUtils.getInstance(mContext, 1920, 1080).adapterViewW(R.layout.popupwindow_long_pressed_progressbar_layout);
        big_round_progress_bar = (BigRoundProgressBar) view.findViewById(R.id.big_round_progress_bar);
        popupwindow_close_btn = view.findViewById(R.id.popupwindow_close_btn);
        widthScale = ScreenAdapterUtils.getInstance(mContext, 1920, 1080).getWidthScale();
        //创建PopupWindow实例,更改宽高
        ixtetoTakeOffPopWindow = new PopupWindow(view, ScreenAdapterUtils.getInstance(mContext, 1920, 1080).getScaledSize(IXTETO_TAKE_OFF_POPWINDOW_WIDTH), ixtetoTakeoffPopHeight);
        ixtetoTakeOffPopWindow.setBackgroundDrawable(new BitmapDrawable());
        // Outside touches do not dismiss this popup; it closes only through the close button, the
        // progress bar start or dismiss().
        ixtetoTakeOffPopWindow.setOutsideTouchable(false);

        tv_title = (TextView) view.findViewById(R.id.tv_take_off_and_land_title);
        tv_content = (TextView) view.findViewById(R.id.tv_take_off_and_land_content);
        tv_long_pressed_tip = (TextView) view.findViewById(R.id.long_pressed_fly_land_tv);
    }

    @Override
    public void onClick(View v) {
        ixtetoTakeOffPopWindow.dismiss();
    }

    public void showAsDropDown(View anchor) {
        // Checks run in order: a main flight state other than 2 blocks with one warning, otherwise
        // fly mode 0 blocks with another. Only fly mode 1 opens the popup, and any other fly mode
        // does nothing.
        if (IxtetoAircraftInfoManager.getFlyControllerStatus().getMainFlyState() != 2) {
            showWarnToast(R.string.mission_take_off_valid_in_gps, 3);
        } else if (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == 0) {
            showWarnToast(R.string.mission_take_off_valid_in_landed, 3);
        } else if (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == 1) {
            // A y offset of minus the anchor height lifts the popup from below the anchor to its
            // top edge. The x offset is 150 reference pixels scaled, e.g. 75 px at widthScale 0.5.
            ixtetoTakeOffPopWindow.showAsDropDown(anchor, (int) (150 * widthScale), -anchor.getHeight());
        }
    }

    public boolean isShowing() {
        return ixtetoTakeOffPopWindow.isShowing();
    }

    public void dismiss() {
        ixtetoTakeOffPopWindow.dismiss();
    }

    /**
     * 显示警告toast
     */
    private void showWarnToast(int warnId, int warnToastTypeId) {
        View view = IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(warnId, warnToastTypeId, mContext);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(view);
    }

}
