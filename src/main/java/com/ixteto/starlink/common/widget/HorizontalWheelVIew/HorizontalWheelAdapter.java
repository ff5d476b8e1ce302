package com.ixteto.starlink.common.widget.HorizontalWheelVIew;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The values of a HorizontalWheelView, each shown as a centred text.
 */
public class HorizontalWheelAdapter extends BaseAdapter {

    private final Context mContext;
    private List<String> mValueList = new ArrayList<>();

    public HorizontalWheelAdapter(Context context) {
        mContext = context;
    }

    public void setValueList(List<String> valueList) {
        mValueList = valueList == null ? new ArrayList<String>() : valueList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mValueList.size();
    }

    @Override
    public String getItem(int position) {
        return mValueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setText(getItem(position));
        return textView;
    }
}
