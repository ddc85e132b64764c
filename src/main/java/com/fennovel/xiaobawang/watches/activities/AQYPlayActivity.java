/*
 * Shows the web page given by the url extra in a WebView that runs scripts, keeps DOM storage and
 * opens links itself. The title bar's left icon closes the screen. The WebView is paused, resumed
 * and destroyed along with the activity.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 爱奇艺播放：在网页中打开专辑的 HTML5 播放地址（extra "url"）。请启动 AQYPlayActivity_
 */
@EActivity(R.layout.activity_aqy_play)
public class AQYPlayActivity extends BaseActivity {

    @ViewById(R.id.aqy_play_webview)
    WebView aqy_play_webview;

    /**
     * Filled from the intent extra "url"; it stays null when the extra is missing.
     */
    @Extra("url")
    String url;

    @AfterViews
    void setupView() {
        // The HTML5 player needs scripts and DOM storage. Links stay inside this WebView.
        aqy_play_webview.getSettings().setJavaScriptEnabled(true);
        aqy_play_webview.getSettings().setDomStorageEnabled(true);
        // A plain WebChromeClient lets the page use browser dialogs and progress callbacks that a
        // WebView without one ignores.
        aqy_play_webview.setWebChromeClient(new WebChromeClient());
        aqy_play_webview.setWebViewClient(new WebViewClient());
        aqy_play_webview.loadUrl(url);
    }

    @Click(R.id.title_bar_left_iv)
    void goBack() {
        finish();
    }

    /**
     * Pausing the WebView stops the video sound while the screen is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        aqy_play_webview.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        aqy_play_webview.onResume();
    }

    @Override
    protected void onDestroy() {
        // destroy runs before super.onDestroy, and the WebView must not be used after this call.
        aqy_play_webview.destroy();
        super.onDestroy();
    }
}
