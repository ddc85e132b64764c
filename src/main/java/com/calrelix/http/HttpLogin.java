package com.calrelix.http;

import com.calrelix.ConfigParams;
import com.calrelix.base.HttpInterfaceBaseExt;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Logs the account in. The session the server returns stays with the shared client, so later
 * requests are authorized. It does not relogin on 401 itself, since the relogin calls this class.
 */
public class HttpLogin extends HttpInterfaceBaseExt {

    public void login(String account, String password, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.add(ConfigParams.ACCOUNT_NAME, account);
        params.add(ConfigParams.PASSWORD, password);
        post("/login", params, handler);
    }
}
