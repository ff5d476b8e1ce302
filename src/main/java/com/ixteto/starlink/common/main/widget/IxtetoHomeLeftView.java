/*
 * Left-side home panel that shows connection state, weather, and the start button whose look
 * follows the connected aircraft. Views are inflated on attach, and a heartbeat listener under TAG
 * keeps the state view and button current: a stop or error sends UNKNOWN and a heartbeat sends the
 * connected product type. updateUI may be called before attach, in which case the type is stored
 * and applied once the layout exists. Start and guide clicks are passed on to outer listeners,
 * which are cleared on detach.
 */
package com.ixteto.starlink.common.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.enums.IxtetoHeartBeatStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.interfaces.IIxtetoHeartBeatListener;
import com.ixteto.sdk.products.enums.IxtetoProductType;
import com.ixteto.sdk.products.info.IxtetoProductInfo;
import com.ixteto.sdk.products.requestmanager.IxtetoProductRequestManager;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

/**
 * 注释 相关的左边产品信息指南、天气信息等ui显示
 */

public class IxtetoHomeLeftView extends LinearLayout{
    private final String TAG = "IxtetoHomeLeftView";
    private OnHomeStartListener onHomeStartListener;
    private OnIxtetoHomeGuideListener mOnIxtetoHomeGuideListener;
    private IxtetoWeatherView mLeftWeatherView;
    private IxtetoHomeStateView mIxtetoHomeStateView;
    private View mBtnStart;
    /**
     * Holds the type handed to updateUI before the views exist; initWeight applies it, and it
     * starts as X_STAR when nothing was handed over.
     */
    private IxtetoProductType initProductType = IxtetoProductType.X_STAR;
    /**
     * Public and written from the heartbeat callback: true after FIRST or NORMAL, false after STOP
     * or ERROR.
     */
    public boolean isHeartBeatNormal = false;
    public IxtetoHomeLeftView(Context context) {
        super(context);
    }

    public IxtetoHomeLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initWeight();
        setListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        IxtetoProductRequestManager.removeIIxtetoHeartBeatListener(TAG);
        setOnHomeStartListener(null);
        setOnIxtetoHomeGuideListener(null);
    }


    private void initWeight(){
        // Drops the views of an earlier attach so a re-attach does not add a second copy of the
        // layout.
        removeAllViews();
        View view = ScreenAdapterUtils.getInstance(getContext(),1920,1080).adapterViewW(R.layout.fragment_home_left_bar);
        mIxtetoHomeStateView = (IxtetoHomeStateView) view.findViewById(R.id.top_state);
        mLeftWeatherView = (IxtetoWeatherView) view.findViewById(R.id.weather);

        mBtnStart = view.findViewById(R.id.btn_start);
        mBtnStart.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                if (null!=onHomeStartListener)onHomeStartListener.onStartClick();
            }
        });
        addView(view);
        // Runs after the views are assigned, so updateUI takes its full path instead of only
        // storing the type.
        updateUI(initProductType);
    }

    private void setListeners(){
        IxtetoProductRequestManager.addIIxtetoHeartBeatListener(TAG, new IIxtetoHeartBeatListener() {
            @Override
            public void onHeartBeatStatus(IxtetoHeartBeatStatus ixtetoHeartBeatStatus, IxtetoProductInfo ixtetoProductInfo) {
                switch (ixtetoHeartBeatStatus) {
                    case HEARTBEAT_ERROR:
                    case HEARTBEAT_STOP:
                        isHeartBeatNormal = false;
                        updateUI(IxtetoProductType.UNKNOWN);
                        break;
                    case HEARTBEAT_FIRST:
                    case HEARTBEAT_NORMAL:
                        isHeartBeatNormal = true;
                        // The type is read from the IxtetoProductInfo singleton, not from the
                        // ixtetoProductInfo argument.
                        updateUI(IxtetoProductInfo.getInstance_().getProductType());
                        break;
                }
            }
        });
        /*
         * 连接状态views添加监听事件
         */
        mIxtetoHomeStateView.setOnIxtetoHomeConnectStateListener(new IxtetoHomeStateView.OnIxtetoHomeGuideListener() {
            @Override
            public void onIxtetoHomeGuideClick() {
                if (null!=mOnIxtetoHomeGuideListener)mOnIxtetoHomeGuideListener.onIxtetoHomeGuideClick();
            }
        });
    }

    public void updateUI(IxtetoProductType ixtetoProductType){
        // mIxtetoHomeStateView is set only in initWeight, so a null value means the layout has not
        // been built yet.
        if (null == mIxtetoHomeStateView){
            initProductType = ixtetoProductType;
            return;
        }
        mIxtetoHomeStateView.updateUI(ixtetoProductType);
        checkRightProductType(ixtetoProductType);
    }

    /**
     * Compares the type being shown with the type of the connected aircraft. If the connected type
     * is UNKNOWN, the button keeps its default background and stays clickable; if it differs, for
     * example X_STAR shown while CAM_PRO is connected, the button is made unclickable; if they
     * match, it turns blue and is clickable.
     */
    private void checkRightProductType(IxtetoProductType ixtetoProductType){
        if (IxtetoProductInfo.getInstance_().getProductType() == IxtetoProductType.UNKNOWN){
            mBtnStart.setBackgroundResource(R.drawable.selector_btn_start_bg);
            mBtnStart.setClickable(true);
        }else if (IxtetoProductInfo.getInstance_().getProductType() != ixtetoProductType ){
            mBtnStart.setBackgroundResource(R.drawable.selector_btn_start_bg);
            mBtnStart.setClickable(false);
        }else {
            mBtnStart.setBackgroundResource(R.drawable.shape_start_bg_blue);
            mBtnStart.setClickable(true);
        }
    }
    /**
     * 设置天气信息的单位对应
     */
    public void updateWeatherMeterUnit() {
        // Does nothing before the first attach, because the weather view comes from the inflated
        // layout.
        if(mLeftWeatherView != null) {
            mLeftWeatherView.updateWeatherInfo();
        }
    }

    /**
     * 监听
     */
    public interface OnHomeStartListener{
        void onStartClick();
    }

    public interface OnIxtetoHomeGuideListener{
        void onIxtetoHomeGuideClick();
    }

    public void setOnHomeStartListener(OnHomeStartListener onHomeStartListener) {
        this.onHomeStartListener = onHomeStartListener;
    }

    public void setOnIxtetoHomeGuideListener(OnIxtetoHomeGuideListener onIxtetoHomeGuideListener) {
        mOnIxtetoHomeGuideListener = onIxtetoHomeGuideListener;
    }
}
