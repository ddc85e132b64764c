/*
 * Parameters for the takepicture command, addressed to a terminal and sent with the user's key, id
 * and username. Replies use the default BasicResult.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class GetChatImageMsgParams extends BasicParams {
    private String userkey;
    private String userid;
    private String terminalid;
    private String username;
    public GetChatImageMsgParams(String userkey, String userid,String terminalid, String username) {
        super("takepicture");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.username = username;
    }
}
