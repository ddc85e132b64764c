/*
 * User-info reply that adds profile fields to the base result. Age starts at -1, so it differs
 * from a real age of 0.
 */
package com.fennovel.xiaobawang.watches.network.http.response;

public class GetUserInfoResult extends BasicResult {
    public String name;
    public String address;
    public String area;
    public String description;// 留言
    public String pictureid;// 图片ID
    public int sex;//	1：男，2：女，0未明确
    public int age = -1;
}
