/*
 * Lists saved waypoint sets by their creation time, formatted as yyyy-MM-dd HH:mm:ss, and
 * highlights one row chosen by position. setCurWayPointBean moves the highlight and redraws, and
 * getCurWayPointBean reads it back. Every row click is forwarded to the given ListView's
 * item-click listener with the row's position.
 */
package com.ixteto.starlink.aircraft.mission.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.mission.engine.WayPointBean;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WayPointFavorAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<WayPointBean> mList;
    private Context mContext;
    private ListView mListView;
    private final SimpleDateFormat simpleDateFormat;
    /**
     * This is the index of the highlighted row; it starts at 0 whether or not the list has
     * entries.
     */
    private int mCurBeenPosition;

    public WayPointFavorAdapter(Context context, List<WayPointBean> mList, ListView listView) {
        // A null list leaves this empty list in place. A non-null list is kept by reference, not
        // copied, so clearData empties the caller's list too.
        this.mList = new ArrayList<>();
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mListView = listView;
        simpleDateFormat = new SimpleDateFormat(  "yyyy-MM-dd HH:mm:ss" );
        if (mList != null) {
            this.mList = mList;
            if (this.mList.size() > 0) {
                mCurBeenPosition = 0;
            }
        }
    }

    /**
     * Unlike the string adapters, this redraws at once. The position is not checked against the
     * list size, so an index past the end leaves no row highlighted.
     */
    public void setCurWayPointBean(int position) {
        mCurBeenPosition = position;
        notifyDataSetChanged();
    }

    public int getCurWayPointBean() {
        return mCurBeenPosition;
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

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoldPop mViewHoldPop;
        if (convertView == null) {
            mViewHoldPop = new ViewHoldPop();
            convertView = ScreenAdapterUtils.getInstance(mContext, 1920, 1080).adapterViewW(mLayoutInflater.inflate(R.layout.item_waypoint_favor_lv, null));
            mViewHoldPop.tv_item_content = (TextView) convertView.findViewById(R.id.tv_item_content);
            convertView.setTag(mViewHoldPop);
        } else {
            mViewHoldPop = (ViewHoldPop) convertView.getTag();
        }

        WayPointBean mBees = mList.get(position);
        // Date reads the creation time as milliseconds since the epoch, and the formatter renders
        // it in the device's default time zone.
        mViewHoldPop.tv_item_content.setText(simpleDateFormat.format(new Date(mBees.getCreateTime())));
        // Example: after setCurWayPointBean(2), only the third row is drawn in blue_guide and the
        // others are white.
        if (position == mCurBeenPosition) {
            mViewHoldPop.tv_item_content.setTextColor(mContext.getResources().getColor(R.color.blue_guide));
        } else {
            mViewHoldPop.tv_item_content.setTextColor(Color.WHITE);
        }

        // Unlike the other adapters, this sets the listener without a null check on mListView, so
        // a ListView must be supplied.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.getOnItemClickListener().onItemClick(null, v, position, 0);
            }
        });

        return convertView;
    }

    /**
     * Empties the list without notifying, so the caller must call notifyDataSetChanged; the
     * highlight index is left unchanged.
     */
    public void clearData() {
        mList.clear();
    }

    class ViewHoldPop {
        TextView tv_item_content;
    }


}
