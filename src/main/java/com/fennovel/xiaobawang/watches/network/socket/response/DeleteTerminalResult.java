/*
 * Reply to removing a device: the base status plus a single ownerstatus int, which is 0 unless
 * set.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

/**
 * 移除設備響應结果
 */
public class DeleteTerminalResult extends BasicResult {

    public int ownerstatus;
}
