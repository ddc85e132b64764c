/*
 * Holds a user's id, key, profile and location under the "positionupload" tag. The constructor
 * fills ten fields, and two more keep their initial values. It keeps the BasicParams
 * getResponsePojo.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class PositionUploadParams extends BasicParams {

    private String userid;
    private String userkey;
    /**
     * Comes from a constructor argument, unlike the sibling params that fix channel to a literal.
     */
    private String channel;
    private String sex;
    private String age;
    private String addressone; // 市
    private String addresstwo; // 区
    private String addressthree; // 街道
    /**
     * Coordinates are strings, so no numeric range check happens here.
     */
    private String lat; // 纬度 string
    private String lng; // 经度 string
    /**
     * No constructor argument touches this field or servicetype, so every instance carries 1 and
     * the fixed server literal.
     */
    private int appsystype = 1;// 手机系统 1：Android 2：IOS
    private String servicetype = "儿童服务器"; // 服务器

    public PositionUploadParams(String userid, String userkey, String channel,
                                String sex, String age, String addressone, String addresstwo, String addressthree,
                                String lat, String lng) {
        super("positionupload");

        this.userid= userid;
        this.userkey = userkey;
        this.channel = channel;
        this.sex = sex;
        this.age = age;
        this.addressone = addressone;
        this.addresstwo = addresstwo;
        this.addressthree = addressthree;
        this.lat = lat;
        this.lng = lng;

    }
}
