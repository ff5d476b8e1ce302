/*
 * Shows a popup asking for a long press on a round progress control to send the aircraft home. The
 * constructor inflates the long-press layout shared with IxtetoLandPopwindow, scaled to 1920x1080,
 * builds the popup 727 design pixels wide at the caller's height, fills its texts and wires the
 * close button and the progress control. showAsDropDown runs aircraft state checks first and opens
 * the popup only if all pass, otherwise it shows a warn toast. When the progress control fires,
 * the popup closes before the go-home request is sent, and the result comes back only as a toast.
 */
package com.ixteto.starlink.aircraft.mission.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.aircraft.warn.util.FlyModeCheckUtil;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.BigRoundProgressBar;
import com.ixteto.starlink.common.widget.basepopwindow.IxtetoBasePopwindow;

/**
 * 返航按钮的长按pop
 */
public class IxtetoGoHomePopwindow implements View.OnClickListener {

    private final int ixtetoGoHomePopHeight;
    /**
     * Width in design pixels, converted by getScaledSize once in initView; changing it later does
     * not resize the popup.
     */
    private int IXTETO_GO_HOME_POPWINDOW_WIDTH = 727;
    private IxtetoBasePopwindow ixtetoGoHomePopWindow;
    private final Context mContext;
    private float widthScale;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_long_pressed_tip;
    private View popupwindow_close_btn;
    private BigRoundProgressBar big_round_progress_bar;

    /**
     * ixtetoGoHomePopHeight is used unscaled as the popup height.
     */
    public IxtetoGoHomePopwindow(Context mContext, int ixtetoGoHomePopHeight) {
        this.ixtetoGoHomePopHeight = ixtetoGoHomePopHeight;
        this.mContext = mContext;

        initView();
        initData();

        setListeners();
    }

    private void setListeners() {
        popupwindow_close_btn.setOnClickListener(this); //关闭按钮的点击事件
        // The popup is closed before the request goes out, so it is gone whatever the result;
        // neither callback reopens it.
        big_round_progress_bar.setOnStartListener(new BigRoundProgressBar.onStartListener() {  //环形按钮的长按事件
            @Override
            public void onStart() {
                ixtetoGoHomePopWindow.dismiss();
                IxtetoAircraftRequsetManager.getIxtetoMissionCommonRequestManager().goHome(new IxtetoCompletionCallback.ICompletionCallbackWith<Integer>() {
                    @Override
                    public void onResult(Integer integer) {
                        showWarnTosast(R.string.mission_go_home_success, 2);
                    }

                    @Override
                    public void onFailure(IxtetoError ixtetoError) {
                        showWarnTosast(R.string.mission_go_home_failed, 3);
                    }
                });
            }
        });
    }

    /**
     * The layout is shared with IxtetoLandPopwindow, so these three strings are what make it a
     * go-home prompt.
     */
    private void initData() {
        //设置界面显示数据
        tv_title.setText(R.string.mission_go_home_title);
        tv_content.setText(R.string.mission_go_home_content);
        tv_long_pressed_tip.setText(R.string.mission_go_home_tip);
    }

    private void initView() {
        View view = ScreenAdapterUtils.getInstance(mContext, 1920, 1080).adapterViewW(R.layout.popupwindow_long_pressed_progressbar_layout);
        big_round_progress_bar = (BigRoundProgressBar) view.findViewById(R.id.big_round_progress_bar);
        popupwindow_close_btn = view.findViewById(R.id.popupwindow_close_btn);

        // Kept for the x offset in showAsDropDown.
        widthScale = ScreenAdapterUtils.getInstance(mContext, 1920, 1080).getWidthScale();
        ixtetoGoHomePopWindow = new IxtetoBasePopwindow(view, ScreenAdapterUtils.getInstance(mContext, 1920, 1080).getScaledSize(IXTETO_GO_HOME_POPWINDOW_WIDTH), ixtetoGoHomePopHeight);
        // An empty BitmapDrawable background, with outside touches ignored, means only the close
        // button or a long press closes the popup by touch.
        ixtetoGoHomePopWindow.setBackgroundDrawable(new BitmapDrawable());
        ixtetoGoHomePopWindow.setOutsideTouchable(false);

        tv_title = (TextView) view.findViewById(R.id.tv_take_off_and_land_title);
        tv_content = (TextView) view.findViewById(R.id.tv_take_off_and_land_content);
        tv_long_pressed_tip = (TextView) view.findViewById(R.id.long_pressed_fly_land_tv);

    }

    //关闭按钮的点击事件
    @Override
    public void onClick(View v) {
        ixtetoGoHomePopWindow.dismiss();
    }

    private void showWarnTosast(int stringId, int warnType) {
        View warnToastView = IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(stringId, warnType, mContext);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(warnToastView);
    }

    public boolean isShowing() {
        return ixtetoGoHomePopWindow.isShowing();
    }

    /**
     *
     * @param anchor 弹窗的锚点View
     */
    public void showAsDropDown(View anchor) {
        // 提前检查GoHome是否能使用
        if (checkCanGoHome()) {
            // x is 150 design pixels scaled, e.g. widthScale 1.5 gives 225 px; y of -anchor height
            // lines the popup's top up with the anchor's top.
            ixtetoGoHomePopWindow.showAsDropDown(anchor, (int)(150 * widthScale), -anchor.getHeight());
        }
    }

    /**
     * Checks run in order and only the first failure is shown: flight mode value 2 and on-ground
     * modes share one message, then invalid GPS, home point and compass each have their own. true
     * is returned only when every check passes.
     */
    private boolean checkCanGoHome() {
        if (IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == 2) {
            showWarnTosast(R.string.mission_can_not_use_go_home_function, 3);
            return false;
        } else if (FlyModeCheckUtil.isOnTheGround(IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode())) {
            showWarnTosast(R.string.mission_can_not_use_go_home_function, 3);
            return false;
        } else if (!IxtetoAircraftInfoManager.getIxtetoErrorWarning().isGpsValid()) {
            showWarnTosast(R.string.mission_can_not_use_go_home_gps, 3);
            return false;
        } else if (!IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHomePointValid()) {
            showWarnTosast(R.string.mission_can_not_use_go_home_home_point, 3);
            return false;
        } else if (!IxtetoAircraftInfoManager.getIxtetoErrorWarning().isCompassValid()) {
            showWarnTosast(R.string.mission_can_not_use_go_home_compass, 3);
            return false;
        } else {
            return true;
        }
    }

    public void dismiss() {
        // Safe to call when not showing; PopupWindow.dismiss does nothing then.
        ixtetoGoHomePopWindow.dismiss();
    }
}
