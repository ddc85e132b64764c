/*
 * Sends a login request built from the WX nickname and user id cached in AppDefault, and reports
 * the outcome to an OnWXLoginListener. The request goes through the inherited loadDataFromServer
 * as a SocketRequest, and the anonymous NetworkListener turns each reply or error into one
 * listener call.
 */
package com.fennovel.xiaobawang.watches.mvp.login.wx.model;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.mvp.login.wx.presenter.OnWXLoginListener;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.LoginOtherParams;
import com.fennovel.xiaobawang.watches.network.socket.response.LoginOtherResult;

public class WXLoginModelImpl extends NetworkModel implements WxLoginModel {
    AppDefault appDefault = new AppDefault();


    @Override
    public void login(Activity activity, final OnWXLoginListener listener) {
        LoginOtherParams params = new LoginOtherParams(appDefault.getConstWXUserNickName(), appDefault.getWXUserid(), 1);
        loadDataFromServer(new SocketRequest(params, new NetworkListener<LoginOtherResult>() {
            @Override
            public void onError(VolleyError e) {
                e.printStackTrace();
                listener.loginError();
            }

            @Override
            public void onSuccess(LoginOtherResult result) {
                // A reply counts as success only when code is 0 and result is non-null, so
                // loginSuccess receivers can dereference result.result. Every other reply ends in
                // loginError, the same as a transport error.
                if (result.code == 0 && result.result != null){
                    listener.loginSuccess(result);
                }else{
                    listener.loginError();
                }
            }
        }));
    }
}
