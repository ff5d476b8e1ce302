/*
 * Backs a camera settings ListView, choosing each row's layout by matching its title against
 * string resources: an icon row, a read-only value row, a toggle-switch row, an action row, or a
 * default value row. Toggling a switch stores the new value in the row first. It then either saves
 * a local preference or sends a camera request, whose callbacks record the value in
 * IxtetoCameraSetting and notify observers on success, or flip the row back and show a toast on
 * failure. A listener registered in the constructor updates the histogram and picture-format rows
 * when settings change elsewhere. setData must run before the list asks for rows, and
 * removeAllConfigerChangeListener ends the registration.
 */
package com.ixteto.starlink.aircraft.camera.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoSwitchState;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.camera.engine.CameraNotification;
import com.ixteto.starlink.aircraft.camera.engine.CameraSettingsObj.CameraSettingSubObj;
import com.ixteto.starlink.aircraft.camera.interfaces.IxtetoCameraInterface;
import com.ixteto.starlink.aircraft.camera.interfaces.IxtetoCameraSettingInterface;
import com.ixteto.starlink.aircraft.camera.utils.CameraSettingMenuConst;
import com.ixteto.starlink.aircraft.camera.utils.CameraSettingMenuUtil;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ToastUtils;
import com.ixteto.starlink.common.widget.IxtetoSlidingSwitch;

import java.util.List;

public class IxtetoCameraSettingsAdapter extends BaseAdapter {
	private static final String TAG =  "IxtetoCameraSettingsAdapter";
	private Context mContext;
	/**
	 * Row clicks are forwarded to this list's item-click listener, so one must be set on it before
	 * any row is tapped.
	 */
	private ListView mListView;
	/**
	 * setData stores the caller's reference, so the Value edits made here are seen by anyone else
	 * holding the same list.
	 */
	private List<CameraSettingSubObj> mList;
    /**
     * The row of the most recent toggle. Each request copies cmdObj when it is sent, and its
     * callbacks use that copy and the value sent: they store the value on success or flip the row
     * back on failure.
     */
    private CameraSettingSubObj cmdObj;
    /**
     * Used to broadcast CAMERA_SETTING_REFRESH after a camera request succeeds.
     */
    private CameraNotification cameraNotification = CameraNotification.getInstance();
    
