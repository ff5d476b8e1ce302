/*
 * Screen that asks for an email address and sends a password-recovery request for it. A text
 * watcher dims the send button to half opacity while the field is empty, but the button stays
 * clickable and sendEmailFindPwd simply returns on empty input. Sending hides the keyboard, checks
 * the network and the address format, then calls doFindPwd, whose listener shows the progress bar
 * on start and maps failure reasons to toasts. The back text hides the keyboard before finishing.
 */
package com.ixteto.starlink.mycentre.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoCommunity.IxtetoCommunityManager;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoCommunityRequest;
import com.ixteto.sdk.IxtetoCommunity.enums.IxtetoErrorReson;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.common.main.widget.IxtetoDialogProgressBar;
import com.ixteto.starlink.common.utils.IxtetoDialogUtil;
import com.ixteto.starlink.common.utils.NetworkUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class Desc：找回密码的界面
 */

public class IxtetoMyCentreFindPwdActivity extends IxtetoBaseActivity implements View.OnClickListener {

    private EditText ed_email;
    private Button btn_send_email;
    private IxtetoDialogProgressBar mIxtetoDialogProgressBar;
    private TextView tv_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(R.layout.fragment_mycentre_find_pwd_main));
        initViews();
    }

    private void initViews() {
        btn_send_email = (Button) findViewById(R.id.btn_send_email);
        ed_email = (EditText) findViewById(R.id.ed_email);
        tv_back = (TextView) findViewById(R.id.tv_back);

        mIxtetoDialogProgressBar = new IxtetoDialogProgressBar(this, getString(R.string.mycentre_email_sending));
        // Starts dimmed because the field begins empty; the watcher below keeps the opacity in
        // step with the text.
        btn_send_email.setAlpha(0.5f);
        btn_send_email.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        mIxtetoDialogProgressBar.setBarCanCancel(false);

        ed_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String value = ed_email.getText().toString();
                if (TextUtils.isEmpty(value)) {
                    btn_send_email.setAlpha(0.5f);
                } else {
                    btn_send_email.setAlpha(1f);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Both clickable views share this activity as their listener, so they are told apart by
        // reference.
        if (view == btn_send_email) {
            sendEmailFindPwd();
        } else if (view == tv_back) {
            hideSystemKeyBroad();
            finish();
        }

    }

    /**
     * 发送邮箱去找回密码
     */
    private void sendEmailFindPwd() {
        // Runs before validation, so the keyboard closes even when the input is then rejected.
        hideSystemKeyBroad();
        final String email = ed_email.getText().toString().trim();
        // Empty input returns without a toast; the half opacity set by the watcher is the only
        // hint.
        if (TextUtils.isEmpty(email)) {
            return;
        }

        if (!NetworkUtils.isNetworkValid()) {
            IxtetoDialogUtil.showIxtetoToastSmallView(this, R.string.mycentre_not_intent);
            return;
        }

        //邮箱验证的正则表达式
        String strPattern = "^[a-z0-9A-Z]([-_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{1,}$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(email);
        if (!m.matches()) {
            //邮箱格式不对
            IxtetoDialogUtil.showIxtetoToastSmallView(this, R.string.mycentre_email_wrong);
        } else {

            IxtetoCommunityManager.instance().doFindPwd(email, new IxtetoCommunityRequest.IIxtetoCommunityListener() {
                @Override
                public void onStart() {
                    // Shown in onStart, so the non-cancellable bar appears only for requests that
                    // passed the checks above.
                    mIxtetoDialogProgressBar.showProgressBar();
                }

                @Override
                public void onFailure(IxtetoErrorReson errorReason) {
                    mIxtetoDialogProgressBar.dissmissProgerssBar();

                    // An unregistered address and a failed request get their own messages; every
                    // other reason shares one generic toast.
                    switch (errorReason) {
                        case EMAIL_NO_REGISTER:
                            IxtetoDialogUtil.showIxtetoToastSmallView(IxtetoMyCentreFindPwdActivity.this, R.string.mycentre_rebind_fail_toast103);
                            break;
                        case REQUEST_FAIL:
                            IxtetoDialogUtil.showIxtetoToastSmallView(IxtetoMyCentreFindPwdActivity.this, R.string.mycentre_send_email_failed);
                            break;
                        default:
                            IxtetoDialogUtil.showIxtetoToastSmallView(IxtetoMyCentreFindPwdActivity.this, R.string.mycentre_rebind_fail_toast105);
                            break;
                    }
                }

                @Override
                public void onSuccess() {
                    mIxtetoDialogProgressBar.dissmissProgerssBar();
                    // The screen stays open after success, so the user can read the toast and go
                    // back.
                    IxtetoDialogUtil.showIxtetoToastSmallView(IxtetoMyCentreFindPwdActivity.this, R.string.mycentre_email_check_send_suc);
                }
            });

        }

    }

    /**
     * 隐藏系统键盘
     */
    private void hideSystemKeyBroad() {

        boolean isOpen = false;
        InputMethodManager imm = (InputMethodManager) ed_email.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        //获取当前输入法是否开启
        isOpen = imm.isActive();
        // isOpen若返回true，则表示输入法打开
        if (isOpen) {
            imm.hideSoftInputFromWindow(ed_email.getApplicationWindowToken(), 0); //强制隐藏键盘
        }

        // Runs whether or not the input method was reported active.
        ed_email.clearFocus();
    }
}
