/*
 * Binds the general-settings switch that turns map rectification on or off. init wires the switch,
 * shows the saved value and tags the row. A user toggle saves the new value, broadcasts it and
 * logs an analytics event. refushData sets the title. setmHolder must be called before init and
 * refushData, which use the holder and body.
 */
package com.ixteto.starlink.aircraft.setting.engine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.map.util.MapSPUtil;
import com.ixteto.starlink.aircraft.setting.adapter.IxtetoGeneralSettingFragmentAdapter;
import com.ixteto.starlink.aircraft.setting.interfaces.IInit;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.widget.IxtetoSlidingSwitch;

public class GeneralCalibateSwitchItem implements IInit {

    private GeneralSettingBody mBody;

    private IxtetoGeneralSettingFragmentAdapter.ViewCalibateHolder mHolder;

    /**
     * The application context serves both the preference and the broadcast, so no activity context
     * is needed to build this item.
     */
    private Context mContext = IxtetoStarlinkApplication.getAppContext();

    public void setmHolder(IxtetoGeneralSettingFragmentAdapter.ViewCalibateHolder holder, GeneralSettingBody body) {
        this.mHolder = holder;
        this.mBody = body;
    }

    @Override
    public void init(View convertView) {
        mHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        mHolder.mSlidingSwitch = (IxtetoSlidingSwitch) convertView.findViewById(R.id.custom_slidswitch);
        mHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        mHolder.mSlidingSwitch.setListener(new IxtetoSlidingSwitch.SlidingSwitchListener() {
            @Override
            public void onCheckChanged(int id, boolean checkedState,boolean isCodeChange) {
                // Callbacks flagged as code changes are ignored, so only user toggles save,
                // broadcast and log.
                if (!isCodeChange) {
                    MapSPUtil.saveUseMapRectify(mContext, checkedState);
                    // The value is saved before the broadcast and is also carried as a boolean
                    // extra under the rectify key.
                    Intent recitfyIntent = new Intent("com.ixteto.map.recitfy.action");
                    recitfyIntent.putExtra("com.ixteto.map.rectify.key", checkedState);
                    mContext.sendBroadcast(recitfyIntent);
                    GoogleAnalyticsManager.getInstance().sendEvent("Settings_view", "Settings", "Settings_Common_Location_Correct");
                }
            }
        });
        mHolder.mSlidingSwitch.setState(MapSPUtil.isUseMapRectify(mContext));
        convertView.setTag(mHolder);
    }

    @Override
    public void refushData() {
        mHolder.tv_title.setText(mBody.getTitle());
    }
}
