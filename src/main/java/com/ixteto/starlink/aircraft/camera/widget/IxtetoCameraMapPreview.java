/*
 * Shows a small map on the camera screen by placing an IxtetoMapFragment into the
 * custom_camera_mappreview container of the hosting activity. The gray background shows until the
 * fragment is placed.
 */
package com.ixteto.starlink.aircraft.camera.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.map.fragment.IxtetoMapFragment;

/**
 * 相机界面地图预览图
 */
public class IxtetoCameraMapPreview extends RelativeLayout {
    private final String TAG = "IxtetoCameraMapPreview";
    private IxtetoMapFragment mapFragment;

    public IxtetoCameraMapPreview(Context context) {
        super(context);
    }

    public IxtetoCameraMapPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(final Context context) {
        setBackgroundColor(Color.GRAY);
        // The fragment is created once and reused, so a repeated init replaces the container with
        // the same instance.
        if (mapFragment == null) {
            mapFragment = new IxtetoMapFragment();
        }
        // Posting moves the transaction out of init to a later message on the caller's looper. The
        // context must be a FragmentActivity, and commitAllowingStateLoss lets the commit go ahead
        // even after the activity's state has been saved.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((FragmentActivity) context).getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.custom_camera_mappreview, mapFragment)
                        .commitAllowingStateLoss();
            }
        }, 1);
    }


    public IxtetoMapFragment getIxtetoMapFragment() {
        return this.mapFragment;
    }
}
