/*
 * Builds login parameters and wraps them in a SocketRequest whose listener turns the reply into
 * onLoginListener calls. The request is then handed to NetworkModel's loadDataFromServer.
 */
package com.fennovel.xiaobawang.watches.mvp.login.phone.model;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.mvp.login.phone.presenter.onLoginListener;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.LoginParams;
import com.fennovel.xiaobawang.watches.network.socket.response.LoginResult;

/**
 * model接口的实现类
 */

public class PhoneLoginModelImpl extends NetworkModel implements PhoneLoginModel {

    @Override
    public void Login(String username, String password, String loginType, final onLoginListener listener) {

        LoginParams params = new LoginParams(username, password, loginType);
        SocketRequest<LoginResult> request = new SocketRequest<>(params, new NetworkListener<LoginResult>() {
            @Override
            public void onError(VolleyError error) {
                // Transport errors use the fixed code 100000 and a string resource id, so the
                // int-message overload of failed is called.
                listener.failed(100000, R.string.network_error);
            }

            @Override
            public void onSuccess(LoginResult response) {
                // Only code 0 counts as success; any other code is passed on with the server's
                // desc text.
                switch (response.code) {
                    case 0:
                        listener.success(response);
                        break;
                    default:
                        listener.failed(response.code, response.desc);
                        break;
                }
            }

        });
        loadDataFromServer(request);
    }
}
