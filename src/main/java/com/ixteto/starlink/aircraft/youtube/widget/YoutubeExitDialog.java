/*
 * A confirmation dialog with a message, an OK button and a cancel button, built in the constructor
 * from a layout scaled to a 1920x1080 design. Chained setters supply the message and the OK
 * callback, and showDialog displays it. Cancel and a touch outside dismiss the dialog, while OK
 * only calls the listener and leaves the dialog open.
 */
package com.ixteto.starlink.aircraft.youtube.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

public class YoutubeExitDialog extends Dialog {

    private Context context;
    private TextView txt_content;
    private TextView txt_ok;
    private TextView txt_cancel;
    private OnMenuClickListener onMenuClickListener;

    public interface OnMenuClickListener {
        void onOKclick(); // click
    }

    public YoutubeExitDialog(Context context) {
        super(context, R.style.youtube_exit_dialog);

        init(context);
    }

    private void init(Context context) {
        this.context = context;

        setCanceledOnTouchOutside(true);

        // FLAG_NOT_FOCUSABLE stops this window from taking input focus, so key input stays with
        // the window behind it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);



        // The layout is designed for 1920x1080 and scaled to the screen, and getScaledSize applies
        // the same ratio to the 800 and 1200 design-pixel width bounds below.
        View contentView = ScreenAdapterUtils.getInstance(this.context, 1920, 1080).adapterViewW(R.layout.z_youtube_exit_dialog);

        setContentView(contentView);

        // 初始化资源
        txt_content = (TextView) contentView.findViewById(R.id.tv_dlg_content);
        txt_content.setMinWidth(ScreenAdapterUtils.getInstance(this.context, 1920, 1080).getScaledSize(800));
        txt_content.setMaxWidth(ScreenAdapterUtils.getInstance(this.context, 1920, 1080).getScaledSize(1200));
        txt_ok = (TextView) contentView.findViewById(R.id.tv_ok);

        txt_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        // 添加监听
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and OK does not dismiss the dialog, so the listener
                // must call dismiss itself if that is wanted.
                if (onMenuClickListener != null)
                    onMenuClickListener.onOKclick();
            }
        });
        // 点击取消关闭对话框
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YoutubeExitDialog.this.dismiss();
            }
        });

    }

    /**
     * The views are created in the constructor, so the message can be set before the dialog is
     * shown.
     */
    public YoutubeExitDialog setMessage(String message) {
        txt_content.setText(message);
        return this;
    }

    public YoutubeExitDialog setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
        return this;
    }


    /**
     * Any exception from show() is printed and dropped, so the caller gets this back whether or
     * not the dialog appeared.
     */
    public YoutubeExitDialog showDialog () {
        try{
            show();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }
}
