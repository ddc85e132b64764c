/*
 * Turns the relative paths used by subclasses into absolute request URLs and adds the device
 * identifier to each request that carries parameters. Each verb override runs
 * dispatchUrlAndParams, which may change the passed RequestParams in place, and then delegates to
 * HttpInterfaceBase. The default base URL joins the HTTPS prefix, server address, domain and API
 * version and passes the result through SocketAddressSwitcher.httpUrl. Subclasses can replace it
 * by overriding getServerAddress. Paging helpers write the page number and page size into a
 * request's parameters.
 */
package com.calrelix.base;

import com.android.volley.socket.SocketAddressSwitcher;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calrelix.deviceinfo.UtilDeviceUUID;

public abstract class HttpInterfaceBaseExt extends HttpInterfaceBase {
    protected static final String SERVER_PREFIX = "https://";
    protected static final String SERVER_ADDRESS = "203.0.113.21";

    private static final String PROJECT_NAME = "";
    private static final String DOMAIN = "/parent";
    private static final String API_VERSION = "/v2";

    /**
     * Parameter names sent to the server; deviceUuid is filled in by dispatchUrlAndParams.
     */
    public static final String PARAM_DEVICE_UUID = "deviceUuid";
    public static final String PARAM_PAGE_NUM = "pageNum";
    public static final String PARAM_PAGE_SIZE = "pageSize";
    public static final String PARAM_SORT_KEYS = "sortKeys";
    public static final String PARAM_SORT_VALUES = "sortValues";

    /**
     * Page size used when a caller passes only a page number.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Hook used for every request URL; the default value is rebuilt on each call, not cached.
     */
    protected String getServerAddress() {
        return getDefaultServerAddress();
    }

    @Override
    protected void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        super.post(dispatchUrlAndParams(url, params), params, responseHandler);
    }

    @Override
    protected void post(String url, AsyncHttpResponseHandler responseHandler) {
        // Overloads without params pass null, so these requests never get the deviceUuid
        // parameter.
        super.post(dispatchUrlAndParams(url, null), responseHandler);
    }

    @Override
    protected void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        super.get(dispatchUrlAndParams(url, params), params, responseHandler);
    }

    @Override
    protected void get(String url, AsyncHttpResponseHandler responseHandler) {
        super.get(dispatchUrlAndParams(url, null), responseHandler);
    }

    @Override
    protected void put(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        super.put(dispatchUrlAndParams(url, params), params, responseHandler);
    }

    @Override
    protected void put(String url, AsyncHttpResponseHandler responseHandler) {
        super.put(dispatchUrlAndParams(url, null), responseHandler);
    }

    @Override
    protected void delete(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        super.delete(dispatchUrlAndParams(url, params), params, responseHandler);
    }

    @Override
    protected void delete(String url, AsyncHttpResponseHandler responseHandler) {
        super.delete(dispatchUrlAndParams(url, null), responseHandler);
    }

    private String dispatchUrlAndParams(String url, RequestParams params) {
        // An existing deviceUuid is kept, so callers can send their own value and the key is not
        // added twice. The caller's RequestParams object is modified and keeps the added entry
        // afterwards.
        if (params != null && !params.has(PARAM_DEVICE_UUID)) {
            params.add(PARAM_DEVICE_UUID, UtilDeviceUUID.getDeviceUUID());
        }

        // No separator is inserted, so url supplies its own leading slash; for "/child/list" the
        // result is the base followed by "/child/list".
        return getServerAddress() + url;
    }

    protected void addPageParams(int pageNum, RequestParams params) {
        // Values are sent as strings: pageNum 3 gives pageNum=3 and pageSize=20. The range is not
        // checked.
        params.add(PARAM_PAGE_NUM, pageNum + "");
        params.add(PARAM_PAGE_SIZE, HttpInterfaceBaseExt.PAGE_SIZE + "");
    }

    protected void addPageParams(int pageNum, int pageSize, RequestParams params) {
        params.add(PARAM_PAGE_NUM, pageNum + "");
        params.add(PARAM_PAGE_SIZE, pageSize + "");
    }

    public static String getDefaultServerAddress() {
        // Static, so code without a client instance can read the same base URL.
        return SocketAddressSwitcher.httpUrl(SERVER_PREFIX + SERVER_ADDRESS + DOMAIN + API_VERSION);
    }
}
