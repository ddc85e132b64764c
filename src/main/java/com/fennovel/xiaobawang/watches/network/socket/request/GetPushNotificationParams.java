/*
 * Parameters for getpushnotification with only the user's key and id, passed as userkey then
 * userid. Replies are typed as GetPushNotificationResult.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.GetPushNotificationResult;

import java.lang.reflect.Type;

public class GetPushNotificationParams extends BasicParams {
    private String userid;
    private String userkey;
    public GetPushNotificationParams(String userkey, String userid) {
        super("getpushnotification");
        this.userkey = userkey;
        this.userid = userid;
    }
    @Override
    public Type getResponsePojo() {
        return GetPushNotificationResult.class;
    }
}
