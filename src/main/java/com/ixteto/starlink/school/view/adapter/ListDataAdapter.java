/*
 * Base for list adapters whose subclasses read items from listData in getView; getCount and
 * getItem treat an unset list as empty.
 */
package com.ixteto.starlink.school.view.adapter;

import android.widget.BaseAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ListDataAdapter<T> extends BaseAdapter {
    protected List<T> listData;

    @Override
    public int getCount() {
        return (listData==null)?0:listData.size();
    }

    public void setListData(List<T> listData){
        // Copies the caller's list, so later changes the caller makes to it do not reach the
        // adapter.
        this.listData = new CopyOnWriteArrayList<T>(listData);
        notifyDataSetInvalidated();
    }

    public void resetData(){
        if(this.listData!=null){
            this.listData.clear();
            notifyDataSetInvalidated();
        }

    }

    @Override
    public Object getItem(int position) {
        return (listData==null)?null:listData.get(position);
    }
}
