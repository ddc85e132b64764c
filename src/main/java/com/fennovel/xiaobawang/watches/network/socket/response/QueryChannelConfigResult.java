/*
 * Channel config reply: int switches for five ad slots, a QR-code picture string, and an int for
 * the supported products.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

/**
 * 渠道控制配置信息
 */
public class QueryChannelConfigResult extends BasicResult {

    public Result result;

    public static class Result{
        public int showfirstads;
        public int showsecondads;
        public int showthirdads;
        public int showfourthads;//是否显示第四个广告位
	    public int  showfifthhads; // 显示第五个广告位
        public String twocodepic;//二维码
        public int products;//当前渠道所支持的产品列表
    }
}
