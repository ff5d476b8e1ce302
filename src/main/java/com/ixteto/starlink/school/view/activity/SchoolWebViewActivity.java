/*
 * Shows one web page in a full-screen WebView whose layout is scaled for a 1920x1080 design. The
 * system back key walks the page history before closing. The on-screen back image closes the
 * screen at once.
 */
package com.ixteto.starlink.school.view.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixteto.R;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

/**
 * Shows an academy page (a beginner's guide or a FAQ answer), given by the extra "URL".
 */
public class SchoolWebViewActivity extends IxtetoBaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout through ScreenAdapterUtils against a 1920 by 1080 reference size,
        // the same pair the school adapters use.
        setContentView(ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(R.layout.activity_school_webview));
        mWebView = (WebView) findViewById(R.id.webview);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String url = getIntent().getStringExtra("URL");
        // Without the extra the screen still opens but the page stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        // The view is taken out of its parent before it is destroyed, so the destroyed WebView is
        // no longer part of the window.
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back returns to the previous page while history exists. Only with none left does the
        // default behaviour close the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
