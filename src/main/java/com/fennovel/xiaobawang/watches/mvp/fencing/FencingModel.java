/*
 * Fetches the fencing list for a user key and terminal id over the socket network and exposes it
 * as an RxJava Observable. The blocking request and the parsing run on the io scheduler, and the
 * one result or error is delivered on the Android main thread.
 */
package com.fennovel.xiaobawang.watches.mvp.fencing;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.socket.SocketClient;
import com.android.volley.socket.SocketNetwork;
import com.fennovel.xiaobawang.watches.network.Parser;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.FencingListParams;
import com.fennovel.xiaobawang.watches.network.socket.response.FencingListResult;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FencingModel {

    public Observable<FencingListResult> getFencings(final String userkey, final String terminalid, final Context context) {
        // Obtained when getFencings is called rather than at subscription, so one network object
        // serves every subscription to the returned Observable.
        final SocketNetwork socketNetwork = SocketClient.initSocketNetwork(context);
        return Observable.create(new Observable.OnSubscribe<FencingListResult>() {
            @Override
            public void call(Subscriber<? super FencingListResult> subscriber) {
                FencingListResult fencingListResult = null;
                Throwable error = null;
                try {
                    FencingListParams fencingListParams = new FencingListParams(userkey, terminalid);

                    SocketRequest request = new SocketRequest(fencingListParams, null);
                    // Blocks the io thread until the socket reply arrives; each subscription sends
                    // a fresh request because the work sits inside Observable.create.
                    NetworkResponse response = socketNetwork.performRequest(request);

                    fencingListResult = Parser.parse(response, FencingListResult.class);

                } catch (Exception e) {
                    e.printStackTrace();
                    error = e;
                }
                if (fencingListResult !=null){
                    subscriber.onNext(fencingListResult);
                    subscriber.onCompleted();
                }else {
                    // A null parse result with no exception still ends in onError, so a subscriber
                    // gets either one value then completion, or one error.
                    subscriber.onError(error != null ? error : new IllegalStateException("No fencing list result"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
