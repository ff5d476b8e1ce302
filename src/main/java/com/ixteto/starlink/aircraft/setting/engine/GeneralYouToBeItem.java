/*
 * Binds the switch row for the SP_SETTING_YOUTOBE preference. User toggles save the new state and
 * then call GlobalObserver.onConfigChanged. init restores the switch from the saved value, which
 * is false when unset. setHolder must be called before init.
 */
package com.ixteto.starlink.aircraft.setting.engine;

import android.view.View;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.setting.adapter.IxtetoGeneralSettingFragmentAdapter;
import com.ixteto.starlink.aircraft.setting.interfaces.IInit;
import com.ixteto.starlink.common.main.application.GlobalObserver;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.widget.IxtetoSlidingSwitch;

public class GeneralYouToBeItem implements IInit {
    
    private IxtetoGeneralSettingFragmentAdapter.ViewYouToBeHolder mYouToBeHolder;

    private GeneralSettingBody body;

    @Override
    public void init(View view) {
        mYouToBeHolder.tv_title = (TextView) view
                .findViewById(R.id.tv_title);
        mYouToBeHolder.mSlidingSwitch = (IxtetoSlidingSwitch) view.findViewById(R.id.custom_slidswitch);
        mYouToBeHolder.mSlidingSwitch.setListener(new IxtetoSlidingSwitch.SlidingSwitchListener() {
            @Override
            public void onCheckChanged(int switchId, boolean state, boolean isCodeChange) {
                // Changes flagged as made by code are neither saved nor announced.
                if (!isCodeChange) {
                    SharedPreferencesStore.saveBoolean(SPConst.SP_SETTING_FILE_NAME, SPConst.SP_SETTING_YOUTOBE, state);
                    // Called after the save, so observers that read the preference see the new
                    // state.
                    GlobalObserver.getInstance().onConfigChanged();
                }
            }
        });
        mYouToBeHolder.mSlidingSwitch.setState(SharedPreferencesStore.getBoolean(SPConst.SP_SETTING_FILE_NAME, SPConst.SP_SETTING_YOUTOBE,false));
        view.setTag(mYouToBeHolder);
    }

    @Override
    public void refushData() {
        // Skips the title if setHolder or init has not run; body is set together with the holder
        // in setHolder.
        if (mYouToBeHolder != null && mYouToBeHolder.tv_title != null)
            mYouToBeHolder.tv_title.setText(body.getTitle());
    }

    public void setHolder(IxtetoGeneralSettingFragmentAdapter.ViewYouToBeHolder mYouToBeHolder, GeneralSettingBody body) {
        this.mYouToBeHolder = mYouToBeHolder;
        this.body = body;
    }
}
