/*
 * Shows the camera zoom factor as text in a layout inflated into this RelativeLayout, and each of
 * the three constructors inflates it the same way.
 */
package com.ixteto.starlink.aircraft.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;

public class IxtetoZoomfactorView extends RelativeLayout {
    private TextView mTv_zoomfactor;

    public IxtetoZoomfactorView(Context context) {
        super(context);
        initView(context);
    }

    public IxtetoZoomfactorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IxtetoZoomfactorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View inflate = View.inflate(context, R.layout.view_ixteto_zoomfactor, this);
        mTv_zoomfactor = (TextView) inflate.findViewById(R.id.tv_zoomfactor);
    }

    /**
     * Sets the caller's string as given, with no formatting. The null check skips the update if
     * the inflated layout has no tv_zoomfactor view.
     */
    public void setZoomFactorValue(String str){
        if (mTv_zoomfactor!=null)
        mTv_zoomfactor.setText(str);
    }
}
