/*
 * Shows a camera setting menu in an expandable list. Each group row is a setting, and its options
 * appear as cells, four to a child row, all drawn from one shared child list. Tapping a group
 * collapses the other groups and passes the click to the list. Tapping a cell looks up its option
 * by the index stored in its tag, sends the matching burst, timelapse, AEB or video resolution
 * command through the aircraft request manager, and marks that cell selected at once. A false
 * reply or a failure restores the option that was selected before the tap and shows a toast;
 * success stores the sent value in IxtetoCameraSetting and notifies observers with
 * CAMERA_SETTING_REFRESH.
 */
package com.ixteto.starlink.aircraft.camera.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraAebNum;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraBurstNum;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraTimelapseNum;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.enums.IxtetoCameraVideoResolution;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.camera.engine.CameraNotification;
import com.ixteto.starlink.aircraft.camera.engine.CameraSettingsObj;
import com.ixteto.starlink.aircraft.camera.interfaces.IxtetoCameraInterface;
import com.ixteto.starlink.aircraft.camera.popupwindow.PopupWindowCmdUtils;
import com.ixteto.starlink.aircraft.camera.utils.CameraSettingMenuConst;
import com.ixteto.starlink.aircraft.camera.utils.CameraSettingMenuUtil;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is also the click listener for every option cell, so onClick below receives taps
 * from all child rows of all groups.
 */
