/*
 * Wraps the callback-based MyLocationClient.syncTime call for the given terminal, user key and
 * user id as an RxJava Single that yields one string. The request is started each time the Single
 * is subscribed.
 */
package com.fennovel.xiaobawang.watches.mvp.reai;

import com.fennovel.xiaobawang.watches.mvp.location.LocationCallBack;
import com.fennovel.xiaobawang.watches.mvp.location.MyLocationClient;
import com.fennovel.xiaobawang.watches.network.socket.response.LocationResult;

import rx.Single;
import rx.SingleSubscriber;

public class SyncTimeObservable  implements Single.OnSubscribe<String> {

    private String terminalid;
    private String userkey;
    private String userid;

    public SyncTimeObservable(String terminalid,String userkey,String userid) {

        this.terminalid = terminalid;

        this.userkey = userkey;

        this.userid = userid;
    }

    @Override
    public void call(final SingleSubscriber<? super String> singleSubscriber) {
        MyLocationClient.syncTime(new LocationCallBack() {
            @Override
            public void onReceiveLocation(int state, LocationResult.Data data) {
                // Only state 102 counts as success and yields a fixed text. Any other state fails
                // with the state in the message, and the subscriber is unsubscribed either way.
                if (state == 102)
                {
                    singleSubscriber.onSuccess("已关机");
                }
                else
                {
                    singleSubscriber.onError(new IllegalStateException("Sync time state " + state));
                }
                singleSubscriber.unsubscribe();
            }
        },userkey,userid,terminalid);
    }
}
