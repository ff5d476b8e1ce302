/*
 * Binds SchoolVideo items from the inherited listData into grid cells that show the title, a fixed
 * video icon and a snapshot image. Glide loads the snapshot asynchronously, showing a placeholder
 * while it loads and center-cropping the result. Cells are recycled through a ViewVideoHolder kept
 * in the view tag.
 */
package com.ixteto.starlink.school.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.school.lib.model.bean.school.SchoolVideo;
import com.bumptech.glide.Glide;

/**
 * 视频教程 适配器
 */
public class SchoolCommonAdapter extends ListDataAdapter<SchoolVideo> {

    private Context mcontext;

    public SchoolCommonAdapter(Context context) {
        this.mcontext = context;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Implements BaseAdapter.getView; it reads listData directly, which getCount keeps from
     * happening while the list is unset.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final SchoolVideo scb = listData.get(position);
        ViewVideoHolder viewVideoHolder;
        if (convertView == null) {
            convertView = ScreenAdapterUtils.getInstance(mcontext, 1920, 1080).adapterViewW(R.layout.item_school_common);
            viewVideoHolder = new ViewVideoHolder();
            viewVideoHolder.iv_preview = (ImageView) convertView.findViewById(R.id.img_preview);
            viewVideoHolder.tv_name = (TextView) convertView.findViewById(R.id.text_name);
            viewVideoHolder.iv_download = (ImageView) convertView.findViewById(R.id.img_download);
            convertView.setTag(viewVideoHolder);
        } else {
            viewVideoHolder = (ViewVideoHolder) convertView.getTag();
        }
        viewVideoHolder.tv_name.setText(scb.getTitle());
        viewVideoHolder.iv_download.setImageResource(R.mipmap.icon_school_video);
        // Starting a Glide load into the same ImageView replaces any earlier request for it, so a
        // recycled cell ends up with its current video's snapshot.
        Glide.with(mcontext).load(scb.getSnapshot_url()).placeholder(R.mipmap.iv_ixteto).centerCrop().into(viewVideoHolder.iv_preview);
        return convertView;
    }

    class ViewVideoHolder{
        ImageView iv_preview;
        TextView tv_name;
        ImageView iv_download;
    }
}
