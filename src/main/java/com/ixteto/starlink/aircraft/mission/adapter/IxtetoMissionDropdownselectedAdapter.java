/*
 * Backs a dropdown of mission option strings, drawing the chosen option in the blue_guide colour
 * and the rest in white. Rows reuse a view holder kept in the row tag. Only the constructor that
 * takes a ListView makes rows forward their clicks to that list's item-click listener.
 */
package com.ixteto.starlink.aircraft.mission.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

import java.util.List;

public class IxtetoMissionDropdownselectedAdapter extends BaseAdapter {
    LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<String> mList;
    private String mChoosedItem;
    private ListView mListView;

    /**
     * With this constructor mListView stays null, so getView attaches no click listener to rows.
     */
    public IxtetoMissionDropdownselectedAdapter(Context context, List<String> list) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mList = list;
    }

    public IxtetoMissionDropdownselectedAdapter(Context context, List<String> list, ListView paramListView) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mList = list;
        this.mListView = paramListView;

    }

    /**
     * Stores the chosen text only; nothing is redrawn until the caller notifies the adapter.
     * Matching uses equals, so null matches no row and duplicate strings all highlight.
     */
    public void getSelectedItem(String tv) {
        this.mChoosedItem = tv;
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        // Ids are the row positions, though clicks forwarded from getView pass 0 instead.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        IxtetoMissionDropdownselectedAdapter.ViewHoldPop mViewHoldPop;
        if (convertView == null) {
            mViewHoldPop = new IxtetoMissionDropdownselectedAdapter.ViewHoldPop();
            convertView = ScreenAdapterUtils.getInstance(mContext, 1920, 1080).adapterViewW(mLayoutInflater.inflate(R.layout.item_mission_selector, null));
            mViewHoldPop.tv_item_content = (TextView) convertView.findViewById(R.id.tv_item_content);
            convertView.setTag(mViewHoldPop);
        } else {
            mViewHoldPop = (IxtetoMissionDropdownselectedAdapter.ViewHoldPop) convertView.getTag();
        }

        String data = mList.get(position);
        mViewHoldPop.tv_item_content.setText(data);
        if (data.equals(mChoosedItem)) {
            mViewHoldPop.tv_item_content.setTextColor(mContext.getResources().getColor(R.color.blue_guide));
        } else {
            mViewHoldPop.tv_item_content.setTextColor(Color.WHITE);
        }

        // The listener is rebound on each call so that a recycled row reports its current
        // position; the forwarded event carries a null parent and id 0.
        if (mListView != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListView.getOnItemClickListener().onItemClick(null, v, position, 0);
                }
            });

        }

        return convertView;
    }

    class ViewHoldPop {
        TextView tv_item_content;
    }
}
