/*
 * Shows one photo style preset as a row with a title and read-only sharpness, contrast and
 * saturation values. The title is also stored as the view's tag. Tapping the row hands the view
 * itself to the listener and then highlights the row with a blue background. Calling
 * setPhotoStyleTitleTextColor with any other colour id removes that highlight.
 */
package com.ixteto.starlink.aircraft.camera.popupwindow.camerasetting;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixteto.R;

public class PhotoStyleSettingView extends LinearLayout implements View.OnClickListener {
    private TextView mTv_photo_style;
    private TextView mTv_photo_style_sharpness;
    private TextView mTv_photo_style_contrast;
    private TextView mTv_photo_style_saturation;
    private String  mPhotoStyleTitleString;
    private String  mPhotoStyleTitleSharpness;
    private String  mPhotoStyleTitleContrast;
    private String  mPhotoStyleTitleSaturation;

    /**
     * The only child given a click listener, so onClick runs only for taps on this row.
     */
    private View ll_photo_style;
    private OnPhotoStyleSettingListener mListener;

    public PhotoStyleSettingView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Only this constructor reads the styleable attributes, by index 0 to 3, and applies them
     * through the setters after recycling the array.
     */
    public PhotoStyleSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PhotoStyleSettingView, 0, 0);
        try {
            mPhotoStyleTitleString  = a.getString(0);
            mPhotoStyleTitleSharpness = a.getString(1);
            mPhotoStyleTitleContrast = a.getString(2);
            mPhotoStyleTitleSaturation = a.getString(3);
        } finally {
            a.recycle();
        }
        setPhotoStyleTitle(mPhotoStyleTitleString);
        setPhotoStyleSharpness(mPhotoStyleTitleSharpness);
        setPhotoStyleContrast(mPhotoStyleTitleContrast);
        setPhotoStyleSaturation(mPhotoStyleTitleSaturation);
    }

    /**
     * Inflates without reading attributes, so title and values keep the layout's text until set in
     * code.
     */
    public PhotoStyleSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.photo_style_setting_view, this);
        ll_photo_style = rootView.findViewById(R.id.ll_photo_style);
        ll_photo_style.setOnClickListener(this);
        mTv_photo_style = (TextView) rootView.findViewById(R.id.tv_photo_style);
        mTv_photo_style_sharpness = (TextView) rootView.findViewById(R.id.tv_photo_style_sharpness);
        mTv_photo_style_contrast = (TextView) rootView.findViewById(R.id.tv_photo_style_contrast);
        mTv_photo_style_saturation = (TextView) rootView.findViewById(R.id.tv_photo_style_saturation);
    }

    @Override
    public void onClick(View v) {
        if(mListener != null) {
            // The listener gets this view rather than a string, so it can read the title through
            // getTag, which setPhotoStyleTitle keeps in step with the displayed text.
            mListener.setPhotoStyleValue(this);
        }
        setPhotoStyleTitleTextColor(R.color.textcolor_camera_setting_item);
    }

    public void setPhotoStyleTitle(String title) {
        mTv_photo_style.setText(title);
        setTag(title);
    }

    public void setPhotoStyleTitleTextColor(int color){
        mTv_photo_style.setTextColor(getResources().getColor(color));
        // The highlight colour id gives a blue background and any other id a transparent one, so
        // the same call both sets and clears the row highlight.
        if (color==R.color.textcolor_camera_setting_item){
            ll_photo_style.setBackgroundColor(getResources().getColor(R.color.list_selector_blue));
        }else {
            ll_photo_style.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Empty or null becomes "0", matching the default used by the custom style view.
     */
    public void setPhotoStyleSharpness(String sharpness) {
        if (TextUtils.isEmpty(sharpness))
            sharpness = "0";
        mTv_photo_style_sharpness.setText(sharpness);
    }

    public void setPhotoStyleContrast(String contrast) {
        if (TextUtils.isEmpty(contrast))
            contrast = "0";
        mTv_photo_style_contrast.setText(contrast);
    }

    public void setPhotoStyleSaturation(String saturation) {
        if (TextUtils.isEmpty(saturation))
            saturation = "0";
        mTv_photo_style_saturation.setText(saturation);
    }

    public interface OnPhotoStyleSettingListener{
        public void setPhotoStyleValue(View view);
    }

    public void setOnPhotoStyleSettingListener(OnPhotoStyleSettingListener listener) {
        mListener = listener;
    }
}
