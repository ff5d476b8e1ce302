/*
 * Turns a list of guide items into rows that each show a title. It reuses recycled rows and
 * inflates new ones scaled for 1920x1080.
 */
package com.ixteto.starlink.school.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.school.lib.model.bean.school.NewGuideItem;

/**
 * The beginner's guides of the fly-knowledge tab, one title a row.
 */
public class FlyKnowledgeSubAdapter extends ListDataAdapter<NewGuideItem> {

    private final Context mContext;

    public FlyKnowledgeSubAdapter(Context context) {
        mContext = context;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only a fresh row is inflated. Every row then gets
        // the title of the inherited listData at this position.
        if (convertView == null) {
            convertView = ScreenAdapterUtils.getInstance(mContext, 1920, 1080).adapterViewW(R.layout.item_school_knowledge);
        }
        ((TextView) convertView.findViewById(R.id.text_name)).setText(listData.get(position).getTitle());
        return convertView;
    }
}
