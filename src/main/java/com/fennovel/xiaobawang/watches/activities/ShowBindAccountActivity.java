package com.fennovel.xiaobawang.watches.activities;

import android.view.View;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the phone account a WeChat login is bound to. Start ShowBindAccountActivity_, which binds
 * the views.
 */
@EActivity(R.layout.activity_show_bind_account)
public class ShowBindAccountActivity extends BaseActivity {

    @ViewById(R.id.bind_account_tv)
    TextView bind_account_tv;

    @AfterViews
    void setupViews() {
        TextView titleTv = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
        findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(R.string.bind_phone_account_dong);

        // Binding stores the bound account's username, so this is the phone account in use.
        bind_account_tv.setText(getString(R.string.your_account) + new AppDefault().getUsername());
    }

    @Click(R.id.title_bar_left_iv)
    void goback() {
        MobclickAgent.onEvent(this, "showBindAccountAct_back");
        finish();
    }
}
