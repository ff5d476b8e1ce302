package com.ixteto.starlink.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

/**
 * White dialog with a message and ok / cancel buttons.
 */

public class IxtetoWhiteDialog extends Dialog {


    private TextView btnOK;
    private TextView btnCancel;
    private TextView tvTitle;
    private View divide;

    /**
     * Creates the dialog with the default ok / cancel layout.
     *
     * @param context context
     * @param theme   dialog theme
     */
    public IxtetoWhiteDialog(Context context, int theme) {
        super(context, theme);

        // The layout is scaled by screen width against a 1920x1080 design before it becomes the
        // content view.
        View view = ScreenAdapterUtils.getInstance(context, 1920, 1080)
                .adapterViewW(R.layout.ixteto_white_ok_cancel_dlg);
        setContentView(view);
        initWeight();
    }

    /**
     * Creates the dialog with a custom layout.
     *
     * @param context     context
     * @param theme       dialog theme
     * @param layoutResId layout for use
     */
    public IxtetoWhiteDialog(Context context, int theme, int layoutResId) {
        super(context, theme);

        View view = ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(layoutResId);
        setContentView(view);
        initWeight();
    }

    /**
     * init layout ui
     */
    private void initWeight() {
        // Custom layouts must define tv_ok, tv_cancel, text_dlg_msg and divide. A missing id
        // leaves its field null, and the setters below then throw.
        btnOK = findViewById(R.id.tv_ok);
        btnCancel = findViewById(R.id.tv_cancel);
        tvTitle = findViewById(R.id.text_dlg_msg);
        divide = findViewById(R.id.divide);
    }

    /**
     * set message for Dialog
     *
     * @param title title for set
     */
    public void setMessageTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * set ok and cancel listener
     *
     * @param cancelListener for click cancel Dialog button
     * @param okListener     for click ok Dialog button
     */
    public void setButtonListener(final DialogInterface.OnClickListener cancelListener, final DialogInterface.OnClickListener okListener) {
        // Each button calls its listener first and then dismisses; a null listener only dismisses.
        // okListener receives which = -1, the value of DialogInterface.BUTTON_POSITIVE.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != okListener)
                    okListener.onClick(IxtetoWhiteDialog.this, -1);

                dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != cancelListener)
                    cancelListener.onClick(IxtetoWhiteDialog.this, DialogInterface.BUTTON_NEGATIVE);
                dismiss();
            }
        });

        // consume the back key so the dialog can only be closed by its buttons
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // This key listener is installed only by setButtonListener; until that is called,
                // back still cancels the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    return true;
                } else {

                    return false; //default
                }
            }
        });

    }

    /**
     * set cancel button attr
     *
     * @param visible visible for cancel
     */
    public void setInVisibleCancel(boolean visible) {
        // This only hides. Passing true leaves the cancel button and divider as they are and never
        // shows them again.
        if (!visible) {
            btnCancel.setVisibility(View.GONE);
            divide.setVisibility(View.GONE);
        }
    }


}
