/*
 * Handles the step after WX login where the user either registers a new account or binds an
 * existing one. start reads getRegistType from BindPhoneView to pick the path, checks the view's
 * fields, and hands them to WXRegistModelImpl with this presenter as the listener. The success
 * callbacks write the returned user id, key, products and API username into AppDefault and store
 * the whole result in a UserDefault keyed by that user id before telling the view.
 */
package com.fennovel.xiaobawang.watches.mvp.login.wx.presenter;

import android.text.TextUtils;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserDefault;
import com.fennovel.xiaobawang.watches.mvp.login.wx.model.WXRegistModel;
import com.fennovel.xiaobawang.watches.mvp.login.wx.model.WXRegistModelImpl;
import com.fennovel.xiaobawang.watches.mvp.login.wx.view.BindPhoneView;
import com.fennovel.xiaobawang.watches.network.socket.response.LoginOtherResult;

public class WXRegisterPresenter implements Presenter,OnWXRegistListener {

    BindPhoneView view;
    WXRegistModel model;

    public WXRegisterPresenter(BindPhoneView view) {
        this.view = view;
        model = new WXRegistModelImpl();
    }

    @Override
    public void start() {
        if (view.getRegistType()) {
            bindOldAccount();
        }else {
            wxRegist();
        }
    }

    @Override
    public void registSuccess(LoginOtherResult result) {
        AppDefault ad = new AppDefault();
        ad.setUserid(result.result.userid);
        ad.setUserkey(result.result.userkey);
        ad.setLoginByWX(true);
        // A new registration always stores login type 500, while bindSuccess stores the type
        // parsed from the reply.
        ad.setWXLoginType(500);
        ad.setProducts(""+result.result.products);
        ad.setApiUsername(result.result.username);
        new UserDefault(result.result.userid ).setLoginOtherResult(result);
        view.wxRegistSuccess(true);
    }

    @Override
    public void registError() {
        view.wxRegistSuccess(false);
    }

    @Override
    public void bindSuccess(LoginOtherResult result) {
        AppDefault ad = new AppDefault();
        ad.setUserid(result.result.userid);
        ad.setUserkey(result.result.userkey);
        ad.setUsername(result.result.username);
        ad.setWXLoginType(Integer.parseInt(result.result.type));
        ad.setLoginByWX(true);
        ad.setProducts(""+result.result.products);
        ad.setApiUsername(result.result.username);
        new UserDefault(result.result.userid ).setLoginOtherResult(result);
        view.bindOldAccountSuccess(true);
    }

    @Override
    public void bindtError(int messageId) {
        view.bindOldAccountSuccess(false);
    }

    /**
     * 新用户注册
     */
    public void wxRegist(){
        // Country code is checked before phone, so when both are empty the user sees the
        // choose-country message; a filled phone with no country also gives that message.
        if (!TextUtils.isEmpty(view.getPhoneNumber())&&!TextUtils.isEmpty(view.getCountryCode())) {
            model.newRegist(view.getPhoneNumber(), view.getCountryCode(), this);
        }else if (TextUtils.isEmpty(view.getCountryCode())) {
            view.showMessage(R.string.login_choice_country);
        }else {
            view.showMessage(R.string.input_your_number);
        }
    }

    /**
     * 绑定已有账号
     */
    public void bindOldAccount(){
        // Missing fields are reported one at a time in the order country code, phone, password.
        // Only the first empty one is shown, and nothing is sent until all three are filled.
        if (!TextUtils.isEmpty(view.getPhoneNumber())&&!TextUtils.isEmpty(view.getCountryCode())&&!TextUtils.isEmpty(view.getPassword())) {
            model.oldBind(view.getPhoneNumber(), view.getCountryCode(), view.getPassword(), this);
        }else if (TextUtils.isEmpty(view.getCountryCode())){
            view.showMessage(R.string.login_choice_country);
        }else if (TextUtils.isEmpty(view.getPhoneNumber())){
            view.showMessage(R.string.input_your_number);
        }else {
            view.showMessage(R.string.login_input_password);
        }
    }
}
