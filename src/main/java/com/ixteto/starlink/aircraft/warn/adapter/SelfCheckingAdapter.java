/*
 * Fills an expandable list with self-check results: each SelfCheckingBean given to setListDatas
 * becomes one group row, and each group has exactly one child row. A group row shows the bean's
 * icon, title, state text and state colour. Depending on the item tag, it can also show an action
 * tip. That tip reaches the host through OnSelfCheckViewSwitchClick to start a firmware upgrade,
 * compass calibration or SD card formatting. A child row shows detail text only for a few tags.
 * setListDatas must be called before the list asks for counts or views, because mList starts out
 * null.
 */
package com.ixteto.starlink.aircraft.warn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraStatus;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.warn.engine.SelfCheckingBean;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 自检适配器
 * 显示自检报告栏目
 *
 */
public class SelfCheckingAdapter extends BaseExpandableListAdapter {

	private ArrayList<SelfCheckingBean> mList;
	private Context mContext;
	private OnSelfCheckViewSwitchClick onViewSwitchItemClick;

	public SelfCheckingAdapter(Context context) {
		this.mContext = context;
	}
	
	public void setListDatas(ArrayList<SelfCheckingBean> mList) {
		this.mList = mList;
	}
	
	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, the detail row, even when that row ends up with empty
		// text.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Views are built straight from mList by position, so no group or child objects are
		// returned here.
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// All ids are 0, which matches hasStableIds returning false.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder mGroupHolder = null;
		if (convertView == null) {
			// The holder is kept in the view's tag, so a recycled row reuses the looked-up
			// children instead of searching the layout again.
			convertView = ScreenAdapterUtils.getInstance(mContext, 1920, 1080)
					.adapterViewW(R.layout.item_selfchecking_view_group);
			mGroupHolder = new GroupViewHolder();
			mGroupHolder.selfCheckingArrow = (ImageView) convertView.findViewById(R.id.iv_selfchecking_arrow);
			mGroupHolder.selfCheckingTitle = (TextView) convertView.findViewById(R.id.tv_selfchecking_title);
			mGroupHolder.selfCheckingTip = (TextView) convertView.findViewById(R.id.tv_selfchecking_tip);
			mGroupHolder.selfCheckingState = (TextView) convertView.findViewById(R.id.tv_selfchecking_state);
			mGroupHolder.selfCheckingSwitch = (ImageView) convertView.findViewById(R.id.iv_selfchecking_switch_arrow);
			convertView.setTag(mGroupHolder);
		} else {
			mGroupHolder = (GroupViewHolder) convertView.getTag();
		}
		
		// A recycled row may still show the previous item's switch arrow or tip background.
		// Everything is reset to hidden here, and each case below turns on only what its tag
		// needs.
		mGroupHolder.selfCheckingSwitch.setVisibility(View.GONE);
		mGroupHolder.selfCheckingTip.setVisibility(View.GONE);
		mGroupHolder.selfCheckingTip.setBackgroundResource(0);
		mGroupHolder.selfCheckingArrow.setImageResource(mList.get(groupPosition).getSelfCheckIcon());
		mGroupHolder.selfCheckingTitle.setText(mList.get(groupPosition).getSelfCheckTitle());
		mGroupHolder.selfCheckingState.setText(mList.get(groupPosition).getSelfCheckState());
		mGroupHolder.selfCheckingState.setTextColor(mList.get(groupPosition).getSelfCheckStateColor());
		
