/*
 * Exposure-compensation stepper that shows a value between minus and plus buttons. A click reads
 * the shown text as a double, moves it one step, formats it with a sign, writes it back and passes
 * the new string to the registered listener. The text view is the only store of the current value.
 * Both buttons share one debounce timestamp and set flag. The other public methods only recolour,
 * enable or select the parts.
 */
package com.ixteto.starlink.aircraft.camera.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.starlink.common.utils.MathEquals;

public class IxtetoCameraExposureView extends RelativeLayout{
	
	private TextView mTv_ev_value;//中间的数值
    private ImageView mIv_ev_plus;
    private ImageView mIv_ev_minus;	
	private View mLl_ev_center;
	
	private OnCameraExposureListener mCameraExposureListener;
	
	private String mTvString;
	
	/**
	 * Becomes true on any accepted button click and is never cleared here, only through setFlag.
	 */
	private boolean flag;    
    /**
     * Shared by both buttons, so a minus click also blocks a plus click within the next 500 ms.
     */
    private long lastClickTime;
	
	
	
	public void setFlag(boolean flag){
		this.flag = flag;
	}
	public boolean getFlag(){
		return flag;
	}
	

	/**
	 * Only this constructor seeds the text: first from the camera setting, then from the layout
	 * attribute when the setting is empty.
	 */
	public IxtetoCameraExposureView(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context);
		mTvString  = IxtetoCameraSetting.instance().getEv();
		if(TextUtils.isEmpty(mTvString)){
			mTvString = attrs.getAttributeValue("http://schemas.android.com/apk/com.ixteto.starlink.aircraft.camera.widget", "evVauleString");
		}
		setTvString(mTvString);
	}

	public IxtetoCameraExposureView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public IxtetoCameraExposureView(Context context) {
		super(context);
		init(context);
	}
	
	
	
	private void init(final Context context){
		
        View view = LayoutInflater.from(context).inflate(R.layout.ixteto_camera_ev_view, this);
        mTv_ev_value     = (TextView) view.findViewById(R.id.tv_ev_value);
        mIv_ev_plus      = (ImageView) view.findViewById(R.id.iv_ev_plus);
        mIv_ev_minus     = (ImageView) view.findViewById(R.id.iv_ev_minus);
        mLl_ev_center    = view.findViewById(R.id.ll_ev_center);

        //减少按钮
        mIv_ev_minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	
            	/**
            	 * 按钮防抖
            	 */
            	long currentTime = System.currentTimeMillis();
                // Drops clicks less than 500 ms after the last accepted one, on either button.
                if (currentTime - lastClickTime < 500) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
            	
            	flag = true;
            	mTvString = mTv_ev_value.getText().toString();
            	// Parses the shown text, which may carry a leading "+". Text that is not a number
            	// makes Double.valueOf throw.
            	Double ev = Double.valueOf(mTvString);
            	
            	// Steps are thirds of a stop: 0, -0.3, -0.7, -1.0 and so on. Anything at or below
            	// -3.0 is clamped to -3.0.
            	if (MathEquals.lessThanDouble(ev,-3.0) || MathEquals.equalsDouble(ev,-3.0)) {
					ev = -3d;
				}else if(MathEquals.equalsDouble(ev,-2.3)
						|| MathEquals.equalsDouble(ev,-1.3)
						|| MathEquals.equalsDouble(ev,-0.3)
						|| MathEquals.equalsDouble(ev,0.7)
                        || MathEquals.equalsDouble(ev,1.7)
                        || MathEquals.equalsDouble(ev,2.7)){
                    // From a .3 value the next third is 0.4 away, e.g. -0.3 - 0.4 = -0.7. From
                    // -0.7 the usual 0.3 reaches -1.0.
                    ev = MathEquals.sub(ev, 0.4);
                } else {
                    ev = MathEquals.sub(ev, 0.3);
				}
            	
            	// Positive values get an explicit "+", so 0.3 shows as "+0.3". Zero shows as "0"
            	// rather than "0.0".
            	if(MathEquals.moreDouble(ev,0.0)){
            		mTvString = "+" + ev.toString();
            	}else if(MathEquals.equalsDouble(ev,0.0)) {
            		mTvString = "0";
            	}else {
            		mTvString = ev.toString();
            	}
            	setTvString(mTvString);
            	if (mCameraExposureListener != null){
            		mCameraExposureListener.setExposureValue(mTvString);
            	}
            }
        });

        //增加按钮
        mIv_ev_plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	
            	/**
            	 * 按钮防抖
            	 */
            	long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime < 500) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();

            	flag = true;
            	mTvString = mTv_ev_value.getText().toString();
            	Double ev = Double.valueOf(mTvString);
            	// Only exactly 3.0 is held in place. Unlike the minus side, a value above 3.0
            	// still steps up.
            	if (MathEquals.equalsDouble(ev,3.0)) {
					ev = 3d;
				}else if (MathEquals.equalsDouble(ev,-2.7)
						|| MathEquals.equalsDouble(ev,-1.7)
						|| MathEquals.equalsDouble(ev,-0.7)
						|| MathEquals.equalsDouble(ev,0.3)
						|| MathEquals.equalsDouble(ev,1.3)
						|| MathEquals.equalsDouble(ev,2.3)) {
					// Mirror of the minus side: -2.7 + 0.4 = -2.3, then -2.3 + 0.3 = -2.0.
					ev = MathEquals.add(ev, 0.4);
				}else {
					ev = MathEquals.add(ev, 0.3);
            	}
            	
            	if(MathEquals.moreDouble(ev,0.0)){
            		mTvString = "+" + ev.toString();
            	}else if(MathEquals.equalsDouble(ev,0.0)) {
            		mTvString = "0";
            	}else {
            		mTvString = ev.toString();
            	}
            	
            	setTvString(mTvString);
            	if (mCameraExposureListener != null){
            		mCameraExposureListener.setExposureValue(mTvString);
            	}
            }
        });

	}
	
	/**
	 * Swaps the button images between the state selectors and fixed grey images. Enabled state is
	 * not touched here.
	 */
	public void setEvviewColor(boolean canClick){
		
		if (canClick) {
			mIv_ev_plus.setImageResource(R.drawable.selector_camera_style_plus);
			mIv_ev_minus.setImageResource(R.drawable.selector_camera_style_minus);
		}else {
			mIv_ev_plus .setImageResource(R.mipmap.camera_style_custom_plus_normal_gray);
			mIv_ev_minus .setImageResource(R.mipmap.camera_style_custom_minus_normal_gray);
		}
		
	}
	
	/**
	 * Switches the value text between the normal setting colour and grey.
	 */
	public void setTvColor(Context mContext,boolean canClick){
		
		if (canClick) {
			mTv_ev_value.setTextColor(mContext.getResources().getColor(R.color.textcolor_camera_setting_item));
		}else {
			mTv_ev_value.setTextColor(mContext.getResources().getColor(R.color.gray_60));
		}
		
	}

	public void setEVCenterStatus(boolean isActive){
		mLl_ev_center.setSelected(isActive);
	}
	
	/**
	 * Enables or disables both buttons and sets the centre selection to the same value.
	 */
	public void setClickStatus(boolean flag){
		if (flag) {
			mIv_ev_minus.setEnabled(true);
			mIv_ev_plus.setEnabled(true);
			mLl_ev_center.setSelected(true);
		}else {
			mIv_ev_minus.setEnabled(false);
			mIv_ev_plus.setEnabled(false);
			mLl_ev_center.setSelected(false);
		}
		
	}
	
	/**
	 * Like setClickStatus, except the centre is always left unselected.
	 */
	public void setCenterFalse(boolean enable){
		if (enable) {
			mIv_ev_minus.setEnabled(true);
			mIv_ev_plus.setEnabled(true);
		}else {
			mIv_ev_minus.setEnabled(false);
			mIv_ev_plus.setEnabled(false);
		}
		mLl_ev_center.setSelected(false);
	}

	/**
	 * An empty or null string is shown as "0", so later clicks can still parse the text.
	 */
	public void setTvString(String string){

		if (TextUtils.isEmpty(string)) {
			string = "0";
		}
		mTv_ev_value.setText(string);

		
	}
	
	/**
	 * Returns the trimmed shown text, or "0" when the view is missing or the text is empty.
	 */
	public String getTvString(){
		
		String evValue = "0";
		
		if (mTv_ev_value != null) {
			evValue = mTv_ev_value.getText().toString().trim();
		}
		
		if (TextUtils.isEmpty(evValue)) {
			 evValue = "0";
		}

		return evValue;
		
	}
	
	
	public void setOnCameraExposureListener(OnCameraExposureListener listener){
		mCameraExposureListener = listener;
	}
	
	/**
	 * Receives the formatted string after each accepted click, e.g. "+0.3", "0" or "-1.0".
	 */
	public interface OnCameraExposureListener{
		public void setExposureValue(String ev);
	}
	
	
	

}
