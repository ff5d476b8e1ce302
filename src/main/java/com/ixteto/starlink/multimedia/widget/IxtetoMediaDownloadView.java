/*
 * Builds a bubble popup whose body holds two text entries, one to download from SD and one to save
 * to the album. Each constructor defers to LeBubbleView. The initChildView override runs the base
 * setup, then inflates the entries and adds them into conRl, the container that the base class
 * provides. The getters hand out the inflated views, and they return null until initChildView has
 * run.
 */
package com.ixteto.starlink.multimedia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.widget.bubbletextview.LeBubbleView;

/**
 * Description: 下载气泡弹窗
 */
public class IxtetoMediaDownloadView extends LeBubbleView {
    private TextView tvSaveToAlbum;
    private TextView tvDownloadFromSD;
    private LinearLayout llContent;

    public IxtetoMediaDownloadView(Context context) {
        super(context);
    }

    public IxtetoMediaDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxtetoMediaDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IxtetoMediaDownloadView(Context context, Float relativePosition, Integer direction) {
        super(context, relativePosition, direction);
    }

    @Override
    protected void initChildView(float mBorderWidth, int mBorderColor, int mTextColor, float mTextSize, String text) {
        super.initChildView(mBorderWidth, mBorderColor, mTextColor, mTextSize, text);
        // Inflated with no parent, so layout_* attributes on the layout's root are not applied,
        // and conRl.addView gives it default layout parameters instead.
        llContent = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_multimedia_download, null);
        tvDownloadFromSD = (TextView) llContent.findViewById(R.id.tv_download_from_sd);
        tvSaveToAlbum = (TextView) llContent.findViewById(R.id.tv_save_to_album);
        conRl.addView(llContent);
    }

    public LinearLayout getLayout() {
        return llContent;
    }

    public TextView getTvDownloadFromSD() {
        return tvDownloadFromSD;
    }

    public TextView getTvSaveToAlbum() {
        return tvSaveToAlbum;
    }
}
