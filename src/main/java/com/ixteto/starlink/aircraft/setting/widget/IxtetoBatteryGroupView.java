/*
 * Draws one battery group as a name label and a bar whose height grows with a level between 3000
 * and 4200. setBatteryGroupLevel converts the level to a pixel height using the measured height of
 * the background frame. onMeasure redoes that conversion whenever the frame height changes,
 * because a level set before the first measure is scaled against a height of zero.
 */
package com.ixteto.starlink.aircraft.setting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixteto.R;

public class IxtetoBatteryGroupView extends LinearLayout {

    /**
     * This level maps to an empty bar, and the maximum below maps to a full bar.
     */
    private static final int BATTERY_GROUP_MIN_VALUE = 3000;
    private static final int BATTERY_GROUP_MAX_VALUE = 4200;

    private View containerView;
    private TextView tv_battery_group_name;
    private ImageView iv_battery_vol;
    private int batteryGroupTotalHeight;
    private int batteryGroupLevel;
    /**
     * Marks that a level has been given, so onMeasure only rescales after a real
     * setBatteryGroupLevel call.
     */
    private boolean batteryGroupLevelSet;

    public IxtetoBatteryGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        containerView = LayoutInflater.from(context).inflate(R.layout.battery_group_layout, this, true);

        tv_battery_group_name = (TextView) containerView.findViewById(R.id.tv_battery_group_name);
        iv_battery_vol = (ImageView) containerView.findViewById(R.id.iv_battery_vol);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured height is known here. When it changes, a level set earlier is applied
        // again so the bar matches the new total height.
        int totalHeight = containerView.findViewById(R.id.fl_battery_group_vol_bg).getMeasuredHeight();
        if (totalHeight != batteryGroupTotalHeight) {
            batteryGroupTotalHeight = totalHeight;
            if (batteryGroupLevelSet) {
                setBatteryGroupLevel(batteryGroupLevel);
                // Measures again so the changed bar height is included in this pass's result.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    public void setTitle(String title) {
        tv_battery_group_name.setText(title);
    }

    public void setBatteryGroupLevel(int batteryGroupLevel) {
        this.batteryGroupLevel = batteryGroupLevel;
        batteryGroupLevelSet = true;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iv_battery_vol.getLayoutParams();
        // Maps the level linearly onto the frame height. With level 3600 and a 240 px frame, (600
        // * 240) / 1200 = 120 px. Integer division truncates, and before the first measure the
        // result is 0.
        layoutParams.height = (batteryGroupLevel - BATTERY_GROUP_MIN_VALUE) * batteryGroupTotalHeight / (BATTERY_GROUP_MAX_VALUE - BATTERY_GROUP_MIN_VALUE);
        // Only levels under 3000 give a negative height, which is clamped to an empty bar; there
        // is no upper clamp.
        if (layoutParams.height < 0) {
            layoutParams.height = 0;
        }
        iv_battery_vol.setLayoutParams(layoutParams);
    }


}
