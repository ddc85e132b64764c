/*
 * Base for socket requests. It holds the command name given at construction and defaults the reply
 * type to BasicResult.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.BasicResult;

import java.lang.reflect.Type;

public class BasicParams {
    public String cmd;
    public BasicParams(String cmd){
        this.cmd = cmd;
    }
    public Type getResponsePojo() {
        return BasicResult.class;
    }
}
