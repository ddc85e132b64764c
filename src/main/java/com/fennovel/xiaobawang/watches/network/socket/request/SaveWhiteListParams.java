/*
 * Packs a savewhitelist request that adds one contact to a terminal's list. The number and name
 * are wrapped into a Phone object nested under the phone field.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.Phone;

public class SaveWhiteListParams extends BasicParams{
    private String userkey;
    private String userid;
    private String terminalid;
    private Phone phone;
    /**
     * Fixed at declaration; the constructor never sets it.
     */
    private String channel = "\u5c0f\u9738\u738b";

    /**
     * Arguments come as number, then name. Each call builds its own Phone, so two requests never
     * share one contact object.
     */
    public SaveWhiteListParams(String userkey, String userid, String terminalid, String phonenumber, String phonename) {
        super("savewhitelist");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.phone = new Phone();
        this.phone.phonename = phonename;
        this.phone.phonenumber = phonenumber;
    }
}
