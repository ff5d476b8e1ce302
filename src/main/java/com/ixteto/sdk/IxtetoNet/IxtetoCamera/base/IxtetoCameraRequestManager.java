/*
 * Declares the full set of camera commands and queries: reading status and settings, changing
 * single settings by enum or by string value, starting and stopping capture, and actions such as
 * reset and card format. Every method returns void. Except for requestCameraToken and the
 * no-argument setCameraCurrentDate, each method takes an ICompletionCallbackWith through which its
 * result arrives. Query callbacks carry typed results such as IxtetoCameraStatus or Integer, most
 * setters report a Boolean, and several use the raw callback type, so their delivered value is
 * untyped.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.base;

import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraAFMeterMode;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraAeLockState;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraAebNum;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraAntiflicker;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraBurstNum;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraColor;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraFocusMode;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraGear;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraHttpPhotoSize;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraMode;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraPhotoFormat;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraPhotoSize;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraPhotoStyle;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraTimelapseNum;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraVideoFormat;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraVideoResolution;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraVideoStandard;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraWhiteBalance;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoSwitchState;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback.ICompletionCallbackWith;

public interface IxtetoCameraRequestManager {
  void queryCameraStatus(ICompletionCallbackWith<IxtetoCameraStatus> callback);

  void queryCameraSetting(ICompletionCallbackWith<IxtetoCameraSetting> callback);

  /**
   * Generic setter: the setting is named by the type string and given as a string value, with no
   * enum checking at this level. The typed setters below cover specific settings.
   */
  void setCameraSetting(String type, String value, ICompletionCallbackWith<Boolean> callback);

  /**
   * Uses the same type string as setCameraSetting, but the callback is typed Boolean rather than
   * carrying the setting's value.
   */
  void queryCameraSettingByType(String type, ICompletionCallbackWith<Boolean> callback);

  /**
   * Raw callback type, so callers get an untyped result and must cast it themselves.
   */
  void queryCameraFocus(ICompletionCallbackWith callback);

  void queryCameraZoomFactor(ICompletionCallbackWith<Integer> callback);

  void requestStopTimelapse(ICompletionCallbackWith<Boolean> callback);

  void requestStopVideo(ICompletionCallbackWith<Boolean> callback);

  void queryCameraCurrentVideoTime(ICompletionCallbackWith<Integer> callback);

  /**
   * No callback, so success or failure of the token request cannot be observed through this
   * interface.
   */
  void requestCameraToken();

  void requestCameraTakenPhoto(ICompletionCallbackWith<Boolean> callback);

  void requestCameraStartVideo(ICompletionCallbackWith<Boolean> callback);

  void queryCameraAELock(ICompletionCallbackWith<String> callback);

  /**
   * Zoom is sent as a String here, while queryCameraZoomFactor reports it as an Integer.
   */
  void setCameraZoomFactor(String zoomFactor, ICompletionCallbackWith<Boolean> callback) ;


  void setCameraHisto(IxtetoSwitchState switchState, ICompletionCallbackWith<Boolean> callback) ;

  void setCameraCurrentDate(ICompletionCallbackWith<Boolean> callback) ;

  /**
   * Overload with no callback, so the outcome is not reported.
   */
  void setCameraCurrentDate() ;

  void setCameraMode(IxtetoCameraMode mode, ICompletionCallbackWith<Boolean> callback) ;

  /**
   * From here through setCameraColor, most setters take the raw callback type, so the delivered
   * value is untyped.
   */
  void setCameraVideoResolution(IxtetoCameraVideoResolution option, ICompletionCallbackWith callback) ;

  void setCameraVideoFormat(IxtetoCameraVideoFormat format, ICompletionCallbackWith callback);

  void setCameraVideoSubtitle(IxtetoSwitchState state, ICompletionCallbackWith callback) ;

  void setCameraPhotoSize(IxtetoCameraPhotoSize size, ICompletionCallbackWith callback) ;

  void setCameraHttpPhotoSize(IxtetoCameraHttpPhotoSize size, ICompletionCallbackWith callback) ;

  void setCameraTimelapseNum(IxtetoCameraTimelapseNum num, ICompletionCallbackWith callback) ;

  void setCameraAebNum(IxtetoCameraAebNum num, ICompletionCallbackWith callback) ;

  void setCameraPhotoFormat(IxtetoCameraPhotoFormat format, ICompletionCallbackWith callback) ;

  void setCameraBurstPhotoNum(IxtetoCameraBurstNum num, ICompletionCallbackWith callback) ;

  void setCameraVideoStandard(IxtetoCameraVideoStandard standard, ICompletionCallbackWith callback) ;

  void requestCameraTakenPhotoFocus(ICompletionCallbackWith<Boolean> callback) ;

  /**
   * Iris, shutter, ISO and EV are passed as strings, unlike the settings that have an enum type.
   */
  void setCameraIRIS(String iris, ICompletionCallbackWith callback) ;

  void setCameraShutter(String shutter, ICompletionCallbackWith callback) ;

  void setCameraIso(String iso, ICompletionCallbackWith callback) ;

  void setCameraWB(IxtetoCameraWhiteBalance wb, ICompletionCallbackWith callback) ;

  void setCameraCustomWhiteBalance(int customWb, ICompletionCallbackWith callback) ;

  void setCameraPhotoStyle(IxtetoCameraPhotoStyle style, ICompletionCallbackWith callback) ;

  void setCameraCustomPhotoStyle(String customStyle, ICompletionCallbackWith callback) ;

  void setCameraEV(String ev, ICompletionCallbackWith callback) ;

  void setCameraColor(IxtetoCameraColor color, ICompletionCallbackWith callback) ;

  void setCamera3DDenoise(IxtetoSwitchState switchState, ICompletionCallbackWith callback) ;

  void setCameraAntiflicker(IxtetoCameraAntiflicker option, ICompletionCallbackWith callback) ;

  /**
   * Pairs a focus mode with an int state; this signature does not limit which state values are
   * allowed.
   */
  void setCameraAssistFocusEnable(IxtetoCameraFocusMode mode, int state, ICompletionCallbackWith<Boolean> callback) ;

  /**
   * The x and y ints go with the AF meter mode; this interface does not fix their coordinate
   * system.
   */
  void setCameraFocusAFMeterMode(IxtetoCameraAFMeterMode mode, int x, int y, ICompletionCallbackWith<Boolean> callback) ;

  void setCameraFocusMFModeDistance(String meters, ICompletionCallbackWith<Boolean> callback) ;

  void setCameraFocusMode(IxtetoCameraFocusMode mode, ICompletionCallbackWith<Boolean> callback) ;

  void setCameraGear(IxtetoCameraGear gear, ICompletionCallbackWith<Boolean> callback) ;

  void setCameraAELock(IxtetoCameraAeLockState state, ICompletionCallbackWith<Boolean> callback) ;

  void setCameraSpotMeter(String meter, ICompletionCallbackWith<Boolean> callback) ;

  /**
   * Reset and Sdcard format report only a Boolean, so this callback gives no further detail on a
   * failure.
   */
  void requestCameraReset(ICompletionCallbackWith<Boolean> callback) ;

  void requestCameraSdcardFormat(ICompletionCallbackWith<Boolean> callback) ;

}
