/*
 * Right-side home toolbar with three image buttons: flight history, academy and more. The layout
 * is inflated into this view on the first attach only, and click handlers are set again on each
 * attach. Each click is turned into a RightMenuType and passed to one outer listener, which is
 * cleared on detach. The more button starts disabled and dimmed.
 */
package com.ixteto.starlink.common.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixteto.R;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

/**
 * 注释 右边工具按钮集合
 */

public class IxtetoHomeRightView extends LinearLayout {
    private OnIxtetoHomeRightViewListener onIxtetoHomeRightViewListener;
    private ImageView iv_flyhistory, iv_academy, iv_more;

    public IxtetoHomeRightView(Context context) {
        super(context);
    }

    public IxtetoHomeRightView(Context context, AttributeSet attrs) {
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
        setOnIxtetoHomeRightViewListener(null);
    }

    private void initViews() {
        // iv_more is only set after inflating, so a non-null value means the children already
        // exist and a re-attach does not inflate them a second time.
        if (iv_more != null) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_rightview, this, true);
        ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).adapterViewW(this);
        iv_flyhistory = (ImageView) findViewById(R.id.iv_flyhistory);
        iv_academy = (ImageView) findViewById(R.id.iv_academy);
        iv_more = (ImageView) findViewById(R.id.iv_more);

        // A disabled Android view does not deliver clicks, so MORE is only reported if the button
        // is enabled again; the half alpha marks it as unavailable.
        iv_more.setEnabled(false);
        iv_more.setAlpha(0.5f);
    }

    private void setListeners() {
        iv_flyhistory.setOnClickListener(onNoContinuousClickListener);
        iv_academy.setOnClickListener(onNoContinuousClickListener);
        iv_more.setOnClickListener(onNoContinuousClickListener);
    }

    public void setOnIxtetoHomeRightViewListener(OnIxtetoHomeRightViewListener onIxtetoHomeRightViewListener) {
        this.onIxtetoHomeRightViewListener = onIxtetoHomeRightViewListener;
    }

    /**
     * One handler for all three buttons, which tells them apart by view id; clicks that arrive
     * while no listener is set are dropped.
     */
    OnNoContinuousClickListener onNoContinuousClickListener = new OnNoContinuousClickListener() {
        @Override
        public void onNoContinuousClick(View v) {
            if (null != onIxtetoHomeRightViewListener) {
                switch (v.getId()) {
                    case R.id.iv_flyhistory:
                        onIxtetoHomeRightViewListener.onClick(RightMenuType.FLYHISTORY);
                        break;
                    case R.id.iv_academy:
                        onIxtetoHomeRightViewListener.onClick(RightMenuType.ACADEMY);
                        break;
                    case R.id.iv_more:
                        onIxtetoHomeRightViewListener.onClick(RightMenuType.MORE);
                        break;
                }
            }
        }
    };

    public interface OnIxtetoHomeRightViewListener {
        void onClick(RightMenuType rightMenuType);
    }

    public enum RightMenuType {
        FLYHISTORY,
        ACADEMY,
        MORE
    }

}