    /**
     * Keeps rows in step with settings changed outside this adapter, editing matching rows in
     * mList and redrawing.
     */
    IxtetoCameraSettingInterface.onCameraSettingChangeListener iCameraSettingChangeListener =new IxtetoCameraSettingInterface.onCameraSettingChangeListener() {
        @Override
        public void onSettingChange(Object changeType, Object changeValue){
            if(changeType instanceof CameraSettingMenuConst.SettingModeType){
                CameraSettingMenuConst.SettingModeType type = (CameraSettingMenuConst.SettingModeType)changeType;
                switch (type){
                    case SettingHistogram:
                        IxtetoLog.d("dxk:IxtetoCameraSettingsAdapter", "==>>iIxtetoConfigChangedListener SettingHistogram");
                        // Only the OFF state is mirrored into the rows; an ON status leaves them
                        // unchanged.
                        boolean histogramOff = IxtetoCameraSetting.instance().getHistogramStatus().equals(IxtetoSwitchState.OFF.value());
                        if(histogramOff){
                            for(CameraSettingSubObj cc:mList){
                                // MenuId is compared by identity, which works here because it is
                                // compared with an enum constant.
                                if(cc.MenuId == CameraSettingMenuConst.SettingModeType.SettingHistogram){
                                    cc.Value = IxtetoSwitchState.OFF.value();
                                }
                            }
                            notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
            }
            if(changeType instanceof CameraSettingMenuConst.CameraModeType){
                CameraSettingMenuConst.CameraModeType type = (CameraSettingMenuConst.CameraModeType)changeType;
                switch (type){
                    case CameraPicType:
                        for(CameraSettingSubObj cc:mList){
                            if(cc.MenuId == CameraSettingMenuConst.CameraModeType.CameraPicType){
                                // changeValue must be a String for this type, or the cast throws
                                // ClassCastException; getPicFormat turns it into the text the row
                                // shows.
                                cc.Value = CameraSettingMenuUtil.getPicFormat((String)changeValue);
                            }
                        }
                        // With no break this falls into default, which only breaks, so the effect
                        // is the same.
                        notifyDataSetChanged();
                    default:
                        break;
                }
            }
        }
    };

	/**
	 * Registering on a shared singleton keeps this adapter referenced until
	 * removeAllConfigerChangeListener is called. mList stays null until setData.
	 */
	public IxtetoCameraSettingsAdapter(Context context, ListView lv) {
		this.mContext = context;
		this.mListView = lv;
        IxtetoCameraSettingInterface.getInstance().addICameraSettingChangeListener(iCameraSettingChangeListener);
	}

	/**
	 * Does not notify the view; a caller replacing data on a list already shown must call
	 * notifyDataSetChanged itself.
	 */
	public void setData(List<CameraSettingSubObj> ls) {
		this.mList = ls;
	}

	@Override
	public int getCount() {
		// Requires setData first, since mList is null until then.
		return this.mList.size();
	}

	@Override
	public Object getItem(int pos) {
		return this.mList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Ids are positions, so they are not stable when rows are added or removed.
		return pos;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row view is first inflated.
	 */
	static class ViewHolder {
        public TextView tv_camera_setting_item_indicate;
        public TextView tv_camera_setting_value;
        public ImageView iv_camera_setting_value;
        private ImageView iv_camera_setting_indicate;
        private IxtetoSlidingSwitch ss_camera_setting_value;
        private TextView tv_camera_setting_operate;
        private TextView tv_camera_wb_custom_value;
	}

    //1.设置的主界面，二级出显示以及修改
	@Override
	public View getView(final int pos, View v, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		if (v == null) {
			viewHolder = new ViewHolder();
			v = View.inflate(mContext, R.layout.fragment_camera_setting_list_first_item,null);
            // Scales the new view against a 1920 by 1080 reference; recycled views skip this
            // branch, so no view is scaled twice.
            ScreenAdapterUtils.getInstance(mContext, 1920, 1080).adapterViewW(v);
            
			viewHolder.tv_camera_setting_item_indicate = (TextView) v.findViewById(R.id.tv_camera_setting_item_indicate);
            viewHolder.tv_camera_setting_value = (TextView) v.findViewById(R.id.tv_camera_setting_value);
            viewHolder.iv_camera_setting_value = (ImageView) v.findViewById(R.id.iv_camera_setting_value);
            viewHolder.iv_camera_setting_indicate = (ImageView) v.findViewById(R.id.iv_camera_setting_indicate);
            viewHolder.ss_camera_setting_value = (IxtetoSlidingSwitch)v.findViewById(R.id.ss_camera_setting_value);
            viewHolder.tv_camera_setting_operate = (TextView)v.findViewById(R.id.tv_camera_setting_operate);
            viewHolder.tv_camera_wb_custom_value = (TextView)v.findViewById(R.id.tv_camera_wb_custom_value);
			v.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) v.getTag();
        // The title alone selects the layout, so a row's Title must equal the exact localized
        // string used in these comparisons.
        final String title = this.mList.get(pos).Title;

        if (TextUtils.equals(title, mContext.getString(R.string.first_level_camera_wb))
                || TextUtils.equals(title, mContext.getString(R.string.first_level_general_grid))
                ){
            viewHolder.tv_camera_setting_item_indicate.setVisibility(View.VISIBLE);
            viewHolder.tv_camera_setting_value.setVisibility(View.GONE);
            viewHolder.iv_camera_setting_value.setVisibility(View.VISIBLE);
            viewHolder.iv_camera_setting_indicate.setVisibility(View.VISIBLE);
            viewHolder.ss_camera_setting_value.setVisibility(View.GONE);
            viewHolder.tv_camera_setting_operate.setVisibility(View.GONE);
            // An IconResId of 0 hides the icon but keeps its space, because INVISIBLE still takes
            // part in layout.
            viewHolder.iv_camera_setting_value.setVisibility(this.mList.get(pos).IconResId == 0 ? View.INVISIBLE : View.VISIBLE);
            viewHolder.iv_camera_setting_value.setImageResource(this.mList.get(pos).IconResId);
            // Marks the icon selected, which changes only drawables that have a selected state.
            viewHolder.iv_camera_setting_value.setSelected(true);
        }else if(TextUtils.equals(title, mContext.getString(R.string.first_level_general_version_info))
                ||TextUtils.equals(title, mContext.getString(R.string.first_level_camera_version_info))){
            viewHolder.tv_camera_setting_item_indicate.setVisibility(View.VISIBLE);
            viewHolder.tv_camera_setting_value.setVisibility(View.VISIBLE);
            viewHolder.iv_camera_setting_value.setVisibility(View.GONE);
            viewHolder.iv_camera_setting_indicate.setVisibility(View.GONE);
            viewHolder.ss_camera_setting_value.setVisibility(View.GONE);
            viewHolder.tv_camera_setting_operate.setVisibility(View.GONE);
            viewHolder.tv_camera_setting_value.setText(this.mList.get(pos).Value == null?"":this.mList.get(pos).Value);
        }else if (TextUtils.equals(title, mContext.getString(R.string.first_level_general_histogram))
                || TextUtils.equals(title, mContext.getString(R.string.first_level_general_over_exposure_warning))
                || TextUtils.equals(title, mContext.getString(R.string.lhand_video_enable3dnr))
                || TextUtils.equals(title, mContext.getString(R.string.first_level_camera_zoom))
                || TextUtils.equals(title, mContext.getString(R.string.first_level_general_subtitle))
                ) {
            viewHolder.tv_camera_setting_item_indicate.setVisibility(View.VISIBLE);
            viewHolder.tv_camera_setting_value.setVisibility(View.GONE);
            viewHolder.iv_camera_setting_value.setVisibility(View.GONE);
            viewHolder.iv_camera_setting_indicate.setVisibility(View.GONE);
            viewHolder.ss_camera_setting_value.setVisibility(View.VISIBLE);
            viewHolder.tv_camera_setting_operate.setVisibility(View.GONE);
            //设置传过来的值
            if (TextUtils.equals(this.mList.get(pos).Value, "ON")) {
                viewHolder.ss_camera_setting_value.setState(true);
            } else {
                viewHolder.ss_camera_setting_value.setState(false);
            }
            // The listener is replaced on every bind because views are recycled, so the captured
            // pos is always the row currently shown in this view.
            viewHolder.ss_camera_setting_value.setListener(new IxtetoSlidingSwitch.SlidingSwitchListener() {
                @Override
                public void onCheckChanged(int id, boolean ischeck, boolean iscodeChanged) {
                    // Changes reported as made by code are ignored, so only user toggles edit data
                    // or send requests.
                    if (iscodeChanged)return;
                    CameraSettingSubObj cc = mList.get(pos);
                    // Value is updated before any request is sent; the failure paths of the set
                    // methods flip it back.
                    cc.Value = ischeck ? IxtetoSwitchState.ON.value() : IxtetoSwitchState.OFF.value();
                    // Must be set before the set methods run, because each copies this field when
                    // it is called.
                    cmdObj = cc;
                    // Every row shown as a switch needs a SettingModeType MenuId, or this cast
                    // throws ClassCastException. Types with no case fall to default, where the
                    // row's Value changes but nothing is sent or stored.
                    CameraSettingMenuConst.SettingModeType type = (CameraSettingMenuConst.SettingModeType)cc.MenuId;
                    switch (type){
                        case SettingHistogram:
                            setCameraHisto(ischeck ? IxtetoSwitchState.ON : IxtetoSwitchState.OFF);
                            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings",
                                    "Settings_Camera_Common_Histogram");
                            break;
                        case SettingOverExposureWarning:
                            // The over-exposure warning is local only: it is persisted and
                            // broadcast as the string "true" or "false", with no camera request
                            // and so no rollback.
                            SharedPreferencesStore.saveBoolean("camera_settings", "overexposurewarning",ischeck);
                            IxtetoCameraSettingInterface.getInstance().onSettingChange(CameraSettingMenuConst.SettingModeType.SettingOverExposureWarning,String.valueOf(ischeck));
                            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings",
                                    "Settings_Camera_Common_Over_Exposure_Warning");
                            break;
                        case SettingSubtitle:
                            setCameraVideoSubtitle(ischeck ? IxtetoSwitchState.ON : IxtetoSwitchState.OFF);
                            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings",
                                    "Settings_Camera_Common_Subtitle");
                            break;
                        case SettingEnable3Dnr:
                            setCamera3DDenoise(ischeck ? IxtetoSwitchState.ON : IxtetoSwitchState.OFF);
                            GoogleAnalyticsManager.getInstance().sendEvent("Camera_view", "Settings",
                                    "Settings_Camera_Common_Enable3dnr");
                            break;
                        default:
                            break;
                    }
                }
            });
        } else if (TextUtils.equals(title, mContext.getString(R.string.first_level_general_reset))
                || TextUtils.equals(title, mContext.getString(R.string.first_level_general_format_sdcard))) {
            viewHolder.tv_camera_setting_value.setVisibility(View.GONE);
            viewHolder.iv_camera_setting_value.setVisibility(View.GONE);
            viewHolder.iv_camera_setting_indicate.setVisibility(View.GONE);
            viewHolder.ss_camera_setting_value.setVisibility(View.GONE);
            viewHolder.tv_camera_setting_operate.setVisibility(View.VISIBLE);
            viewHolder.tv_camera_setting_item_indicate.setVisibility(View.GONE);
            viewHolder.tv_camera_setting_operate.setText(this.mList.get(pos).Title);
        } else {
            // Any title not matched above shows its value as text with a chevron.
            viewHolder.tv_camera_setting_item_indicate.setVisibility(View.VISIBLE);
            viewHolder.tv_camera_setting_value.setVisibility(View.VISIBLE);
            viewHolder.iv_camera_setting_value.setVisibility(View.GONE);
            viewHolder.iv_camera_setting_indicate.setVisibility(View.VISIBLE);
            viewHolder.ss_camera_setting_value.setVisibility(View.GONE);
            viewHolder.tv_camera_setting_operate.setVisibility(View.GONE);
            viewHolder.tv_camera_setting_value.setText(this.mList.get(pos).Value == null?"":this.mList.get(pos).Value);
        }

        // The custom white-balance value appears only on the white-balance row, only with an XB004
        // or XB008 camera connected, and only when the current white balance is exactly "Custom".
        // Every other case hides it, which matters because a recycled view may still show it from
        // an earlier white-balance row.
        if (TextUtils.equals(title,mContext.getString(R.string.first_level_camera_wb))){
            if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect() || IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()) {
                if("Custom".equals(IxtetoCameraSetting.instance().getWhiteBalance())){
                    viewHolder.tv_camera_wb_custom_value.setVisibility(View.VISIBLE);
                    viewHolder.tv_camera_wb_custom_value.setText(this.mList.get(pos).Value == null ? "" : this.mList.get(pos).Value);
                }else{
                    viewHolder.tv_camera_wb_custom_value.setVisibility(View.GONE);
                }
            }else{
                viewHolder.tv_camera_wb_custom_value.setVisibility(View.GONE);
            }
        }else{
            viewHolder.tv_camera_wb_custom_value.setVisibility(View.GONE);
        }
        // The title text is set on every row, even where its view was hidden above.
        viewHolder.tv_camera_setting_item_indicate.setText(this.mList.get(pos).Title);

