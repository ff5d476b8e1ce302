/*
 * Lists firmware component names with their current versions, one row per entry of the bean's name
 * list. The value list supplies each row's version. When a USB link is open at construction, the
 * entry at index 3 is hidden, and later positions shift by one onto the bean's lists. Row colours
 * compare each version with the file list: green when file data exists, black when it does not,
 * and red when a file version differs from the current one.
 */
package com.ixteto.starlink.aircraft.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.network.usb.proxy.IxtetoUSBHelper;
import com.ixteto.starlink.aircraft.setting.engine.GeneralFirmwareBean;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

public class IxtetoGeneralFirmwareVerAdapter extends BaseAdapter{

    /**
     * Both the context and the USB flag are read once when the adapter is built; setmFirmwareBean
     * does not refresh isUsbConnect.
     */
    private Context mContext = IxtetoStarlinkApplication.getAppContext();
    private GeneralFirmwareBean mFirmwareBean;
    private boolean isUsbConnect = IxtetoUSBHelper.instance().isUsbOpened();

    public IxtetoGeneralFirmwareVerAdapter(GeneralFirmwareBean GeneralFirmwareBeanList){
        this.mFirmwareBean = GeneralFirmwareBeanList;
    }

    public void setmFirmwareBean(GeneralFirmwareBean generalFirmwareBean){
        this.mFirmwareBean = generalFirmwareBean;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With USB open, one row is hidden. For example, six names give five rows.
        return isUsbConnect?mFirmwareBean.getmFirmwareNameList().size()-1:mFirmwareBean.getmFirmwareNameList().size();
    }

    @Override
    public Object getItem(int position) {
        // This is the same index shift getView applies. For example, with USB open, position 3
        // maps to index 4 and position 4 to index 5.
        return mFirmwareBean.getmFirmwareNameList().get(isUsbConnect && position >= 3 ? position + 1 : position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The shifted position indexes the name, value and file lists alike, so when the file list
        // is non-empty it must be as long as the name list.
        if(isUsbConnect){
		/* 判断 position 是否大于隐藏Item的 position
         * 在定义特殊layout的时候，序列和变量中的不一致  */
            if(position >=3){
                position +=1;
            }
        }

        ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = ScreenAdapterUtils.getInstance(mContext, 1920, 1080).adapterViewW(R.layout.item_lv_firmware_ver);

            mHolder = new ViewHolder();
            mHolder.tv_firmware_ver_name = (TextView) convertView.findViewById(R.id.tv_firmware_ver_name);
            mHolder.tv_firmware_ver_value = (TextView) convertView.findViewById(R.id.tv_firmware_ver_value);

            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder) convertView.getTag();
        }
        // 判断 是否有文件数据, 有则绿色, 无则黑色
        if(mFirmwareBean.getmFirmwareFileList().size() !=0 ){
            mHolder.tv_firmware_ver_name.setTextColor(ResourcesUtils.getColor(R.color.green_light));
            mHolder.tv_firmware_ver_value.setTextColor(ResourcesUtils.getColor(R.color.green_light));
        }else{
            mHolder.tv_firmware_ver_name.setTextColor(ResourcesUtils.getColor(R.color.black));
            mHolder.tv_firmware_ver_value.setTextColor(ResourcesUtils.getColor(R.color.black));
        }
        mHolder.tv_firmware_ver_name.setText(mFirmwareBean.getmFirmwareNameList().get(position));
        mHolder.tv_firmware_ver_value.setText(mFirmwareBean.getmFirmwareValueList().get(position));

        if(mFirmwareBean.getmFirmwareFileList().size() !=0 ){
            // Red is used only when the file entry is non-blank once spaces are removed, the
            // current value is not "N/A", and the two differ ignoring case. For example, value
            // "1.0.2" with file "1.0.3" turns red.
            if(!mFirmwareBean.getmFirmwareFileList().get(position).replaceAll(" ", "").equalsIgnoreCase("")
                    && !mFirmwareBean.getmFirmwareValueList().get(position).equalsIgnoreCase("N/A")){
                if(!mFirmwareBean.getmFirmwareValueList().get(position).equalsIgnoreCase(mFirmwareBean.getmFirmwareFileList().get(position)))
                {
                    mHolder.tv_firmware_ver_name.setTextColor(ResourcesUtils.getColor(R.color.fly_warn_red));
                    mHolder.tv_firmware_ver_value.setTextColor(ResourcesUtils.getColor(R.color.fly_warn_red));
                }
            }
        }
        return convertView;
    }

    /**
     * Caches the two TextViews so a recycled row skips findViewById.
     */
    class ViewHolder{
        public TextView tv_firmware_ver_name;
        public TextView tv_firmware_ver_value;
    }
}
