/*
 * Serializable user profile of plain public fields; the fixed serialVersionUID keeps serialized
 * copies readable as long as the field set stays compatible.
 */
package com.fennovel.xiaobawang.watches.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private static final long serialVersionUID = -5885868666202988793L;

    public String nickName;

    public String relation;

    public int gender;

    public String imei;

    public String picPath;

    public String phoneNumber;

    public int height;

    public int weight;

}
