/*
 * Shows the second-level list of camera setting choices under one parent menu item and sends the
 * picked choice to the camera. A caller fills the list with setData, sets the parent with
 * setParentObj and registers a back listener. A row tap then parses the row's Cmd string, issues
 * the matching set request through the camera controller request manager, marks the row selected
 * and updates the parent's shown value at once. Each request callback either stores the accepted
 * value in the shared IxtetoCameraSetting instance and asks CameraNotification observers to
 * refresh, or rolls the selection back and shows a failure toast. Every tap also sends an
 * analytics event chosen from the row's MenuId and the current mode type.
 */
package com.ixteto.starlink.aircraft.camera.popupwindow.camerasetting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraAntiflicker;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraColor;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraHttpPhotoSize;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraPhotoFormat;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraPhotoSize;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraVideoFormat;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraVideoStandard;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.camera.adapter.CameraListSecondAdapter;
import com.ixteto.starlink.aircraft.camera.engine.CameraNotification;
import com.ixteto.starlink.aircraft.camera.engine.CameraSettingsObj;
import com.ixteto.starlink.aircraft.camera.interfaces.IxtetoCameraInterface;
import com.ixteto.starlink.aircraft.camera.interfaces.IxtetoCameraSettingInterface;
import com.ixteto.starlink.aircraft.camera.popupwindow.PopupWindowCmdUtils;
import com.ixteto.starlink.aircraft.camera.utils.CameraSettingMenuConst;
import com.ixteto.starlink.aircraft.camera.utils.CameraSettingMenuUtil;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ToastUtils;
import com.ixteto.video.decoder.VideoDecoder;

import java.util.ArrayList;
import java.util.List;

public class CameraListSecondView extends BaseCameraListView
{
    private static final String TAG = "CameraListSecondView";
    private View view;
    /**
     * Backing list handed to the adapter once in initViews. setData clears and refills this same
     * instance, so the adapter never needs a new reference. The selection methods change each
     * row's IsSelected flag in place.
     */
    private List<CameraSettingsObj.CameraSettingSubObj> lsData = new ArrayList<>();
    private CameraListSecondAdapter adapter;
    private TextView tv_second_title;
    private Context mContext;
    private IxtetoCameraSettingInterface.OnCameraSettingBackListener cameraSettingListener;
    private ImageView iv_back;
    private CameraSettingsObj cameraSettingsObj;
    private ListView listView;
    private RelativeLayout rl_back;
    /**
     * cmdObj is the row most recently tapped and applied. oldCmdObj is the row that was selected
     * just before that tap and is kept for rollback. mParentObj is the first-level item whose
     * shown value follows the choice and whose MenuId is reported on back.
     */
    private CameraSettingsObj.CameraSettingSubObj cmdObj,oldCmdObj,mParentObj;
    /**
     * Affects only the prefix of color analytics events and is changed through setModeType.
     */
    private CameraSettingMenuConst.ModeType mModeType = CameraSettingMenuConst.ModeType.Camera;

    /**
     * Views are built before listeners are attached because setListeners uses listView and
     * rl_back, which initViews creates.
     */
    public CameraListSecondView(Context applicationContext){
        mContext = applicationContext;
        initViews();
        setListeners();

    }

    @Override
    public View getView(){
        // Returns the same root, inflated in the constructor, on every call.
        return view;
    }

