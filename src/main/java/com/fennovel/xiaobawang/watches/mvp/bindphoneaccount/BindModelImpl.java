/*
 * Sends a bind request over the socket layer, built from the stored user identity, a country code,
 * an account and a password. It turns the reply into one callback on the supplied listener. A
 * network error becomes a string-resource failure. A reply code of 0 becomes success with the
 * whole result, and any other code hands the server's desc text back as the failure message.
 */
package com.fennovel.xiaobawang.watches.mvp.bindphoneaccount;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.BindUserRelationSetParams;
import com.fennovel.xiaobawang.watches.network.socket.response.LoginOtherResult;

public class BindModelImpl extends NetworkModel implements Bindmodel{

    @Override
    public void bindPhoneAccount(String userid, String userkey, String wxUserid, String countryCode, String account,
                                 String password, final onBindPhoneAccountListener listener) {
        BindUserRelationSetParams params = new BindUserRelationSetParams(userid, userkey, wxUserid, countryCode, account,
                password
        );
        // The listener is final so that the anonymous callback can reach it once the reply
        // arrives.
        loadDataFromServer(new SocketRequest(params, new NetworkListener<LoginOtherResult>() {
            @Override
            public void onError(VolleyError e) {
                listener.failed(R.string.network_error);
            }

            @Override
            public void onSuccess(LoginOtherResult result) {
                // Only code 0 counts as success; for example, code 1 yields failed(result.desc).
                if (result.code == 0) {
                    listener.success(result);
                } else {
                    listener.failed(result.desc);
                }
            }
        }));
    }
}
