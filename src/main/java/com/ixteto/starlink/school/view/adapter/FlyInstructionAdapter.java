/*
 * Renders each DownStateSchoolCommon in the inherited listData as a grid cell showing its file
 * name, formatted size, upload year and month, and a download icon and progress bar chosen by its
 * current download state. Cells are recycled through a ViewInstructionHolder kept in the view tag,
 * so getView rebinds every field on each call rather than only when the view is first built. The
 * fragment calls notifyDataSetChanged when a download's state or progress changes, and that reruns
 * getView so the icon and bar follow the item's state.
 */
package com.ixteto.starlink.school.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.starlink.common.utils.FileUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.school.lib.model.bean.school.DownStateSchoolCommon;
import com.ixteto.starlink.school.lib.model.enums.SchInstrDownState;
import com.ixteto.starlink.school.util.SchoolModelUtils;

/**
 * 飞行说明 适配器
 */
public class FlyInstructionAdapter extends ListDataAdapter<DownStateSchoolCommon>{

    private Context mContext;
    /**
     * Pattern for the upload time label: a four-digit year, a dot and a two-digit month, with no
     * day or time.
     */
    static final String dateFormat = "yyyy.MM";

    public FlyInstructionAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Every row reports id 0, so the id handed to click listeners cannot identify an item; the
     * fragment looks items up by position instead.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IxtetoLog.d("feng", "getView`````position``````" + position);
        // getCount returns 0 while listData is null, so this lookup runs only after setListData
        // has supplied a list.
        final DownStateSchoolCommon scb = listData.get(position);
        ViewInstructionHolder viewInstructionHolder;
        // A view is built and its child views looked up only when there is no recycled view to
        // reuse.
        if (convertView == null) {
            convertView = ScreenAdapterUtils.getInstance(mContext, 1920, 1080).adapterViewW(R.layout.item_school_instruction);
            viewInstructionHolder = new ViewInstructionHolder();
            viewInstructionHolder.tv_name = (TextView) convertView.findViewById(R.id.text_name);
            viewInstructionHolder.rl_download = (RelativeLayout) convertView.findViewById(R.id.img_download);
            viewInstructionHolder.pb_download = (ProgressBar) convertView.findViewById(R.id.pb_download);
            viewInstructionHolder.tv_detail = (TextView) convertView.findViewById(R.id.text_detail);
            viewInstructionHolder.text_time = (TextView) convertView.findViewById(R.id.text_time);
            viewInstructionHolder.tv_false = (TextView) convertView.findViewById(R.id.tv_false);
            // The bar's maximum is first set from whichever item the new view is created for; the
            // START and PAUSE branches set it again from the current item.
            viewInstructionHolder.pb_download.setMax(scb.getMax());
            viewInstructionHolder.pb_download.setProgress(0);
            convertView.setTag(viewInstructionHolder);
        } else {
            viewInstructionHolder = (ViewInstructionHolder) convertView.getTag();
        }
        viewInstructionHolder.tv_name.setText(scb.getFilename());
        // The failure text is hidden on every bind because a recycled view may still show it; only
        // the DOWN_FAILED branch shows it again.
        viewInstructionHolder.tv_false.setVisibility(View.GONE);
        // The size string is parsed as a double before formatting, so an empty or non-numeric size
        // throws NumberFormatException here.
        viewInstructionHolder.tv_detail.setText(SchoolModelUtils.getFormatSize(Double.parseDouble(scb.getFileSize())));
        String dateTime = scb.getUploadDateTime();
        // An empty upload time becomes "0", which renders as the start of the Unix epoch instead
        // of failing in Long.valueOf.
        if(dateTime.isEmpty()){
            dateTime = "0";
        }
        // The stored timestamp is in seconds; multiplying by 1000 gives the milliseconds the
        // conversion takes, so 1500000000 becomes 1500000000000.
        String dateDetail = FileUtils.timeStamp2Date(Long.valueOf(dateTime) * 1000, dateFormat);
        viewInstructionHolder.text_time.setText(dateDetail);
        IxtetoLog.d("feng", "getView`````taskInfo  getStatus    ``````  " + scb.getCurrentState());
        // Each branch sets the icon, progress and bar visibility together, because a recycled view
        // keeps the previous item's values; a state that matches no branch keeps them.
        if (SchInstrDownState.DOWN_NEED == scb.getCurrentState()) {
            viewInstructionHolder.rl_download.setBackgroundResource(R.mipmap.icon_school_down);
            viewInstructionHolder.pb_download.setProgress(0);
            viewInstructionHolder.pb_download.setVisibility(View.INVISIBLE);
        } else if (SchInstrDownState.DOWN_SUCCESS == scb.getCurrentState()) {
            viewInstructionHolder.rl_download.setBackgroundResource(R.mipmap.icon_school_finish);
            viewInstructionHolder.pb_download.setProgress(0);
            viewInstructionHolder.pb_download.setVisibility(View.INVISIBLE);
        } else if (SchInstrDownState.DOWN_START == scb.getCurrentState()) {
            // A running download shows the pause icon and its live progress against the item's own
            // maximum.
            viewInstructionHolder.rl_download.setBackgroundResource(R.mipmap.icon_school_pause);
            viewInstructionHolder.pb_download.setMax(scb.getMax());
            viewInstructionHolder.pb_download.setProgress(scb.getProgress());
            viewInstructionHolder.pb_download.setVisibility(View.VISIBLE);
        } else if (SchInstrDownState.DOWN_PAUSE == scb.getCurrentState()) {
            // A paused download shows the download icon again but keeps its partial progress
            // visible.
            viewInstructionHolder.rl_download.setBackgroundResource(R.mipmap.icon_school_down);
            viewInstructionHolder.pb_download.setMax(scb.getMax());
            viewInstructionHolder.pb_download.setProgress(scb.getProgress());
            viewInstructionHolder.pb_download.setVisibility(View.VISIBLE);
        } else if (SchInstrDownState.DOWN_FAILED == scb.getCurrentState()) {
            // A failed download hides the bar, resets it to 0 and shows the failure text that was
            // hidden above.
            viewInstructionHolder.rl_download.setBackgroundResource(R.mipmap.icon_school_down);
            viewInstructionHolder.pb_download.setProgress(0);
            viewInstructionHolder.pb_download.setVisibility(View.INVISIBLE);
            viewInstructionHolder.tv_false.setVisibility(View.VISIBLE);
        } else if (SchInstrDownState.DOWN_WAITING == scb.getCurrentState()) {
            // A waiting download shows the pause icon and an empty but visible bar.
            viewInstructionHolder.rl_download.setBackgroundResource(R.mipmap.icon_school_pause);
            viewInstructionHolder.pb_download.setProgress(0);
            viewInstructionHolder.pb_download.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the cell's child views so they are looked up once per created view rather than on
     * every bind.
     */
    class ViewInstructionHolder {
        TextView tv_name;
        private TextView tv_detail;
        private TextView text_time;
        private TextView tv_false;
        RelativeLayout rl_download;
        ProgressBar pb_download;
    }
}
