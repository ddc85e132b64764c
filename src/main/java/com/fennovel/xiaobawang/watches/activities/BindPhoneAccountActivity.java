/*
 * Collects a phone number, a country code and a password, and binds them as a phone account
 * through the Presenter, which is built with this activity as its BindPhoneAccountView. Tapping
 * done shows progress and hands off to presenter.bindPhoneAccount(). The getters below expose the
 * current field values through that view interface. The outcome comes back through bindSuccess or
 * one of the bindFailed overloads, each of which hides progress first. The country code field is
 * filled from ChooseCountryActivity, which is launched with request code 10000 and accepted only
 * when it returns result code 10001.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.bean.StringMessage;
import com.fennovel.xiaobawang.watches.mvp.bindphoneaccount.BindPhoneAccountView;
import com.fennovel.xiaobawang.watches.mvp.bindphoneaccount.Presenter;
import com.fennovel.xiaobawang.watches.network.socket.response.LoginOtherResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.umeng.analytics.MobclickAgent;

import common.utils.PhoneNumberFilterUtil;
import common.utils.PromptUtil;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_bind_phone_account)
public class BindPhoneAccountActivity extends BaseActivity implements BindPhoneAccountView {

    @ViewById(R.id.phone_number_et)
    EditText phone_number_et;
    @ViewById(R.id.password_et)
    EditText password_et;
    @ViewById(R.id.country_regin_tv)
    TextView country_regin_tv;
    @ViewById(R.id.title_bar_title_tv)
    TextView title_bar_title_tv;
    Presenter presenter;
    private TerminallistResult.Terminal terminal;

    @AfterViews
    void setupViews() {
        presenter = new Presenter(this);
        terminal = getTerminal();
        // title bar
        TextView titleTv = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
        View left = findViewById(R.id.title_bar_terminal_icon_iv);
        left.setVisibility(View.GONE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(getString(R.string.system_settings));

        // This replaces the text set just above, so the title bar ends up showing
        // bind_phone_account_dong.
        titleTv.setText(R.string.bind_phone_account_dong);
    }

    @Override
    public String getCountryCode() {
        // The field holds the prompt string until a country is picked, and the prompt maps to an
        // empty code. Any other non-empty text drops its first character, so "+86" becomes "86",
        // and empty text stays empty.
        String countryCode = country_regin_tv.getText().toString().trim();
        if (countryCode.equals(getString(R.string.watch_numer_country_regin)))
            countryCode = "";
        else if (!TextUtils.isEmpty(countryCode))
            countryCode = countryCode.substring(1, countryCode.length());
        return countryCode;
    }


    @Override
    public void bindSuccess(LoginOtherResult result) {
        hideProgress();
        // Subscribers on the default EventBus receive StringMessage "1" before this screen closes.
        EventBus.getDefault().post(new StringMessage("1"));
        finish();
    }

    @Override
    public void bindFailed(int message) {
        hideProgress();
        PromptUtil.toast(this, message);
    }

    @Override
    public void bindFailed(String message) {
        hideProgress();
        PromptUtil.toast(this, message);
    }

    @Override
    public String getAccount() {
        // The trimmed input is passed through PhoneNumberFilterUtil before it is handed out as the
        // account.
        return PhoneNumberFilterUtil.getTheRightFormateNumber(phone_number_et.getText().toString().trim());
    }

    @Override
    public String getPassword() {
        return password_et.getText().toString().trim();
    }

    @Click(R.id.done_btn)
    void bind() {
        MobclickAgent.onEvent(this, "bindPhoneAccountAct_done");
        showProgress();
        presenter.bindPhoneAccount();
    }

    @Click(R.id.title_bar_left_iv)
    void goback() {
        MobclickAgent.onEvent(this, "bindPhoneAccountAct_back");
        finish();
    }

    @Click(R.id.country_regin_tv)
    void chooseCountryCode() {
        MobclickAgent.onEvent(this, "bindPhoneAccountAct_jump2chooseCountryAct");
        Intent data = new Intent(this, ChooseCountryActivity.class);
        startActivityForResult(data, 10000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the country picker with code 10001 updates the field. The name set
        // first is overwritten at once, leaving the number when it has more than one character and
        // empty text otherwise, which getCountryCode then reads as an empty code.
        if (requestCode == 10000 && resultCode == 10001) {
            String num = data.getStringExtra("number");
            String name = data.getStringExtra("name");
            country_regin_tv.setText(name);
            if (num.length() > 1)
                country_regin_tv.setText(num);
            else
                country_regin_tv.setText("");
        }
    }

}
