/*
 * Backs a ListView of discharge-day strings, with each row's text blue when its position equals
 * the stored selection and white otherwise. A row click first goes to the ListView's own
 * OnItemClickListener and is then stored as the selection, so the list's click handling and the
 * highlight use the same position.
 */
package com.ixteto.starlink.aircraft.setting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

import java.util.ArrayList;
import java.util.List;

public class IxtetoBatteryDischangedaysAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList = new ArrayList<>();
    private final ListView disChangeDaysListView;
    /**
     * Starts at -1, which matches no row index, so no row is highlighted until a selection is set.
     */
    private int positionSelect = -1;

    public IxtetoBatteryDischangedaysAdapter(Context context, List<String> daysList,
            ListView disChangeDaysListView) {
        mContext = context;
        mList = daysList;
        this.disChangeDaysListView = disChangeDaysListView;
    }

    /**
     * Only stores the index and does not refresh any views; a row shows its new colour the next
     * time getView binds it.
     */
    public void setSelectItemPosition(int postion) {
        positionSelect = postion;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHoldPop viewHoldPop = null;
        // A row is inflated only when none is recycled. Its TextView is cached in the tag so
        // reused rows skip findViewById.
        if (view == null) {
            viewHoldPop = new ViewHoldPop();
            view = ScreenAdapterUtils.getInstance(mContext, 1920, 1080)
                    .adapterViewW(R.layout.item_lv_battery_discharge_days);
            viewHoldPop.tv_item_content = (TextView) view.findViewById(R.id.tv_item_content);
            view.setTag(viewHoldPop);
        } else {
            viewHoldPop = (ViewHoldPop) view.getTag();
        }

        String selectDays = mList.get(position);
        viewHoldPop.tv_item_content.setText(selectDays);

        if (position == positionSelect) {
            viewHoldPop.tv_item_content.setTextColor(ResourcesUtils.getColor(R.color.blue));
        } else {
            viewHoldPop.tv_item_content.setTextColor(Color.WHITE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ListView must already have an OnItemClickListener. The parent argument is
                // null, and this call runs before the selection is stored, so the listener still
                // sees the previous selection.
                disChangeDaysListView.getOnItemClickListener()
                        .onItemClick(null, v, position, v.getId());
                setSelectItemPosition(position);
            }
        });

        return view;
    }

    private class ViewHoldPop {

        TextView tv_item_content;
    }

}
