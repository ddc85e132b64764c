/*
 * Chat query reply for one terminal: lists of Voice and Img messages, each with a message id, a
 * long time and a category; Img adds imgType.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

import java.util.List;

/**
 * 查询聊天信息
 */
public class QueryChatMsgResult extends BasicResult {

    public Result result;

    public static class Result{
        public String terminalid;
        public List<Voice> voice;
        public List<Img> img;
    }

    public static class Voice{
        public String msgid;
        /**
         * Stored as a long, so time values beyond the int range still fit.
         */
        public long time;
        public int category;
    }

    public static class Img{
        public String msgid;
        public long time;
        public int category;
        public int imgType;
    }
}
