/*
 * Shows tutorial page six with three buttons and forwards each tap to the hosting activity through
 * PageSixUserInteraction, which onAttach casts from the activity. The layout is inflated once,
 * against a 2048x1536 reference on tablets or 1080x1920 otherwise, and initView binds the
 * listeners only on that first build. The third button also blocks repeat taps for half a second.
 */
package com.ixteto.starlink.aircraft.guide.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixteto.R;
import com.ixteto.starlink.common.fragment.IxtetoBaseFragment;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.TransformUtils;
import com.ixteto.starlink.common.widget.IxtetoTextView;

public class IxtetoTutorialPageSixFragment extends IxtetoBaseFragment {

    private IxtetoTextView btnPremium;
    private IxtetoTextView btnXstar;
    private IxtetoTextView btnTellDevice;
    private View view;
    private PageSixUserInteraction mPageSixUserInteraction;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host activity does not implement
        // PageSixUserInteraction.
        mPageSixUserInteraction = (PageSixUserInteraction) getActivity();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (TransformUtils.isTablet()) {
            if (view == null) {
                view = ScreenAdapterUtils.getInstance(getActivity(), 2048, 1536).adapterViewWH(R.layout.fragment_tutorial_page_six);
                initView(view);
            }
        }else {
            if (view == null) {
                view = ScreenAdapterUtils.getInstance(getActivity(), 1080, 1920, 1).adapterViewWH(R.layout.fragment_tutorial_page_six);
                initView(view);
            }
        }
        return view;
    }

    private void initView(View view) {
        btnPremium = (IxtetoTextView) view.findViewById(R.id.tutorial_page6_button1);
        btnXstar = (IxtetoTextView) view.findViewById(R.id.tutorial_page6_button2);
        btnTellDevice = (IxtetoTextView) view.findViewById(R.id.tutorial_page6_button3);

        // The premium and Xstar buttons map one to one onto onPremiumClick and onXstarClick, and
        // each call is skipped if no host reference is held.
        btnPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPageSixUserInteraction != null) {
                    mPageSixUserInteraction.onPremiumClick();
                }
            }
        });

        btnXstar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPageSixUserInteraction != null) {
                    mPageSixUserInteraction.onXstarClick();
                }
            }
        });

        btnTellDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first and re-enabling 500 ms later, through a Handler on the click
                // thread's looper, drops repeated taps: taps at 0 ms and 200 ms give one callback,
                // and a tap at 600 ms gives a second.
                btnTellDevice.setEnabled(false);
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        btnTellDevice.setEnabled(true);
                    }
                }, 500);
                // The callback runs right after the re-enable is scheduled, so it is not delayed
                // by the 500 ms window.
                if (mPageSixUserInteraction != null) {
                    mPageSixUserInteraction.onTellDeviceClick();
                }

            }
        });
    }
    public interface PageSixUserInteraction {
        void onPremiumClick();
        void onXstarClick();
        void onTellDeviceClick();
    }
}
