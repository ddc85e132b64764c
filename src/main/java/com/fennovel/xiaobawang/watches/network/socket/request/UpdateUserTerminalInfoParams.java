package com.fennovel.xiaobawang.watches.network.socket.request;

public class UpdateUserTerminalInfoParams extends BasicParams{

    //userkey	string	用户key验证
    //userterminalid	string	用户终端ID
    //birthday	string	生日
    //grade	string	年级
    //mobile	string	手机号
    //name	string	用户名
    //relation	string	关系
    //weight	int	体重
    //height	int	身高
    //gender	int	性别
    //mobile2	string	副号码
    //mobiletype	int
    //areacode	string	主号码区域码
    //areacode2	string	副号码区域码

    private String userkey;
    /**
     * userterminalid is used instead of terminalid, and this request carries no userid field.
     */
    private String userterminalid;
    private String birthday;
    private String grade;
    private String mobile;
    private String name;
    private String relation;
    private int    weight;
    private int    height;
    private int    gender;
    private String mobile2;
    private int    mobiletype;
    private String areacode;
    private String areacode2;

    /**
     * Arguments are height then weight, the reverse of the field order. Both are ints, so swapping
     * them compiles and sends each value in the other's place.
     */
    public UpdateUserTerminalInfoParams(String userkey, final String userterminalid, String birthday, String grade, String mobile, String name, String relation, int height, int weight, int gender, String mobile2, int mobiletype, String areacode, String areacode2) {
        super("updateuserterminainfo");
        this.userkey = userkey;
        this.userterminalid = userterminalid;
        this.birthday = birthday;
        this.grade = grade;
        this.mobile = mobile;
        this.name = name;
        this.relation = relation;
        this.weight = weight;
        this.height = height;
        this.gender = gender;
        this.mobile2 = mobile2;
        this.mobiletype = mobiletype;
        this.areacode = areacode;
        this.areacode2 = areacode2;

    }
}
