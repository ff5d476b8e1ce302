/*
 * Feeds an expandable list from its own list of FAQ categories. Each category is a group row
 * showing its faqCategory, and each of its questions is a child row showing the question's title.
 * Group and child rows use different layouts, so row() tags every inflated view with its layout id
 * and only reuses a recycled view with the same tag.
 */
package com.ixteto.starlink.school.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.school.lib.model.bean.school.HotFaqTypeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot questions of the fly-knowledge tab: a group per FAQ category, a child per question.
 */
public class FlyKnowledgeTopicsExpanAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    private final List<HotFaqTypeItem> mGroups = new ArrayList<>();

    public FlyKnowledgeTopicsExpanAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the contents rather than the reference, so later changes to the caller's list do
     * not reach the adapter. A null argument makes addAll throw.
     */
    public void setListData(List<HotFaqTypeItem> groups) {
        mGroups.clear();
        mGroups.addAll(groups);
        notifyDataSetChanged();
    }

    /**
     * Empties the list so the view shows no groups until setListData runs again.
     */
    public void resetData() {
        mGroups.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A category whose questions are null counts as having no children instead of failing.
        List<?> questions = mGroups.get(groupPosition).questions;
        return questions == null ? 0 : questions.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).questions.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions and hasStableIds returns false, so the list cannot follow rows across
        // data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return row(convertView, R.layout.item_school_knowledge_group, mGroups.get(groupPosition).faqCategory);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return row(convertView, R.layout.item_school_knowledge, mGroups.get(groupPosition).questions.get(childPosition).getTitle());
    }

    private View row(View convertView, int layout, String text) {
        // The tag holds the layout id as an Integer. Example: for a child slot the layout is
        // item_school_knowledge; a recycled view tagged item_school_knowledge_group fails equals,
        // so a new child view is inflated and tagged.
        if (convertView == null || !Integer.valueOf(layout).equals(convertView.getTag())) {
            convertView = ScreenAdapterUtils.getInstance(mContext, 1920, 1080).adapterViewW(layout);
            convertView.setTag(layout);
        }
        ((TextView) convertView.findViewById(R.id.text_name)).setText(text);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets clicks on a question reach the list's child-click listener.
        return true;
    }
}
