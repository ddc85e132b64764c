/*
 * Drives WX login for a view. start checks that the com.tencent.mm package is installed and runs
 * the OauthService authorization; only a true result asks WXLoginModelImpl to log in, with this
 * presenter as the listener. The model's callback then either stores the session in AppDefault and
 * UserDefault or calls successLogin(false) without storing anything. attachView can swap the view,
 * which every later callback then uses.
 */
package com.fennovel.xiaobawang.watches.mvp.login.wx.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.mvp.login.wx.OauthService;
import com.fennovel.xiaobawang.watches.mvp.login.wx.model.WXLoginModelImpl;
import com.fennovel.xiaobawang.watches.mvp.login.wx.model.WxLoginModel;
import com.fennovel.xiaobawang.watches.mvp.login.wx.view.WXLoginView;
import com.fennovel.xiaobawang.watches.network.socket.response.LoginOtherResult;

import common.utils.PlatformUtil;

import rx.functions.Action1;

public class LoginPresenter implements Presenter, OnWXLoginListener {

    Activity activity;
    WxLoginModel model;
    WXLoginView view;
    NetworkModel networkModel =new NetworkModel();
    private static int LOGIN_WX = 1;

    UserDefault userDefault;

    AppDefault appDefault = new AppDefault();

    public LoginPresenter(Activity activity, WXLoginView view) {
        this.activity = activity;
        this.view = view;
        model = new WXLoginModelImpl();
    }

    public void attachView(WXLoginView view) {
        this.view = view;
    }

    @Override
    public void start() {
        // startLogin is shown before the install check, so the view receives it even when the flow
        // ends at once with loginError.
        view.startLogin();
        if (PlatformUtil.isAvilible(activity, "com.tencent.mm")) {
            // 鉴权
            new OauthService().doOauthVerifyWX(activity).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    // A false authorization result is reported the same way as a server login
                    // error, through waitLongTime.
                    if(aBoolean) {
                        model.login(activity, LoginPresenter.this);
                    } else  {
                        view.waitLongTime();
                    }
                }
            });
        }else{
            view.loginError("请下载安装微信并注册后再次尝试");
        }
    }

    @Override
    public void loginSuccess(LoginOtherResult result) {
        loginWXSuccess(result);
    }

    @Override
    public void loginError() {
        view.waitLongTime();
    }


    private void loginWXSuccess(LoginOtherResult result) {
        // Type 0, or type 3 with an empty phone, yields successLogin(false) and leaves stored
        // state untouched; any other numeric type, e.g. 1, saves the session. A non-numeric type
        // makes parseInt throw NumberFormatException.
        if (Integer.parseInt(result.result.type) == 0 || (Integer.parseInt(result.result.type)==3 && TextUtils.isEmpty(result.result.phone))) {
            view.successLogin(false);
        }else {
            appDefault.setUserid(result.result.userid);
            appDefault.setUserkey(result.result.userkey);
            appDefault.setProducts(result.result.products);
            // UserDefault is keyed by the returned user id, so the full result is stored per user.
            userDefault = new UserDefault(result.result.userid);
            userDefault.setLoginOtherResult(result);
            appDefault.setUsername(result.result.username);
            appDefault.setApiUsername(result.result.username);
            appDefault.setWXLoginType(Integer.parseInt(result.result.type));
            view.successLogin(true);
        }
    }

    private static int LOGIN_QQ = 2;
    private static int LOGIN_ZFB = 3;
}
