/*
 * Sends the two WX follow-up requests, new registration and binding to an existing account,
 * through the inherited loadDataFromServer. Both read the WX nickname and user id from AppDefault
 * and send them with the fixed string "1", the country code and the phone. Each reply or error is
 * mapped to one OnWXRegistListener callback.
 */
package com.fennovel.xiaobawang.watches.mvp.login.wx.model;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.mvp.login.wx.presenter.OnWXRegistListener;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.BindUserRelationParams;
import com.fennovel.xiaobawang.watches.network.socket.request.LoginOtherUpdateParams;
import com.fennovel.xiaobawang.watches.network.socket.response.LoginOtherResult;

public class WXRegistModelImpl extends NetworkModel implements WXRegistModel {
    AppDefault appDefault = new AppDefault();

    @Override
    public void newRegist(String phone, String countryCode, final OnWXRegistListener listener) {
        LoginOtherUpdateParams params = new LoginOtherUpdateParams(appDefault.getConstWXUserNickName(), appDefault.getWXUserid(),"1",countryCode,phone);
        loadDataFromServer(new SocketRequest(params, new NetworkListener<LoginOtherResult>() {
            @Override
            public void onSuccess(LoginOtherResult result) {

                // Any reply that arrives is passed on as a success, whatever its code; only a
                // transport error reaches registError.
                listener.registSuccess(result);
            }

            @Override
            public void onError(VolleyError e) {
                listener.registError();
            }
        }));
    }

    @Override
    public void oldBind(final String phone, final String countryCode, String password, final OnWXRegistListener listener) {
        BindUserRelationParams params = new BindUserRelationParams(appDefault.getConstWXUserNickName(),appDefault.getWXUserid(),"1",countryCode,phone,password);
        loadDataFromServer(new SocketRequest(params, new NetworkListener<LoginOtherResult>() {
            @Override
            public void onError(VolleyError e) {
                // Transport failures and rejected replies go to the same callback but carry
                // different string resources, so a connection problem can be told apart from a
                // nonzero code.
                listener.bindtError(R.string.app_no_connection);
            }

            @Override
            public void onSuccess(LoginOtherResult result) {
                // Code 0 is the only accepted bind reply; any other code is reported as a wrong
                // account or password.
                if (result.code==0){
                    listener.bindSuccess(result);
                }else {
                    listener.bindtError(R.string.account_password_wrong);
                }
            }
        }));
    }
}
