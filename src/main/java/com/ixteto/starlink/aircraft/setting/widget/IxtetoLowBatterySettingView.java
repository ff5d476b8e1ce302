/*
 * A compound view that inflates a low-battery row with a title, a tip, a seek bar and a number
 * label. The title and tip are read once from XML attributes at construction. The public setters
 * pass values straight to the seek bar or to the label. The label's text is not tied to the bar's
 * progress, so callers must update both.
 */
package com.ixteto.starlink.aircraft.setting.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixteto.R;

public class IxtetoLowBatterySettingView extends RelativeLayout {

    private TextView tvTitle;
    private TextView tvLowPowerTip;
    private SeekBar low_battery_seekbar;
    private TextView remain_warnning_power_num_tv;

    private final String title;
    private final String tip;
    private final View containerView;

    /**
     * This is the only constructor and it needs attributes, so the view is meant to be declared in
     * an XML layout.
     */
    public IxtetoLowBatterySettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // view
        containerView = LayoutInflater.from(context).inflate(R.layout.ixteto_low_battery_setting_view, this, true);
        // get setting data and textview
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LowBatteryView);
        // Indices 0 and 1 follow the order in which the attributes are declared in the
        // LowBatteryView styleable. Reordering that declaration would swap the title and the tip.
        title = typedArray.getString(0);
        tip = typedArray.getString(1);
        // The views are set up before recycle because initView uses title and tip, which were read
        // from the typed array just above.
        initView();
        typedArray.recycle();
    }

    private void initView() {
        tvTitle = (TextView) containerView.findViewById(R.id.low_battery_title_tv);
        tvTitle.setText(title);
        tvLowPowerTip = (TextView) containerView.findViewById(R.id.low_battery_tip_tv);
        tvLowPowerTip.setText(tip);
        remain_warnning_power_num_tv = (TextView) containerView.findViewById(R.id.remain_warnning_power_num_tv);
        low_battery_seekbar = (SeekBar) containerView.findViewById(R.id.low_battery_seekbar);
        // Clearing the seek bar's padding lets its track fill the whole width of its layout slot.
        low_battery_seekbar.setPadding(0, 0, 0, 0);
    }

    public void setProgressTv(String text) {
        remain_warnning_power_num_tv.setText(text);
    }

    public void setProgressValue(int value) {
        low_battery_seekbar.setProgress(value);
    }
    public void setSeekBarMax(int max) {
        low_battery_seekbar.setMax(max);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        low_battery_seekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    public void setProgressDrawable(Drawable progressDrawable) {
        low_battery_seekbar.setProgressDrawable(progressDrawable);
    }

}
