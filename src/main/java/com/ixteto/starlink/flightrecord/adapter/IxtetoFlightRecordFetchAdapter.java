/*
 * Lists device serial strings in a ListView, showing each serial's alias when one is set and
 * colouring the row of the current serial blue and the others black. The alias map and current
 * serial come from setters and are read only while rows are bound, so a change shows at the next
 * getView. Row clicks are forwarded to the ListView's own item click listener.
 */
package com.ixteto.starlink.flightrecord.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IxtetoFlightRecordFetchAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<String> mList = new ArrayList<String>();
	private ListView mListview;
	private HashMap<String, String> mAliasMap=new HashMap<String,String>();
	private String curSnStr;
	public IxtetoFlightRecordFetchAdapter(Context context, List<String> list,ListView listView) {
		mContext = context;
		mList.addAll(list);
		this.mListview=listView;
	}

	/**
	 * Keeps the caller's list by reference, unlike the constructor, which copies it, so later
	 * changes to that list appear at the next refresh.
	 */
	public void setList(List<String> list){
		mList = list;
		notifyDataSetChanged();
	}
	
	
	public void setAliasMap(HashMap<String, String> aliasMap) {
		mAliasMap = aliasMap;
	}
	
	public void setCurSnStr(String curSnStr){
		this.curSnStr=curSnStr;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
			
			// Rows are recycled: a row is inflated only when there is no convertView, and its
			// TextView is cached in a ViewHolder tag for reuse.
			if (convertView == null) {
				convertView=ScreenAdapterUtils
						.getInstance(mContext,1920,1080)
						.adapterViewW( R.layout.flight_record_filter_device_item);
				mHolder = new ViewHolder();
				mHolder.textView = (TextView)convertView.
						findViewById(R.id.flight_record_filter_device_sn_tv);
				convertView.setTag(mHolder);
				
			} else {
				mHolder = (ViewHolder) convertView.getTag();
					
			}
			if(mList != null && mList.size() > 0){
				String snStr=mList.get(position);
				String alias=mAliasMap.get(snStr);
				// A null or whitespace-only alias, such as "  ", falls back to the raw serial.
				if (alias!=null&&alias.trim().length()!=0) {
					mHolder.textView.setText(alias);
				}else {
					mHolder.textView.setText(snStr);
				}
				// TextUtils.equals is null-safe, so a null current serial matches only a null
				// serial.
				if (TextUtils.equals(snStr, curSnStr)){
					mHolder.textView.setTextColor(mContext.getResources().getColor(R.color.blue_text));
				}
				else{
					mHolder.textView.setTextColor(mContext.getResources().getColor(R.color.black));
				}
			}
		
		if(mListview != null){
			// The listener is set again on every bind, so a recycled row reports its newest
			// position; the forwarded call passes a null parent and id 0.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListview.getOnItemClickListener().onItemClick(null, v,position, 0);
				}
			});
		}
		return convertView;
	}
	
	class ViewHolder {
		public TextView textView;
	}
	
}
