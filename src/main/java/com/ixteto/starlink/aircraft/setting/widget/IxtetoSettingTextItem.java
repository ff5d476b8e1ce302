/*
 * Builds a settings row with a title and a right-side image button. Both constructors inflate the
 * layout, and taps on the button are forwarded to an optional RightButtonClickListener.
 */
package com.ixteto.starlink.aircraft.setting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;

public class IxtetoSettingTextItem extends RelativeLayout implements View.OnClickListener {
    TextView tv_title;
    ImageView iv_right_btn;

    public void setTv_title(int stringid) {
        // Logs the resource id at error level on every call, before the title is set.
        Log.e("NO title", String.valueOf(stringid));
        // Guards against a call made before the title view has been assigned.
        if (tv_title != null) {
            tv_title.setText(stringid);
        }
    }


    RightButtonClickListener rightButtonClickListener;

    public void setRightButtonClickListener(RightButtonClickListener rightButtonClickListener) {
        this.rightButtonClickListener = rightButtonClickListener;
    }

    public void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ixteto_setting_text_item, this, true);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_right_btn = (ImageView) view.findViewById(R.id.iv_right_btn);
        iv_right_btn.setOnClickListener(this);
    }

    public IxtetoSettingTextItem(Context context) {
        super(context);
        initViews();
    }

    public IxtetoSettingTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    public void onClick(View view) {
        // The id check ensures only the right button fires the listener, and the null check makes
        // the listener optional.
        if (view.getId() == iv_right_btn.getId() && rightButtonClickListener != null) {
            rightButtonClickListener.onRightButtonClick(view);
        }
    }

    public interface RightButtonClickListener {
        void onRightButtonClick(View view);
    }
}
