/*
 * Contract a wheel widget uses to get an item view by index, the number of items and a placeholder
 * view, with observers registered to hear when the data set changes.
 */
package com.ixteto.starlink.common.widget.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter
{
    public abstract View getItem(int index, View convertView, ViewGroup parent);
    
    public abstract int getItemsCount();
    
    public void registerDataSetObserver(DataSetObserver dataSetObserver);
    
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver);
    
    public View getEmptyItem(View convertView, ViewGroup parent);
}
