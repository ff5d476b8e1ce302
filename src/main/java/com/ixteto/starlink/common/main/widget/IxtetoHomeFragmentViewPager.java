/*
 * Home-screen panel that hosts a non-swipeable ViewPager whose single page is an
 * IxtetoHomeXStarShowView, and keeps that page in step with the aircraft's heartbeat. The layout
 * is rebuilt and a heartbeat listener is registered under TAG on every attach, and on detach the
 * listener is removed and the outer callback is cleared. When a heartbeat arrives, the shown
 * product type follows the connected aircraft and the option to show every product is turned off;
 * when the heartbeat stops or fails, that option is turned back on. getCurSelectType forwards the
 * page's selection.
 */
package com.ixteto.starlink.common.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.enums.IxtetoHeartBeatStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.interfaces.IIxtetoHeartBeatListener;
import com.ixteto.sdk.products.IxtetoProductManager;
import com.ixteto.sdk.products.enums.IxtetoProductType;
import com.ixteto.sdk.products.info.IxtetoProductInfo;
import com.ixteto.sdk.products.requestmanager.IxtetoProductRequestManager;
import com.ixteto.starlink.common.main.adapter.IxtetoHomeFragmentViewPagerAdapter;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.MyHomeViewPager;

/**
 * 注释 首页一块布局，显示不同机型的ViewPager
 */
public class IxtetoHomeFragmentViewPager extends RelativeLayout {
    /**
     * Key under which the heartbeat listener is added and later removed, so a listener from an
     * earlier attach is not left registered.
     */
    private final String TAG = "IxtetoHomeFragmentViewPager";

    private MyHomeViewPager mViewPagerShow;

    private IxtetoHomeXStarShowView mIxtetoHomeXStarShowView;

    private OnIxtetoHomeFragmentViewPagerListener onIxtetoHomeFragmentViewPagerListener;

    public IxtetoHomeFragmentViewPager(Context context) {
        super(context);
    }

    public IxtetoHomeFragmentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initViews();
        setListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        IxtetoProductManager.removeIIxtetoHeartBeatListener(TAG);
        // Clears the callback, so it has to be set again before the next attach if the selection
        // should still be reported.
        setOnIxtetoHomeFragmentViewPagerListener(null);
    }

    private void initViews(){
        // Clears the previous attach's views, so a re-attach builds one fresh page rather than
        // stacking another.
        removeAllViews();
        View view = ScreenAdapterUtils.getInstance(getContext(),1920,1080).adapterViewW(R.layout.fragment_home_viewpager);
        initViewPager(view);
        addView(view);
    }
    private void initViewPager(View view){
        mViewPagerShow = (MyHomeViewPager) view.findViewById(R.id.vp_show);
        mViewPagerShow.setHorizontalScrollBarEnabled(false);
        // Paging by swipe is turned off; only checkProductInfo moves the pager, through
        // setCurrentItem.
        mViewPagerShow.setNoScroll(true);
        mViewPagerShow.setAdapter(new IxtetoHomeFragmentViewPagerAdapter(initAirCraftInfoView()));
        // Reports the starting selection, but only to a listener set before attach; one set later
        // gets no such first call.
        if (onIxtetoHomeFragmentViewPagerListener!=null)onIxtetoHomeFragmentViewPagerListener.onIxtetoProductTypeSelected(getCurSelectType());
    }
    private View initAirCraftInfoView(){
        mIxtetoHomeXStarShowView = new IxtetoHomeXStarShowView(getContext());
        // The child keeps this listener; a later setOnIxtetoHomeFragmentViewPagerListener call does
        // not reach it.
        mIxtetoHomeXStarShowView.setOnIxtetoHomeFragmentViewPagerListener(onIxtetoHomeFragmentViewPagerListener);
        return mIxtetoHomeXStarShowView;
    }

    private void setListeners(){
        IxtetoProductRequestManager.addIIxtetoHeartBeatListener(TAG, new IIxtetoHeartBeatListener() {
            @Override
            public void onHeartBeatStatus(IxtetoHeartBeatStatus ixtetoHeartBeatStatus, IxtetoProductInfo ixtetoProductInfo) {
                switch (ixtetoHeartBeatStatus){
                    case HEARTBEAT_ERROR:
                    // Losing the heartbeat lets the page offer every product again.
                    case HEARTBEAT_STOP:
                        setShowAllProductsable(true);
                        break;
                    case HEARTBEAT_FIRST:
                    case HEARTBEAT_NORMAL:
                        checkProductInfo(ixtetoProductInfo);
                        // Runs after checkProductInfo, so the page switches to the connected type
                        // before the other products are hidden.
                        setShowAllProductsable(false);
                        break;
                }
            }
        });
    }

    private void checkProductInfo(IxtetoProductInfo ixtetoProductInfo){
        // Only X_STAR and CAM_PRO change the page; a heartbeat from any other type leaves the
        // current selection as it is.
        switch (ixtetoProductInfo.getProductType()){
            case X_STAR:
            case CAM_PRO:
                if (mViewPagerShow.getCurrentItem()!=0) mViewPagerShow.setCurrentItem(0);
                // Skipped when the type already matches, so repeated NORMAL heartbeats do not
                // redraw the page; for example, a CAM_PRO heartbeat while X_STAR is shown switches
                // the page to CAM_PRO once.
                if (mIxtetoHomeXStarShowView.getCurSelectType()!=ixtetoProductInfo.getProductType())mIxtetoHomeXStarShowView.showProductType(ixtetoProductInfo.getProductType());
                break;
        }
    }
    private void setShowAllProductsable(boolean showAllProductsable){
        mIxtetoHomeXStarShowView.setShowAllProductsable(showAllProductsable);
    }

    public void setOnIxtetoHomeFragmentViewPagerListener(OnIxtetoHomeFragmentViewPagerListener onIxtetoHomeFragmentViewPagerListener) {
        this.onIxtetoHomeFragmentViewPagerListener = onIxtetoHomeFragmentViewPagerListener;
    }

    public IxtetoProductType getCurSelectType(){
        // Before the first attach both views are null, so this returns UNKNOWN instead of asking
        // the page.
        if (null!=mViewPagerShow && null != mIxtetoHomeXStarShowView)return mIxtetoHomeXStarShowView.getCurSelectType();
        return IxtetoProductType.UNKNOWN;
    }


    public interface OnIxtetoHomeFragmentViewPagerListener{
        void onIxtetoProductTypeSelected(IxtetoProductType ixtetoProductType);
    }
}
