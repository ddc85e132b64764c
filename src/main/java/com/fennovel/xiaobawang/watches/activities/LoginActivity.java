/*
 * Phone-number login screen. The user picks a country, enters username and password, and the login
 * button stores these in AppDefault before calling presenter.Login. The presenter answers through
 * loginSuccess or loginFailed. On success, loading starts InitContextIntentService with a
 * MyResultReceiver, and onReceiveResult opens MainActivity_ when the code is 200. A global layout
 * listener switches to a compact layout while the soft keyboard is up. onActivityResult fills in
 * or logs in with data returned by the register, forgot-password and country screens.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.base.MyResultReceiver;
import com.fennovel.xiaobawang.watches.component.InitContextIntentService;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.mvp.login.phone.PhoneloginView;
import com.fennovel.xiaobawang.watches.mvp.login.phone.presenter.Presenter;

import common.utils.DensityUtil;
import common.utils.MyLogger;
import common.utils.PlatformUtil;
import common.utils.PromptUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher, PhoneloginView {
    private TextView app_name_tv;
    private View bottom_layout;
    private TextView choosed_contry_name_tv;
    private TextView choosed_contry_number_tv;
    private View country_hint_tv;
    private View logo_iv;
    /**
     * Top margin of input_rl in pixels: 200 dp in the normal layout, 48 dp while the keyboard is
     * shown.
     */
    private int marginTop;
    private int marginTopWhenSoftInput;
    private View root_view;
    private View input_rl;
    /**
     * Records which layout is applied, so the layout listener switches only once per keyboard
     * change instead of on every layout pass.
     */
    private boolean isShowSoftInput;
    private EditText username_et;
    private EditText password_et;
    private View login_btn;
    private long exitTime = 0;
    private View back_to_choose_iv;

    Presenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        // Created after initView; the country views are looked up after it, but before any click
        // can read them.
        presenter = new Presenter(this);
        findViewById(R.id.choose_country_rl).setOnClickListener(this);
        choosed_contry_name_tv = (TextView) findViewById(R.id.choosed_contry_name_tv);
        choosed_contry_number_tv = (TextView) findViewById(R.id.choosed_contry_number_et);
        country_hint_tv = findViewById(R.id.country_hint_tv);
    }

    private void initView() {
        back_to_choose_iv = findViewById(R.id.back_to_choose_iv);
        app_name_tv = (TextView) findViewById(R.id.app_name_tv);
        logo_iv = findViewById(R.id.logo_iv);
        app_name_tv.setVisibility(View.VISIBLE);
        app_name_tv.setText(getString(R.string.app_name));
        logo_iv.setBackgroundResource(R.drawable.about_image);
        username_et = (EditText) findViewById(R.id.username_et);
        password_et = (EditText) findViewById(R.id.password_et);
        username_et.addTextChangedListener(this);
        password_et.addTextChangedListener(this);
        login_btn = findViewById(R.id.login_btn);
        login_btn.setOnClickListener(this);
        findViewById(R.id.forgotPassword_tv).setOnClickListener(this);
        findViewById(R.id.rigister_tv).setOnClickListener(this);
        input_rl = findViewById(R.id.input_rl);
        bottom_layout = findViewById(R.id.bottom_layout);
        marginTop = DensityUtil.dip2px(this, 200);
        marginTopWhenSoftInput = DensityUtil.dip2px(this, 48);
        root_view = findViewById(R.id.root);
        ViewTreeObserver viewTreeObserver = root_view.getViewTreeObserver();//键盘监听注册
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root_view.getWindowVisibleDisplayFrame(rect);
                // Height of the root view hidden below the visible frame; more than 300 px is
                // taken as a shown keyboard, for example 1920 - 1100 = 820.
                int rootInvisibleHeight = root_view.getRootView().getHeight() - rect.bottom;
                if (rootInvisibleHeight > 300) {//如果软件盘弹起
                    // Already compact, so repeated layout passes do not reapply the same changes.
                    if (isShowSoftInput) {
                        return;
                    }
                    logo_iv.setVisibility(View.INVISIBLE);
                    app_name_tv.setVisibility(View.INVISIBLE);
                    bottom_layout.setVisibility(View.INVISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) input_rl.getLayoutParams();
                    layoutParams.topMargin = marginTopWhenSoftInput;
                    input_rl.setLayoutParams(layoutParams);
                    isShowSoftInput = true;
                } else {
                    // The normal layout is restored only while no progress indicator is shown, so
                    // the screen stays compact during a login request.
                    if (isShowSoftInput && !isProgressShow()) {
                        logo_iv.setVisibility(View.VISIBLE);
                        app_name_tv.setVisibility(View.VISIBLE);
                        bottom_layout.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) input_rl.getLayoutParams();
                        layoutParams.topMargin = marginTop;
                        input_rl.setLayoutParams(layoutParams);
                        isShowSoftInput = false;
                    }
                }
            }
        });
        findViewById(R.id.back_to_choose_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_to_choose_iv: //返回到选择登陆方式界面
                startActivity(ChooseLoginActivity_.class);
                finish();
                break;
            case R.id.choose_country_rl: //选择国家
                // Request code 10000 pairs with result code 10001 in onActivityResult, which fills
                // the country name and number.
                startActivityForResult(new Intent(this, ChooseCountryActivity.class), 10000);
                break;
            case R.id.login_btn: //提交登录信息
                String contrycode = choosed_contry_number_tv.getText().toString();
                // Login requires a chosen country code, so an empty code shows a prompt and stops.
                if ("".equals(contrycode)) {
                    PromptUtil.toast(this, getString(R.string.select_contury));
                    return;
                }
                // Drops the first character of the shown code, so a shown "+86" is sent as "86".
                contrycode = contrycode.substring(1, contrycode.length());
                String username = username_et.getText().toString().trim();
                String password = password_et.getText().toString().trim();
                // Checks the trimmed values; the button state only checks untrimmed lengths, so
                // whitespace-only input is caught here.
                if ("".equals(username) || "".equals(password)) {
                    PromptUtil.toast(getApplicationContext(), R.string.input_empty);
                    return;
                }
                // Credentials and country are saved before the request, so onActivityResult can
                // log in again with them when a child returns result 100.
                AppDefault appDefault = new AppDefault();
                appDefault.setUsername(username);
                appDefault.setPassword(password);
                appDefault.setCountry(contrycode);
                presenter.Login(username, password, contrycode);
                // Shown after the request is made; loginSuccess and both loginFailed methods hide
                // it.
                showProgress();
                break;
            case R.id.forgotPassword_tv: //忘记密码
                String phoneNumber = username_et.getText().toString().trim();
                Intent intent = new Intent(this, GetMessageActivity.class);
                intent.putExtra("phoneNumber", phoneNumber);
                String countryCode = choosed_contry_number_tv.getText().toString();
                // The country is passed along only when one was chosen, together with the typed
                // phone number.
                if (!"".equals(countryCode)) {//国家代码不为空就传递过去
                    String countryName = choosed_contry_name_tv.getText().toString();
                    intent.putExtra("countryCode", countryCode);
                    intent.putExtra("countryName", countryName);
                }
                // Request codes 1 and 2 are matched in onActivityResult only when the child
                // returns the same code.
                startActivityForResult(intent, 1);
                break;
            case R.id.rigister_tv: //注册
                startActivityForResult(new Intent(this, RegisterActivity.class), 2);
                break;
        }
    }

    /**
     * Runs after a successful login; the progress indicator is shown again for the initialization
     * service.
     */
    private void loading() {
        showProgress();
        Intent intent = new Intent(this, InitContextIntentService.class);
        intent.putExtra("RECEIVER", new MyResultReceiver(new Handler(), this));
        startService(intent);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        hideProgress();
        MyLogger.kLog().i("login============="+resultCode);
        // Code 200 opens the main screen; any other code shows the wrong-account-or-password
        // toast.
        if (resultCode ==200) {
            jumpToMainAct();
        } else {
            PromptUtil.toast(getApplicationContext(), R.string.account_password_wrong);
        }
    }

    private void jumpToMainAct() {
        // Saves the window size in AppDefault before opening the main screen.
        int windowWidth = PlatformUtil.windowWidth(LoginActivity.this);
        int windowHeight = PlatformUtil.windowHeight(LoginActivity.this);
        AppDefault appDefault = new AppDefault();
        appDefault.setWindowWidth(windowWidth);
        appDefault.setWindowHeight(windowHeight);
        startActivity(MainActivity_.class);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 100 and 200 are checked before any request code, so they apply to whichever
        // child screen returned them.
        if (resultCode == 100) {
            AppDefault appDefault = new AppDefault();
            presenter.Login(appDefault.getUsername(), appDefault.getPassword(), appDefault.getCountry());
        } else if (resultCode == 200) {
            jumpToMainAct();
        } else if ((requestCode == 2 && resultCode == 2)
                || (requestCode == 1 && resultCode == 1)) {
            // data is dereferenced for these request codes; without a username extra nothing is
            // filled in.
            String account = data.getStringExtra("username");
            if (account != null) {
                String password = data.getStringExtra("password");
                String countryName = data.getStringExtra("countryName");
                String countryCode = data.getStringExtra("countryCode");
                password_et.setText(password);
                username_et.setText(account);
                choosed_contry_name_tv.setText(countryName);
                choosed_contry_number_tv.setText(countryCode);
                country_hint_tv.setVisibility(View.INVISIBLE);
                // Puts the cursor at the end of the filled-in account.
                username_et.setSelection(account.length());
            }
        } else if (requestCode == 10000 && resultCode == 10001) {
            String number = data.getStringExtra("number");
            String name = data.getStringExtra("name");
            choosed_contry_name_tv.setText(name);
            // A number of one character or less counts as no code and clears the field, so a later
            // login asks the user to choose a country.
            if (number.length() > 1) {
                choosed_contry_number_tv.setText(number);
            } else {
                choosed_contry_number_tv.setText("");
            }
            country_hint_tv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs for edits in either field; the login button is enabled only when both fields
        // contain text.
        if (username_et.getText().length() > 0 && password_et.getText().length() > 0) {
            login_btn.setEnabled(true);
        } else {
            login_btn.setEnabled(false);
        }
    }

    @Override
    public void loginSuccess() {
        hideProgress();
        // loading shows the progress indicator again right after this hides it, while
        // initialization runs.
        loading();
    }

    @Override
    public void loginFailed(String message) {
        hideProgress();
        PromptUtil.toast(LoginActivity.this, message);
    }

    @Override
    public void loginFailed(int message) {
        hideProgress();
        PromptUtil.toast(LoginActivity.this, message);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns to the login-method chooser and closes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(ChooseLoginActivity_.class);
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            //判断按下的时间是否超过了2秒钟，超过2秒不退出，更新上次退出的时间并发出提醒
            // 否则，允许退出
            long elapsedRealtime = SystemClock.elapsedRealtime();
            if (elapsedRealtime - exitTime > 2000) {
                PromptUtil.toast(getApplicationContext(), R.string.press_to_exit);
                exitTime = elapsedRealtime;
            } else
                finish();
            return true;
        }

        // Any other key gets the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
