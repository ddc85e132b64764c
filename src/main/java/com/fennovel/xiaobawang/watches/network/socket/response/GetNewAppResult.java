/*
 * Latest app version reply: version, time, size, url and content text, plus primary, which marks
 * an urgent update.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

/**
 * 获取小霸王最新版本信息
 */
public class GetNewAppResult extends BasicResult {

    public Data result;

    public static class Data{
        public String ver;
        public String time;
        /**
         * size is text, so parse it before comparing or adding.
         */
        public String size;
        public String url;
        public String content;

        public String primary;//是否是紧急更新，yes为紧急更新 no为不紧急更新
    }
}
