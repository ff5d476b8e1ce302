/*
 * Hosts the advanced flight-controller settings page: a titled list backed by a reused adapter,
 * plus a back arrow that is handed to an outside listener. Picking the remote-feeling entry swaps
 * the list for a remote-feeling view, whose own back action rebuilds the list page. setContext
 * must be called before the first attach. onResume forwards the stored exp value to the
 * remote-feeling view once it exists.
 */
package com.ixteto.starlink.aircraft.setting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.setting.IxtetoSettingDataManager;
import com.ixteto.starlink.aircraft.setting.adapter.IxtetoFCSettingAdvanceAdapter;
import com.ixteto.starlink.aircraft.setting.adapter.IxtetoFCSettingFragmentAdapter;
import com.ixteto.starlink.aircraft.setting.enums.FCSettingBodyId;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

public class IxtetoFCAdvacedSettingsView extends RelativeLayout implements View.OnClickListener{

    private ListView lv_advanced_setting;
    /**
     * Set only through setContext, and used to build the adapter and the remote-feeling view, so
     * it must be set before the first attach. View.getContext() is used only for screen scaling.
     */
    private Context context;
    private TextView tv_setting_title;
    private IxtetoFCSettingAdvanceAdapter ixtetoFCSettingAdvanceAdapter;
    private View left_back_iv;
    private OnBackClickListener onBackClickListener;
    /**
     * Created anew on each remote-feeling click and kept after going back, so onResume keeps
     * updating the last one created.
     */
    private IxtetoFCRemoteFeelingView ixtetoFCRemoteFeelingView;//遥控感度设置

    public IxtetoFCAdvacedSettingsView(Context context) {
        super(context);
    }

    public IxtetoFCAdvacedSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach and rebuilds the list page, so reattaching always shows the list
        // rather than the sub-page.
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The adapter is created during the first attach, so this relies on an attach having come
        // first.
        ixtetoFCSettingAdvanceAdapter.removeListener();
    }

    private void initViews(){
        showFCAdvanceView();
    }

    /**
     * Replaces all children with a freshly inflated list page. The title, list and back arrow are
     * new on each call, while the adapter is created once and reused.
     */
    private void showFCAdvanceView(){
        removeAllViews();
        View view = ScreenAdapterUtils.getInstance(getContext() ,1920 ,1080).adapterViewW(R.layout.ixteto_advaced_settings_view);
        tv_setting_title = (TextView) view.findViewById(R.id.tv_setting_title);
        tv_setting_title.setText(R.string.ixteto_fc_setting_advanced_title);
        if(ixtetoFCSettingAdvanceAdapter == null) {
            ixtetoFCSettingAdvanceAdapter = new IxtetoFCSettingAdvanceAdapter(context, new IxtetoFCSettingFragmentAdapter.OnIxtetoFCSettingFragmentAdapterListener() {
                @Override
                public void onClick(FCSettingBodyId fcSettingBodyId) {
                    switch (fcSettingBodyId){
                        case FLIGHT_REMOTE_FEELING:
                            // Swaps the list page for a new remote-feeling view. Its back action
                            // calls showFCAdvanceView, which rebuilds the list page with the same
                            // adapter.
                            removeAllViews();
                            ixtetoFCRemoteFeelingView = new IxtetoFCRemoteFeelingView(context);
                            ixtetoFCRemoteFeelingView.setOnBackClickListener(new OnNoContinuousClickListener() {
                                @Override
                                public void onNoContinuousClick(View view) {
                                    showFCAdvanceView();
                                }
                            });
                            addView(ixtetoFCRemoteFeelingView);
                            break;
                    }
                }
            });
        }
        lv_advanced_setting = (ListView) view.findViewById(R.id.lv_advanced_setting);
        lv_advanced_setting.setAdapter(ixtetoFCSettingAdvanceAdapter);
        left_back_iv = view.findViewById(R.id.left_back_iv);
        left_back_iv.setOnClickListener(this);
        addView(view);
    }

    public void setOnBackClickListener(OnBackClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_back_iv:
                if(onBackClickListener != null){
                    onBackClickListener.goBack();
                }
                break;

        }
    }
    public void setContext(Context context){
        this.context = context;
    }

    /**
     * Pushes the stored exp value to the remote-feeling view if one was ever created, even while
     * the list page is showing.
     */
    public void onResume(){
        if(ixtetoFCRemoteFeelingView != null)
            ixtetoFCRemoteFeelingView.updataCurrentRatio(IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getExpValue());
    }

    /**
     * Lets the host handle the back arrow; with no listener set, the arrow does nothing.
     */
    public interface OnBackClickListener{
        void goBack();
    }
}
