/*
 * Holds one member linked to a care user. category takes one of the four CATEGORY_ constants
 * declared here.
 */
package com.fennovel.xiaobawang.watches.bean;

public class FamilyMember {

    /**
     * The values 1 to 4 are the ones stored in category; the field's javadoc points back to this
     * class for them.
     */
    public static final int CATEGORY_ADMIN        = 1;
    public static final int CATEGORY_BACKUP_ADMIN = 2;
    public static final int CATEGORY_OTHERS       = 3;
    public static final int CATEGORY_FRIEND       = 4;

    /** 关爱用户ID */
    public String careuserid;
    /** 关爱用户密码 */
    public String careuserkey;
    /** 应用手机系统ID */
    public String phoneid;
    /** 用户帐号 */
    public String username;
    /** 手机号码 */
    public String phonenumber;
    /** 昵称 */
    public String phonename;
    /** 显示名称 */
    public String displayName;
    /** 类别{@link FamilyMember}  */
    public int category;
    /** 与关爱用户关系 */
    public String relation;
}
