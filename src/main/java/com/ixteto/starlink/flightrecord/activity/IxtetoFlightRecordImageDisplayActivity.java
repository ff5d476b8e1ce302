package com.ixteto.starlink.flightrecord.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.flightrecord.adapter.IxtetoImageDisplayAdapter;
import com.ixteto.starlink.multimedia.widget.CustomViewPager;

import java.io.File;
import java.util.ArrayList;

public class IxtetoFlightRecordImageDisplayActivity extends IxtetoBaseActivity {

    private CustomViewPager mCustomViewPager;

    private IxtetoImageDisplayAdapter mIxtetoImageDisplayAdapter;

    private ViewPager.OnPageChangeListener onPageChangeListener;

    private TextView pageText;

    private String path;

    /**
     * Page count, stored once in onCreate so the page listener can build the counter text without
     * reading the list.
     */
    private int size = 0;

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_record_image_display);
        path = this.getIntent().getStringExtra("FilePath");
        mCustomViewPager = (CustomViewPager)findViewById(R.id.mcustom_viewpager);
        pageText = (TextView)findViewById(R.id.mcustom_page_text);
        // Both sizes come from ScreenAdapterUtils set up for a 1920x1080 design. If it reports
        // 1920 by 1080, the pager is 1920 by 540.
        int width = ScreenAdapterUtils.getInstance(IxtetoFlightRecordImageDisplayActivity.this, 1920, 1080).getScreenWidth();
        int height = ScreenAdapterUtils.getInstance(IxtetoFlightRecordImageDisplayActivity.this, 1920, 1080).getScreenHeight();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height/2);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCustomViewPager.setLayoutParams(params);
        ArrayList<String> list = new ArrayList<>();
        File mFile = new File(path);
        if(mFile.exists()) {
            if (mFile.isDirectory()) {
                // listFiles returns null on an I/O error, so the check covers both that case and
                // an empty directory. Every child is added without filtering, including
                // subdirectories, in whatever order listFiles returns.
                File[] mFileList = mFile.listFiles();
                if (mFileList != null && mFileList.length > 0) {
                    for (File childFile : mFileList) {
                        list.add("file://"+childFile.getAbsolutePath());
                    }
                }
            } else if(mFile.isFile()){
                list.add("file://"+mFile.getAbsolutePath());
            }
        }
        // If the path does not exist, the list is empty and the counter reads "1/0".
        size = list.size();
        setText(0,size);
        mIxtetoImageDisplayAdapter = new IxtetoImageDisplayAdapter(list, new IxtetoImageDisplayAdapter.OnImageViewClick() {
            @Override
            public void onClick() {
                finish();
            }
        });
        mCustomViewPager.setAdapter(mIxtetoImageDisplayAdapter);
        onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setText(position,size);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        mCustomViewPager.addOnPageChangeListener(onPageChangeListener);
    }

    /**
     * Converts the zero-based pager position to one-based: position 2 of 5 pages shows "3/5".
     */
    private void setText(int currentPage,int size) {
        StringBuilder builder = new StringBuilder();
        builder.append(currentPage+1);
        builder.append("/");
        builder.append(size);
        pageText.setText(builder.toString());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only in onCreate, so the navigation bar is hidden again after
        // the activity returns to the foreground.
        hideNavigationBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(onPageChangeListener != null) {
            // Detaches the page listener that was added in onCreate, so the pager no longer calls
            // back after the activity is destroyed.
            mCustomViewPager.removeOnPageChangeListener(onPageChangeListener);
        }
    }
}
