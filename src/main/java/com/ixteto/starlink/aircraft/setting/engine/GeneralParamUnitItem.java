/*
 * Shows the length-unit choice as a radio group. When the user picks a unit, it keeps three things
 * in step: the remote controller's length unit, the SP_SETTING_PARAM_UNIT_EN preference (true
 * means imperial), and listeners told through GlobalObserver.onConfigChanged. setmHolder must run
 * first. init finds the views and installs the group listener, and refushData checks the button
 * that matches the saved preference.
 */
package com.ixteto.starlink.aircraft.setting.engine;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCLengthUnit;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.setting.adapter.IxtetoGeneralSettingFragmentAdapter;
import com.ixteto.starlink.aircraft.setting.interfaces.IInit;
import com.ixteto.starlink.common.main.application.GlobalObserver;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;

public class GeneralParamUnitItem implements IInit {
    private GeneralSettingBody mBody;
    private IxtetoGeneralSettingFragmentAdapter.ViewParamterUnitHolder mHolder;

    public void setmHolder(IxtetoGeneralSettingFragmentAdapter.ViewParamterUnitHolder viewHolder, GeneralSettingBody itemData) {
        this.mHolder = viewHolder;
        this.mBody = itemData;
    }

    @Override
    public void init(View view) {
        mHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        mHolder.rb_mentre = (RadioButton) view.findViewById(R.id.rb_uint_common);
        mHolder.rb_unit = (RadioButton) view.findViewById(R.id.rb_uint_en);
        mHolder.rb_group = (RadioGroup) view.findViewById(R.id.rb_unit);
        mHolder.rb_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the saved unit to tell whether the checked button is a real change; it is
                // false (metric) when nothing is stored.
                boolean isUnitEn = SharedPreferencesStore.getBoolean(SPConst.SP_SETTING_FILE_NAME,
                        SPConst.SP_SETTING_PARAM_UNIT_EN, false);
                switch (checkedId){
                    case R.id.rb_uint_common:{
                        // Acts only on a move away from imperial. For example, if metric is saved
                        // and refushData checks rb_mentre, isUnitEn is false, so nothing is sent
                        // or saved and no config change fires.
                        if(isUnitEn){
                            // The preference is saved right after this request is issued, without
                            // waiting for any result, since the callback is null.
                            IxtetoAircraftRequsetManager.getRCRequestManager().setRCLengthUnit(IxtetoRCLengthUnit.METRIC, null);
                            SharedPreferencesStore.saveBoolean(SPConst.SP_SETTING_FILE_NAME,
                                    SPConst.SP_SETTING_PARAM_UNIT_EN, false);
                            // Fires only after the new value is saved, so observers that read the
                            // preference get the new unit.
                            GlobalObserver.getInstance().onConfigChanged();
                        }
                        break;
                    }
                    case R.id.rb_uint_en:{
                        // Mirrors the metric case: only a move from metric to imperial is sent,
                        // saved and announced.
                        if(!isUnitEn) {
                            IxtetoAircraftRequsetManager.getRCRequestManager().setRCLengthUnit(IxtetoRCLengthUnit.IMPERIAL, null);
                            SharedPreferencesStore.saveBoolean(SPConst.SP_SETTING_FILE_NAME,
                                    SPConst.SP_SETTING_PARAM_UNIT_EN, true);
                            GlobalObserver.getInstance().onConfigChanged();
                        }
                        break;
                    }
                }
            }
        });
        view.setTag(mHolder);
    }

    @Override
    public void refushData() {
        mHolder.tv_title.setText(mBody.getTitle());
        boolean isUnitEn = SharedPreferencesStore.getBoolean(SPConst.SP_SETTING_FILE_NAME,
                SPConst.SP_SETTING_PARAM_UNIT_EN, false);
        mHolder.tv_title.setText(mBody.getTitle());
        // Checking a button here can reach the group listener, but because the saved value already
        // matches, the listener makes no change.
        if(isUnitEn){
            mHolder.rb_unit.setChecked(true);
        }else{
            mHolder.rb_mentre.setChecked(true);
        }
    }
}
