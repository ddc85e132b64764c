/*
 * Shows the install-permission agreement in a WebView loaded from a bundled asset page picked by
 * the device locale. The title bar reuses the same string as both the title and the terminal name.
 * A tap on the back icon logs an analytics event and closes the screen.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {

    WebView agreement_webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.title_bar_left_iv).setOnClickListener(this);
        TextView title_bar_title = (TextView) findViewById(R.id.title_bar_title_tv);
        title_bar_title.setText(getString(R.string.about_install_permission));

        TextView title_bar_terminal_name_tv = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
        // The terminal icon is hidden and the name text is shown in its place.
        findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
        title_bar_terminal_name_tv.setVisibility(View.VISIBLE);
        title_bar_terminal_name_tv.setText(getString(R.string.about_install_permission));
        agreement_webview = (WebView) findViewById(R.id.agreement_webview);
    }

    private void initData() {
        // Locale.equals compares both language and country, so only an exact zh-CN locale matches
        // here. Other Chinese locales, such as zh-TW, fall through to the traditional page, and
        // every remaining language gets the simplified page.
        if (Locale.SIMPLIFIED_CHINESE.equals(getResources().getConfiguration().locale)) {
            agreement_webview.loadUrl("file:///android_asset/agreement.html");
        }else if ("zh".equals(getResources().getConfiguration().locale.getLanguage())){
            agreement_webview.loadUrl("file:///android_asset/agreement_tradition.html");
        }else{
            agreement_webview.loadUrl("file:///android_asset/agreement.html");

        }
    }


    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(this, "agreementAct_back");
        finish();
    }
}
