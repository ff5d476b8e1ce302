/*
 * Shows a fixed two-column grid of onboarding entries from OnboardingAdapter and turns a tap into
 * an activity launch chosen by grid position. Positions 0 and 1 open IxtetoNewTutorialActivity
 * with BOOT_MODE 1 or 2. Positions 2 and 3 open IxtetoAircraftOnboardingActivity through
 * startOnboardingActivity with load type 1 or 2, and any other position does nothing. The fragment
 * has no presenter link and loads no data.
 */
package com.ixteto.starlink.school.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.guide.activity.IxtetoAircraftOnboardingActivity;
import com.ixteto.starlink.aircraft.guide.activity.IxtetoNewTutorialActivity;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.school.view.adapter.OnboardingAdapter;

public class OnboardingFragment extends ProductSwitchableFragment {

    private GridView grid_school_onboarding;

    public OnboardingFragment() {
        super();
    }

    public static OnboardingFragment createFragment(){
        return new OnboardingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScreenAdapterUtils mScreenAdapter = ScreenAdapterUtils.getInstance(getActivity(), 1920, 1080);
        View view = mScreenAdapter.adapterViewW(R.layout.fragment_school_onboarding);
        grid_school_onboarding = (GridView) view.findViewById(R.id.grid_school_onboarding);
        initGridView();
        return view;
    }

    private void initGridView(){

        grid_school_onboarding.setNumColumns(2);
        // A white ColorDrawable replaces the default selector, so pressed and focused cells are
        // drawn in white.
        grid_school_onboarding.setSelector(new ColorDrawable(Color.WHITE));
        OnboardingAdapter onboardingAdapter = new OnboardingAdapter(getActivity());
        grid_school_onboarding.setAdapter(onboardingAdapter);

        grid_school_onboarding.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is read, not the adapter item, so the order of entries in
                // OnboardingAdapter must match these cases. For example, position 3 launches the
                // onboarding activity with load type 2.
                switch(position){
                    case 0:
                        Intent intentFir = new Intent(getActivity(), IxtetoNewTutorialActivity.class);
                        intentFir.putExtra("BOOT_MODE", 1);
                        startActivity(intentFir);
                        break;
                    case 1:
                        Intent intentSnd = new Intent(getActivity(), IxtetoNewTutorialActivity.class);
                        intentSnd.putExtra("BOOT_MODE", 2);
                        startActivity(intentSnd);
                        break;
                    case 2:
                        startOnboardingActivity(1);
                        break;
                    case 3:
                        startOnboardingActivity(2);
                        break;
                }
            }
        });
    }

    /**
     * load_Type is passed under the key "ixteto_onboarding_view_load_type".
     */
    private void startOnboardingActivity(int load_Type){
        // Each call builds a new intent, so the onboarding activity always receives exactly the
        // load type of the tapped cell.
        Intent intent = new Intent(getActivity(), IxtetoAircraftOnboardingActivity.class);
        intent.putExtra("ixteto_onboarding_view_load_type", load_Type);
        startActivity(intent);
    }
}
