/*
 * Shows a web page from the "url" intent extra in a WebView once the views are bound. It turns on
 * JavaScript and keeps link navigation inside the same view, and the back icon closes the screen.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_show_ads_detail)
public class ShowAdsDetail extends BaseActivity {

    @ViewById(R.id.webView)
    WebView webView;

    @AfterViews
    void setupView() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // When the extra is missing, the page stays blank and only the back button is wired.
        if (url != null) {
            webView.loadUrl(url);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the link in this view and returning true keeps navigation inside the
                    // WebView instead of handing it to another app.
                    view.loadUrl(url);
                    return true;
                }
            });

        }
        findViewById(R.id.title_bar_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
