/*
 * Parameters for deleteterminal, which remove a terminal by id for the user. Arguments run
 * userkey, userid, terminalid, and replies are typed as DeleteTerminalResult rather than the
 * default.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.DeleteTerminalResult;

import java.lang.reflect.Type;

public class DeleteTerminalParams extends BasicParams {
    private String userid;
    private String userkey;
    private String terminalid;

    public DeleteTerminalParams(String userkey, String userid, String terminalid) {
        super("deleteterminal");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }
    @Override
    public Type getResponsePojo() {
        return DeleteTerminalResult.class;
    }
}
