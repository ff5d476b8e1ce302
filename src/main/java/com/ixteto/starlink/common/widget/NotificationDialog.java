/*
 * Wraps a Dialog whose layout is inflated by ScreenAdapterUtils and scaled against a design
 * resolution. Every constructor makes the dialog non-cancelable and marks its window
 * FLAG_NOT_FOCUSABLE. The fluent setters look views up by id, silently skip ids the layout lacks,
 * and return this so calls can be chained before showDialog. When the context is an
 * IxtetoBaseActivity, dismissal first re-hides that activity's navigation bar and then forwards to
 * the listener stored by setOnDismissListener. The show variants refuse to show an already visible
 * dialog, and most of them swallow exceptions thrown by show().
 */
package com.ixteto.starlink.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.TransformUtils;

public class NotificationDialog {

    private View view;
    private Dialog dialog;
    private Context context;
    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * Clears the flag that every constructor sets, so the window can take input focus. Call it
     * after construction and before showing; the window is then no longer kept out of focus.
     */
    public NotificationDialog setNeedFocusable(){
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        return this;
    }


    /**
     * Uses a translucent full-screen theme with the default two-button layout. Being
     * non-cancelable, the dialog ignores back and outside touches, so a button listener must close
     * it through dismissDialog.
     */
    public NotificationDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        view = ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(R.layout.common_dialog_notification_two_button);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        if (context instanceof IxtetoBaseActivity) {
            hideNavigationBarWhenDimsiss((IxtetoBaseActivity) context);
        }
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

    }

    public NotificationDialog(Context context, int layoutId) {
        this.context = context;
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        view = ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(layoutId);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        if (context instanceof IxtetoBaseActivity) {
            hideNavigationBarWhenDimsiss((IxtetoBaseActivity) context);
        }
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

    }

    /**
     * Unlike the other constructors, this one takes the caller's theme and installs no dismiss
     * wrapper, so the navigation bar is not re-hidden and setOnDismissListener has no effect.
     */
    public NotificationDialog(Context context, int layoutId, int theme) {
        this.context = context;
        dialog = new Dialog(context, theme);
        view = ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(layoutId);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

    }

    public NotificationDialog(Context context, int layoutId, boolean isTablet) {
        this.context = context;
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // The tablet design size of 2048x1536 is used only when the caller asks for it and
        // TransformUtils.isTablet() also reports a tablet. Any other case scales against a
        // portrait 1080x1920 design.
        if (isTablet && TransformUtils.isTablet()) {
            view = ScreenAdapterUtils.getInstance(context, 2048, 1536).adapterViewW(layoutId);
        } else {
            view = ScreenAdapterUtils.getInstance(context, 1080, 1920, ScreenAdapterUtils.SCREEN_PORTRAIT).adapterViewW(layoutId);
        }
        dialog.setContentView(view);
        dialog.setCancelable(false);
        if (context instanceof IxtetoBaseActivity) {
            hideNavigationBarWhenDimsiss((IxtetoBaseActivity) context);
        }
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * The theme here lacks Fullscreen, and no dismiss wrapper is installed. The boolean argument
     * is not read by this constructor.
     */
    public NotificationDialog(Context context, boolean isNotificationBar, int layoutId) {
        this.context = context;
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(ScreenAdapterUtils.getInstance(context, 1920, 1080).adapterViewW(layoutId));
        dialog.setCancelable(false);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public NotificationDialog setInvisibleBottom() {
        View ll_bottom = dialog.findViewById(R.id.ll_bottom);
        if (ll_bottom != null) {
            ll_bottom.setVisibility(View.GONE);
        }
        return this;
    }

    public NotificationDialog setTitle(int strID) {
        TextView mTxtDlgMsg = (TextView) dialog.findViewById(R.id.tv_dlg_msg);
        if (mTxtDlgMsg != null) {
            mTxtDlgMsg.setText(strID);
        }
        return this;
    }

    public NotificationDialog setTitle(String title) {
        TextView mTxtDlgTitle = (TextView) dialog.findViewById(R.id.tv_dlg_msg);
        if (mTxtDlgTitle != null) {
            mTxtDlgTitle.setText(title);
        }
        return this;
    }

    /**
     * color is a colour resource id resolved through the context's resources, not an ARGB value.
     */
    public NotificationDialog setTitle(int title, int color) {
        TextView mTxtDlgMsg = (TextView) dialog.findViewById(R.id.tv_dlg_msg);
        if (mTxtDlgMsg != null) {
            mTxtDlgMsg.setText(title);
            mTxtDlgMsg.setTextColor(context.getResources().getColor(color));
        }
        return this;
    }

    public NotificationDialog setContent(int strID) {
        TextView mTxtEditDgContent = (TextView) dialog.findViewById(R.id.edit_dg_content);
        if (mTxtEditDgContent != null) {
            mTxtEditDgContent.setText(strID);
        }
        return this;
    }

    public NotificationDialog setContent(String content) {
        TextView mTxtEditDgContent = (TextView) dialog.findViewById(R.id.edit_dg_content);
        if (mTxtEditDgContent != null) {
            mTxtEditDgContent.setText(content);
        }
        return this;
    }

    /**
     * This text view is made visible here, so a layout can keep it hidden until content is set.
     */
    public NotificationDialog setLittleTextContent(int strID) {
        TextView mTxtContent = (TextView) dialog.findViewById(R.id.edit_dg_little_text_content);
        if (mTxtContent != null) {
            mTxtContent.setVisibility(View.VISIBLE);
            mTxtContent.setText(strID);
        }
        return this;
    }

    /**
     * The listener replaces the click handler and does not close the dialog itself.
     */
    public NotificationDialog setCancelClickListener(View.OnClickListener listener) {
        TextView tv = (TextView) dialog.findViewById(R.id.tv_cancel);
        if (tv != null) {
            tv.setOnClickListener(listener);
        }

        return this;
    }

    public NotificationDialog setCancelClickListener(int strID, View.OnClickListener listener) {
        TextView tv = (TextView) dialog.findViewById(R.id.tv_cancel);
        if (tv != null) {
            tv.setText(strID);
            tv.setOnClickListener(listener);
        }

        return this;
    }

    public NotificationDialog setOkClickListener(View.OnClickListener listener) {
        TextView tv = (TextView) dialog.findViewById(R.id.tv_ok);
        if (tv != null) {
            tv.setOnClickListener(listener);
        }

        return this;
    }

    public NotificationDialog setOkClickListener(int strID, View.OnClickListener listener) {
        TextView tv = (TextView) dialog.findViewById(R.id.tv_ok);
        if (tv != null) {
            tv.setText(strID);
            tv.setOnClickListener(listener);
        }

        return this;
    }


    /**
     * Returns null when the id is not in the dialog's layout.
     */
    public View getContentView(int id) {
        return dialog.findViewById(id);
    }

    public void showDialog() {
        if (!dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passing false replaces the dismiss wrapper with an empty listener before showing. From then
     * on this dialog neither re-hides the navigation bar nor forwards to the listener from
     * setOnDismissListener.
     */
    public void showDialog(boolean needHideNavigationBar) {
        if (!dialog.isShowing()) {
            try {
                if (!needHideNavigationBar) {
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                }
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showDialogForWarnManager() {
        // Showing is skipped entirely while either static flag in IxtetoStarlinkApplication is
        // set.
        if (!IxtetoStarlinkApplication.isNeedShowSelfCheckView &&
                !IxtetoStarlinkApplication.isNeedShowOnboardingView &&
                !dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dismissDialog() {
        // The window token check confirms the window is still attached before dismissing, since
        // dismissing a window that is no longer attached can throw.
        if (dialog.isShowing() && dialog.getWindow().getDecorView().getWindowToken() != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public Window getWindow() {
        return dialog.getWindow();
    }

    /**
     * Hides the activity's navigation bar again once the dialog is dismissed.
     */
    private void hideNavigationBarWhenDimsiss(IxtetoBaseActivity mContext) {
        // The activity and the field are read only at dismiss time, so setOnDismissListener may be
        // called after construction and still be forwarded.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mContext.hideNavigationBar();
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(dialog);
                }
            }
        });
    }

    /**
     * Takes effect only when a constructor installed the dismiss wrapper, which requires an
     * IxtetoBaseActivity context.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        // The listener is stored rather than installed on the Dialog, so it cannot displace the
        // navigation-bar wrapper.
        this.onDismissListener = onDismissListener;
    }

    /**
     * Unlike showDialog, this call has no isShowing check and does not catch exceptions from
     * show().
     */
    public void show() {
        dialog.show();
    }

    public View getDialogView() {
        return view;
    }

    /**
     * Sets the background drawable of the dialog's root view.
     */
    public void setOutterBackground(int resID) {
        view.setBackground(context.getResources().getDrawable(resID));

    }

}
