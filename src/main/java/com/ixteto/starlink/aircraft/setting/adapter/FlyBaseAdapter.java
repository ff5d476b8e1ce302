/*
 * Supplies the numbers for an Android Gallery picker. One of three init methods clears a single
 * shared list, fills it with a stepped range between FlyControlSettingUtil bounds and redraws the
 * view. getView then draws each number, enlarging and bolding the row at the Gallery's selected
 * position. Text sizes use the width ratio of the screen to a 1920x1080 reference, computed once
 * in the constructor.
 */
package com.ixteto.starlink.aircraft.setting.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.setting.utils.FlyControlSettingUtil;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

import java.util.ArrayList;
import java.util.List;

public class FlyBaseAdapter extends BaseAdapter  {

	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Shared by all three init methods, each of which clears it first. setList swaps in the
	 * caller's list reference and getList returns the live list, so an init call afterwards also
	 * clears a list the caller still holds.
	 */
	private List<Integer> list = new ArrayList<Integer>();
	private float scaleWidth;
	private int selectValue;


	public FlyBaseAdapter(Context context) {
		this.context = context.getApplicationContext();
		layoutInflater = LayoutInflater.from(this.context);
		// Width ratio against a 1920-pixel-wide reference; getView multiplies the 40 and 35 pixel
		// text sizes by it.
		scaleWidth = ScreenAdapterUtils.getInstance(context,1920,1080).getWidthScale();
	}

	public List<Integer> getList() {
		return list;
	}

	public void initDistanceData() {
		list.clear();
		int dis = FlyControlSettingUtil.getDistanceMin();
		final int disMax = FlyControlSettingUtil.getDistanceMax();
		// Steps by 10 up to and including the maximum, except that 98 steps by 12, so 98 is
		// followed by 110 rather than 108.
		for (; dis <= disMax;) {
			list.add(dis);
			if (dis == 98) {
				dis += 12;
			} else {
				dis += 10;
			}

		}
		notifyDataSetChanged();
	}

	public void initHeightData() {
		list.clear();
		int height = FlyControlSettingUtil.getHeightMin();
		final int divide = FlyControlSettingUtil.getHeightDivide();
		final int heightMax = FlyControlSettingUtil.getHeightMax();

		// Values below divide step by 10, with 98 going to 110 and 2550 to 2625. The second loop
		// continues from whatever value first reaches divide and steps by 50, so it adds nothing
		// if that value is already above heightMax.
		for (; height < divide;) {
			list.add(height);
			if (height == 98) {
				height += 12;
			} else if (height == 2550) {
				height += 75;
			} else {
				height += 10;
			}
		}

		for (; height >= divide && height <= heightMax;) {
			list.add(height);
			if (height == 2550) {
				height += 75;
			} else {
				height += 50;
			}
		}
		notifyDataSetChanged();
	}

	public void initBackHomeHeightData() {
		list.clear();
		int backHeight = FlyControlSettingUtil.getBackHeightMin();
		final int backHeightMax = FlyControlSettingUtil.getBackHeightMax();
		// Inclusive of the maximum; 98 steps to 110 and 650 steps to 656, and every other value
		// steps by 10.
		while (backHeight <= backHeightMax) {
			list.add(backHeight);
			if (backHeight == 98) {
				backHeight += 12;
			} else if (backHeight == 650) {
				backHeight += 6;
			} else {
				backHeight += 10;
			}
		}
		notifyDataSetChanged();
	}

	public void setList(List<Integer> mList) {
		this.list = mList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// adapter reuse
		 if (convertView == null) {
			 vh = new ViewHolder();
			 convertView = layoutInflater.inflate(R.layout.adapter_flybase, null);
			 ScreenAdapterUtils.getInstance(context,1920,1080).adapterViewW(convertView);
			 vh.tv_number = (TextView) convertView
					 .findViewById(R.id.tv_num);
			 convertView.setTag(vh);

		}
		vh = (ViewHolder) convertView.getTag();
		vh.tv_number.setText("" + String.valueOf(list.get(position)));
		// The parent must be a Gallery or this cast throws. The row at the selected position gets
		// 40 scaled pixels in bold, and every other row gets 35 in normal weight.
		if(((Gallery) parent).getSelectedItemPosition() == position){
			selectValue = list.get(position);
			vh.tv_number.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * scaleWidth);
			vh.tv_number.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		}else{
			vh.tv_number.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * scaleWidth);
			vh.tv_number.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		}
		return convertView;
	}

	class ViewHolder {
		public TextView tv_number; // number
	}
	/**
	 * The int is boxed to an Integer and matched by value; returns -1 when the number is not in
	 * the current list.
	 */
	public int indexOf(int i){
		return list.indexOf(i);
	}

	/**
	 * Reads the list directly and throws if the position is outside it.
	 */
	public int getSelectValue(int selectedItemPosition) {
		return list.get(selectedItemPosition);
	}
}