        v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes a null parent and an id of 0, so the item-click listener must rely only
				// on the view and position.
				mListView.getOnItemClickListener().onItemClick(null, v, pos, 0);
			}
		});
		return v;
	}

    /**
     * Call when the settings list is discarded; until then the shared setting-change singleton
     * keeps this adapter and its list reachable.
     */
    public void removeAllConfigerChangeListener(){
        IxtetoLog.d("dxk:IxtetoCameraSettingAdapter", "==>>removeICameraSettingChangeListener");
        IxtetoCameraSettingInterface.getInstance().removeICameraSettingChangeListener(iCameraSettingChangeListener);
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().remove1TimeCallbacksFromClass(this);
    }
    
	/**
	 * The histogram connection opens before an ON request is sent and closes as soon as an OFF
	 * request is sent, without waiting for that request's result.
	 */
	private void setCameraHisto(IxtetoSwitchState Cmd) {
		final String command = Cmd.value();
		// Captured locally so that a later toggle overwriting this.cmdObj cannot redirect this
		// request's rollback to a different row.
		final CameraSettingSubObj cmdObj = this.cmdObj;
        if(command.equals(IxtetoSwitchState.ON.value())){
            IxtetoAircraftManager.getIxtetoCameraHistogramManager().openConnection();
        }
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraHisto(Cmd, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    IxtetoLog.e("IXTETO_CAMERA", "onResult::setCameraHisto>>>>   result:" + result);
                    if (result){
                        // save local ok!
                        IxtetoCameraSetting.instance().setHistogram(command);
                        cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SETTING_REFRESH, null);
                        // Announces the new state as "true" when the command is "ON" and "false"
                        // otherwise.
                        IxtetoCameraSettingInterface.getInstance().onSettingChange(CameraSettingMenuConst.SettingModeType.SettingHistogram,String.valueOf("ON".equals(command)));
                    }else {
                        // Rolls the row back to the opposite of what was sent: for example, a
                        // rejected "ON" command sets Value back to OFF, and notifyDataSetChanged
                        // redraws the switch.
                        cmdObj.Value = (command.equals(IxtetoSwitchState.ON.value()))?  IxtetoSwitchState.OFF.value():IxtetoSwitchState.ON.value();
                        ToastUtils.showToast(mContext.getString(R.string.failed));
                        notifyDataSetChanged();
                    }
                }
                @Override
                public void onFailure(IxtetoError ixtetoError) {
                    IxtetoLog.e("IXTETO_CAMERA", "onFailure::setCameraHisto  >>>>   result:" + ixtetoError.getDescription());
                    // A transport or camera error rolls back exactly as a false result does.
                    cmdObj.Value = (command.equals(IxtetoSwitchState.ON.value()))?  IxtetoSwitchState.OFF.value():IxtetoSwitchState.ON.value();
                    ToastUtils.showToast(mContext.getString(R.string.failed));
                    notifyDataSetChanged();
                }
            });
        if(command.equals(IxtetoSwitchState.OFF.value())){
            IxtetoAircraftManager.getIxtetoCameraHistogramManager().closeConnection();
        }
	}

	/**
	 * Follows the histogram pattern without the connection handling or the setting-change
	 * broadcast: success records the subtitle switch and refreshes observers, and a false result
	 * or error flips the row back.
	 */
	private void setCameraVideoSubtitle(IxtetoSwitchState Cmd){
		final String command = Cmd.value();
		final CameraSettingSubObj cmdObj = this.cmdObj;
		IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraVideoSubtitle(Cmd, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    IxtetoLog.e("IXTETO_CAMERA", "onResult::" + cmdObj.Title + ">>>>   result:" + result);
                    if (result){
                        IxtetoCameraSetting.instance().setSubtitleSwitch(command);
                        cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SETTING_REFRESH, null);
                    }else {
                        cmdObj.Value = (command.equals(IxtetoSwitchState.ON.value()))?  IxtetoSwitchState.OFF.value():IxtetoSwitchState.ON.value();
                        ToastUtils.showToast(mContext.getString(R.string.failed));
                        notifyDataSetChanged();
                    }
                }
                @Override
                public void onFailure(IxtetoError ixtetoError) {
                    IxtetoLog.e("IXTETO_CAMERA", "onFailure::" + cmdObj.Title + ">>>>   result:" + ixtetoError.getDescription());
                    cmdObj.Value = (command.equals(IxtetoSwitchState.ON.value()))?  IxtetoSwitchState.OFF.value():IxtetoSwitchState.ON.value();
                    ToastUtils.showToast(mContext.getString(R.string.failed));
                    notifyDataSetChanged();
                }
            });
	}

    /**
     * Same pattern for 3D noise reduction: success stores the command through set3DDenoise and
     * refreshes observers, while a false result or an error restores the opposite value and shows
     * a toast.
     */
    private void setCamera3DDenoise(IxtetoSwitchState Cmd){
        final String command = Cmd.value();
        // Local copy for the same reason as in setCameraHisto, since a later toggle overwrites the
        // field before this request completes.
        final CameraSettingSubObj cmdObj = this.cmdObj;
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCamera3DDenoise(Cmd, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        IxtetoLog.e("IXTETO_CAMERA", "onResult::" + cmdObj.Title + ">>>>   result:" + result);
                        if (result){
                            IxtetoCameraSetting.instance().set3DDenoise(command);
                            cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SETTING_REFRESH, null);
                        }else {
                            cmdObj.Value = (command.equals(IxtetoSwitchState.ON.value()))?  IxtetoSwitchState.OFF.value():IxtetoSwitchState.ON.value();
                            ToastUtils.showToast(mContext.getString(R.string.failed));
                            notifyDataSetChanged();
                        }

                    }
                    @Override
                    public void onFailure(IxtetoError ixtetoError) {
                        IxtetoLog.e("IXTETO_CAMERA", "onFailure::" + cmdObj.Title + ">>>>   result:" + ixtetoError.getDescription());
                        cmdObj.Value = (command.equals(IxtetoSwitchState.ON.value()))?  IxtetoSwitchState.OFF.value():IxtetoSwitchState.ON.value();
                        ToastUtils.showToast(mContext.getString(R.string.failed));
                        notifyDataSetChanged();
                    }
                });
    }

}
