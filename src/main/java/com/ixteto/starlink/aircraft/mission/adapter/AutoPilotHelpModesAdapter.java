/*
 * Feeds a ListView of plain mode strings and colours the row whose text equals the chosen mode.
 * Rows reuse a view holder kept in the row tag. When a ListView was given, each row's click is
 * forwarded to that list's item-click listener.
 */
package com.ixteto.starlink.aircraft.mission.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

import java.util.List;

public class AutoPilotHelpModesAdapter extends BaseAdapter {

    private Context mContext = null;
    private LayoutInflater mLayoutInflater;
    private List<String> modeList;
    private ListView mListView;
    private String mSelectedItem;

    public AutoPilotHelpModesAdapter(Context context,List<String> list,ListView listView){
        super();
        this.mContext = context;
        modeList = list;
        mListView = listView;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Despite its name, this stores the chosen text. It does not refresh the list, so the caller
     * must call notifyDataSetChanged before the colours change. Matching is by string equality, so
     * duplicate entries all highlight and null highlights none.
     */
    public void getSelectedItem(String modeText){
        mSelectedItem = modeText;
    }

    @Override
    public int getCount() {
        return modeList.size();
    }

    @Override
    public Object getItem(int position) {
        return modeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // This is always 0, so item ids cannot tell rows apart.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        AutoPilotHelpModesAdapter.ViewHoldPop mViewHoldPop;

        if (convertView == null) {
            mViewHoldPop = new AutoPilotHelpModesAdapter.ViewHoldPop();
            // The inflated row is passed through ScreenAdapterUtils with 1920 and 1080 before use.
            convertView = ScreenAdapterUtils.getInstance(mContext, 1920, 1080).adapterViewW(mLayoutInflater.inflate(R.layout.item_auto_pilot_help_mode, null));
            mViewHoldPop.tv_item_content = (TextView) convertView.findViewById(R.id.tv_guide_mode_item);
            convertView.setTag(mViewHoldPop);
        } else {
            mViewHoldPop = (AutoPilotHelpModesAdapter.ViewHoldPop) convertView.getTag();
        }

        String data = modeList.get(position);

        mViewHoldPop.tv_item_content.setText(data);
        if (data.equals(mSelectedItem)) {
            mViewHoldPop.tv_item_content.setTextColor(ResourcesUtils.getColor(R.color.mission_auto_pilot_help_item_select));
        } else {
            mViewHoldPop.tv_item_content.setTextColor(ResourcesUtils.getColor(R.color.mission_auto_pilot_help_tip_text));
        }
        // The click listener is rebuilt on every bind so that the captured position matches the
        // row now shown; it forwards a null parent and id 0.
        if(mListView != null){
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListView.getOnItemClickListener().onItemClick(null,v,position,0);
                }
            });
        }



        return convertView;
    }

    class ViewHoldPop{
        TextView tv_item_content;
    }
}
