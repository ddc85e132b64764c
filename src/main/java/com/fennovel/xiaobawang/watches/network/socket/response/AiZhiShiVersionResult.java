/*
 * Carries a version reply: the BasicResult status plus one Result holding three zip download
 * addresses and an askversion string.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

/**
 * 获取爱知识dico版本信息
 */
public class AiZhiShiVersionResult extends BasicResult {

    public Result result;

    public static class Result{
        public String zipurl;
        public String zipvoiceurl;
        public String zippictureurl;
        public String askversion;
    }
}
