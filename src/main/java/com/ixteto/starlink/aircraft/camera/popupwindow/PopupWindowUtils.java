/*
 * Singleton that owns one popup window holding a non-scrolling view pager whose page 0 shows
 * camera settings and page 1 shows capture settings. Callers supply the pages with addData and
 * then call showPopupWindow. That call builds the window on first use, binds a new adapter over
 * the current page list, and shows the window anchored to the right edge if it is hidden. It then
 * switches to the page for the requested type. The dismiss callback reports the type from the call
 * that opened the window. destroy clears the singleton and the window reference.
 */
package com.ixteto.starlink.aircraft.camera.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.TransformUtils;
import com.ixteto.starlink.common.widget.MyHomeViewPager;
import com.ixteto.starlink.common.widget.basepopwindow.IxtetoBasePopwindow;

import java.util.ArrayList;

/**
 * @function: 弹出窗口工具类
 */
public class PopupWindowUtils {

    public static final String TYPE_CAMERASETTING = "camerasetting";
    public static final String TYPE_CAPTURESETTING = "capturesetting";

    private MyHomeViewPager vp_camera_popupwindow;
    private ArrayList<View> viewList = new ArrayList<>();
    private PopupWindowAdapter adapter;
    private IxtetoBasePopwindow mIxtetoBasePopwindow;
    /**
     * Defaults to camera settings; an unrecognised type passed to showPopupWindow leaves both this
     * value and the current page unchanged.
     */
    private String mType = TYPE_CAMERASETTING;
    private static PopupWindowUtils instance;
    private OnDismissListener onDismissListener;

    private PopupWindowUtils(){
    }

    public static PopupWindowUtils getIntance(){
        if(instance == null)
        {
            instance = new PopupWindowUtils();
        }
        return instance;
    }

    public void showPopupWindow(Context mContext, View rootView, final String type) {
        IxtetoLog.d("dxk:", "mIxtetoBasePopwindow==>>" + mIxtetoBasePopwindow);
        if(mIxtetoBasePopwindow == null){
            // The layout is adapted to a 1920x1080 design size before its pager is looked up.
            View v = ScreenAdapterUtils.getInstance(mContext, 1920, 1080).adapterViewW(R.layout.ixteto_camera_popupwindow);
            vp_camera_popupwindow = (MyHomeViewPager) v.findViewById(R.id.vp_camera_popupwindow);
            vp_camera_popupwindow.setNoScroll(true);
            // Tablets get a wrap-content height; other devices fill the parent height.
            if (TransformUtils.isTablet())
            {
                mIxtetoBasePopwindow = new IxtetoBasePopwindow(v,
                        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            else
            {
                mIxtetoBasePopwindow = new IxtetoBasePopwindow(v,
                        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
            //设置popWindow的背景
            ColorDrawable dw = new ColorDrawable(0x00000000);
            mIxtetoBasePopwindow.setBackgroundDrawable(dw);
            mIxtetoBasePopwindow.setAnimationStyle(R.style.AnimationPreviewRightBottom);
            mIxtetoBasePopwindow.setTouchable(true);
            // The window is not focusable and ignores outside touches, so it stays open while the
            // screen behind it is used.
            mIxtetoBasePopwindow.setOutsideTouchable(false);
            mIxtetoBasePopwindow.setFocusable(false);
        }
        // A new adapter is bound on every call so the pager reflects the list last passed to
        // addData.
        adapter = new PopupWindowAdapter(viewList);
        vp_camera_popupwindow.setAdapter(adapter);
        if (!mIxtetoBasePopwindow.isShowing()) {
            float scale = ScreenAdapterUtils.getInstance(mContext, 1920, 1080).getWidthScale();
            // For example, a width scale of 0.75 places the window (int)(205 * 0.75) = 153 px in
            // from the right edge, vertically centred.
            mIxtetoBasePopwindow.showAtLocation(rootView, Gravity.RIGHT | Gravity.CENTER_VERTICAL, (int) (205 * scale), 0);
            // The listener is set only when the window was hidden, so the type it reports comes
            // from the call that opened the window, even if later calls switched pages.
            mIxtetoBasePopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if(onDismissListener != null){
                        onDismissListener.onDismiss(type);
                    }
                }
            });
        }
        // Passing false to setCurrentItem jumps straight to the page without animation.
        if(type.equals(TYPE_CAMERASETTING)){
            mType = TYPE_CAMERASETTING;
            vp_camera_popupwindow.setCurrentItem(0, false);
        }else if(type.equals(TYPE_CAPTURESETTING)){
            mType = TYPE_CAPTURESETTING;
            vp_camera_popupwindow.setCurrentItem(1, false);
        }
    }

    public String getType(){
        return mType;
    }

    /**
     * Replaces the held views with a copy of the given list; the pager shows them after the next
     * showPopupWindow binds a new adapter.
     */
    public void addData(ArrayList<View> viewList){
        this.viewList.clear();
        this.viewList.addAll(viewList);
    }

    public void dismiss(){
        if(mIxtetoBasePopwindow != null){
            mIxtetoBasePopwindow.dismiss();
        }
    }

    public void setOnDismissListener(OnDismissListener onDismissListener){
        this.onDismissListener = onDismissListener;
    }

    public boolean isShown(){
        return (mIxtetoBasePopwindow != null) && mIxtetoBasePopwindow.isShowing();
    }

    /**
     * Only drops references; it does not dismiss a window that is showing.
     */
    public void destroy() {
        if (instance != null)
        {
            instance = null;
        }
        mIxtetoBasePopwindow = null;
    }

    public interface OnDismissListener{
        void onDismiss(String type);
    }
}
