/*
 * Extends Volley's StringRequest, replacing only the headers sent and the way the response body
 * becomes a string.
 */
package com.fennovel.xiaobawang.watches.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 百度 API 商店请求：GET，请求头带 apikey，响应按 UTF-8 解码
 */
public class BaiduApiRequest extends StringRequest {

    public BaiduApiRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map on each call, holding the apikey header and nothing else.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("apikey", "YOUR_APIKEY");
        return headers;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Any charset named in the response headers is ignored and the bytes are always read as
        // UTF-8, while the cache entry still follows the server's cache headers through
        // HttpHeaderParser.
        return Response.success(new String(response.data, Charset.forName("UTF-8")), HttpHeaderParser.parseCacheHeaders(response));
    }
}
