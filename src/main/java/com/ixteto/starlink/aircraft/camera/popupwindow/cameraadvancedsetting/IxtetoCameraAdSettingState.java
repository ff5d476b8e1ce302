/*
 * Lazily created singleton that re-reads advanced camera state from the aircraft camera request
 * manager and broadcasts it through CameraNotification. The AE lock query forwards the returned
 * string as the CAMERA_AE_LOCK payload. The setting query only announces CAMERA_SETTING_REFRESH,
 * with no payload. Failures are logged for the AE lock query and ignored for the setting query.
 * finish asks the request manager to remove one-time callbacks registered from this instance.
 */
package com.ixteto.starlink.aircraft.camera.popupwindow.cameraadvancedsetting;

import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.camera.engine.CameraNotification;
import com.ixteto.starlink.aircraft.camera.interfaces.IxtetoCameraInterface;

public class IxtetoCameraAdSettingState {

	/** log tag. */
	private static final String TAG = "IxtetoCameraAdSettingState";
	/** singleton instance. */
	private static IxtetoCameraAdSettingState mState = null;

	/**
	 * singleton get self  instance.
	 */
	public static IxtetoCameraAdSettingState getInstance() {
		if (null == mState) {
			synchronized (IxtetoCameraAdSettingState.class) {
				mState = new IxtetoCameraAdSettingState();
			}
		}

		return mState;
	}

	/**
	 * query camera AE lock and notify observers.
	 */
	public void updateCameraAELock() {
		// The payload is the raw string returned by the camera, passed on without parsing.
		IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().queryCameraAELock(new IxtetoCompletionCallback.ICompletionCallbackWith<String>() {
			@Override
			public void onResult(String result) {
				IxtetoLog.e(TAG, "updateCameraAELock:"+result);
				CameraNotification.getInstance().notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_AE_LOCK, result);
			}

			@Override
			public void onFailure(IxtetoError ixtetoError) {
				IxtetoLog.e(TAG, "updateCameraAELock onFailure");
			}
		});
	}

	/**
	 * update camera setting status.
	 */
	public void updateCameraSetting() {
		IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().queryCameraSetting(new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoCameraSetting>() {
			@Override
			public void onResult(IxtetoCameraSetting ixtetoCameraSetting) {
				// The fetched setting object is not forwarded, so observers must read the current
				// settings themselves.
				CameraNotification.getInstance().notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SETTING_REFRESH, null);
			}

			@Override
			public void onFailure(IxtetoError ixtetoError) {
			}
		});
	}


	public void finish() {
		IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().remove1TimeCallbacksFromClass(this);
	}
}
