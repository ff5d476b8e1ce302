/*
 * Runs a paged setup tutorial in one of three modes (full first-boot flow, short guideline review,
 * or drone setup) by filling a ViewPager with a mode-dependent subset of up to nine logical pages.
 * The mode comes from the launching intent's BOOT_MODE extra or, after recreation, from saved
 * state. It fixes a page offset that maps logical page numbers onto pager positions, and every
 * page check goes through that mapping. initData builds the fragment list the adapter reads,
 * reusing fragments the FragmentManager restored under their pager tags, and the page-change
 * listener then drives the title bar, dots, Next label and swipe locks. Fragments call back
 * through three interaction interfaces to skip the tutorial, unlock the region page, or swap the
 * last page between two device-setup fragments, and leaving the flow starts the main or school
 * activity and sets IS_FIRST_BOOT to false.
 */
package com.ixteto.starlink.aircraft.guide.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixteto.R;
import com.ixteto.sdk.utils.IxtetoSharedPreferencesUtils;
import com.ixteto.starlink.IxtetoMainActivity;
import com.ixteto.starlink.aircraft.guide.fragment.IxtetoTutorialHomeFragment;
import com.ixteto.starlink.aircraft.guide.fragment.IxtetoTutorialPageFiveFragment;
import com.ixteto.starlink.aircraft.guide.fragment.IxtetoTutorialPageFourFragment;
import com.ixteto.starlink.aircraft.guide.fragment.IxtetoTutorialPageOneFragment;
import com.ixteto.starlink.aircraft.guide.fragment.IxtetoTutorialPageSixFragment;
import com.ixteto.starlink.aircraft.guide.fragment.IxtetoTutorialPageThreeFragment;
import com.ixteto.starlink.aircraft.guide.fragment.IxtetoTutorialPageTwoFragment;
import com.ixteto.starlink.aircraft.guide.fragment.IxtetoTutorialRegionSelectFragment;
import com.ixteto.starlink.aircraft.guide.fragment.IxtetoTutorialSetUpPremiumFragment;
import com.ixteto.starlink.aircraft.guide.fragment.IxtetoTutorialSetUpXstarFragment;
import com.ixteto.starlink.aircraft.guide.widget.IxtetoTutorialViewPager;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ToastUtils;
import com.ixteto.starlink.common.utils.TransformUtils;
import com.ixteto.starlink.common.widget.IxtetoTextView;
import com.ixteto.starlink.common.widget.NotificationDialog;
import com.ixteto.starlink.school.view.activity.SchoolActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class IxtetoNewTutorialActivity extends IxtetoBaseActivity implements IxtetoTutorialHomeFragment.HomeUserInteraction
        , IxtetoTutorialRegionSelectFragment.RegionSelectUserInteraction
        , IxtetoTutorialPageSixFragment.PageSixUserInteraction {
    /**
     * Number of progress dots in the bottom bar: logical pages 1 to 6 and page 8 each own one dot,
     * while the home page (0) and page 7 hide the bars.
     */
    private static final int PAGE_NUM = 7;

    /**
     * Values of the BOOT_MODE intent extra; each one selects which logical pages are loaded and
     * the offset applied to them in initModeParams.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_REVIEW_GUIDELINES = 1;
    public static final int MODE_SET_UP_DRONE = 2;
    /**
     * -1 means the activity was started fresh; after recreation it holds the saved mode, and any
     * other value makes initData look up existing fragments instead of creating new ones.
     */
    private int lastBootMode = -1;

    private int bootMode;

    private IxtetoTutorialViewPager mPager;
    private ViewGroup bottomBar;
    private ViewGroup titleBar;
    private IxtetoTextView tvTitle;
    private ImageView ivDivideLine;
    private LinearLayout btnBack;
    private LinearLayout btnNext;
    private IxtetoTextView tvNext;
    /**
     * One view per dot, filled in initView; array index equals the position passed to
     * setDotSelected.
     */
    private ImageView[] ivDot = new ImageView[PAGE_NUM];

    /**
     * Both dialogs are built lazily on first use and then reused; onBackPressed dismisses an open
     * one before paging back.
     */
    private NotificationDialog expConfirmDialog;
    private NotificationDialog tellDeviceDialog;

    IxtetoTutorialHomeFragment homeFragment;
    IxtetoTutorialPageOneFragment pageOneFragment;
    IxtetoTutorialRegionSelectFragment regionSelectFragment;
    IxtetoTutorialPageTwoFragment pageTwoFragment;
    IxtetoTutorialPageThreeFragment pageThreeFragment;
    IxtetoTutorialPageFourFragment pageFourFragment;
    IxtetoTutorialPageFiveFragment pageFiveFragment;
    IxtetoTutorialPageSixFragment pageSixFragment;
    IxtetoTutorialSetUpPremiumFragment pagePremiumFragment;
    IxtetoTutorialSetUpXstarFragment pageXstarFragment;


    /**
     * Added to a logical page number (0 home through 8 device setup) to get its pager position: 0
     * in normal mode, -1 in review mode (page 1 sits at position 0), -3 in set-up mode (page 3
     * sits at position 0).
     */
    private int pageOffsetNum = 0;
    /**
     * Same mapping for the mode recorded in saved state, used only to rebuild the fragment tags of
     * the previous instance.
     */
    private int backUpPageOffset = 0;

    /**
     * Pages the adapter serves, in order; list index equals pager position, so the list must stay
     * in step with pageOffsetNum.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();


    /**
     * Gates leaving the region page by Next or by swiping right; set from the restored fragment's
     * selection in initData and set to true by onTextChanged.
     */
    public boolean regionSelectCanGoNext = false;
    //页面是否在完全静止状态
    private boolean pagerIdle = true;

    /**
     * Time of the last exit-hint toast; a second back press on the first page within 2000 ms of it
     * lets the activity close in normal mode.
     */
    private long exitTime = 0;

    private IxtetoTutorialPagerAdapter mAdapter;


    /**
     * Stores the current mode so a recreated activity rebuilds the same page set and can find the
     * fragments the FragmentManager restores under their old tags.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("LAST_BOOT_MODE", bootMode);
    }

    /**
     * Order matters: the mode must be known before initModeParams computes offsets, views must
     * exist before initData touches the pager and dots, and listeners are attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getAdapterView(R.layout.activity_tutorial_main));
        // Saved state wins over the intent extra, so a recreated activity keeps its mode and marks
        // itself restored through lastBootMode.
        if (savedInstanceState != null) {
            lastBootMode = savedInstanceState.getInt("LAST_BOOT_MODE");
            bootMode = lastBootMode;
        } else {
            // A missing extra falls back to normal mode.
            bootMode = getIntent().getIntExtra("BOOT_MODE", MODE_NORMAL);
        }
        initModeParams();
        initView();
        initData();
        setListener();
    }

    /**
     * 根据bootMode不同而不同
     */
    private void initModeParams() {
        // A mode matching no case leaves pageOffsetNum at 0.
        switch (bootMode) {
            case MODE_NORMAL: {
                pageOffsetNum = 0;
                break;
            }
            case MODE_REVIEW_GUIDELINES: {
                pageOffsetNum = -1;
                break;
            }
            case MODE_SET_UP_DRONE: {
                pageOffsetNum = -3;
                break;
            }
        }

        // On a fresh start lastBootMode is -1 and matches no case, so backUpPageOffset keeps 0; it
        // is only read when lastBootMode is not -1.
        switch (lastBootMode) {
            case MODE_NORMAL: {
                backUpPageOffset = 0;
                break;
            }
            case MODE_REVIEW_GUIDELINES: {
                backUpPageOffset = -1;
                break;
            }
            case MODE_SET_UP_DRONE: {
                backUpPageOffset = -3;
                break;
            }
        }
    }


    /**
     * Picks a tablet (2048×1536) or phone (1080×1920) design size for ScreenAdapterUtils, which
     * returns the inflated layout handed to setContentView.
     */
    private View getAdapterView(int layoutID) {
        return TransformUtils.isTablet()
                ? ScreenAdapterUtils.getInstance(this, 2048, 1536).adapterViewWH(layoutID)
                : ScreenAdapterUtils.getInstance(this, 1080, 1920, 1).adapterViewWH(layoutID);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mPager = (IxtetoTutorialViewPager) findViewById(R.id.tutorial_main_container);
        bottomBar = (ViewGroup) findViewById(R.id.tutorial_main_bottom_bar);
        titleBar = (ViewGroup) findViewById(R.id.tutorial_main_title_bar);
        tvTitle = (IxtetoTextView) findViewById(R.id.tutorial_title_bar_content);
        ivDivideLine = (ImageView) findViewById(R.id.tutorial_main_divide_line);
        btnBack = (LinearLayout) findViewById(R.id.tutorial_main_ll_back);
        btnNext = (LinearLayout) findViewById(R.id.tutorial_main_ll_next);
        tvNext = (IxtetoTextView) findViewById(R.id.tutorial_main_ll_next_text);

        ivDot[0] = (ImageView) findViewById(R.id.tutorial_bottom_bar_dot0);
        ivDot[1] = (ImageView) findViewById(R.id.tutorial_bottom_bar_dot1);
        ivDot[2] = (ImageView) findViewById(R.id.tutorial_bottom_bar_dot2);
        ivDot[3] = (ImageView) findViewById(R.id.tutorial_bottom_bar_dot3);
        ivDot[4] = (ImageView) findViewById(R.id.tutorial_bottom_bar_dot4);
        ivDot[5] = (ImageView) findViewById(R.id.tutorial_bottom_bar_dot5);
        ivDot[6] = (ImageView) findViewById(R.id.tutorial_bottom_bar_dot6);

        //根据bootMode去除多余的小点
        switch (bootMode) {
            // Review mode loads only pages 1 and 2, so only dots 0 and 1 remain; set-up mode loads
            // pages 3 to 8, so dots 0 and 1 go; normal mode keeps all seven.
            case MODE_REVIEW_GUIDELINES: {
                ivDot[2].setVisibility(View.GONE);
                ivDot[3].setVisibility(View.GONE);
                ivDot[4].setVisibility(View.GONE);
                ivDot[5].setVisibility(View.GONE);
                ivDot[6].setVisibility(View.GONE);
                break;
            }
            case MODE_SET_UP_DRONE: {
                ivDot[0].setVisibility(View.GONE);
                ivDot[1].setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * 根据页面来设置Bar的显隐
     */
    private void setBarVisible(boolean isVisible) {
        if (isVisible) {
            bottomBar.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
            ivDivideLine.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);
            ivDivideLine.setVisibility(View.GONE);
        }
    }

    /**
     * 根据页码的相对偏移量，返回当前bootMode下正确的页码num
     */
    private int numWithPageOffset(int num) {
        // Example in set-up mode: logical page 8 gives -3 + 8 = 5, the last position. Pages a mode
        // does not load map to a negative position or one past the list, so checks against them
        // never match.
        return pageOffsetNum + num;
    }

    /**
     * 根据页码，备份数据恢复时计算正确的偏移量
     */
    private int numWithBackUpOffset(int num) {
        // Equals numWithPageOffset whenever bootMode equals lastBootMode, which onCreate ensures
        // on restore.
        return backUpPageOffset + num;
    }

    /**
     * 设置显示指定位置的底部小黑点
     */
    private void setDotSelected(int pos) {
        // Out-of-range positions are ignored; otherwise all seven dots are reset first so exactly
        // one shows as selected, including dots hidden by the mode.
        if (pos < 0 || pos > PAGE_NUM - 1) {
            return;
        }
        for (int i = 0; i <= PAGE_NUM - 1; i++) {
            ivDot[i].setImageDrawable(getResources().getDrawable(R.mipmap.tutorial_page_unselected_dot));
        }
        ivDot[pos].setImageDrawable(getResources().getDrawable(R.mipmap.tutorial_page_selected_dot));
    }


    /**
     * 初始化Fragment
     */
    private void initData() {
        // Rebuilt from scratch; each block below appends in pager order, so the order of the
        // blocks defines the page positions.
        fragmentList.clear();

        //初始化图文引导页面0的fragment
        if (bootMode == MODE_NORMAL) {
            // After recreation the FragmentManager has already restored the pager's fragments
            // under tags built from container id and position, and FragmentPagerAdapter reattaches
            // a fragment it finds by tag instead of calling getItem, so the list must hold those
            // same instances for the activity's calls to reach the shown pages.
            if (lastBootMode != -1) {
                String fragmentTag = getFragmentTag(R.id.tutorial_main_container,
                        numWithBackUpOffset(0));
                // A fragment of another type under that tag makes the cast throw; the catch leaves
                // the field null, so a new fragment is created below.
                try {
                    homeFragment = (IxtetoTutorialHomeFragment)
                            getSupportFragmentManager().findFragmentByTag(fragmentTag);
                } catch (Exception e) {
                    // Shown when the fragment found at the home position is not a home fragment.
                    ToastUtils.showToast("not normal mode!");
                    e.printStackTrace();
                }
            }

            if (homeFragment == null) {
                homeFragment = new IxtetoTutorialHomeFragment();
            }
            fragmentList.add(homeFragment);
        }

        //初始化图文引导页面1的fragment
        if (bootMode != MODE_SET_UP_DRONE) {
            // Pages 1 and 2 load in normal and review modes only.
            if (lastBootMode != -1) {
                String fragmentTag = getFragmentTag(R.id.tutorial_main_container,
                        numWithBackUpOffset(1));
                try {
                    pageOneFragment = (IxtetoTutorialPageOneFragment)
                            getSupportFragmentManager().findFragmentByTag(fragmentTag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (pageOneFragment == null) {
                pageOneFragment = new IxtetoTutorialPageOneFragment();
            }
            fragmentList.add(pageOneFragment);

            if (lastBootMode != -1) {
                String fragmentTag = getFragmentTag(R.id.tutorial_main_container,
                        numWithBackUpOffset(2));
                try {
                    regionSelectFragment = (IxtetoTutorialRegionSelectFragment)
                            getSupportFragmentManager().findFragmentByTag(fragmentTag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (regionSelectFragment == null) {
                regionSelectFragment = new IxtetoTutorialRegionSelectFragment();
            }
            fragmentList.add(regionSelectFragment);
            // A restored region fragment may already hold a selection, which unlocks Next; -1 is
            // treated as no selection.
            regionSelectCanGoNext = regionSelectFragment.getSelectPosition() != -1;
        }


        if (bootMode != MODE_REVIEW_GUIDELINES) {
            // Pages 3 to 8 load in normal and set-up modes only.
            if (lastBootMode != -1) {
                String fragmentTag = getFragmentTag(R.id.tutorial_main_container,
                        numWithBackUpOffset(3));
                try {
                    pageTwoFragment = (IxtetoTutorialPageTwoFragment)
                            getSupportFragmentManager().findFragmentByTag(fragmentTag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (pageTwoFragment == null) {
                pageTwoFragment = new IxtetoTutorialPageTwoFragment();
            }
            fragmentList.add(pageTwoFragment);

            if (lastBootMode != -1) {
                String fragmentTag = getFragmentTag(R.id.tutorial_main_container,
                        numWithBackUpOffset(4));
                try {
                    pageThreeFragment = (IxtetoTutorialPageThreeFragment)
                            getSupportFragmentManager().findFragmentByTag(fragmentTag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (pageThreeFragment == null) {
                pageThreeFragment = new IxtetoTutorialPageThreeFragment();
            }
            fragmentList.add(pageThreeFragment);

            if (lastBootMode != -1) {
                String fragmentTag = getFragmentTag(R.id.tutorial_main_container,
                        numWithBackUpOffset(5));
                try {
                    pageFourFragment = (IxtetoTutorialPageFourFragment)
                            getSupportFragmentManager().findFragmentByTag(fragmentTag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (pageFourFragment == null) {
                pageFourFragment = new IxtetoTutorialPageFourFragment();
            }
            fragmentList.add(pageFourFragment);

            if (lastBootMode != -1) {
                String fragmentTag = getFragmentTag(R.id.tutorial_main_container,
                        numWithBackUpOffset(6));
                try {
                    pageFiveFragment = (IxtetoTutorialPageFiveFragment)
                            getSupportFragmentManager().findFragmentByTag(fragmentTag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (pageFiveFragment == null) {
                pageFiveFragment = new IxtetoTutorialPageFiveFragment();
            }
            fragmentList.add(pageFiveFragment);

            if (lastBootMode != -1) {
                String fragmentTag = getFragmentTag(R.id.tutorial_main_container,
                        numWithBackUpOffset(7));
                try {
                    pageSixFragment = (IxtetoTutorialPageSixFragment)
                            getSupportFragmentManager().findFragmentByTag(fragmentTag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (pageSixFragment == null) {
                pageSixFragment = new IxtetoTutorialPageSixFragment();
            }
            fragmentList.add(pageSixFragment);

            //第八页根据选择的机型来设置展示哪种机型。
            //Premium
            boolean pageEightAndNineAdded = false;
            // Logical page 8 holds either device fragment. Both lookups use the same tag, so at
            // most one finds a match, and the cast for the other type fails into its catch.
            if (lastBootMode != -1) {
                String fragmentTag = getFragmentTag(R.id.tutorial_main_container,
                        numWithBackUpOffset(8));
                try {
                    pagePremiumFragment = (IxtetoTutorialSetUpPremiumFragment)
                            getSupportFragmentManager().findFragmentByTag(fragmentTag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A fragment that was not restored is created but not added yet, so it is ready for
            // onPremiumClick.
            if (pagePremiumFragment == null) {
                pagePremiumFragment = new IxtetoTutorialSetUpPremiumFragment();
            } else {
                fragmentList.add(pagePremiumFragment);
                pageEightAndNineAdded = true;
            }

            //X-star
            if (lastBootMode != -1) {
                String fragmentTag = getFragmentTag(R.id.tutorial_main_container,
                        numWithBackUpOffset(8));
                try {
                    pageXstarFragment = (IxtetoTutorialSetUpXstarFragment)
                            getSupportFragmentManager().findFragmentByTag(fragmentTag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (pageXstarFragment == null) {
                pageXstarFragment = new IxtetoTutorialSetUpXstarFragment();
            } else {
                fragmentList.add(pageXstarFragment);
                pageEightAndNineAdded = true;
            }

            // On a fresh start, or when nothing was restored, the Premium page fills the last slot
            // by default until page 7's choice replaces it.
            if (!pageEightAndNineAdded) {
                fragmentList.add(pagePremiumFragment);
            }
        }

        // The adapter reads fragmentList by reference, so later list edits appear after
        // notifyDataSetChanged.
        mAdapter = new IxtetoTutorialPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        // The page-change listener is attached only after setCurrentItem(0) below, so the first
        // page's bar, title and dot state is set here by hand; normal mode starts on the home
        // page, which hides the bars.
        switch (bootMode) {
            case MODE_NORMAL: {
                setBarVisible(false);
                break;
            }
            case MODE_REVIEW_GUIDELINES: {
                setBarVisible(true);
                tvTitle.setText(R.string.tutorial_title_bar_content1);
                mPager.setCanRightScroll(true);
                setDotSelected(0);

                //本地不是最后一页且在回到最后一页时，设置NEXT键为DONE
                if (mPager.getCurrentItem() == 1) {
                    // Position 1 is the last of the two review pages, so Next reads Done there.
                    tvNext.setText(R.string.tutorial_main_button_done);
                }
                break;
            }
            case MODE_SET_UP_DRONE: {
                setBarVisible(true);
                tvTitle.setText(R.string.tutorial_title_bar_content2);
                mPager.setCanRightScroll(true);
                setDotSelected(2);
                //本地不是最后一页且在回到最后一页时，设置NEXT键为DONE
                if (mPager.getCurrentItem() == 5) {
                    // Position 5 is the last of the six set-up pages.
                    tvNext.setText(R.string.tutorial_main_button_done);
                }
                break;
            }
        }
        // Always starts at the first loaded page, including after recreation.
        mPager.setCurrentItem(0);
        mPager.setOnPageChangeListener(new IxtetoTutorialPageChangeListener());
    }

    /**
     * 设置各个控件的监听
     */
    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled for 300 ms after each tap so rapid taps cannot skip several pages or
                // start the next activity twice.
                btnBack.setEnabled(false);
                if (mPager != null) {
                    // In review and set-up modes the first position has no earlier page, so Back
                    // leaves to SchoolActivity and sets IS_FIRST_BOOT to false; in normal mode
                    // position 0 is the home page, whose bars are hidden.
                    if ((bootMode == MODE_REVIEW_GUIDELINES || bootMode == MODE_SET_UP_DRONE)
                            && mPager.getCurrentItem() == 0) {
                        startActivity(new Intent(IxtetoNewTutorialActivity.this, SchoolActivity.class));
                        IxtetoSharedPreferencesUtils.setSpValueForBoolean(IxtetoNewTutorialActivity.this,
                                "IS_FIRST_BOOT", false);
                        finish();
                    } else {
                        mPager.setCurrentItem(mPager.getCurrentItem() - 1);
                    }
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnBack.setEnabled(true);
                    }
                }, 300);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnNext.setEnabled(false);
                // The last page is checked first: in normal mode position 8 opens the main screen,
                // and in set-up mode position 5 returns to SchoolActivity. Review mode never
                // reaches position 7 because it has only two pages.
                if (mPager == null) {
                    // 不处理翻页，只恢复按钮
                } else if (mPager.getCurrentItem() == numWithPageOffset(8)) {
                    if (bootMode == MODE_NORMAL) {
                        Intent intent = new Intent(IxtetoNewTutorialActivity.this, IxtetoMainActivity.class);
                        startActivity(intent);
                        IxtetoSharedPreferencesUtils.setSpValueForBoolean(IxtetoNewTutorialActivity.this,
                                "IS_FIRST_BOOT", false);
                        finish();
                    } else if (bootMode == MODE_SET_UP_DRONE) {
                        startActivity(new Intent(IxtetoNewTutorialActivity.this, SchoolActivity.class));
                        IxtetoSharedPreferencesUtils.setSpValueForBoolean(IxtetoNewTutorialActivity.this,
                                "IS_FIRST_BOOT", false);
                        finish();
                    }
                } else {
                    // Region page (position 2 in normal mode, 1 in review; it maps to -1 in set-up
                    // mode and never matches): normal mode advances only once a region is chosen,
                    // and review mode treats Next as Done.
                    if (mPager.getCurrentItem() == numWithPageOffset(2)) {
                        if (bootMode == MODE_NORMAL) {
                            if (regionSelectCanGoNext) {
                                mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                            } else {
                                ToastUtils.showToast(getResources().getString(R.string.tutorial_select_region_tip));
                            }
                        } else if (bootMode == MODE_REVIEW_GUIDELINES) {
                            startActivity(new Intent(IxtetoNewTutorialActivity.this, SchoolActivity.class));
                            IxtetoSharedPreferencesUtils.setSpValueForBoolean(IxtetoNewTutorialActivity.this,
                                    "IS_FIRST_BOOT", false);
                            finish();
                        }
                    } else {
                        mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                    }
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnNext.setEnabled(true);
                    }
                }, 300);
            }
        });

        mPager.setInteraction(new IxtetoTutorialViewPager.ViewPagerInteraction() {
            @Override
            public void onRightScroll() {
                // Called by the custom pager through its interaction hook; on the region page in
                // normal mode it shows the select-region tip, but only while the pager is idle so
                // the tip is not raised mid-scroll.
                if (mPager.getCurrentItem() == pageOffsetNum + 2) {
                    if (pagerIdle && bootMode == MODE_NORMAL) {
                        ToastUtils.showToast(getResources().getString(R.string.tutorial_select_region_tip));
                    }
                }
            }
        });

    }

    public int getBootMode() {
        return bootMode;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //设置屏幕方向
        if (TransformUtils.isTablet()) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
        hideNavigationBar();
    }

    /**
     * Handled in priority order: close the region popup, then an open dialog, then step back one
     * page; only on the first position does the press leave the activity.
     */
    @Override
    public void onBackPressed() {
        if (bootMode != MODE_SET_UP_DRONE) {
            if (mPager.getCurrentItem() == numWithPageOffset(2)
                    && regionSelectFragment != null
                    && regionSelectFragment.pwIsShowing()) {
                regionSelectFragment.dismissPw();
                return;
            }
        }

        if (expConfirmDialog != null && expConfirmDialog.isShowing()) {
            expConfirmDialog.dismissDialog();
        } else if (tellDeviceDialog != null && tellDeviceDialog.isShowing()) {
            tellDeviceDialog.dismissDialog();
        } else {
            if (mPager.getCurrentItem() > 0) {
                mPager.setCurrentItem(mPager.getCurrentItem() - 1);
            } else if (bootMode == MODE_NORMAL && System.currentTimeMillis() - exitTime > 2000) {
                ToastUtils.showToast(getResources().getString(R.string.app_exit));
                exitTime = System.currentTimeMillis();
            } else {
                super.onBackPressed();
            }
        }
    }


    //HomeUserInteraction
    @Override
    public void onPositiveClick() {
        if (expConfirmDialog == null) {
            expConfirmDialog = new NotificationDialog(this, R.layout.dialog_tutorial_skip_tutorial, true);
            expConfirmDialog.setOutterBackground(R.color.white_90);
            expConfirmDialog.getDialogView().findViewById(R.id.tutorial_tv_cancel).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPager.setCurrentItem(1);
                            expConfirmDialog.dismissDialog();
                        }
                    }
            );
            expConfirmDialog.getDialogView().findViewById(R.id.tutorial_tv_ok).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            expConfirmDialog.dismissDialog();
                            SharedPreferencesStore.saveBoolean("ixteto_on_boarding", "key_ixteto_on_boarding", false);
                            IxtetoStarlinkApplication.isNeedShowOnboardingView = false;

                            Intent intent = new Intent(IxtetoNewTutorialActivity.this, IxtetoMainActivity.class);
                            startActivity(intent);
                            IxtetoSharedPreferencesUtils.setSpValueForBoolean(IxtetoNewTutorialActivity.this,
                                    "IS_FIRST_BOOT", false);
                            finish();
                        }
                    }
            );
        }
        expConfirmDialog.show();
    }

    //HomeUserInteraction
    @Override
    public void onNegativeClick() {
        mPager.setCurrentItem(1);
    }

    //RegionSelectUserInteraction
    @Override
    public void onTextChanged() {
        if (bootMode != MODE_SET_UP_DRONE) {
            if (mPager.getCurrentItem() == numWithPageOffset(2)) {
                regionSelectCanGoNext = true;
                mPager.setCanRightScroll(true);
            }
        }
    }


    //PageSixUserInteraction
    @Override
    public void onPremiumClick() {
        while (bootMode != MODE_REVIEW_GUIDELINES && fragmentList.size() > numWithPageOffset(8)) {
            fragmentList.remove(numWithPageOffset(8));
        }
        fragmentList.add(pagePremiumFragment);
        mAdapter.notifyDataSetChanged();
        mPager.setCurrentItem(numWithPageOffset(8));
    }

    //PageSixUserInteraction
    @Override
    public void onXstarClick() {
        while (bootMode != MODE_REVIEW_GUIDELINES && fragmentList.size() > numWithPageOffset(8)) {
            fragmentList.remove(numWithPageOffset(8));
        }
        fragmentList.add(pageXstarFragment);
        mAdapter.notifyDataSetChanged();
        mPager.setCurrentItem(numWithPageOffset(8));
    }

    //PageSixUserInteraction
    @Override
    public void onTellDeviceClick() {
        if (tellDeviceDialog == null) {
            tellDeviceDialog = new NotificationDialog(this,
                    R.layout.dialog_tutorial_tell_device_type, true);
            tellDeviceDialog.setOutterBackground(R.color.white_90);
            tellDeviceDialog.getDialogView().findViewById(R.id.tutorial_tv_tell_device_ok).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tellDeviceDialog.dismissDialog();
                        }
                    }
            );
        }
        if (!tellDeviceDialog.isShowing()) {
            tellDeviceDialog.show();
        }
    }


    /**
     * Serves fragmentList entries by position. FragmentPagerAdapter keeps created fragments
     * attached under position-based tags, which is why the device-setup slot needs the overrides
     * below before its content can change.
     */
    private class IxtetoTutorialPagerAdapter extends FragmentPagerAdapter {

        public IxtetoTutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        /**
         * 重写此方法防止创建fragment时，变换后，fragment状态没有恢复注销到旧的页面上去
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (bootMode != MODE_REVIEW_GUIDELINES && position == numWithPageOffset(8)) {
                removeFragment(container, position);
            }
            return super.instantiateItem(container, position);
        }

        /**
         * executePendingTransactions applies the removal immediately, so the tag lookup in
         * super.instantiateItem no longer finds the old fragment.
         */
        private void removeFragment(ViewGroup container, int index) {
            String tag = getFragmentTag(container.getId(), index);
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            // 根据对应的ID，找到fragment，删除
            if (fragment != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(fragment);
                ft.commit();
                getSupportFragmentManager().executePendingTransactions();
            }
        }

        /**
         * 配合notifyDatasetChanged()更新ViewPager界面的重要方法，
         * 此处对机型设置页面直接返回POSITION_NONE，使其重新加载。
         **/
        @Override
        public int getItemPosition(Object object) {
            if (object instanceof IxtetoTutorialSetUpXstarFragment ||
                    object instanceof IxtetoTutorialSetUpPremiumFragment) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    /**
     * Calls FragmentPagerAdapter's private static makeFragmentName by reflection to rebuild the
     * tag the adapter gives a fragment for a container and item id. The default item id is the
     * position, so index is the pager position. The receiver is ignored because the method is
     * static, reflection widens the Integer index to the long parameter, and any failure is
     * printed and yields an empty tag.
     */
    private String getFragmentTag(int viewId, int index) {
        String tag = "";
        try {
            Class<FragmentPagerAdapter> fragmentPagerAdapterClass = FragmentPagerAdapter.class;
            Class<?>[] parameterTypes = {
                    Integer.TYPE,
                    Long.TYPE
            };
            Method method = fragmentPagerAdapterClass.getDeclaredMethod("makeFragmentName", parameterTypes);
            method.setAccessible(true);
            tag = (String) method.invoke(this, new Object[]{Integer.valueOf(viewId), Integer.valueOf(index)});
        } catch (Exception e) {
            e.printStackTrace();
            tag = "";
        }
        return tag;
    }

    /**
     * Keeps pagerIdle current and, on each selection, sets the bars, title, Next label, dot and
     * allowed swipe directions for the logical page at that position.
     */
    private class IxtetoTutorialPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Dragging and settling both count as not idle.
            pagerIdle = (state == ViewPager.SCROLL_STATE_IDLE);
        }

        @Override
        public void onPageSelected(int position) {
            // Home page: no bars and no swiping in either direction; it is left only through the
            // home fragment's callbacks.
            if (position == numWithPageOffset(0)) {
                setBarVisible(false);
                mPager.setCanLeftScroll(false);
                mPager.setCanRightScroll(false);
                tvNext.setText(R.string.tutorial_main_button_next);
            } else if (position == numWithPageOffset(1)) {
                setBarVisible(true);
                tvTitle.setText(R.string.tutorial_title_bar_content1);
                mPager.setCanLeftScroll(false);
                mPager.setCanRightScroll(true);
                tvNext.setText(R.string.tutorial_main_button_next);
                setDotSelected(0);
            } else if (position == numWithPageOffset(2)) {
                setBarVisible(true);
                tvTitle.setText(R.string.tutorial_title_bar_content1);
                setDotSelected(1);
                mPager.setCanLeftScroll(true);
                if (bootMode == MODE_REVIEW_GUIDELINES) {
                    tvNext.setText(R.string.tutorial_main_button_done);
                } else {
                    tvNext.setText(R.string.tutorial_main_button_next);
                }
                if (regionSelectCanGoNext) {
                    mPager.setCanRightScroll(true);
                } else {
                    mPager.setCanRightScroll(false);
                }
            } else if (position == numWithPageOffset(3)) {
                setBarVisible(true);
                tvTitle.setText(R.string.tutorial_title_bar_content2);
                mPager.setCanLeftScroll(true);
                mPager.setCanRightScroll(true);
                tvNext.setText(R.string.tutorial_main_button_next);
                setDotSelected(2);
            } else if (position == numWithPageOffset(4)) {
                setBarVisible(true);
                tvTitle.setText(R.string.tutorial_title_bar_content2);
                mPager.setCanLeftScroll(true);
                mPager.setCanRightScroll(true);
                setDotSelected(3);
            } else if (position == numWithPageOffset(5)) {
                setBarVisible(true);
                tvTitle.setText(R.string.tutorial_title_bar_content2);
                mPager.setCanLeftScroll(true);
                mPager.setCanRightScroll(true);
                tvNext.setText(R.string.tutorial_main_button_next);
                setDotSelected(4);
            } else if (position == numWithPageOffset(6)) {
                setBarVisible(true);
                tvTitle.setText(R.string.tutorial_title_bar_content2);
                mPager.setCanLeftScroll(true);
                mPager.setCanRightScroll(true);
                tvNext.setText(R.string.tutorial_main_button_next);
                setDotSelected(5);
            } else if (position == numWithPageOffset(7)) {
                setBarVisible(false);
                mPager.setCanLeftScroll(true);
                mPager.setCanRightScroll(false);
                tvNext.setText(R.string.tutorial_main_button_next);
            } else if (position == numWithPageOffset(8)) {
                setBarVisible(true);
                tvTitle.setText(R.string.tutorial_title_bar_content2);
                mPager.setCanLeftScroll(true);
                mPager.setCanRightScroll(false);
                if (bootMode == MODE_SET_UP_DRONE) {
                    tvNext.setText(R.string.tutorial_main_button_done);
                } else {
                    tvNext.setText(R.string.tutorial_main_button_next);
                }
                setDotSelected(6);
            }
        }
    }
}
