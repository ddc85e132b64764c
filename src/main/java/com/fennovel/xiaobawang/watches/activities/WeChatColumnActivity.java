/*
 * Shows a web page in a WebView whose URL arrives in the intent extra "wechat_column_url". The
 * layout and the wechat_webview field are bound through annotations. Once the views are bound,
 * setupView calls initView, which turns on JavaScript, pop-up windows, DOM storage, fit-to-width
 * layout and zoom, then loads the URL.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_wechat_column)
public class WeChatColumnActivity extends BaseActivity {
    @ViewById(R.id.wechat_webview)
    WebView wechat_webview;

    @AfterViews
    void setupView(){
        initView();
    }

    private void initView(){
        // The caller must put the URL under exactly this key; without it getStringExtra returns
        // null.
        String url = getIntent().getStringExtra("wechat_column_url");
//         设置与Js交互的权限
        wechat_webview.getSettings().setJavaScriptEnabled(true);
        wechat_webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
//         设置允许JS弹窗
        wechat_webview.getSettings().
                setJavaScriptCanOpenWindowsAutomatically(true);
        wechat_webview.getSettings().setDomStorageEnabled(true);
        // 下面两句使页面适配屏幕宽度
        wechat_webview.getSettings().setUseWideViewPort(true);
        wechat_webview.getSettings().setLoadWithOverviewMode(true);
        //可以缩放
        wechat_webview.getSettings().setBuiltInZoomControls(true);
        wechat_webview.setHorizontalScrollBarEnabled(false);// 水平不显示
        wechat_webview.setVerticalScrollbarOverlay(true); // 垂直滚动条覆盖在内容上
        wechat_webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        wechat_webview.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        wechat_webview.setWebViewClient(new WebViewClient());
        wechat_webview.loadUrl(url);

    }
}
