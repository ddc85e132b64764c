/*
 * Holds one chat message. type, status and isread take the constants declared here, and isReceived
 * and showDate mark its direction and whether to show a date.
 */
package com.fennovel.xiaobawang.watches.bean;

import android.net.Uri;

public class ChatMsg extends AbstractorMessage {
	public static final int TYPE_VOICE = 0;
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_VOICE2 = 2;
	public static final int TYPE_IMAGE = 3;
	public static final int TYPE_IMAGE2 = 4;

	public static final int STATUS_LOADING = 0;
	public static final int STATUS_NET_ERROR = 1;
	public static final int STATUS_OK = 2;

	public static final int ISREAD_UNREAD = 0;
	public static final int ISREAD_READ = 1;

	public String picPath;
	public int duration;
	public String from;
	public String to;
	public int type;
	public String content;
	public int status;
	public long time;
	public String displayTime;
	public boolean isReceived;
	public boolean showDate;
	public Uri headUri;
	public int isread; // 0未读  1已读
	public String _id;
}
