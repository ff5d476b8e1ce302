/*
 * Hosts a tappable firmware-update tip whose layout is rebuilt each time the view is attached to a
 * window. Clicks on the inner update area are forwarded to an optional listener. The listener is
 * read at click time, so it may be set before or after attachment.
 */
package com.ixteto.starlink.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixteto.R;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

public class IxtetoFirmwareUpdateTipsView extends RelativeLayout {
    /**
     * 点击事件回调接口
     */
    public interface OnIxtetoFirmwareUpdateTipsListener {
        void onClick();
    }

    private View rl_update;
    private OnIxtetoFirmwareUpdateTipsListener mOnIxtetoFirmwareUpdateTipsListener;

    public IxtetoFirmwareUpdateTipsView(Context context) {
        super(context);
    }

    public IxtetoFirmwareUpdateTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxtetoFirmwareUpdateTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Children are built here rather than in the constructors, so rl_update stays null until
        // the first attach; initViews must run before setListeners.
        initViews();
        setListeners();
    }

    private void setListeners() {
        rl_update.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnIxtetoFirmwareUpdateTipsListener != null) mOnIxtetoFirmwareUpdateTipsListener.onClick();
            }
        });
    }

    private void initViews() {
        // Clearing the children first stops repeated attachments from stacking copies of the tip.
        removeAllViews();

        // Inflates the tip through ScreenAdapterUtils with a 1920 by 1080 reference size.
        View view = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).adapterViewW(R.layout.item_firmware_tips);
        rl_update = view.findViewById(R.id.rl_update);
        addView(view);
    }

    public void setOnIxtetoFirmwareUpdateTipsListener(OnIxtetoFirmwareUpdateTipsListener l) {
        mOnIxtetoFirmwareUpdateTipsListener = l;
    }
}
