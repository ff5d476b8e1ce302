package com.ixteto.starlink.mycentre.widget;

import android.content.Context;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoCommunity.utils.IxtetoSystemUtils;
import com.ixteto.starlink.album.engine.AlbumConfig;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The settings list of the Me tab: cached videos and photos with their size, app version, update
 * check, rating, guide reset, user agreement and the switch that opens the camera view when the
 * aircraft connects (sp_mycenter/sp_lunch). Row taps are handed to the listener by view id.
 */
public class IxtetoMyCentreSettingView extends LinearLayout implements View.OnClickListener {

    public interface OnSettingViewItemListener {
        void onSettingViewItemListener(int id);
    }

    private static final int[] CLICKABLE_IDS = {R.id.tv_back, R.id.rl_clear_video, R.id.rl_clear_picture, R.id.tv_version,
            R.id.rl_checkupdate, R.id.tv_tips_reset, R.id.rl_socre, R.id.tv_user_agreement};

    public List<File> listFileVideos = new ArrayList<>();
    public List<File> listFilePhotos = new ArrayList<>();
    private final TextView tvVideoSize;
    private final TextView tvPictureSize;
    private final CompoundButton swAutoLaunch;
    private OnSettingViewItemListener mListener;

    public IxtetoMyCentreSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // the layout is written for the 1920x1080 design, as the other Me-tab views that scale it
        ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(LayoutInflater.from(context).inflate(R.layout.view_mycentre_setting, this, true));
        for (int id : CLICKABLE_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        tvVideoSize = (TextView) findViewById(R.id.tv_video_size);
        tvPictureSize = (TextView) findViewById(R.id.tv_picture_size);
        ((TextView) findViewById(R.id.tv_version)).setText(IxtetoSystemUtils.getVersion());
        swAutoLaunch = (CompoundButton) findViewById(R.id.sw_auto_launch);
        refreshButton();
        swAutoLaunch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferencesStore.saveBoolean("sp_mycenter", "sp_lunch", isChecked);
            }
        });
        initVideoSize();
        initPhotoSize();
    }

    public void setViewOnItemListener(OnSettingViewItemListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onSettingViewItemListener(v.getId());
        }
    }

    /** Lists the local videos and shows their total size; may run off the main thread. */
    public void initVideoSize() {
        listFileVideos = listFiles(AlbumConfig.dirLocalVideo());
        showSize(tvVideoSize, listFileVideos);
    }

    /** Lists the local photos and shows their total size; may run off the main thread. */
    public void initPhotoSize() {
        listFilePhotos = listFiles(AlbumConfig.dirLocalPhoto());
        showSize(tvPictureSize, listFilePhotos);
    }

    /** Shows the stored auto-launch choice. */
    public void refreshButton() {
        swAutoLaunch.setChecked(SharedPreferencesStore.getBoolean("sp_mycenter", "sp_lunch", false));
    }

    private static List<File> listFiles(String dir) {
        List<File> files = new ArrayList<>();
        File[] children = new File(dir).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile()) {
                    files.add(child);
                }
            }
        }
        return files;
    }

    private void showSize(final TextView view, List<File> files) {
        long bytes = 0;
        for (File file : files) {
            bytes += file.length();
        }
        final String text = Formatter.formatFileSize(getContext(), bytes);
        post(new Runnable() {
            @Override
            public void run() {
                view.setText(text);
            }
        });
    }
}
