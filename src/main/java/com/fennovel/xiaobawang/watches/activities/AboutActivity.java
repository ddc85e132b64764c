/*
 * Shows the about screen. It sets both title texts, hides the terminal icon in favour of the name
 * text, and shows the version from SplashActivityAd.getAppVersionName after the version label.
 * Taps on the feedback, agreement and share rows each log an analytics event and open their
 * screen. A single onClick serves every registered view by switching on its id, and the back icon
 * only finishes.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrelix.SplashActivityAd;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于：应用名与版本号，并进入意见反馈、用户使用协议和分享应用
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // initView must run after setContentView, because every findViewById in it needs the
        // inflated layout.
        initView();
    }

    private void initView() {
        findViewById(R.id.title_bar_left_iv).setOnClickListener(this);
        TextView title_bar_title_tv = (TextView) findViewById(R.id.title_bar_title_tv);
        title_bar_title_tv.setText(getString(R.string.about_title));
        TextView title_bar_terminal_name_tv = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
        // The title bar shows the name text in place of the terminal icon, with the same about
        // title as the main title.
        findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
        title_bar_terminal_name_tv.setVisibility(View.VISIBLE);
        title_bar_terminal_name_tv.setText(getString(R.string.about_title));

        ((TextView) findViewById(R.id.about_version_tv)).setText(
                getString(R.string.about_version) + SplashActivityAd.getAppVersionName(this));
        findViewById(R.id.about_feedback_tv).setOnClickListener(this);
        findViewById(R.id.about_agreement_tv).setOnClickListener(this);
        findViewById(R.id.about_share_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An id with no case here is ignored.
        switch (v.getId()) {
            case R.id.about_feedback_tv:
                // The event is logged before the screen opens, so the tap is counted even if
                // starting the screen fails.
                MobclickAgent.onEvent(this, "aboutAct_jump2feedback");
                startActivity(FeedbackActivity.class);
                break;
            case R.id.about_agreement_tv:
                MobclickAgent.onEvent(this, "aboutAct_jump2agreement");
                startActivity(AgreementActivity.class);
                break;
            case R.id.about_share_tv:
                MobclickAgent.onEvent(this, "aboutAct_jump2shareApp");
                startActivity(ShareAppActivity.class);
                break;
            case R.id.title_bar_left_iv:
                finish();
                break;
        }
    }
}
