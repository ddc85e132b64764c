/*
 * Base model that sends Volley and socket requests through application-wide queues only when the
 * network check passes. Each request is tagged with this instance, so onStop cancels just this
 * model's pending work. When offline, the request's error path gets a NoConnectionError instead of
 * the request being queued.
 */
package com.fennovel.xiaobawang.watches.mvp;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.fennovel.xiaobawang.watches.component.MyApplication;
import com.fennovel.xiaobawang.watches.network.SocketRequest;

import common.utils.NetUtil;

public class NetworkModel {
    private RequestQueue httpRequestQueue;
    private RequestQueue socketRequestQueue;

    public void loadDataFromServer(Request request) {
        // Each queue is fetched lazily from MyApplication on the first online request and then
        // reused.
        if (NetUtil.checkNet(MyApplication.getInstance())) {
            if (httpRequestQueue == null) {
                httpRequestQueue = MyApplication.getInstance().getHttpRequestQueue();
            }
            request.setTag(this);
            httpRequestQueue.add(request);
        } else {
            request.deliverError(new NoConnectionError());
        }
    }

    public void loadDataFromServer(SocketRequest request) {
        if (NetUtil.checkNet(MyApplication.getInstance())) {
            if (socketRequestQueue == null) {
                socketRequestQueue = MyApplication.getInstance().getSocketRequestQueue();
            }
            request.setTag(this);
            socketRequestQueue.add(request);
        } else {
            request.deliverError(new NoConnectionError());
        }
    }

    public void onStop() {
        // A queue stays null until a request has gone out while online, hence the null checks;
        // cancelAll(this) matches the tag set when loading.
        if (httpRequestQueue != null) {
            httpRequestQueue.cancelAll(this);
        }

        if (socketRequestQueue != null) {
            socketRequestQueue.cancelAll(this);
        }
    }
}
