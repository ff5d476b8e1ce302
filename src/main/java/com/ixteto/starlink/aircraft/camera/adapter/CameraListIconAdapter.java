/*
 * Backs a ListView of white balance choices, each shown with a title and an icon; when the custom
 * entry is selected, its row also shows a seek bar whose position maps to a colour temperature.
 * Releasing the seek bar first sends the value to the camera through the aircraft request manager.
 * It then writes the value into both the parent entry and the custom list entry, keeping their
 * earlier values. On a false result or an error callback those earlier values are put back and a
 * failure toast is shown. On success the camera setting singleton is updated and
 * CAMERA_SETTING_REFRESH is broadcast through CameraNotification.
 */
package com.ixteto.starlink.aircraft.camera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.camera.engine.CameraNotification;
import com.ixteto.starlink.aircraft.camera.engine.CameraSettingsObj;
import com.ixteto.starlink.aircraft.camera.interfaces.IxtetoCameraInterface;
import com.ixteto.starlink.aircraft.camera.utils.CameraSettingMenuConst;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CameraListIconAdapter extends BaseAdapter {
    private Context mContext;
    private List<CameraSettingsObj.CameraSettingSubObj> mList = new ArrayList<CameraSettingsObj.CameraSettingSubObj>();
    private ListView mListView;

    /**
     * Entry from the enclosing menu whose Value mirrors the custom temperature; set through
     * setParentObj and overwritten when the seek bar is released, so it must be set before the
     * user can drag.
     */
    private CameraSettingsObj.CameraSettingSubObj mParentObj;

    /**
     * Shared singleton, used to tell other screens to refresh after the camera accepts a new
     * temperature.
     */
    private CameraNotification cameraNotification = CameraNotification.getInstance();

    public CameraListIconAdapter(Context context, ListView listView){
        this.mContext = context;
        this.mListView = listView;
    }

    public void setParentObj(CameraSettingsObj.CameraSettingSubObj parentObj){
        this.mParentObj = parentObj;
    }

    /**
     * Keeps the caller's list by reference, so setCustomWBValue edits the caller's objects; it
     * does not redraw, so callers call notifyDataSetChanged themselves.
     */
    public void setData(List<CameraSettingsObj.CameraSettingSubObj> ls){
        this.mList = ls;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int pos, View v, ViewGroup viewGroup)
    {
        ViewHolder vh= null;
        // The seek bar listener is attached only when a row is inflated; recycled rows keep it and
        // reuse their holder from the tag.
        if (v == null){
            vh = new ViewHolder();
            v = View.inflate(mContext, R.layout.fragment_camera_wb_item, null);

            // Runs the new row through ScreenAdapterUtils with a 1920x1080 reference once, at
            // inflation, so recycled rows are not adjusted twice.
            ScreenAdapterUtils.getInstance(mContext,1920,1080).adapterViewW(v);

            vh.tv_wb_indicate = (TextView) v.findViewById(R.id.tv_wb_indicate);
            vh.iv_wb_indicate = (ImageView) v.findViewById(R.id.iv_wb_indicate);
            vh.rl_wb_item = v.findViewById(R.id.rl_wb_item);

            vh.rl_wb_custom = (RelativeLayout) v.findViewById(R.id.rl_wb_custom);
            vh.tv_wb_custom_value = (TextView) v.findViewById(R.id.tv_wb_custom_value);
            vh.sb_wb_custom = (SeekBar) v.findViewById(R.id.sb_wb_custom);

            final ViewHolder finalVh = vh;

            vh.sb_wb_custom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Only user drags update the label; the setProgress call in getView reports
                    // fromUser false and so leaves the text alone. Example: progress 30 gives
                    // 30*100+2000 = 5000.
                    if (b) {
                        finalVh.tv_wb_custom_value.setText((i * 100 + 2000) + "");
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The request is issued before the local values change; the previous parent
                    // value is saved first so a failed request can restore it.
                    setCustomWB((seekBar.getProgress()*100+2000));
                    oldParentValue = mParentObj.Value;
                    mParentObj.Value = String.valueOf(seekBar.getProgress()*100+2000);
                    setCustomWBValue(String.valueOf(seekBar.getProgress()*100+2000));
                }
            });
            v.setTag(vh);
        }else{
            vh = (ViewHolder) v.getTag();
        }

        // Every bound field is reset on each call because rows are recycled across positions.
        vh.tv_wb_indicate.setText(mList.get(pos).Title);
        vh.iv_wb_indicate.setImageResource(mList.get(pos).IconResId);

        if(mList.get(pos).IsSelected){
            vh.rl_wb_item.setBackgroundColor(mContext.getResources().getColor(R.color.list_selector_blue));
            vh.tv_wb_indicate.setTextColor(mContext.getResources().getColor(R.color.textcolor_camera_setting_item));
            vh.iv_wb_indicate.setSelected(true);

            // MenuId is an Enum, so identity comparison with the constant is enough.
            if(mList.get(pos).MenuId == CameraSettingMenuConst.CameraWhiteBlance.Custom){
                vh.tv_wb_custom_value.setVisibility(View.VISIBLE);
                vh.rl_wb_custom.setVisibility(View.VISIBLE);
                vh.tv_wb_custom_value.setText((mList.get(pos).Value == null ? "" : mList.get(pos).Value));
                // Inverse of the seek bar mapping: Value "5000" gives (5000-2000)/100 = 30, and
                // null gives 0. A Value that is not a whole number makes parseInt throw
                // NumberFormatException.
                vh.sb_wb_custom.setProgress((mList.get(pos).Value == null ? 0 : (Integer.parseInt(mList.get(pos).Value) - 2000) / 100));
                // Keeps the selected custom row, with its taller seek bar area, scrolled into
                // view.
                mListView.smoothScrollToPosition(pos);
            }else{
                vh.tv_wb_custom_value.setVisibility(View.INVISIBLE);
                vh.rl_wb_custom.setVisibility(View.GONE);
            }
        }else{
            vh.rl_wb_item.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            vh.tv_wb_indicate.setTextColor(mContext.getResources().getColor(R.color.white));
            vh.iv_wb_indicate.setSelected(false);
            vh.tv_wb_custom_value.setVisibility(View.INVISIBLE);
            vh.rl_wb_custom.setVisibility(View.GONE);
        }

        // Set again on every bind because pos changes when the row is recycled; clicks are
        // forwarded to the ListView's item click listener with a null parent and id 0, so one must
        // be set on the ListView.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.getOnItemClickListener().onItemClick(null, v, pos, 0);
            }
        });

        return v;
    }


    static class ViewHolder{
        public TextView tv_wb_indicate;
        public ImageView iv_wb_indicate;
        public View rl_wb_item;
        public RelativeLayout rl_wb_custom;
        public TextView tv_wb_custom_value;
        public SeekBar sb_wb_custom;
    }

    /**
     * Public, so it can also be called directly; the result callback updates IxtetoCameraSetting
     * only on success and otherwise rolls the displayed values back.
     */
    public void setCustomWB(final int colorTemperature){

        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraCustomWhiteBalance(colorTemperature, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean success) {
                IxtetoLog.e("IXTETO_CAMERA","onResult::setCustomWB>>>>" + colorTemperature+"   result:" + success);
                // A false result is treated the same as onFailure: roll back and toast.
                if(success){
                    IxtetoCameraSetting.instance().setCameraColorTemperature(colorTemperature);
                    cameraNotification.notifyObservers(IxtetoCameraInterface.CameraEventType.CAMERA_SETTING_REFRESH, null);
                }else{
                    recoverCustomWBValue();
                    ToastUtils.showToast(mContext.getString(R.string.failed));
                }
            }

            @Override
            public void onFailure(IxtetoError error) {
                IxtetoLog.e("IXTETO_CAMERA","onFailure::setCustomWB>>>>" + colorTemperature+"   result:" + error.getDescription());
                recoverCustomWBValue();
                ToastUtils.showToast(mContext.getString(R.string.failed));
            }
        });
    }

    /**
     * Custom entry's Value from before the last setCustomWBValue, restored by recoverCustomWBValue
     * together with oldParentValue.
     */
    private String oldCmdValue;

    /**
     * The parent entry's Value from before the last seek bar change. Only one step can be undone.
     */
    private String oldParentValue;

    //设置用户自定义色温值
    private void setCustomWBValue(String customWBValue){
        // Only the first entry whose MenuId is Custom changes; if there is none, oldCmdValue keeps
        // its earlier value.
        for (CameraSettingsObj.CameraSettingSubObj cc : mList){
            if(cc.MenuId == CameraSettingMenuConst.CameraWhiteBlance.Custom){
                oldCmdValue = cc.Value;
                cc.Value = customWBValue;
                break;
            }
        }
        // Redraws so getView rebinds the label and the seek bar progress from the new Value.
        this.notifyDataSetChanged();
    }

    //恢复设置用户自定义色温值
    private void recoverCustomWBValue(){
        for (CameraSettingsObj.CameraSettingSubObj cc : mList){
            if(cc.MenuId == CameraSettingMenuConst.CameraWhiteBlance.Custom){
                cc.Value = oldCmdValue;
                break;
            }
        }
        // mParentObj may still be unset when no parent was given through setParentObj.
        if (mParentObj != null) {
            mParentObj.Value = oldParentValue;
        }
        this.notifyDataSetChanged();
    }
}
