package com.fennovel.xiaobawang.watches.network.socket.request;

public class UpdateQuerySIMInfoWayParams extends BasicParams{

    //userkey	string	用户key验证
    //userid	string	用户ID
    //cxll	string	查询SIM卡剩余流量方式
    //cxye	string	查询SIM卡余额方式
    //number	string	查询SIM卡余额号码
    //numberll	string	查询SIM卡剩余流量号码

    private String userkey;
    /**
     * Fields follow the keys listed above. terminalid is not in that list but is still set by the
     * constructor.
     */
    private String userid;
    private String terminalid;
    private String cxll;
    private String cxye;
    private String number;
    private String numberll;

    public UpdateQuerySIMInfoWayParams(String userkey, String userid, String terminalid, String cxll, String cxye, String number, String numberll) {
        super("updatequerysiminfoway");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.cxll = cxll;
        this.cxye = cxye;
        this.number = number;
        this.numberll = numberll;
    }
}
