/*
 * Binds the row whose sliding switch sets the saved fly-line flag kept by MapSPUtil. The
 * application context is taken once at construction. init wires the views and listener and then
 * sets the switch from the saved flag. refushData only sets the title.
 */
package com.ixteto.starlink.aircraft.setting.engine;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.map.util.MapSPUtil;
import com.ixteto.starlink.aircraft.setting.adapter.IxtetoGeneralSettingFragmentAdapter;
import com.ixteto.starlink.aircraft.setting.interfaces.IInit;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.widget.IxtetoSlidingSwitch;

/**
 * 显示飞行航线开关
 */
public class GeneralShowFlightSwitchItem implements IInit {

    private GeneralSettingBody mBody;
    private IxtetoGeneralSettingFragmentAdapter.ViewShowFlightHolder mHolder;
    /**
     * Application context, used only for the MapSPUtil read and write of the fly-line flag.
     */
    private Context mContext;

    public GeneralShowFlightSwitchItem() {
        mContext = IxtetoStarlinkApplication.getAppContext();
    }

    public void setmHolder(IxtetoGeneralSettingFragmentAdapter.ViewShowFlightHolder viewHolder, GeneralSettingBody itemData) {
        this.mHolder = viewHolder;
        this.mBody = itemData;
    }

    @Override
    public void init(View view) {
        mHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        mHolder.mSlidingSwitch = (IxtetoSlidingSwitch) view.findViewById(R.id.custom_slidswitch);

        mHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        mHolder.mSlidingSwitch.setListener(new IxtetoSlidingSwitch.SlidingSwitchListener() {
            @Override
            public void onCheckChanged(int id, boolean state, boolean byCode) {
                // Only changes not flagged byCode are saved and reported as an analytics event;
                // changes flagged byCode are ignored.
                if (!byCode) {
                    MapSPUtil.saveUseFlyLine(mContext, state);
                    //analytics event
                    GoogleAnalyticsManager.getInstance().sendEvent("Settings_view", "Settings",
                            "Settings_Common_Show_AirLine");
                }
            }
        });
        // Runs after the listener is attached, so this restored state reaches the listener and
        // relies on the byCode flag to avoid being saved again.
        mHolder.mSlidingSwitch.setState(MapSPUtil.isUseFlyLine(mContext));
        view.setTag(mHolder);
    }

    @Override
    public void refushData() {
        mHolder.tv_title.setText(mBody.getTitle());
    }
}
