/*
 * Backs a plain second-level settings ListView: each row shows a title and, for the selected
 * entry, a blue background and a visible indicator icon. Row clicks are forwarded to the
 * ListView's own item click listener.
 */
package com.ixteto.starlink.aircraft.camera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.camera.engine.CameraSettingsObj;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no selection state of its own; selection is read from each entry's IsSelected, so callers
 * change that flag and call notifyDataSetChanged.
 */
public class CameraListSecondAdapter extends BaseAdapter {

    private Context mContext;
    private List<CameraSettingsObj.CameraSettingSubObj> mList = new ArrayList<CameraSettingsObj.CameraSettingSubObj>();
    /**
     * Kept only to reach its OnItemClickListener when a row is clicked.
     */
    private ListView mListView;

    public CameraListSecondAdapter(Context context, ListView listView){
        this.mContext = context;
        this.mListView = listView;
    }

    /**
     * Stores the list by reference and does not redraw.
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
        // Views are looked up once per inflated row and cached in the tag; recycled rows reuse
        // them.
        if (v == null){
            vh = new ViewHolder();
            v = View.inflate(mContext, R.layout.fragment_camera_setting_list_second_item, null);

            // Applied only at inflation, so a recycled row is not adjusted again.
            ScreenAdapterUtils.getInstance(mContext,1920,1080).adapterViewW(v);

            vh.tv_camera_setting_item_indicate = (TextView) v.findViewById(R.id.tv_camera_setting_item_second_indicate);
            vh.iv_camera_setting_indicate = (ImageView) v.findViewById(R.id.iv_camera_setting_second_indicate);
            vh.rl_camera_setting_item = v.findViewById(R.id.rl_camera_setting_item);
            v.setTag(vh);
        }else{
            vh = (ViewHolder) v.getTag();
        }

        vh.tv_camera_setting_item_indicate.setText(mList.get(pos).Title);

        // Both branches set the background, the text colour and the icon visibility, so a recycled
        // row never keeps the look of its previous position.
        if(mList.get(pos).IsSelected){
            vh.rl_camera_setting_item.setBackgroundColor(mContext.getResources().getColor(R.color.list_selector_blue));
            vh.tv_camera_setting_item_indicate.setTextColor(mContext.getResources().getColor(R.color.textcolor_camera_setting_item));
            vh.iv_camera_setting_indicate.setVisibility(View.VISIBLE);
        }else{
            vh.rl_camera_setting_item.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            vh.tv_camera_setting_item_indicate.setTextColor(mContext.getResources().getColor(R.color.white));
            vh.iv_camera_setting_indicate.setVisibility(View.GONE);
        }

        // Rebound each time because pos differs after recycling; the ListView must already have an
        // item click listener, which receives a null parent and id 0.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.getOnItemClickListener().onItemClick(null, v, pos, 0);
            }
        });

        return v;
    }


    static class ViewHolder{
        public TextView tv_camera_setting_item_indicate;
        public ImageView iv_camera_setting_indicate;
        public View rl_camera_setting_item;
    }
}
