/*
 * Shared status base that the reply classes extend: code starts at -1 until set, and desc holds
 * text.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

/**
 * 基础响应结果
 */

public class BasicResult {
    //响应状态码
    public int code = -1;
    public String desc;
}
