/*
 * Shows the tutorial's home page and reports its two buttons to the hosting activity through
 * HomeUserInteraction. onAttach casts the activity to that interface. onCreateView inflates the
 * layout against a 2048x1536 reference on tablets or a portrait 1080x1920 one otherwise. initView
 * then binds the click listeners, which call the host only while its reference is set.
 */
package com.ixteto.starlink.aircraft.guide.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixteto.R;
import com.ixteto.starlink.common.fragment.IxtetoBaseFragment;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.TransformUtils;
import com.ixteto.starlink.common.widget.IxtetoTextView;

public class IxtetoTutorialHomeFragment extends IxtetoBaseFragment {

    private IxtetoTextView positiveBtn;
    private IxtetoTextView negativeBtn;
    private View view;
    private HomeUserInteraction mHomeUserInteraction;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity that does not implement HomeUserInteraction fails here with
        // ClassCastException.
        mHomeUserInteraction = (HomeUserInteraction) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (TransformUtils.isTablet()) {
            if (view == null) {
                // The view field is filled once per fragment instance; later onCreateView calls
                // return the same view without inflating it or wiring listeners again.
                view = ScreenAdapterUtils.getInstance(getActivity(), 2048, 1536).adapterViewWH(R.layout.activity_home_tutorial);
                initView(view);
            }
        }else {
            if (view == null) {
                view = ScreenAdapterUtils.getInstance(getActivity(), 1080, 1920, 1).adapterViewWH(R.layout.activity_home_tutorial);
                initView(view);
            }
        }

        return view;
    }

    private void initView(View view) {
        positiveBtn = (IxtetoTextView) view.findViewById(R.id.tutorial_home_button1);
        negativeBtn = (IxtetoTextView) view.findViewById(R.id.tutorial_home_button2);
        // positiveBtn, on tutorial_home_button1, reports onNegativeClick, and negativeBtn, on
        // tutorial_home_button2, reports onPositiveClick.
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHomeUserInteraction != null) {
                    mHomeUserInteraction.onNegativeClick();
                }
            }
        });
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHomeUserInteraction != null) {
                    mHomeUserInteraction.onPositiveClick();
                }
            }
        });
    }

    public interface HomeUserInteraction {
        void onNegativeClick();
        void onPositiveClick();
    }
}