public class CameraListExpandAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    private static final String TAG = "CameraListExpandAdapter";
    private Context mContext;

    /**
     * setGroupData replaces this with the caller's own list rather than a copy, so any later
     * change the caller makes to that list shows up on the next refresh.
     */
    private List<CameraSettingsObj.CameraSettingSubObj> mGroupList = new ArrayList<>();
    /**
     * Every group expands to the same cells, because getChildrenCount and getChildView read this
     * list and ignore groupPosition.
     */
    private List<CameraSettingsObj.CameraSettingSubObj> mChildList = new ArrayList<>();

    /**
     * The value must stay at 4 or less: ChildViewHolder holds exactly four TextViews, and
     * getChildView indexes that array up to this bound.
     */
    private int mItemsPerRow = 4;

    private ExpandableListView mExpandableListView;


    /**
     * The setting that owns the option cells. onClick and restoreSelection both read its MenuId,
     * so setParentObj must run before any cell can be tapped.
     */
    private CameraSettingsObj.CameraSettingSubObj mParentObj;

    /**
     * Holds the most recently tapped option. setMenuSelected compares every child against it, and
     * all request callbacks use it in their log lines.
     */
    private CameraSettingsObj.CameraSettingSubObj cmdObj;
    /**
     * Holds the selection from before the latest change. selectedChild falls back to it when no
     * child is flagged, and recoverMenuSelected re-marks it.
     */
    private CameraSettingsObj.CameraSettingSubObj oldCmdObj;
    private String selectValue;
    private CameraNotification cameraNotification = CameraNotification.getInstance();


    public CameraListExpandAdapter(Context c, ExpandableListView mExpandableListView) {
        this.mContext = c;
        this.mExpandableListView = mExpandableListView;
    }

    public void setGroupData(List<CameraSettingsObj.CameraSettingSubObj> gls) {
        this.mGroupList = gls;
        notifyDataSetChanged();
    }

    /**
     * The list is copied into the adapter's own list, but the option objects inside it are shared
     * with the caller, so the IsSelected changes made by this adapter are visible to the caller as
     * well.
     */
    public void setChildData(List<CameraSettingsObj.CameraSettingSubObj> cls) {
        mChildList.clear();
        mChildList.addAll(cls);
        notifyDataSetChanged();
    }

    /**
     * No refresh is triggered here, because the parent only affects how clicks are handled, not
     * what is drawn.
     */
    public void setParentObj(CameraSettingsObj.CameraSettingSubObj cameraSettingSubObj) {
        this.mParentObj = cameraSettingSubObj;

    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    /**
     * The count rounds up so that a partly filled last row still appears: 10 options give ceil(10
     * / 4) = 3 rows, and an empty list gives 0 rows.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // each child row shows up to mItemsPerRow items
        return (int) Math.ceil(1f * mChildList.size() / mItemsPerRow);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    /**
     * A child row is a slice of mChildList rather than a single object, so there is no per-row
     * item or id to return; cells find their option through their tag instead.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Uses the view-holder pattern: the layout is inflated and its views are looked up only when
     * no recycled view is passed in, and otherwise they come from the tag.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = View.inflate(mContext, R.layout.fragment_camera_setting_list_second_expand_parent, null);
            // Scaling runs only on newly inflated views, so a recycled view is not scaled a second
            // time.
            ScreenAdapterUtils.getInstance(mContext, 1920, 1080).adapterViewW(convertView);
            holder.tv_camera_setting_item_indicate_expand = convertView.findViewById(R.id.tv_camera_setting_item_indicate_expand);
            holder.iv_camera_setting_indicate_expand = convertView.findViewById(R.id.iv_camera_setting_indicate_expand);
            holder.rl_camera_setting_item_expand = convertView.findViewById(R.id.rl_camera_setting_item_expand);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.tv_camera_setting_item_indicate_expand.setText(mGroupList.get(groupPosition).Title);

        if (isExpanded) {
            holder.iv_camera_setting_indicate_expand.setImageResource(R.mipmap.camera_setting_item_expand_up);
        } else {
            holder.iv_camera_setting_indicate_expand.setImageResource(R.mipmap.camera_setting_item_expand_down);
        }
        // Groups whose MenuId is TakenPhotoType.SINGAL hide the expand arrow; every other group
        // shows it, pointing up or down according to isExpanded.
        if(mGroupList.get(groupPosition).MenuId== CameraSettingMenuConst.TakenPhotoType.SINGAL){
            holder.iv_camera_setting_indicate_expand.setVisibility(View.GONE);
        } else {
            holder.iv_camera_setting_indicate_expand.setVisibility(View.VISIBLE);
        }


        // A selected group gets the blue background and highlight text color; each bind resets
        // both, so a recycled view does not keep the look of the row it showed before.
        if (mGroupList.get(groupPosition).IsSelected) {
            holder.rl_camera_setting_item_expand.setBackgroundColor(mContext.getResources().getColor(R.color.list_selector_blue));
            holder.tv_camera_setting_item_indicate_expand.setTextColor(mContext.getResources().getColor(R.color.textcolor_camera_setting_item));
        } else {
            holder.rl_camera_setting_item_expand.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            holder.tv_camera_setting_item_indicate_expand.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        // A new listener is attached on every bind because the captured groupPosition changes when
        // the view is recycled for another group.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // keep only the clicked group open
                for (int i = 0; i < mGroupList.size(); i++) {
                    if (groupPosition == i)
                        continue;
                    mExpandableListView.collapseGroup(i);
                }
                // Collapsing the other groups first matters here: performItemClick expects a flat
                // list position, and with every earlier group collapsed, the clicked group's flat
                // position equals groupPosition. The list's own group handling then toggles this
                // group.
                mExpandableListView.performItemClick(v, groupPosition, 100);
            }
        });

        return convertView;
    }

    /**
     * Binds one row of up to four option cells. Cell i of row childPosition shows option 4 *
     * childPosition + i from mChildList.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = View.inflate(mContext, R.layout.fragment_camera_setting_list_second_expand_child, null);
            ScreenAdapterUtils.getInstance(mContext, 1920, 1080).adapterViewW(convertView);
            holder.textViews[0] = convertView.findViewById(R.id.tv_content_0);
            holder.textViews[1] = convertView.findViewById(R.id.tv_content_1);
            holder.textViews[2] = convertView.findViewById(R.id.tv_content_2);
            holder.textViews[3] = convertView.findViewById(R.id.tv_content_3);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // The adapter is set as the listener on all four cells on every bind, whether the view is
        // new or recycled; cells with no option are turned off below by making them non-clickable.
        holder.textViews[0].setOnClickListener(this);
        holder.textViews[1].setOnClickListener(this);
        holder.textViews[2].setOnClickListener(this);
        holder.textViews[3].setOnClickListener(this);
        for (int i = 0; i < mItemsPerRow; i++) {
            // index of this cell in the flat child list
            int p = mItemsPerRow * childPosition + i;
            // With 10 options, row 2 maps its cells to indices 8, 9, 10 and 11; only 8 and 9
            // exist, so cells 2 and 3 of that row take the else branch.
            if (p < mChildList.size()) {
                holder.textViews[i].setText(mChildList.get(p).Title);

                if (mChildList.get(p).IsSelected) {
                    holder.textViews[i].setTextColor(mContext.getResources().getColor(R.color.textcolor_camera_setting_item));
                } else {
                    holder.textViews[i].setTextColor(mContext.getResources().getColor(R.color.white));
                }
                holder.textViews[i].setVisibility(View.VISIBLE);
                holder.textViews[i].setClickable(true);
                // the tag holds the child index used by onClick
                holder.textViews[i].setTag(p);
            } else {
                // empty cells in the last row
                holder.textViews[i].setVisibility(View.INVISIBLE);
                // INVISIBLE keeps the cell's layout space, so the columns stay aligned. Turning
                // clickability off keeps a hidden cell from firing onClick with the index left in
                // its tag by an earlier bind.
                holder.textViews[i].setClickable(false);
            }
        }
        return convertView;
    }

    /**
     * Child rows are never selectable as a whole; only the individual cells react, through their
     * own click listeners.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    static class GroupViewHolder {
        public TextView tv_camera_setting_item_indicate_expand;
        public View rl_camera_setting_item_expand;

        public ImageView iv_camera_setting_indicate_expand;
    }

    /**
     * The four slots correspond to the layout ids tv_content_0 to tv_content_3 in the child row.
     */
    static class ChildViewHolder {
        public TextView[] textViews = new TextView[4];
    }

    /**
     * Handles a tap on an option cell. The request is sent first and the selection flags are
     * changed afterwards, and each request method reads the old selection before setMenuSelected
     * changes it.
     */
    @Override
    public void onClick(View v) {
        selectValue = ((TextView) v).getText().toString().trim();
        IxtetoLog.d("dev:CameraListExpandAdapter", "child tag ==>> " + (int) v.getTag());
        // The tag is the flat index into mChildList that getChildView stored for this cell.
        cmdObj = mChildList.get((int) v.getTag());
        // The class of the option's MenuId decides which camera command is sent. If it matches
        // none of the checks below, no request goes out, but the cell is still marked selected.
        Enum modeType = mChildList.get((int) v.getTag()).MenuId;

        // Cmd is split on "#": the part before it must be the exact name of an enum constant,
        // because Enum.valueOf throws IllegalArgumentException for any other string. The ten
        // video-size menu types all lead to the one resolution command.
        if (modeType instanceof CameraSettingMenuConst.CameraBurstNum)

            setCameraBurstPhotoNum(IxtetoCameraBurstNum.valueOf(mChildList.get((int) v.getTag()).Cmd.split("#")[0]));
        else if (modeType instanceof CameraSettingMenuConst.CameraTimelapseNum)
            setCameraTimelapseNum(IxtetoCameraTimelapseNum.valueOf(mChildList.get((int) v.getTag()).Cmd.split("#")[0]));
        else if (modeType instanceof CameraSettingMenuConst.CameraAebNum)
            setCameraAebNum(IxtetoCameraAebNum.valueOf(mChildList.get((int) v.getTag()).Cmd.split("#")[0]));
        else if (modeType instanceof CameraSettingMenuConst.CameraVideoSizeNR4KPlus ||
                modeType instanceof CameraSettingMenuConst.CameraVideoSizeNR4K ||
                modeType instanceof CameraSettingMenuConst.CameraVideoSizeNR2P7K ||
                modeType instanceof CameraSettingMenuConst.CameraVideoSizeNR1080P ||
                modeType instanceof CameraSettingMenuConst.CameraVideoSizeNR720P ||

                modeType instanceof CameraSettingMenuConst.CameraVideoSizePR4KPlus ||
                modeType instanceof CameraSettingMenuConst.CameraVideoSizePR4K ||
                modeType instanceof CameraSettingMenuConst.CameraVideoSizePR2P7K ||
                modeType instanceof CameraSettingMenuConst.CameraVideoSizePR1080P ||
                modeType instanceof CameraSettingMenuConst.CameraVideoSizePR720P)
            setCameraVideoSize(IxtetoCameraVideoResolution.valueOf(mChildList.get((int) v.getTag()).Cmd.split("#")[0]));

        // The new selection is shown before the camera replies. setMenuSelected records the
        // previous choice in oldCmdObj, and a failed or rejected reply restores the choice taken
        // when the request was sent, through restoreSelection.
        setMenuSelected();
        // For the video resolution menu, the parent's displayed value is updated right away from
        // the part of Cmd after "#". restoreSelection reverts it if the camera rejects the change.
        if (mParentObj.MenuId == CameraSettingMenuConst.VideoModeType.VideoResolution) {
            CameraSettingMenuUtil.changeSelectedValueToShowValue(mContext, mParentObj,
                    mChildList.get((int) v.getTag()).Cmd.split("#")[1]);
            IxtetoLog.e("dev:CameraListExpandAdapter", "==>>" + mParentObj.Value);
        }
    }

    /**
     * Stores the current selection in oldCmdObj first, then flags only the children equal to
     * cmdObj and redraws. Calling it twice in a row would overwrite oldCmdObj with the newer
     * choice.
     */
    private void setMenuSelected() {
        oldCmdObj = selectedChild();
        for (CameraSettingsObj.CameraSettingSubObj cc : mChildList) {
            cc.IsSelected = cc.equals(cmdObj);
            IxtetoLog.d("dev:CameraListExpandAdapter", "setMenuSelected mChildList==>>" + cc.MenuId.ordinal() + "    setSelected " + cc.IsSelected);

        }
        notifyDataSetChanged();

        IxtetoLog.d("dev:CameraListExpandAdapter", "setMenuSelected==>>notifyDataSetChanged");

    }

    /**
     * Re-flags only the children equal to oldCmdObj. When oldCmdObj is null, equals returns false
     * for every child, so no option is left selected.
     */
    private void recoverMenuSelected() {
        for (CameraSettingsObj.CameraSettingSubObj cc : mChildList) {
            cc.IsSelected = cc.equals(oldCmdObj);

        }
        notifyDataSetChanged();
    }

    /**
     * Returns the last child whose IsSelected flag is set, or oldCmdObj when none is set. For
     * options A, B and C with only B flagged, the result is B; with none flagged, it is whatever
     * oldCmdObj holds, which may be null.
     */
    private CameraSettingsObj.CameraSettingSubObj selectedChild() {
        CameraSettingsObj.CameraSettingSubObj selected = oldCmdObj;
        for (CameraSettingsObj.CameraSettingSubObj cc : mChildList) {
            if (cc.IsSelected) {
                selected = cc;
            }
        }
        return selected;
    }

    /**
     * Makes previous the remembered choice and re-marks it. For the video resolution menu it also
     * resets the parent's shown value from previous's Cmd; that step is skipped when previous is
     * null.
     */
    private void restoreSelection(CameraSettingsObj.CameraSettingSubObj previous) {
        oldCmdObj = previous;
        recoverMenuSelected();
        if (previous != null && mParentObj.MenuId == CameraSettingMenuConst.VideoModeType.VideoResolution) {
            CameraSettingMenuUtil.changeSelectedValueToShowValue(mContext, mParentObj, previous.Cmd.split("#")[1]);
        }
    }

    /**
     * Sends the burst count to the camera. On success it stores the count in IxtetoCameraSetting,
     * and otherwise it rolls the selection back and shows a toast.
     */
    private void setCameraBurstPhotoNum(IxtetoCameraBurstNum num) {
        final String sentCommand = num.value();
        // This is read before onClick calls setMenuSelected, so it captures the selection from
        // before the tap. Each request keeps its own copy, which the callback passes to
        // restoreSelection.
        final CameraSettingsObj.CameraSettingSubObj previous = selectedChild();
        IxtetoAircraftRequsetManager
                .getIxtetoCameraControllerRequestManager().setCameraBurstPhotoNum(
                num,
                new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {

                    /***
                     * Returns the value of the data object asynchronous callback
                     *
                     * @param value
                     */
                    @Override
                    public void onResult(Boolean value) {
                        // The log names cmdObj, the latest tapped option. If a second tap happens
                        // before this reply arrives, that is not the option this request was sent
                        // for.
                        IxtetoLog.e("IXTETO_CAMERA", "onResult::" + cmdObj.Title + ">>>>   result:" + value);
                        if (value == true) {
                            // The value stored here is the one captured when the request was
                            // sent.
                            IxtetoCameraSetting.instance().setBurstNum(sentCommand);
                            cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SETTING_REFRESH, null);
                        } else {
                            restoreSelection(previous);
                            ToastUtils.showToast(mContext.getString(R.string.failed));
                        }

                    }

                    /**
                     * Callback for errored completion of an async operation.
                     *
                     * @param error
                     */
                    @Override
                    public void onFailure(IxtetoError error) {
                        IxtetoLog.e("IXTETO_CAMERA", "onFailure::" + cmdObj.Title + ">>>>   result:" + error.getDescription());
                        restoreSelection(previous);
                        ToastUtils.showToast(mContext.getString(R.string.failed));

                    }
                });

    }

    /**
     * Follows the same pattern as the burst command: it captures the prior selection, sends the
     * count, stores it in IxtetoCameraSetting on a true reply, and otherwise rolls back and shows
     * a toast.
     */
    private void setCameraTimelapseNum(IxtetoCameraTimelapseNum num) {
        final String sentCommand = num.value();
        final CameraSettingsObj.CameraSettingSubObj previous = selectedChild();
        IxtetoAircraftRequsetManager
                .getIxtetoCameraControllerRequestManager().setCameraTimelapseNum(
                num,
                new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {

                    /***
                     * Returns the value of the data object asynchronous callback
                     *
                     * @param value
                     */
                    @Override
                    public void onResult(Boolean value) {
                        IxtetoLog.e("IXTETO_CAMERA", "onResult::" + cmdObj.Title + ">>>>   result:" + value);
                        if (value == true) {
                            IxtetoCameraSetting.instance().setTimelapseIntervalTime(sentCommand);
                            cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SETTING_REFRESH, null);
                        } else {
                            restoreSelection(previous);
                            ToastUtils.showToast(mContext.getString(R.string.failed));
                        }
                    }

                    /**
                     * Callback for errored completion of an async operation.
                     *
                     * @param error
                     */
                    @Override
                    public void onFailure(IxtetoError error) {
                        IxtetoLog.e("IXTETO_CAMERA", "onFailure::" + cmdObj.Title + ">>>>   result:" + error.getDescription());
                        restoreSelection(previous);
                        ToastUtils.showToast(mContext.getString(R.string.failed));
                    }
                });

    }

    /**
     * Uses the same request-and-rollback pattern for the AEB count; a true reply stores the count
     * sent with this request.
     */
    private void setCameraAebNum(IxtetoCameraAebNum num) {
        final String sentCommand = num.value();
        final CameraSettingsObj.CameraSettingSubObj previous = selectedChild();

        IxtetoAircraftRequsetManager
                .getIxtetoCameraControllerRequestManager().setCameraAebNum(
                num,
                new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {

                    /***
                     * Returns the value of the data object asynchronous callback
                     *
                     * @param value
                     */
                    @Override
                    public void onResult(Boolean value) {
                        IxtetoLog.e("IXTETO_CAMERA", "onResult::" + cmdObj.Title + ">>>>   result:" + value);
                        if (value == true) {
                            IxtetoCameraSetting.instance().setAebNum(sentCommand);
                            cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SETTING_REFRESH, null);
                        } else {
                            restoreSelection(previous);
                            ToastUtils.showToast(mContext.getString(R.string.failed));
                        }
                    }

                    /**
                     * Callback for errored completion of an async operation.
                     *
                     * @param error
                     */
                    @Override
                    public void onFailure(IxtetoError error) {
                        IxtetoLog.e("IXTETO_CAMERA", "onFailure::" + cmdObj.Title + ">>>>   result:" + error.getDescription());
                        restoreSelection(previous);
                        ToastUtils.showToast(mContext.getString(R.string.failed));
                    }
                });

    }

    /**
     * Uses the same request-and-rollback pattern for video resolution. On success it also asks,
     * after a delay, for a fresh camera status and setting query.
     */
    private void setCameraVideoSize(IxtetoCameraVideoResolution num) {
        final String sentCommand = num.value();
        final CameraSettingsObj.CameraSettingSubObj previous = selectedChild();

        IxtetoAircraftRequsetManager
                .getIxtetoCameraControllerRequestManager().setCameraVideoResolution(
                num,
                new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {

                    /***
                     * Returns the value of the data object asynchronous callback
                     *
                     * @param value
                     */
                    @Override
                    public void onResult(Boolean value) {
                        IxtetoLog.e("IXTETO_CAMERA", "onResult::" + cmdObj.Title + ">>>>   result:" + value);
                        if (value == true) {
                            IxtetoCameraSetting.instance().setVideoResolution(sentCommand);
                            cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SETTING_REFRESH, null);
                            // The no-argument Handler posts to the looper of the thread running
                            // this callback. The two queries run 500 ms after the success reply,
                            // status first and then settings.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PopupWindowCmdUtils.getIntance().queryCameraStatus();
                                    PopupWindowCmdUtils.getIntance().queryCameraSetting();
                                }
                            }, 500);
                        } else {
                            restoreSelection(previous);
                            ToastUtils.showToast(mContext.getString(R.string.failed));
                        }
                    }

                    /**
                     * Callback for errored completion of an async operation.
                     *
                     * @param error
                     */
                    @Override
                    public void onFailure(IxtetoError error) {
                        IxtetoLog.e("IXTETO_CAMERA", "onFailure::" + cmdObj.Title + ">>>>   result:" + error.getDescription());
                        restoreSelection(previous);
                        ToastUtils.showToast(mContext.getString(R.string.failed));
                    }
                });
    }

    /**
     * Passes this adapter to the request manager's remove1TimeCallbacksFromClass, so one-time
     * callbacks registered for this class are removed from the request manager.
     */
    public void removeAllCallbacks() {
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().remove1TimeCallbacksFromClass(this);
    }
}
