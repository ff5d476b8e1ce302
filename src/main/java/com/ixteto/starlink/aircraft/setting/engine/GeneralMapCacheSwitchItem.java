/*
 * Binds the general-settings switch for map caching, which is kept as a boolean under
 * sp_setting_cache_map in the setting_config preferences with false as the default. init shows the
 * stored value, attaches the listener and tags the row, and refushData sets the title. setmHolder
 * must run first.
 */
package com.ixteto.starlink.aircraft.setting.engine;

import android.view.View;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.setting.adapter.IxtetoGeneralSettingFragmentAdapter;
import com.ixteto.starlink.aircraft.setting.interfaces.IInit;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.widget.IxtetoSlidingSwitch;

public class GeneralMapCacheSwitchItem implements IInit {

    private GeneralSettingBody mBody;

    private IxtetoGeneralSettingFragmentAdapter.ViewMapCacheHolder mHolder;

    public void setmHolder(IxtetoGeneralSettingFragmentAdapter.ViewMapCacheHolder holder, GeneralSettingBody body) {
        this.mHolder = holder;
        this.mBody = body;
    }

    @Override
    public void init(View convertView) {
        mHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        mHolder.mSlidingSwitch = (IxtetoSlidingSwitch) convertView.findViewById(R.id.custom_slidswitch);
        // Set before the listener is attached, so showing the saved choice saves and logs nothing.
        mHolder.mSlidingSwitch.setState(SharedPreferencesStore.getBoolean("setting_config", "sp_setting_cache_map", false));
        mHolder.mSlidingSwitch.setListener(new IxtetoSlidingSwitch.SlidingSwitchListener() {
            // Unlike the rectify switch, this listener ignores isCodeChange, so every callback it
            // receives, whether from the user or from code, saves the state and logs an event.
            @Override
            public void onCheckChanged(int id, boolean checkedState,boolean isCodeChange) {
                SharedPreferencesStore.saveBoolean("setting_config", "sp_setting_cache_map", checkedState);
                GoogleAnalyticsManager.getInstance().sendEvent("Settings_view", "Settings", "Settings_Common_Background_Cache_Map");
            }
        });
        // Tagging the holder lets the adapter reuse this row's views.
        convertView.setTag(mHolder);
    }

    @Override
    public void refushData() {
        mHolder.tv_title.setText(mBody.getTitle());
    }
}
