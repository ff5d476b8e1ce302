/*
 * Pages through a list of image locations, one page per item, each showing an ImageView loaded
 * through ImageLoaderUtils with a fallback drawable. Each page's view is its own key:
 * instantiateItem adds and returns it, isViewFromObject compares by identity, and destroyItem
 * removes that same view. Taps on an image go to the optional OnImageViewClick callback.
 */
package com.ixteto.starlink.flightrecord.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixteto.R;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ImageLoaderUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

import java.util.ArrayList;

public class IxtetoImageDisplayAdapter extends PagerAdapter {
	private ArrayList<String> mList;
	private OnImageViewClick mOnImageViewClick;
	
	public interface OnImageViewClick{
		void onClick();
	}
	
	public IxtetoImageDisplayAdapter(ArrayList<String> list,OnImageViewClick iOnImageViewClick) {
		// The list is kept by reference, so getCount follows its current size, and the pager has
		// to be notified after the list changes.
		this.mList = list;
		this.mOnImageViewClick = iOnImageViewClick;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = ScreenAdapterUtils.getInstance(IxtetoStarlinkApplication.getAppContext(), 1920,1080)
				.adapterViewW(R.layout.image_display_item);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
		ImageLoaderUtils.displayImage(mList.get(position), imageView,R.mipmap.iv_ixteto);
		imageView.setOnClickListener(new OnNoContinuousClickListener() {
			@Override
			public void onNoContinuousClick(View v) {
				// The callback is optional; with none set, taps do nothing.
				if(mOnImageViewClick != null){
					mOnImageViewClick.onClick();
				}
			}
		});
		container.addView(view);
		return view;
	}
 
	@Override
	public int getCount() {
		return mList.size();
	}
 
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
 
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
	}
	
}
