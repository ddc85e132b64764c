/*
 * Runs the third-party login for a new user and routes the outcome. The login button starts the
 * presenter, which reports back through the WXLoginView callbacks implemented here. On success
 * with a phone already bound, it records this login type and starts InitContextIntentService,
 * whose result code is handled in onReceiveResult; code 200 opens the main screen. Without a bound
 * phone the user is sent to bind one. Errors show a toast, or a dialog that offers an app-store
 * link.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.base.MyResultReceiver;
import com.fennovel.xiaobawang.watches.component.InitContextIntentService;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.mvp.login.wx.presenter.LoginPresenter;
import com.fennovel.xiaobawang.watches.mvp.login.wx.presenter.Presenter;
import com.fennovel.xiaobawang.watches.mvp.login.wx.view.WXLoginView;
import com.fennovel.xiaobawang.watches.view.dialog.CommitDialogCallBack;
import com.fennovel.xiaobawang.watches.view.dialog.MyPromptDialog;

import common.utils.MyLogger;
import common.utils.PlatformUtil;
import common.utils.PromptUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_wx_register)
public class WXRegistActivity extends BaseActivity implements WXLoginView {
    /**
     * Created in setupViews; wxLogin depends on it, so the button works only after the views are
     * set up.
     */
    Presenter presenter;

    @AfterViews
    void setupViews() {
        presenter = new LoginPresenter(this, this);
        TextView title_bar_terminal_name_tv = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
        findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
        title_bar_terminal_name_tv.setVisibility(View.VISIBLE);
        title_bar_terminal_name_tv.setText(getString(R.string.new_user));
    }


    @Click(R.id.title_bar_left_iv)
    void goback() {
        finish();
    }

    @Click(R.id.wx_login_btn)
    void wxLogin() {
        presenter.start();
    }

    @Override
    public void startLogin() {
        showProgress();
    }

    @Override
    public void successLogin(boolean alreadyBindPhone) {
        // The progress from startLogin ends here and is shown again while the init service runs.
        hideProgress();

        if (alreadyBindPhone) {

            showProgress();
            new AppDefault().setLoginByWX(true);

            Intent intent = new Intent(this, InitContextIntentService.class);
            // The receiver gets this activity and a Handler for the calling thread; the service's
            // outcome comes back through onReceiveResult.
            MyResultReceiver receiver = new MyResultReceiver(new Handler(), this);
            intent.putExtra("RECEIVER", receiver);
            startService(intent);
        } else {
            MyLogger.kLog().i("=====绑定账号");
            // Without a bound phone no init service runs, and this screen stays open beneath the
            // bind screen.
            startActivity(BindPhoneActivity_.class);
        }
    }

    @Override
    public void waitLongTime() {
        hideProgress();
        PromptUtil.toast(this, "登录失败,请再次进行登录");
    }

    @Override
    public void loginError(String error) {
        // Confirming opens the market listing named in the URI; cancelling only closes the dialog.
        new MyPromptDialog(this, "提示", error, new CommitDialogCallBack() {
            @Override
            public void onCommit() {
                Uri uri = Uri.parse("market://details?id=com.tencent.mm");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // resolveActivity returns null when no installed app handles market links, so a
                // toast is shown instead of calling startActivity.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    PromptUtil.toast(WXRegistActivity.this,"打开应用市场失败,请到应用市场下载微信");
                }
            }

            @Override
            public void onCancel() {

            }
        }).show();

        // Runs after show, so any progress from startLogin ends while the dialog is up.
        hideProgress();
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        hideProgress();

        MyLogger.kLog().i("login=============" + resultCode);

        // Only 200 counts as success; any other code shows the wrong-account toast and keeps the
        // user on this screen.
        if (resultCode == 200) {
            jumpToMainAct();
        } else {
            PromptUtil.toast(getApplicationContext(), R.string.account_password_wrong);
        }
    }

    private void jumpToMainAct() {

        // The window size is saved before the main screen starts.
        int width = PlatformUtil.windowWidth(this);
        int height = PlatformUtil.windowHeight(this);

        AppDefault appDefault = new AppDefault();

        appDefault.setWindowWidth(width);
        appDefault.setWindowHeight(height);

        Intent intent = new Intent(this, MainActivity_.class);
        // CLEAR_TOP clears any screens above an existing main screen, and finish below removes
        // this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
    }


}
