/*
 * Builds a four-page tutorial pager inside this layout each time it is attached to a window, then
 * moves between pages with back, next and end buttons. onAttachedToWindow runs initViews, loadData
 * and setListeners in that order. loadData needs the pager that initViews finds, and the page
 * listener reads the layout list that loadData builds. currType is set from outside through
 * setLoadViewType and is read only when a page is selected or a button is clicked, so it can
 * change any time before the user acts. The buttons hand control back to the hosting activity on
 * the first page (back) and the last page (end).
 */
package com.ixteto.starlink.aircraft.guide.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.guide.activity.IxtetoAircraftOnboardingActivity;
import com.ixteto.starlink.aircraft.guide.adapter.IxtetoOnboardingIndicationAdapter;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.circleindicator.CircleIndicator;
import com.ixteto.starlink.multimedia.widget.CustomViewPager;

import java.util.ArrayList;

/**
 * Four-page onboarding tutorial with back, next and end buttons. The constructor context must be
 * IxtetoAircraftOnboardingActivity, because the button handlers cast mContext to it.
 */
public class IxtetoOnboardingLearnTutorialView extends RelativeLayout {
    private CustomViewPager mViewPager;
    private IxtetoOnboardingIndicationAdapter mAdapter;
    private CircleIndicator indicator_tutorial;
    private TextView tv_back_tutorial;
    private TextView tv_next_tutorial;
    private TextView tv_end_tutorial;
    private ArrayList<Integer> tutorialViewIds;
    private Context mContext;
    /**
     * Stays 0 until setLoadViewType is called. Values 0 and 2 get special handling below, and any
     * other value takes the plain back-press and finish paths.
     */
    private int currType;

    public IxtetoOnboardingLearnTutorialView(Context context) {
        super(context);
        this.mContext = context;
    }

    public IxtetoOnboardingLearnTutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public IxtetoOnboardingLearnTutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initViews();
        loadData();
        setListeners();
    }

    private void initViews() {
        // Clearing children first means a second attach rebuilds the tutorial instead of adding
        // another copy of the layout beside the first.
        removeAllViews();
        View view = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).adapterViewW(R.layout.view_onboarding_learn_tutorial);
        mViewPager = (CustomViewPager) view.findViewById(R.id.vp_custom_tutorial_content);
        indicator_tutorial = (CircleIndicator) view.findViewById(R.id.indicator_tutorial);
        tv_back_tutorial = (TextView) view.findViewById(R.id.tv_onboarding_controller_back);
        tv_next_tutorial = (TextView) view.findViewById(R.id.tv_onboarding_controller_next);
        tv_end_tutorial = (TextView) view.findViewById(R.id.tv_onboarding_tutorial_end);
        // Swallow clicks so they don't reach views underneath
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        addView(view);
    }

    private void loadData() {
        // The order of this list fixes the indices that the back and next switches use: 0 through
        // 3 map to these four layouts in sequence.
        tutorialViewIds = new ArrayList<>();
        tutorialViewIds.add(R.layout.view_onboarding_tutorial_content1);
        tutorialViewIds.add(R.layout.view_onboarding_tutorial_content1_more);
        tutorialViewIds.add(R.layout.view_onboarding_tutorial_content2);
        tutorialViewIds.add(R.layout.view_onboarding_tutorial_content3);
        mAdapter = new IxtetoOnboardingIndicationAdapter(getContext(), tutorialViewIds);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCanScroll(true);
        indicator_tutorial.setViewPager(mViewPager);
    }

    public void setLoadViewType(int type){
        currType = type;
    }

    private void setListeners() {
        // This listener is registered after setAdapter, so it does not see the initial selection
        // of page 0. Until the user changes page, button visibility on page 0 comes from the
        // layout.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The last index comes from the list, here 4 - 1 = 3, so this check follows any
                // change to the page list, while the hard-coded switches below do not.
                if (position == (tutorialViewIds.size() - 1)) {
                    tv_end_tutorial.setVisibility(View.VISIBLE);
                    tv_next_tutorial.setVisibility(View.GONE);
                    // Only type 2 replaces the end label, and this code never restores it, so
                    // other types keep the layout's text.
                    if (currType == 2) {
                        tv_end_tutorial.setText(ResourcesUtils.getString(R.string.aircraft_onboarding_indiaction_view_end));
                    }
                } else {
                    tv_end_tutorial.setVisibility(View.GONE);
                    tv_next_tutorial.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tv_back_tutorial.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                // Each case steps back one page with smooth scrolling. On page 0 there is no
                // earlier page, so control leaves the tutorial through the activity:
                // showCalibrationBackFragment for type 0, onBackPressed otherwise.
                switch (mViewPager.getCurrentItem()) {
                    case 0:
                        if (currType == 0) {
                            ((IxtetoAircraftOnboardingActivity) mContext).showCalibrationBackFragment();
                        } else {
                            ((IxtetoAircraftOnboardingActivity) mContext).onBackPressed();
                        }

                        break;
                    case 1:
                        mViewPager.setCurrentItem(0, true);
                        break;
                    case 2:
                        mViewPager.setCurrentItem(1, true);
                        break;
                    case 3:
                        mViewPager.setCurrentItem(2, true);
                        break;
                    default:
                        break;
                }
            }
        });

        tv_next_tutorial.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                // There is no case for page 3 because onPageSelected hides next on the last page.
                // A click there would fall to default and do nothing.
                switch (mViewPager.getCurrentItem()) {
                    case 0:
                        mViewPager.setCurrentItem(1, true);
                        break;
                    case 1:
                        mViewPager.setCurrentItem(2, true);
                        break;
                    case 2:
                        mViewPager.setCurrentItem(3, true);
                        break;
                    default:
                        break;
                }
            }
        });

        tv_end_tutorial.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                // Type 0 calls startAircraftMainActivity on the host. Every other type just
                // finishes the host activity.
                if (currType == 0) {
                    ((IxtetoAircraftOnboardingActivity) mContext).startAircraftMainActivity();
                } else {
                    ((IxtetoAircraftOnboardingActivity) mContext).finish();
                }
            }
        });
    }
}
