/*
 * Splash screen that shows the welcome layout. After 1500 ms it initializes IxtetoSDKManager and
 * opens either the tutorial or the main activity, depending on the stored first-boot flag. While
 * the delay runs, it stores the self-check flag and resets two onboarding flags on the application
 * class.
 */
package com.ixteto.starlink.common.main.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoSDKManager.IxtetoSDKManager;
import com.ixteto.sdk.utils.IxtetoSharedPreferencesUtils;
import com.ixteto.starlink.IxtetoMainActivity;
import com.ixteto.starlink.aircraft.guide.activity.IxtetoNewTutorialActivity;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

/**
 * 启动Activity
 */
public class IxtetoWelcomeActivity extends IxtetoBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(R.layout.activity_welcome));

        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // SDK init runs inside the delayed task, after the layout is shown and before the
                // next activity starts.
                IxtetoSDKManager.getInstance().init();
                startActivity(new Intent(IxtetoWelcomeActivity.this, getIsFirstBoot() ? IxtetoNewTutorialActivity.class : IxtetoMainActivity.class));
                IxtetoWelcomeActivity.this.finish();
            }
        }, 1500L);

        SharedPreferencesStore.saveBoolean("key_ixteto_self_checking_first", "ixteto_self_checking_first", true);

        //重置变量
        IxtetoStarlinkApplication.isOpenOnboarding = false;
        IxtetoStarlinkApplication.isFirstOnboardingDialogShow = false;

    }

    /**
     * 是否首次启动
     */
    private boolean getIsFirstBoot() {
        // Reads IS_FIRST_BOOT with a default of true, so when nothing is stored the tutorial
        // opens; this screen never writes the flag.
        return IxtetoSharedPreferencesUtils.getSpValueForBoolean(IxtetoWelcomeActivity.this, "IS_FIRST_BOOT", true);
    }

}
