/*
 * Provides an AF/MF focus-mode toggle built around a SwitchButtonView whose thumb shows a bitmap
 * snapshot of either the AF or the MF label view. initView inflates the layout, sizes the labels
 * and the thumb by the screen scale, and renders both labels into bitmaps. It then syncs the
 * switch from the camera setting's focus mode, and only after that installs the change listener.
 * Each accepted change swaps the thumb image and forwards the new state to the registered
 * IxtetoApertureSBListener. A change arriving within 600 ms of the last accepted one is reverted
 * to the camera's focus mode instead.
 */
package com.ixteto.starlink.aircraft.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.TransformUtils;
import com.ixteto.starlink.common.widget.AfMfView;
import com.ixteto.starlink.common.widget.SwitchButtonView.SwitchButtonView;

public class IxtetoApertureSwitchView extends RelativeLayout {

    private static final String TAG = "IxtetoApertureSwitchView";
    private SwitchButtonView mSb;
    /**
     * Time of the last accepted toggle; it starts at 0, so the first toggle always passes the 600
     * ms check.
     */
    private long lastClickTime;
    /**
     * Receives true for AF and false for MF; it may stay null, and then changes only update the
     * thumb.
     */
    private IxtetoApertureSBListener mListener;

    public IxtetoApertureSwitchView(Context context) {
        super(context);
        initView(context);
    }

    public IxtetoApertureSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IxtetoApertureSwitchView(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // scaled with the layout that holds it (camera_right_parameter)
        View sbView = View.inflate(context, R.layout.ixteto_aperture_switch_view, this);
        // Minimum scale factor applied to the label text sizes and the thumb size; e.g. a scale of
        // 0.5 gives text size 8 on tablets, 5.5 on phones, and a 38 by 38 thumb.
        float scaleW = ScreenAdapterUtils.getInstance(getContext(), 1920,1080).getMinScale();
        final AfMfView afView = (AfMfView) sbView.findViewById(R.id.af);
        final AfMfView mfView = (AfMfView) sbView.findViewById(R.id.mf);

        if (TransformUtils.isTablet()) {
            afView.setApertureTextSize(16 * scaleW);
            mfView.setApertureTextSize(16 * scaleW);
        } else {
            afView.setApertureTextSize(11 * scaleW);
            mfView.setApertureTextSize(11 * scaleW);
        }

        mSb = (SwitchButtonView) sbView.findViewById(R.id.sb);

        mSb.setThumbSize(76*scaleW,76*scaleW);
        float r = mSb.getBackRadius();

        float mThumbRad = mSb.getThumbRadius();
        Log.d(TAG, "backRadius:" + r + " thumbRadius:" + mThumbRad);

        // If snapshotting the AF label throws, this stays null, and null is then what gets passed
        // as the thumb for the checked state.
        Drawable dafDrawable = null;
        try {
            Bitmap dafBitmap = loadBitmapFromView(afView);

            dafDrawable = new BitmapDrawable(dafBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Drawable dmfDrawable = null;
        try {
            Bitmap bitmap = loadBitmapFromView(mfView);
            dmfDrawable = new BitmapDrawable(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Syncing before the listener is registered keeps this initial setChecked away from the
        // debounce logic below.
        setApertureStatus();
        if(mSb.isChecked()){
            mSb.setThumbDrawable(dafDrawable);
        }else{
            mSb.setThumbDrawable(dmfDrawable);
        }
        // Final copies let the anonymous listener capture the two snapshots, which are created
        // once and reused for every toggle.
        final Drawable finalDafDrawable = dafDrawable;
        final Drawable finalDmfDrawable = dmfDrawable;
        mSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 600ms 内的重复切换被忽略，并恢复为当前对焦模式
                if ((System.currentTimeMillis() - lastClickTime) < 600) {
                    IxtetoLog.d(TAG, "lastClickTime < 600");
                    // A rejected change is undone by re-reading the camera's focus mode, not by
                    // restoring the previous switch state. lastClickTime is not updated, so the
                    // window runs from the last accepted toggle; e.g. with a toggle accepted at
                    // 1000 ms, a toggle at 1400 ms is reverted and one at 1700 ms is accepted.
                    setApertureStatus();
                    // The switch state after the resync decides the thumb, not the rejected
                    // isChecked value.
                    if(mSb.isChecked()){
                        mSb.setThumbDrawable(finalDafDrawable);
                    }else{
                        mSb.setThumbDrawable(finalDmfDrawable);
                    }
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                if (isChecked) {
                    mSb.setThumbDrawable(finalDafDrawable);
                } else {
                    mSb.setThumbDrawable(finalDmfDrawable);
                }
                // mListener hears only about accepted changes.
                if (mListener != null) {
                    mListener.ixtetoApertureSBCallBack(isChecked);
                }
            }
        });

    }

    /**
     * Leaves the switch checked (AF) unless the camera focus mode is exactly "MF"; null, empty or
     * any other mode all map to checked. Does nothing while mSb is null.
     */
    public void setApertureStatus() {
        String foucusMode = IxtetoCameraSetting.instance().getCameraFocusMode();
        if (mSb != null) {
            if (!TextUtils.isEmpty(foucusMode) && TextUtils.equals(foucusMode, "MF")) {
                mSb.setChecked(false);
            } else {
                mSb.setChecked(true);
            }
        }
    }

    /**
     * Sets the switch directly from the caller's value without consulting the camera setting.
     */
    public void setFoucusModeButtonStatus(boolean isChecked){
        if (mSb != null) {
            mSb.setChecked(isChecked);
        }
    }

    /**
     * Returns true when the switch is missing, which is the same AF default that setApertureStatus
     * uses.
     */
    public boolean getApertureStatus(){
        return mSb == null ? true : mSb.isChecked();
    }
    private Bitmap loadBitmapFromView(View v)throws IllegalArgumentException {
        if (v == null) {
            return null;
        }
        // Measuring with UNSPECIFIED specs lets the view take its natural size. The layout call
        // then applies that size, so getWidth and getHeight are non-zero for createBitmap, which
        // throws IllegalArgumentException on a zero dimension.
        v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        // Shifts by the scroll offset so the visible content lands at the bitmap's origin.
        c.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(c);
        return bitmap;
    }

    /**
     * Callback for accepted focus-mode changes; checked is true for AF.
     */
    public interface IxtetoApertureSBListener {
        void ixtetoApertureSBCallBack(boolean checked);
    }

    public void setOnIxtetoApertureSBListener(IxtetoApertureSBListener listener) {
        this.mListener = listener;
    }
}
