/*
 * Builds a scrollable two-level settings container. Level 0 shows the caller-supplied content area
 * under the battery title. Any other level shows the battery history view with a back arrow and
 * the history title. The history view is created once during construction and placed in the second
 * container. Switching to level 0 clears its data, while other levels make it query the history
 * again. The back arrow always returns to level 0.
 */
package com.ixteto.starlink.aircraft.setting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

public class IxtetoSettingView extends ScrollView {

    private TextView tv_title;
    private ImageView iv_left_back;

    private RelativeLayout rl_setting_view_content;
    private RelativeLayout rl_setting_view_second;

    public void setTv_title(int titleId) {
        tv_title.setText(titleId);
    }

    public IxtetoSettingView(Context context) {
        super(context);
        initViews();
        setListeners();
    }

    public IxtetoSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        setListeners();
    }

    /**
     * Content goes into the inner container rather than this ScrollView, which holds the single
     * inflated layout.
     */
    public void addSettingContentView(View view) {
        rl_setting_view_content.addView(view);
    }

    /**
     * Only 0 is special: level 1, 2 or any other nonzero value all show the history page.
     */
    public void showSettingViewLevel(int level) {
        if (level == 0) {
            setTv_title(R.string.aircraft_setting_title_battery);
            rl_setting_view_content.setVisibility(View.VISIBLE);
            rl_setting_view_second.setVisibility(View.GONE);
            iv_left_back.setVisibility(View.GONE);
            if (mIxtetoBatteryHistoryView != null) {
                mIxtetoBatteryHistoryView.clearAllDatas();
            }
        } else {
            setTv_title(R.string.ixteto_battery_setting_parameter_history_record);
            rl_setting_view_content.setVisibility(View.GONE);
            rl_setting_view_second.setVisibility(View.VISIBLE);
            iv_left_back.setVisibility(View.VISIBLE);
            if (mIxtetoBatteryHistoryView != null) {
                mIxtetoBatteryHistoryView.queryBatteryHistory();
            }
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.ixteto_setting_view, this, true);
        // Scales the inflated tree from a 1920x1080 design size to the actual screen.
        ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).adapterViewW(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left_back = (ImageView) findViewById(R.id.iv_left_back);
        rl_setting_view_content = (RelativeLayout) findViewById(R.id.rl_setting_view_content);
        rl_setting_view_second = (RelativeLayout) findViewById(R.id.rl_setting_view_second);
        addBatteryHistoryView();
    }

    private IxtetoBatteryHistoryView mIxtetoBatteryHistoryView;

    /**
     * Emptying the container first keeps exactly one history view inside it. An existing instance
     * is reused instead of being recreated.
     */
    private void addBatteryHistoryView() {
        rl_setting_view_second.removeAllViews();
        if (mIxtetoBatteryHistoryView == null) {
            // Built with the application context rather than this view's context.
            mIxtetoBatteryHistoryView = new IxtetoBatteryHistoryView(IxtetoStarlinkApplication.getAppContext());
        }
        rl_setting_view_second.addView(mIxtetoBatteryHistoryView);
    }

    private void setListeners() {
        iv_left_back.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                // Going back resets the panel to the content page and clears the history data.
                showSettingViewLevel(0);
            }
        });
    }
}
