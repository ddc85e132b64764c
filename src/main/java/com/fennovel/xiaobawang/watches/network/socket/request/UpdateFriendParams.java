/*
 * Packs an updatefriend request that sets the relation for a friend id on a terminal, and also
 * sends an IMEI string.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class UpdateFriendParams extends BasicParams{
    private String userkey;
    private String userid;
    private String terminalid;
    private String imei;
    private String friendid;
    private String relation;

    /**
     * Takes userid before userkey, unlike most requests in this package, so positional callers
     * must not swap them.
     */
    public UpdateFriendParams(String userid, String userkey, String terminalid, String imei, String friendid, String relation) {
        super("updatefriend");
        this.userid = userid;
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.imei = imei;
        this.friendid = friendid;
        this.relation = relation;
    }
}
