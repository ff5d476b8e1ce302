/*
 * Binds the row whose sliding switch sets the use-Amap flag kept by MapSPUtil. init first looks up
 * the views, sets a fixed title and restores the switch from the saved flag, and only then
 * attaches the listener, so only later changes are saved. refushData then replaces the title with
 * the body's title.
 */
package com.ixteto.starlink.aircraft.setting.engine;

import android.view.View;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.map.util.MapSPUtil;
import com.ixteto.starlink.aircraft.setting.adapter.IxtetoGeneralSettingFragmentAdapter;
import com.ixteto.starlink.aircraft.setting.interfaces.IInit;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.widget.IxtetoSlidingSwitch;

public class GeneralUseAmapItem implements IInit {

    private IxtetoGeneralSettingFragmentAdapter.ViewUseAmapHolder mHolder;

    private GeneralSettingBody mBody;

    public void setmHolder(IxtetoGeneralSettingFragmentAdapter.ViewUseAmapHolder viewHolder, GeneralSettingBody itemData) {
        this.mHolder = viewHolder;
        this.mBody = itemData;
    }

    private void setListener() {
        mHolder.mSlidingSwitch.setListener(new IxtetoSlidingSwitch.SlidingSwitchListener() {
            @Override
            public void onCheckChanged(int id, boolean state, boolean byCode) {
                // Changes flagged byCode are skipped; only user toggles are written, through the
                // application context.
                if (!byCode) {
                    MapSPUtil.saveUseAmap(IxtetoStarlinkApplication.getAppContext(),state);
                }
            }
        });
    }

    private void initView(View useAmapView) {
        mHolder.tv_title = (TextView) useAmapView.findViewById(R.id.tv_title);
        mHolder.tv_title.setText(R.string.map_use_amap);
        mHolder.mSlidingSwitch = (IxtetoSlidingSwitch) useAmapView.findViewById(R.id.custom_slidswitch);
        mHolder.mSlidingSwitch.setState(MapSPUtil.isUseAmap(IxtetoStarlinkApplication.getAppContext()));
        useAmapView.setTag(mHolder);
    }

    @Override
    public void init(View view) {
        initView(view);
        // The listener is attached after initView has already set the switch from the saved flag,
        // so that initial setState cannot write the flag back.
        setListener();
    }
    @Override
    public void refushData() {
        mHolder.tv_title.setText(mBody.getTitle());
    }

}
