/*
 * Terminal question data reply: an int type, a reward text, and total and current counts as ints.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

/**
 * 获取终端提问数据
 */
public class TerminalAskDataResult extends BasicResult {

    public Result result;

    public static class Result{
        public int type;
        public String reward;
        public int totalnum;
        public int currentnum;
    }
}
