/*
 * Packs an updatewhitelist request that replaces one list entry, picked by phoneid on a terminal.
 * The new number and name are wrapped in a fresh Phone object, and a fixed channel value is added.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.Phone;

public class UpdateWhiteListParams extends BasicParams{
    private String userkey;
    private String userid;
    private String terminalid;
    private Phone phone;
    private String phoneid;
    private String channel = "\u5c0f\u9738\u738b";

    /**
     * Arguments run number, name, then phoneid. phoneid stays at the top level, outside the nested
     * Phone.
     */
    public UpdateWhiteListParams(String userkey, String userid, String terminalid, String phonenumber, String phonename, String phoneid) {
        super("updatewhitelist");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.phone = new Phone();
        this.phone.phonename = phonename;
        this.phone.phonenumber = phonenumber;
        this.phoneid = phoneid;
    }

}
