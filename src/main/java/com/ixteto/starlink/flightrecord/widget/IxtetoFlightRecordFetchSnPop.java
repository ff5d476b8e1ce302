/*
 * Wraps a full-screen PopupWindow holding a list of serial-number strings shown through
 * IxtetoFlightRecordFetchAdapter. The adapter is built on the same dataList that setData refills,
 * and item clicks go to whatever listener the caller sets on the list. show sizes the list to at
 * most four rows before showing it, and a tap on the popup's root view dismisses it.
 */
package com.ixteto.starlink.flightrecord.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixteto.R;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ScreenRealSizeUtils;
import com.ixteto.starlink.flightrecord.adapter.IxtetoFlightRecordFetchAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class IxtetoFlightRecordFetchSnPop {

    private ArrayList<String> dataList = new ArrayList<>();

    private PopupWindow popupWindow;

    private ListView flightSnList;

    private IxtetoFlightRecordFetchAdapter mAdapter;

    private Context mContext;

    public IxtetoFlightRecordFetchSnPop(Context context) {
        this.mContext = context;
        View view = ScreenAdapterUtils.getInstance(context, 1920, 1080)
                .adapterViewW(R.layout.flight_record_filter_device_pop);
        flightSnList = (ListView) view.findViewById(R.id.flight_record_filter_device_listView);
        mAdapter = new IxtetoFlightRecordFetchAdapter(context, dataList, flightSnList);
        flightSnList.setAdapter(mAdapter);
        // The window covers the whole real screen, so the list's position comes from the drop-down
        // offsets in show.
        popupWindow = new PopupWindow(view, ScreenRealSizeUtils.getScreenRealWidth(), ScreenRealSizeUtils.getScreenRealHeight());
        popupWindow.getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.black_20));
        popupWindow.setOutsideTouchable(true);
        //        show和dismiss的时候无动画
        popupWindow.setAnimationStyle(0);
        //点击无效区域后取消
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    public void setData(ArrayList<String> flightSnList) {
        // Copying first lets a caller pass in the list returned by getData, which is this same
        // dataList. Clearing it directly would empty the source before it could be added back.
        ArrayList<String> copy = new ArrayList<>(flightSnList);
        dataList.clear();
        dataList.addAll(copy);
        mAdapter.setList(dataList);
    }

    public void setAliasData(HashMap<String, String> aliasData) {
        mAdapter.setAliasMap(aliasData);
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<String> getData() {
        return dataList;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        flightSnList.setOnItemClickListener(onItemClickListener);
    }

    public int getCount() {
        return dataList.size();
    }

    public void show(View anchor) {
        int listLines = getCount();
        // The height covers at most four rows of 110 design units each: six entries give 4*110 =
        // 440 units, multiplied by the screen's minimum scale.
        if (listLines > 4) {
            listLines = 4;
        }
        if (!popupWindow.isShowing()) {
            ViewGroup.LayoutParams layoutParams = flightSnList.getLayoutParams();
            layoutParams.height = (int) (110 * listLines * ScreenAdapterUtils.getInstance(mContext, 1920, 1080).getMinScale());
            flightSnList.setLayoutParams(layoutParams);
            // The height only changes while the popup is hidden. The x offset equals the popup's
            // own width, and the y offset lifts it by the anchor's height.
            popupWindow.showAsDropDown(anchor, popupWindow.getWidth(), -anchor.getHeight());
        }
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Marks the given serial number in the adapter and redraws the rows.
     */
    public void setSelectDevicesSN(String sn) {
        if (mAdapter != null) {
            mAdapter.setCurSnStr(sn);
            mAdapter.notifyDataSetChanged();
        }
    }
}
