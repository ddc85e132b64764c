/*
 * Checks the view's input, then passes it to the bind model along with the user id, user key and
 * getWXUserid value held in AppDefault. The presenter is also that model's listener. On success it
 * writes the returned identity into AppDefault and into a per-user UserDefault before telling the
 * view. Failures of either kind are forwarded to the view unchanged.
 */
package com.fennovel.xiaobawang.watches.mvp.bindphoneaccount;

import android.text.TextUtils;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserDefault;
import com.fennovel.xiaobawang.watches.network.socket.response.LoginOtherResult;

public class Presenter implements onBindPhoneAccountListener {
    BindPhoneAccountView view;
    Bindmodel bindmodel;
    AppDefault appDefault;

    public Presenter(BindPhoneAccountView view) {
        this.view = view;
        this.appDefault = new AppDefault();
        bindmodel = new BindModelImpl();
    }

    public void bindPhoneAccount() {
        // When any field is empty, only one message is shown, checked in the order country code,
        // account, password. For example, an empty account with an empty password gives
        // input_your_number.
        if (TextUtils.isEmpty(view.getAccount()) || TextUtils.isEmpty(view.getCountryCode()) ||
                TextUtils.isEmpty(view.getPassword())) {
            if (TextUtils.isEmpty(view.getCountryCode())) {
                view.bindFailed(R.string.login_choice_country);
            } else if(TextUtils.isEmpty(view.getAccount())){
                view.bindFailed(R.string.input_your_number);
            } else {
                view.bindFailed(R.string.login_input_password);
            }
        } else {
            bindmodel.bindPhoneAccount(appDefault.getUserid(), appDefault.getUserkey(), appDefault.getWXUserid(),
                    view.getCountryCode(), view.getAccount(),
                    view.getPassword(),
                    this);
        }
    }

    @Override
    public void success(LoginOtherResult result) {
        // The type arrives as a string and is parsed to an int. A non-numeric value throws here,
        // before any other field is saved or the view hears back.
        appDefault.setWXLoginType(Integer.parseInt(result.result.type));
        appDefault.setUsername(result.result.username);
        appDefault.setUserid(result.result.userid);
        appDefault.setUserkey(result.result.userkey);
        appDefault.setProducts(result.result.products);
        appDefault.setApiUsername(result.result.username);
        appDefault.setLoginByWX(true);
        // The full result is also kept in a store keyed by the new user id, which AppDefault
        // already holds by this point.
        UserDefault userDefault = new UserDefault(result.result.userid);
        userDefault.setLoginOtherResult(result);
        view.bindSuccess(result);
    }

    @Override
    public void failed(String message) {
        view.bindFailed(message);
    }

    @Override
    public void failed(int strRes) {
        view.bindFailed(strRes);
    }
}
