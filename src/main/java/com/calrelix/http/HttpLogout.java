package com.calrelix.http;

import com.calrelix.base.HttpInterfaceBaseExt;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Ends the session of the logged-in account on the server.
 */
public class HttpLogout extends HttpInterfaceBaseExt {

    public void logout(AsyncHttpResponseHandler handler) {
        post("/logout", handler);
    }
}
