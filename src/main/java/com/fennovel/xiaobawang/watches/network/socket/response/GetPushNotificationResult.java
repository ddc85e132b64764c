/*
 * Reports chat counts per terminal: a totalcount plus a list of MessageCount, each pairing a
 * terminal id with chat, user, terminal and image counts.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

import java.util.List;

/**
 * 获取所有终端的是否有聊天记录，以及计次
 */

public class GetPushNotificationResult extends BasicResult {

    public Result result;

    public static class Result{
        public int totalcount;
        public List<MessageCount> terminallist;
    }

    public static class MessageCount{
        public String terminalid;
        public int chatcount;
        public int usercount;
        public int terminalcount;
        public int imgcount;
    }
}
