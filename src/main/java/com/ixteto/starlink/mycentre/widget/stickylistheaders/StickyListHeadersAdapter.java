/*
 * Extends ListAdapter so that each row position also supplies a header view and a header id, which
 * group rows under headers.
 */
package com.ixteto.starlink.mycentre.widget.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {
    public View getHeaderView(int position, View convertView, ViewGroup parent);

    public long getHeaderId(int position);
}
