/*
 * Adds one automatic re-login on HTTP 401. Each request override wraps the caller's handler in a
 * ResponseHandlerProxy that remembers the URL, params and method, then hands the request to the
 * superclass. On a 401 with a stored account, the proxy logs in with the stored password. If that
 * succeeds, it sends the same request once more through the superclass with the caller's handler;
 * otherwise the caller gets the failure.
 */
package com.calrelix.base;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calrelix.auth.AuthConfig;
import com.calrelix.auth.AuthManager;
import com.calrelix.http.HttpLogin;

import cz.msebera.android.httpclient.Header;

public class HttpInterfaceBaseAutoLogin extends HttpInterfaceBaseExt {


    /**
     * Overloads with params pass them to the proxy; the two-argument forms use the constructor
     * that leaves mRequestParams null, which later selects the matching replay overload.
     */
    @Override
    protected void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        super.post(url, params, new ResponseHandlerProxy(responseHandler, url, params, RequestType.POST));
    }

    @Override
    protected void post(String url, AsyncHttpResponseHandler responseHandler) {
        super.post(url, new ResponseHandlerProxy(responseHandler, url, RequestType.POST));
    }

    @Override
    protected void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        super.get(url, params, new ResponseHandlerProxy(responseHandler, url, params, RequestType.GET));
    }

    @Override
    protected void get(String url, AsyncHttpResponseHandler responseHandler) {
        super.get(url, new ResponseHandlerProxy(responseHandler, url, RequestType.GET));
    }

    @Override
    protected void put(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        super.put(url, params, new ResponseHandlerProxy(responseHandler, url, params, RequestType.PUT));
    }

    @Override
    protected void put(String url, AsyncHttpResponseHandler responseHandler) {
        super.put(url, new ResponseHandlerProxy(responseHandler, url, RequestType.PUT));
    }

    @Override
    protected void delete(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        super.delete(url, params, new ResponseHandlerProxy(responseHandler, url, params, RequestType.DELETE));
    }

    @Override
    protected void delete(String url, AsyncHttpResponseHandler responseHandler) {
        super.delete(url, new ResponseHandlerProxy(responseHandler, url, RequestType.DELETE));
    }


    /**
     * Tells the proxy which superclass method to call when it replays a request.
     */
    public enum RequestType {
        POST,
        GET,
        PUT,
        DELETE;
    }

    private class ResponseHandlerProxy extends AsyncHttpResponseHandler {//HTTP接口代理，检测到返回401时，重新登录，并重新发送请求
        //处理HTTP结果的句柄
        private AsyncHttpResponseHandler mResponseHandler;

        //请求的URL
        private String mUrl;

        //API的请求参数
        private RequestParams mRequestParams;

        //HTTP请求的类型
        private RequestType mRequestType;

        public ResponseHandlerProxy(AsyncHttpResponseHandler responseHandler, String url, RequestType requestType) {
            mResponseHandler = responseHandler;
            mUrl = url;
            mRequestType = requestType;
        }

        /**
         * Keeps a reference to the same RequestParams object, so any change made to it before a
         * 401 arrives changes what is re-sent.
         */
        public ResponseHandlerProxy(AsyncHttpResponseHandler responseHandler, String url, RequestParams requestParams, RequestType requestType) {
            mResponseHandler = responseHandler;
            mUrl = url;
            mRequestType = requestType;
            mRequestParams = requestParams;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            mResponseHandler.onSuccess(statusCode, headers, responseBody);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // The account is read when the failure arrives, so it reflects anything stored since
            // the request was sent, such as an account set by registration or logout.
            String account = AuthManager.getInstance().getAccount("");//存储中的账号
            if (TextUtils.isEmpty(account)) {//如果没有账号可以重新登录，所以就响应错误
                mResponseHandler.onFailure(statusCode, headers, responseBody, error);
                return;
            }
            // Uses the stored password if there is one, else the default password given to
            // registered accounts.
            String password = AuthManager.getInstance().getPassword(AuthConfig.DEFAULT_PASSWORD);
            // Only 401 triggers a re-login; every other status goes straight to the caller in the
            // else branch.
            if (statusCode == 401) {
                new HttpLogin().login(account, password, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int loginStatusCode, Header[] loginHeaders, byte[] loginResponseBody) {

                        // The replay goes to the superclass overloads with the caller's original
                        // handler, so it is not wrapped again. The caller sees only the replay's
                        // result, never the first 401.
                        switch (mRequestType) {
                            // Because the replay goes through the superclass, a second 401 reaches
                            // the caller as a plain failure with no further login attempt.
                            case POST:
                                if (mRequestParams != null) {
                                    HttpInterfaceBaseAutoLogin.super.post(mUrl, mRequestParams, mResponseHandler);
                                } else {
                                    HttpInterfaceBaseAutoLogin.super.post(mUrl, mResponseHandler);
                                }
                                break;
                            case GET:
                                if (mRequestParams != null) {
                                    HttpInterfaceBaseAutoLogin.super.get(mUrl, mRequestParams, mResponseHandler);
                                } else {
                                    HttpInterfaceBaseAutoLogin.super.get(mUrl, mResponseHandler);
                                }
                                break;
                            case PUT:
                                if (mRequestParams != null) {
                                    HttpInterfaceBaseAutoLogin.super.put(mUrl, mRequestParams, mResponseHandler);
                                } else {
                                    HttpInterfaceBaseAutoLogin.super.put(mUrl, mResponseHandler);
                                }
                                break;
                            case DELETE:
                                if (mRequestParams != null) {
                                    HttpInterfaceBaseAutoLogin.super.delete(mUrl, mRequestParams, mResponseHandler);
                                } else {
                                    HttpInterfaceBaseAutoLogin.super.delete(mUrl, mResponseHandler);
                                }
                                break;
                        }
                    }

                    @Override
                    public void onFailure(int loginStatusCode, Header[] loginHeaders, byte[] loginResponseBody, Throwable loginError) {
                        // The caller sees the login's status, headers and body, not those of the
                        // original 401.
                        mResponseHandler.onFailure(loginStatusCode, loginHeaders, loginResponseBody, loginError);
                    }
                });
            } else {
                // Failures other than 401 are forwarded unchanged.
                mResponseHandler.onFailure(statusCode, headers, responseBody, error);
            }
        }


    }
}
