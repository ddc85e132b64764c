/*
 * Holds a user key, user id, terminal id and imei under the "queryfriend" tag; getResponsePojo
 * reports QueryFriendResult.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.QueryFriendResult;

import java.lang.reflect.Type;

public class QueryFriendParams extends BasicParams {

    private String userkey;
    private String userid;
    private String terminalid;
    private String imei;

    /**
     * Takes userid first even though userkey is declared first. The body assigns by name, so only
     * the parameter order matters to callers.
     */
    public QueryFriendParams(String userid, String userkey, String terminalid, String imei) {
        super("queryfriend");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.imei = imei;
    }

    @Override
    public Type getResponsePojo() {
        return QueryFriendResult.class;
    }
}
