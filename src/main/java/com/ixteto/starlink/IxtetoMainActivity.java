/*
 * Hosts four top-level pages (home, media, shop, me) in a pager whose page follows the bottom bar,
 * keyed by FragmentType.value. onCreate must build the pager before initViews, which may jump to
 * the me page. initViews must assign the bottom bar before setListeners registers on it. Each
 * resume checks storage access, and clears FlightRecordFileManager once both checks pass. Back
 * presses go first to the static HomeFragment.homeFragment, then to a two-second double-press exit
 * that blanks three stored product SN keys.
 */
package com.ixteto.starlink;

import android.Manifest;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoSDKManager.IxtetoSDKManager;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.common.main.adapter.IxtetoMainActivityAdapter;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.main.enums.FragmentType;
import com.ixteto.starlink.common.main.fragment.HomeFragment;
import com.ixteto.starlink.common.main.widget.IxtetoMainBottomBar;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.PermissionUtils;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ToastUtils;
import com.ixteto.starlink.common.widget.MyHomeViewPager;
import com.ixteto.starlink.flightrecord.engine.FlightRecordFileManager;

/**
 * 应用主界面
 */
public class IxtetoMainActivity extends IxtetoBaseActivity {
    //主界面底部按钮
    private IxtetoMainBottomBar mBottomBar;

    //我的界面标识位
    public static final String PARAM_IXTETO_ME = "ixteto_mycentre";

    /**
     * Holds the time of the last back press that only showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    private long exitTime;// 退出时间(用于判断双击退出)

    public MyHomeViewPager homeViewPager;
    public IxtetoMainActivityAdapter adapter;
    /**
     * Set to false after the first storage request and never reset in this class, so later resumes
     * with a failing check do not ask again.
     */
    boolean canRequestStoragePermission = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(R.layout.activity_main));
        initViewPager();
        // 初始化
        initViews();
        // 设置监听
        setListeners();
    }

    @TargetApi(23)
    @Override
    protected void onResume() {
        super.onResume();
        if (PermissionUtils.checkPermissionIsInValid(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                PermissionUtils.checkPermissionIsInValid(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (canRequestStoragePermission){
                canRequestStoragePermission=false;
                // Request code 99 is what onRequestPermissionsResult matches. Only
                // WRITE_EXTERNAL_STORAGE is passed here, with a key string and two string
                // resources.
                PermissionUtils.requestPermissionIxteto(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 99, "com.ixteto.SDCARD_PERMISSION_NOTE_KEY", R.string.storage_permission, R.string.storage_permission_little_content);
            }
        } else {
            FlightRecordFileManager.getInstance().clear();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // 99 is the request code that onResume passes to requestPermissionIxteto.
            case 99:
                // The outcome is read by re-checking both permissions, not from grantResults, so
                // the clear happens only when both checks now pass.
                if (!PermissionUtils.checkPermissionIsInValid(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        !PermissionUtils.checkPermissionIsInValid(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    FlightRecordFileManager.getInstance().clear();
                }
                break;
            default:
                break;
        }
    }

    protected void initViews() {
        IxtetoStarlinkApplication.isSNNeedLaterTips = false;
        mBottomBar = (IxtetoMainBottomBar) findViewById(R.id.bottom_bar);

        // With no extra the default is the home value, so the pager stays on page 0. Only an extra
        // equal to the me value updates the bottom bar and moves the pager.
        if (getIntent().getIntExtra(PARAM_IXTETO_ME, FragmentType.HOME_FRAGMENT.value) == FragmentType.ME_FRAGMENT.value) {
            mBottomBar.updateUI(FragmentType.ME_FRAGMENT);
            switchFragment(FragmentType.ME_FRAGMENT);
          }
    }

    private void initViewPager() {
        homeViewPager = (MyHomeViewPager) findViewById(R.id.fragment_container);
        // With four pages, a limit of four on either side keeps every page's fragment alive once
        // it is created.
        homeViewPager.setOffscreenPageLimit(4);
        // switchFragment uses type.value as the page index, and IxtetoAutoActivateManager checks
        // pages 0 and 3. The order of this array must match those values.
        adapter = new IxtetoMainActivityAdapter(getSupportFragmentManager(), new FragmentType[]{FragmentType.HOME_FRAGMENT, FragmentType.MEDIA_FRAGMENT, FragmentType.SHOP_FRAGMENT, FragmentType.ME_FRAGMENT});
        homeViewPager.setAdapter(adapter);
        homeViewPager.setNoScroll(true);
    }

    protected void setListeners() {
        mBottomBar.setOnMainBottomBarListener(new IxtetoMainBottomBar.OnMainBottomBarListener() {

            @Override
            public void onFragmentType(FragmentType type) {
                switchFragment(type);
            }

        });
    }

    private synchronized void switchFragment(FragmentType type) {
        // type.value is used directly as the page index, and false skips the smooth-scroll
        // animation.
        homeViewPager.setCurrentItem(type.value, false);
    }

    @Override
    public void onBackPressed() {
        if (HomeFragment.homeFragment == null) {
            onBackPressedWithToast();
            return;
        }
        // A true return means the home fragment handled the press, so the activity neither toasts
        // nor exits.
        boolean dissmissed = HomeFragment.homeFragment.dissmissonboardingStartDialog();

        if (!dissmissed) {
            onBackPressedWithToast();
            return;
        }

    }

    private void onBackPressedWithToast() {
        // Example: a press at time t shows the toast and stores t. A press at t+1500 ms takes the
        // else branch and exits, while one at t+2500 ms toasts again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.showToast(ResourcesUtils.getString(R.string.app_exit));
            exitTime = System.currentTimeMillis();
        } else {
            // IxtetoAutoActivateManager writes these same three sp_mycenter keys after a
            // bind-status query.
            SharedPreferencesStore.saveString("sp_mycenter",
                    "sp_product_sn", "");
            SharedPreferencesStore.saveString("sp_mycenter",
                    "sp_product_bind_sn", "");
            SharedPreferencesStore.saveString("sp_mycenter",
                    "sp_product_bind_email", "");

            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IxtetoSDKManager.getInstance().exit();
    }
}
