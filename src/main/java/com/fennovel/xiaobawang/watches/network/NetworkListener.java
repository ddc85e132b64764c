/*
 * Callback pair through which requests report a parsed result or a Volley error.
 */
package com.fennovel.xiaobawang.watches.network;

import com.android.volley.VolleyError;

/**
 * 网络请求回调
 */
public interface NetworkListener<T> {

    void onSuccess(T response);

    void onError(VolleyError error);

}
