/*
 * Shows usage instructions in a WebView under a titled bar. Both the title's left icon and the
 * back key step back through the page history, and close the screen when no history is left. Links
 * open inside the same WebView instead of leaving the app.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 使用说明
 */
@EActivity(R.layout.activity_help)
public class HelpActivity extends BaseActivity {

    private TerminallistResult.Terminal terminal;

    @AfterViews
    void setupViews() {

        terminal = getTerminal();

        findViewById(R.id.title_bar_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webview.canGoBack()) webview.goBack();
                else finish();
            }
        });

        ((TextView) findViewById(R.id.title_bar_title_tv)).setText(getString(R.string.instructions_for_use));

        // Loading the url here and returning true keeps every navigation inside this WebView.
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webview.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
    }

    @ViewById(R.id.webview)
    WebView webview;

    // 为了让Android获取到Back键的事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the page has history, back moves one page back and consumes the event. Otherwise
        // the screen finishes.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            if (webview.canGoBack())
            {
                webview.goBack();
                return true;
            }else{
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
