/*
 * Supplies the rows of an advanced flight-control settings list: an ATTI switch, a front LED
 * switch, an optional remote-feeling entry and a flight-data row, in that order. The row list is
 * built once in the constructor. getView picks a layout by each row's body id, wraps the inflated
 * view in the matching item class, and sets the title from the row. Clicks on the remote-feeling
 * row are passed to the fragment adapter's listener, and removeListener detaches the pilot-lamp
 * listener of the stored LED item.
 */
package com.ixteto.starlink.aircraft.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.setting.engine.FCEnableATTIItem;
import com.ixteto.starlink.aircraft.setting.engine.FCFlightDataItem;
import com.ixteto.starlink.aircraft.setting.engine.FCFrontLedItem;
import com.ixteto.starlink.aircraft.setting.engine.FCSettingBody;
import com.ixteto.starlink.aircraft.setting.enums.FCSettingBodyId;
import com.ixteto.starlink.aircraft.setting.utils.FlyControlSettingUtil;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

import java.util.ArrayList;

public class IxtetoFCSettingAdvanceAdapter extends BaseAdapter {

    private final Context mContext;
    private ArrayList<FCSettingBody> mFCSettingBodylist = new ArrayList<>();
    /**
     * Receives FLIGHT_REMOTE_FEELING when that row is clicked. It is used without a null check, so
     * it must be set whenever that row is in the list.
     */
    private IxtetoFCSettingFragmentAdapter.OnIxtetoFCSettingFragmentAdapterListener onIxtetoFCSettingFragmentAdapterListener;

    /**
     * Each field holds the item built by the latest getView call for its row, and is replaced
     * whenever that row is bound again.
     */
    private FCEnableATTIItem fcEnableATTIItem;
    private FCFrontLedItem fcFrontLedItem;

    public IxtetoFCSettingAdvanceAdapter(Context context,
            IxtetoFCSettingFragmentAdapter.OnIxtetoFCSettingFragmentAdapterListener onIxtetoFCSettingFragmentAdapterListener) {
        mContext = context;
        this.onIxtetoFCSettingFragmentAdapterListener = onIxtetoFCSettingFragmentAdapterListener;
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Clearing first means the list holds exactly these entries even if this runs again. The
        // order of the adds is the display order.
        mFCSettingBodylist.clear();
        mFCSettingBodylist.add(new FCSettingBody(FCSettingBodyId.ENABLE_ATTI,
                R.string.ixteto_fc_setting_flight_data_enable_atti_title));
        mFCSettingBodylist.add(new FCSettingBody(FCSettingBodyId.FRONT_LED,
                R.string.ixteto_fc_setting_flight_data_front_led_title));
        //增加飞行操控体验选项
        if (FlyControlSettingUtil.isVersinBiger(10846)) {
            // This row is added only if isVersinBiger(10846) returns true while the adapter is
            // being constructed. The list is never rebuilt afterwards, so the count and positions
            // stay fixed from then on.
            mFCSettingBodylist.add(
                    new FCSettingBody(FCSettingBodyId.FLIGHT_REMOTE_FEELING, R.string.flight_remote_feeling));
        }
        mFCSettingBodylist.add(new FCSettingBody(FCSettingBodyId.FLIGHT_DATA, R.string.ixteto_fc_setting_flight_data_title));

    }

    @Override
    public int getCount() {
        return mFCSettingBodylist.size();
    }

    @Override
    public Object getItem(int i) {
        return mFCSettingBodylist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FCSettingBody fcSettingBody = mFCSettingBodylist.get(i);
        // For every known id the recycled view is ignored, so each bind inflates a new row and
        // creates a new item object.
        switch (fcSettingBody.getBodyId()) {
            case ENABLE_ATTI:
                view = getEnableATTIView();
                break;
            case FRONT_LED:
                view = getFrountLedView();
                break;
            case FLIGHT_DATA:
                view = getFlightDataView();
                break;
            case FLIGHT_REMOTE_FEELING:
                view = getFlightRemoteFeelingView();
                break;
            default:
                break;
        }

        // Every layout used above must contain an R.id.tv_title view, because the title is set
        // here for all rows.
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(fcSettingBody.getTitle());
        return view;
    }

    /**
     * 获取ATTI View
     */
    public View getEnableATTIView() {
        View view = ScreenAdapterUtils.getInstance(mContext, 1920, 1080)
                .adapterViewW(R.layout.item_common_lv_text_slideswitch);
        fcEnableATTIItem = new FCEnableATTIItem(view, mContext);
        return view;
    }

    /**
     * 获取前置灯 View
     */
    public View getFrountLedView() {
        View view = ScreenAdapterUtils.getInstance(mContext, 1920, 1080)
                .adapterViewW(R.layout.item_common_lv_text_slideswitch);
        fcFrontLedItem = new FCFrontLedItem(view);
        return view;
    }

    /**
     * 获取飞行数据 View
     */
    public View getFlightDataView() {
        View view = ScreenAdapterUtils.getInstance(mContext, 1920, 1080)
                .adapterViewW(R.layout.item_lv_flight_data);
        // The flight-data item is not kept, so removeListener does not reach it.
        new FCFlightDataItem(view, mContext);
        return view;
    }

    /**
     * Only the LED item from the most recent front-LED bind is detached. Nothing happens if that
     * row was never shown.
     */
    public void removeListener() {
        if (fcFrontLedItem != null) {
            fcFrontLedItem.removeLedPilotLampListener();
        }
    }

    /**
     * 获取飞行操控体验 View
     */
    public View getFlightRemoteFeelingView() {
        View view = ScreenAdapterUtils.getInstance(mContext, 1920, 1080)
                .adapterViewW(R.layout.item_common_lv_2text_arrow);
        // A click forwards only the row's id to the fragment listener, which decides what to open.
        view.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View view) {
                onIxtetoFCSettingFragmentAdapterListener.onClick(FCSettingBodyId.FLIGHT_REMOTE_FEELING);
            }
        });
        return view;
    }

}
