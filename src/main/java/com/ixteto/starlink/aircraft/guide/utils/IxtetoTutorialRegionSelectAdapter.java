/*
 * Backs a ListView of region names and draws the row at selectedPosition with a "choose"
 * background, while every other row gets the plain one. Rows are inflated through
 * ScreenAdapterUtils against a 2048x1536 design size on tablets and 1920x1080 otherwise, then
 * reused through a ViewHolder kept in the view tag. A tap on a row is passed to the ListView's own
 * item click listener, so that listener decides what selecting a region does.
 */
package com.ixteto.starlink.aircraft.guide.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.TransformUtils;

import java.util.ArrayList;

public class IxtetoTutorialRegionSelectAdapter extends BaseAdapter{

    private ArrayList<String> arr;
    private Context mContext;
    private int selectedPosition;

    private ListView listView;

    public IxtetoTutorialRegionSelectAdapter(Context mContext, ArrayList<String> arr,
                                            int selectedPosition, ListView listView) {
        this.mContext = mContext;
        this.arr = arr;
        this.selectedPosition = selectedPosition;
        this.listView = listView;
    }

    /**
     * Only stores the index; the highlight moves when getView next runs for the affected rows.
     */
    public void setPos(int pos){
        this.selectedPosition = pos;
    }

    @Override
    public int getCount() {
        return arr.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if(convertView == null) {
            vh = new ViewHolder();
            if(TransformUtils.isTablet()) {
                convertView = ScreenAdapterUtils.getInstance(mContext,2048, 1536).adapterViewW(R.layout.tutorial_region_select_item);
            }else{
                convertView = ScreenAdapterUtils.getInstance(mContext,1920, 1080).adapterViewW(R.layout.tutorial_region_select_item);
            }
            vh.regionName = (TextView)convertView.findViewById(R.id.tutorial_tv_region_name);
            convertView.setTag(vh);
        }else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.regionName.setText(arr.get(position));
        // Both branches set a background on every bind because a recycled view keeps its old one;
        // with selectedPosition 2, a view reused from row 2 for row 5 is reset to the plain
        // background here.
        if(position == selectedPosition){
            convertView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_tutorial_region_item_choose));
        }else {
            convertView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_tutorial_region_select_item));
        }

        // A new listener is set on each bind so the captured position matches the row this view
        // now shows; the listener receives null as the parent and the position as both position
        // and id.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.getOnItemClickListener().onItemClick(null, v, position, position);
            }
        });

        return convertView;
    }

    class ViewHolder{
        TextView regionName;
    }
}
