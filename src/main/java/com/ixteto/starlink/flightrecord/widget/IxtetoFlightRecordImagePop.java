/*
 * Shows an image file from a path in a full-screen popup, with the image sized to half the screen
 * and centred. The constructor inflates the layout, sets up the image view and loads the file, and
 * only then creates the PopupWindow, which the root layout's click handler dismisses. The window
 * is neither focusable nor closed by outside touches, so closing it is left to that click handler.
 */
package com.ixteto.starlink.flightrecord.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ixteto.R;
import com.ixteto.starlink.common.utils.ImageLoaderUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ScreenRealSizeUtils;

import java.io.File;

public class IxtetoFlightRecordImagePop {
    private RelativeLayout pop_rl;
    private ImageView imageView;
    private String path;
    private Context context;
    private PopupWindow popupWindow;

    public IxtetoFlightRecordImagePop(Context c,String path){
        this.context = c;
        this.path = path;
        View view = ScreenAdapterUtils.getInstance(c, 1920, 1080)
                .adapterViewW(R.layout.view_flight_record_map_image);
        initView(view);
        // Runs before popupWindow exists; only the click listener, which fires later, touches the
        // window.
        setData(path);
        popupWindow = new PopupWindow(view, ScreenRealSizeUtils.getScreenRealWidth(), ScreenRealSizeUtils.getScreenRealHeight());
        popupWindow.getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
    }

    private void initView(View view){
        int width = ScreenAdapterUtils.getInstance(context, 1920, 1080).getScreenWidth();
        int height = ScreenAdapterUtils.getInstance(context, 1920, 1080).getScreenHeight();
        imageView = (ImageView) view.findViewById(R.id.flight_record_map_pop_iv);
        // The image view is half the scaled screen width and height, centred in the root layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width / 2, height / 2);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(layoutParams);
        pop_rl = (RelativeLayout) view.findViewById(R.id.flight_record_map_image_pop_rl);
        pop_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap that arrives when the window is absent or already hidden.
                if (popupWindow != null && popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });
    }

    private void setData(String path){
        File file = new File(path);
        // A missing file leaves the image view as inflated. An existing file is loaded as a file
        // URI, with iv_ixteto passed as the default image.
        if (file.exists()){
            ImageLoaderUtils.displayImage("file://" + path, imageView, R.mipmap.iv_ixteto);
        }
    }

    /**
     * Places the window centred over the anchor's window with no offset.
     */
    public void show(View anchor){
        popupWindow.showAtLocation(anchor,   Gravity.CENTER, 0, 0);
    }

    public boolean isShow(){
        return popupWindow.isShowing();
    }
}
