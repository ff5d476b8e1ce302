/*
 * Rebuilds its whole content each time it is attached to a window. It inflates the controller
 * layout, fills a ViewPager with five page layouts tied to a circle indicator, and wires the back
 * and next buttons. Each page change runs bringtoViewpager, which tells the host activity which
 * child to raise and sets the title and description text. onPageSelected also reports the position
 * to the activity, updates the next label from currType, and adjusts the header bar while the
 * aircraft heartbeat is not normal. The buttons call bringtoViewpager directly as well as changing
 * the page, so it can run again from onPageSelected.
 */
package com.ixteto.starlink.aircraft.guide.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.products.info.FirmwareConnectStatus;
import com.ixteto.starlink.aircraft.guide.activity.IxtetoAircraftOnboardingActivity;
import com.ixteto.starlink.aircraft.guide.adapter.IxtetoOnboardingIndicationAdapter;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.circleindicator.CircleIndicator;
import com.ixteto.starlink.multimedia.widget.CustomViewPager;

import java.util.ArrayList;

/**
 * Five-page onboarding walkthrough with back and next controls. Its Context must be an
 * IxtetoAircraftOnboardingActivity, because every page change calls into that activity.
 */
public class IxtetoOnboardingIndicationView extends RelativeLayout{

    private CustomViewPager mViewPager;
    private ArrayList<Integer> indicationViewIds;
    private CircleIndicator indicator;
    private IxtetoOnboardingIndicationAdapter mAdapter;
    private int currType; //0: last page opens the setting guide, 1: last page finishes the activity
    private TextView tv_back, tv_next;
    private TextView tv_indication_title, tv_indication_desc;
    private Context mContext;

    public IxtetoOnboardingIndicationView(Context context) {
        super(context);
        mContext = context;
    }

    public IxtetoOnboardingIndicationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public IxtetoOnboardingIndicationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        intViews();
        loadDatas();
        setListeners();
    }

    private void intViews(){
        removeAllViews();
        View view = ScreenAdapterUtils.getInstance(getContext(),1920,1080).adapterViewW(R.layout.view_onboarding_indication);
        mViewPager = (CustomViewPager) view.findViewById(R.id.vp_custom_onboarding_indication);
        indicator = (CircleIndicator) view.findViewById(R.id.layout_onboarding_indication_controller).findViewById(R.id.indicator);
        tv_back = (TextView) view.findViewById(R.id.layout_onboarding_indication_controller).findViewById(R.id.tv_onboarding_controller_back);
        tv_next = (TextView) view.findViewById(R.id.layout_onboarding_indication_controller).findViewById(R.id.tv_onboarding_controller_next);
        tv_indication_title = (TextView) view.findViewById(R.id.layout_onboarding_indication_controller).findViewById(R.id.tv_onboarding_navigate);
        tv_indication_desc = (TextView) view.findViewById(R.id.layout_onboarding_indication_controller).findViewById(R.id.tv_onboarding_learn);
        addView(view);
    }

    /**
     * currType defaults to 0 and is read on each page selection and each next tap, so a later call
     * changes the behaviour from then on without a rebuild.
     */
    public void setLoadViewType(int type){
        this.currType = type;
    }

    private void loadDatas(){

        // The list size sets the page count and the last-page test in onPageSelected, but the
        // button switches and bringtoViewpager handle positions 0 to 4 by hand, so adding a page
        // needs new cases there too.
        indicationViewIds = new ArrayList<>();
        indicationViewIds.add(R.layout.view_onboarding_navigate_app);
        indicationViewIds.add(R.layout.view_onboarding_flight_control_panel);
        indicationViewIds.add(R.layout.view_onboarding_aircraft_status_info);
        indicationViewIds.add(R.layout.view_onboarding_camera_operation_panel);
        indicationViewIds.add(R.layout.view_onboarding_general_setting_bar);

        mAdapter = new IxtetoOnboardingIndicationAdapter(getContext(), indicationViewIds);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCanScroll(true);
        indicator.setViewPager(mViewPager);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                bringtoViewpager(position);
                // For example, with five pages and currType 1, position 4 shows the end label;
                // with currType 0 the last page keeps the next label, and next then opens the
                // setting guide.
                if(position == indicationViewIds.size() -1 && currType == 1){
                    tv_next.setText(ResourcesUtils.getString(R.string.aircraft_onboarding_indiaction_view_end));
                }else{
                    tv_next.setText(ResourcesUtils.getString(R.string.aircraft_onboarding_controller_next));
                }

                ((IxtetoAircraftOnboardingActivity)mContext).setCurIndicationPosition(position);

                // The header bar is set only while the heartbeat is not normal: 100 on page 2 and
                // 0 on any other page. With a normal heartbeat it is left as it was.
                if(!FirmwareConnectStatus.getInstance().isAircraftHeartBeatNormal()){
                    if(position == 2)
                        ((IxtetoAircraftOnboardingActivity)mContext).setHeaderViewBar(100);
                    else
                        ((IxtetoAircraftOnboardingActivity)mContext).setHeaderViewBar(0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setListeners(){

        tv_back.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                // On page 0, back leaves through the activity's onBackPressed; on pages 1 to 4 it
                // moves one page earlier without animation.
                switch(mViewPager.getCurrentItem()){
                    case 0:
                        ((IxtetoAircraftOnboardingActivity)mContext).onBackPressed();
                        break;
                    case 1:
                        mViewPager.setCurrentItem(0, false);
                        bringtoViewpager(0);
                        break;
                    case 2:
                        mViewPager.setCurrentItem(1, false);
                        bringtoViewpager(1);
                        break;
                    case 3:
                        mViewPager.setCurrentItem(2, false);
                        bringtoViewpager(2);
                        break;
                    case 4:
                        mViewPager.setCurrentItem(3, false);
                        bringtoViewpager(3);
                        break;
                }
            }
        });

        tv_next.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                switch(mViewPager.getCurrentItem()){
                    case 0:
                        mViewPager.setCurrentItem(1, false);
                        bringtoViewpager(1);
                        break;
                    case 1:
                        mViewPager.setCurrentItem(2, false);
                        bringtoViewpager(2);
                        break;
                    case 2:
                        mViewPager.setCurrentItem(3, false);
                        bringtoViewpager(3);
                        break;
                    case 3:
                        mViewPager.setCurrentItem(4, false);
                        bringtoViewpager(4);
                        break;
                    case 4:
                        // On the last page next does not move the pager: currType 0 shows the
                        // setting learn view and any other value finishes the activity.
                        if(currType == 0) {
                            ((IxtetoAircraftOnboardingActivity)mContext).showClickSettingLearnView();
                        }else{
                            ((IxtetoAircraftOnboardingActivity)mContext).finish();
                        }
                        break;
                }
            }
        });
    }

    /**
     * The activity first raises the child at the same index as the page. Only page 0 shows the
     * description, and the other pages use INVISIBLE, which keeps its space so the layout does not
     * shift. Any position outside 0 to 4 reaches only the activity call.
     */
    private void bringtoViewpager(int position){
        ((IxtetoAircraftOnboardingActivity)mContext).bringChildToFront(position);
        switch (position){
            case 0:
                tv_indication_desc.setVisibility(View.VISIBLE);
                tv_indication_title.setText(ResourcesUtils.getString(R.string.aircraft_onboarding_navigate_app));
                break;
            case 1:
                tv_indication_desc.setVisibility(View.INVISIBLE);
                tv_indication_title.setText(ResourcesUtils.getString(R.string.aircraft_onboarding_controller_flight_control_panel));
                break;
            case 2:
                tv_indication_desc.setVisibility(View.INVISIBLE);
                tv_indication_title.setText(ResourcesUtils.getString(R.string.aircraft_onboarding_controller_aircraft_status_information));
                break;
            case 3:
                tv_indication_desc.setVisibility(View.INVISIBLE);
                tv_indication_title.setText(ResourcesUtils.getString(R.string.aircraft_onboarding_controller_camera_operation_panel));
                break;
            case 4:
                tv_indication_desc.setVisibility(View.INVISIBLE);
                tv_indication_title.setText(ResourcesUtils.getString(R.string.aircraft_onboarding_controller_general_information_bar));
                break;
        }
    }

}
