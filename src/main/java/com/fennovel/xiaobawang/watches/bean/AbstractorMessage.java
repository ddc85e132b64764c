/*
 * Base type for message beans, which inherit its single stime timestamp.
 */
package com.fennovel.xiaobawang.watches.bean;

public class AbstractorMessage {
	public long stime;//消息的时间
}
