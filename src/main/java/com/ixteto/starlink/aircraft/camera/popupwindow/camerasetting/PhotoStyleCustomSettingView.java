/*
 * Shows a custom photo style as a title plus three numeric texts (sharpness, contrast, saturation)
 * and lets the user pick one text and step it with minus and plus. Tapping a text marks it
 * selected and stores its index in mPhotoStylePosition. getString and setString use that index to
 * read and write the chosen text. Each tap reports a combined
 * "title:contrast,saturation,sharpness" string to the listener and then re-applies the highlight,
 * which selects sharpness if nothing is selected. clearTextStatus undoes the selection and the
 * highlight.
 */
package com.ixteto.starlink.aircraft.camera.popupwindow.camerasetting;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixteto.R;

public class PhotoStyleCustomSettingView extends LinearLayout implements View.OnClickListener {
    private TextView mTv_photo_style;
    private TextView mTv_photo_style_sharpness;
    private TextView mTv_photo_style_contrast;
    private TextView mTv_photo_style_saturation;
    private String  mPhotoStyleTitleString;
    private String  mPhotoStyleTitleSharpness;
    private String  mPhotoStyleTitleContrast;
    private String  mPhotoStyleTitleSaturation;
    private ImageView mIv_photo_style_minus;
    private ImageView mIv_photo_style_plus;
    private OnPhotoStyleCustomListener mListener;

    /**
     * Index of the text that minus and plus act on: 0 sharpness, 1 contrast, 2 saturation, and -1
     * after clearTextStatus, for which getString yields "0" and setString writes nothing.
     */
    private int mPhotoStylePosition = 0;
    /**
     * Carries the blue highlight background but gets no click listener of its own.
     */
    private View mLl_custom;
    private View mLl_photo_style_custom;
    private View mRl_plus_minus;

    /**
     * Inflates only, so the title and values keep whatever text the layout gives them until the
     * setters are called.
     */
    public PhotoStyleCustomSettingView(Context context) {
        super(context);
        init(context);
    }

