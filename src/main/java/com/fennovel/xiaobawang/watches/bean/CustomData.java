/*
 * Holds one device record message, with identifiers, type, status, coordinates as ints, a contact
 * phone, content and read and display fields.
 */
package com.fennovel.xiaobawang.watches.bean;

import android.net.Uri;

public class CustomData extends AbstractorMessage {
	public String _id;//服务器的主键
	public String imei;
	public String fencingid;
	public String logid;
	public String time;
	public int notice;
	public int type;
	public int origilat;
	public int origilng;
	public int status;
	public String phone;
	public String content;
	public Uri uri;
	public long date;
	public boolean showDate;
	public String displayTime;
	public int isread; //是否已读 0=未读  1=已读
}
