/*
 * Parameters for the addterminal socket command, sent with a device IMEI and cid plus the user's
 * id and key. A short constructor fills only those four values, and a long one fills every profile
 * field. The auth type and channel are fixed values, and replies are typed as AddTerminalResult.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.AddTerminalResult;

import java.lang.reflect.Type;

public class AddTerminalParams extends BasicParams {
    private String userid;
    private String userkey;
    private String imei;
    private String cid;
    private String authtype = "99"; /*99=异地登陆，需要手机短信验证码认证*/
    private String mobile;
    private String terminalname;
    private String relation;
    private int height,weight;
    private String channel = "小霸王";
    private int gender;/*1：男，2：女，0未明确*/
    private String mobile2;
    private String areacode;
    private String areacode2;
    private int mobiletype;/*1：异地登录验证码，2：绑监护人手机验证码*/



    /**
     * Mobile and terminal name become empty strings, not null. Relation, mobile2 and the area
     * codes stay null, and the ints stay 0.
     */
    public AddTerminalParams(String imei, String cid, String userid, String userkey) {
        super("addterminal");
        this.imei = imei;
        this.cid = cid;
        this.userid = userid;
        this.userkey = userkey;
        this.mobile = "";
        this.terminalname = "";
    }
    /**
     * Takes imei and cid first, then userid before userkey. Mobiletype comes between mobile2 and
     * the area codes.
     */
    public AddTerminalParams(String imei, String cid,String userid,String userkey,String mobile,String terminalname,String relation,int height,int weight,int gender,
                                String mobile2,int mobiletype,String areacode,String areacode2) {
        super("addterminal");
        this.imei = imei;
        this.cid = cid;
        this.userid = userid;
        this.userkey = userkey;
        this.mobile = mobile;
        this.terminalname = terminalname;
        this.relation = relation;
        this.height = height;
        this.weight = weight;
        this.gender = gender;
        this.mobile2 = mobile2;
        this.mobiletype = mobiletype;
        this.areacode = areacode;
        this.areacode2 = areacode2;
    }
    public Type getResponsePojo() {
        return AddTerminalResult.class;
    }
}