    private void initViews(){
        // Inflates the layout through ScreenAdapterUtils, which scales it for the screen; the
        // other views are then looked up inside this root.
        view = ScreenAdapterUtils.getInstance(mContext, 1920, 1080).adapterViewW(R.layout.fragment_camera_setting_list_second);
        iv_back = (ImageView)view.findViewById(R.id.iv_camera_setting_back);
        rl_back = (RelativeLayout)view.findViewById(R.id.rl_camera_setting_back);
        listView = (ListView)view.findViewById(R.id.lv_camera_setting_second);
        tv_second_title = (TextView)view.findViewById(R.id.tv_camera_setting_title);
        adapter = new CameraListSecondAdapter(mContext,listView);
        // The adapter keeps this list instance, so later changes to lsData appear after
        // notifyDataSetChanged.
        adapter.setData(lsData);
        listView.setAdapter(adapter);

    }
    private void setListeners(){
        listView.setOnItemClickListener(listener);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the parent item's MenuId back to the owner. setParentObj and
                // setOnCameraSettingListener must both have been called before the first tap on
                // the back area.
                cameraSettingListener.onBackListener(mParentObj.MenuId);
            }
        });
   }
    /**
     * Replaces the rows in place and then refreshes the title and list. Each row keeps the
     * IsSelected flag it arrives with.
     */
    public void setData(CameraSettingsObj obj) {
        this.cameraSettingsObj = obj;
        lsData.clear();
        lsData.addAll(obj.getCssolist());
        updateView();
    }
    public  void setParentObj(CameraSettingsObj.CameraSettingSubObj obj){
        // Must be set before a row is tapped or the back area is pressed, since both of those
        // paths read mParentObj.
        mParentObj=obj;
    }
    public void updateView() {
        // The title comes from the object last given to setData, so this must not run before the
        // first setData.
        tv_second_title.setText(cameraSettingsObj.getTitle());
        adapter.notifyDataSetChanged();
    }

    public void setOnCameraSettingListener(IxtetoCameraSettingInterface.OnCameraSettingBackListener ocsl) {
        // This listener receives the parent MenuId when the back area is tapped.
        this.cameraSettingListener = ocsl;
    }

    /**
     * Records the row that was selected before this tap as oldCmdObj, then leaves selected only
     * the rows equal to cmdObj. If several rows were flagged, the last in list order becomes
     * oldCmdObj; if none was, oldCmdObj keeps its earlier value. Example: with rows A (selected),
     * B and C, a tap on C gives oldCmdObj A and only C selected.
     */
    private void setMenuSelected() {
        for (CameraSettingsObj.CameraSettingSubObj cc : lsData) {
            if (cc.IsSelected) {
                oldCmdObj = cc;
            }
            cc.IsSelected = cc.equals(cmdObj);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Undoes setMenuSelected by flagging only rows equal to oldCmdObj. When oldCmdObj is still one
     * of the current rows, the parent's shown value is restored from the text after '#' in its
     * Cmd. If setData has replaced the rows since the tap, the flags are cleared and the parent
     * value is left as it is.
     */
    private void recoverMenuSelected() {
        for (CameraSettingsObj.CameraSettingSubObj cc : lsData) {
            cc.IsSelected = cc.equals(oldCmdObj);
        }
        if (lsData.contains(oldCmdObj)) {
            CameraSettingMenuUtil.changeSelectedValueToShowValue(mContext,mParentObj,oldCmdObj.Cmd.split("#")[1]);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shared singleton through which every successful change asks observers to refresh with
     * CAMERA_SETTING_REFRESH.
     */
    private CameraNotification cameraNotification = CameraNotification.getInstance();

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
            // The enum type of MenuId picks the branch, and the constant itself picks the
            // analytics event at the end. Each row's Cmd joins two parts with '#': the part before
            // it is the SDK enum constant name passed to valueOf, and the part after it is the
            // text shown on the parent item. For a Cmd of "X#Y", valueOf("X") is sent and "Y" is
            // displayed. A name that matches no constant makes valueOf throw
            // IllegalArgumentException before anything is sent.
            Enum modeType = lsData.get(pos).MenuId;
            if(modeType instanceof CameraSettingMenuConst.CameraPhotoSize){
                cmdObj = lsData.get(pos);
                // The request is issued before setMenuSelected runs, so rollback in the callbacks
                // reads oldCmdObj as setMenuSelected leaves it once this call returns.
                setCameraPhotoSize(IxtetoCameraPhotoSize.valueOf(lsData.get(pos).Cmd.split("#")[0]));
                // The row is marked selected right away, and the parent's shown value changes too,
                // before the camera replies. On a false result or a failure, the row selection
                // and the parent's shown value are rolled back through recoverMenuSelected.
                setMenuSelected();
                CameraSettingMenuUtil.changeSelectedValueToShowValue(mContext,mParentObj,lsData.get(pos).Cmd.split("#")[1]);
            }else if(modeType instanceof CameraSettingMenuConst.CameraHttpPhotoSize){
                cmdObj = lsData.get(pos);
                // Uses the separate HTTP photo size request; the rest of the flow matches the
                // CameraPhotoSize branch.
                setCameraHttpPhotoSize(IxtetoCameraHttpPhotoSize.valueOf(lsData.get(pos).Cmd.split("#")[0]));
                setMenuSelected();
                CameraSettingMenuUtil.changeSelectedValueToShowValue(mContext,mParentObj,lsData.get(pos).Cmd.split("#")[1]);
            }else if(modeType instanceof CameraSettingMenuConst.CameraPhotoType){
                cmdObj = lsData.get(pos);
                setCameraPhotoType(IxtetoCameraPhotoFormat.valueOf(lsData.get(pos).Cmd.split("#")[0]));
                setMenuSelected();
                CameraSettingMenuUtil.changeSelectedValueToShowValue(mContext,mParentObj,lsData.get(pos).Cmd.split("#")[1]);
            }else if(modeType instanceof CameraSettingMenuConst.CameraColor){
                cmdObj = lsData.get(pos);
                setCameraColor(IxtetoCameraColor.valueOf(lsData.get(pos).Cmd.split("#")[0]));
                setMenuSelected();
                CameraSettingMenuUtil.changeSelectedValueToShowValue(mContext,mParentObj,lsData.get(pos).Cmd.split("#")[1]);
            }else if(modeType instanceof CameraSettingMenuConst.CameraSystem){
                cmdObj = lsData.get(pos);
                setCameraSystem(IxtetoCameraVideoStandard.valueOf(lsData.get(pos).Cmd.split("#")[0]));
                setMenuSelected();
                CameraSettingMenuUtil.changeSelectedValueToShowValue(mContext,mParentObj,lsData.get(pos).Cmd.split("#")[1]);
            }else if(modeType instanceof CameraSettingMenuConst.CameraVideoType){
                cmdObj = lsData.get(pos);
                setCameraVideoType(IxtetoCameraVideoFormat.valueOf(lsData.get(pos).Cmd.split("#")[0]));
                setMenuSelected();
                CameraSettingMenuUtil.changeSelectedValueToShowValue(mContext,mParentObj,lsData.get(pos).Cmd.split("#")[1]);
            }else if(modeType instanceof CameraSettingMenuConst.CameraFlicker){
                // Anti-flicker depends on the capture mode read from the shared settings. An empty
                // mode applies the change. "AUTO" applies it unless AE lock reads "LOCK". "M"
                // shows a warning toast. Any other non-empty mode does nothing. In every blocked
                // case cmdObj and the selection stay untouched, so there is nothing to roll back.
                String curCaptureMode=IxtetoCameraSetting.instance().getCaptureMode();
                IxtetoLog.e("qrs:CameraListSecondView","curCaptureMode==>>"+curCaptureMode);
                if(!TextUtils.isEmpty(curCaptureMode)) {
                    if (TextUtils.equals(curCaptureMode, "AUTO")) {
                        IxtetoLog.e("qrs:CameraListSecondView","AE_LOCK==>>"+IxtetoCameraSetting.instance().getAeLock());
                        if (TextUtils.equals("LOCK", IxtetoCameraSetting.instance().getAeLock())) {
                            // AE is locked in auto mode, so this warns with p_flicker_fail_a and
                            // keeps the current choice.
                            IxtetoAircraftMainActivity.showIxtetoWarnToast(IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(R.string.p_flicker_fail_a, 1,mContext));
                        } else {
                            cmdObj = lsData.get(pos);
                            setCameraFlicker(IxtetoCameraAntiflicker.valueOf(lsData.get(pos).Cmd.split("#")[0]));
                            setMenuSelected();
                            CameraSettingMenuUtil.changeSelectedValueToShowValue(mContext,mParentObj,lsData.get(pos).Cmd.split("#")[1]);
                        }
                    } else if (TextUtils.equals(curCaptureMode, "M")) {
                        // In manual mode this warns with p_flicker_fail and keeps the current
                        // choice.
                        IxtetoAircraftMainActivity.showIxtetoWarnToast(IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(R.string.p_flicker_fail, 1,mContext));
                    }
                }else {
                    // With no capture mode known, the change is sent without further checks.
                    cmdObj = lsData.get(pos);
                    setCameraFlicker(IxtetoCameraAntiflicker.valueOf(lsData.get(pos).Cmd.split("#")[0]));
                    setMenuSelected();
                    CameraSettingMenuUtil.changeSelectedValueToShowValue(mContext,mParentObj,lsData.get(pos).Cmd.split("#")[1]);
                }
            }
            // Runs for every tap, including taps whose change was blocked above and taps whose
            // MenuId matched no branch.
            sendGoogleAnalyticsEvent(modeType);
        }
    };

    /**
     * Every setter below has the same shape. Cmd is captured by the callback. A true result stores
     * Cmd.value() in the shared settings and requests a refresh, while false or onFailure calls
     * recoverMenuSelected and shows the failed toast. The logs read the cmdObj field when the
     * callback runs, so a later tap changes the title that is logged.
     */
    private void setCameraPhotoSize(IxtetoCameraPhotoSize Cmd){
       IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraPhotoSize(Cmd,new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>(){

            @Override
            public void onResult(Boolean result) {
                IxtetoLog.e("IXTETO_CAMERA","onResult::"+cmdObj.Title+">>>>   result:"+result);
                if(result){
                    IxtetoCameraSetting.instance().setPhotoSize(Cmd.value());
                    cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SETTING_REFRESH,null);
                    // After a photo size change is stored, VideoDecoder is told to update its
                    // size.
                    VideoDecoder.getInstance().updataSize();
                }else {
                    recoverMenuSelected();
                    ToastUtils.showToast(mContext.getString(R.string.failed));
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                IxtetoLog.e("IXTETO_CAMERA","onFailure::"+cmdObj.Title+">>>>   result:"+ixtetoError.getDescription());
                recoverMenuSelected();
                ToastUtils.showToast(mContext.getString(R.string.failed));
            }
        });
    }

    private void setCameraHttpPhotoSize(IxtetoCameraHttpPhotoSize Cmd){
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraHttpPhotoSize(Cmd,new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>(){

            @Override
            public void onResult(Boolean result) {
                IxtetoLog.e("IXTETO_CAMERA","onResult::"+cmdObj.Title+">>>>   result:"+result);
                if(result){
                    // Writes through setPhotoSize, the same field that setCameraPhotoSize uses, so
                    // both menus share one stored value.
                    IxtetoCameraSetting.instance().setPhotoSize(Cmd.value());
                    cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SETTING_REFRESH,null);
                    VideoDecoder.getInstance().updataSize();
                }else {
                    recoverMenuSelected();
                    ToastUtils.showToast(mContext.getString(R.string.failed));
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                IxtetoLog.e("IXTETO_CAMERA","onFailure::"+cmdObj.Title+">>>>   result:"+ixtetoError.getDescription());
                recoverMenuSelected();
                ToastUtils.showToast(mContext.getString(R.string.failed));
            }
        });
    }
    private void setCameraPhotoType(IxtetoCameraPhotoFormat Cmd){
        IxtetoLog.e("IXTETO_CAMERA","==>>setCameraPhotoType");
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraPhotoFormat(Cmd,new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>(){

            @Override
            public void onResult(Boolean result) {
                IxtetoLog.e("IXTETO_CAMERA","onResult::"+cmdObj.Title+">>>>   result:"+result);
                if(result){
                    IxtetoCameraSetting.instance().setPhotoFomart(Cmd.value());
                    // Setting listeners are told the picture type changed before observers get the
                    // refresh below.
                    IxtetoCameraSettingInterface.getInstance().onSettingChange(CameraSettingMenuConst.CameraModeType.CameraPicType,Cmd.value());
                    // With an XB008 camera connected, a format that includes DNG forces the stored
                    // time-lapse interval to "10sec"; JPG alone leaves the interval unchanged.
                    // This only writes the shared settings object, and no request is sent for it.
                    if(IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect() && (Cmd == IxtetoCameraPhotoFormat.DNG || Cmd == IxtetoCameraPhotoFormat.JPG_DNG)){
                        IxtetoCameraSetting.instance().setTimelapseIntervalTime("10sec");
                    }
                    cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SETTING_REFRESH,null);
                    // Camera status is queried again once the new format is stored and announced.
                    PopupWindowCmdUtils.getIntance().queryCameraStatus();
                }else {
                    recoverMenuSelected();
                    ToastUtils.showToast(mContext.getString(R.string.failed));
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                IxtetoLog.e("IXTETO_CAMERA","onFailure::"+cmdObj.Title+">>>>   result:"+ixtetoError.getDescription());
                recoverMenuSelected();
                ToastUtils.showToast(mContext.getString(R.string.failed));
            }
        });
    }
    /**
     * A color change only updates the stored color and requests a refresh. No query follows,
     * unlike the format and video standard setters.
     */
    private void setCameraColor(IxtetoCameraColor Cmd){
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraColor(Cmd,new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>(){

            @Override
            public void onResult(Boolean result) {
                IxtetoLog.e("IXTETO_CAMERA","onResult::"+cmdObj.Title+">>>>   result:"+result);
                if(result){
                    IxtetoCameraSetting.instance().setColor(Cmd.value());
                    cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SETTING_REFRESH,null);
                }else {
                    recoverMenuSelected();
                    ToastUtils.showToast(mContext.getString(R.string.failed));
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                IxtetoLog.e("IXTETO_CAMERA","onFailure::"+cmdObj.Title+">>>>   result:"+ixtetoError.getDescription());
                recoverMenuSelected();
                ToastUtils.showToast(mContext.getString(R.string.failed));
            }
        });
    }
    private void setCameraSystem(IxtetoCameraVideoStandard Cmd){
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraVideoStandard(Cmd,new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>(){

            @Override
            public void onResult(Boolean result) {
                IxtetoLog.e("IXTETO_CAMERA","onResult::"+cmdObj.Title+">>>>   result:"+result);
                if(result){
                    IxtetoCameraSetting.instance().setVideoStandard(Cmd.value());
                    cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SETTING_REFRESH,null);
                    // A video standard change is followed by a full settings query, whose success
                    // announces a VideoResolution change.
                    queryCameraSetting();
                }else {
                    recoverMenuSelected();
                    ToastUtils.showToast(mContext.getString(R.string.failed));
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                IxtetoLog.e("IXTETO_CAMERA","onFailure::"+cmdObj.Title+">>>>   result:"+ixtetoError.getDescription());
                recoverMenuSelected();
                ToastUtils.showToast(mContext.getString(R.string.failed));
            }
        });
    }
    /**
     * The returned IxtetoCameraSetting is not used here. On success, a VideoResolution change with
     * an empty value and a settings refresh are announced. On failure, the error is only logged.
     */
    public void queryCameraSetting(){
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().queryCameraSetting(new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoCameraSetting>() {
            @Override
            public void onResult(IxtetoCameraSetting ixtetoCameraSetting) {
                IxtetoCameraSettingInterface.getInstance().onSettingChange(CameraSettingMenuConst.VideoModeType.VideoResolution,"");
                cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SETTING_REFRESH,null);
            }
            @Override
            public void onFailure(IxtetoError ixtetoError) {
                IxtetoLog.e("IXTETO_CAMERA"  , "onFailure::queryCameraSetting>>>>   result:" + ixtetoError.getDescription());
            }

        });
    }
    private void setCameraVideoType(IxtetoCameraVideoFormat Cmd){
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraVideoFormat(Cmd,new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>(){

            @Override
            public void onResult(Boolean result) {
                IxtetoLog.e("IXTETO_CAMERA","onResult::"+cmdObj.Title+">>>>   result:"+result);
                if(result){
                    IxtetoCameraSetting.instance().setVideoFomart(Cmd.value());
                    cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SETTING_REFRESH,null);
                    // As with the photo format setter, a video format change queries camera status
                    // again after the refresh.
                    PopupWindowCmdUtils.getIntance().queryCameraStatus();
                }else {
                    recoverMenuSelected();
                    ToastUtils.showToast(mContext.getString(R.string.failed));
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                IxtetoLog.e("IXTETO_CAMERA","onFailure::"+cmdObj.Title+">>>>   result:"+ixtetoError.getDescription());
                recoverMenuSelected();
                ToastUtils.showToast(mContext.getString(R.string.failed));
            }
        });
    }
    /**
     * Reached only through the capture mode checks in onItemClick. On success it stores the
     * anti-flicker value and requests a refresh.
     */
    private void setCameraFlicker(IxtetoCameraAntiflicker Cmd){
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraAntiflicker(Cmd,new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>(){

            @Override
            public void onResult(Boolean result) {
                IxtetoLog.e("IXTETO_CAMERA","onResult::"+cmdObj.Title+">>>>   result:"+result);
                if(result){
                    IxtetoCameraSetting.instance().setAntiFlicker(Cmd.value());
                    cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SETTING_REFRESH,null);
                }else {
                    recoverMenuSelected();
                    ToastUtils.showToast(mContext.getString(R.string.failed));
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                IxtetoLog.e("IXTETO_CAMERA","onFailure::"+cmdObj.Title+">>>>   result:"+ixtetoError.getDescription());
                recoverMenuSelected();
                ToastUtils.showToast(mContext.getString(R.string.failed));
            }
        });
    }

    /**
     * Tells the list whether it belongs to camera or video settings; only the color analytics
     * labels depend on this value.
     */
    public void setModeType(CameraSettingMenuConst.ModeType modeType) {
        mModeType = modeType;
    }

    /**
     * Maps the tapped MenuId constant to a fixed event label. Constants are compared by identity,
     * so constants of other enum types never match. Only color labels use modeStr:
     * CameraColor.Vivid sends "Settings_Video_Color_Vivid" in Video mode and
     * "Settings_Camera_Color_Vivid" in Camera mode. Photo size, photo type, system, video type and
     * flicker labels stay the same in both modes. Constants not listed, such as any
     * CameraHttpPhotoSize value, send nothing.
     */
    private void sendGoogleAnalyticsEvent(Enum modeType) {

        IxtetoLog.d("devtrace", "modeType:" + modeType);
        String modeStr = "Settings_Camera_";
        // Any mode other than Video, including the default Camera, keeps the Camera prefix.
        if (mModeType == CameraSettingMenuConst.ModeType.Video)
        {
            modeStr = "Settings_Video_";
        }
        if (modeType == CameraSettingMenuConst.CameraPhotoSize.SIZE_16_9) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", "Settings_Camera_Picture_Size_16_9");
        }
        else if (modeType == CameraSettingMenuConst.CameraPhotoSize.SIZE_4_3) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", "Settings_Camera_Picture_Size_4_3");
        }
        else if (modeType == CameraSettingMenuConst.CameraPhotoType.JPG) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", "Settings_Camera_Picture_Type_Jpg");
        }
        else if (modeType == CameraSettingMenuConst.CameraPhotoType.DNG) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", "Settings_Camera_Picture_Type_Raw");
        }
        else if (modeType == CameraSettingMenuConst.CameraPhotoType.JPG_DNG) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", "Settings_Camera_Picture_Type_JpgRaw");
        }
        else if (modeType == CameraSettingMenuConst.CameraColor.None) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", modeStr+"Color_None");
        }
        else if (modeType == CameraSettingMenuConst.CameraColor.Nostalgic) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings",modeStr+"Color_Nostalgia");
        }
        else if (modeType == CameraSettingMenuConst.CameraColor.Art) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", modeStr+"Color_Atr");
        }
        else if (modeType == CameraSettingMenuConst.CameraColor.Beach) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", modeStr+"Color_Beach");
        }
        else if (modeType == CameraSettingMenuConst.CameraColor.Classic) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", modeStr+"Color_Classic");
        }
        else if (modeType == CameraSettingMenuConst.CameraColor.Vivid) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", modeStr+"Color_Vivid");
        }
        else if (modeType == CameraSettingMenuConst.CameraColor.Dream) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", modeStr+"Color_Dream");
        }
        else if (modeType == CameraSettingMenuConst.CameraColor.Film) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", modeStr+"Color_Film");
        }
        else if (modeType == CameraSettingMenuConst.CameraColor.LOG) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", modeStr+"Color_Log");
        }
        else if (modeType == CameraSettingMenuConst.CameraColor.B_W) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", modeStr+"Color_Bw");
        }
        else if (modeType == CameraSettingMenuConst.CameraSystem.NTSC) {
            // The system labels always carry the Video prefix, even in Camera mode.
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", "Settings_Video_Ntsc");
        }
        else if (modeType == CameraSettingMenuConst.CameraSystem.PAL) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", "Settings_Video_Pal");
        }
        else if (modeType == CameraSettingMenuConst.CameraVideoType.MOV) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", "Settings_Video_Type_Mov");
        }
        else if (modeType == CameraSettingMenuConst.CameraVideoType.MP4) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", "Settings_Video_Type_Mp4");
        }
        else if (modeType == CameraSettingMenuConst.CameraFlicker.Auto) {
            // The flicker labels always use the Camera_Common prefix, whatever mModeType holds.
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", "Settings_Camera_Common_Anti_Flicker_Auto");
        }
        else if (modeType == CameraSettingMenuConst.CameraFlicker.F_50HZ) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", "Settings_Camera_Common_Anti_Flicker_50Hz");
        }
        else if (modeType == CameraSettingMenuConst.CameraFlicker.F_60HZ) {
            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings", "Settings_Camera_Common_Anti_Flicker_60Hz");
        }
    }
}
