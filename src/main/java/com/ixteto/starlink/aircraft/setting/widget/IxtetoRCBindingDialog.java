/*
 * Runs remote controller binding behind a non-focusable dialog. It asks the remote controller
 * request manager to bind, retries every 2 seconds after a failed attempt, and counts down a
 * 60-second timeout on a background thread. The worker thread and the request callbacks never
 * touch views directly: they post through updataRCBindingUI to the main looper, which shows the
 * countdown, the failure message or the success message. Two volatile flags are shared across
 * those threads: isRC_Binding keeps the countdown and the retries alive, and isRC_Binding_Succ
 * stops countdown and failure updates from replacing a success message.
 */
package com.ixteto.starlink.aircraft.setting.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

/***
 * Use to show auto binding dialog
 */
public class IxtetoRCBindingDialog extends Dialog {
    /**
     * Seconds left in the countdown. showDialog resets it to 60, and the worker thread takes one
     * off per tick.
     */
    private volatile int timeout = 60;
    /**
     * True only while binding is active. Cancel, dismiss, timeout and success all clear it, which
     * ends the countdown loop and stops further retries.
     */
    private volatile boolean isRC_Binding = false;
    /**
     * Set only by the success update. Later ticks check it so they do not write timeout or failure
     * text over the success message.
     */
    private volatile boolean isRC_Binding_Succ = false;
    /**
     * Codes passed to updataRCBindingUI to pick which UI change to post.
     */
    private final int RC_BINDING_UPDATA_TIMEOUT=0;
    private final int RC_BINDING_UPDATA_FAILED=1;
    private final int RC_BINDING_UPDATA_SUCC=2;

    public IxtetoRCBindingDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        init(context);
    }

    public IxtetoRCBindingDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        final ScreenAdapterUtils screenAdapterUtils = ScreenAdapterUtils.getInstance(context, 1920, 1080);
        setContentView(screenAdapterUtils.adapterViewW(R.layout.dialog_rc_binding));
        // The dialog window is made non-focusable, so it does not take key input focus.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Starting state: the tips text, the countdown at the current timeout value (60), and a
        // cancel button that ends binding and closes the dialog.
        setContent(R.string.setting_content_rc_bind_tips).
                setTimeOutText(timeout).
                setOkClickListener(android.R.string.cancel,new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isRC_Binding = false;
                        dismiss();
                    }
                });
        // Every way of closing the dialog passes through here. It stops the loop and removes the
        // request manager's one-time callbacks registered for this dialog.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isRC_Binding = false;
                IxtetoAircraftRequsetManager.getRCRequestManager().remove1TimeCallbacksFromClass(IxtetoRCBindingDialog.this);
            }
        });
    }

    /**
     * The isShowing check prevents a second countdown thread from starting while one dialog is
     * open. The flags are reset before the request and the thread start, so neither sees state
     * left over from the last run.
     */
    public void showDialog(){
        if (! isShowing()){
            show();
            timeout = 60;
            isRC_Binding = true;
            isRC_Binding_Succ = false;
            startRCBinding();
            // Each pass sleeps about one second. Starting from 60, after 60 ticks timeout is 0 and
            // the text shows 0. On tick 61 the else branch clears isRC_Binding, posts the failure
            // message if binding has not succeeded, and the loop ends.
            new Thread(){
                @Override
                public void run() {
                    while(isRC_Binding){
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (timeout > 0) {
                            timeout--;
                            if (!isRC_Binding_Succ) {
                                updataRCBindingUI(RC_BINDING_UPDATA_TIMEOUT);
                            }
                        } else {
                            isRC_Binding = false; //time out,end RC Binding
                            if (!isRC_Binding_Succ) {
                                updataRCBindingUI(RC_BINDING_UPDATA_FAILED);
                            }
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * The chained setters each look up their view, skip quietly if it is not found, and return
     * this.
     */
    private IxtetoRCBindingDialog setContent(int resid) {
        final TextView editContent = (TextView) findViewById(R.id.edit_dg_content);
        if (editContent != null){
            editContent.setText(resid);
        }
        return this;
    }

    /**
     * Sets the button label and replaces its click handler. The result states use it to turn
     * Cancel into OK.
     */
    private IxtetoRCBindingDialog setOkClickListener(int resid,View.OnClickListener onClickListener){
        final TextView[] okButton = new TextView[1];
        okButton[0] = (TextView)findViewById(R.id.tv_ok);
        if(okButton[0] != null){
            okButton[0].setText(resid);
            okButton[0].setOnClickListener(onClickListener);
        }
        return  this;
    }

    private IxtetoRCBindingDialog setTimeOutText(int timeout){
        final TextView tv_outtime = (TextView) findViewById(R.id.tv_outtime);
        if (tv_outtime != null){
            // Fills the localized timeout template with the remaining seconds and makes the text
            // visible again.
            tv_outtime.setText(String.format(ResourcesUtils.getString(R.string.setting_content_rc_bind_timeout_tips), timeout));
            tv_outtime.setVisibility(View.VISIBLE);
        }
        return this;
    }

    private void hideTimeOutText(){
        final TextView tv_outtime = (TextView) findViewById(R.id.tv_outtime);
        if (tv_outtime != null){
            tv_outtime.setVisibility(View.GONE);
        }
    }

    /**
     * Posts to the main looper because callers include the countdown thread and request callbacks.
     * TIMEOUT only refreshes the count, clamped at 0. FAILED and SUCC replace the message, turn
     * the button into a closing OK, and hide the countdown.
     */
    private void updataRCBindingUI(final int type){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                switch (type){
                    case RC_BINDING_UPDATA_TIMEOUT:
                        setTimeOutText(Math.max(timeout, 0));
                        break;
                    case RC_BINDING_UPDATA_FAILED:
                        setContent(R.string.setting_content_rc_bind_failed) //bind failed
                            .setOkClickListener(android.R.string.ok,new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Setting timeout to 0 sends any countdown pass still running into
                                // its ending branch.
                                timeout = 0;
                                dismiss();
                            }
                        }).hideTimeOutText();
                        break;
                    case RC_BINDING_UPDATA_SUCC:
                        // Clearing isRC_Binding here ends the countdown loop and stops
                        // reStartRCBinding from scheduling another attempt.
                        isRC_Binding = false;
                        isRC_Binding_Succ = true;
                        setContent(R.string.setting_content_rc_bind_succ) //bind success
                                .setOkClickListener(android.R.string.ok,new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        timeout = 0;
                                        dismiss();
                                    }
                                }).hideTimeOutText();
                        break;
                }
            }
        });
    }

    private void startRCBinding(){
        // A true result posts success. A false result or an error schedules a retry.
        IxtetoAircraftRequsetManager.getRCRequestManager().startRCBinding(new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                if (aBoolean){
                    updataRCBindingUI(RC_BINDING_UPDATA_SUCC);
                }else{
                    //send failed
                    reStartRCBinding();
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                //send failed
                reStartRCBinding();
            }
        });
    }

    /**
     * Retries after 2000 ms, but only while isRC_Binding is true, so timeout, cancel or success
     * ends the retry chain. The flag is checked when the retry is scheduled, not when the delayed
     * call runs.
     */
    private void reStartRCBinding(){
        if (isRC_Binding){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startRCBinding();
                }
            },2000);
        }
    }
}