    public PhotoStyleCustomSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoStyleCustomSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        // Values are read by index 0 to 3, which must match the attribute order in the
        // PhotoStyleCustomSettingView styleable; defStyle is passed as the default style
        // attribute.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PhotoStyleCustomSettingView, defStyle, 0);
        try {
            mPhotoStyleTitleString  = a.getString(0);
            mPhotoStyleTitleSharpness = a.getString(1);
            mPhotoStyleTitleContrast = a.getString(2);
            mPhotoStyleTitleSaturation = a.getString(3);
        } finally {
            a.recycle();
        }
        // A missing attribute gives null here; the three value setters turn that into "0", while
        // the title is set as given.
        setPhotoStyleTitle(mPhotoStyleTitleString);
        setPhotoStyleSharpness(mPhotoStyleTitleSharpness);
        setPhotoStyleContrast(mPhotoStyleTitleContrast);
        setPhotoStyleSaturation(mPhotoStyleTitleSaturation);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.photo_style_custom_setting_view, this);
        mLl_custom = rootView.findViewById(R.id.ll_custom);

        mLl_photo_style_custom = rootView.findViewById(R.id.ll_photo_style_custom);
        mRl_plus_minus = rootView.findViewById(R.id.rl_plus_minus);

        mTv_photo_style = (TextView) rootView.findViewById(R.id.tv_photo_style_custom);
        mTv_photo_style_sharpness = (TextView) rootView.findViewById(R.id.tv_photo_style_custom_sharpness);
        mTv_photo_style_contrast = (TextView) rootView.findViewById(R.id.tv_photo_style_custom_contrast);
        mTv_photo_style_saturation = (TextView) rootView.findViewById(R.id.tv_photo_style_custom_saturation);

        // inflate with a non-null root attaches the layout to this view and returns it, so
        // searching from this finds the same children as rootView.
        mIv_photo_style_minus = (ImageView) findViewById(R.id.iv_photo_style_minus);
        mIv_photo_style_plus = (ImageView) findViewById(R.id.iv_photo_style_plus);

        mLl_photo_style_custom.setOnClickListener(this);
        mTv_photo_style_sharpness.setOnClickListener(this);
        mTv_photo_style_contrast.setOnClickListener(this);
        mTv_photo_style_saturation.setOnClickListener(this);
        mIv_photo_style_minus.setOnClickListener(this);
        mIv_photo_style_plus.setOnClickListener(this);
    }

    public void setPhotoStyleTitle(String title) {
        mTv_photo_style.setText(title);
    }

    public void setPhotoStyleTitleTextColor(int color){
        mTv_photo_style.setTextColor(getResources().getColor(color));
        // Only the highlight colour id selects a default text and paints the blue background; any
        // other id changes just the text colour and leaves the background as it was.
        if (color==R.color.textcolor_camera_setting_item){
            // Ensures minus and plus always have a target: with no text selected, sharpness is
            // selected and the position reset to 0.
            if ((!mTv_photo_style_sharpness.isSelected())&&(!mTv_photo_style_contrast.isSelected())&&(!mTv_photo_style_saturation.isSelected())){
                mTv_photo_style_sharpness.setSelected(true);
                mPhotoStylePosition=0;
            }
            mLl_custom.setBackgroundColor(getResources().getColor(R.color.list_selector_blue));
        }
    }

    /**
     * Empty or null input becomes "0", so the later parseInt in onClick gets a number instead of
     * an empty string.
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

    @Override
    public void onClick(View v) {
        // Row and value taps report through clickPhotoStyleCustom, and value taps also move the
        // selection. Minus and plus change the selected value and report through
        // setPhotoStyleCustomValue.
        switch (v.getId()) {
            case R.id.ll_photo_style_custom:
                if(mListener != null) {
                    mListener.clickPhotoStyleCustom(getTextsValue());
                }
                break;
            case R.id.tv_photo_style_custom_sharpness:
                mTv_photo_style_sharpness.setSelected(true);
                mTv_photo_style_contrast.setSelected(false);
                mTv_photo_style_saturation.setSelected(false);
                mPhotoStylePosition=0;
                if(mListener != null) {
                    mListener.clickPhotoStyleCustom(getTextsValue());
                }
                break;
            case R.id.tv_photo_style_custom_contrast:
                mTv_photo_style_sharpness.setSelected(false);
                mTv_photo_style_contrast.setSelected(true);
                mTv_photo_style_saturation.setSelected(false);
                mPhotoStylePosition=1;
                if(mListener != null) {
                    mListener.clickPhotoStyleCustom(getTextsValue());
                }
                break;
            case R.id.tv_photo_style_custom_saturation:
                mTv_photo_style_sharpness.setSelected(false);
                mTv_photo_style_contrast.setSelected(false);
                mTv_photo_style_saturation.setSelected(true);
                mPhotoStylePosition=2;
                if(mListener != null) {
                    mListener.clickPhotoStyleCustom(getTextsValue());
                }
                break;
            case R.id.iv_photo_style_minus:
                // With position -1 this reads "0" and setString ignores the result, so no text
                // changes but the listener is still called.
                String valueString_minus = getString(mPhotoStylePosition);
                // Drops the first character when a plus sign is present, so "+2" becomes "2";
                // parseInt then throws on any other non-numeric text.
                if(valueString_minus.contains("+")){
                    valueString_minus = valueString_minus.substring(1);
                }
                int changeValue_minus = Integer.parseInt(valueString_minus);
                // lower bound is -3
                if (changeValue_minus==-3){
                    changeValue_minus = -3;
                }else {
                    changeValue_minus -=1;
                }
                // Both branches build the same text, so the value is written without a sign
                // prefix, for example "+2" minus one is written as "1".
                if (changeValue_minus>0){
                    valueString_minus = ""+changeValue_minus;
                }else {
                    valueString_minus = ""+changeValue_minus;
                }
                setString(mPhotoStylePosition, valueString_minus);
                if(mListener != null) {
                    mListener.setPhotoStyleCustomValue(getTextsValue());
                }
                break;
            case R.id.iv_photo_style_plus:
                String valueString_plus = getString(mPhotoStylePosition);
                if(valueString_plus.contains("+")){
                    valueString_plus = valueString_plus.substring(1);
                }
                int changeValue_plus = Integer.parseInt(valueString_plus);
                // upper bound is 3
                if (changeValue_plus==3){
                    changeValue_plus = 3;
                }else {
                    changeValue_plus +=1;
                }
                if (changeValue_plus>0){
                    valueString_plus = ""+changeValue_plus;
                }else {
                    valueString_plus = ""+changeValue_plus;
                }
                setString(mPhotoStylePosition, valueString_plus);
                if(mListener != null) {
                    mListener.setPhotoStyleCustomValue(getTextsValue());
                }
                break;
        }

        // Runs after every click, listener or not, so the highlight and the default sharpness
        // selection are reapplied each time.
        setPhotoStyleTitleTextColor(R.color.textcolor_camera_setting_item);
    }

    /**
     * Stores the title as the view's tag as a side effect. The order is contrast, saturation,
     * sharpness: sharpness "2", contrast "-1" and saturation "0" yield the title followed by
     * ":-1,0,2".
     */
    public String getTextsValue() {
        setTag(mTv_photo_style.getText().toString());
        String sharpness = mTv_photo_style_sharpness.getText().toString().trim();
        String contrast = mTv_photo_style_contrast.getText().toString().trim();
        String saturation = mTv_photo_style_saturation.getText().toString().trim();
        return getTag()+":"+contrast+","+saturation+","+sharpness;
    }

    /**
     * Setting the white text colour does not touch the background, so it is reset to transparent
     * separately; with position -1, minus or plus change nothing until a text is selected again.
     */
    public void clearTextStatus() {
        mTv_photo_style_sharpness.setSelected(false);
        mTv_photo_style_contrast.setSelected(false);
        mTv_photo_style_saturation.setSelected(false);
        mPhotoStylePosition=-1;
        setPhotoStyleTitleTextColor(R.color.white);
        mLl_custom.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Any index other than 0, 1 or 2 falls back to "0", so the parse in onClick still gets a
     * number.
     */
    @NonNull
    private String getString(int position) {
        String valueString;
        if (position==0){
             valueString = mTv_photo_style_sharpness.getText().toString().trim();
        }else if (position==1){
             valueString = mTv_photo_style_contrast.getText().toString().trim();
        }else if (position==2){
             valueString = mTv_photo_style_saturation.getText().toString().trim();
        }else {
            valueString="0";
        }
        return valueString;
    }

    private void setString(int position,String valueString) {
        if (position==0){
            mTv_photo_style_sharpness.setText(valueString);
        }else if (position==1){
            mTv_photo_style_contrast.setText(valueString);
        }else if (position==2){
            mTv_photo_style_saturation.setText(valueString);
        }
    }

    /**
     * Takes a View visibility constant, such as View.VISIBLE or View.GONE, for the minus and plus
     * container only.
     */
    public void setPlusMinusVisibility(int visibility){
        mRl_plus_minus.setVisibility(visibility);
    }

    /**
     * Both callbacks receive the getTextsValue string: clickPhotoStyleCustom on a row or value
     * selection, setPhotoStyleCustomValue after a minus or plus step.
     */
    public interface OnPhotoStyleCustomListener{
        public void clickPhotoStyleCustom(String info);
        public void setPhotoStyleCustomValue(String info);
    }

    public void setOnPhotoStyleCustomListener(OnPhotoStyleCustomListener listener) {
        mListener = listener;
    }
}