		// Tags with no case here leave both the tip and the switch arrow hidden.
		switch (mList.get(groupPosition).getSelfCheckItemTag()) {
		case SelfCheckingBean.Module_Check_TAG: //固件状态
			// The state is matched against localized resource strings, so the text must come from
			// the same strings. For example, a state equal to the normal string gives a plain
			// black note. The abnormal string gives a red tip that opens the upgrade screen. Any
			// other text hides the tip.
			if (mList.get(groupPosition).getSelfCheckState().equals(ResourcesUtils.getString(R.string.aircraft_self_check_normal))) {
				mGroupHolder.selfCheckingTip.setVisibility(View.VISIBLE);
				mGroupHolder.selfCheckingTip.setText(ResourcesUtils.getString(R.string.aircraft_self_check_firmware_version_new));
				mGroupHolder.selfCheckingTip.setBackgroundResource(0);
				mGroupHolder.selfCheckingTip.setTextColor(ResourcesUtils.getColor(R.color.black));
				// Clearing the listener matters because a recycled row could still hold the
				// upgrade click handler.
				mGroupHolder.selfCheckingTip.setOnClickListener(null);
			} else if (mList.get(groupPosition).getSelfCheckState().equals(ResourcesUtils.getString(R.string.aircraft_self_check_abnormal))) {  //开始升级
				mGroupHolder.selfCheckingTip.setVisibility(View.VISIBLE);
				mGroupHolder.selfCheckingTip.setText(ResourcesUtils.getString(R.string.aircraft_self_check_firmware_version_old));
				mGroupHolder.selfCheckingTip.setBackgroundResource(R.drawable.selector_selfchecking_tip_red_bg);
				mGroupHolder.selfCheckingTip.setTextColor(ResourcesUtils.getColor(R.color.white));
				mGroupHolder.selfCheckingTip.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onViewSwitchItemClick != null) {
							onViewSwitchItemClick.onStartFirmwareUpgradeActivityListener();
						}
						// The analytics event is sent on every tap, even when no callback is set.
						GoogleAnalyticsManager.getInstance().sendEvent("Upgrade", "Enter", "Selftest_Enter_Upgrade");
					}
				});
			} else {
				mGroupHolder.selfCheckingTip.setVisibility(View.GONE);
			}
			break;
		case SelfCheckingBean.Compass_State_TAG: //罗盘校准
			// The tip is hidden for the N/A state. Its background, colour and click handler are
			// still set below whatever the state.
			if (mList.get(groupPosition).getSelfCheckState().equals(ResourcesUtils.getString(R.string.aircraft_self_check_na))) {
				mGroupHolder.selfCheckingTip.setVisibility(View.GONE);
			} else {
				mGroupHolder.selfCheckingTip.setVisibility(View.VISIBLE);
				mGroupHolder.selfCheckingTip.setText(ResourcesUtils.getString(R.string.aircraft_self_check_compasscab_btn));
			}
			mGroupHolder.selfCheckingTip.setBackgroundResource(R.drawable.selector_selfchecking_tip_green_bg);
			mGroupHolder.selfCheckingTip.setTextColor(ResourcesUtils.getColor(R.color.white));
			mGroupHolder.selfCheckingTip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onViewSwitchItemClick != null) {
                        // The host gets Compass_State_TAG to choose which view to switch to.
                        onViewSwitchItemClick.OnViewSwitchItemClick(SelfCheckingBean.Compass_State_TAG);
                    }
				}
			});
			break;
		case SelfCheckingBean.RC_Mode_TAG:
			// The RC mode row only shows the switch arrow and sets no click handler here.
			mGroupHolder.selfCheckingSwitch.setVisibility(View.VISIBLE);
			break;
		case SelfCheckingBean.SD_State_TAG: //SD卡
			// The format tip is hidden when the state is N/A or no SD card, and shown for any
			// other state.
			if (mList.get(groupPosition).getSelfCheckState().equals(ResourcesUtils.getString(R.string.aircraft_self_check_na))) {
				mGroupHolder.selfCheckingTip.setVisibility(View.GONE);
			} else if(mList.get(groupPosition).getSelfCheckState().equals(ResourcesUtils.getString(R.string.aircraft_self_check_no_sdcard))){
				mGroupHolder.selfCheckingTip.setVisibility(View.GONE);
			} else{
				mGroupHolder.selfCheckingTip.setVisibility(View.VISIBLE);
				mGroupHolder.selfCheckingTip.setText(ResourcesUtils.getString(R.string.aircraft_self_check_format_sd_card));
			}
			mGroupHolder.selfCheckingTip.setBackgroundResource(R.drawable.selector_selfchecking_tip_red_bg);
			mGroupHolder.selfCheckingTip.setTextColor(ResourcesUtils.getColor(R.color.white));
			mGroupHolder.selfCheckingTip.setOnClickListener(new OnNoContinuousClickListener() {
				@Override
				public void onNoContinuousClick(View v) {
					// The tap logs the event first, then runs showFormatSdCardDialog, which may
					// refuse with a toast while the camera is busy.
					GoogleAnalyticsManager.getInstance().sendEvent("Camera_view",
							"Enter","Flystatus_Format_Sdcard_Enter");
					showFormatSdCardDialog();
				}
			});
			break;
		default:
			break;
		}
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder mChildHolder = null;
		if (convertView == null) {
			convertView = ScreenAdapterUtils.getInstance(mContext, 1920, 1080)
					.adapterViewW(R.layout.item_self_check_view_child);
			mChildHolder = new ChildViewHolder();
			mChildHolder.selfCheckingReminder = (TextView) convertView.findViewById(R.id.text_self_test_child_show);
			convertView.setTag(mChildHolder);
		} else {
			mChildHolder = (ChildViewHolder) convertView.getTag();
		}
		
		// Only the compass, radio signal and battery temperature tags set the child text; for
		// other tags the view's text is cleared.
		switch (mList.get(groupPosition).getSelfCheckItemTag()) {
		case SelfCheckingBean.Compass_State_TAG:
			mChildHolder.selfCheckingReminder.setText(mList.get(groupPosition).getSelfCheckContent());
			break;
		case SelfCheckingBean.Radio_Signal_TAG:
			mChildHolder.selfCheckingReminder.setText(mList.get(groupPosition).getSelfCheckContent());
			break;
		case SelfCheckingBean.AB_Tem_TAG:
			mChildHolder.selfCheckingReminder.setText(mList.get(groupPosition).getSelfCheckContent());
			break;
		default:
			// Clearing the text matters because a recycled child view may still show a compass,
			// radio or temperature message.
			mChildHolder.selfCheckingReminder.setText("");
			break;
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows only show text and cannot be selected.
		return false;
	}
	
	/**
	 * Caches one group row's child views so they are looked up once per inflated view.
	 */
	class GroupViewHolder{
		ImageView selfCheckingArrow;
		TextView selfCheckingTitle;
		TextView selfCheckingTip;
		TextView selfCheckingState;
		ImageView selfCheckingSwitch;
	}
	
	class ChildViewHolder{
		TextView selfCheckingReminder;
	}
	
	public void setOnViewSwitchItemClick(OnSelfCheckViewSwitchClick onViewSwitchItemClick) {
		this.onViewSwitchItemClick = onViewSwitchItemClick;
	}

	/**
	 * Callbacks to the host screen. The adapter checks for null before each call, so with no
	 * listener set, taps only send their analytics events.
	 */
	public interface OnSelfCheckViewSwitchClick{
		void OnViewSwitchItemClick(int targetSwitch);
		void onStartFirmwareUpgradeActivityListener();
		void onShowFormatSDCardDialogListener();
	}

	private void showFormatSdCardDialog() {
		// A status of capture or record, in any letter case, blocks formatting with its own toast.
		// Any other status, including null, moves on to the host callback.
		if ("capture".equalsIgnoreCase(IxtetoCameraStatus.instance().getCameraStatus())) {
			ToastUtils.showToast(ResourcesUtils.getString(R.string.aircraft_self_check_fly_state_sd_format_photo_no));
			return;
		}
		if ("record".equalsIgnoreCase(IxtetoCameraStatus.instance().getCameraStatus())) {
			ToastUtils.showToast(ResourcesUtils.getString(R.string.aircraft_self_check_fly_state_sd_format_video_no));
			return;
		}
		if(null != onViewSwitchItemClick) {
			onViewSwitchItemClick.onShowFormatSDCardDialogListener();
		}
	}
	public void removeAllCallbacks() {
		// Asks the camera controller request manager to remove the one-time callbacks registered
		// under this adapter instance.
		IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().remove1TimeCallbacksFromClass(this);
	}

}
