/*
 * Login chooser screen: taps on the WX entries start the presenter's login flow, while the phone
 * entry sits behind a toggle and, once tapped, replaces this screen with LoginActivity. As the
 * WXLoginView, the activity receives the presenter's callbacks. startLogin shows progress, and
 * successLogin either starts InitContextIntentService with a MyResultReceiver built around this
 * activity or opens the phone binding screen. The failure callbacks hide progress and prompt the
 * user. onReceiveResult then stores the screen size and moves to the main screen on code 200, and
 * closing the screen with back needs two presses within two seconds.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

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
import com.umeng.analytics.MobclickAgent;

import common.utils.MyLogger;
import common.utils.PlatformUtil;
import common.utils.PromptUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_choose_login)
public class  ChooseLoginActivity extends BaseActivity implements WXLoginView {

    @ViewById(R.id.wx_wx_login_rl)
    View wx_wx_login_rl;
    @ViewById(R.id.wx_login_rl)
    View wx_login_rl;
    @ViewById(R.id.phone_login_rl)
    View phone_login_rl;


    /**
     * Mirrors phone_login_iv's visibility as set by the two click handlers below; it starts false,
     * so the first tap on phone_login_tv reveals the icon.
     */
    boolean isPhoneLoginShow = false;
    @ViewById(R.id.phone_login_iv)
    View phone_login_iv;


    /**
     * Created in setUpView, so the WX click handler that calls it depends on the views having been
     * bound first.
     */
    Presenter presenter;

    @ViewById(R.id.choose_longin_logo_iv)
    ImageView choose_longin_logo_iv;
    @ViewById(R.id.choose_longin_logo_ll)
    View choose_longin_logo_ll;

    @AfterViews
    void setUpView() {
        presenter = new LoginPresenter(this, this);
        choose_longin_logo_iv.setVisibility(View.GONE);
        choose_longin_logo_ll.setVisibility(View.VISIBLE);
    }

    @Click({R.id.wx_wx_login_rl, R.id.wx_login_rl, R.id.wx_login_iv})
    void wxLogin() {
        MobclickAgent.onEvent(this, "ChooseLoginAct_wx_login");
        // Nothing here waits for the outcome; the presenter was built with this activity as its
        // WXLoginView, whose callbacks below handle progress, success and errors.
        presenter.start();
    }

    @Click({R.id.phone_login_rl, R.id.phone_login_iv})
    void phoneLoin() {
        MobclickAgent.onEvent(this, "ChooseLoginAct_phone_login");
        startActivity(LoginActivity.class);
        // Finishing removes the chooser, so leaving the phone login screen does not come back
        // here.
        finish();
    }

    @Click(R.id.root_rl)
    void hideOtherLoginBtn() {
        // Only hides the icon; a tap on the background never shows it, unlike showPhoneLoginBtn,
        // which toggles.
        if (isPhoneLoginShow) {
            isPhoneLoginShow = false;
            phone_login_iv.setVisibility(View.INVISIBLE);
        }
    }

    @Click(R.id.phone_login_tv)
    void showPhoneLoginBtn() {
        if (isPhoneLoginShow) {
            isPhoneLoginShow = false;
            phone_login_iv.setVisibility(View.INVISIBLE);
        } else {
            isPhoneLoginShow = true;
            phone_login_iv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void startLogin() {
        showProgress();
    }

    @Override
    public void successLogin(boolean isBinder) {
        // Progress from startLogin is hidden first, then shown again only on the bound-account
        // path while the init service runs.
        hideProgress();
        //判断是否已绑定账号；若绑定账号则跳转主页面，若没绑定账号则跳转绑定手机号页面
        if (isBinder) {
            showProgress();
            // Records that this session logged in through WX before the service is started.
            new AppDefault().setLoginByWX(true);
            Intent intent_service = new Intent(this, InitContextIntentService.class);
            // The receiver wraps a Handler on the current thread's looper plus this activity; the
            // code it yields is handled in onReceiveResult.
            final MyResultReceiver resultReceiver = new MyResultReceiver(new Handler(), this);
            intent_service.putExtra("RECEIVER", resultReceiver);
            startService(intent_service);
        } else {
            MyLogger.kLog().i("=====绑定账号");
            // Unbound account: the binding screen opens while this chooser stays in place.
            startActivity(BindPhoneActivity_.class);
        }
    }

    @Override
    public void waitLongTime() {
        hideProgress();
        PromptUtil.toast(this, "登录失败,请再次进行登录");
    }

    @Override
    public void loginError(String errorMsg) {
        // The message text comes from the caller; confirming tries to open an app store page for
        // the package in the URI, and cancelling does nothing.
        MyPromptDialog promptDialog = new MyPromptDialog(this, "提示", errorMsg, new CommitDialogCallBack() {
            @Override
            public void onCommit() {
                Uri uri = Uri.parse("market://details?id=com.tencent.mm");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // resolveActivity returns null when no installed app handles market URIs, so
                // startActivity is skipped, avoiding an ActivityNotFoundException, and a toast is
                // shown instead.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    PromptUtil.toast(ChooseLoginActivity.this, "打开应用市场失败,请到应用市场下载微信");
                }
            }

            @Override
            public void onCancel() {
            }
        });
        promptDialog.show();
        hideProgress();
    }

    /**
     * Time of the last back press that showed the exit toast, in elapsedRealtime milliseconds; 0
     * means none yet.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long nowExitTime = SystemClock.elapsedRealtime();
            // Example: a press at 10000 ms gives 10000 - 0 > 2000, so the toast shows and exitTime
            // becomes 10000; a press at 11500 gives 1500, not over 2000, so the screen finishes. A
            // gap of exactly 2000 also finishes.
            if (nowExitTime - exitTime > 2000) {//两次按键小于2秒时，退出应用
                PromptUtil.toast(getApplicationContext(), R.string.press_to_exit);
                exitTime = nowExitTime;
            } else {
                finish();
            }
            // The back key is consumed in both branches, so the default back handling never runs
            // for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        hideProgress();
        MyLogger.kLog().i("resultCode=============" + resultCode);
        // Only code 200 counts as success; any other code leaves the user on this screen with a
        // network error toast.
        if (resultCode == 200) {
            // 获取当前设备的屏宽与屏高
            int windowWidth = PlatformUtil.windowWidth(this);
            int windowHeight = PlatformUtil.windowHeight(this);
            //存储当前设备的屏宽与屏高
            AppDefault appDefault = new AppDefault();
            appDefault.setWindowWidth(windowWidth);
            appDefault.setWindowHeight(windowHeight);
            // The chooser is finished so going back from the main screen does not return to login.
            startActivity(MainActivity_.class);
            finish();
        } else {
            PromptUtil.toast(getApplicationContext(), R.string.network_error);
        }
    }
}
