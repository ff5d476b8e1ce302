/*
 * Drives the onboarding switch row. Turning the switch off clears the flag at once, while turning
 * it on first asks for confirmation in a dialog and sets the flag only if the user accepts. The
 * switch starts from the onboarding preference, which defaults to true. The confirmation dialog is
 * built once, on first need, and reused for later toggles.
 */
package com.ixteto.starlink.aircraft.setting.engine;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.utils.IxtetoSharedPreferencesUtils;
import com.ixteto.starlink.aircraft.setting.adapter.IxtetoGeneralSettingFragmentAdapter;
import com.ixteto.starlink.aircraft.setting.interfaces.IInit;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.widget.IxtetoSlidingSwitch;
import com.ixteto.starlink.common.widget.NotificationDialog;

/**
 * Onboarding switch. The setting is kept in three places that must stay in step: the
 * "ixteto_on_boarding" preference, the "IS_FIRST_BOOT" preference and
 * IxtetoStarlinkApplication.isOpenOnboarding.
 */
public class GeneralTutorialItem implements IInit {

    private IxtetoGeneralSettingFragmentAdapter.ViewTutorialHolder mHolder;

    private GeneralSettingBody mBody;
    /**
     * Used both to build the confirmation dialog and to write the IS_FIRST_BOOT preference.
     */
    private final Context mContext;
    /**
     * Created the first time the switch is turned on and then kept; it stays null when mContext is
     * null, and in that case no dialog is shown.
     */
    private NotificationDialog resetOnboardingDialog;

    public GeneralTutorialItem(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void init(View view) {
        // initView must run first, because setListener uses the switch that initView looks up.
        // Restoring the saved state before the listener is attached also keeps that first setState
        // from opening the dialog.
        initView(view);
        setListener();
    }

    @Override
    public void refushData() {
        mHolder.tv_title.setText(mBody.getTitle());
    }

    public void setmHolder(IxtetoGeneralSettingFragmentAdapter.ViewTutorialHolder viewtutorialHolder, GeneralSettingBody itemData) {
        this.mHolder = viewtutorialHolder;
        this.mBody = itemData;
    }

    private void initView(View useAmapView) {
        mHolder.tv_title = (TextView) useAmapView.findViewById(R.id.tv_title);
        mHolder.tv_title.setText(R.string.map_use_amap);
        mHolder.mSlidingSwitch = (IxtetoSlidingSwitch) useAmapView.findViewById(R.id.custom_slidswitch);
        // Defaults to true, so the switch shows on when nothing has been saved yet.
        boolean isNeedOpenOnboarding = SharedPreferencesStore.getBoolean("ixteto_on_boarding", "key_ixteto_on_boarding", true);
        mHolder.mSlidingSwitch.setState(isNeedOpenOnboarding);
        useAmapView.setTag(mHolder);
    }

    private void setListener() {
        mHolder.mSlidingSwitch.setListener(new IxtetoSlidingSwitch.SlidingSwitchListener() {
            @Override
            public void onCheckChanged(int id, boolean state, boolean byCode) {
                // Nothing is saved when the switch turns on; only the dialog's OK handler writes
                // the three values.
                if (state) {
                    showResetOnboardingDialog();
                } else {
                    // Turning off needs no confirmation and clears all three copies immediately.
                    SharedPreferencesStore.saveBoolean("ixteto_on_boarding", "key_ixteto_on_boarding", false);
                    IxtetoSharedPreferencesUtils.setSpValueForBoolean(mContext, "IS_FIRST_BOOT", false);
                    IxtetoStarlinkApplication.isOpenOnboarding = false;
                }
            }
        });
    }

    private void showResetOnboardingDialog() {
        // Builds the dialog only once per item; later toggles reuse the same dialog and its
        // handlers.
        if (resetOnboardingDialog == null&&mContext!=null) {
            resetOnboardingDialog = new NotificationDialog(mContext);
            resetOnboardingDialog.setTitle(R.string.note, R.color.white)
                    .setContent(R.string.setting_general_go_through_onboarding)
                    .setOkClickListener(new OnNoContinuousClickListener() {
                        @Override
                        public void onNoContinuousClick(View v) {
                            SharedPreferencesStore.saveBoolean("ixteto_on_boarding", "key_ixteto_on_boarding", true);
                            IxtetoStarlinkApplication.isOpenOnboarding = true;
                            IxtetoSharedPreferencesUtils.setSpValueForBoolean(mContext, "IS_FIRST_BOOT", true);
                            // The switch is set on from code before the dialog is dismissed.
                            setSlidingSwitchState(true);
                            resetOnboardingDialog.dismissDialog();
                        }
                    })
                    .setCancelClickListener(new OnNoContinuousClickListener() {
                        @Override
                        public void onNoContinuousClick(View v) {
                            // Cancel puts the switch back to off and writes nothing, so each
                            // stored flag keeps the value it held before.
                            setSlidingSwitchState(false);
                            resetOnboardingDialog.dismissDialog();
                        }
                    });
        }
        // Shows the dialog only if it exists and is not already on screen, which also covers the
        // case where mContext was null.
        if (resetOnboardingDialog != null && !resetOnboardingDialog.isShowing()) {
            resetOnboardingDialog.showDialog();
        }
    }

    private void setSlidingSwitchState(boolean state) {
        mHolder.mSlidingSwitch.setState(state);
    }
}
