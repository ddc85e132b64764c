/*
 * Packs a search request naming one terminal by user key, user id and terminal id. It has no other
 * payload and does not override the base class's response type.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class SearchParams extends BasicParams{
    private String userkey;
    private String userid;
    private String terminalid;

    public SearchParams(String userkey, String userid, String terminalid) {
        super("search");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }
}
