/*
 * Holds one ad message: its text, links, image address, category, read flag and display time, plus
 * the shared stime.
 */
package com.fennovel.xiaobawang.watches.bean;

import android.net.Uri;

public class ADMessage extends AbstractorMessage {
	public String _id;
	public String adTitle;
	public String adContent;
	public String adFullUrl; // 广告的全路径
	public String imageUrl; // 广告的图片地址
	public String channel; //类别
	public String displayTime;
	public Uri uri;
	public long date;
	public int isread; //是否已读 0=未读  1=已读
}
