/*
 * Upgrade reply that carries one download url string for the terminal's software.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

/**
 * 终端机软件升级返回下载地址
 */

public class GetDownloadUrlResult extends BasicResult {

    public Result result;

    public static class Result{
        public String url;
    }
}
