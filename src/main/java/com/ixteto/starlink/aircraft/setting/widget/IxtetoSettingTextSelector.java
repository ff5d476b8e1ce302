/*
 * Builds a settings row that toggles between showing a current value and a Gallery picker for
 * choosing a new one. Tapping the current number hides it and reveals the picker. Cancel restores
 * the display, while apply restores it and then notifies the listener. The picker's values come
 * from FlyBaseAdapter, loaded by calling initHeightData, initDistanceData or initBackHomeData. The
 * listener receives only the apply button view, not the selected Gallery value.
 */
package com.ixteto.starlink.aircraft.setting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.setting.adapter.FlyBaseAdapter;

public class IxtetoSettingTextSelector extends RelativeLayout implements View.OnClickListener {
    private TextView tv_text_selector_title;
    private TextView tv_range_number;
    private TextView tv_current_number;
    private TextView tv_height_cancel;
    private TextView tv_height_apply;
    private LinearLayout ll_current_number;
    private LinearLayout ll_select_new_flight_limit;
    private Gallery gallery_flight_limit;
    private FlyBaseAdapter adapter_gallery;
    /**
     * Notified only on apply, never on cancel.
     */
    ChangeLinearLayoutListener changeLinearLayoutListener;

    public void setChangeLinearLayoutListener(ChangeLinearLayoutListener changeLinearLayoutListener) {
        this.changeLinearLayoutListener = changeLinearLayoutListener;
    }

    public TextView getTv_current_number() {
        return tv_current_number;
    }

    public void setTv_current_number(String number) {
        tv_current_number.setText(number);
    }

    /**
     * The int is treated as a string resource id. For example, setTv_current_number(50) looks up
     * resource 50 rather than displaying "50"; use the String overload for literal numbers.
     */
    public void setTv_current_number(int stringid) {
        tv_current_number.setText(stringid);
    }

    public TextView getTv_range_number() {
        return tv_range_number;
    }

    public void setTv_range_number(int stringid) {
        tv_range_number.setText(stringid);
    }

    public void setTv_range_number(String numberrange) {
        tv_range_number.setText(numberrange);
    }

    public TextView getTv_text_selector_title() {
        return tv_text_selector_title;
    }

    public void setTv_text_selector_title(int stringid) {
        tv_text_selector_title.setText(stringid);
    }

    public IxtetoSettingTextSelector(Context context) {
        super(context);
        initViews();
    }

    public IxtetoSettingTextSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ixteto_setting_text_selector, this, true);
        tv_text_selector_title = (TextView) view.findViewById(R.id.tv_title);
        tv_range_number = (TextView) view.findViewById(R.id.tv_range_number);
        tv_current_number = (TextView) view.findViewById(R.id.tv_current_number);
        tv_height_cancel = (TextView) view.findViewById(R.id.tv_height_cancel);
        tv_height_apply = (TextView) view.findViewById(R.id.tv_height_apply);
        ll_current_number = (LinearLayout) view.findViewById(R.id.ll_current_number);
        ll_select_new_flight_limit = (LinearLayout) view.findViewById(R.id.ll_select_new_flight_limit);
        gallery_flight_limit = (Gallery) view.findViewById(R.id.gallery_flight_limit);
        adapter_gallery = new FlyBaseAdapter(getContext());
        gallery_flight_limit.setAdapter(adapter_gallery);
        // Placeholder shown until a caller sets the real value.
        tv_current_number.setText("50");
        tv_current_number.setOnClickListener(this);
        tv_height_cancel.setOnClickListener(this);
        tv_height_apply.setOnClickListener(this);
    }

    /**
     * Each of these three methods chooses which value list the adapter feeds to the Gallery.
     */
    public void initHeightData() {
        adapter_gallery.initHeightData();
    }

    public void initDistanceData() {
        adapter_gallery.initDistanceData();
    }

    public void initBackHomeData() {
        adapter_gallery.initBackHomeHeightData();
    }

    private void changeEvent(View view) {
        if (changeLinearLayoutListener != null) {
            changeLinearLayoutListener.onChangeLinearLayout(view);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_current_number:
                // Both containers are switched together, so only one is ever visible after a
                // click.
                ll_current_number.setVisibility(View.GONE);
                ll_select_new_flight_limit.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_height_cancel:
                ll_select_new_flight_limit.setVisibility(View.GONE);
                ll_current_number.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_height_apply:
                ll_select_new_flight_limit.setVisibility(View.GONE);
                ll_current_number.setVisibility(View.VISIBLE);
                // Notifies the listener after the display has been restored, passing the apply
                // button view.
                changeEvent(view);
                break;
            default:
                break;
        }
    }

    public interface ChangeLinearLayoutListener {
        void onChangeLinearLayout(View view);
    }
}
