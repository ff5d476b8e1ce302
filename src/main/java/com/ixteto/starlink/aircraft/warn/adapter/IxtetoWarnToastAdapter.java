/*
 * Keeps an ordered list of views and passes change notices to one listener. setListener clears the
 * list and turns the adapter back on. After onDestroy, addView and notifyDataChange do nothing
 * until setListener is called again.
 */
package com.ixteto.starlink.aircraft.warn.adapter;

import android.view.View;

import java.util.ArrayList;

public class IxtetoWarnToastAdapter  {
    ArrayList<View> data = new ArrayList<>();
    private boolean isDestroy;
    DataChangeListener listener;
    public IxtetoWarnToastAdapter(){ }


    public  View getView(int position){
        // A position out of range, such as -1 or size(), returns null instead of throwing.
        return position < 0 || data.size() <= position ? null : data.get(position);
    }

    public synchronized void addView(View view) {
        if (!isDestroy && data != null) {
            data.add(view);
        }
    }

    public int getViewIndex(View view) {
        return data.indexOf(view);
    }

    public void setListener(DataChangeListener listener) {
        // The old views are dropped each time a listener is set, so the new listener starts with
        // an empty list.
        data.clear();
        isDestroy = false;
        this.listener = listener;
    }

    /**
     * 移除view
     *
     * @param loadingView
     */
    public synchronized void removeView(View loadingView) {
        data.remove(loadingView);
    }


    public synchronized void notifyDataChange(){
        if (!isDestroy && listener != null) {
            listener.notifiDataChange();
        }
    }
    public void onDestroy() {
        isDestroy = true;
        this.listener = null;
        data.clear();
    }

    public int getSize() {
        return data.size();
    }

    public interface DataChangeListener{
        void notifiDataChange();
    }

}
