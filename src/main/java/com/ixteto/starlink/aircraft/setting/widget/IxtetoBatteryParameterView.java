/*
 * Shows a labelled battery value. The title comes once from the BatteryParameterView XML attribute
 * when the view is inflated, and the value's text and color are set later through the two setters.
 */
package com.ixteto.starlink.aircraft.setting.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixteto.R;

public class IxtetoBatteryParameterView extends LinearLayout {
    private final String title;
    private final View containerView;
    private final TextView tvParameterTitle;
    private final TextView tvParameterNum;

    public IxtetoBatteryParameterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BatteryParameterView);

        // Reads the first attribute of the BatteryParameterView styleable; it is null if the
        // layout does not set it.
        title = typedArray.getString(0);

        // Inflates with this view as parent and attaches the result, so the layout's views become
        // children of this LinearLayout.
        containerView = LayoutInflater.from(context).inflate(R.layout.ixteto_battery_parameter_view, this, true);

        tvParameterTitle = (TextView) containerView.findViewById(R.id.battery_parameter_title);
        tvParameterTitle.setText(title);

        tvParameterNum = (TextView) containerView.findViewById(R.id.battery_parameter_num);


        // The TypedArray is recycled only after the title has been read from it.
        typedArray.recycle();
    }

    public void setTvParameterNum(String string) {
        tvParameterNum.setText(string);
    }

    public void setTvParameterColor(int color) {
        tvParameterNum.setTextColor(color);
    }


}
