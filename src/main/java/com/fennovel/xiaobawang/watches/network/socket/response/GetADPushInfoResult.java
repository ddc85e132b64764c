/*
 * Ad push reply: one Result with link and image addresses, a channel, a title and a description
 * text.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

public class GetADPushInfoResult extends  BasicResult {

   public Result result;

    public static class Result{
        public String linkUrl;
        public String channel;
        public String imgUrl;
        public String title;
        public String depict;
    }
}
