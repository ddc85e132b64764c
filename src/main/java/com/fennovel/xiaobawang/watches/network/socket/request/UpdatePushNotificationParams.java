/*
 * Packs an updatepushnotificationforgetui request with an integer status for a user. The caller
 * supplies both userid and a separate user_id value.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class UpdatePushNotificationParams extends BasicParams{
    private String userkey;
    private String userid;
    private String user_id;
    private int  status;
    /**
     * system, channel_id and channel are fixed at declaration and never touched by the
     * constructor.
     */
    private int system = 1;
    private String channel_id = "";
    private String channel = "\u5c0f\u9738\u738b";

    public UpdatePushNotificationParams(String userkey, String userid, String user_id, int status) {
        super("updatepushnotificationforgetui");
        this.userkey = userkey;
        this.userid = userid;
        this.user_id = user_id;
        this.status = status;
    }
}
