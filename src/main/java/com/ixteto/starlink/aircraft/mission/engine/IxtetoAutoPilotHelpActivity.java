/*
 * Shows a paged help screen for three flight modes (orbit, follow, waypoint). It has a popup list
 * for switching mode and a segmented control that relabels the stick diagrams for three stick
 * standards. onCreate builds every mode's pages and strings up front, then wires the listeners.
 * Each mode owns three parallel lists (page views, titles, descriptions), which are swapped
 * together into viewList, textList and textChildList. Page changes drive onPageSelected, which
 * reads those active lists. A static flag in MissionConstant stays true from creation until
 * destruction.
 */
package com.ixteto.starlink.aircraft.mission.engine;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.mission.adapter.AutoPilotHelpModesAdapter;
import com.ixteto.starlink.aircraft.mission.adapter.AutoPilotHelpPagerAdapter;
import com.ixteto.starlink.common.engine.WeakHandler;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.IxtetoSegmentedGroup;
import com.ixteto.starlink.common.widget.circleindicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能飞行帮助页:环绕/跟随/航点三种模式的分页说明及摇杆操作示意
 */
public class IxtetoAutoPilotHelpActivity extends IxtetoBaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Popup entries in the order around, follow, fly-point; a tapped row's position is both the
     * index read here and the mode number set in switchAutoPilotHelpMode.
     */
    private List<String> switchTitleList;
    /**
     * viewList aliases one of the three per-mode view lists; reassigning it changes nothing on
     * screen until it is passed to the pager adapter again.
     */
    private ArrayList<View> viewList, orbitViewList, followViewList, waypointViewList;
    /**
     * onPageSelected indexes textList and textChildList with the same position, so each mode's
     * view, title and description lists must keep equal sizes (orbit 3, follow 2, waypoint 3). The
     * last entry of textChildList1/2/3 is overwritten by the stick-standard handlers.
     */
    private ArrayList<String> textList, textChildList, textChildList1, textChildList2, textChildList3, orbitTextlist, followTextList, waypointTextList;
    private ViewPager mViewPager;
    private CircleIndicator indicator;
    private IxtetoSegmentedGroup mSegmentedGroup;
    private AutoPilotHelpPagerAdapter mPagerAdapter;
    private String switchString;
    private ListView modeList;
    private RadioButton orbitUsa;
    /**
     * mode is 0, 1 or 2 for the orbit, follow and waypoint lists; the stick handlers read it to
     * pick the description they show at once.
     */
    private int mode, lastPosition;
    private RelativeLayout rl_mode_switcher;
    private TextView tv_mode_title, helpTitleText, helpTitleDescText;
    /**
     * Direction labels for both sticks on the orbit stick page; bound once in loadOrbitDatas and
     * relabelled by every stick handler.
     */
    private TextView orbit_left_top, orbit_left_down, orbit_left_left, orbit_left_right,
            orbit_right_top, orbit_right_down, orbit_right_left, orbit_right_right;
    /**
     * Same direction labels for the follow stick page, bound once in loadFollowDatas.
     */
    private TextView follow_left_top, follow_left_down, follow_left_left, follow_left_right,
            follow_right_top, follow_right_down, follow_right_left, follow_right_right;
    /**
     * Names the stick that adjusts waypoint speed: right stick text for the USA standard, left
     * stick text for the other two.
     */
    private TextView waypoint_speed_adjust;
    /**
     * The Chinese standard shows the course arrows and hides the ccw/cw icons on both stick pages;
     * the USA and Japanese standards do the reverse.
     */
    private ImageView follow_ccw, follow_cw, orbit_ccw, orbit_cw, follow_course_left, follow_course_right, img_course_left, img_course_right;
    /**
     * Arrow turned by rAnimation when the mode popup opens and turned back by lAnimation when it
     * closes.
     */
    private ImageView iv_ass;
    private View popView;
    /**
     * Rebuilt on every open of the mode list, so listPop, popView and modeList always refer to the
     * latest popup.
     */
    private PopupWindow listPop;
    private AutoPilotHelpModesAdapter listAdapter;
    private FlightGuideHandler mHandler;
    private Animation rAnimation;
    private Animation lAnimation;
    private ScreenAdapterUtils mScreenAdapterUtils;

    /**
     * Holds the activity through WeakHandler; in this class its only use is posting the delayed
     * re-enable of the mode switcher.
     */
    private static class FlightGuideHandler extends WeakHandler<IxtetoAutoPilotHelpActivity> {
        public FlightGuideHandler(IxtetoAutoPilotHelpActivity owner) {
            super(owner);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Design size 1920x1080; the same getInstance call is repeated in showModeSwitchPop, and
        // adapterViewW supplies the View for each layout used here.
        mScreenAdapterUtils = ScreenAdapterUtils.getInstance(this, 1920, 1080);
        View adapterView = mScreenAdapterUtils.adapterViewW(R.layout.activity_auto_pilot_help);
        setContentView(adapterView);
        // Set before any view work and cleared in onDestroy, so it reads true for the whole life
        // of this screen.
        MissionConstant.isAutoPilotHelpActivityShow = true;
        // initView must run first because it creates the lists that loadDatas fills and finds the
        // views loadDatas writes to. setListeners comes last so the pager and all lists exist
        // before any callback can fire.
        initView(adapterView);
        loadDatas();
        setListeners(adapterView);
    }

    private void initView(View adapterView) {
        rl_mode_switcher = (RelativeLayout) adapterView.findViewById(R.id.rl_auto_pilot_list_title);
        tv_mode_title = (TextView) adapterView.findViewById(R.id.tv_auto_pilot_title);
        iv_ass = (ImageView) adapterView.findViewById(R.id.iv_auto_pilot_ass);
        indicator = (CircleIndicator) adapterView.findViewById(R.id.indicator);
        mViewPager = (ViewPager) adapterView.findViewById(R.id.vg_auto_pilot_help);
        helpTitleText = (TextView) adapterView.findViewById(R.id.tv_auto_pilot_help_tip);
        helpTitleDescText = (TextView) adapterView.findViewById(R.id.tv_auto_pilot_help_tip_child);
        mSegmentedGroup = (IxtetoSegmentedGroup) adapterView.findViewById(R.id.sg_rc_stick_action);
        // USA-standard button of the segmented group; setListeners checks it as the default.
        orbitUsa = (RadioButton) adapterView.findViewById(R.id.btn_stick_usa);

        switchTitleList = new ArrayList<>();
        orbitViewList = new ArrayList<>();
        followViewList = new ArrayList<>();
        waypointViewList = new ArrayList<>();
        textChildList1 = new ArrayList<>();
        textChildList2 = new ArrayList<>();
        textChildList3 = new ArrayList<>();
        orbitTextlist = new ArrayList<>();
        followTextList = new ArrayList<>();
        waypointTextList = new ArrayList<>();

        mHandler = new FlightGuideHandler(this);
    }

    private void loadDatas() {
        switchTitleList.add(ResourcesUtils.getString(R.string.mission_auto_pilot_menu_around_model));
        switchTitleList.add(ResourcesUtils.getString(R.string.mission_auto_pilot_menu_follow_model));
        switchTitleList.add(ResourcesUtils.getString(R.string.mission_auto_pilot_menu_fly_point_model));
        // All three modes are built here even though only one is shown, so the stick handlers can
        // relabel every stick page and a later mode switch only swaps list references.
        loadOrbitDatas();
        loadFollowDatas();
        loadWayPointDatas();
        // Defaults to mode 0 when the intent carries no extra.
        mode = getIntent().getIntExtra("auto_pilot_mode", 0);
        switch (mode) {
            case 0:
                switchString = ResourcesUtils.getString(R.string.mission_auto_pilot_menu_around_model);
                // Mode 0 points the active aliases at the orbit lists, so page i, title i and
                // description i all describe the same orbit page.
                viewList = orbitViewList;
                textList = orbitTextlist;
                textChildList = textChildList1;
                break;
        }
        tv_mode_title.setText(switchString);
        mPagerAdapter = new AutoPilotHelpPagerAdapter();
        // The indicator is bound after setAdapter so its dot count follows the active view list's
        // size.
        mPagerAdapter.setViewList(viewList);
        mViewPager.setAdapter(mPagerAdapter);
        indicator.setViewPager(mViewPager);
    }

    private void loadOrbitDatas() {
        orbitViewList.clear();
        orbitViewList.add(mScreenAdapterUtils.adapterViewW(R.layout.item_auto_pilot_help_orbit));
        orbitViewList.add(mScreenAdapterUtils.adapterViewW(R.layout.item_auto_pilot_help_orbit2));
        // The third orbit page is the stick page; its widgets are kept in fields so the stick
        // handlers can relabel them later while the page stays in the list.
        View view = mScreenAdapterUtils.adapterViewW(R.layout.item_auto_pilot_help_orbit3);
        //左摇杆四方向
        orbit_left_top = (TextView) view.findViewById(R.id.tv_orbit_left_top);
        orbit_left_down = (TextView) view.findViewById(R.id.tv_orbit_left_down);
        orbit_left_left = (TextView) view.findViewById(R.id.tv_orbit_left_left);
        orbit_left_right = (TextView) view.findViewById(R.id.tv_orbit_left_right);
        //右摇杆四方向
        orbit_right_down = (TextView) view.findViewById(R.id.tv_orbit_right_down);
        orbit_right_left = (TextView) view.findViewById(R.id.tv_orbit_right_left);
        orbit_right_top = (TextView) view.findViewById(R.id.tv_orbit_right_top);
        orbit_right_right = (TextView) view.findViewById(R.id.tv_orbit_right_right);
        //顺时针逆时针按钮
        orbit_ccw = (ImageView) view.findViewById(R.id.iv_orbit_ccw);
        orbit_cw = (ImageView) view.findViewById(R.id.iv_orbit_cw);
        //航向操作按钮
        img_course_left = (ImageView) view.findViewById(R.id.iv_course_left);
        img_course_right = (ImageView) view.findViewById(R.id.iv_course_right);
        orbitViewList.add(view);
        // Title order matches view order: index 2 is the stick page, which is the last index, so
        // onPageSelected shows the stick selector there.
        orbitTextlist.clear();
        orbitTextlist.add(ResourcesUtils.getString(R.string.mission_auto_pilot_menu_around_model));
        orbitTextlist.add(ResourcesUtils.getString(R.string.mission_auto_pilot_menu_set_radius));
        orbitTextlist.add(ResourcesUtils.getString(R.string.mission_auto_pilot_menu_aircraft_control));
        textChildList1.clear();
        textChildList1.add(ResourcesUtils.getString(R.string.mission_auto_pilot_menu_camera_focus_point));
        textChildList1.add(ResourcesUtils.getString(R.string.mission_auto_pilot_menu_around_set_parameter));
        // The stick page starts with the USA description, matching the USA button checked at
        // start; the stick handlers replace this last entry.
        textChildList1.add(ResourcesUtils.getString(R.string.mission_auto_pilot_menu_around_rc_usa));
    }

    private void loadFollowDatas() {
        // Follow has only two pages, so its stick page is index 1 and the selector appears there.
        followViewList.add(mScreenAdapterUtils.adapterViewW(R.layout.item_auto_pilot_help_follow));
        View view = mScreenAdapterUtils.adapterViewW(R.layout.item_auto_pilot_help_follow2);
        //follow左摇杆四方向
        follow_left_top = (TextView) view.findViewById(R.id.tv_rocker_follow_left_top);
        follow_left_down = (TextView) view.findViewById(R.id.tv_rocker_follow_left_down);
        follow_left_left = (TextView) view.findViewById(R.id.tv_rocker_follow_left_left);
        follow_left_right = (TextView) view.findViewById(R.id.tv_rocker_follow_left_right);
        //follow右摇杆四方向
        follow_right_left = (TextView) view.findViewById(R.id.tv_rocker_follow_right_left);
        follow_right_right = (TextView) view.findViewById(R.id.tv_rocker_follow_right_right);
        follow_right_top = (TextView) view.findViewById(R.id.tv_rocker_follow_right_top);
        follow_right_down = (TextView) view.findViewById(R.id.tv_rocker_follow_right_down);
        //follow顺时针逆时针按钮
        follow_ccw = (ImageView) view.findViewById(R.id.iv_follow_ccw);
        follow_cw = (ImageView) view.findViewById(R.id.iv_follow_cw);
        //follow航向操作按钮
        follow_course_left = (ImageView) view.findViewById(R.id.iv_follow_course_left);
        follow_course_right = (ImageView) view.findViewById(R.id.iv_follow_course_right);
        followViewList.add(view);
        followTextList.clear();
        followTextList.add(ResourcesUtils.getString(R.string.mission_auto_pilot_menu_follow_model));
        followTextList.add(ResourcesUtils.getString(R.string.mission_auto_pilot_menu_aircraft_control));
        textChildList2.clear();
        textChildList2.add(ResourcesUtils.getString(R.string.mission_auto_pilot_menu_air_direction_follow));
        // Starts with the USA text for the follow stick page, replaced by the stick handlers.
        textChildList2.add(ResourcesUtils.getString(R.string.mission_auto_pilot_menu_follow_rc_usa));
    }

    private void loadWayPointDatas() {
        waypointViewList.add(mScreenAdapterUtils.adapterViewW(R.layout.item_auto_pilot_help_waypoint));
        waypointViewList.add(mScreenAdapterUtils.adapterViewW(R.layout.item_auto_pilot_help_waypoint2));
        // The third waypoint page holds the speed-adjust label that the stick handlers rewrite.
        View view = mScreenAdapterUtils.adapterViewW(R.layout.item_auto_pilot_help_waypoint3);
        //waypoint speed 调整
        waypoint_speed_adjust = (TextView) view.findViewById(R.id.yv_gs_guide_fly_point_speed_title);
        waypointViewList.add(view);
        waypointTextList.clear();
        waypointTextList.add(ResourcesUtils.getString(R.string.mission_auto_pilot_menu_fly_point_model));
        waypointTextList.add(ResourcesUtils.getString(R.string.mission_auto_pilot_menu_set_point));
        waypointTextList.add(ResourcesUtils.getString(R.string.mission_auto_pilot_menu_adjust_speed_right_rc));
        textChildList3.clear();
        textChildList3.add(ResourcesUtils.getString(R.string.mission_auto_pilot_menu_fly_with_yours));
        textChildList3.add(ResourcesUtils.getString(R.string.mission_auto_pilot_menu_choice_from_created));
        // Last entry is replaced by the stick handlers: the USA text for the USA standard, the
        // left-stick text for the other two.
        textChildList3.add(ResourcesUtils.getString(R.string.mission_auto_pilot_menu_adjust_control_rc));
    }

    private void setListeners(View view) {

        view.findViewById(R.id.iv_auto_pilot_help_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back button closes the screen; onDestroy then clears the visibility flag.
                finish();
            }
        });
        rl_mode_switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switcher is disabled while the popup is up so a second tap cannot stack
                // another popup; onDismiss turns it back on after a delay.
                showModeSwitchPop();
                rl_mode_switcher.setEnabled(false);
            }
        });
        // This activity receives page changes; only onPageSelected has a body.
        mViewPager.setOnPageChangeListener(this);

        // 默认选中美标
        orbitUsa.setChecked(true);
        // orbitUsa is checked above, before this listener is attached, so that check does not run
        // updateUSARocker; the stick labels keep their layout text until the user picks a
        // standard.
        mSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch relabels the stick pages of all three modes at once, not just the
                // one on screen, so the chosen standard carries over after a mode switch.
                switch (checkedId) {
                    case R.id.btn_stick_japan:
                        updateJPNRocker();
                        break;
                    case R.id.btn_stick_usa:
                        updateUSARocker();
                        break;
                    case R.id.btn_stick_chn:
                        updateCHNRocker();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void showModeSwitchPop() {
        // Popup width below is scaled by this factor so it follows the 1920x1080 design size.
        float scale = ScreenAdapterUtils.getInstance(this, 1920, 1080).getMinScale();
        rAnimation = AnimationUtils.loadAnimation(this, R.anim.arrow_rotate_auto_pilot_help);
        lAnimation = AnimationUtils.loadAnimation(this, R.anim.arrow_rotate_auto_pilot_help_opposite);

        // Both arrow rotations run for 300 ms regardless of the duration in their animation
        // resources.
        rAnimation.setDuration(300);
        lAnimation.setDuration(300);

        //设置图片旋转后暂停到转后位置
        rAnimation.setFillAfter(true);
        lAnimation.setFillAfter(true);

        iv_ass.setAnimation(rAnimation);

        popView = ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(R.layout.item_auto_pilot_mode_list_pop);
        rl_mode_switcher.setBackgroundResource(R.drawable.shape_bg_auto_pilot_top_title);
        // Width is 460 design pixels times the scale, e.g. 460 at scale 1.0 or 230 at 0.5; height
        // wraps the list.
        listPop = new PopupWindow(popView, (int) (460 * scale), ViewGroup.LayoutParams.WRAP_CONTENT);
        modeList = (ListView) popView.findViewById(R.id.lv_auto_pilot_modes);
        listPop.setOutsideTouchable(true);
        // With a PopupWindow, touches outside dismiss it only when a background drawable is set,
        // hence the empty BitmapDrawable alongside setOutsideTouchable.
        listPop.setBackgroundDrawable(new BitmapDrawable());
        listPop.showAsDropDown(rl_mode_switcher);

        // The current title is passed to the new adapter before it is attached, so the active mode
        // is marked in the list.
        listAdapter = new AutoPilotHelpModesAdapter(this, switchTitleList, modeList);
        listAdapter.getSelectedItem(switchString);
        modeList.setAdapter(listAdapter);

        //pop窗口关闭监听
        listPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rl_mode_switcher.setBackgroundResource(R.drawable.shape_bg_auto_pilot_help_pop_dismiss);
                // Closing restores the switcher background and turns the arrow back to its resting
                // position.
                iv_ass.setAnimation(lAnimation);
                // The switcher comes back 100 ms after dismissal, so taps on it during that window
                // are ignored.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rl_mode_switcher.setEnabled(true);
                    }
                }, 100);
            }
        });
        // The item listener is attached again on every open, because modeList belongs to the popup
        // just built.
        switchAutoPilotHelpMode();
    }

    private void switchAutoPilotHelpMode() {
        modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Dismissing first triggers onDismiss, which restores the switcher's background
                // and arrow and schedules its re-enable.
                listPop.dismiss();
                //切换不同模式需更新title
                switchString = switchTitleList.get(position);
                listAdapter.getSelectedItem(switchString);
                tv_mode_title.setText(switchString);

                // Row position equals the mode number because switchTitleList lists the modes in
                // the same order as these cases.
                switch (position) {
                    case 0:
                        mode = 0;
                        viewList = orbitViewList;
                        textList = orbitTextlist;
                        textChildList = textChildList1;
                        break;
                    case 1:
                        mode = 1;
                        viewList = followViewList;
                        textList = followTextList;
                        textChildList = textChildList2;
                        break;
                    case 2:
                        mode = 2;
                        viewList = waypointViewList;
                        textList = waypointTextList;
                        textChildList = textChildList3;
                        break;
                    default:
                        break;
                }
                mPagerAdapter.setViewList(viewList);
                mPagerAdapter.notifyDataSetChanged();
                // The adapter is set again so the pager rebuilds its pages from the new list.
                // Example, orbit to follow: the pager gets two pages, and onPageSelected(0) gives
                // 0 % 2 = 0, which is not the last index 1, so the selector is hidden and
                // followTextList[0] is shown. The indicator then reads two pages.
                mViewPager.setAdapter(mPagerAdapter);
                //调用pagechange处理
                onPageSelected(0);
                //指示器在viewPager之后刷新
                indicator.setViewPager(mViewPager);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the navigation bar is hidden again after returning from another
        // screen.
        hideNavigationBar();
    }

    @Override
    protected void onDestroy() {
        // Flag is cleared before the base class teardown.
        MissionConstant.isAutoPilotHelpActivityShow = false;
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Normalises the index to the active title list; e.g. with the three orbit titles,
        // position 2 stays 2.
        position = position % textList.size();

        // The last page of every mode is its stick page, so the stick-standard selector is shown
        // only there; e.g. follow size 2 shows it at position 1.
        if (position == textList.size() - 1) {
            mSegmentedGroup.setVisibility(View.VISIBLE);
        } else {
            mSegmentedGroup.setVisibility(View.GONE);
        }

        // Title and description come from the active lists at the same index; the description may
        // already hold a stick-standard text written by a handler.
        helpTitleText.setText(textList.get(position));
        helpTitleDescText.setText(textChildList.get(position));

        lastPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 美标摇杆模式
     */
    private void updateUSARocker() {

        // The USA standard hides the course arrows and shows the ccw/cw icons on both the orbit
        // and follow stick pages.
        img_course_right.setVisibility(View.GONE);
        img_course_left.setVisibility(View.GONE);
        orbit_ccw.setVisibility(View.VISIBLE);
        orbit_cw.setVisibility(View.VISIBLE);

        follow_course_right.setVisibility(View.GONE);
        follow_course_left.setVisibility(View.GONE);
        follow_ccw.setVisibility(View.VISIBLE);
        follow_cw.setVisibility(View.VISIBLE);

        //orbit operation text
        orbit_left_top.setText(getString(R.string.mission_auto_pilot_menu_altitude_plus));
        // USA orbit: the left stick's up/down changes altitude and its left/right changes course;
        // the right stick's up/down changes radius and its left/right turns ccw/cw.
        orbit_left_right.setText(getString(R.string.mission_auto_pilot_menu_course_right));
        orbit_left_left.setText(getString(R.string.mission_auto_pilot_menu_course_left));
        orbit_left_down.setText(getString(R.string.mission_auto_pilot_menu_altitude_reduce));
        orbit_right_down.setText(getString(R.string.mission_auto_pilot_menu_radius_reduce));
        orbit_right_left.setText(getString(R.string.mission_auto_pilot_menu_ccw));
        orbit_right_top.setText(getString(R.string.mission_auto_pilot_menu_radius_plus));
        orbit_right_right.setText(getString(R.string.mission_auto_pilot_menu_cw));

        //follow operation text
        follow_left_top.setText(getString(R.string.mission_auto_pilot_menu_altitude_plus));
        // USA follow uses the same layout as orbit, with distance on the right stick's up/down in
        // place of radius.
        follow_left_down.setText(getString(R.string.mission_auto_pilot_menu_altitude_reduce));
        follow_left_left.setText(getString(R.string.mission_auto_pilot_menu_course_left));
        follow_left_right.setText(getString(R.string.mission_auto_pilot_menu_course_right));
        follow_right_left.setText(getString(R.string.mission_auto_pilot_menu_ccw));
        follow_right_right.setText(getString(R.string.mission_auto_pilot_menu_cw));
        follow_right_top.setText(getString(R.string.mission_auto_pilot_menu_distance_plus));
        follow_right_down.setText(getString(R.string.mission_auto_pilot_menu_distance_reduce));

        //航点调速所用摇杆
        waypoint_speed_adjust.setText(getString(R.string.mission_auto_pilot_menu_right_rocker));
        // The description on screen is replaced at once only when the pager sits on the stick
        // page. Example: orbit with three descriptions on item 2 updates now; on item 0 only the
        // stored entry changes, and it is shown when the user pages to item 2.
        if (mViewPager.getCurrentItem() == textChildList.size() - 1) {
            if (mode == 0) {
                helpTitleDescText.setText(getString(R.string.mission_auto_pilot_menu_around_rc_usa));
            } else if (mode == 1) {
                helpTitleDescText.setText(getString(R.string.mission_auto_pilot_menu_follow_rc_usa));
            } else if (mode == 2) {
                helpTitleDescText.setText(getString(R.string.mission_auto_pilot_menu_adjust_control_rc));
            }
        }

        //更新适配器描述,分三个模式
        textChildList1.set(textChildList1.size() - 1, getString(R.string.mission_auto_pilot_menu_around_rc_usa));
        // Together with the line above, stores the USA text as the last description of every mode,
        // so onPageSelected shows it whenever a stick page is selected later.
        textChildList2.set(textChildList2.size() - 1, getString(R.string.mission_auto_pilot_menu_follow_rc_usa));
        textChildList3.set(textChildList3.size() - 1, getString(R.string.mission_auto_pilot_menu_adjust_control_rc));

    }

    /**
     * 中标摇杆模式
     */
    private void updateCHNRocker() {

        // The Chinese standard shows the course arrows and hides the ccw/cw icons on both stick
        // pages.
        img_course_right.setVisibility(View.VISIBLE);
        img_course_left.setVisibility(View.VISIBLE);
        orbit_ccw.setVisibility(View.GONE);
        orbit_cw.setVisibility(View.GONE);

        follow_course_right.setVisibility(View.VISIBLE);
        follow_course_left.setVisibility(View.VISIBLE);
        follow_ccw.setVisibility(View.GONE);
        follow_cw.setVisibility(View.GONE);

        //orbit operation text
        orbit_left_top.setText(getString(R.string.mission_auto_pilot_menu_radius_plus));
        // Chinese orbit swaps the sticks relative to USA: the left stick's up/down changes radius
        // and its left/right turns cw/ccw, while the right stick handles altitude and course.
        orbit_left_right.setText(getString(R.string.mission_auto_pilot_menu_cw));
        orbit_left_left.setText(getString(R.string.mission_auto_pilot_menu_ccw));
        orbit_left_down.setText(getString(R.string.mission_auto_pilot_menu_radius_reduce));
        orbit_right_down.setText(getString(R.string.mission_auto_pilot_menu_altitude_reduce));
        orbit_right_left.setText(getString(R.string.mission_auto_pilot_menu_course_left));
        orbit_right_top.setText(getString(R.string.mission_auto_pilot_menu_altitude_plus));
        orbit_right_right.setText(getString(R.string.mission_auto_pilot_menu_course_right));

        //follow operation text
        follow_left_top.setText(getString(R.string.mission_auto_pilot_menu_distance_plus));
        // Chinese follow puts distance and ccw/cw on the left stick and altitude and course on the
        // right.
        follow_left_down.setText(getString(R.string.mission_auto_pilot_menu_distance_reduce));
        follow_left_left.setText(getString(R.string.mission_auto_pilot_menu_ccw));
        follow_left_right.setText(getString(R.string.mission_auto_pilot_menu_cw));
        follow_right_left.setText(getString(R.string.mission_auto_pilot_menu_course_left));
        follow_right_right.setText(getString(R.string.mission_auto_pilot_menu_course_right));
        follow_right_top.setText(getString(R.string.mission_auto_pilot_menu_altitude_plus));
        follow_right_down.setText(getString(R.string.mission_auto_pilot_menu_altitude_reduce));

        // Waypoint speed is labelled with the left stick, as for the Japanese standard.
        waypoint_speed_adjust.setText(getString(R.string.mission_auto_pilot_menu_left_rocker));

        // Same on-screen rule as the USA handler, with the Chinese texts; waypoint shares the
        // left-stick description with the Japanese standard.
        if (mViewPager.getCurrentItem() == textChildList.size() - 1) {
            if (mode == 0) {
                helpTitleDescText.setText(getString(R.string.mission_auto_pilot_menu_around_rc_china));
            } else if (mode == 1) {
                helpTitleDescText.setText(getString(R.string.mission_auto_pilot_menu_follow_rc_china));
            } else if (mode == 2) {
                helpTitleDescText.setText(getString(R.string.mission_auto_pilot_menu_adjust_control_rc_left));
            }
        }

        // Stores the Chinese texts as each mode's last description for later page selections.
        textChildList1.set(textChildList1.size() - 1, getString(R.string.mission_auto_pilot_menu_around_rc_china));
        textChildList2.set(textChildList2.size() - 1, getString(R.string.mission_auto_pilot_menu_follow_rc_china));
        textChildList3.set(textChildList3.size() - 1, getString(R.string.mission_auto_pilot_menu_adjust_control_rc_left));
    }

    /**
     * 日标摇杆模式
     */
    private void updateJPNRocker() {

        // The Japanese standard shows the same icons as USA: course arrows hidden, ccw/cw shown.
        img_course_right.setVisibility(View.GONE);
        img_course_left.setVisibility(View.GONE);
        orbit_ccw.setVisibility(View.VISIBLE);
        orbit_cw.setVisibility(View.VISIBLE);

        follow_course_right.setVisibility(View.GONE);
        follow_course_left.setVisibility(View.GONE);
        follow_ccw.setVisibility(View.VISIBLE);
        follow_cw.setVisibility(View.VISIBLE);

        //orbit operation text
        orbit_left_top.setText(getString(R.string.mission_auto_pilot_menu_radius_plus));
        // Japanese orbit differs from USA only in up/down: radius moves to the left stick and
        // altitude to the right, while left/right stays course on the left and ccw/cw on the
        // right.
        orbit_left_right.setText(getString(R.string.mission_auto_pilot_menu_course_right));
        orbit_left_left.setText(getString(R.string.mission_auto_pilot_menu_course_left));
        orbit_left_down.setText(getString(R.string.mission_auto_pilot_menu_radius_reduce));
        orbit_right_down.setText(getString(R.string.mission_auto_pilot_menu_altitude_reduce));
        orbit_right_left.setText(getString(R.string.mission_auto_pilot_menu_ccw));
        orbit_right_top.setText(getString(R.string.mission_auto_pilot_menu_altitude_plus));
        orbit_right_right.setText(getString(R.string.mission_auto_pilot_menu_cw));

        //follow operation text
        follow_left_top.setText(getString(R.string.mission_auto_pilot_menu_distance_plus));
        // Japanese follow does the same with distance: distance on the left stick's up/down,
        // altitude on the right stick's up/down.
        follow_left_down.setText(getString(R.string.mission_auto_pilot_menu_distance_reduce));
        follow_left_left.setText(getString(R.string.mission_auto_pilot_menu_course_left));
        follow_left_right.setText(getString(R.string.mission_auto_pilot_menu_course_right));
        follow_right_left.setText(getString(R.string.mission_auto_pilot_menu_ccw));
        follow_right_right.setText(getString(R.string.mission_auto_pilot_menu_cw));
        follow_right_top.setText(getString(R.string.mission_auto_pilot_menu_altitude_plus));
        follow_right_down.setText(getString(R.string.mission_auto_pilot_menu_altitude_reduce));

        // Speed is adjusted with the left stick, the same label the Chinese standard uses.
        waypoint_speed_adjust.setText(getString(R.string.mission_auto_pilot_menu_left_rocker));

        // The description is updated at once only on the stick page, using the Japanese texts for
        // orbit and follow and the shared left-stick text for waypoint.
        if (mViewPager.getCurrentItem() == textChildList.size() - 1) {
            if (mode == 0) {
                helpTitleDescText.setText(getString(R.string.mission_auto_pilot_menu_around_rc_japan));
            } else if (mode == 1) {
                helpTitleDescText.setText(getString(R.string.mission_auto_pilot_menu_follow_rc_japan));
            } else if (mode == 2) {
                helpTitleDescText.setText(getString(R.string.mission_auto_pilot_menu_adjust_control_rc_left));
            }
        }

        // Stores the Japanese texts as each mode's last description, so they appear the next time
        // a stick page is selected.
        textChildList1.set(textChildList1.size() - 1, getString(R.string.mission_auto_pilot_menu_around_rc_japan));
        textChildList2.set(textChildList2.size() - 1, getString(R.string.mission_auto_pilot_menu_follow_rc_japan));
        textChildList3.set(textChildList3.size() - 1, getString(R.string.mission_auto_pilot_menu_adjust_control_rc_left));
    }
}
