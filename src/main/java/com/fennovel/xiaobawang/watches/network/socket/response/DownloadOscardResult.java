/*
 * Reply to asking whether an SD card was downloaded; it carries the status and one producturl
 * string.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

/**
 * 查询是否下载过某张sd卡
 */
public class DownloadOscardResult extends BasicResult {

    public Result result;

    public static class Result{
        public String producturl;
    }
}
