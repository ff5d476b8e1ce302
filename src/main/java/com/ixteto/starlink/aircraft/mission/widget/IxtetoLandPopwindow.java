/*
 * Shows a popup asking for a long press on a round progress control to land the aircraft. It is
 * built the same way as IxtetoGoHomePopwindow: same shared layout scaled to 1920x1080, 727 design
 * pixels wide, caller-supplied height, close button plus long-press trigger. Unlike the go-home
 * popup, showAsDropDown opens it with no aircraft state checks. When triggered, it closes itself
 * before sending the land request and reports the result as a warn toast.
 */
package com.ixteto.starlink.aircraft.mission.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.BigRoundProgressBar;
import com.ixteto.starlink.common.widget.basepopwindow.IxtetoBasePopwindow;

/**
 * 降落按钮的长按pop
 */
public class IxtetoLandPopwindow implements View.OnClickListener {

    /**
     * ixtetoLandPopHeight is used unscaled as the popup height.
     */
    private final int ixtetoLandPopHeight;
    /**
     * Width in design pixels, converted by getScaledSize once in initView; changing it later does
     * not resize the popup.
     */
    private int IXTETO_LAND_POPWINDOW_WIDTH = 727;
    private IxtetoBasePopwindow ixtetoLandPopWindow;
    private final Context mContext;
    private float widthScale;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_long_pressed_tip;
    private View popupwindow_close_btn;
    private BigRoundProgressBar big_round_progress_bar;

    public IxtetoLandPopwindow(Context mContext, int ixtetoLandPopHeight) {
        this.ixtetoLandPopHeight = ixtetoLandPopHeight;
        this.mContext = mContext;

        initView();
        initData();

        setListeners();
    }

    private void setListeners() {
        popupwindow_close_btn.setOnClickListener(this); //关闭按钮的点击事件
        // The popup is closed before the land request is sent, so the outcome shows only as a
        // success or failure toast.
        big_round_progress_bar.setOnStartListener(new BigRoundProgressBar.onStartListener() {  //环形按钮的长按事件
            @Override
            public void onStart() {
                ixtetoLandPopWindow.dismiss();
                IxtetoAircraftRequsetManager.getIxtetoMissionCommonRequestManager().land(new IxtetoCompletionCallback.ICompletionCallbackWith<Integer>() {
                    @Override
                    public void onResult(Integer integer) {
                        showWarnTosast(R.string.mission_land_success, 2);
                    }

                    @Override
                    public void onFailure(IxtetoError ixtetoError) {
                        showWarnTosast(R.string.mission_land_failed, 3);
                    }
                });
            }
        });
    }

    /**
     * The layout is shared with IxtetoGoHomePopwindow, so these strings are what make it a landing
     * prompt.
     */
    private void initData() {
        //设置界面显示数据
        tv_title.setText(R.string.mission_land_title);
        tv_content.setText(R.string.mission_land_content);
        tv_long_pressed_tip.setText(R.string.mission_land_long_press_tip);
    }

    private void initView() {
        View view = ScreenAdapterUtils.getInstance(mContext, 1920, 1080).adapterViewW(R.layout.popupwindow_long_pressed_progressbar_layout);
        big_round_progress_bar = (BigRoundProgressBar) view.findViewById(R.id.big_round_progress_bar);
        popupwindow_close_btn = view.findViewById(R.id.popupwindow_close_btn);

        widthScale = ScreenAdapterUtils.getInstance(mContext, 1920, 1080).getWidthScale();
        ixtetoLandPopWindow = new IxtetoBasePopwindow(view, ScreenAdapterUtils.getInstance(mContext, 1920, 1080).getScaledSize(IXTETO_LAND_POPWINDOW_WIDTH), ixtetoLandPopHeight);
        ixtetoLandPopWindow.setBackgroundDrawable(new BitmapDrawable());
        // Touches outside are ignored, so only the close button or the long-press trigger closes
        // it by touch.
        ixtetoLandPopWindow.setOutsideTouchable(false);

        tv_title = (TextView) view.findViewById(R.id.tv_take_off_and_land_title);
        tv_content = (TextView) view.findViewById(R.id.tv_take_off_and_land_content);
        tv_long_pressed_tip = (TextView) view.findViewById(R.id.long_pressed_fly_land_tv);

    }

    //关闭按钮的点击事件
    @Override
    public void onClick(View v) {
        ixtetoLandPopWindow.dismiss();
    }

    private void showWarnTosast(int stringId, int warnType) {
        View warnToastView = IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(stringId, warnType, mContext);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(warnToastView);
    }

    public boolean isShowing() {
        return ixtetoLandPopWindow.isShowing();
    }

    /**
     *
     * @param anchor 弹窗的锚点View
     */
    public void showAsDropDown(View anchor) {
        // Opens without any flight state check. x is 150 design pixels scaled, e.g. widthScale 0.5
        // gives 75 px, and y of -anchor height lines the popup's top up with the anchor's top.
        ixtetoLandPopWindow.showAsDropDown(anchor, (int)(150 * widthScale), -anchor.getHeight());
    }

    public void dismiss() {
        // Safe to call when not showing; PopupWindow.dismiss does nothing then.
        ixtetoLandPopWindow.dismiss();
    }
}
