/*
 * Wraps an Android Dialog that shows a progress spinner with an optional text line, styled by the
 * project's progress dialog theme. The layout is inflated and scaled once in the constructor, and
 * showProgressBar and dissmissProgerssBar then toggle the same Dialog. A key listener takes over
 * the back key, so the bar closes on back only when setBarCanCancel(true) was called. isShowing()
 * reports a flag the class keeps itself, not the Dialog's own state.
 */
package com.ixteto.starlink.common.main.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

/**
 * 注释 圈圈
 */

public class IxtetoDialogProgressBar {
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private LayoutInflater inflater;
    private ProgressBar mProgressBar;
    /**
     * Set to true by showProgressBar and to false by dissmissProgerssBar.
     */
    private boolean isShowing = false;
    /**
     * Defaults to false, so by default the back key does not close the bar.
     */
    private boolean isBarCanCancel = false;
    private RelativeLayout mLinDialog;

    public IxtetoDialogProgressBar(Context context,String text){
        mContext = context;
        inflater = LayoutInflater.from(context);
        initView();
        // Must come after initView, because setText looks the label up inside mView.
        setText(text);
    }
    public IxtetoDialogProgressBar(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        initView();
    }
    public void setBarCanCancel(boolean barCanCancel){
        isBarCanCancel = barCanCancel;
    }
    public void setText(String string){
        TextView textView = (TextView) mView.findViewById(R.id.text_dialog);
        // Forced visible here, so the label only shows once some text has been set.
        textView.setVisibility(View.VISIBLE);
        textView.setText(string);
    }
    @SuppressLint("InflateParams")
    private void initView() {
        mDialog = new Dialog(mContext, R.style.progress_Warn_Dialog_Style);
        mView = inflater.inflate(R.layout.ixteto_dialog_progressbar,null);
        mView = ScreenAdapterUtils.getInstance(mContext,1920,1080).adapterViewWH(mView);
        mLinDialog = (RelativeLayout) mView.findViewById(R.id.lin_dialog);
        // 190 on Android's 0 to 255 alpha scale makes the background partly see-through.
        mLinDialog.getBackground().setAlpha(190);

        mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_dialog);
        mDialog.setContentView(mView);

    }

    public void showProgressBar(){
        isShowing = true;
        // Although the dialog is marked cancelable, keylistener consumes the back key, so
        // isBarCanCancel alone decides whether back closes it.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnKeyListener(keylistener);
        mDialog.show();
    }
    public void dissmissProgerssBar(){
        // Guarded so a second call, or a call before showing, does nothing.
        if (mDialog!=null && mDialog.isShowing()){
            isShowing = false;
            mDialog.dismiss();
        }

    }
    public boolean isShowing(){
        return isShowing;
    }

    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // A repeat count of 0 skips key-repeat events from holding the key down; the back key
            // is always consumed, even when no dismiss happens.
            if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (null != mDialog && mDialog.isShowing()){
                    if (isBarCanCancel) mDialog.dismiss();
                }
                return true;
            } else {
                return false;
            }
        }
    };
}
