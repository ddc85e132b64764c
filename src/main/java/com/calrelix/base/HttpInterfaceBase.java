/*
 * Base for the app's HTTP API classes. All instances share one static AsyncHttpClient, created by
 * the first constructor with a scheme registry for plain and TLS sockets. Every request method
 * wraps the caller's handler in ResponseHandlerProxy before sending. So each response, whether
 * success or failure, first updates TimeManager from its headers and then reaches the caller.
 */
package com.calrelix.base;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.calrelix.auth.TimeManager;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpVersion;
import cz.msebera.android.httpclient.conn.scheme.PlainSocketFactory;
import cz.msebera.android.httpclient.conn.scheme.Scheme;
import cz.msebera.android.httpclient.conn.scheme.SchemeRegistry;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.params.HttpProtocolParams;

public abstract class HttpInterfaceBase {

    /**
     * Static and shared by every subclass instance; because of the null check in the constructor,
     * getSchemeRegistry is applied only once per process.
     */
    protected static AsyncHttpClient mAsyncHttpClient;

    public HttpInterfaceBase() {
        if (mAsyncHttpClient == null) {
            mAsyncHttpClient = new AsyncHttpClient(getSchemeRegistry());
        }
    }

    /**
     * Any exception yields null, which the constructor passes to AsyncHttpClient unchanged.
     */
    public static SchemeRegistry getSchemeRegistry() {
        try {
            // 使用系统默认的证书校验和主机名校验
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 10 * 1000); // 设置连接超时
            HttpConnectionParams.setSoTimeout(params, 10 * 1000); // 设置socket超时
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            SchemeRegistry registry = new SchemeRegistry();
            // The port given here is used when a URL names none: 80 for http and 443 for https.
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            return registry;
        } catch (Exception e) {
            return null;
        }
    }

    protected void post(String pUrl, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // Wrapping happens before sending so TimeManager sees every response; the URL and params
        // are then logged at error level under the tag httpreq.
        responseHandler = new ResponseHandlerProxy(responseHandler);
        mAsyncHttpClient.post(pUrl, params, responseHandler);
        Log.e("httpreq", "pUrl ====================" + pUrl + "/" + params.toString());
    }

    protected void post(String pUrl, AsyncHttpResponseHandler responseHandler) {
        responseHandler = new ResponseHandlerProxy(responseHandler);
        mAsyncHttpClient.post(pUrl, responseHandler);
        Log.e("httpreq", "pUrl ====================" + pUrl);
    }

    protected void get(String getUrl, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        responseHandler = new ResponseHandlerProxy(responseHandler);
        mAsyncHttpClient.get(getUrl, params, responseHandler);
        Log.e("httpreq", "pUrl ====================" + getUrl + "/" + params.toString());
    }

    protected void get(String getUrl, AsyncHttpResponseHandler responseHandler) {
        responseHandler = new ResponseHandlerProxy(responseHandler);
        mAsyncHttpClient.get(getUrl, responseHandler);
        Log.e("httpreq", "pUrl ====================" + getUrl);
    }

    /**
     * put and delete wrap the handler the same way but do not log the request.
     */
    protected void put(String url, AsyncHttpResponseHandler responseHandler) {
        responseHandler = new ResponseHandlerProxy(responseHandler);
        mAsyncHttpClient.put(url, responseHandler);
    }

    protected void put(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        responseHandler = new ResponseHandlerProxy(responseHandler);
        mAsyncHttpClient.put(url, params, responseHandler);
    }

    protected void delete(String url, AsyncHttpResponseHandler responseHandler) {
        responseHandler = new ResponseHandlerProxy(responseHandler);
        mAsyncHttpClient.delete(url, responseHandler);
    }

    protected void delete(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        responseHandler = new ResponseHandlerProxy(responseHandler);
        mAsyncHttpClient.delete(url, params, responseHandler);
    }

    /**
     * Decodes the body with the library's default charset only for logging; decoding errors are
     * printed and swallowed, so logging cannot break the failure path.
     */
    private void print(int statusCode, byte[] responseBody) {
        try {
            String content = TextHttpResponseHandler.getResponseString(responseBody, AsyncHttpResponseHandler.DEFAULT_CHARSET);
            Log.i("httpinterface", "statusCode = " + statusCode + "; response = " + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on both outcomes: first the time update, then the caller's handler. Failure bodies are
     * logged; success bodies are not. Start, finish, progress, retry and cancel pass straight on.
     */
    private class ResponseHandlerProxy extends AsyncHttpResponseHandler {
        /**
         * The caller's handler. Its own onSuccess and onFailure are called directly, so any
         * byte-to-text conversion done by a subclass such as TextHttpResponseHandler still
         * happens.
         */
        private AsyncHttpResponseHandler mResponseHandler;

        public ResponseHandlerProxy(AsyncHttpResponseHandler responseHandler) {
            mResponseHandler = responseHandler;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The time is updated before the caller runs, so a handler that reads
            // TimeManager.getCurrentTime already sees the correction from this response.
            TimeManager.getInstance().updateTime(headers);
            mResponseHandler.onSuccess(statusCode, headers, responseBody);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Headers may be null on a network error; updateTime then returns early.
            TimeManager.getInstance().updateTime(headers);
            print(statusCode, responseBody);
            mResponseHandler.onFailure(statusCode, headers, responseBody, error);
        }

        @Override
        public void onStart() {
            mResponseHandler.onStart();
        }

        @Override
        public void onFinish() {
            mResponseHandler.onFinish();
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            mResponseHandler.onProgress(bytesWritten, totalSize);
        }

        @Override
        public void onRetry(int retryNo) {
            mResponseHandler.onRetry(retryNo);
        }

        @Override
        public void onCancel() {
            mResponseHandler.onCancel();
        }
    }

}
