/*
 * Links the login view to the model. It passes itself to the model as the listener, saves the
 * returned account fields in AppDefault on success and forwards failures to the view.
 */
package com.fennovel.xiaobawang.watches.mvp.login.phone.presenter;

import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.mvp.login.phone.PhoneloginView;
import com.fennovel.xiaobawang.watches.mvp.login.phone.model.PhoneLoginModel;
import com.fennovel.xiaobawang.watches.mvp.login.phone.model.PhoneLoginModelImpl;
import com.fennovel.xiaobawang.watches.network.socket.response.LoginResult;

/**
 * Presenter
 */

public class Presenter implements onLoginListener {
    PhoneloginView view;
    PhoneLoginModel model;
    AppDefault appDefault;

    public Presenter(PhoneloginView view) {
        this.view = view;
        model = new PhoneLoginModelImpl();
        appDefault = new AppDefault();
    }

    public void Login(String username, String password, String loginType) {
        model.Login(username, password, loginType, this);
        // The username is saved right after the request starts, before any reply and whether or
        // not the login succeeds.
        appDefault.setUsername(username);
    }

    @Override
    public void success(LoginResult response) {
        appDefault.setUserid(response.result.userid);
        appDefault.setUserkey(response.result.userkey);
        appDefault.setProducts(response.result.products);
        appDefault.setDisplayUsername(response.result.nickname);
        appDefault.setApiUsername(response.result.username);
        // The fields are stored before the view is told, so they can be read inside loginSuccess.
        view.loginSuccess();
    }

    @Override
    public void failed(int code, String message) {
        // The code is dropped; the view gets only the message.
        view.loginFailed(message);
    }

    @Override
    public void failed(int code, int message) {
        view.loginFailed(message);
    }
}
