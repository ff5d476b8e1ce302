/*
 * Progress dialog with a spinning ring image and an optional message. Each constructor sets the
 * content view and looks up the views. show starts a linear one-second rotation about the ring's
 * centre, and dismiss cancels it. The second constructor uses a translucent full-screen theme, a
 * non-focusable window and a different loading layout; its boolean argument is not read.
 */
package com.ixteto.starlink.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteto.R;

public class IxtetoProgressDialog extends Dialog {
    private ImageView ivProgress;
    private TextView tvMsg;

    private Animation rotate;

    public IxtetoProgressDialog(Context ctx) {
        super(ctx, R.style.IxtetoProgressDialog);
        setContentView(R.layout.dialog_ixteto_custom_progress);
        init();
    }

    public IxtetoProgressDialog(Context ctx, boolean isNavBarShow) {
        super(ctx, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // FLAG_NOT_FOCUSABLE keeps key input going to the window beneath the dialog.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        setContentView(R.layout.dialog_ixteto_custom_progress_loading);
        init();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void init() {
        ivProgress = (ImageView) findViewById(R.id.iv_progress_ring);
        rotate = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(1000);
        // With Integer.MAX_VALUE repeats of a 1000 ms turn, the ring keeps spinning until dismiss
        // cancels the animation.
        rotate.setRepeatCount(Integer.MAX_VALUE);
        tvMsg = (TextView) findViewById(R.id.tv_progress_dialog_msg);
    }

    @Override
    public void show() {
        super.show();
        // The animation is attached and reset on every show, so a dialog shown again restarts its
        // spin from 0 degrees.
        ivProgress.setAnimation(rotate);
        rotate.reset();
        rotate.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        rotate.cancel();
    }


    public void setMessage(String msg) {
        // Null or empty messages are ignored, so the layout's default text or the last message
        // stays.
        if (null != msg && msg.length() > 0) {
            tvMsg.setText(msg);
            tvMsg.invalidate();
        }
    }
}
