/*
 * Holds the ad type, ad id and ad count fields of a push message, all as strings.
 */
package com.fennovel.xiaobawang.watches.bean;

public class GetuiReceiveMessage {
	public String adType; //	类型
	public String pushAdId;//	广告id
	public String count; // 广告数量
}
