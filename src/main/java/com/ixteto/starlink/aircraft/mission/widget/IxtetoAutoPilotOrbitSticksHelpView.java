/*
 * Shows a two-page swipeable help panel for the remote controller sticks used in orbit flight,
 * with a caption and two dots that mark the page on screen. Each time the view is attached it
 * rebuilds its content from a layout and inflates four stick page layouts. It then picks and
 * orders two of them from the stick mode held in IxtetoAircraftInfoManager, and hands them to a
 * ViewPager through an inner adapter. The page list is shared state: updateRcSticksView fills it
 * and the adapter reads it by position. A page-change listener keeps the caption and dots in step
 * with the selected page.
 */
package com.ixteto.starlink.aircraft.mission.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCCommandStickMode;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

import java.util.ArrayList;

public class IxtetoAutoPilotOrbitSticksHelpView extends RelativeLayout {

    private ViewPager sticksViewPager;
    private ImageView iv_point_left;
    private ImageView iv_point_right;
    private TextView tv_stick_indicator;

    /**
     * Four page layouts, inflated again on every attach; updateRcSticksView puts two of them into
     * stickViewList.
     */
    private View view_usa_left;
    private View view_usa_right;
    private View view_japan_left;
    private View view_japan_right;

    /**
     * Pages in display order, read by RockerViewPagerAdapter by position; its size is the page
     * count.
     */
    private ArrayList<View> stickViewList;
    private RockerViewPagerAdapter sticksAdapter;

    public IxtetoAutoPilotOrbitSticksHelpView(Context context) {
        super(context);
    }

    public IxtetoAutoPilotOrbitSticksHelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxtetoAutoPilotOrbitSticksHelpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs the whole set-up on every attach, so reattaching rebuilds content and pages from
     * scratch. The order matters: updateRcSticksView needs the views made in initView, and
     * setListeners needs the ViewPager.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initView();
        loadDatas();
        setListeners();
    }

    private void initView() {
        ScreenAdapterUtils screenAdapterUtils = ScreenAdapterUtils.getInstance(IxtetoStarlinkApplication.getAppContext(), 1920, 1080);

        // Clears content left from an earlier attach so the layout is not added twice.
        this.removeAllViews();

        View sticksHelpView = screenAdapterUtils.adapterViewW(R.layout.view_auto_pilot_orbit_sticks_help);

        this.addView(sticksHelpView);

        tv_stick_indicator = (TextView) sticksHelpView.findViewById(R.id.tv_rocker_indicate_view);

        iv_point_left = (ImageView) sticksHelpView.findViewById(R.id.iv_orbit_point_left);

        iv_point_right = (ImageView) sticksHelpView.findViewById(R.id.iv_orbit_point_right);

        stickViewList = new ArrayList<View>();

        sticksViewPager = (ViewPager) sticksHelpView.findViewById(R.id.vp_orbit_rocker_desc);

        view_usa_left = screenAdapterUtils.adapterViewW(R.layout.view_auto_pilot_orbit_stick_usa_left);
        view_usa_right = screenAdapterUtils.adapterViewW(R.layout.view_auto_pilot_orbit_stick_usa_right);
        view_japan_left = screenAdapterUtils.adapterViewW(R.layout.view_auto_pilot_orbit_stick_japan_left);
        view_japan_right = screenAdapterUtils.adapterViewW(R.layout.view_auto_pilot_orbit_stick_japan_right);
    }

    private void loadDatas() {
        IxtetoAircraftRequsetManager.getRCRequestManager().queryRCCommandStickMode(new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoRCCommandStickMode>() {
            @Override
            public void onResult(IxtetoRCCommandStickMode RCCommandStickMode) {

            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {

            }
        });

        // Builds the pages from the stick mode that IxtetoAircraftInfoManager holds at this
        // moment.
        updateRcSticksView();
    }

    /**
     * Public so callers can rebuild the pages when the stick mode changes. It returns without
     * effect until initView has created the page views, the list and the pager.
     */
    public void updateRcSticksView() {

        if (stickViewList == null || view_usa_left == null || view_usa_right == null ||
                view_japan_left == null || view_japan_right == null || sticksViewPager == null) {
            return;
        }

        IxtetoRCCommandStickMode controlModel = IxtetoAircraftInfoManager.getRemoteControllerInfo().getRCCommandStickMode();

        // With no known mode the pages fall back to the USA order: left-stick layout first, then
        // right-stick layout.
        if (controlModel == null) {
            stickViewList.clear();
            stickViewList.add(view_usa_left);
            stickViewList.add(view_usa_right);

        } else {
            switch (controlModel) {
                case USA:
                    stickViewList.clear();
                    stickViewList.add(view_usa_left);
                    stickViewList.add(view_usa_right);
                    break;
                // CHINA reuses the USA layouts in reverse, so page 0 shows the USA right-stick
                // layout and page 1 the left one, while the caption still follows position only.
                case CHINA:
                    stickViewList.clear();
                    stickViewList.add(view_usa_right);
                    stickViewList.add(view_usa_left);
                    break;
                case JAPAN:
                    stickViewList.clear();
                    stickViewList.add(view_japan_left);
                    stickViewList.add(view_japan_right);
                    break;
                // An unlisted mode leaves the list as it was. On the first call after initView
                // that list is empty, so the pager gets zero pages.
                default:
                    break;
            }
        }

        // A new adapter makes the ViewPager drop its current pages and read the updated list.
        sticksAdapter = new RockerViewPagerAdapter();
        sticksViewPager.setAdapter(sticksAdapter);
    }

    private void setListeners() {
        sticksViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The indicator follows the selected position: page 0 shows the left-stick text
                // and dot, page 1 the right-stick text and dot.
                if (position != 0) {
                    tv_stick_indicator.setText(ResourcesUtils.getString(R.string.gs_favor_right_rocker));
                    iv_point_left.setBackgroundResource(R.drawable.shape_auto_pilot_point_normal);
                    iv_point_right.setBackgroundResource(R.drawable.shape_auto_pilot_point_select);
                } else {
                    tv_stick_indicator.setText(ResourcesUtils.getString(R.string.gs_favor_left_rocker));
                    iv_point_left.setBackgroundResource(R.drawable.shape_auto_pilot_point_select);
                    iv_point_right.setBackgroundResource(R.drawable.shape_auto_pilot_point_normal);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Serves the ready-made views in stickViewList as pages. Each page object is the View itself,
     * which is why isViewFromObject compares by identity.
     */
    private class RockerViewPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored view is added as is, not inflated, so the same instance comes back
            // whenever its position is shown again after destroyItem removed it.
            container.addView(stickViewList.get(position));
            return stickViewList.get(position);
        }

        @Override
        public int getCount() {
            return stickViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
