/*
 * Wheel-picker text adapter whose items are the entries of a list of strings, one item per entry,
 * with the count and text taken from that list. The list comes from the seven-argument constructor
 * or from setValueList, and the two shorter constructors leave it null, so it must be set before
 * the wheel asks for items.
 */
package com.ixteto.starlink.aircraft.camera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixteto.starlink.common.widget.wheel.adapter.AbstractWheelTextAdapter;

import java.util.List;

public class CameraAdSettingWheelAdapter extends AbstractWheelTextAdapter {

    private List<String> mList;
    public CameraAdSettingWheelAdapter(Context context) {
		super(context);
	}
	public CameraAdSettingWheelAdapter(Context context, int itemResource) {
		super(context, itemResource);
	}
    public CameraAdSettingWheelAdapter(Context context, int itemResource, int itemTextResource, int currentItem, int maxsize,
                                int minsize, List<String> list) {
        super(context, itemResource, itemTextResource , currentItem, maxsize, minsize);
        this.mList = list;
    }
    /**
     * Replaces the list and fires the invalidation event so the wheel redraws with the new
     * entries.
     */
    public void setValueList(List<String> mValueList) {
        this.mList = mValueList;
        notifyDataInvalidatedEvent();
    }
	@Override
    public CharSequence getItemText(int index) {
        return this.mList.get(index);
	}
	@Override
	public int getItemsCount() {
        return this.mList.size();
	}
    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        return super.getItem(index, convertView, parent);
    }
}
