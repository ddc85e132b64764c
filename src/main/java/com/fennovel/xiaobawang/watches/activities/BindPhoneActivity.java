/*
 * Lets a user attach a phone number in one of two ways: register as a new user (number only) or
 * bind an existing account (number and password), after which the app loads and opens the main
 * screen. The two mode buttons set isOldUser and restyle the form through setButtonBG. Tapping
 * done shows progress and calls start() on a WXRegisterPresenter built with this activity as its
 * BindPhoneView. A successful wxRegistSuccess or bindOldAccountSuccess starts
 * InitContextIntentService, and onReceiveResult opens MainActivity_ on code 200 or reports a wrong
 * account or password otherwise.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.base.MyResultReceiver;
import com.fennovel.xiaobawang.watches.component.InitContextIntentService;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.mvp.login.wx.presenter.Presenter;
import com.fennovel.xiaobawang.watches.mvp.login.wx.presenter.WXRegisterPresenter;
import com.fennovel.xiaobawang.watches.mvp.login.wx.view.BindPhoneView;
import com.umeng.analytics.MobclickAgent;

import common.utils.MyLogger;
import common.utils.PhoneNumberFilterUtil;
import common.utils.PlatformUtil;
import common.utils.PromptUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_bind_phone_new)
public class BindPhoneActivity extends BaseActivity implements BindPhoneView {

    @ViewById(R.id.new_user_btn)
    TextView new_user_btn;
    @ViewById(R.id.bind_old_use_btn)
    TextView bind_old_use_btn;
    @ViewById(R.id.phone_number_et)
    EditText phone_number_et;
    @ViewById(R.id.password_et)
    EditText password_et;
    @ViewById(R.id.bind_phone_notice_tv)
    TextView bind_phone_notice_tv;
    @ViewById(R.id.country_regin_tv)
    TextView country_regin_tv;
    @ViewById(R.id.title_bar_title_tv)
    TextView title_bar_title_tv;
    @ViewById(R.id.fill_phone_ll)
    LinearLayout fill_phone_ll;
    @ViewById(R.id.done_btn)
    Button done_btn;

    /**
     * False means new-user mode, matching the setButtonBG(true) call in setupView; chooseOld and
     * chooseNew keep this flag opposite to the argument they pass to setButtonBG.
     */
    private boolean isOldUser = false;
    private NetworkModel networkModel;
    Presenter presenter;

    @AfterViews
    void setupView() {
        networkModel = new NetworkModel();
        presenter = new WXRegisterPresenter(this);
        TextView titleTv = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
        View left = findViewById(R.id.title_bar_terminal_icon_iv);
        left.setVisibility(View.GONE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(getString(R.string.system_settings));
        titleTv.setText(R.string.bind_phone_title);
        setButtonBG(true);
    }

    @Click(R.id.title_bar_left_iv)
    void goback() {
        MobclickAgent.onEvent(this, "bindPhoneAct_back");
        finish();
    }

    @Click(R.id.bind_old_use_btn)
    void chooseOld() {
        MobclickAgent.onEvent(this, "bindPhoneAct_bind_old_user");
        isOldUser = true;
        setButtonBG(false);
    }

    @Click(R.id.new_user_btn)
    void chooseNew() {
        MobclickAgent.onEvent(this, "bindPhoneAct_bind_new_user");
        isOldUser = false;
        setButtonBG(true);
    }

    @Click(R.id.done_btn)
    void done() {
        MobclickAgent.onEvent(this, "bindPhoneAct_done");
        showProgress();
        // The progress shown here is hidden by wxRegistSuccess, bindOldAccountSuccess or
        // showMessage(int), each of which calls hideProgress first.
        presenter.start();
    }

    @Override
    public void wxRegistSuccess(boolean isSuccess) {
        hideProgress();
        if (isSuccess) {
            // On success, hideProgress is followed at once by loading(), which shows progress
            // again while the service runs.
            loading();
        } else
            PromptUtil.toast(this, "注册失败，请稍后再试");
    }

    @Override
    public void bindOldAccountSuccess(boolean isSuccess) {
        hideProgress();
        if (isSuccess)
            loading();
        else
            PromptUtil.toast(this, R.string.account_password_wrong);
    }

    @Override
    public String getPhoneNumber() {
        return PhoneNumberFilterUtil.getTheRightFormateNumber(phone_number_et.getText().toString().trim());
    }

    @Override
    public String getCountryCode() {
        // The prompt string gives an empty code, and any other non-empty text loses its first
        // character, so "+1" gives "1".
        String countryCode = country_regin_tv.getText().toString().trim();
        if (countryCode.equals(getString(R.string.watch_numer_country_regin)))
            countryCode = "";
        else if (!TextUtils.isEmpty(countryCode))
            countryCode = countryCode.substring(1, countryCode.length());
        return countryCode;
    }

    @Override
    public String getPassword() {
        return password_et.getText().toString().trim();
    }

    @Override
    public void showMessage(int message) {
        hideProgress();
        PromptUtil.toast(this, message);
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public boolean getRegistType() {
        // Reports the selected mode: true after chooseOld, and false at start and after chooseNew.
        return isOldUser;
    }

    private void loading() {
        showProgress();
        Intent intent = new Intent(this, InitContextIntentService.class);
        // Passes the service a MyResultReceiver holding this activity under the "RECEIVER" extra,
        // with a Handler created on the calling thread.
        intent.putExtra("RECEIVER", new MyResultReceiver(new Handler(), this));
        startService(intent);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        hideProgress();
        MyLogger.kLog().i("login=============" + resultCode);
        // Only result code 200 counts as success; every other code shows the wrong account or
        // password message and keeps this screen open.
        if (resultCode == 200) {
            jumpToMainAct();
        } else {
            PromptUtil.toast(getApplicationContext(), R.string.account_password_wrong);
        }
    }

    private void jumpToMainAct() {
        // Window width and height are stored in AppDefault before the main screen opens, and
        // finish() removes this screen so that back does not return to it.
        int windowWidth = PlatformUtil.windowWidth(this);
        int windowHeight = PlatformUtil.windowHeight(this);
        AppDefault ad = new AppDefault();
        ad.setWindowWidth(windowWidth);
        ad.setWindowHeight(windowHeight);
        startActivity(MainActivity_.class);
        finish();
    }

    @Click(R.id.country_regin_tv)
    void chooseCountryCode() {
        MobclickAgent.onEvent(this, "bindPhoneAct_jump2chooseCountryAct");
        Intent data = new Intent(this, ChooseCountryActivity.class);
        startActivityForResult(data, 10000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker result with code 10001 is used. The name is overwritten straight away,
        // leaving the number when it is longer than one character, or else empty text that
        // getCountryCode turns into an empty code.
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

    private void setButtonBG(boolean isNew) {
        // The new-user button is selected when isNew is true; otherwise the old-user button and
        // the phone form are selected.
        new_user_btn.setSelected(isNew);
        bind_old_use_btn.setSelected(!isNew);
        fill_phone_ll.setSelected(!isNew);
        if (isNew) {
            // New users give only a number, so the password field is hidden; old users need it
            // visible to bind.
            password_et.setVisibility(View.GONE);
            phone_number_et.setHint(R.string.bind_phone_new_hit);
            bind_phone_notice_tv.setText(R.string.bind_phone_notice_3);
            done_btn.setText(R.string.new_bind_done_btn_text);
        } else {
            password_et.setVisibility(View.VISIBLE);
            phone_number_et.setHint(R.string.new_bind_phone_old_hit);
            bind_phone_notice_tv.setText(R.string.bind_phone_notice_2);
            done_btn.setText(R.string.new_bind_bind_btn_text);
        }
    }

    private void hideTwoButton(){
        // Shows only the new-user form: the password field and old-user button are hidden and the
        // new-user hint, notice and button text are set, without changing isOldUser or the
        // selection states.
        password_et.setVisibility(View.GONE);
        bind_old_use_btn.setVisibility(View.GONE);
        phone_number_et.setHint(R.string.bind_phone_new_hit);
        bind_phone_notice_tv.setText(R.string.bind_phone_notice_3);
        done_btn.setText(R.string.new_bind_done_btn_text);
    }

}
