/*
 * Wraps the advanced camera settings page and picks its implementation once, at construction. If
 * hasCameraXB008Connect reports true, it uses IxtetoCameraAdvancedSettingView; otherwise it uses
 * IxtetoAircraftCameraAdvancedSettingView. getView returns the chosen page's view, and finish
 * releases whichever view exists.
 */
package com.ixteto.starlink.aircraft.camera.popupwindow.cameraadvancedsetting;

import android.content.Context;
import android.view.View;

import com.ixteto.sdk.products.aircraft.IxtetoAircraftManager;

public class IxtetoCameraAdvancedSettingPpw {

	/** context. */
	private Context mContext;
	/** IxtetoCameraAdvancedSettingView. */
	private IxtetoCameraAdvancedSettingView mSettingView;
	/** IxtetoAircraftCameraAdvancedSettingView. */
	private IxtetoAircraftCameraAdvancedSettingView mAircraftSettingView;
	
	private View view;
	
	public IxtetoCameraAdvancedSettingPpw(Context context) {
		mContext = context;
		initView();
	}
	
	public View getView() {
		return view;
	}
	
	/**
	 * initialize view.
	 */
	private void initView() {
		// The choice is not revisited later; picking up a different camera needs a new instance.
		if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()) {
			mSettingView = new IxtetoCameraAdvancedSettingView(mContext);
			view = mSettingView.getSettingView();
		} else {
			mAircraftSettingView = new IxtetoAircraftCameraAdvancedSettingView(mContext);
			view = mAircraftSettingView.getSettingView();
		}
	}
	
	/**
	 * close.
	 */
	public void finish() {
		// Each view is finished and then nulled, so a second call to finish does nothing.
		if (null != mSettingView) {
			mSettingView.finish();
			mSettingView = null;
		}
		if (null != mAircraftSettingView) {
			mAircraftSettingView.finish();
			mAircraftSettingView = null;
		}
	}

}
