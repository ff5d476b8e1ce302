/*
 * Builds a bubble popup whose body holds three text entries: import from SD, import a local photo
 * and import a local video. Each constructor defers to LeBubbleView. The initChildView override
 * runs the base setup first, then inflates the entries and adds them into conRl, the container
 * that the base class provides. The getters hand out the inflated layout and its entries, and they
 * return null until initChildView has run.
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
 * Description: 导入气泡弹窗
 */
public class IxtetoMediaImportView extends LeBubbleView {
    private TextView tvImportSD;
    private TextView tvImportLocalPhoto;
    private TextView tvImportLocalVideo;
    private LinearLayout llContent;

    public IxtetoMediaImportView(Context context) {
        super(context);
    }

    public IxtetoMediaImportView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxtetoMediaImportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IxtetoMediaImportView(Context context, Float relativePosition, Integer direction) {
        super(context, relativePosition, direction);
    }

    @Override
    protected void initChildView(float mBorderWidth, int mBorderColor, int mTextColor, float mTextSize, String text) {
        super.initChildView(mBorderWidth, mBorderColor, mTextColor, mTextSize, text);
        // Inflated with no parent, so layout_* attributes on the layout's root are not applied,
        // and conRl.addView gives it default layout parameters instead.
        llContent = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_multimedia_import, null);
        tvImportSD = (TextView) llContent.findViewById(R.id.tv_import_sd);
        tvImportLocalPhoto = (TextView) llContent.findViewById(R.id.tv_import_local_photo);
        tvImportLocalVideo = (TextView) llContent.findViewById(R.id.tv_import_local_video);
        conRl.addView(llContent);
    }

    public LinearLayout getLayout() {
        return llContent;
    }

    public TextView getTvImportSD() {
        return tvImportSD;
    }

    public TextView getTvImportLocalPhoto() {
        return tvImportLocalPhoto;
    }

    public TextView getTvImportLocalVideo() {
        return tvImportLocalVideo;
    }
}
