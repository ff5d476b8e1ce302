/*
 * Displays the bundled terms-of-service or privacy-policy page in a WebView, choosing the Chinese
 * or English HTML asset from the device language. The intent extra "mode" decides the first page.
 * The custom WebViewClient keeps link navigation inside the view and retitles the screen after
 * each page loads. Back handling returns from a privacy page to the terms when the screen was
 * opened on the terms.
 */
package com.ixteto.starlink.mycentre.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

public class IxtetoMyCentreUserAgreementActivity extends IxtetoBaseActivity {

    private LinearLayout webViewContainer;
    private WebView webView;
    private TextView mTvBack;
    private TextView mTvTitle;
    private int mode = 0;// 0代表服务协议，1代表隐私政策

    @Override
    public void onBackPressed() {
        // Covers a privacy page reached from the terms: back reloads the terms instead of closing,
        // and a second back then finishes.
        if (mode == 0 && webView.getUrl() != null && webView.getUrl().contains("PrivacyPolicy")) {
            webView.loadUrl(getServiceUrl());
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the WebView from the layout before destroy(), because WebView must be out of
        // the view hierarchy when it is destroyed.
        webViewContainer.removeView(webView);
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenAdapterUtils screenAdapterUtils = ScreenAdapterUtils.getInstance(this, 1920, 1080);
        View object = screenAdapterUtils.adapterViewW(R.layout.activity_user_agreement);
        setContentView(object);
        initView();
        loadData();
        setListeners();

    }

    private void setListeners() {
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        webViewContainer = (LinearLayout) findViewById(R.id.webview_container);
        mTvBack = (TextView) findViewById(R.id.tv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_user_agreement_title);
        // Built in code with the application context, and added to the container only after
        // loadData has set its client and first URL.
        webView = new WebView(getApplicationContext());

    }

    private void loadData() {
        // Set before the first loadUrl, so the first page's onPageFinished already sets the title.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in this same WebView and returns true, so no link is handed to
                // another app.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title follows the loaded URL rather than mode, so navigating from the terms
                // to the privacy page switches the heading.
                if (webView.getUrl().contains("PrivacyPolicy")) {
                    mTvTitle.setText(R.string.mycentre_user_privacy);
                } else {
                    mTvTitle.setText(R.string.mycentre_user_agreement);
                }
            }
        });
        Intent intent = getIntent();
        // Any value other than 0 opens the privacy policy.
        mode = intent.getIntExtra("mode", 0);
        if (mode == 0) {
            webView.loadUrl(getServiceUrl());
        } else {
            webView.loadUrl(getPrivacyUrl());
        }
        webViewContainer.addView(webView);
    }

    private String getServiceUrl() {
        Configuration config = getResources().getConfiguration();
        String url;
        String language = config.locale.getLanguage();
        // Only the language code is compared, so every Chinese locale gets the _zh page; any other
        // language, for example fr, gets the _en page.
        if (language.equalsIgnoreCase("zh")) {
            url = "file:///android_asset/TermsofService_zh.html";
        } else {
            url = "file:///android_asset/TermsofService_en.html";
        }
        return url;
    }

    private String getPrivacyUrl() {
        Configuration config = getResources().getConfiguration();
        String url;
        String language = config.locale.getLanguage();
        if (language.equalsIgnoreCase("zh")) {
            url = "file:///android_asset/PrivacyPolicy_zh.html";
        } else {
            url = "file:///android_asset/PrivacyPolicy_en.html";
        }
        return url;
    }
}
